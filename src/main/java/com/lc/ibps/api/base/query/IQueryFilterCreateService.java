/*
 * Supplies fresh QueryFilter objects; ExampleConfig registers the default implementation, and
 * callers fetch it from the context by this interface.
 */
package com.lc.ibps.api.base.query;

/**
 * 查询过滤器的创建服务。
 */
public interface IQueryFilterCreateService {

    QueryFilter createDefaultFilter();
}
