/*
 * Base state for a query: the field and value to match, and which kind of query from QueryType it
 * is, set through setQueryType.
 */
package com.eldero.searchcore.client.query.base;

/**
 * 查询基类
 */
public abstract class AbsQuery {
    public static enum QueryType {
        TERM, TEXT, PHRASE, MULTI_PHRASE, PARSED, BOOLEAN
    }

    /** 查询字段 **/
    protected String field;

    /** 查询值 **/
    protected String value;

    private QueryType queryType;

    public void setQueryType(QueryType queryType) {
        this.queryType = queryType;
    }
}
