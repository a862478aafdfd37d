/*
 * Turns query text and aggregation descriptions into Elasticsearch builders. The four-argument
 * createQueryParser joins a scoring query and a filter into one bool query, preferring
 * query-string text over prebuilt builders. It parses that text with the one-argument version. The
 * two addAggs overloads map an AggField to the same metric aggregations: one adds the metric at
 * the top level of a search request, and the other nests it under a terms grouping so it is
 * computed per bucket.
 */
package com.eldero.searchcore.support.es;

import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.client.query.base.AggField;

import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.QueryStringQueryBuilder;
import org.elasticsearch.script.Script;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.avg.AvgAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.cardinality.CardinalityAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.max.MaxAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.min.MinAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.sum.SumAggregationBuilder;

public class ESUtil {

    /**
     * Wraps the text in a query_string query written in Lucene query syntax, e.g. "title:abc*".
     */
    public static QueryBuilder createQueryParser(String query) {
        QueryStringQueryBuilder queryStringQueryBuilder = new QueryStringQueryBuilder(query);
        // Explicitly permits patterns that begin with a wildcard, such as "*abc".
        queryStringQueryBuilder.allowLeadingWildcard(true);
        // Makes the query try to analyse wildcard terms with the field's analyzer instead of
        // matching them raw.
        queryStringQueryBuilder.analyzeWildcard(true);
        return queryStringQueryBuilder;
    }


    /**
     * The score part goes into a must clause, so it decides both matching and relevance; the where
     * part goes into a filter clause, which restricts matches without scoring. For each part a
     * non-empty string wins and its builder is ignored: with scoreQueryStr "a" and a non-null
     * scoreQueryBuilder, only "a" is used. If both parts are absent the bool query has no clauses,
     * which Elasticsearch treats as matching every document.
     */
    public static QueryBuilder createQueryParser(String scoreQueryStr, String filterQueryStr,
                                                 QueryBuilder scoreQueryBuilder, QueryBuilder whereQueryBuilder) {
        BoolQueryBuilder booleanQueryBuilder = QueryBuilders.boolQuery();
        QueryBuilder scoreQuery = null;
        if(StringUtil.isNotEmpty(scoreQueryStr)) {
            scoreQuery = ESUtil.createQueryParser(scoreQueryStr);
            booleanQueryBuilder.must(scoreQuery);
        } else {
            if(scoreQueryBuilder!=null) {
                booleanQueryBuilder.must(scoreQueryBuilder);
            }
        }

        QueryBuilder filterQuery = null;
        if(StringUtil.isNotEmpty(filterQueryStr)) {
            filterQuery = ESUtil.createQueryParser(filterQueryStr);
            booleanQueryBuilder.filter(filterQuery);
        } else {
            if(whereQueryBuilder!=null) {
                booleanQueryBuilder.filter(whereQueryBuilder);
            }
        }

        return booleanQueryBuilder;
    }

    /**
     * 聚合
     * @param aggField
     * @param searchRequestBuilder
     */
    public static void addAggs(AggField aggField, SearchRequestBuilder searchRequestBuilder) {
        // The alias becomes the aggregation name under which the result is read back; the column
        // name is used only when no script is given.
        String fieldName = aggField.getColumnName();
        String alias = aggField.getAlias();
        Script script = null;
        // A non-empty script replaces the field as the value source; it is built as inline source
        // in the default script language.
        if(StringUtil.isNotEmpty(aggField.getScript())) {
            script = new Script(aggField.getScript());
        }
        // The type is matched ignoring case against avg, max, min, sum and distinct_count; any
        // other type adds nothing and raises no error.
        if(StringUtil.equalsIgnoreCase(aggField.getType(), "avg")) {
            AvgAggregationBuilder avgBuilder = AggregationBuilders.avg(alias);
            if(script!=null) {
                avgBuilder.script(script);

            } else {
                avgBuilder.field(fieldName);
            }
            searchRequestBuilder.addAggregation(avgBuilder);
        } else if(StringUtil.equalsIgnoreCase(aggField.getType(), "max")) {
            MaxAggregationBuilder maxBuilder = AggregationBuilders.max(alias);
            if(script!=null) {
                maxBuilder.script(script);

            } else {
                maxBuilder.field(fieldName);
            }
            searchRequestBuilder.addAggregation(maxBuilder);
        } else if(StringUtil.equalsIgnoreCase(aggField.getType(), "min")) {
            MinAggregationBuilder minBuilder = AggregationBuilders.min(alias);
            if(script!=null) {
                minBuilder.script(script);

            } else {
                minBuilder.field(fieldName);
            }
            searchRequestBuilder.addAggregation(minBuilder);
        } else if(StringUtil.equalsIgnoreCase(aggField.getType(), "sum")) {
            SumAggregationBuilder sumBuilder = AggregationBuilders.sum(alias);
            if(script!=null) {
                sumBuilder.script(script);

            } else {
                sumBuilder.field(fieldName);
            }
            searchRequestBuilder.addAggregation(sumBuilder);
        }else if(StringUtil.equalsIgnoreCase(aggField.getType(), "distinct_count")) {
            CardinalityAggregationBuilder cardinalityBuilder = AggregationBuilders.cardinality(alias);
            if(script!=null) {
                cardinalityBuilder.script(script);
            } else {
                cardinalityBuilder.field(fieldName);
            }
            searchRequestBuilder.addAggregation(cardinalityBuilder);
        }
    }

    /**
     * 分组聚合
     * @param aggField
     * @param groupBuilder
     */
    public static void addAggs(AggField aggField, TermsAggregationBuilder groupBuilder) {
        // Mirrors the search-request overload but attaches the metric to groupBuilder, so each
        // terms bucket carries its own value, e.g. a sum of price for every group value.
        String fieldName = aggField.getColumnName();
        String alias = aggField.getAlias();
        Script script = null;
        if(StringUtil.isNotEmpty(aggField.getScript())) {
            script = new Script(aggField.getScript());
        }
        // Uses the same case-insensitive type names and the same script-over-field rule; unknown
        // types are skipped here as well.
        if(StringUtil.equalsIgnoreCase(aggField.getType(), "avg")) {
            AvgAggregationBuilder avgBuilder = AggregationBuilders.avg(alias);
            if(script!=null) {
                avgBuilder.script(script);
            } else {
                avgBuilder.field(fieldName);
            }
            groupBuilder.subAggregation(avgBuilder);
        } else if(StringUtil.equalsIgnoreCase(aggField.getType(), "max")) {
            MaxAggregationBuilder maxBuilder = AggregationBuilders.max(alias);
            if(script!=null) {
                maxBuilder.script(script);
            } else {
                maxBuilder.field(fieldName);
            }
            groupBuilder.subAggregation(maxBuilder);
        } else if(StringUtil.equalsIgnoreCase(aggField.getType(), "min")) {
            MinAggregationBuilder minBuilder = AggregationBuilders.min(alias);
            if(script!=null) {
                minBuilder.script(script);
            } else {
                minBuilder.field(fieldName);
            }
            groupBuilder.subAggregation(minBuilder);
        } else if(StringUtil.equalsIgnoreCase(aggField.getType(), "sum")) {
            SumAggregationBuilder sumBuilder = AggregationBuilders.sum(alias);
            if(script!=null) {
                sumBuilder.script(script);
            } else {
                sumBuilder.field(fieldName);
            }
            groupBuilder.subAggregation(sumBuilder);
        } else if(StringUtil.equalsIgnoreCase(aggField.getType(), "distinct_count")) {
            CardinalityAggregationBuilder cardinalityBuilder = AggregationBuilders.cardinality(alias);
            if(script!=null) {
                cardinalityBuilder.script(script);
            } else {
                cardinalityBuilder.field(fieldName);
            }
            groupBuilder.subAggregation(cardinalityBuilder);
        }
    }
}
