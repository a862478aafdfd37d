/*
 * Holds the target of a delete: a table name plus either a primary-key value or a QueryParams
 * condition, chosen by which constructor is used, while the other stays null.
 */
package com.eldero.searchcore.client.query;

public class DeleteQuery {
    private String tableName;
    private QueryParams queryParams;
    private String pkValue;

    public DeleteQuery(String tableName) {
        this.tableName = tableName;
    }

    public DeleteQuery(String tableName, String pkValue) {
        this.tableName = tableName;
        this.pkValue = pkValue;
    }

    public DeleteQuery(String tableName, QueryParams queryParams) {
        this.tableName = tableName;
        this.queryParams = queryParams;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public QueryParams getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(QueryParams queryParams) {
        this.queryParams = queryParams;
    }

    public String getPkValue() {
        return pkValue;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    /**
     * Expands the QueryParams template, so queryParams must be set by its constructor or setter;
     * with a null one this throws NullPointerException.
     */
    public String getQueryString() {
        return queryParams.getQueryStr();
    }
}
