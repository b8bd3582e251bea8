/*
 * Collects equality conditions and an optional page for one query. Callers add conditions and set
 * the page, and DeptDao then matches each row against every condition and pages only when the page
 * is not null.
 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询过滤器：查询条件和分页。
 */
public class QueryFilter {

    /**
     * Conditions are appended in call order, and getConditions hands out this list itself.
     */
    private final List<Condition> conditions = new ArrayList<>();
    /**
     * Stays null until setPage is called; DeptDao treats null as no paging and returns every
     * match.
     */
    private Page page;

    /**
     * 添加查询条件。
     *
     * @param name      字段名
     * @param value     条件值
     * @param realValue 实际比较的值
     * @param op        运算符
     */
    public void addFilterWithRealValue(String name, Object value, Object realValue, QueryOP op) {
        conditions.add(new Condition(name, value, realValue, op));
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * 一个查询条件。
     */
    public static class Condition {

        private final String name;
        private final Object value;
        /**
         * This is the value DeptDao compares with the row's property; value is stored alongside it
         * but is not compared there.
         */
        private final Object realValue;
        private final QueryOP op;

        public Condition(String name, Object value, Object realValue, QueryOP op) {
            this.name = name;
            this.value = value;
            this.realValue = realValue;
            this.op = op;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        public Object getRealValue() {
            return realValue;
        }

        public QueryOP getOp() {
            return op;
        }
    }
}
