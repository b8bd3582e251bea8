/*
 * Template for request handlers: callers use handleQueryParameters, which hands the map to the
 * subclass's doHandleQueryParameters, and the tests show the default handler returning the very
 * map it was given.
 */
package com.lc.ibps.base.framework.request.handler;

import java.util.Map;

/**
 * 请求处理器：把查询参数转为远程调用的参数。
 */
public abstract class AbstractRequestHandler {

    public abstract String getName();

    /**
     * 是否默认处理器。
     */
    public boolean isDefault() {
        return false;
    }

    public Map<String, Object> handleQueryParameters(Map<String, Object> params) {
        return doHandleQueryParameters(params);
    }

    protected abstract Map<String, Object> doHandleQueryParameters(Map<String, Object> params);
}
