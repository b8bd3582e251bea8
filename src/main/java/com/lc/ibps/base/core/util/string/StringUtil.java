/*
 * Delegates blank checks to Hutool, which counts null, empty and whitespace-only text as blank.
 */
package com.lc.ibps.base.core.util.string;

import cn.hutool.core.util.StrUtil;

/**
 * 字符串工具。
 */
public class StringUtil {

    public static boolean isBlank(CharSequence str) {
        return StrUtil.isBlank(str);
    }

    public static boolean isNotBlank(CharSequence str) {
        return StrUtil.isNotBlank(str);
    }
}
