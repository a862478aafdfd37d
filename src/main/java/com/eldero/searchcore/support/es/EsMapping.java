/*
 * Builds the Elasticsearch mapping JSON for index columns. The type enum of each IndexColumn is
 * turned into field settings, and these are gathered under "properties" keyed by column name and
 * serialised with JsonUtil.
 */
package com.eldero.searchcore.support.es;

import com.eldero.common.util.JsonUtil;
import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.bean.Constants;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class EsMapping {
	/**
	 * 获取mapping 的json数据
	 * @param indexColumns
	 * @return
	 */
	public static String getMappingJson(List<IndexColumn> indexColumns){
		Map<String, Map<String,Object>> prop = new HashMap<>(1);
		// A null or empty list leaves the map empty, and that empty map is serialised; two columns
		// with the same name keep only the later settings.
		if(CollectionUtils.isNotEmpty(indexColumns)) {
			Map<String,Object> columnsProp = new HashMap<>(indexColumns.size());
			for(IndexColumn indexColumn:indexColumns) {
				columnsProp.put(indexColumn.getColumnName(), getColumnProp(indexColumn));
			}
			prop.put("properties", columnsProp);
		}

		return JsonUtil.objectToString(prop);
	}

	/**
	 * Wraps one column in a list, giving a properties block that holds that column alone.
	 */
	public static String getMappingJson(IndexColumn indexColumn){
		List<IndexColumn> indexColumns=new ArrayList<>();
		indexColumns.add(indexColumn);
		return getMappingJson(indexColumns);
	}



	private static Map<String, Object> getColumnProp(IndexColumn indexColumn) {
		Map<String, Object> columnSetting = new HashMap<>(3);
		switch (indexColumn.getColumnTypeEnum()) {
			case VALUE:
				columnSetting.put("type", "keyword");
				// Kept as a keyword value but not indexed, so the field cannot be searched on.
				columnSetting.put("index", false);
				break;
			case STRING:
				columnSetting.put("type", "keyword");
				break;
			case TEXT_AND_STRING:
				// Analysed text for full-text search, plus a "keyword" subfield holding the exact
				// value for sorting, aggregation and exact matches.
				columnSetting.put("type", "text");
				columnSetting.put("analyzer", Constants.CHAR_ANALYZER_NAME);
				//存储词条(term 和 term的偏移)
				columnSetting.put("term_vector", "with_positions_offsets");
				Map<String, Object> fields = new HashMap<>();
				columnSetting.put("fields", fields);
				Map<String, Object> keyword = new HashMap<>();
				fields.put("keyword", keyword);
				keyword.put("type", "keyword");
				break;
			case DATE:
				// DATE and DATETIME both map to plain date with no format, so Elasticsearch's
				// default date formats apply.
				columnSetting.put("type", "date");
				break;
			case DATETIME:
				columnSetting.put("type", "date");
				break;
			case INT:
				columnSetting.put("type", "integer");
				break;
			case LONG:
				columnSetting.put("type", "long");
				break;
			case FLOAT:
				columnSetting.put("type", "float");
				break;
			case DOUBLE:
				columnSetting.put("type", "double");
				break;
			case TEXT:
				columnSetting.put("type", "text");
				columnSetting.put("analyzer", Constants.CHAR_ANALYZER_NAME);
				//存储词条(term 和 term的偏移)
				columnSetting.put("term_vector", "with_positions_offsets");
				break;
			case ENUM:
				columnSetting.put("type", "text");
				columnSetting.put("analyzer", Constants.SPLIT_ANALYZER_NAME);
				// fielddata lets this analysed text field be sorted and aggregated on its split
				// terms.
				columnSetting.put("fielddata", true);
				break;
			default:
				// Other enum values get no type, leaving only copy_to if present.
				break;
		}
		if(StringUtil.isNotEmpty(indexColumn.getCopyTo())) {
			// A comma list becomes an array, e.g. "all,summary" gives ["all", "summary"], and
			// Elasticsearch copies this field's values into each named field.
			String[] copyToArray = StringUtil.split(indexColumn.getCopyTo(), ",");
			columnSetting.put("copy_to", copyToArray);
		}

		return columnSetting;
	}
}
