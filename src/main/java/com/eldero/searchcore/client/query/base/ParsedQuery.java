/*
 * Carries a raw query string and a field, tagged with query type PARSED.
 */
package com.eldero.searchcore.client.query.base;

public class ParsedQuery extends AbsQuery {

    private String queryStr = null;

    @Deprecated
    public ParsedQuery() {
        setQueryType(QueryType.PARSED);
    }
    
    /**
     * Delegates with "title" as the field, so a query string given alone always targets that
     * field.
     */
    public ParsedQuery(String queryStr) {
        this("title", queryStr);
    }
    
    public ParsedQuery(String field, String queryStr) {
        setQueryType(QueryType.PARSED);
        this.queryStr = queryStr;
        this.field = field;
    }

    public String getQueryStr() {
        return queryStr;
    }

    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }
}
