/*
 * Uses the same field store and key handling as InsertQuery, but the serialized document carries
 * only the caller's values.
 */
package com.eldero.searchcore.client.query;

import com.eldero.common.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdateQuery extends InsertQuery {
    public UpdateQuery(String tableName, String pkValue) {
        super(tableName, pkValue);
    }

    UpdateQuery(String tableName, String pkColumn, String pkValue) {
        super(tableName, pkColumn, pkValue);
    }

    // 此处不设置时间戳字段
    @Override
    public String getJsonDocument(String tableName){
        // Copying into a HashMap drops the insertion order of values.
        Map<String, Object> valuesMap = new HashMap<String, Object>();
        valuesMap.putAll(this.values);


        return JsonUtil.objectToString(valuesMap);
    }
}
