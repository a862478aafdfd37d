/*
 * Writes to Elasticsearch through the shared transport client: single and bulk indexing, partial
 * update, delete by id and delete by query. Each document goes to an index and a type that are
 * both named after the table, using the primary key value as document id. Every call blocks until
 * the cluster answers, and the response is only logged, so each method returns true once the call
 * completes. No exception is caught here, so client errors reach the caller.
 */
package com.eldero.searchcore.support;

import com.eldero.common.util.log.LogWriter;
import com.eldero.searchcore.client.query.DeleteQuery;
import com.eldero.searchcore.client.query.InsertQuery;
import com.eldero.searchcore.client.query.UpdateQuery;
import com.eldero.searchcore.support.es.EsConnectionManager;

import java.util.List;

import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.delete.DeleteRequestBuilder;
import org.elasticsearch.action.delete.DeleteResponse;
import org.elasticsearch.action.index.IndexRequestBuilder;
import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.update.UpdateRequestBuilder;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.QueryStringQueryBuilder;
import org.elasticsearch.index.reindex.BulkByScrollResponse;
import org.elasticsearch.index.reindex.DeleteByQueryAction;
import org.elasticsearch.index.reindex.DeleteByQueryRequestBuilder;

public class EsIndexWriter {

	public static boolean add(InsertQuery insertQuery) {
		IndexRequestBuilder indexRequestBuilder = EsConnectionManager.getClient()
			.prepareIndex(insertQuery.getTableName(), insertQuery.getTableName(), insertQuery.getPkValue());
		// The document JSON is produced by the query object for the given table; indexing an
		// existing id replaces that whole document.
		indexRequestBuilder.setSource(insertQuery.getJsonDocument(insertQuery.getTableName()), XContentType.JSON);
		IndexResponse indexResponse = indexRequestBuilder.execute().actionGet();
		LogWriter.debug(indexResponse);
		return true;
	}
	
	/**
	 * All inserts go in one bulk request. Per-item failures are only in the BulkResponse, which is
	 * just logged here. An empty list sends nothing.
	 */
	public static boolean add(List<InsertQuery> insertQueries) {
		if (insertQueries.isEmpty()) {
			return true;
		}
		TransportClient transportClient = EsConnectionManager.getClient();
		BulkRequestBuilder bulkRequest = transportClient.prepareBulk();
		for (InsertQuery insertQuery : insertQueries) {
			bulkRequest.add(transportClient.prepareIndex(insertQuery.getTableName(), insertQuery.getTableName(), insertQuery.getPkValue())
				.setSource(insertQuery.getJsonDocument(insertQuery.getTableName()), XContentType.JSON));
		}
		BulkResponse bulkResponse = bulkRequest.get();
		LogWriter.debug(bulkResponse);
		return true;
	}

	public static boolean update(UpdateQuery updateQuery) {
		UpdateRequestBuilder updateRequestBuilder=EsConnectionManager.getClient()
				.prepareUpdate(updateQuery.getTableName(), updateQuery.getTableName(), updateQuery.getPkValue());
		// setDoc merges the given fields into the stored document instead of replacing it, so
		// fields that are not included keep their values.
		updateRequestBuilder.setDoc(updateQuery.getJsonDocument(updateQuery.getTableName()), XContentType.JSON);
		UpdateResponse updateResponse = updateRequestBuilder.execute().actionGet();
		LogWriter.debug(updateResponse);
		return true;
	}
	
	/**
	 * @param tableName
	 * @param iid
	 * @return
	 */
	public static boolean removeByIid(String tableName, String iid) {
		DeleteRequestBuilder deleteRequestBuilder = EsConnectionManager.getClient()
				.prepareDelete(tableName, tableName, iid);
		// The response is only logged, so deleting an id that does not exist still returns true.
		DeleteResponse deleteResponse = deleteRequestBuilder.execute().actionGet();
		LogWriter.debug(deleteResponse);
		return true;
	}
	
	/**
	 * 按查询条件删除
	 * @param query
	 * @return
	 */
	public static boolean remove(DeleteQuery query) {
		DeleteByQueryRequestBuilder deleteByQueryRequestBuilder = DeleteByQueryAction.INSTANCE.newRequestBuilder(EsConnectionManager.getClient());
		QueryStringQueryBuilder queryStringQueryBuilder = QueryBuilders.queryStringQuery(query.getQueryString());
		// With AND as the default operator, a query string such as "a b" deletes only documents
		// that match both terms.
		queryStringQueryBuilder.defaultOperator(Operator.AND);
		deleteByQueryRequestBuilder.filter(queryStringQueryBuilder);
		// Limits the delete to the index named after the table; the number of deleted documents
		// appears only in the logged response.
		deleteByQueryRequestBuilder.source(query.getTableName());
		BulkByScrollResponse bulkByScrollResponse = deleteByQueryRequestBuilder.get();
		LogWriter.debug(bulkByScrollResponse);
		return true;
	}

}
