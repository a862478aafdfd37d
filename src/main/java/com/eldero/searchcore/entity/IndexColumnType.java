package com.eldero.searchcore.entity;

/**
 * 列类型
 *
 */
public enum IndexColumnType{
	/**
	 * 类似与es中的keyword
	 */
	VALUE,
	/**
	 * 存储但建立索引
	 */
	STRING,
	/**
	 * 既要建索引又要全文检索
	 */
	TEXT_AND_STRING,
	/**
	 * 数据库里的date 对应于es中的date
	 */
	DATE,
	/**
	 * 数据库里的datetime 对应于es中的date
	 */
	DATETIME,
	/**
	 * 数字
	 */
	INT,
	/**
	 * 长整型
	 */
	LONG,
	/**
	 * 浮点型 对应于es中的float
	 */
	FLOAT,
	/**
	 * 双精度型 对应于es中的double
	 */
	DOUBLE,
	/**
	 * 全文检索列 但不建立索引
	 */
	TEXT,
	/**
	 * 枚举 不分词 支持表达式查询
	 */
	ENUM,
	/**
	 * 数据库库里的varchar 在es里就是字符串
	 */
	@Deprecated
	KEYWORD,
	/**
	 * 等同于数字 ,es中与long等效
	 */
	@Deprecated
	INTEGER,
	/**
	 * NULL is an ordinary constant, so a field holding it is not a Java null reference.
	 */
	NULL
}
