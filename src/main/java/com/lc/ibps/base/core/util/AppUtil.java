/*
 * Keeps the Spring context in a static field once the context sets it on this bean, so static code
 * can fetch beans and typed properties; both calls fail until then.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有 Spring 上下文，须注册为 bean。
 */
public class AppUtil implements ApplicationContextAware {

    /**
     * Shared by every instance, so the last context to set it is the one used.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    /**
     * 从上下文的 Environment 取配置，不存在时返回默认值。
     */
    public static <T> T getProperty(String key, Class<T> type, T defaultValue) {
        return context.getEnvironment().getProperty(key, type, defaultValue);
    }
}
