/*
 * Builds a SearchRequest from a caller's SearchQuery and runs it through DefaultIndexSearcher to
 * get hits, a total count, an existence flag, or per-group counts and values. Every public method
 * first calls createSearchRequest. When that yields null, the method logs a warning and returns
 * its empty default: null for the result and map methods, 0 for the count, false for the existence
 * check. Each call builds its own DefaultIndexSearcher, and the class holds no fields, so nothing
 * is kept between calls.
 */
package com.eldero.searchcore.service;

import com.eldero.common.util.StringUtil;
import com.eldero.common.util.log.LogWriter;
import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.bean.SearchResult;
import com.eldero.searchcore.client.query.SearchQuery;
import com.eldero.searchcore.client.query.base.AggField;
import com.eldero.searchcore.client.query.base.SortColumn;
import com.eldero.searchcore.support.DefaultIndexSearcher;
import com.eldero.searchcore.support.SearchRequest;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 索引搜索服务
 * 
 */
public class IndexSearchService {
    
    /**
     * Copies the query onto a new request built from the query's from value. If
     * SearchRequest.create returns null, that null comes back at once and nothing else is copied.
     * Text parts are set only when non-empty, but the where and score query builders are passed on
     * unconditionally, so a request can carry both a where string and a where builder.
     */
    private SearchRequest createSearchRequest(SearchQuery searchQuery){
        SearchRequest searchRequest = SearchRequest.create(StringUtil.getString(searchQuery.getFrom()));
        if(searchRequest==null){
            return searchRequest;
        }
        
        String indexAlias = StringUtil.getString(searchQuery.getIndexAlias());
        searchRequest.indexAlias(indexAlias);
        
        // Paging values go across unchanged: p becomes the page number and offset the page size.
        searchRequest.pageNo(searchQuery.getP());
        searchRequest.pageSize(searchQuery.getOffset());
        searchRequest.setStart(searchQuery.getStart());
        searchRequest.groupSize(searchQuery.getGroupSize());
        
        String select = StringUtil.getString(searchQuery.getSelect());
        if(StringUtil.isNotEmpty(select)){
            // The select value is split on commas into the field list handed to select.
            String[] selectArray = StringUtil.split(select, ",");
            searchRequest.select(selectArray); 
        }

        String whereQueryStr = StringUtil.getString(searchQuery.getWhere());
        if(StringUtil.isNotEmpty(whereQueryStr)){
            searchRequest.setWhere(whereQueryStr);
        }
        searchRequest.setWhereQueryBuilder(searchQuery.getWhereQueryBuilder());
        
        String groupBy = StringUtil.getString(searchQuery.getGroupBy());
        if(StringUtil.isNotEmpty(groupBy)){
            searchRequest.groupBy(groupBy);
        }
        
        // Aggregation fields, sorts and group sorts are appended in list order; a null or empty
        // list adds nothing.
        List<AggField> aggFields = searchQuery.getAggFields();
        if(CollectionUtils.isNotEmpty(aggFields)){
            for(AggField aggField : aggFields){
                searchRequest.addAggField(aggField);
            }
        }
       
        List<SortColumn> sortColumns = searchQuery.getOrderBy();
        if(CollectionUtils.isNotEmpty(sortColumns)){
            for(SortColumn sortColumn : sortColumns){
                searchRequest.addSort(sortColumn);
            }
        }
        
        List<SortColumn> groupSortColumns = searchQuery.getGroupOrderBy();
        if(CollectionUtils.isNotEmpty(groupSortColumns)){
            for(SortColumn sortColumn : groupSortColumns){
                searchRequest.addGroupSort(sortColumn);
            }
        }
        
        String scoreQueryStr = StringUtil.getString(searchQuery.getScoreQuery());
        if(StringUtil.isNotEmpty(scoreQueryStr)){
            searchRequest.setScoreQuery(scoreQueryStr);
        }
        searchRequest.setScoreQueryBuilder(searchQuery.getScoreQueryBuilder());
        
        return searchRequest;
    }
    
    /**
     * Returns null when no request can be built, so callers must check before reading the result.
     */
    public SearchResult<ResultData> search(SearchQuery searchQuery){
        SearchResult<ResultData> searchResult = null;
        SearchRequest searchRequest = this.createSearchRequest(searchQuery);
        if(searchRequest==null){
            LogWriter.warn("can't create SearchRequest");
            return searchResult;
        }
        DefaultIndexSearcher defaultIndexSearcher = new DefaultIndexSearcher();
        searchResult = defaultIndexSearcher.search(searchRequest);
        return searchResult;
    }
    
    /**
     * Returns 0 both when no request can be built and when nothing matches, so the result alone
     * doesn't tell the two apart.
     */
    public long searchCount(SearchQuery searchQuery){
        long count = 0;
        SearchRequest searchRequest = this.createSearchRequest(searchQuery);
        if(searchRequest==null){
            LogWriter.warn("can't create SearchRequest");
            return count;
        }
        DefaultIndexSearcher defaultIndexSearcher = new DefaultIndexSearcher();
        count = defaultIndexSearcher.getCount(searchRequest);
        return count;
    }
    
    /**
     * True only when searchCount is above 0; a query that can't be turned into a request counts as
     * 0 and so reads as not existing.
     */
    public boolean isExist(SearchQuery searchQuery){
        boolean exist = false;
        long count = this.searchCount(searchQuery);
        if(count>0){
            exist = true;
        }else{
            exist = false;
        }
        return exist;
    }
    
    /**
     * Returns null, not an empty map, when no request can be built; otherwise it returns what
     * DefaultIndexSearcher.getGroupCount gives.
     */
    public Map<String, Long> searchGroupCount(SearchQuery searchQuery){
        Map<String, Long> groupCount = null;
        SearchRequest searchRequest = this.createSearchRequest(searchQuery);
        if(searchRequest==null){
            LogWriter.warn("can't create SearchRequest");
            return groupCount;
        }
        DefaultIndexSearcher defaultIndexSearcher = new DefaultIndexSearcher();
        groupCount = defaultIndexSearcher.getGroupCount(searchRequest);
        return groupCount;
    }
    
    public Map<String, String> searchGroupValues(SearchQuery searchQuery){
        Map<String, String> groupValues = null;
        SearchRequest searchRequest = this.createSearchRequest(searchQuery);
        if(searchRequest==null){
            LogWriter.warn("can't create SearchRequest");
            return groupValues;
        }
        DefaultIndexSearcher defaultIndexSearcher = new DefaultIndexSearcher();
        groupValues = defaultIndexSearcher.getGroup(searchRequest);
        return groupValues;
    }
}
