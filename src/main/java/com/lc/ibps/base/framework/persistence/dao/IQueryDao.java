/*
 * Read-side contract that each module implements for its entity; repositories reach the data
 * through it.
 */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 查询 DAO，由业务模块实现。
 */
public interface IQueryDao<PK extends Serializable, P extends PO<PK>> {

    P get(PK id);

    Integer countAll();

    List<P> findAll();

    List<P> findPaged(Page page);

    /**
     * 分页查询，只需返回带主键的对象。
     */
    List<P> findIdsPaged(Map<String, Object> params, Page page);

    List<P> queryAll();

    /**
     * DeptDao returns null rather than an empty list when nothing matches, so callers must handle
     * null.
     */
    List<P> queryByQueryFilter(QueryFilter queryFilter);

    List<P> queryByQueryFilter(String sqlKey, QueryFilter queryFilter);

    /**
     * 按条件查询，只需返回带主键的对象。
     */
    List<P> queryIdsByQueryFilter(QueryFilter queryFilter);

    List<P> findByKey(String sqlKey, Object param);
}
