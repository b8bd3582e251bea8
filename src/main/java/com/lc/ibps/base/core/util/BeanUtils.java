/*
 * Thin wrappers over Hutool's ObjectUtil for emptiness checks and deep copies.
 */
package com.lc.ibps.base.core.util;

import cn.hutool.core.util.ObjectUtil;

/**
 * 对象工具。
 */
public class BeanUtils {

    /**
     * null、空字符串、空集合、空 Map 和空数组为空。
     */
    public static boolean isEmpty(Object obj) {
        return ObjectUtil.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 通过序列化深拷贝对象。
     */
    public static <T> T copy(T obj) {
        // The copy goes through Java serialization, so obj and everything it references must be
        // Serializable, as PO requires of entities.
        return ObjectUtil.cloneByStream(obj);
    }
}
