/*
 * Contract for schema commands over a table description: add it, remove it by name, and check
 * whether a name exists.
 */
package com.eldero.searchcore.client.command;

public interface IIndexCmd<T> {
	/**
	 * 命令，添加表.
	 */
	CmdResponse add(T indexTable);

	/**
	 * 命令，删除表.
	 */
	CmdResponse remove(String tableName);

	/**
	 * 判断表是否存在.
	 */
	boolean exist(String tableName);
}
