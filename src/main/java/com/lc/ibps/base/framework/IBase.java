/*
 * Default methods shared by domains and repositories decide whether entity caching is on and how
 * cache regions, keys and search indexes are named. Each switch is read through AppUtil on every
 * call, so it follows the context's Environment at that moment. An implementation turns a feature
 * on by overriding getInternalCacheName or getInternalElasticsearchIndex.
 */
package com.lc.ibps.base.framework;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.J2CacheUtil;

import java.io.Serializable;

import net.oschina.j2cache.CacheChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 领域和仓库的基础接口：缓存和 Elasticsearch 的设置。
 */
public interface IBase<PK extends Serializable, P extends PO<PK>> {

    /**
     * Interface fields are static and final, so every implementation logs through this one logger.
     */
    Logger LOGGER = LoggerFactory.getLogger(IBase.class);

    default CacheChannel getCache() {
        return J2CacheUtil.getChannel();
    }

    /**
     * 缓存区域名，为空时不开启缓存；开启缓存的仓库覆盖此方法。
     */
    default String getInternalCacheName() {
        return null;
    }

    /**
     * J2Cache 的缓存区域。
     */
    default String getCacheName() {
        return getInternalCacheName();
    }

    /**
     * Cache keys are the id's string form; a null id becomes the text null.
     */
    default String getPKString(PK id) {
        return String.valueOf(id);
    }

    /**
     * 实体缓存是否开启：先看 cache.enabled，再看 cache.&lt;类名&gt;.enabled，缺省用 cache.default.enabled。
     */
    default boolean isCacheOpenning() {
        // A blank region returns before any property is read, so an implementation without a
        // region never caches, whatever the switches say.
        if (StringUtil.isBlank(getInternalCacheName())) {
            return false;
        }
        boolean isCacheOpenning = false;
        if (J2CacheUtil.isCaching()) {
            boolean isCacheOpenningDefault = AppUtil.getProperty("cache.default.enabled", Boolean.class, false);
            // This uses the runtime class, so DeptRepository reads
            // cache.example.DeptRepository.enabled; with cache.enabled true and that key unset,
            // cache.default.enabled decides, and with that unset too the result is false.
            String propertyKey = "cache." + getClass().getName() + ".enabled";
            isCacheOpenning = AppUtil.getProperty(propertyKey, Boolean.class, isCacheOpenningDefault);
            LOGGER.debug("<==Cache==> key {} is open {}.", propertyKey, isCacheOpenning);
        }
        return isCacheOpenning;
    }

    default boolean isForUpdateOpenning() {
        return AppUtil.getProperty("cache.forupdate.enabled", Boolean.class, false);
    }

    default boolean isCacheNullObject() {
        return AppUtil.getProperty("cache.null.enabled", Boolean.class, false);
    }

    default void caching(PK id, P p) {
        // Stores the entry under the region from getCacheName and the key from getPKString; the
        // last argument passes cache.null.enabled, which tells J2Cache whether null values are
        // kept.
        getCache().set(getCacheName(), getPKString(id), p, isCacheNullObject());
    }

    /**
     * 索引名，为空时（且类型为空）不开启 Elasticsearch；使用索引的仓库覆盖此方法。
     */
    default String getInternalElasticsearchIndex() {
        return null;
    }

    default String getElasticsearchIndex() {
        return getInternalElasticsearchIndex();
    }

    default String getElasticsearchType() {
        return null;
    }
}
