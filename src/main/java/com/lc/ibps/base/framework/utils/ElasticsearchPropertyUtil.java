/*
 * Reads the Elasticsearch master switch from the Environment on each call; it is false when unset.
 */
package com.lc.ibps.base.framework.utils;

import com.lc.ibps.base.core.util.AppUtil;

/**
 * Elasticsearch 配置工具。
 */
public class ElasticsearchPropertyUtil {

    /**
     * Elasticsearch 总开关 elasticsearch.enabled。
     */
    public static boolean isElasticsearchEnabled() {
        return AppUtil.getProperty("elasticsearch.enabled", Boolean.class, false);
    }
}
