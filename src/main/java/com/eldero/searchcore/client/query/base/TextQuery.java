/*
 * Same shape as a term query but tagged TEXT, keeping field and value in the inherited fields.
 */
package com.eldero.searchcore.client.query.base;

public class TextQuery extends AbsQuery {
	
	@Deprecated
    public TextQuery() {
		setQueryType(QueryType.TEXT);
	}
	
    public TextQuery(String field, String value) {
    	setQueryType(QueryType.TEXT);
        this.field = field;
        this.value = value;
	}
}
