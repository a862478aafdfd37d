/*
 * Runs searches through the search command that IndexCmdFactory supplies. search creates an
 * instance of a caller-chosen SearchResult class and fills it from the command's ResultData
 * result. The count and group methods hand back the command's answers unchanged. Each call fetches
 * the command anew.
 */
package com.eldero.searchcore.client.search;

import com.eldero.common.util.BeanUtil;
import com.eldero.common.util.log.LogWriter;
import com.eldero.searchcore.bean.MapSearchResult;
import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.bean.SearchResult;
import com.eldero.searchcore.client.command.IndexCmdFactory;
import com.eldero.searchcore.client.command.IndexSearchCmd;
import com.eldero.searchcore.client.query.SearchQuery;

import java.util.Map;

/**
 * 检索对象
 */
public class Searcher {
    private String alias;

    private Searcher(String alias) {
        this.alias = alias;
    }

    /**
     * 检索对象
     * @return
     */
    public static Searcher getInstance() {
        return getInstance(null);
    }

    /**
     * 检索对象
     * @param alias 别名，没有则为默认
     * @return
     */
    public static Searcher getInstance(String alias) {
        // Each call builds a new Searcher; no instance is cached or shared.
        return new Searcher(alias);
    }

    /**
     * 检索
     * @param searchQuery  检索条件
     * @return 检索结果
     */
    public MapSearchResult search(SearchQuery searchQuery) {
        // MapSearchResult is the target class, so this call also returns null when the generic
        // search catches an exception.
        return search(searchQuery, MapSearchResult.class);
    }

    /**
     * 检索数量
     * @param searchQuery  检索条件
     * @return 检索结果数量
     */
    public long searchCount(SearchQuery searchQuery) {
        IndexSearchCmd indexSearchCmd = IndexCmdFactory.getIndexSearchCmd();
        return indexSearchCmd.searchCount(searchQuery);
    }

    /**
     * 分组检索数量
     * @param searchQuery  检索条件
     * @return 检索结果
     */
    public Map<String, Long> searchGroupCount(SearchQuery searchQuery) {
        IndexSearchCmd indexSearchCmd = IndexCmdFactory.getIndexSearchCmd();
        return indexSearchCmd.searchGroupCount(searchQuery);
    }

    public Map<String, String> searchGroupValues(SearchQuery searchQuery) {
        IndexSearchCmd indexSearchCmd = IndexCmdFactory.getIndexSearchCmd();
        return indexSearchCmd.searchGroupValues(searchQuery);
    }

    /**
     * clazz needs an accessible no-argument constructor. Any exception, a lost node among them, is
     * logged and swallowed, and the result is then null.
     */
    public <T extends SearchResult<P>, P> T search(SearchQuery searchQuery, Class<T> clazz) {
        T searchResult = null;
        try {
            // Creating the instance first means a class without an accessible no-argument
            // constructor fails before any search is sent.
            searchResult = clazz.newInstance();
            IndexSearchCmd indexSearchCmd = IndexCmdFactory.getIndexSearchCmd();
            SearchResult<ResultData> result = indexSearchCmd.search(searchQuery);

            // A null from the command becomes an empty result with total 0, so a search that
            // returns nothing still yields an object rather than null.
            if (result == null) {
                result = new SearchResult<ResultData>();
                result.setTotal(0L);
            }

            // Fills the new instance from the command's result, so clazz must expose matching
            // properties for any data to reach the caller.
            BeanUtil.copyProperties(result, searchResult);
        } catch (Exception e) {
            LogWriter.error("search error", e);
            searchResult = null;
        }
        return searchResult;
    }
}
