/*
 * Carries one page request whose number and size are fixed at construction; DeptDao's paging turns
 * page 2 of size 10 into skipping 10 rows.
 */
package com.lc.ibps.api.base.page;

/**
 * 分页请求：页码从 1 开始。
 */
public class Page {

    private final int pageNo;
    private final int pageSize;

    public Page(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
