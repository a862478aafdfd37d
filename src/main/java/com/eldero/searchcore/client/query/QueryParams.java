/*
 * Builds a query-string search from a where template and a map of named fragments. Each add method
 * formats one value as a query-syntax fragment, such as a term, phrase, wildcard, OR group or
 * range, and stores it under its name, returning this for chaining. getQueryStr then fills the
 * template. toQueryStringQueryBuilder wraps the result in an Elasticsearch query_string builder
 * with the chosen default operator. Every add method skips null or empty names, and storing a name
 * again replaces its earlier fragment.
 */
package com.eldero.searchcore.client.query;

import com.eldero.common.util.StringUtil;
import com.eldero.common.util.TemplateParser;
import com.eldero.searchcore.client.util.Util;
import com.eldero.searchcore.support.es.ESUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryStringQueryBuilder;

/**
 * Fills named parameters into the where template via TemplateParser. String, number and date values
 * pass through Util.escape before substitution, so -5 becomes \-5.
 */
public class QueryParams {
    private String where;// 查询语句
    private Map<String, Object> params = new HashMap<String, Object>();// 参数列表
    /**
     * True gives OR as the query_string default operator between bare terms; false gives AND and
     * makes SearchQuery keep the built query instead of the where string.
     */
    private boolean defaultOperatorOR = true;

    public QueryParams(String where) {
        this.where = where;
    }

    public QueryParams addString(String name, String value) {
        if(StringUtil.isNotEmpty(name)) {
            params.put(name, Util.escape(value));
        }
        return this;
    }

    /**
     * Wraps the escaped value in double quotes so the parser treats it as one phrase.
     */
    public QueryParams addStringPhrase(String name, String value) {
        if(StringUtil.isNotEmpty(name)) {
            params.put(name, "\""+ Util.escape(value) +"\"");
        }
        return this;
    }

    /**
     * Surrounds the escaped value with * wildcards for a contains match; the Left and Right
     * variants below put the wildcard only after or only before it.
     */
    public QueryParams addStringLike(String name, String value) {
        if(StringUtil.isNotEmpty(name)) {
            params.put(name, "*"+ Util.escape(value) +"*");
        }
        return this;
    }

    public QueryParams addStringLikeLeft(String name, String value) {
        if(StringUtil.isNotEmpty(name)) {
            params.put(name,  Util.escape(value) +"*");
        }
        return this;
    }

    public QueryParams addStringLikeRight(String name, String value) {
        if(StringUtil.isNotEmpty(name)) {
            params.put(name, "*"+ Util.escape(value));
        }
        return this;
    }
    public QueryParams addStringSimilar(String name, String value) {
        return addStringSimilar(name, value, 0.5);
    }

    /**
     * Splits the value with Util.wordAnalysis and ORs the quoted, escaped words inside
     * parentheses; an empty value or an empty word list stores nothing, leaving any earlier
     * fragment for the name.
     */
    private QueryParams addStringSimilar(String name, String value, double similarity) {
        if(StringUtil.isNotEmpty(name)
                && StringUtil.isNotEmpty(value)) {
            List<String> words = Util.wordAnalysis(value);
            if(CollectionUtils.isNotEmpty(words)) {
                //(\"要求\" OR \"国务院\" OR \"政府\")
                StringBuffer sb = new StringBuffer();
                sb.append("(");
                int index = 0;
                for(String word : words) {
                    if(index > 0) {
                        sb.append(" OR ");
                    }
                    sb.append("\"").append(Util.escape(word)).append("\"");
                    index ++ ;
                }
                sb.append(")");
                params.put(name, sb.toString());
            }
        }
        return this;
    }
    /**
     * Converts with Util.toDateLongTime, then escapes its decimal text as addNumber does.
     */
    public QueryParams addDate(String name, Date date) {
        if(StringUtil.isNotEmpty(name) && date != null) {
            params.put(name, Util.escape(String.valueOf(Util.toDateLongTime(date))));
        }
        return this;
    }

    public QueryParams addNumber(String name, Number number) {
        if(StringUtil.isNotEmpty(name) && number != null) {
            params.put(name, Util.escape(number.toString()));
        }
        return this;
    }

    /**
     * Produces an inclusive range such as [a TO z] with both bounds escaped; if either bound is
     * empty, nothing is stored.
     */
    public QueryParams addRange(String name, String start, String end) {
        if(StringUtil.isNotEmpty(name)
                && StringUtil.isNotEmpty(start)
                && StringUtil.isNotEmpty(end)) {
            params.put(name, "[" +
                    Util.escape(start)
                    + " TO "
                    + Util.escape(end) +"]");
        }
        return this;
    }
    /**
     * Numeric bounds are written with their string form, so 1 and 10 give [1 TO 10].
     */
    public QueryParams addRange(String name, Number start, Number end) {
        if(StringUtil.isNotEmpty(name)
                && start != null
                && end != null) {
            params.put(name, "[" +
                    start
                    + " TO "
                    + end +"]");
        }
        return this;
    }
    /**
     * Bounds go through Util.toDateLongTime, whereas addRangeDateTime below uses raw epoch
     * milliseconds from getTime.
     */
    public QueryParams addRangeDate(String name, Date start, Date end) {
        if(StringUtil.isNotEmpty(name)
                && start != null
                && end != null) {
            params.put(name, "[" +
                    Util.toDateLongTime(start)
                    + " TO "
                    + Util.toDateLongTime(end) +"]");
        }
        return this;
    }
    public QueryParams addRangeDateTime(String name, Date start, Date end) {
        if(StringUtil.isNotEmpty(name)
                && start != null
                && end != null) {
            params.put(name, "[" +
                    start.getTime()
                    + " TO "
                    + end.getTime() +"]");
        }
        return this;
    }
    public <T> QueryParams addArray(String name, T ...values) {
        return addArray(name, true, values);
    }
    /**
     * Each element is converted with StringUtil.getString and escaped, then the elements are
     * joined by OR inside parentheses; with phrase true only String elements are also quoted, so
     * numbers stay bare terms. The varargs form above passes phrase true.
     */
    public <T> QueryParams addArray(String name, boolean phrase, T ...values) {
        if(StringUtil.isNotEmpty(name)
                && ArrayUtils.isNotEmpty(values)) {
            //(\"要求\" OR \"国务院\" OR \"政府\")
            StringBuffer sb = new StringBuffer();
            sb.append("(");
            int index = 0;
            for(Object object : values) {
                String value = StringUtil.getString(object);
                if(index != 0) {
                    sb.append(" OR ");
                }
                value = Util.escape(value);
                // 字符串类型, 处理成短语
                if(phrase && object instanceof String) {
                    value = "\"" + value + "\"";
                }
                sb.append(value);
                index ++ ;
            }
            sb.append(")");
            params.put(name, sb.toString());
        }
        return this;
    }

    /**
     * The null check lets an empty name through, but addArray then skips it; a null or empty
     * collection stores nothing.
     */
    public <T> QueryParams addCollection(String name, Collection<T> values) {
        if(name != null
                && CollectionUtils.isNotEmpty(values)) {
            return addArray(name, values.toArray(new Object[values.size()]));
        }
        return this;
    }
    public <T> QueryParams addCollection(String name, Collection<T> values, boolean phrase) {
        if(name != null
                && CollectionUtils.isNotEmpty(values)) {
            return addArray(name, phrase, values.toArray(new Object[values.size()]));
        }
        return this;
    }

    public boolean isDefaultOperatorOR() {
        return defaultOperatorOR;
    }

    public QueryParams setDefaultOperatorOR(boolean defaultOperatorOR) {
        this.defaultOperatorOR = defaultOperatorOR;
        return this;
    }

    public String getQueryStr() {
        return TemplateParser.parserTemplate(where, params);
    }
    /**
     * Assumes ESUtil.createQueryParser returns a QueryStringQueryBuilder, otherwise the cast
     * throws ClassCastException; the template is expanded again on each call.
     */
    public QueryStringQueryBuilder toQueryStringQueryBuilder() {
        return  ((QueryStringQueryBuilder) ESUtil.createQueryParser(getQueryStr()))
                .defaultOperator(defaultOperatorOR ? Operator.OR : Operator.AND);
    }
}
