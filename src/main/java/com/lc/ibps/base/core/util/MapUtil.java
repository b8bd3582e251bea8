/*
 * Reads a map value as a string through Hutool; the full class name avoids a clash with this
 * class's own name.
 */
package com.lc.ibps.base.core.util;

import java.util.Map;

/**
 * Map 工具。
 */
public class MapUtil {

    /**
     * 取值并转为字符串，不存在时返回 null。
     */
    public static String getString(Map<?, ?> map, String key) {
        return cn.hutool.core.map.MapUtil.getStr(map, key);
    }
}
