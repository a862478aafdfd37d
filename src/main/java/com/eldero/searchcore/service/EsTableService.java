/*
 * Manages indices and their mappings. It delegates index work to an EsDbService built alongside it
 * and sends its own put-mapping and get-mapping requests on the same shared TransportClient. add
 * first makes sure the index exists, creating it if needed, and only then puts a mapping generated
 * from the columns under a type named after the table. The reIndex overloads reduce QueryParams to
 * a query string, and a null query copies every document. getFields reads a mapping back, looked
 * up by index and then by type, both named by the table.
 */
package com.eldero.searchcore.service;

import com.eldero.common.util.log.LogWriter;
import com.eldero.searchcore.client.query.QueryParams;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexTable;
import com.eldero.searchcore.exception.IndexOperationException;
import com.eldero.searchcore.support.es.EsConnectionManager;
import com.eldero.searchcore.support.es.EsMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.elasticsearch.action.admin.indices.mapping.get.GetMappingsRequest;
import org.elasticsearch.action.admin.indices.mapping.get.GetMappingsResponse;
import org.elasticsearch.action.admin.indices.mapping.put.PutMappingRequest;
import org.elasticsearch.action.support.master.AcknowledgedResponse;
import org.elasticsearch.client.Requests;
import org.elasticsearch.client.transport.NoNodeAvailableException;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.cluster.metadata.MappingMetaData;
import org.elasticsearch.common.collect.ImmutableOpenMap;
import org.elasticsearch.common.xcontent.XContentType;

/**
 * 索引管理器
 * @ClassName EsTableService 
 */
public class EsTableService{

	/**
	 * Taken from EsConnectionManager once, when the instance is built.
	 */
	private TransportClient client;
	/**
	 * A fresh EsDbService per EsTableService, used for existence checks, creation, removal and
	 * reindex.
	 */
	private EsDbService esDbService;

	private EsTableService() {
		this.client = EsConnectionManager.getClient();
		this.esDbService = EsDbService.getInstance();
	}

	public static EsTableService getInstance() {
		return new EsTableService();
	}

	/**
	 * 添加映射和索引表
	 * @param indexTable indexTable
	 * @param indexColumns indexColumns
	 * @return 是否执行成功
	 */
	public boolean add(IndexTable indexTable, List<IndexColumn> indexColumns) {
		// Returns false if the index can't be created or the mapping isn't acknowledged. Errors
		// other than an unreachable node are logged, not thrown.
		boolean success = false;
		try {
			if (esDbService.existOrCreate(indexTable)) {
				String json = EsMapping.getMappingJson(indexColumns);
				// The mapping goes on index dbName with type tableName. With IndexTable's
				// constructors these are the same name.
				PutMappingRequest putMappingRequest = Requests.putMappingRequest(indexTable.getDbName()).type(indexTable.getTableName()).source(json, XContentType.JSON);
				AcknowledgedResponse response = client.admin().indices().putMapping(putMappingRequest).actionGet();
				LogWriter.debug(response);
				success = response.isAcknowledged();
			}else {
				LogWriter.error("create es table failed");
			}
		} catch (NoNodeAvailableException nodeAvailableException) {
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (Exception e) {
			LogWriter.error("add error", e);
		}
		return success;
	}

	/**
	 * Wraps one column in a list and a new IndexTable with no shard, replica or alias settings. An
	 * index created this way gets the cluster defaults plus the custom analyzers.
	 */
	public boolean add(String dbName, String tableName, IndexColumn indexColumn){
		List<IndexColumn> indexColumns = new ArrayList<>();
		indexColumns.add(indexColumn);
		IndexTable indexTable = new IndexTable(tableName);
		return add(indexTable, indexColumns);
	}

	public boolean remove(String tableName){
		return esDbService.remove(tableName);
	}

	/**
	 * 检测索引库中的索引是否存在[也可用于判断es中是否存在同名索引库
	 * @param tableName tableName
	 * @return 是否存在
	 */
	public boolean exist(String tableName) {
		return esDbService.exist(tableName);
	}

	/**
	 * 索引库里存在相同名称的索引库，否则创建索引
	 * @param tableName tableName
	 * @return 返回true或者创建成功
	 */
	public boolean existOrCreate(String tableName) {
		// A bare IndexTable, so an index created here has default shard and replica counts and no
		// alias.
		IndexTable indexTable = new IndexTable(tableName);
		return esDbService.existOrCreate(indexTable);
	}

	/**
	 * 不带查询条件的reIndex
	 * @param sTableName sTableName
	 * @param dTableName dTableName
	 * @return boolean
	 */
	public boolean reIndex(String sTableName, String dTableName) {
		return reIndex(sTableName, dTableName, null);
	}

	/**
	 * 数据迁移
	 * @param sTableName sTableName
	 * @param dTableName dTableName
	 * @param queryParams queryParams
	 * @return boolean
	 */
	public boolean reIndex(String sTableName, String dTableName, QueryParams queryParams) {
		// A null QueryParams leaves query null, which EsDbService.reIndex treats as no filter.
		String query = null;
		if (queryParams != null) {
			query = queryParams.getQueryStr();
		}
		return esDbService.reIndex(sTableName, dTableName, query);
	}

	/** 
	 * 获取索引结构
	 * @param tableName tableName
	 * @return MappingMetaData MappingMetaData
	 */  
	public MappingMetaData getFields(String tableName) {
		// Returns null when the index or the type has no entry, or when the request fails with
		// ExecutionException.
		MappingMetaData mappingMetaData = null;
		GetMappingsRequest getMappingsRequest = new GetMappingsRequest();
		getMappingsRequest.indices(tableName);
		getMappingsRequest.types(tableName);
		try {
			LogWriter.debug(getMappingsRequest);
			// get blocks for the response. An interrupted wait is rethrown as
			// IndexOperationException, while execution failures are only logged.
			GetMappingsResponse mappingsResponse = client.admin().indices().getMappings(getMappingsRequest).get();
			ImmutableOpenMap<String, ImmutableOpenMap<String, MappingMetaData>> mappings = mappingsResponse.getMappings();
			if (mappings != null) {
				ImmutableOpenMap<String, MappingMetaData> map = mappings.get(tableName);
				if (map != null) {
					mappingMetaData = map.get(tableName);
				}
			}
		} catch (InterruptedException e) {
			LogWriter.error("es maybe closed");
			throw new IndexOperationException("es 可能已经关闭");
		} catch (ExecutionException e) {
			LogWriter.error("getFields error", e);
		}
		return mappingMetaData;
	}
	
	

}
