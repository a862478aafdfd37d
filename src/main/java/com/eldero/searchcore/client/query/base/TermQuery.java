/*
 * Tags a query as TERM and stores its field and value in the inherited AbsQuery fields.
 */
package com.eldero.searchcore.client.query.base;

public class TermQuery extends AbsQuery {
	
	@Deprecated
    public TermQuery() {
		setQueryType(QueryType.TERM);
	}
	
    public TermQuery(String field, String value) {
    	setQueryType(QueryType.TERM);
        this.field = field;
        this.value = value;
	}
}
