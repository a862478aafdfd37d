package com.eldero.searchcore.bean;

import com.eldero.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ResultData {
	private int docId;
	private String pkValue;
	private float score = 0;
	/**
	 * A LinkedHashMap keeps fields in the order they were added. getData returns this same map, so
	 * callers can change it.
	 */
	private Map<String, String> data = new LinkedHashMap<String, String>();
	/**
	 * Starts empty. getSimilarly returns this same list, not a copy.
	 */
	private List<ResultData> similarly = new ArrayList<ResultData>(0); // 查重

	/**
	 * 获得文档id.
	 * 
	 * @return the docId.
	 */
	public int getDocId() {
		return docId;
	}

	/**
	 * 获得docu data.
	 * 
	 * @return the data.
	 */
	public Map<String, String> getData() {
		return data;
	}

	/**
	 * 设置 文档id.
	 * 
	 * @param docId
	 *            the docId to set.
	 */
	public void setDocId(int docId) {
		this.docId = docId;
	}

	/**
	 * add data.
	 * 
	 * @param key
	 * @param value
	 */
	public void addData(String key, String value) {
		this.data.put(key, value);
	}

	/**
	 * 获得字符.
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		String value = this.data.get(key);
		// Missing keys and blank values both read as "", so this never returns null.
		if (StringUtils.isBlank(value)) {
			value = "";
		}
		return value;
	}

	/**
	 * 获得pkvalue.
	 * 
	 * @return the pkValue.
	 */
	public String getPkValue() {
		return pkValue;
	}

	/**
	 * set pk value .
	 * 
	 * @param pkValue
	 *            the pkValue to set.
	 */
	public void setPkValue(String pkValue) {
		this.pkValue = pkValue;
	}

	/**
	 * 获得float值.
	 * 
	 * @param key
	 * @return
	 */
	public float getFloat(String key) {
		String strValue = this.data.get(key);
		// 容错处理
		return NumberUtil.getFloat(strValue);
	}

	/**
	 * 获得长整型值.
	 * 
	 * @param key
	 * @return
	 */
	public long getLong(String key) {
		String strValue = this.data.get(key);
		// 容错处理
		return NumberUtil.getLong(strValue);
	}

	/**
	 * 获得double.
	 * 
	 * @param key
	 * @return
	 */
	public double getDouble(String key) {
		String strValue = this.data.get(key);
		// 容错处理
		return NumberUtil.getDouble(strValue);
	}

	/**
	 * 获得int.
	 * 
	 * @param key
	 * @return
	 */
	public int getInt(String key) {
		String strValue = this.data.get(key);
		// 容错处理
		return NumberUtil.getInt(strValue);
	}

	/**
	 * 获得日期.
	 * 
	 * @param key
	 * @return
	 */
	public Date getDate(String key) {
		String strValue = this.data.get(key);
		// The value is read as epoch milliseconds. The returned Date is never null, even when the
		// key is missing.
		long time = NumberUtil.getLong(strValue);
		Date date = new Date(time);

		return date;
	}

	/**
	 * 获得评分.
	 * 
	 * @return
	 */
	public float getScore() {
		return score;
	}

	/**
	 * 设置评分.
	 * 
	 * @param score
	 *            the score to set
	 */
	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * 相似性.
	 * 
	 * @return
	 */
	public List<ResultData> getSimilarly() {
		return similarly;
	}

	/**
	 * 添加.
	 * 
	 * @param item
	 */
	public void addSimilarly(ResultData item) {
		// Null items are dropped so the similar list holds no nulls.
		if (item != null) {
			similarly.add(item);
		}

	}
}
