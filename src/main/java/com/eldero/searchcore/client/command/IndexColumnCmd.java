/*
 * Reads a table's field definitions back from its Elasticsearch mapping and turns them into
 * IndexColumn objects, and adds single columns through EsTableService. getColumn and getColumns
 * both fetch the MappingMetaData and take the "properties" entry of its source map. They pass each
 * field's property map to the private indexColumn converter, which maps the ES type name to an
 * IndexColumnType and keeps the raw properties as the column's config.
 */
package com.eldero.searchcore.client.command;

import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.bean.Constants;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;
import com.eldero.searchcore.service.EsTableService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.elasticsearch.cluster.metadata.MappingMetaData;

public class IndexColumnCmd {
	private EsTableService tableService;

	/**
	 * Instantiates a new Index Column Cmd.
	 *
	 */
	IndexColumnCmd() {
		tableService = EsTableService.getInstance();

	}

	/**
	 * Adds the column.
	 *
	 * @param tableName
	 *            the table name
	 * @param indexColumn
	 *            the index column
	 * @return the cmd response
	 */
	public CmdResponse add(String tableName, IndexColumn indexColumn) {

		// The table name is passed as both of the first two arguments to the service.
		boolean success = tableService.add(tableName, tableName, indexColumn);

		CmdResponse cmdResponse = new CmdResponse();
		cmdResponse.setSuccess(success);

		return cmdResponse;
	}

	/**
	 * Gets the column.
	 *
	 * @return the column
	 */
	public IndexColumn getColumn(String tableName, String columnName) {
		// Returns null when either name is empty, the table has no mapping, the source map is
		// null, or the column is not among the properties.
		IndexColumn indexColumn = null;
		if (StringUtil.isNotEmpty(tableName)
				&& StringUtil.isNotEmpty(columnName)) {

			MappingMetaData mappingMetaData = tableService.getFields(tableName);

			if (mappingMetaData != null) {
				Map<String, Object> properties = mappingMetaData
						.getSourceAsMap();

				if (properties != null) {
					Map<String, Object> mapping = (Map) properties
							.get("properties");

					Map<String, Object> fieldProp = (Map) mapping
							.get(columnName);

					if (fieldProp != null) {
						indexColumn = indexColumn(columnName, fieldProp);
					}
				}
			}
		}
		return indexColumn;
	}

	/**
	 * Gets the columns.
	 *
	 * @return the columns
	 */
	public List<IndexColumn> getColumns(String tableName) {
		// Stays null for an empty name or a missing mapping, but becomes an empty list when a
		// mapping exists and its source map is null.
		List<IndexColumn> indexColumns = null;
		if (StringUtil.isNotEmpty(tableName)) {
			MappingMetaData mappingMetaData = tableService.getFields(tableName);

			if (mappingMetaData != null) {
				indexColumns = new ArrayList<IndexColumn>();

				Map<String, Object> properties = mappingMetaData
						.getSourceAsMap();

				if (properties != null) {
					Map<String, Object> mapping = (Map) properties
							.get("properties");

					Set<Entry<String, Object>> entries = mapping.entrySet();

					// Each property becomes one column, in the map's iteration order.
					for (Entry<String, Object> entry : entries) {
						String fieldName = entry.getKey();
						Map<String, Object> fieldProp = (Map) entry.getValue();
						IndexColumn column = indexColumn(fieldName, fieldProp);
						
						indexColumns.add(column);
					}
				}
			}
		}
		return indexColumns;
	}

	/**
	 * 将ES映射中的字段属性转换为索引列.
	 */
	private IndexColumn indexColumn(String fieldName, Map<String, Object> fieldProp) {
		IndexColumn column = null;

		// type and analyzer are read as strings and copy_to as a list; absent keys give null.
		String type = (String) fieldProp.get("type");
		String analyzer = (String) fieldProp.get("analyzer");

		@SuppressWarnings("unchecked")
		List<String> copyToArray = (List)fieldProp.get("copy_to");
		
		IndexColumnType indexColumnType = null;
		if (type != null) {
			try {
				// The ES type name is upper-cased and matched to an enum constant, so "keyword"
				// becomes KEYWORD. A name with no matching constant throws
				// IllegalArgumentException, which is caught and leads to a NULL column below.
				indexColumnType = IndexColumnType.valueOf(type.toUpperCase());
			} catch (IllegalArgumentException e) {
				indexColumnType = null;
			}
		}
		
		if (indexColumnType != null) {
			switch (indexColumnType) {
				case DATE:
					column = new IndexColumn(fieldName, null, indexColumnType);
					break;
				case DATETIME:
					column = new IndexColumn(fieldName, null, indexColumnType);
					break;
				case INT:
					column = new IndexColumn(fieldName, null, indexColumnType);
					break;
				case LONG:
					column = new IndexColumn(fieldName, null, indexColumnType);
					break;
				case FLOAT:
					column = new IndexColumn(fieldName, null, indexColumnType);
					break;
				case DOUBLE:
					column = new IndexColumn(fieldName, null, indexColumnType);
					break;
				case TEXT:
					// A text field analysed by splitAnalyzer is reported as ENUM; text with
					// charAnalyzer, another analyzer or none stays TEXT.
					if (StringUtil.equals(analyzer, Constants.SPLIT_ANALYZER_NAME)) {
						column = new IndexColumn(fieldName, null, IndexColumnType.ENUM);
					} else if (StringUtil.equals(analyzer, Constants.CHAR_ANALYZER_NAME)) {
						column = new IndexColumn(fieldName, null, IndexColumnType.TEXT);
					} else {
						column = new IndexColumn(fieldName, null, IndexColumnType.TEXT);
					}

					break;
				// ES names that differ from the column types are translated here: keyword gives
				// STRING and integer gives INT.
				case KEYWORD:
					column = new IndexColumn(fieldName, null, IndexColumnType.STRING);
					break;
				case INTEGER:
					column = new IndexColumn(fieldName, null, IndexColumnType.INT);
					break;
				default:
					column = new IndexColumn(fieldName, null, IndexColumnType.NULL);
					break;
			}
		}

		// Covers both a missing type and an unknown one, so a column is returned for every field.
		if (column == null) {
			column = new IndexColumn(fieldName, null, IndexColumnType.NULL);
		}

		if (copyToArray != null) {
			// copy_to targets are joined with commas, so ["title_all", "body_all"] becomes
			// "title_all,body_all".
			column.setCopyTo(StringUtil.join(copyToArray, ","));
		}
		
		// The full ES property map is kept, so settings not modelled here still travel with the
		// column.
		column.setConfig(fieldProp);
		
		return column;
	}
}
