/*
 * Static helpers for indexing: the elapsed seconds between two dates, escaping text for Lucene's
 * classic query parser, coercing a raw value to the Java type of an index column, and turning two
 * date-string layouts into epoch milliseconds.
 */
package com.eldero.searchcore.util;

import com.eldero.common.util.DateUtil;
import com.eldero.common.util.NumberUtil;
import com.eldero.common.util.StringUtil;
import com.eldero.common.util.log.LogWriter;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;
import com.eldero.searchcore.exception.IndexOperationException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.lucene.queryparser.classic.QueryParser;

/**
 *  索引相关工具类
 */
public class Util {

	/**
	 *  计算耗时
	 */
	public static double getCostTime(Date start, Date end) {
		long endTime = end.getTime();
		long startTime = start.getTime();
		// Dividing the millisecond difference by 1000.0 gives fractional seconds, so a gap of 1234
		// ms becomes 1.234.
		double costTime = (endTime - startTime) / 1000.0;
		// 数据格式化，取2位小数
		BigDecimal bigDecimal = BigDecimal.valueOf(costTime);
		// UP rounds away from zero at two decimals, so 1.234 becomes 1.24 rather than 1.23.
		return bigDecimal.setScale(2, RoundingMode.UP).doubleValue();
	}
	
	/**
	 * 转义字符
	 */
	public static String escape(String value) {
		// Backslash-escapes the classic parser's special characters so the value is matched
		// literally.
		return QueryParser.escape(value);
	}

	/**
	 * 转换对应类型值
	 */
	public static Object convertValue(IndexColumn indexColumn, Object dataValue){
		Object value = null;
		// Without a column definition, the value is kept as its string form.
		if(indexColumn == null){
			value = StringUtil.getString(dataValue);
			return value;
		}
		IndexColumnType columnType = indexColumn.getColumnTypeEnum();
		switch(columnType){
			case DATE:
				// Only the length is checked, not whether all 13 characters are digits.
				if(StringUtil.getString(dataValue).length() != 13){
					throw new IndexOperationException(indexColumn.getColumnName() + "的 DATE 值不正确，请用毫秒数");
				}
				//纠正日期格式
				Date date = new Date(NumberUtil.getLong(dataValue));
				// DATE values go through the client toDateLongTime conversion and are stored as a
				// string, while DATETIME keeps the raw millisecond string.
				value = StringUtil.getString(com.eldero.searchcore.client.util.Util.toDateLongTime(date));
				break;
			case DATETIME:
				if(StringUtil.getString(dataValue).length() != 13){
					throw new IndexOperationException(indexColumn.getColumnName() + "的 DATETIME 值不正确，请用毫秒数");
				}
				value = StringUtil.getString(dataValue);
				break;
			case INT:
				value = NumberUtil.getInt(dataValue);
				break;
			case LONG:
				value = NumberUtil.getLong(dataValue);
				break;
			case FLOAT:
				value = NumberUtil.getFloat(dataValue);
				break;
			case DOUBLE:
				value = NumberUtil.getDouble(dataValue);
				break;
			// Any type without its own case falls back to the string form.
			default:
				value = StringUtil.getString(dataValue);
				break;
		}
		return value;
	}

	/**
	 * 转化各种格式日期为Long型
	 */
	public static Long convertFormatDateToLong(String value){
		Long longValue = null;
		try {
			Date date = null;
			//2013-06-06 08:00:00
			if(Pattern.matches("\\d{4}-\\d{2}-\\d{2}\\s{1}\\d{2}:\\d{2}:\\d{2}", value)){
				date = DateUtil.stringtoDate(value, "yyyy-MM-dd HH:mm:ss");
			}else if(Pattern.matches("\\d{4}-\\d{2}-\\d{2}", value)){
				//2013-06-06
				date = DateUtil.stringtoDate(value, "yyyy-MM-dd");
			}
			// If neither layout matches, date stays null and the method returns null.
			if(date != null){
				longValue = date.getTime();
			}
		} catch (Exception e) {
			// Parse errors, and the NullPointerException that Pattern.matches throws on a null
			// value, are logged here and also yield null.
			LogWriter.error("convertFormatDateToLong error", e);
		}
		return longValue;
	}


}
