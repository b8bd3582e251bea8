/*
 * Looks messages up by key in the messages bundle for the default locale; an unknown key throws
 * MissingResourceException.
 */
package com.lc.ibps.base.core.util;

import java.util.ResourceBundle;

/**
 * 国际化消息，取自 messages.properties。
 */
public class I18nUtil {

    private static final String BUNDLE = "messages";

    public static String getMessage(String key) {
        return ResourceBundle.getBundle(BUNDLE).getString(key);
    }
}
