/*
 * Records where a page sits and how many rows matched in all.
 */
package com.lc.ibps.base.framework.page;

import java.io.Serializable;

/**
 * 分页结果。
 */
public class PageResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int pageNo;
    private final int pageSize;
    /**
     * This is the count before paging: two matches shown one per page give a totalCount of 2 on
     * page 1 of size 1.
     */
    private final int totalCount;

    public PageResult(int pageNo, int pageSize, int totalCount) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
