/*
 * Sends insert, update and delete requests through the write command from IndexCmdFactory. Each
 * public method fetches the command fresh, calls it once and reduces the CmdResponse to a boolean
 * through success, which logs the response message when the call fails.
 */
package com.eldero.searchcore.client.write;

import com.eldero.common.util.log.LogWriter;
import com.eldero.searchcore.client.command.CmdResponse;
import com.eldero.searchcore.client.command.IndexCmdFactory;
import com.eldero.searchcore.client.command.IndexWriteCmd;
import com.eldero.searchcore.client.query.DeleteQuery;
import com.eldero.searchcore.client.query.InsertQuery;
import com.eldero.searchcore.client.query.UpdateQuery;

import java.util.List;

/**
 * 索引对象
 */
public class Writer {
	private String alias;
	
	private Writer(String alias){
		this.alias = alias;
	}
	
	/**
	 * 索引对象
	 * @return
	 */
	public static Writer getInstance(){
		return getInstance(null);
	}
	
	/**
	 * 索引对象
	 * @param alias 别名，没有则为默认
	 * @return
	 */
	public static Writer getInstance(String alias){
		// Each call builds a new Writer; instances share no state.
		return new Writer(alias);
	}
	
	/**
	 * 新增索引
	 * @param insertQuery InsertQuery
	 * @return
	 */
	public boolean add(InsertQuery insertQuery){
		IndexWriteCmd indexWriteCmd = IndexCmdFactory.getIndexWriteCmd();
		CmdResponse response = indexWriteCmd.add(insertQuery);
		return success(response);
	}
	
	/**
     * 批量新增索引
     * @param insertQueries InsertQuery集合
     * @return
     */
	public boolean add(List<InsertQuery> insertQueries){
		IndexWriteCmd indexWriteCmd = IndexCmdFactory.getIndexWriteCmd();
		// The whole list goes to the command in one call, so a single boolean reports the outcome
		// of the entire batch.
		CmdResponse response = indexWriteCmd.add(insertQueries);
		return success(response);
	}
	
	/**
     * 修改索引
	 * @param updateQuery UpdateQuery
	 * @return
	 */
	
	public boolean modify(UpdateQuery updateQuery){
		IndexWriteCmd indexWriteCmd = IndexCmdFactory.getIndexWriteCmd();
		CmdResponse response = indexWriteCmd.modify(updateQuery);
		return success(response);
	}
	
	/**
     * 删除索引
	 * @param deleteQuery DeleteQuery
	 * @return
	 */
	public boolean remove(DeleteQuery deleteQuery){
		IndexWriteCmd indexWriteCmd = IndexCmdFactory.getIndexWriteCmd();
		CmdResponse response = indexWriteCmd.remove(deleteQuery);
		return success(response);
	}
	
	/**
     * 根据主键删除索引
	 * @param tableName 表名
	 * @param pkValue 主键值
	 * @return
	 */
	public boolean remove(String tableName, String pkValue){
		IndexWriteCmd indexWriteCmd = IndexCmdFactory.getIndexWriteCmd();
		// Deletes one document by table name and primary key value rather than by a query object.
		CmdResponse response = indexWriteCmd.removeById(tableName, pkValue);
		return success(response);
	}
	
	/**
     * CmdResponse转boolean
	 * @param response CmdResponse
     * @return
	 */
	private boolean success(CmdResponse response){
		boolean success = false;
		// Returns true only when isSuccess reports success; otherwise the message goes to the
		// error log and false is returned. A null response throws NullPointerException here.
		if(response.isSuccess()) {
			success = response.isSuccess();
		} else {
			LogWriter.error(response.getMessage());
		}
		return success;
	}
	
}
