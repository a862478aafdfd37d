/*
 * Turns insert, update and delete queries into calls on the static EsIndexWriter. It reports each
 * boolean result as a CmdResponse with only its success flag set. It keeps no state, so one
 * instance can serve any number of calls.
 */
package com.eldero.searchcore.client.command;

import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.client.query.DeleteQuery;
import com.eldero.searchcore.client.query.InsertQuery;
import com.eldero.searchcore.client.query.UpdateQuery;
import com.eldero.searchcore.support.EsIndexWriter;

import java.util.List;

public class IndexWriteCmd {

    IndexWriteCmd() {}

    /**
     * 新加数据.
     */
    public CmdResponse add(InsertQuery insertQuery) {
        boolean success = EsIndexWriter.add(insertQuery);

        CmdResponse cmdResponse = new CmdResponse();
        cmdResponse.setSuccess(success);

        return cmdResponse;
    }

    /**
     * 添加数据.
     */
    public CmdResponse add(List<InsertQuery> insertQueries) {
        // The whole list is handed over in a single call, and one flag covers all of it.
        boolean success = EsIndexWriter.add(insertQueries);

        CmdResponse cmdResponse = new CmdResponse();
        cmdResponse.setSuccess(success);

        return cmdResponse;
    }

    /**
     * 更新数据.
     */
    public CmdResponse modify(UpdateQuery updateQuery) {
        boolean success = EsIndexWriter.update(updateQuery);

        CmdResponse cmdResponse = new CmdResponse();
        cmdResponse.setSuccess(success);

        return cmdResponse;
    }

    /**
     * 删除指定的数据.
     */
    public CmdResponse remove(DeleteQuery deleteQuery) {

        boolean success = false;

        // A non-empty primary key value takes priority: the delete goes by id, and the rest of the
        // query is not passed on. Only when the key is null or empty does the whole query go to
        // EsIndexWriter.remove.
        if (StringUtil.isNotEmpty(deleteQuery.getPkValue())) {
            success = EsIndexWriter.removeByIid(deleteQuery.getTableName(),
                    deleteQuery.getPkValue());
        } else {
            success = EsIndexWriter.remove(deleteQuery);
        }

        CmdResponse cmdResponse = new CmdResponse();
        cmdResponse.setSuccess(success);

        return cmdResponse;
    }

    /**
     * 根据id删除.
     */
    public CmdResponse removeById(String tableName, String pkValue) {
        boolean success = EsIndexWriter.removeByIid(tableName, pkValue);

        CmdResponse cmdResponse = new CmdResponse();
        cmdResponse.setSuccess(success);

        return cmdResponse;
    }
}
