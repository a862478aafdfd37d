/*
 * Describes one column of an index table: its name, its type both as a string and as an enum, its
 * copy_to targets and its raw mapping properties.
 */
package com.eldero.searchcore.entity;

import java.util.Map;

/**
 * 索引列实体
 */
public class IndexColumn {
	private String columnName;
	/**
	 * 列类型名称, 可为空, 以 columnTypeEnum 为准.
	 */
	private String columnType;
	private IndexColumnType columnTypeEnum;
	/**
	 * 逗号分隔的 copy_to 目标列.
	 */
	private String copyTo;
	/**
	 * es 映射中该列的原始属性.
	 */
	private Map<String, Object> config;

	/**
	 * columnType may be null, as every caller in the tests passes it; those callers check
	 * columnTypeEnum when they read a column back.
	 */
	public IndexColumn(String columnName, String columnType, IndexColumnType columnTypeEnum) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.columnTypeEnum = columnTypeEnum;
	}

	public String getColumnName() {
		return columnName;
	}

	public IndexColumnType getColumnTypeEnum() {
		return columnTypeEnum;
	}

	public String getCopyTo() {
		return copyTo;
	}

	public void setCopyTo(String copyTo) {
		this.copyTo = copyTo;
	}

	public void setConfig(Map<String, Object> config) {
		this.config = config;
	}
}
