package com.eldero.searchcore.client.query.base;

import java.util.ArrayList;
import java.util.List;

public class BoolQuery extends AbsQuery {
    public static enum Opr {
        AND,
        OR,
        NOT,
        FILTER
    }

    /** 是否禁用评分，默认禁用 **/
    private boolean disableCoord = true;

    /** Query集合 **/
    private List<AbsQuery> queries = new ArrayList<AbsQuery>();

    /** Query集合对应的关系 **/
    private List<Opr> oprs = new ArrayList<Opr>();

    public BoolQuery() {
        setQueryType(QueryType.BOOLEAN);
    }

    /**
     * 构造方法
     * @param disableCoord 是否禁用评分
     */
    public BoolQuery(boolean disableCoord) {
        setQueryType(QueryType.BOOLEAN);
        this.disableCoord = disableCoord;
    }

    /**
     * 添加自定义Query
     * @param query Query
     * @param opr 关系
     */
    public void add(AbsQuery query, Opr opr) {
        // A null query or operator is dropped silently, so queries and oprs always grow together
        // and entry i of one pairs with entry i of the other.
        if(query == null || opr == null) return;

        queries.add(query);
        oprs.add(opr);
    }

    /**
     * 获取是否禁用评分
     * @return
     */
    public boolean isDisableCoord() {
        return disableCoord;
    }

    /**
     * 设置是否禁用评分
     * @param disableCoord 是否禁用评分
     */
    public void setDisableCoord(boolean disableCoord) {
        this.disableCoord = disableCoord;
    }

    /**
     * 获取Query集合
     * @return
     */
    public List<AbsQuery> getQueries() {
        return queries;
    }

    /**
     * 设置Query集合
     * @param queries Query集合
     */
    public void setQueries(List<AbsQuery> queries) {
        // Replacing this list alone does not touch oprs; both lists must stay the same length for
        // the index pairing to hold.
        this.queries = queries;
    }

    /**
     * 获取关系集合
     * @return
     */
    public List<Opr> getOprs() {
        return oprs;
    }

    /**
     * 设置关系集合
     * @param oprs 关系集合
     */
    public void setOprs(List<Opr> oprs) {
        // Same pairing rule as setQueries: keep oprs the same length as queries.
        this.oprs = oprs;
    }
}
