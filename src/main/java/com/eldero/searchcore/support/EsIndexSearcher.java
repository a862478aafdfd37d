/*
 * Runs read queries against Elasticsearch through the shared transport client from
 * EsConnectionManager. The public search entry gives the query to the row mapper, then sends it
 * either to a plain hit search or, when a group-by field is set, to a terms-aggregation group
 * search. Both of those paths turn the response into SearchResult items through RowMaper
 * callbacks. getCount, getGroupCount and getGroup repeat the same index, type and query setup but
 * return a count, a bucket-count map or a group-to-field map instead. In every method
 * NoNodeAvailableException becomes IndexOperationException, while other failures are logged and
 * whatever was built so far is returned.
 */
package com.eldero.searchcore.support;

import com.eldero.common.util.JsonUtil;
import com.eldero.common.util.StringUtil;
import com.eldero.common.util.log.LogWriter;
import com.eldero.searchcore.bean.Constants;
import com.eldero.searchcore.bean.SearchResult;
import com.eldero.searchcore.client.query.base.AggField;
import com.eldero.searchcore.client.query.base.SortColumn;
import com.eldero.searchcore.exception.IndexOperationException;
import com.eldero.searchcore.support.es.ESUtil;
import com.eldero.searchcore.support.es.EsConnectionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.NoNodeAvailableException;
import org.elasticsearch.script.Script;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.BucketOrder;
import org.elasticsearch.search.aggregations.bucket.terms.InternalTerms;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.cardinality.InternalCardinality;
import org.elasticsearch.search.aggregations.metrics.tophits.InternalTopHits;
import org.elasticsearch.search.aggregations.metrics.tophits.TopHitsAggregationBuilder;
import org.elasticsearch.search.sort.SortBuilders;
import org.elasticsearch.search.sort.SortOrder;

public class EsIndexSearcher {

	/**
	 * Protected, so only subclasses and classes in this package can create an instance.
	 */
	protected EsIndexSearcher() {
		super();
	}

	/**
	 * 获取search的索引列表
	 * 
	 * @param aliases
	 * @param dbNames
	 * @return
	 */
	private String[] getIndices(String aliases, String dbNames) {
		String[] indices;
		// Index aliases win; the type list passed as dbNames is used as the index names only when
		// no alias is given. For example, "a, b" has its whitespace removed and becomes the two
		// indices a and b.
		if (StringUtil.isNotEmpty(aliases)) {
			aliases = StringUtil.removeWhitespace(aliases);
			indices = StringUtil.split(aliases, ",");
		} else {
			dbNames = StringUtil.removeWhitespace(dbNames);
			indices = StringUtil.split(dbNames, ",");
		}
		return indices;
	}

	public <T> SearchResult<T> search(SearchRequest searchRequest, RowMaper<T> rowMaper) {
		SearchResult<T> searchResult = null;
		SearchQuery searchQuery = searchRequest.getSearchQuery();
		LogWriter.debug("searchQuery:" + JsonUtil.objectToString(searchQuery));
		// Must run before either search path, because RowMaper subclasses read the protected
		// searchQuery field while mapping rows.
		rowMaper.setSearchQuery(searchQuery);
		// An empty or missing groupBy selects the plain hit search; any other value selects the
		// bucketed group search.
		if (StringUtil.isEmpty(searchQuery.getGroupBy())) {
			searchResult = search(searchQuery, rowMaper);
		} else {
			searchResult = searchGroup(searchQuery, rowMaper);
		}
		return searchResult;
	}

	/**
	 * 常规查询
	 * 
	 * @param searchQuery
	 * @param rowMaper
	 * @return
	 */
	private <T> SearchResult<T> search(SearchQuery searchQuery, RowMaper<T> rowMaper) {
		// A lost node is rethrown as IndexOperationException. Any other failure is logged and the
		// result built so far is returned.
		SearchResult<T> result = new SearchResult<T>();
		// Page start is derived from a 1-based page p and a 1-based start shift. For example, p=2,
		// offset=10 and start=1 gives 10, and start=3 would give 12.
		int startIndex = (searchQuery.getP() - 1) * searchQuery.getOffset()
				+ (searchQuery.getStart() - 1);
		int pageSize = searchQuery.getOffset();
		String from = StringUtil.removeWhitespace(searchQuery.getFrom());
		SearchRequestBuilder searchRequestBuilder = EsConnectionManager.getClient().prepareSearch(
				getIndices(searchQuery.getIndexAlias(), from));
		if (StringUtil.isNotEmpty(from)) {
			// 限定检索的type
			searchRequestBuilder.setTypes(StringUtil.split(from, ","));
		}
		// 设置搜索的类型（是聚类还是其他）
		List<AggField> aggFields = searchQuery.getAggFields();
		// With aggregations the response carries aggregation results instead of hits, so from and
		// size are forced to 0 below and no documents are returned.
		if (CollectionUtils.isNotEmpty(aggFields)) {
			for (AggField aggField : aggFields) {
				ESUtil.addAggs(aggField, searchRequestBuilder);
			}
			startIndex = 0;
			pageSize = 0;
		} else {
			// 设置查询返回字段
			String selects = searchQuery.getSelect();
			// A comma list such as "title, price" limits the returned source to those fields. "*"
			// returns the whole source, and an empty select returns no source at all.
			if (StringUtil.isNotEmpty(selects) && !StringUtil.equals(selects, "*")) {
				// 包含指定字段
				selects = StringUtil.removeWhitespace(selects);
				searchRequestBuilder.setFetchSource(StringUtil.split(selects, ","), null);
			} else if (StringUtil.equals(selects, "*")) {
				// 包含所有字段
				searchRequestBuilder.setFetchSource(true);
			} else {
				// 仅包含iid
				searchRequestBuilder.setFetchSource(false);
			}
		}
		// 设置搜索条件（创建query）
		searchRequestBuilder.setQuery(ESUtil.createQueryParser(searchQuery.getScoreQuery(),
				searchQuery.getWhere(), searchQuery.getScoreQueryBuilder(),
				searchQuery.getWhereQueryBuilder()));

		List<SortColumn> sortColumns = searchQuery.getOrderBy();
		if (CollectionUtils.isNotEmpty(sortColumns)) {
			for (SortColumn sortColumn : sortColumns) {
				// "_document_score_" is a reserved name that sorts by relevance score. Every other
				// name is trimmed and sorted as a field. Columns are applied in list order, so
				// earlier ones take priority, and isReverse picks descending.
				if (StringUtil.equals(sortColumn.getColumnName(), "_document_score_")) {
					searchRequestBuilder.addSort(SortBuilders.scoreSort().order(
							sortColumn.isReverse() ? SortOrder.DESC : SortOrder.ASC));
				} else {
					searchRequestBuilder.addSort(sortColumn.getColumnName().trim(),
							sortColumn.isReverse() ? SortOrder.DESC : SortOrder.ASC);
				}
			}
		}
		searchRequestBuilder.setFrom(startIndex);
		searchRequestBuilder.setSize(pageSize);
		try {
			LogWriter.debug(searchRequestBuilder);
			SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
			LogWriter.debug(searchResponse);
			result.setCostTime(searchResponse.getTook().duration());
			// In aggregation mode the whole aggregation tree is mapped into a single item (no
			// terms and no bucket), which is why both totals are fixed at 1.
			if (CollectionUtils.isNotEmpty(aggFields)) {
				result.setTotal(1L);
				result.setTotalAll(1L);
				T data = rowMaper.rowMapping(searchResponse.getAggregations(), null, null,
						aggFields);
				if (data != null) {
					result.addItem(data);
				}
			} else {
				// When there are no hits, the totals stay at SearchResult's defaults and no items
				// are added.
				long count = searchResponse.getHits().getTotalHits();
				if (count > 0) {
					result.setTotal(count);
					result.setTotalAll(count);
					SearchHit[] searchHits = searchResponse.getHits().getHits();
					for (SearchHit searchHit : searchHits) {
						// Rows for which the mapper returns null are skipped, so items can be
						// fewer than the hits on the page while total still reports every match.
						T data = rowMaper.rowMapping(searchHit);
						if (data != null) {
							result.addItem(data);
						}
					}
				}
			}
		} catch (NoNodeAvailableException nodeAvailableException) {
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (Exception e) {
			LogWriter.error("search error", e);
		}
		return result;
	}

	/**
	 * 分组查询
	 * 
	 * @param searchQuery
	 * @param rowMaper
	 * @return
	 */
	private <T> SearchResult<T> searchGroup(SearchQuery searchQuery, RowMaper<T> rowMaper) {
		SearchResult<T> result = new SearchResult<T>();
		// Page bounds in bucket positions: p=2, offset=10 and start=1 gives buckets 10 to 19,
		// since endIndex is 20 and is exclusive.
		int startIndex = (searchQuery.getP() - 1) * searchQuery.getOffset()
				+ (searchQuery.getStart() - 1);
		int endIndex = searchQuery.getP() * searchQuery.getOffset() + (searchQuery.getStart() - 1);
		String from = StringUtil.removeWhitespace(searchQuery.getFrom());
		SearchRequestBuilder searchRequestBuilder = EsConnectionManager.getClient().prepareSearch(
				getIndices(searchQuery.getIndexAlias(), from));
		if (StringUtil.isNotEmpty(from)) {
			// 限定检索的type
			searchRequestBuilder.setTypes(StringUtil.split(from, ","));
		}

		// 分组排序
		String group = searchQuery.getGroupBy();
		String groupByName = group + "_group_by_";
		// Requests the top endIndex buckets, which is enough to cover all earlier pages plus this
		// one, and the loop below slices out the page. Each bucket also gets the maximum _score of
		// its documents, and the "_document_score_" ordering relies on this.
		TermsAggregationBuilder groupBuilder = AggregationBuilders.terms(groupByName)
				.field(group)
				.size(endIndex)
				.subAggregation(
						AggregationBuilders.max(Constants.AGG_MAX_SCORE_NAME).script(new Script("_score")));
		
		// A top-level cardinality of the group field supplies the total number of groups;
		// Elasticsearch cardinality is an approximate count.
		searchRequestBuilder.addAggregation(AggregationBuilders.cardinality(Constants.AGG_GROUP_COUNT).field(group));
		List<AggField> aggFields = searchQuery.getAggFields();
		List<String> aliases = null;
		// Each aggregation is nested inside every group bucket, and its alias is recorded so that
		// sort columns can refer to it.
		if (CollectionUtils.isNotEmpty(aggFields)) {
			// 有聚类条件，一般不在分组时使用
			aliases = new ArrayList<String>(aggFields.size());
			for (AggField aggField : aggFields) {
				String alias = aggField.getAlias();
				aliases.add(alias);
				ESUtil.addAggs(aggField, groupBuilder);
			}
		} 
		// 设置搜索条件（创建query）
		searchRequestBuilder.setQuery(ESUtil.createQueryParser(searchQuery.getScoreQuery(),
				searchQuery.getWhere(), searchQuery.getScoreQueryBuilder(),
				searchQuery.getWhereQueryBuilder()));		
		
		List<SortColumn> sortColumns = searchQuery.getOrderBy();
		// "_group_term_" orders by group key, "_document_score_" by max_score, and other names only if
		// they match an aggregation alias; names that match nothing are dropped. BucketOrder takes an
		// ascending flag, hence the negation.
		if (CollectionUtils.isNotEmpty(sortColumns)) {
			List<BucketOrder> orders = new ArrayList<BucketOrder>(sortColumns.size());
			for (SortColumn sortColumn : sortColumns) {
				String name = sortColumn.getColumnName();
				if (StringUtil.equalsIgnoreCase(name, "_group_term_")) {
					orders.add(BucketOrder.key(!sortColumn.isReverse()));
				} else if (StringUtil.equalsIgnoreCase(name, "_document_score_")) {
					orders.add(BucketOrder.aggregation(Constants.AGG_MAX_SCORE_NAME, !sortColumn.isReverse()));
				} else {
					if (aliases != null && aliases.contains(name)) {
						orders.add(BucketOrder.aggregation(name, !sortColumn.isReverse()));
					}
				}
			}

			// If no sort name matched, the terms aggregation keeps its default bucket order.
			if (orders.size() > 0) {
				groupBuilder.order(BucketOrder.compound(orders));
			}
		}
		
		// 每组明细
		if (searchQuery.getGroupSize() > -1) {
			TopHitsAggregationBuilder topHitsBuilder = AggregationBuilders.topHits(
					Constants.AGG_TOPHITS_NAME).size(searchQuery.getGroupSize());
			// 设置查询返回字段
			String selects = searchQuery.getSelect();
			// Named fields filter the source, as in the plain search.
			if (StringUtil.isNotEmpty(selects) && !StringUtil.equals(selects, "*")) {
				// 包含指定字段
				selects = StringUtil.removeWhitespace(selects);
				topHitsBuilder.fetchSource(StringUtil.split(selects, ","), null);
			} else if (StringUtil.equals(selects, "*")) {
				topHitsBuilder.fetchSource(true);
			} else {
				// 仅显示iid
				topHitsBuilder.fetchSource(false);
			}
			// groupOrderBy sorts hits within each bucket, using the same rules as the plain
			// search: the reserved "_document_score_" name sorts by score, and other names are
			// trimmed.
			List<SortColumn> groupSortColumns = searchQuery.getGroupOrderBy();
			if (CollectionUtils.isNotEmpty(groupSortColumns)) {
				for (SortColumn sortColumn : groupSortColumns) {
					if (StringUtil.equals(sortColumn.getColumnName(), "_document_score_")) {
						topHitsBuilder.sort(SortBuilders.scoreSort().order(
								sortColumn.isReverse() ? SortOrder.DESC : SortOrder.ASC));
					} else {
						topHitsBuilder.sort(sortColumn.getColumnName().trim(),
								sortColumn.isReverse() ? SortOrder.DESC : SortOrder.ASC);
					}
				}
			}
			groupBuilder.subAggregation(topHitsBuilder);
		}
		// The top-level search returns no documents; all data comes from the two aggregations.
		searchRequestBuilder.setFetchSource(false);
		searchRequestBuilder.addAggregation(groupBuilder);
		searchRequestBuilder.setFrom(0);
		searchRequestBuilder.setSize(0);
		try {
			LogWriter.debug(searchRequestBuilder);
			SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
			LogWriter.debug(searchResponse);
			// totalAll counts matching documents while total counts groups, and cost time is
			// recorded only when something matched.
			long count = searchResponse.getHits().getTotalHits();
			if (count > 0) {
				result.setTotalAll(count);
				InternalCardinality groupCountCardinality = searchResponse.getAggregations().get(Constants.AGG_GROUP_COUNT);
				result.setTotal(groupCountCardinality.getValue());
				result.setCostTime(searchResponse.getTook().duration());
				InternalTerms terms = searchResponse.getAggregations().get(groupByName);
				// Only the buckets of the requested page become items.
				List<Terms.Bucket> buckets = terms.getBuckets();
				// Stops at the bucket count as well, so a short last page yields fewer items. For
				// example, 13 buckets on page 2 of size 10 yields buckets 10 to 12.
				for (int i = startIndex; i < endIndex && i < buckets.size(); i++) {
					// The mapper receives the full aggregation tree, the terms aggregation and the
					// current bucket, so it can read both nested aggregations and top hits.
					T data = rowMaper.rowMapping(searchResponse.getAggregations(), terms, buckets.get(i), aggFields);
					if (data != null) {
						result.addItem(data);
					}
				}
			}
		} catch (NoNodeAvailableException nodeAvailableException) {
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (Exception e) {
			LogWriter.error("searchGroup error", e);
		}
		return result;
	}

	/**
	 * Returns only the match count; size 0 sends no documents. A lost node is rethrown as
	 * IndexOperationException; any other failure returns 0.
	 */
	public long getCount(SearchRequest searchRequest) {
		SearchQuery searchQuery = searchRequest.getSearchQuery();
		String from = StringUtil.removeWhitespace(searchQuery.getFrom());
		SearchRequestBuilder searchRequestBuilder = EsConnectionManager.getClient().prepareSearch(
				getIndices(searchQuery.getIndexAlias(), from));
		if (StringUtil.isNotEmpty(from)) {
			// 限定检索的type
			searchRequestBuilder.setTypes(StringUtil.split(from, ","));
		}
		// Same index, type and query construction as search, but without sorts, selects or
		// aggregations.
		searchRequestBuilder.setQuery(ESUtil.createQueryParser(searchQuery.getScoreQuery(),
				searchQuery.getWhere(), searchQuery.getScoreQueryBuilder(),
				searchQuery.getWhereQueryBuilder()));
		searchRequestBuilder.setFetchSource(false);
		searchRequestBuilder.setFrom(0);
		searchRequestBuilder.setSize(0);
		long count = 0;
		try {
			LogWriter.debug(searchRequestBuilder);
			SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
			LogWriter.debug(searchResponse);
			count = searchResponse.getHits().getTotalHits();
		} catch (NoNodeAvailableException nodeAvailableException) {
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (Exception e) {
			LogWriter.error("getCount error", e);
		}
		return count;
	}

	/**
	 * Counts documents per value of groupBy, orders the values by count from highest to lowest and
	 * returns one page of them as an insertion-ordered map.
	 */
	public Map<String, Long> getGroupCount(SearchRequest searchRequest) {
		SearchQuery searchQuery = searchRequest.getSearchQuery();
		String from = StringUtil.removeWhitespace(searchQuery.getFrom());
		SearchRequestBuilder searchRequestBuilder = EsConnectionManager.getClient().prepareSearch(
				getIndices(searchQuery.getIndexAlias(), from));
		if (StringUtil.isNotEmpty(from)) {
			// 限定检索的type
			searchRequestBuilder.setTypes(StringUtil.split(from, ","));
		}
		String group = searchQuery.getGroupBy();
		// The aggregation is named after the field itself and asks for every bucket, so that
		// sorting and paging can be done locally.
		searchRequestBuilder.addAggregation(AggregationBuilders.terms(group).field(group)
				.size(Integer.MAX_VALUE));
		searchRequestBuilder.setQuery(ESUtil.createQueryParser(searchQuery.getScoreQuery(),
				searchQuery.getWhere(), searchQuery.getScoreQueryBuilder(),
				searchQuery.getWhereQueryBuilder()));
		searchRequestBuilder.setFetchSource(false);
		searchRequestBuilder.setFrom(0);
		searchRequestBuilder.setSize(0);
		Map<String, Long> map = new LinkedHashMap<String, Long>();
		try {
			int startIndex = (searchQuery.getP() - 1) * searchQuery.getOffset()
					+ (searchQuery.getStart() - 1);
			int endIndex = searchQuery.getP() * searchQuery.getOffset()
					+ (searchQuery.getStart() - 1);
			LogWriter.debug(searchRequestBuilder);
			SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
			Aggregation aggregation = searchResponse.getAggregations().get(group);
			List<Terms.Bucket> buckets = ((InternalTerms) aggregation).getBuckets();
			for (Terms.Bucket bucket : buckets) {
				map.put(bucket.getKey().toString(), bucket.getDocCount());
			}
			// 分页处理
			List<Map.Entry<String, Long>> items = new ArrayList<Map.Entry<String, Long>>(
					map.entrySet());
			// Sorts by document count, highest first; Collections.sort is stable, so ties keep the
			// order the buckets arrived in.
			Collections.sort(items, new Comparator<Map.Entry<String, Long>>() {
				public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
					return (o2.getValue()).compareTo(o1.getValue());
				}
			});
			// The map is cleared and refilled with only the page, and LinkedHashMap keeps the
			// sorted order.
			map.clear();
			// Only endIndex is clamped. For example, 25 buckets with p=3 and offset=10 gives 20 to
			// 25, the last five values. A start beyond the last bucket makes subList throw, the
			// catch below logs it, and the cleared map comes back empty.
			if (items.size() < endIndex) {
				endIndex = items.size();
			}
			items = items.subList(startIndex, endIndex);
			for (Map.Entry<String, Long> entry : items) {
				map.put(entry.getKey(), entry.getValue());
			}
			return map;
		} catch (NoNodeAvailableException nodeAvailableException) {
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (Exception e) {
			LogWriter.error("getGroupCount error", e);
		}
		return map;
	}
	
	/**
	 * Maps each group value to one source field from one hit in that group; select is read as a
	 * single field name.
	 */
	public Map<String,String> getGroup(SearchRequest searchRequest){
		SearchQuery searchQuery = searchRequest.getSearchQuery();
		String from = StringUtil.removeWhitespace(searchQuery.getFrom());
		SearchRequestBuilder searchRequestBuilder = EsConnectionManager.getClient().prepareSearch(
                getIndices(searchQuery.getIndexAlias(), from));
        if (StringUtil.isNotEmpty(from)) {
            // 限定检索的type
            searchRequestBuilder.setTypes(StringUtil.split(from, ","));
        }
        String group = searchQuery.getGroupBy();
        String resultField = searchQuery.getSelect();
        searchRequestBuilder.addAggregation(AggregationBuilders.terms(group).field(group)
                .size(Integer.MAX_VALUE).subAggregation(AggregationBuilders.topHits("select").fetchSource(resultField, null).size(1)));
        searchRequestBuilder.setQuery(ESUtil.createQueryParser(searchQuery.getScoreQuery(),
        		searchQuery.getWhere(), searchQuery.getScoreQueryBuilder(),
        		searchQuery.getWhereQueryBuilder()));
        searchRequestBuilder.setFetchSource(false);
        searchRequestBuilder.setFrom(0);
        searchRequestBuilder.setSize(0);
        Map<String, String> map = new LinkedHashMap<String, String>();
        try {
            LogWriter.debug(searchRequestBuilder);
            SearchResponse searchResponse = searchRequestBuilder.execute().actionGet();
            LogWriter.debug(searchResponse);
            Aggregation aggregation = searchResponse.getAggregations().get(group);
            List<Terms.Bucket> buckets = ((InternalTerms) aggregation).getBuckets();
            String value;
            for (Terms.Bucket bucket : buckets) {
        		String key = bucket.getKey().toString();
            	InternalTopHits internalTopHits = bucket.getAggregations().get("select");
            	SearchHit[] searchHits = internalTopHits.getHits().getHits();
            	// Reset for each bucket so no value carries over from the previous group; with
            	// size 1 the inner loop runs at most once.
            	value = null;
            	for (SearchHit searchHit : searchHits) {
            		value = StringUtil.getString(searchHit.getSourceAsMap().get(resultField));
            	}
            	map.put(key, value);
            }
            return map;
        } catch (NoNodeAvailableException nodeAvailableException) {
            LogWriter.error("es maybe closed");
            throw new IndexOperationException("es 可能已经关闭");
        } catch (Exception e) {
            LogWriter.error("getGroupCount error", e);
        }
        return map;
	}

}
