/*
 * Turns an exception into a message by asking the registered analysis services first.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;

import java.util.ServiceLoader;

/**
 * 异常工具。
 */
public class ExceptionUtil {

    /**
     * 分析异常原因：交给类名与异常类名相同的 {@link AbstractSpiExceptionService}，没有时返回异常自身的消息。
     */
    public static String analysisCause(Throwable throwable) {
        String className = throwable.getClass().getName();
        // ServiceLoader.load builds a new loader on each call, and the match is on the exact
        // runtime class, so a subclass of BaseException does not reach BaseException's service.
        for (AbstractSpiExceptionService service : ServiceLoader.load(AbstractSpiExceptionService.class)) {
            if (className.equals(service.getClassName())) {
                return service.doAnalysis(throwable);
            }
        }
        // This gives null when the exception has no message.
        return throwable.getMessage();
    }
}
