/*
 * Collects typed field values for one document of a table, keyed by field name, together with a
 * primary-key column and value. Callers fill it through the add methods, which drop null or empty
 * input. getJsonDocument then serializes the collected values along with a generated timestamp.
 * UpdateQuery reuses the same store and key handling.
 */
package com.eldero.searchcore.client.query;

import com.eldero.common.util.JsonUtil;
import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.bean.Constants;
import com.eldero.searchcore.client.util.Util;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class InsertQuery {
    /**
     * Keeps insertion order, but getJsonDocument copies it into a HashMap, so the JSON key order
     * need not match it.
     */
    protected Map<String, Object> values = new LinkedHashMap<String, Object>();
    protected String tableName;
    private String pkColumn;
    private String pkValue;

    public InsertQuery(String tableName, String pkValue) {
        this(tableName, null, pkValue);
    }

    /**
     * An empty pkColumn falls back to Constants.DEFAULT_PK_NAME, and an empty pkValue leaves
     * pkValue null rather than empty.
     */
    InsertQuery(String tableName, String pkColumn, String pkValue) {
        this.tableName = tableName;
        if (StringUtil.isNotEmpty(pkColumn)) {
            this.pkColumn = pkColumn;
        } else {
            this.pkColumn = Constants.DEFAULT_PK_NAME;
        }
        if (StringUtil.isNotEmpty(pkValue)) {
            this.pkValue = pkValue;
        }
    }

    public void addString(String key, String value) {
        if (StringUtil.isNotEmpty(key) && StringUtil.isNotEmpty(value)) {
            values.put(key, value);
        }
    }

    public void addLong(String key, Long value) {
        if (StringUtil.isNotEmpty(key) && value != null) {
            values.put(key, value);
        }
    }

    public void addInt(String key, Integer value) {
        if (StringUtil.isNotEmpty(key) && value != null) {
            values.put(key, value);
        }
    }

    public void addFloat(String key, Float value) {
        if (StringUtil.isNotEmpty(key) && value != null) {
            values.put(key, value);
        }
    }

    public void addDouble(String key, Double value) {
        if (StringUtil.isNotEmpty(key) && value != null) {
            values.put(key, value);
        }
    }

    /**
     * Stores the long produced by Util.toDateLongTime, whereas addDateTime stores the raw epoch
     * milliseconds from getTime.
     */
    public void addDate(String key, Date value) {
        if (StringUtil.isNotEmpty(key) && value != null) {
            values.put(key, Util.toDateLongTime(value));
        }
    }

    public void addDateTime(String key, Date value) {
        if (StringUtil.isNotEmpty(key) && value != null) {
            values.put(key, value.getTime());
        }
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public void setValues(Map<String, Object> values) {
        this.values = values;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPkColumn() {
        return pkColumn;
    }

    public void setPkColumn(String pkColumn) {
        this.pkColumn = pkColumn;
    }

    public String getPkValue() {
        return pkValue;
    }

    public void setPkValue(String pkValue) {
        this.pkValue = pkValue;
    }

    /**
     * A missing key, a null value, or a String that is blank after trimming all count as no value;
     * any other non-null value counts as present.
     */
    public boolean hasValue(String key) {
        boolean hasValue = true;
        Object value = values.get(key);
        if (value == null) {
            hasValue = false;
        } else if (value instanceof String && StringUtil.getString(value).trim().length() == 0) {
            hasValue = false;
        }
        return hasValue;
    }

    /**
     * The cast is unchecked, so asking for the wrong type fails with ClassCastException where the
     * caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key) {
        return (T) values.get(key);
    }

    public String getJsonDocument(String tableName) {
        Map<String, Object> valuesMap = new HashMap<String, Object>();
        // The timestamp goes in first so that a caller value under the same key, copied in by
        // putAll, overrides it.
        valuesMap.put(Constants.DEFAULT_TIMESTAMP, new Date().getTime());
        valuesMap.putAll(values);
        return JsonUtil.objectToString(valuesMap);
    }
}
