/*
 * Adds or removes one Elasticsearch alias over one or more indices, using a single alias-actions
 * request on the shared TransportClient. It returns whether the cluster acknowledged the request.
 * Neither method catches exceptions, so connection or request errors reach the caller.
 */
package com.eldero.searchcore.service;

import com.eldero.searchcore.support.es.EsConnectionManager;

import org.elasticsearch.action.admin.indices.alias.IndicesAliasesRequest;
import org.elasticsearch.action.support.master.AcknowledgedResponse;
import org.elasticsearch.client.Requests;
import org.elasticsearch.client.transport.TransportClient;

/**
 * 视图(别名)操作类
 * @ClassName EsViewService 
 */
public class EsViewService{
	private TransportClient client;
	private EsViewService() {
		this.client = EsConnectionManager.getClient();
	}

	public static EsViewService getInstance() {
		return new EsViewService();
	}

	/** 
	 * 添加视图
	 * @param alias alias
	 * @param dbName dbName
	 * @return boolean
	 */
	public boolean add(String alias, String... dbName) {
		// Every index named in dbName gets the alias in one action. For example, add("v", "a",
		// "b") makes v resolve to both a and b.
		boolean success = false;
		IndicesAliasesRequest aliasesRequest = Requests.indexAliasesRequest();
		aliasesRequest.addAliasAction(IndicesAliasesRequest.AliasActions.add().alias(alias).indices(dbName));
		AcknowledgedResponse indicesAliasesResponse = client.admin().indices().aliases(aliasesRequest).actionGet();
		if (indicesAliasesResponse.isAcknowledged()) {
			success = true;
		}
		return success;
	}

	/**
	 * 移除视图
	 * @param alias alias
	 * @param dbName dbName
	 * @return boolean
	 */
	public boolean remove(String alias, String... dbName) {
		// Takes the alias off only the listed indices. Other indices that carry it keep it.
		boolean success = false;
		IndicesAliasesRequest aliasesRequest = Requests.indexAliasesRequest();
		aliasesRequest.addAliasAction(IndicesAliasesRequest.AliasActions.remove().alias(alias).indices(dbName));
		AcknowledgedResponse indicesAliasesResponse = client.admin().indices().aliases(aliasesRequest).actionGet();
		if (indicesAliasesResponse.isAcknowledged()) {
			success = true;
		}
		return success;
	}
}
