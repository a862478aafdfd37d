/*
 * Shared names for reserved document fields, aggregation results and analyzers, plus the default
 * sort column built from the timestamp field name.
 */
package com.eldero.searchcore.bean;

import com.eldero.searchcore.client.query.base.SortColumn;

public class Constants {
	/**
	 * 默认的主键id名.
	 */
	public final static String DEFAULT_PK_NAME = "_id";

	/**
	 * DEFAULT_SORT_COLUMN below is built from this name, so changing it also changes the field
	 * used for default ordering.
	 */
	public final static String DEFAULT_TIMESTAMP = "_timestamp_long_";

	public final static String AGG_TOPHITS_NAME = "_select_top_hits_";

	public final static String AGG_MAX_SCORE_NAME = "max_score";

	public final static String AGG_GROUP_COUNT = "_group_count_";

	/**
	 * 默认的排序字段.
	 */
	public final static SortColumn DEFAULT_SORT_COLUMN = new SortColumn(Constants.DEFAULT_TIMESTAMP, true);

	/**
	 * 做word split的分析器名 .
	 */
	public final static String SPLIT_ANALYZER_NAME = "splitAnalyzer";

	/**
	 * 做单字符分析器的分析器名.
	 */
	public final static String CHAR_ANALYZER_NAME = "charAnalyzer";

}
