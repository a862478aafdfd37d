/*
 * Runs index-level admin operations on Elasticsearch through the shared TransportClient from
 * EsConnectionManager. These are creating an index with custom analyzers, checking that one
 * exists, deleting one, and copying documents between indices by reindex. Each getInstance call
 * builds a new service that takes the client once, at construction. So the connection must be set
 * up before any instance is made. exist, existOrCreate and remove throw IndexOperationException
 * when no node is available, and log other errors and return false. Errors from createIndex and
 * from the reindex call itself reach the caller.
 */
package com.eldero.searchcore.service;

import com.eldero.common.util.JsonUtil;
import com.eldero.common.util.StringUtil;
import com.eldero.common.util.log.LogWriter;
import com.eldero.searchcore.bean.Constants;
import com.eldero.searchcore.entity.IndexTable;
import com.eldero.searchcore.exception.IndexOperationException;
import com.eldero.searchcore.support.es.EsConnectionManager;

import java.util.HashMap;
import java.util.Map;

import org.elasticsearch.action.admin.indices.alias.Alias;
import org.elasticsearch.action.admin.indices.create.CreateIndexRequest;
import org.elasticsearch.action.admin.indices.create.CreateIndexResponse;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.action.support.master.AcknowledgedResponse;
import org.elasticsearch.action.admin.indices.exists.indices.IndicesExistsResponse;
import org.elasticsearch.client.Requests;
import org.elasticsearch.client.transport.NoNodeAvailableException;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.QueryStringQueryBuilder;
import org.elasticsearch.index.reindex.BulkByScrollResponse;
import org.elasticsearch.index.reindex.ReindexAction;
import org.elasticsearch.index.reindex.ReindexRequestBuilder;

/**
 * EsDb操作类
 * @ClassName EsDbService 
 */
public class EsDbService{
	/**
	 * Captured once in the constructor, so every call on this instance uses the client
	 * EsConnectionManager held at that moment.
	 */
	private TransportClient client;

	private EsDbService(){
		this.client = EsConnectionManager.getClient();
	}

	public static EsDbService getInstance() {
		return new EsDbService();
	}

	/**
	 * 创建索引
	 *
	 * @param indexTable indexTable
	 * @return 是否执行成功 true:创建成功,false:创建失败
	 */
	public boolean createIndex(IndexTable indexTable) {
		boolean success = false;
		// The index is created under tableName, while existOrCreate checks existence by dbName.
		CreateIndexRequest createIndexRequest = Requests.createIndexRequest(indexTable.getTableName());

		if (StringUtil.isNotEmpty(indexTable.getAlias())) {
			createIndexRequest.alias(new Alias(indexTable.getAlias()));
		}

		// Only non-null counts are sent. For example, shards 3 and replicas null give settings
		// holding number_of_shards 3 and the analysis block.
		Map<String, Object> params = new HashMap<>(1);
		if (indexTable.getShards() != null) {
			params.put("number_of_shards", indexTable.getShards());
		}
		if (indexTable.getReplicas() != null) {
			params.put("number_of_replicas", indexTable.getReplicas());
		}
		// The custom analyzers are added to every index this method creates.
		params.put("analysis", createAnalysis());
		if (params.size() > 0) {
			//设置数据库信息
			createIndexRequest.settings(JsonUtil.objectToString(params), XContentType.JSON);
		}
		LogWriter.debug(createIndexRequest);
		// actionGet blocks until the cluster answers. Exceptions from here are not caught in this
		// method.
		CreateIndexResponse createIndexResponse = client.admin().indices().create(createIndexRequest).actionGet();
		LogWriter.debug(createIndexResponse);
		// false is returned when the master does not acknowledge the creation.
		if (createIndexResponse.isAcknowledged()) {
			success = true;
		}
		return success;
	}

	/**
	 * 定制分析器
	 */
	private Map<String, Object> createAnalysis() {
		// Builds the map {analyzer: {SPLIT_ANALYZER_NAME: pattern analyzer, CHAR_ANALYZER_NAME:
		// standard analyzer}}, which becomes the analysis section of the index settings.
		Map<String,Object> analysisConfig = new HashMap<>(1);
		Map<String,Object> analyzerConfig = new HashMap<>(2);

		//自定义一个分词器 用于 字段的内容包含","的搜索
		Map<String,Object> splitAnalyzer = new HashMap<>(2);
		splitAnalyzer.put("type", "pattern");
		// The regex splits on comma, whitespace, pipe, the ideographic enumeration comma and the
		// full-width comma. For example, "a,b c|d" becomes the tokens a, b, c and d.
		splitAnalyzer.put("pattern", "\\,|\\s|\\||、|，");

		//自定义一个单字分词器
		Map<String,Object> charAnalyzer = new HashMap<>(2);
		charAnalyzer.put("type", "standard");
		// The standard analyzer splits any token longer than max_token_length, so with 1 the text
		// "abc" is indexed as a, b and c. This lets a search match single characters.
		charAnalyzer.put("max_token_length", 1);
		//splitAnalyzer和charAnalyzer都是自定义的名称
		analyzerConfig.put(Constants.SPLIT_ANALYZER_NAME, splitAnalyzer);
		analyzerConfig.put(Constants.CHAR_ANALYZER_NAME, charAnalyzer);

		analysisConfig.put("analyzer", analyzerConfig);
		return analysisConfig;
	}

	/**
	 * 判断是否存在,不存在则创建索引
	 * @param indexTable indexTable
	 * @return 是否执行成功 true:索引存在或创建成功,false:创建失败
	 */
	public boolean existOrCreate(IndexTable indexTable) {
		// Exceptions from createIndex are caught here, logged and returned as false. Only an
		// unreachable node propagates, as IndexOperationException.
		boolean exist = false;
		try {
			if(!exist(indexTable.getDbName())) {
				exist = createIndex(indexTable);
			}else {
				exist = true;
			}
		} catch (NoNodeAvailableException nodeAvailableException) {
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (Exception e) {
			LogWriter.error("existOrCreate error", e);
		}
		return exist;
	}

	/**
	 * 判断索引库表是否存在
	 * @param dbName dbName
	 * @return Boolean
	 */
	public boolean exist(String dbName) {
		// false can mean either that the index is absent or that the check failed with an error
		// that was only logged.
		boolean exist = false;
		try {
			IndicesExistsResponse indicesExistsResponse = client.admin().indices().exists(Requests.indicesExistsRequest(dbName)).actionGet();
			LogWriter.debug(indicesExistsResponse);
			exist = indicesExistsResponse.isExists();
		} catch (NoNodeAvailableException nodeAvailableException) {
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (Exception e) {
			LogWriter.error("exist error", e);
		}
		return exist;
	}

	/**
	 * 删除数据集表
	 * @param dbName dbName
	 * @return Boolean
	 */
	public boolean remove(String dbName){
		boolean success = false;
		try {
			// An index that is already absent counts as removed, so calling this again still
			// returns true.
			if (exist(dbName)) {
				DeleteIndexRequest deleteIndexRequest = Requests.deleteIndexRequest(dbName);
				AcknowledgedResponse response = client.admin().indices().delete(deleteIndexRequest).actionGet();
				success = response.isAcknowledged();
			}else {
				success = true;
			}
		} catch (NoNodeAvailableException nodeAvailableException){
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (Exception e){
			LogWriter.error("remove error", e);
		}
		return success;
	}


	/**
	 * 数据迁移
	 * @param sTableName sTableName
	 * @param dTableName dTableName
	 * @param queryStr queryStr
	 * @return boolean
	 */
	public boolean reIndex(String sTableName, String dTableName, String queryStr) {
		// Both indices must exist beforehand. Otherwise it logs and returns false without sending
		// any reindex request.
		boolean success = false;
		if(!exist(sTableName)) {
			LogWriter.error(sTableName + " is not exist reIndex failed");
			return success;
		}
		if(!exist(dTableName)) {
			LogWriter.error(dTableName + " is not exist reIndex failed");
			return success;
		}
		// The destination name is passed as both the index and the document type.
		ReindexRequestBuilder reindexRequestBuilder = ReindexAction.INSTANCE.newRequestBuilder(client).source(sTableName).destination(dTableName, dTableName);
		if (StringUtil.isNotEmpty(queryStr)) {
			QueryStringQueryBuilder queryStringQueryBuilder = QueryBuilders.queryStringQuery(queryStr);
			// With AND as the default operator, every bare term must match. For example, "a b"
			// copies only documents that match both a and b.
			queryStringQueryBuilder.defaultOperator(Operator.AND);
			reindexRequestBuilder.filter(queryStringQueryBuilder);
		}
		// Blocks until the whole reindex finishes. Exceptions thrown here are not caught in this
		// method.
		BulkByScrollResponse rsp = reindexRequestBuilder.get();
		LogWriter.debug(rsp);
		// Documents that failed to copy, or failed searches of the source, give false.
		success = rsp.getBulkFailures().isEmpty() && rsp.getSearchFailures().isEmpty();
		if (!success) {
			LogWriter.error("reIndex failed:" + rsp.getBulkFailures() + rsp.getSearchFailures());
		}
		return success;
	}




}
