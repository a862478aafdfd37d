/*
 * Fluent builder over one SearchQuery. create(from) is the only way to obtain an instance, and
 * each method writes into the wrapped query and returns this so calls chain. getSearchQuery hands
 * that same object to code in this package. Most setters ignore empty, null or non-positive input,
 * leaving the earlier value or the SearchQuery default in place.
 */
package com.eldero.searchcore.support;

import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.client.query.base.AggField;
import com.eldero.searchcore.client.query.base.SortColumn;

import org.apache.commons.lang.ArrayUtils;
import org.elasticsearch.index.query.QueryBuilder;

/**
 * 查询请求参数类
 *
 */
public class SearchRequest {
    private SearchQuery searchQuery = null;

    /**
     * Private so every request comes from create, which always sets the index name.
     */
    private SearchRequest() {
        this.searchQuery = new SearchQuery();
    }

    public static SearchRequest create(String from) {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.getSearchQuery().setFrom(from);
        return searchRequest;
    }

    public SearchRequest select(String... fieldName) {
        if(ArrayUtils.isNotEmpty(fieldName)) {
            // Joins names with commas, e.g. select("title", "id") stores "title,id", which
            // SearchQueryUtil.getSelect splits back into a set; a null or empty array leaves
            // select unchanged.
            searchQuery.setSelect(StringUtil.join(fieldName, ","));
        }
        return this;
    }

    public SearchRequest indexAlias(String alias) {
        if(StringUtil.isNotEmpty(alias)) {
            searchQuery.setIndexAlias(alias);
        }
        return this;
    }

    public SearchRequest groupBy(String group) {
        if(StringUtil.isNotEmpty(group)) {
            searchQuery.setGroupBy(group);
        }
        return this;
    }

    public SearchRequest addAggField(String columnName, String type, String alias) {
        if(StringUtil.isNotEmpty(columnName)
                && StringUtil.isNotEmpty(type)
                && StringUtil.isNotEmpty(alias)) {
            searchQuery.addAggField(columnName, type, alias);
        }
        return this;
    }

    /**
     * No check here; SearchQuery.addAggField applies the empty-field check and needs a non-null
     * aggField.
     */
    public SearchRequest addAggField(AggField aggField) {
        searchQuery.addAggField(aggField);
        return this;
    }

    public SearchRequest groupSize(int size) {
        // Unlike the paging setters, any value including 0 or a negative is stored as given.
        searchQuery.setGroupSize(size);
        return this;
    }

    /**
     * 页码
     * @param pageNo
     * @return
     */
    public SearchRequest pageNo(int pageNo) {
        // Zero or negative page numbers are ignored, so the page stays 1 or the value set earlier.
        if(pageNo>0) {
            searchQuery.setP(pageNo);
        }
        return this;
    }

    /**
     * 每页记录条数
     * @param size
     * @return
     */
    public SearchRequest pageSize(int size) {
        // A size of 0 or less is ignored, keeping the default of 12 or the earlier size.
        if(size>0) {
            searchQuery.setOffset(size);
        }
        return this;
    }

    public SearchRequest addSort(String field) {
        // A field added without a direction gets reverse set to true.
        return addSort(field, true);
    }

    public SearchRequest addSort(String field, boolean reverse) {
        if(StringUtil.isNotEmpty(field)) {
            searchQuery.addOrderBy(field, reverse);
        }
        return this;
    }

    public SearchRequest addSort(SortColumn sortColumn) {
        // sortColumn is passed on unchecked; SearchQuery.addOrderBy drops it if its column name is
        // empty.
        searchQuery.addOrderBy(sortColumn);
        return this;
    }

    public SearchRequest addGroupSort(String field) {
        return addGroupSort(field, true);
    }

    public SearchRequest addGroupSort(String field, boolean reverse) {
        if(StringUtil.isNotEmpty(field)) {
            searchQuery.addGroupOrderBy(field, reverse);
        }
        return this;
    }

    public SearchRequest addGroupSort(SortColumn sortColumn) {
        searchQuery.addGroupOrderBy(sortColumn);
        return this;
    }

    public SearchRequest setScoreQuery(String query) {
        // Only null is ignored; an empty string replaces an earlier score query, and the where
        // setter below behaves the same.
        if(query!=null) {
            searchQuery.setScoreQuery(query);
        }
        return this;
    }

    public SearchRequest setWhere(String query) {
        if(query!=null) {
            searchQuery.setWhere(query);
        }
        return this;
    }

    /**
     * 每页起始位置
     * @param start
     * @return
     */
    public SearchRequest setStart(int start) {
        // Stored as given; SearchQuery.getStart later raises values below 1 to 1.
        searchQuery.setStart(start);
        return this;
    }

    /**
     * Package-private, and returns the live SearchQuery, so chained calls made afterwards still
     * change the returned object.
     */
    SearchQuery getSearchQuery() {
        return searchQuery;
    }

    public SearchRequest setScoreQueryBuilder(QueryBuilder scoreQueryBuilder) {
        // A null builder leaves any earlier one in place, so a builder cannot be cleared through
        // this method.
        if(scoreQueryBuilder!=null) {
            searchQuery.setScoreQueryBuilder(scoreQueryBuilder);
        }
        return this;
    }

    public SearchRequest setWhereQueryBuilder(QueryBuilder whereQueryBuilder) {
        if(whereQueryBuilder!=null) {
            searchQuery.setWhereQueryBuilder(whereQueryBuilder);
        }
        return this;
    }
}
