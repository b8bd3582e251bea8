/*
 * One analysis service per exception class name: ExceptionUtil loads the subclasses through
 * ServiceLoader, picks the first whose getClassName equals the exception's full class name, and
 * calls the Throwable overload.
 */
package com.lc.ibps.base.core.exception.spi;

/**
 * 异常分析服务，通过 META-INF/services 注册，按异常类名选用。
 */
public abstract class AbstractSpiExceptionService {

    /**
     * 所分析异常的类名。
     */
    public abstract String getClassName();

    public abstract String doAnalysis(Exception exception);

    public abstract String doAnalysis(Throwable throwable);
}
