/*
 * Turns a BaseException into a user-facing message. getClassName reports BaseException as the
 * class this service handles, and both doAnalysis overloads cast their argument to that type. When
 * the exception has no cause, its own message is inspected: a database "data too long" error
 * becomes a localized message naming the column, and other text is returned as is, or "Non" if
 * blank. When a cause exists, the exception's own message is ignored and
 * ExceptionUtil.analysisCause builds the text from the cause.
 */
package com.lc.ibps.base.framework.exception.spi;

import cn.hutool.core.util.ReUtil;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.spi.AbstractSpiExceptionService;
import com.lc.ibps.base.core.util.ExceptionUtil;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;

/**
 * 异常分析实现处理
 */
public class SpiExceptionBaseException extends AbstractSpiExceptionService {

    @Override
    public String getClassName() {
        return BaseException.class.getName();
    }

    @Override
    public String doAnalysis(Exception exception) {
        if (exception == null) {
            return "Non";
        }
        StringBuilder message = new StringBuilder();
        // The argument must be a BaseException, as getClassName declares. Any other type throws
        // ClassCastException here.
        BaseException cause = (BaseException) exception;
        if (cause.getCause() == null) {
            String errorMessage = cause.getMessage();
            String error = StringUtil.isBlank(errorMessage) ? "Non" : errorMessage;
            if (error.contains("Data truncation: Data too long for column ")) {
                // Takes the first single-quoted identifier, quotes included. For "Data too long
                // for column 'user_name' at row 1" this gives "'user_name'", which goes between
                // the two localized fragments.
                String fieldName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_]*'", error, 0);
                message.append(I18nUtil.getMessage("database.field")).append(fieldName).append(I18nUtil.getMessage("exception.long"));
            } else if (error.contains("org.activiti.engine.ActivitiException: problem evaluating script:")) {
                // Only this Exception overload maps Activiti script-evaluation failures to a
                // localized message.
                message.append(I18nUtil.getMessage("exception.activiti.groovy"));
            } else {
                message.append(error);
            }
        } else {
            message.append(ExceptionUtil.analysisCause(cause.getCause()));
        }
        return message.toString();
    }

    @Override
    public String doAnalysis(Throwable throwable) {
        if (throwable == null) {
            return "Non";
        }
        StringBuilder message = new StringBuilder();
        // The Throwable overload has no Activiti branch, so such messages are returned verbatim.
        BaseException cause = (BaseException) throwable;
        if (cause.getCause() == null) {
            String errorMessage = cause.getMessage();
            String error = StringUtil.isBlank(errorMessage) ? "Non" : errorMessage;
            if (error.contains("Data truncation: Data too long for column ")) {
                String fieldName = ReUtil.get("'[a-zA-Z\\_]{1}[a-zA-Z\\d\\_]*'", error, 0);
                message.append(I18nUtil.getMessage("database.field")).append(fieldName).append(I18nUtil.getMessage("exception.long"));
            } else {
                message.append(error);
            }
        } else {
            message.append(ExceptionUtil.analysisCause(cause.getCause()));
        }
        return message.toString();
    }
}
