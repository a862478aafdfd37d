/*
 * Describes one search request: the target index or alias, the select list, a where condition kept
 * either as a query string or as a prebuilt QueryBuilder, an optional scoring query, sorting,
 * grouping with per-group sorting, aggregations, paging and an optional join. Callers fill it
 * through setters and add methods. The QueryParams overloads expand their template right away and
 * pick the string or builder form by the params' default operator. The paging setters reject
 * values below 1 with CmdException.
 */
package com.eldero.searchcore.client.query;

import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.client.query.base.AggField;
import com.eldero.searchcore.client.query.base.SortColumn;
import com.eldero.searchcore.exception.CmdException;

import java.util.ArrayList;
import java.util.List;

import net.sf.oval.constraint.NotBlank;
import net.sf.oval.constraint.NotNull;

import org.elasticsearch.index.query.QueryBuilder;

public class SearchQuery {
    /**
     * Pseudo field names placed in SortColumn entries: SCORE_FIELD by the score ordering methods,
     * GROUP_TERM by addOrderByNormal.
     */
    public static final String SCORE_FIELD = "_document_score_";
    public static final String GROUP_TERM = "_group_term_";
    /**
     * Null unless set; kept separate from from, the table name, which carries the OVal NotNull and
     * NotBlank constraints for validation.
     */
    private String indexAlias = null;
    private String select = null;// 选择列
    @NotNull
    @NotBlank
    private String from;// 表名
    private String where;// 查询语句
    private String groupBy;// 以哪个域分组
    /**
     * Defaults to -1, and setGroupSize accepts any value without a check.
     */
    private int groupSize = -1;
    private List<SortColumn> orderBy = new ArrayList<SortColumn>(0);// 排序列
    private List<AggField> aggFields = new ArrayList<AggField>(0);// 聚合
    private List<SortColumn> groupOrderBy = new ArrayList<SortColumn>(0);// 文档组内排序列
    /**
     * Defaults to 0, which setStart cannot restore because it rejects anything below 1.
     */
    private int start;// 开始位置
    /**
     * Defaults to 12; setOffset, like setP for the page number below, rejects values below 1.
     */
    private int offset = 12;// 每页记录数
    private int p = 1;// 页码
    private String scoreQuery = null;// 打分表达式

    /**
     * Set directly, or by the QueryParams overloads when the params use the AND default operator,
     * in which case the matching string field is nulled.
     */
    private QueryBuilder scoreQueryBuilder;
    private QueryBuilder whereQueryBuilder;

    private SearchJoin searchJoin = null;// 联接表

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        if (start < 1) {
            throw new CmdException("start must >= 1");
        }
        this.start = start;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        if (offset < 1) {
            throw new CmdException("offset must >= 1");
        }
        this.offset = offset;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        if (p < 1) {
            throw new CmdException("p must >= 1");
        }
        this.p = p;
    }

    public List<SortColumn> getOrderBy() {
        return orderBy;
    }

    /**
     * Adds a sort column with reverse false; addOrderBy(String, boolean) ignores empty field
     * names.
     */
    public void addOrderBy(String field) {
        addOrderBy(field, false);
    }

    public void addOrderByScore(boolean reverse) {
        addOrderBy(SCORE_FIELD, reverse);
    }

    public void addOrderBy(String field, boolean reverse) {
        if (StringUtil.isNotEmpty(field)) {
            orderBy.add(new SortColumn(field, reverse));
        }
    }

    public void addOrderByNormal(boolean reverse) {
        addOrderBy(GROUP_TERM, reverse);
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    /**
     * A null params or an empty resulting string keeps the previous where. setWhere(String), by
     * contrast, overwrites even with null. With the AND default operator the where becomes the where
     * builder instead, as a where string would win over it.
     */
    public void setWhere(QueryParams params) {
        if (params != null) {
            String queryStr = params.getQueryStr();
            if (StringUtil.isNotEmpty(queryStr)) {
                if (params.isDefaultOperatorOR()) {
                    this.where = queryStr;
                } else {
                    this.where = null;
                    this.whereQueryBuilder = params.toQueryStringQueryBuilder();
                }
            }
        }
    }

    /**
     * Same rules as setWhere(QueryParams): null or empty input keeps the previous scoreQuery.
     */
    public void setScoreQuery(QueryParams params) {
        if (params != null) {
            String queryStr = params.getQueryStr();
            if (StringUtil.isNotEmpty(queryStr)) {
                if (params.isDefaultOperatorOR()) {
                    this.scoreQuery = queryStr;
                } else {
                    this.scoreQuery = null;
                    this.scoreQueryBuilder = params.toQueryStringQueryBuilder();
                }
            }
        }
    }

    public String getWhere() {
        return where;
    }

    /**
     * Leaves whereQueryBuilder unchanged.
     */
    public void setWhere(String where) {
        this.where = where;
    }

    public String getScoreQuery() {
        return scoreQuery;
    }

    public void setScoreQuery(String scoreQuery) {
        this.scoreQuery = scoreQuery;
    }

    /**
     * Deprecated setters replace a whole list; the add methods append to whichever list is
     * current, including one passed here.
     */
    @Deprecated
    public void setOrderBy(List<SortColumn> orderBy) {
        this.orderBy = orderBy;
    }

    public List<SortColumn> getGroupOrderBy() {
        return groupOrderBy;
    }

    @Deprecated
    public void setGroupOrderBy(List<SortColumn> groupOrderBy) {
        this.groupOrderBy = groupOrderBy;
    }

    /**
     * Adds nothing unless the column, type and alias are all non-empty; type is passed to AggField
     * as given.
     */
    public void addAgg(String columnName, String type, String alias) {
        if (StringUtil.isNotEmpty(columnName)
                && StringUtil.isNotEmpty(type)
                && StringUtil.isNotEmpty(alias)) {
            aggFields.add(new AggField(columnName, type, alias));
        }
    }

    /**
     * Per-group sort columns go to groupOrderBy, kept apart from the top-level orderBy list.
     */
    public void addOrderByInGroup(String columnName, boolean reverse) {
        if (StringUtil.isNotEmpty(columnName)) {
            groupOrderBy.add(new SortColumn(columnName, reverse));
        }
    }

    public void addOrderByScoreInGroup(boolean reverse) {
        addOrderByInGroup(SCORE_FIELD, reverse);
    }

    public List<AggField> getAggFields() {
        return aggFields;
    }

    @Deprecated
    public void setAggFields(List<AggField> aggFields) {
        this.aggFields = aggFields;
    }

    public String getIndexAlias() {
        return indexAlias;
    }

    public void setIndexAlias(String indexAlias) {
        this.indexAlias = indexAlias;
    }

    public SearchJoin getSearchJoin() {
        return searchJoin;
    }

    @Deprecated
    public void setSearchJoin(SearchJoin searchJoin) {
        this.searchJoin = searchJoin;
    }

    /**
     * Delegates to the four-argument form with no params and contains false.
     */
    public void setJoin(String from, String to) {
        setJoin(from, to, false);
    }

    public void setJoin(String from, String to, boolean contains) {
        setJoin(from, to, null, contains);
    }

    public void setJoin(String from, String to, QueryParams params) {
        setJoin(from, to, params, false);
    }

    /**
     * Each call with non-empty from and to builds a new SearchJoin and replaces any earlier join;
     * otherwise the current join is kept. The params template is expanded now, so later changes to
     * params do not reach the join.
     */
    public void setJoin(String from, String to, QueryParams params, boolean contains) {
        if (StringUtil.isNotEmpty(from)
                && StringUtil.isNotEmpty(to)) {
            // 指定联接类型为根据属性联接
            searchJoin = new SearchJoin();
            searchJoin.setFrom(from);
            searchJoin.setTo(to);
            searchJoin.setContains(contains);
            if (params != null) {
                searchJoin.setQueryStr(params.getQueryStr());
            }
        }
    }

    public QueryBuilder getScoreQueryBuilder() {
        return scoreQueryBuilder;
    }

    public void setScoreQueryBuilder(QueryBuilder scoreQueryBuilder) {
        this.scoreQueryBuilder = scoreQueryBuilder;
    }

    public QueryBuilder getWhereQueryBuilder() {
        return whereQueryBuilder;
    }

    public void setWhereQueryBuilder(QueryBuilder whereQueryBuilder) {
        this.whereQueryBuilder = whereQueryBuilder;
    }
}
