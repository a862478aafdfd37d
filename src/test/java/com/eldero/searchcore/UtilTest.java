/*
 * Checks the library's helpers without any server: tolerant typed reads from a result row, page
 * arithmetic, elapsed-time rounding, query escaping, value conversion by column type, parsing of
 * two date formats, and the Elasticsearch mapping built for each column type. Each test builds its
 * input and checks the returned value directly, so the tests share no state and can run in any
 * order.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldero.common.util.JsonUtil;
import com.eldero.searchcore.bean.Pagination;
import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;
import com.eldero.searchcore.exception.IndexOperationException;
import com.eldero.searchcore.support.es.EsMapping;
import com.eldero.searchcore.util.Util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;

import org.junit.Test;

public class UtilTest {

	@Test
	public void resultDataReadsTypedValuesTolerantly() {
		// Values are stored as text; each typed getter is expected to parse them, giving 0, "" or
		// Date(0) for a missing, blank or unparsable entry rather than throwing.
		ResultData row = new ResultData();
		row.addData("n", "12");
		row.addData("f", "1.5");
		row.addData("bad", "x");
		row.addData("blank", " ");
		// Adding null to the similar-words list is expected to leave it empty (checked last).
		row.addSimilarly(null);

		assertEquals(12, row.getInt("n"));
		assertEquals(12L, row.getLong("n"));
		assertEquals(1.5f, row.getFloat("f"), 0);
		assertEquals(1.5, row.getDouble("f"), 0);
		// The date getter reads the number as epoch milliseconds, so "12" is 12 ms after the
		// epoch.
		assertEquals(new Date(12), row.getDate("n"));
		assertEquals(0, row.getInt("bad"));
		assertEquals(0, row.getDouble("missing"), 0);
		// A blank value is expected back trimmed to "".
		assertEquals("", row.getString("blank"));
		assertEquals("", row.getString("missing"));
		assertEquals(new Date(0), row.getDate("missing"));
		assertTrue(row.getSimilarly().isEmpty());
	}

	@Test
	public void paginationCountsPagesAndBounds() {
		// 25 rows at 10 per page give ceil(2.5) = 3 pages; page 3 is expected to span rows 20 to
		// 30.
		Pagination pagination = new Pagination(25, 3, 10);
		assertEquals(3, pagination.getPageCount());
		assertEquals(20, pagination.start());
		assertEquals(30, pagination.end());

		// A page and size of 0 are expected to fall back to the first page of 10 rows.
		Pagination defaults = new Pagination(25, 0, 0);
		assertEquals(0, defaults.start());
		assertEquals(10, defaults.end());
	}

	@Test
	public void costTimeRoundsUpToHundredths() {
		// Times are rounded up to hundredths of a second: 1231 ms is 1.231 s, shown as 1.24, and
		// even 1 ms shows as 0.01.
		assertEquals(1.24, Util.getCostTime(new Date(0), new Date(1231)), 0);
		assertEquals(0.01, Util.getCostTime(new Date(0), new Date(1)), 0);
		assertEquals(1.1, Util.getCostTime(new Date(0), new Date(1100)), 0);
		assertEquals(0.2, Util.getCostTime(new Date(0), new Date(200)), 0);
		assertEquals("a\\+b\\:c", Util.escape("a+b:c"));
	}

	@Test
	public void convertValueFollowsTheColumnType() throws Exception {
		// Both instants are parsed in the default time zone, the same zone the DATE conversion is
		// expected to use for its midnight.
		long noon = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2013-06-06 12:30").getTime();
		long midnight = new SimpleDateFormat("yyyy-MM-dd").parse("2013-06-06").getTime();
		// A DATE column keeps only the day, as the epoch ms of its midnight, while DATETIME keeps
		// every ms; both come back as text.
		assertEquals(String.valueOf(midnight), Util.convertValue(column(IndexColumnType.DATE), noon));
		assertEquals(String.valueOf(noon), Util.convertValue(column(IndexColumnType.DATETIME), noon));
		assertEquals(7, Util.convertValue(column(IndexColumnType.INT), "7"));
		assertEquals(7L, Util.convertValue(column(IndexColumnType.LONG), "7"));
		assertEquals(2.5f, Util.convertValue(column(IndexColumnType.FLOAT), "2.5"));
		assertEquals(2.5, Util.convertValue(column(IndexColumnType.DOUBLE), "2.5"));
		assertEquals("7", Util.convertValue(column(IndexColumnType.STRING), 7));
		assertEquals("7", Util.convertValue(null, 7));
		for (IndexColumnType type : Arrays.asList(IndexColumnType.DATE, IndexColumnType.DATETIME)) {
			try {
				// A value in seconds (noon / 1000) must be refused for both date types.
				Util.convertValue(column(type), noon / 1000);
				// This AssertionError is not an IndexOperationException, so it escapes the catch
				// and fails the test when no exception was thrown.
				throw new AssertionError("seconds were taken for " + type);
			} catch (IndexOperationException e) {
				assertTrue(e.getMessage().contains("毫秒"));
			}
		}
	}

	@Test
	public void convertFormatDateToLongTakesTwoFormats() throws Exception {
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2013-06-06 08:00:00").getTime(),
				(long) Util.convertFormatDateToLong("2013-06-06 08:00:00"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2013-06-06").getTime(),
				(long) Util.convertFormatDateToLong("2013-06-06"));
		// Only "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" are accepted; any other format and null give
		// null.
		assertNull(Util.convertFormatDateToLong("06/06/2013"));
		assertNull(Util.convertFormatDateToLong(null));
	}

	@Test
	public void mappingJsonDescribesEachColumn() throws Exception {
		IndexColumn tags = column(IndexColumnType.ENUM);
		tags.setCopyTo("all");
		// Expected: STRING maps to an indexed keyword; ENUM to text split by splitAnalyzer, with
		// fielddata and its copyTo target as a one-element copy_to list; VALUE to a keyword that
		// is not indexed; NULL to an empty property; a null column list to {}.
		assertJson("{'properties':{'c':{'type':'keyword'}}}", EsMapping.getMappingJson(column(IndexColumnType.STRING)));
		assertJson("{'properties':{'c':{'type':'text','analyzer':'splitAnalyzer','fielddata':true,'copy_to':['all']}}}",
				EsMapping.getMappingJson(tags));
		assertJson("{'properties':{'c':{'type':'keyword','index':false}}}",
				EsMapping.getMappingJson(column(IndexColumnType.VALUE)));
		assertJson("{'properties':{'c':{}}}", EsMapping.getMappingJson(column(IndexColumnType.NULL)));
		assertJson("{}", EsMapping.getMappingJson((List<IndexColumn>) null));
	}

	/**
	 * Both sides are parsed into maps, so key order and whitespace don't matter; the expected text
	 * is written with single quotes, which are turned into double quotes first.
	 */
	private static void assertJson(String expected, String json) throws Exception {
		TypeReference<Map<String, Object>> type = new TypeReference<Map<String, Object>>() {};
		assertEquals(JsonUtil.StringToObject(expected.replace('\'', '"'), type), JsonUtil.StringToObject(json, type));
	}

	/**
	 * Every column is named "c", the key that each expected mapping uses.
	 */
	private static IndexColumn column(IndexColumnType type) {
		return new IndexColumn("c", null, type);
	}
}
