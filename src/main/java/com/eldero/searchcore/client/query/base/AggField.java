package com.eldero.searchcore.client.query.base;

/**
 * 聚合字段: 对 columnName 做 type(avg, max, min, sum, distinct_count) 聚合, 结果以 alias 命名.
 * 设置 script 后以脚本代替字段取值.
 */
public class AggField {
    private String columnName;
    private String type;
    private String alias;
    private String script;

    public AggField(String columnName, String type, String alias) {
        this.columnName = columnName;
        this.type = type;
        this.alias = alias;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
