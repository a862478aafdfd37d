/*
 * Holds the parameters of one search. These are the target index and optional alias, the selected
 * fields, where and score query strings or prebuilt Elasticsearch query builders, sort columns,
 * and grouping with its own size and sort columns. It also keeps aggregation fields and paging
 * values. Callers fill it through setters and the add methods, and the add methods drop entries
 * whose required names fail StringUtil.isNotEmpty. The getters for start and page number raise
 * values below 1 to 1. The lists are handed out live, so a caller's changes to them change this
 * object.
 */
package com.eldero.searchcore.support;

import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.client.query.base.AggField;
import com.eldero.searchcore.client.query.base.SortColumn;

import java.util.ArrayList;
import java.util.List;

import net.sf.oval.constraint.NotBlank;
import net.sf.oval.constraint.NotNull;

import org.elasticsearch.index.query.QueryBuilder;

/**
 * 查询请求参数类
 *
 */
public class SearchQuery {
    /**
     * 索引别名
     */
    private String indexAlias = null;
    /**
     * 查询字段
     */
    private String select = null;
    /**
     * 索引库
     */
    @NotNull
    @NotBlank
    private String from;
    /**
     * where条件
     */
    private String where;
    /**
     * Stays null unless set; SearchRequest.groupBy never stores an empty value here.
     */
    private String groupBy;
    /**
     * 组的大小
     */
    private int groupSize = 5;
    /**
     * 排序字段
     */
    private List<SortColumn> orderBy = new ArrayList<>(0);
    /**
     * Only entries whose column, type and alias all pass StringUtil.isNotEmpty reach this list,
     * through either addAggField overload.
     */
    private List<AggField> aggFields = new ArrayList<>(0);
    /**
     * Sort columns for grouped results, kept apart from orderBy and filled by the addGroupOrderBy
     * methods.
     */
    private List<SortColumn> groupOrderBy = new ArrayList<>(0);
    /**
     * 每页起始位置
     */
    private int start = 1;
    /**
     * 每页记录条数
     */
    private int offset = 12;
    /**
     * 页码
     */
    private int p = 1;
    /**
     * 参与打分计算的查询
     */
    private String scoreQuery = null;

    /**
     * Prebuilt alternatives to scoreQuery and where; when both forms reach
     * ESUtil.createQueryParser, a non-empty string is used and the builder ignored.
     */
    private QueryBuilder scoreQueryBuilder;
    private QueryBuilder whereQueryBuilder;

    public String getIndexAlias() {
        return indexAlias;
    }

    public void setIndexAlias(String indexAlias) {
        this.indexAlias = indexAlias;
    }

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
        // Values below 1, such as a stored 0 or -5, are reported as 1, while the field keeps the
        // raw value.
        if(start<1) {
            return 1;
        }
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getP() {
        // Same clamp as getStart: setP(0) stores 0 but getP returns 1.
        if(p<1) {
            return 1;
        }
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public List<SortColumn> getOrderBy() {
        return orderBy;
    }

    /**
     * Returns the same live list as getOrderBy; no conversion to text takes place.
     */
    public List<SortColumn> getOrderByToString() {
        return this.getOrderBy();
    }

    public void addOrderBy(String field, boolean reverse) {
        // A field failing StringUtil.isNotEmpty is skipped without error, so no SortColumn is
        // built from an empty name.
        if(StringUtil.isNotEmpty(field)) {
            this.orderBy.add(new SortColumn(field, reverse));
        }
    }

    public void addOrderBy(SortColumn sortColumn) {
        // sortColumn must be non-null, since its column name is read directly before the check.
        if(StringUtil.isNotEmpty(sortColumn.getColumnName())) {
            this.orderBy.add(sortColumn);
        }
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public String getScoreQuery() {
        return scoreQuery;
    }

    public void setScoreQuery(String scoreQuery) {
        this.scoreQuery = scoreQuery;
    }

    public int getGroupSize() {
        return groupSize;
    }

    public void setGroupSize(int groupSize) {
        this.groupSize = groupSize;
    }

    /**
     * 获取分组排序中的排序域
     *
     * @return
     */
    public List<SortColumn> getGroupOrderBy() {
        return groupOrderBy;
    }

    /**
     * 表格分组排序中的排序域
     *
     * @param field   域名
     * @param reverse 是否反序
     */
    public void addGroupOrderBy(String field, boolean reverse) {
        if(StringUtil.isNotEmpty(field)) {
            this.groupOrderBy.add(new SortColumn(field, reverse));
        }
    }

    public void addGroupOrderBy(SortColumn sortColumn) {
        // Same rule as addOrderBy(SortColumn): the column must be non-null, and an empty name
        // means nothing is added.
        if(StringUtil.isNotEmpty(sortColumn.getColumnName())) {
            this.groupOrderBy.add(sortColumn);
        }
    }

    /**
     * 获取聚合的字段
     */
    public List<AggField> getAggFields() {
        return aggFields;
    }

    public void addAggField(String columnName, String type, String alias) {
        // All three values are required; if any one is empty, nothing is added and no error is
        // raised.
        if(StringUtil.isNotEmpty(columnName) && StringUtil.isNotEmpty(type) && StringUtil.isNotEmpty(alias)) {
            aggFields.add(new AggField(columnName, type, alias));
        }

    }

    public void addAggField(AggField aggField) {
        // Applies the same three-part check to an existing AggField, which must itself be
        // non-null.
        if(StringUtil.isNotEmpty(aggField.getColumnName())
                && StringUtil.isNotEmpty(aggField.getType())
                && StringUtil.isNotEmpty(aggField.getAlias())) {
            this.aggFields.add(aggField);
        }
    }

    public QueryBuilder getScoreQueryBuilder() {
        return scoreQueryBuilder;
    }

    public QueryBuilder getWhereQueryBuilder() {
        return whereQueryBuilder;
    }

    public void setScoreQueryBuilder(QueryBuilder scoreQueryBuilder) {
        this.scoreQueryBuilder = scoreQueryBuilder;
    }

    public void setWhereQueryBuilder(QueryBuilder whereQueryBuilder) {
        this.whereQueryBuilder = whereQueryBuilder;
    }
}
