/*
 * Derives the page count and record offsets from a total, a 1-based page number p and a page size
 * pg; a zero p falls back to 1 and a zero pg to 10.
 */
package com.eldero.searchcore.bean;

import com.eldero.common.util.MathUtil;

public class Pagination {
	private int total = 0;

	private int p = 1; // page 页号，当前第几页

	private int pg = 10; // page Count 每页有多少条

	private int pageCount = 0;

	public Pagination(int total, int p, int pg) {
		this.total = total;
		this.p = p == 0 ? 1 : p;
		this.pg = pg == 0 ? 10 : pg;
		this.init();
	}

	private void init() {
		// The division is done in double, so 25 records at 10 per page reach MathUtil.ceil as 2.5
		// rather than being cut to 2 by integer division.
		this.pageCount = MathUtil.ceil((double) total / pg);
	}

	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 获得当前页中第一条记录号的开始值，初始的记录是0 第二条记录是1,依次类推
	 */
	public int start() {
		return (this.p - 1) * this.pg;
	}

	/**
	 * 获得当前页中最后一条记录号的结束值，初始的记录是0 第二条记录是1,依次类推
	 */
	public int end() {
		// For p = 3 and pg = 10, start() gives 20 and this gives 30.
		return this.p * this.pg;
	}
}
