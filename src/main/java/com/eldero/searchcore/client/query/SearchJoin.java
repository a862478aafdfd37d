/*
 * Holds the settings of one join, filled in through setters; contains starts false and the other
 * fields stay null until set.
 */
package com.eldero.searchcore.client.query;

/**
 * 联接表: 按属性 from 与 to 联接, queryStr 为联接表的查询条件.
 */
public class SearchJoin {
    private String from;
    private String to;
    private boolean contains = false;
    private String queryStr;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setContains(boolean contains) {
        this.contains = contains;
    }

    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }
}
