package com.eldero.searchcore.client.command;

import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.bean.SearchResult;
import com.eldero.searchcore.client.query.SearchQuery;
import com.eldero.searchcore.service.IndexSearchService;

import java.util.Map;

/**
 * Thin front over IndexSearchService that returns its results unchanged.
 */
public class IndexSearchCmd {
    private IndexSearchService indexSearchService;

    /**
     * Instantiates a new index search cmd.
     */
    IndexSearchCmd() {
        // Each command gets its own IndexSearchService, unlike the table commands, which use the
        // shared getInstance services.
        this.indexSearchService = new IndexSearchService();
    }

    /**
     * 
     * Search.
     *
     * @param searchQuery
     *            the search query
     * @return the search result
     */
    public SearchResult<ResultData> search(SearchQuery searchQuery) {

        return indexSearchService.search(searchQuery);
    }

    /**
     * 搜索统计一共有多少条数据.
     * 
     * @param searchQuery
     * @return
     */
    public long searchCount(SearchQuery searchQuery) {
        return indexSearchService.searchCount(searchQuery);
    }

    /**
     * 聚合统计，获取指定字段下总共有几种类型的统计及个数.
     * 
     * @param searchQuery
     * @return
     */
    public Map<String, Long> searchGroupCount(SearchQuery searchQuery) {
        return indexSearchService.searchGroupCount(searchQuery);
    }
    
    /**
     * 聚合统计，获取指定字段下总共不重复的记录.
     * 
     * @param searchQuery
     * @return
     */
    public Map<String, String> searchGroupValues(SearchQuery searchQuery) {
        return indexSearchService.searchGroupValues(searchQuery);
    }
}
