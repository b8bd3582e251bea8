/*
 * Gives access to J2Cache's shared channel and to the cache master switch, which is read on each
 * call and is false when unset.
 */
package com.lc.ibps.base.framework.utils;

import com.lc.ibps.base.core.util.AppUtil;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2Cache;

/**
 * J2Cache 工具，配置取自 j2cache.properties。
 */
public class J2CacheUtil {

    public static CacheChannel getChannel() {
        return J2Cache.getChannel();
    }

    /**
     * 缓存总开关 cache.enabled。
     */
    public static boolean isCaching() {
        return AppUtil.getProperty("cache.enabled", Boolean.class, false);
    }
}
