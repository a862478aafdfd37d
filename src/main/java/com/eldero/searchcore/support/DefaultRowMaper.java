/*
 * Converts raw search output into ResultData rows: Lucene documents with their score doc,
 * Elasticsearch hits, and terms buckets or top-level aggregations. Grouped Lucene rows share state
 * through tmpResultData: the row with rowNo 0 becomes the head, and later rows are attached to it
 * with addSimilarly, so these calls must arrive in order on one instance. The bucket mapper reuses
 * the hit mapper for each top hit and addAggsValue for metric values, and both store their values
 * as string data under their names.
 */
package com.eldero.searchcore.support;

import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.bean.Constants;
import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.client.query.base.AggField;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.apache.lucene.search.ScoreDoc;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.terms.InternalTerms;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.metrics.avg.InternalAvg;
import org.elasticsearch.search.aggregations.metrics.cardinality.InternalCardinality;
import org.elasticsearch.search.aggregations.metrics.max.InternalMax;
import org.elasticsearch.search.aggregations.metrics.min.InternalMin;
import org.elasticsearch.search.aggregations.metrics.sum.InternalSum;
import org.elasticsearch.search.aggregations.metrics.tophits.InternalTopHits;

/**
 * 默认搜索结果映射实现类
 */
public class DefaultRowMaper extends RowMaper<ResultData> {
    
    /**
     * Head row of the current group. It is set when rowNo is 0 and extended by each later grouped
     * row, so it must be set before any row with a higher rowNo arrives.
     */
    private ResultData tmpResultData = null;
    
    /**
     * Returns null for a null document. Otherwise every field becomes data under its name, with
     * binary values decoded as UTF-8 text and others read with stringValue, and the Lucene doc id
     * and score are stored too.
     */
    @Override
    public ResultData rowMapping(ScoreDoc scoredoc , Document document, int rowNo) throws Exception {
        ResultData resultData = null;
        if (document != null) {
            List<IndexableField> indexableFields = document.getFields();
            resultData = new ResultData();
            resultData.setDocId(scoredoc.doc);
            resultData.setScore(scoredoc.score);
            for (IndexableField indexableField : indexableFields) {
                if (indexableField.binaryValue() != null) {
                    resultData.addData(indexableField.name(), indexableField.binaryValue().utf8ToString());
                } else {
                    resultData.addData(indexableField.name(), indexableField.stringValue());
                }
            }
        }
        return resultData;
    }

    /**
     * The hit id is kept as the row's primary key value, and the hit score as its score.
     */
    @Override
    public ResultData rowMapping(SearchHit searchHit) {
        ResultData resultData = null;
        if (searchHit != null) {
            resultData = new ResultData();
            resultData.setScore(searchHit.getScore());
            resultData.setPkValue(searchHit.getId());
            
            // Returned fields take precedence, and _source is read only when the hit carries no
            // fields. getValue keeps just the first value of a multi-valued field. A hit with
            // neither gives a row with its key and score alone.
            Set<String> fields = searchHit.getFields().keySet();
            if(CollectionUtils.isNotEmpty(fields)){
                for (String field : fields) {
                    resultData.addData(field, StringUtil.getString(searchHit.getFields().get(field).getValue()));
                }
            }else if(searchHit.getSourceAsMap() != null){
                fields = searchHit.getSourceAsMap().keySet();
                for (String field : fields) {
                    resultData.addData(field, StringUtil.getString(searchHit.getSourceAsMap().get(field)));
                }
            }
        }
        return resultData;
    }

    /**
     * Maps the document as the plain Lucene mapper does, then ties it to its group: rowNo 0 starts
     * a new head, and any other rowNo adds the row to the current head. After calls with rowNo 0,
     * 1 and 2, the row from call 0 holds rows 1 and 2 as similar rows.
     */
    @Override
    public ResultData rowMapping(ScoreDoc scoredoc, Document document, int rowNo, int groupNo)throws Exception {
        ResultData resultData = null;
        if (document != null) {
            List<IndexableField> indexableFields = document.getFields();
            resultData = new ResultData();
            resultData.setDocId(scoredoc.doc);
            resultData.setScore(scoredoc.score);
            for (IndexableField indexableField : indexableFields) {
                if (indexableField.binaryValue() != null) {
                    resultData.addData(indexableField.name(), indexableField.binaryValue().utf8ToString());
                } else {
                    resultData.addData(indexableField.name(), indexableField.stringValue());
                }
            }
        }
        if (rowNo == 0) {
            tmpResultData = resultData;
        } else {
            tmpResultData.addSimilarly(resultData);
        }
        return resultData;
    }
    
    /**
     * With both a group aggregation and a bucket, one row describes that bucket. If either is
     * null, the row holds only the metric values read from the top-level aggregations.
     */
    @Override
    public ResultData rowMapping(Aggregations aggregations, InternalTerms<?, ?> groupAgg, Terms.Bucket bucket, List<AggField> aggFields){
        ResultData resultData = new ResultData();
        if(groupAgg!=null&&bucket!=null){
            Aggregations bucketAggs = bucket.getAggregations();
            // Sub-aggregations are read under the Constants names that EsIndexSearcher registers
            // them with.
            InternalMax maxGroupScore = bucketAggs.get(Constants.AGG_MAX_SCORE_NAME);
            if(maxGroupScore!=null){
                resultData.addData("_max_score", StringUtil.getString(maxGroupScore.getValue()));
            }
            // _value holds the bucket key as text and _count its document count, so a bucket keyed
            // beijing with 12 documents gives _value beijing and a _count of 12.
            resultData.addData("_value", bucket.getKeyAsString());
            resultData.addData("_count", StringUtil.getString(bucket.getDocCount()));
            
            InternalTopHits internalTopHits = bucketAggs.get(Constants.AGG_TOPHITS_NAME);
            if(internalTopHits!=null){
                SearchHits searchHits = internalTopHits.getHits();
                SearchHit[] hits = searchHits.getHits();
                for(SearchHit searchHit : hits){
                    // Top hits are read like the hits of the plain search.
                    ResultData groupData = rowMapping(searchHit);
                    resultData.addSimilarly(groupData);
                }
            }
            
            // Metric values come from the bucket's own sub-aggregations, so each group gets its
            // own sums, averages and other metrics.
            addAggsValue(bucketAggs, aggFields, resultData);
        }else{
            addAggsValue(aggregations, aggFields, resultData);
        }
        return resultData;
    }
    
    
    /**
     * For each AggField, looks up the aggregation stored under its alias and keeps its value as
     * text when the type, compared ignoring case, is avg, max, min, sum or distinct_count. Any
     * other type, or an alias with no aggregation, leaves the value null, yet the alias is still
     * added through StringUtil.getString. For type SUM with alias total, the InternalSum named
     * total supplies the text.
     */
    private void addAggsValue(Aggregations aggregations, List<AggField> aggFields, ResultData resultData){
        if(CollectionUtils.isNotEmpty(aggFields)&&aggregations!=null){
            for(AggField aggField : aggFields){
                Object value = null;
                
                if(StringUtil.equalsIgnoreCase(aggField.getType(), "avg")){
                    // The assignment casts the looked-up aggregation, so one registered under this
                    // alias as another kind throws ClassCastException.
                    InternalAvg avg = aggregations.get(aggField.getAlias());
                    if(avg!=null){
                        value = avg.getValueAsString();
                    }
                }else if(StringUtil.equalsIgnoreCase(aggField.getType(), "max")){
                    InternalMax max = aggregations.get(aggField.getAlias());
                    if(max!=null){
                        value = max.getValueAsString();
                    }
                }else if(StringUtil.equalsIgnoreCase(aggField.getType(), "min")){
                    InternalMin min = aggregations.get(aggField.getAlias());
                    if(min!=null){
                        value = min.getValueAsString();
                    }
                }else if(StringUtil.equalsIgnoreCase(aggField.getType(), "sum")){
                    InternalSum sum = aggregations.get(aggField.getAlias());
                    if(sum!=null){
                        value = sum.getValueAsString();
                    }
                }else if(StringUtil.equalsIgnoreCase(aggField.getType(), "distinct_count")){
                    // distinct_count is read from a cardinality aggregation.
                    InternalCardinality cardinality = aggregations.get(aggField.getAlias());
                    if(cardinality!=null){
                        value = cardinality.getValueAsString();
                    }
                }
                resultData.addData(aggField.getAlias(), StringUtil.getString(value));
            }
        }
    }

}
