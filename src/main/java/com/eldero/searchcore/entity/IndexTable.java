/*
 * Describes one Elasticsearch index to be created: its name, optional shard and replica counts, an
 * optional alias and its columns. Both constructors copy the table name into dbName, and dbName
 * has no setter, so the two names always match. EsDbService.existOrCreate checks for the index by
 * dbName, while createIndex creates it under tableName.
 */
package com.eldero.searchcore.entity;

import java.util.ArrayList;
import java.util.List;

import net.sf.oval.constraint.NotBlank;
import net.sf.oval.constraint.NotNull;

/**
 * 索引库实体
 */
public class IndexTable{
	/**
	 * Always equal to tableName, because only the constructors assign it.
	 */
	@NotNull(message="索引库名称不能为空")
	@NotBlank(message="索引库名称不能为空")
	private String dbName;
	@NotNull(message="索引表名称不能为空")
	@NotBlank(message="索引表名称不能为空")
	private String tableName;
	/**
	 * Null means the count is left out of the create-index settings, so the cluster's default
	 * applies.
	 */
	private Integer shards = null;
	private Integer replicas = null;
	private String alias;
	/**
	 * Stays null until addColumn or setColumns is called.
	 */
	private List<IndexColumn> columns = null;
	private IndexColumn pkColumn = null;

	public IndexTable(String tableName) {
		this.tableName=tableName;
		this.dbName = tableName;
	}

	public IndexTable(String tableName,Integer shards,Integer replicas) {
		this.tableName = tableName;
		this.shards = shards;
		this.replicas = replicas;
		this.dbName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public List<IndexColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<IndexColumn> columns) {
		this.columns = columns;
	}

	/**
	 * A null column is ignored, and the list is only created when the first column arrives.
	 */
	public void addColumn(IndexColumn indexColumn) {
		if (indexColumn != null) {
			if (this.columns == null) {
				this.columns = new ArrayList<>();
			}

			this.columns.add(indexColumn);
		}
	}

	public IndexColumn getPkColumn() {
		return pkColumn;
	}

	public void setPkColumn(IndexColumn pkColumn) {
		this.pkColumn = pkColumn;
	}

	public String getDbName() {
		return dbName;
	}

	public Integer getShards() {
		return shards;
	}

	public void setShards(Integer shards) {
		this.shards = shards;
	}

	public Integer getReplicas() {
		return replicas;
	}

	public void setReplicas(Integer replicas) {
		this.replicas = replicas;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
