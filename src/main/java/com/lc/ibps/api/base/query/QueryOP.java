/*
 * Lists the operators a query condition may name; EQUAL is the only one.
 */
package com.lc.ibps.api.base.query;

/**
 * 查询条件的运算符。
 */
public enum QueryOP {
    EQUAL
}
