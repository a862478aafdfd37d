/*
 * Tests QueryParams, which fills ${name} placeholders in a query-string template with escaped
 * values and builds a query_string query from the result. It also tests how SearchQuery takes
 * those params in. With the default OR operator, SearchQuery keeps the filled text as a where or
 * score string. With AND it keeps a query builder instead, and the string getters give null.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eldero.searchcore.client.query.QueryParams;
import com.eldero.searchcore.client.query.SearchQuery;
import com.eldero.searchcore.client.util.Util;

import java.util.Arrays;
import java.util.Date;

import org.elasticsearch.index.query.Operator;
import org.elasticsearch.index.query.QueryStringQueryBuilder;
import org.junit.Test;

public class QueryParamsTest {

	@Test
	public void theWhereTemplateIsFilledWithEscapedValues() {
		QueryParams params = new QueryParams("title:${title} AND year:${year}")
				.addString("title", "a+b (c)").addNumber("year", 1791);

		// Query-syntax characters are escaped while spaces stay, so "a+b (c)" becomes a\+b \(c\);
		// the number 1791 goes in as written.
		assertEquals("title:a\\+b \\(c\\) AND year:1791", params.getQueryStr());
		assertEquals(params.getQueryStr(), params.toQueryStringQueryBuilder().queryString());
		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setWhere(params);
		searchQuery.setScoreQuery(params);
		assertEquals(params.getQueryStr(), searchQuery.getWhere());
		assertEquals(params.getQueryStr(), searchQuery.getScoreQuery());
		assertEquals(Operator.OR, params.toQueryStringQueryBuilder().defaultOperator());

		params.setDefaultOperatorOR(false);
		assertEquals(Operator.AND, params.toQueryStringQueryBuilder().defaultOperator());
		searchQuery.setWhere(params);
		searchQuery.setScoreQuery(params);
		assertNull(searchQuery.getWhere());
		assertNull(searchQuery.getScoreQuery());
		assertEquals(Operator.AND, ((QueryStringQueryBuilder) searchQuery.getWhereQueryBuilder()).defaultOperator());
		assertEquals(params.getQueryStr(), ((QueryStringQueryBuilder) searchQuery.getScoreQueryBuilder()).queryString());
	}

	@Test
	public void eachAddFormWritesItsOwnSyntax() {
		Date day = new Date(1370476800000L + 30600000L);
		// Each call below sets v again and replaces the value before it, so each getQueryStr shows
		// one form alone.
		QueryParams params = new QueryParams("${v}");
		assertEquals("\"a b\\:\"", params.addStringPhrase("v", "a b:").getQueryStr());
		// Like puts wildcards on both sides of the value, LikeLeft keeps the value at the start
		// (ab*) and LikeRight keeps it at the end (*ab).
		assertEquals("*ab*", params.addStringLike("v", "ab").getQueryStr());
		assertEquals("ab*", params.addStringLikeLeft("v", "ab").getQueryStr());
		assertEquals("*ab", params.addStringLikeRight("v", "ab").getQueryStr());
		assertEquals("[a\\- TO b]", params.addRange("v", "a-", "b").getQueryStr());
		assertEquals("[1 TO 2.5]", params.addRange("v", 1, 2.5).getQueryStr());
		// addDate writes the Util.toDateLongTime form, while addRangeDateTime below writes the raw
		// getTime milliseconds.
		assertEquals(String.valueOf(Util.toDateLongTime(day)), params.addDate("v", day).getQueryStr());
		// A leading minus is escaped so it isn't read as the prohibit operator; a date before the
		// epoch has a negative long and is escaped the same way.
		assertEquals("\\-5", params.addNumber("v", -5).getQueryStr());
		Date moonLanding = new Date(-14182940000L);
		assertEquals("\\" + Util.toDateLongTime(moonLanding), params.addDate("v", moonLanding).getQueryStr());
		assertEquals("[" + Util.toDateLongTime(day) + " TO " + Util.toDateLongTime(day) + "]",
				params.addRangeDate("v", day, day).getQueryStr());
		assertEquals("[" + day.getTime() + " TO " + day.getTime() + "]",
				params.addRangeDateTime("v", day, day).getQueryStr());
		// Array values are joined with OR inside parentheses: strings are quoted and escaped,
		// numbers stay bare, and passing false drops the quotes.
		assertEquals("(\"x\\/y\" OR 3)", params.addArray("v", "x/y", 3).getQueryStr());
		assertEquals("(x OR 3)", params.addArray("v", false, new Object[] { "x", 3 }).getQueryStr());
		assertEquals("(\"x\" OR \"y\")", params.addCollection("v", Arrays.asList("x", "y")).getQueryStr());
		assertEquals("(x OR y)", params.addCollection("v", Arrays.asList("x", "y"), false).getQueryStr());
	}

	@Test
	public void emptyInputsKeepWhatWasThere() {
		QueryParams params = new QueryParams("a:${a} b:${b}").addNumber("a", 1);
		// An empty name, a null number, a range with an empty bound and an empty array each leave
		// the text as it was, so ${b} stays in literally.
		params.addString("", "x").addNumber("b", null).addRange("b", "1", "").addArray("b");
		assertEquals("a:1 b:${b}", params.getQueryStr());

		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setWhere("year:1");
		searchQuery.setScoreQuery("year:2");
		// Neither an empty QueryParams nor a null one clears a string set earlier.
		searchQuery.setWhere(new QueryParams(""));
		searchQuery.setScoreQuery((QueryParams) null);
		assertEquals("year:1", searchQuery.getWhere());
		assertEquals("year:2", searchQuery.getScoreQuery());
	}
}
