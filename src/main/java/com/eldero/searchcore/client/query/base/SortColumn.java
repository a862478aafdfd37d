package com.eldero.searchcore.client.query.base;

/**
 * Sort field and direction; reverse is true unless set otherwise, including after the deprecated
 * no-argument constructor.
 */
public class SortColumn {
	/** 排序字段名 **/
	private String columnName;
	
	/** 是否倒排 **/
	private boolean reverse = true;

    /**
     * 构造方法
     */
    @Deprecated
    public SortColumn() {}
	
	/**
	 * 构造方法
	 * @param columnName 排序字段名
	 * @param reverse 是否需要倒排
	 */
	public SortColumn(String columnName, boolean reverse) {
		this.columnName = columnName;
		this.reverse = reverse;
	}
	
	/**
	 * 获取排序字段名
	 * @return 排序字段名
	 */
	public String getColumnName() {
		return columnName;
	}
	
	/**
	 * 获取是否需要倒排
	 * @return 是否倒排
	 */
	public boolean isReverse() {
		return reverse;
	}
	
	/**
	 * 设置排序字段名
	 * @param columnName 排序字段名
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	/**
	 * 是否倒排
	 * @param reverse 是否倒排
	 */
	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
	

	
	
	
}
