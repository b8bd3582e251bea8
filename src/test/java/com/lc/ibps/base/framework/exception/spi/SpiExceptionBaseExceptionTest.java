/*
 * Checks the analysis service for BaseException, both directly and through ExceptionUtil,
 * including how its two doAnalysis overloads differ on the same input.
 */
package com.lc.ibps.base.framework.exception.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.ExceptionUtil;

import org.junit.jupiter.api.Test;

class SpiExceptionBaseExceptionTest {

    private static final String TRUNCATION = "Data truncation: Data too long for column 'user_name' at row 1";
    private static final String ACTIVITI = "org.activiti.engine.ActivitiException: problem evaluating script: x";

    private final SpiExceptionBaseException service = new SpiExceptionBaseException();

    @Test
    void analysisCauseReachesTheServiceForABaseException() {
        // Passes only if ServiceLoader finds a registered service whose getClassName is
        // BaseException's full name; otherwise analysisCause returns the raw message.
        assertEquals("Field 'user_name' is too long", ExceptionUtil.analysisCause(new BaseException(TRUNCATION)));
    }

    @Test
    void anActivitiScriptErrorIsMappedOnlyInTheExceptionOverload() {
        BaseException exception = new BaseException(ACTIVITI);

        assertEquals("The process script could not be evaluated", service.doAnalysis((Exception) exception));
        // The Throwable overload, which is the one ExceptionUtil calls, gives the message back
        // unchanged.
        assertEquals(ACTIVITI, service.doAnalysis((Throwable) exception));
    }

    @Test
    void aBlankMessageGivesNonAndACauseIsAnalysedInPlaceOfTheMessage() {
        assertEquals("Non", service.doAnalysis((Exception) new BaseException(" ")));
        // A whitespace-only message and a null message both give Non.
        assertEquals("Non", service.doAnalysis((Throwable) new BaseException(null)));

        BaseException wrapped = new BaseException("outer", new BaseException(TRUNCATION));
        // When a cause is present, the cause is analysed in place of the outer message, so the
        // truncation text inside still maps to the field message.
        assertEquals("Field 'user_name' is too long", service.doAnalysis((Exception) wrapped));
        assertEquals("inner", service.doAnalysis((Throwable) new BaseException("outer", new IllegalStateException("inner"))));
    }
}
