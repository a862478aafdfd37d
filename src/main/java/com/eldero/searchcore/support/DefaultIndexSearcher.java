/*
 * Wraps one EsIndexSearcher, created in the constructor, and passes every request of the instance
 * to it.
 */
package com.eldero.searchcore.support;

import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.bean.SearchResult;
import com.eldero.searchcore.exception.IndexOperationException;

import java.util.Map;

/**
 * 单索引操作实现类
 */
public class DefaultIndexSearcher{
    
    private EsIndexSearcher esIndexSearcher = null;
    
    public DefaultIndexSearcher() {
        esIndexSearcher = new EsIndexSearcher();
    }
    
    /**
     * Runs a full search and returns its first item. A valid result whose total is above 1 throws
     * IndexOperationException, and a result that fails SearchResult.isValid gives null.
     */
    public ResultData searchOne(SearchRequest searchRequest) {
        SearchResult<ResultData> result = search(searchRequest);
        ResultData resultData = null;
        if (SearchResult.isValid(result)) {
            if (result.getTotal() > 1) {
                throw new IndexOperationException("不止一条记录");
            }
            resultData = result.getItems().get(0);
        }
        return resultData;
    }
    
    /**
     * A fresh DefaultRowMaper per search keeps that mapper's grouped-row state from carrying over
     * between searches.
     */
    public  SearchResult<ResultData> search(SearchRequest searchRequest){
        return esIndexSearcher.search(searchRequest, new DefaultRowMaper());
    }
    
    public long getCount(SearchRequest searchRequest) {
        return esIndexSearcher.getCount(searchRequest);
    }
    
    public Map<String, Long> getGroupCount(SearchRequest searchRequest) {
        return esIndexSearcher.getGroupCount(searchRequest);
    }
    
    public Map<String, String> getGroup(SearchRequest searchRequest) {
        return esIndexSearcher.getGroup(searchRequest);
    }
}
