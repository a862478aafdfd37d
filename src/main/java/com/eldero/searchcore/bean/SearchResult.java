/*
 * Holds one page of search hits together with the hit count, the document count and the time
 * taken; items starts as an empty list.
 */
package com.eldero.searchcore.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索结果: total 为命中数(分组检索时为组数), totalAll 为文档总数, costTime 为耗时(毫秒).
 */
public class SearchResult<T> {
	private long total = 0;
	private long totalAll = 0;
	private long costTime = 0;
	private List<T> items = new ArrayList<T>();

	/**
	 * 结果中有记录时为有效.
	 */
	public static boolean isValid(SearchResult<?> result) {
		// A result with a positive total but an empty page still counts as invalid, since only the
		// items list is checked.
		return result != null && result.getItems() != null && !result.getItems().isEmpty();
	}

	public void addItem(T item) {
		this.items.add(item);
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getTotalAll() {
		return totalAll;
	}

	public void setTotalAll(long totalAll) {
		this.totalAll = totalAll;
	}

	public long getCostTime() {
		return costTime;
	}

	public void setCostTime(long costTime) {
		this.costTime = costTime;
	}
}
