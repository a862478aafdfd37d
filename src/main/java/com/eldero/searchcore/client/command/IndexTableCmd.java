/*
 * Adapts table and alias operations to the ES table and view services, which are obtained once at
 * construction. The boolean outcome of add, remove, reIndex and the alias calls is wrapped in a
 * CmdResponse. exist and existOrCreate return the service's result directly. Table creation sends
 * the table together with its own column list.
 */
package com.eldero.searchcore.client.command;

import com.eldero.searchcore.entity.IndexTable;
import com.eldero.searchcore.service.EsTableService;
import com.eldero.searchcore.service.EsViewService;

public class IndexTableCmd implements IIndexCmd<IndexTable> {
	private EsTableService tableService;
	private EsViewService esViewService;

	/**
	 * 实例化 IndexTableCmd.
	 *
	 */
	IndexTableCmd() {
		tableService = EsTableService.getInstance();
		esViewService = EsViewService.getInstance();
	}

	@Override
	public CmdResponse add(IndexTable indexTable) {

		boolean success = tableService.add(indexTable, indexTable.getColumns());

		CmdResponse cmdResponse = new CmdResponse();
		cmdResponse.setSuccess(success);

		return cmdResponse;
	}

	@Override
	public CmdResponse remove(String tableName) {
		boolean success = tableService.remove(tableName);

		CmdResponse cmdResponse = new CmdResponse();
		cmdResponse.setSuccess(success);

		return cmdResponse;
	}

	@Override
	public boolean exist(String name) {
		return this.tableService.exist(name);
	}

	public boolean existOrCreate(String tableName) {
		return this.tableService.existOrCreate(tableName);
	}

	/**
	 * Copying from the source table to the destination table is left entirely to the service;
	 * success reflects only the flag it returns.
	 */
	public CmdResponse reIndex(String sTableName, String dTableName) {
		boolean success = tableService.reIndex(sTableName, dTableName);

		CmdResponse cmdResponse = new CmdResponse();
		cmdResponse.setSuccess(success);

		return cmdResponse;
	}

	/**
	 * tables is varargs, so a call with no table names passes an empty array to the service.
	 */
	public CmdResponse addAlias(String alias, String... tables) {
		boolean success = esViewService.add(alias,tables);

		CmdResponse cmdResponse = new CmdResponse();
		cmdResponse.setSuccess(success);

		return cmdResponse;
	}

	public CmdResponse removeAlias(String alias, String... tables) {
		boolean success = esViewService.remove(alias,tables);

		CmdResponse cmdResponse = new CmdResponse();
		cmdResponse.setSuccess(success);

		return cmdResponse;
	}
}
