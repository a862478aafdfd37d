package com.eldero.searchcore.support;

import com.eldero.searchcore.client.query.base.AggField;

import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ScoreDoc;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.terms.InternalTerms;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;

/**
 * 对返回结果集进行处理
 * @param <T>
 */
public abstract class RowMaper<T> {

	/**
	 * Set by EsIndexSearcher.search before any rowMapping call, so implementations can read
	 * select, paging and aggregation settings.
	 */
	protected SearchQuery searchQuery;
	protected IndexSearcher indexSearcher;

	/**
	 * 对每一条命中记录进行处理
	 * @param scoreDoc
	 * @param document
	 * @param rank
	 * @return
	 * @throws Exception
	 */
	public abstract T rowMapping(ScoreDoc scoreDoc, Document document, int rank) throws Exception;
	
	/**
	 * 对每一条命中记录进行处理(分组)
	 * @param scoreDoc
	 * @param document
	 * @param real_rank	实际排名
	 * @param group_rank 组内排名
	 * @return
	 * @throws Exception
	 */
	public abstract T rowMapping(ScoreDoc scoreDoc,Document document, int real_rank, int group_rank) throws Exception;

	/**
	 * Called once per hit in the plain search; returning null leaves that hit out of the items.
	 */
	public abstract T rowMapping(SearchHit searchHit);

	/**
	 * 聚类条件解析
	 * 
	 * @param aggregations
	 * @param bucketTerms
	 * @param bucket
	 * @param aggFields
	 * @return
	 */
	public abstract T rowMapping(Aggregations aggregations, InternalTerms<?, ?> bucketTerms,
			Terms.Bucket bucket, List<AggField> aggFields);

	/**
	 * 设置当前查询对象
	 * @param searchQuery
	 */
	void setSearchQuery(SearchQuery searchQuery) {
		// Package-private, so only classes in this package can set the query.
		this.searchQuery = searchQuery;
	}

	/**
	 * 设置当前indexSearcher
	 * @param indexSearcher
	 */
	void setIndexSearcher(IndexSearcher indexSearcher) {
		this.indexSearcher = indexSearcher;
	}
}
