/*
 * Each call returns a new QueryFilter, so callers that add conditions or a page never share state.
 */
package com.lc.ibps.base.framework.query;

import com.lc.ibps.api.base.query.IQueryFilterCreateService;
import com.lc.ibps.api.base.query.QueryFilter;

/**
 * 默认的查询过滤器创建服务：空条件、不分页。由调用方注册为 bean。
 */
public class DefaultQueryFilterCreateService implements IQueryFilterCreateService {

    @Override
    public QueryFilter createDefaultFilter() {
        return new QueryFilter();
    }
}
