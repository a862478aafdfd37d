/*
 * Tests Searcher over one table written once before all tests: rows 1 to 5 have years 2001 to
 * 2005, prices 1 to 5 and sites a, a, b, b, c. It covers plain searches, paging, score ordering,
 * field selection, aggregations, group searches, counts, per-group counts and values, searchOne,
 * and a node that can't be reached. The tests only read the table and each builds a fresh
 * SearchQuery, so they don't depend on one another's order.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldero.common.util.FileUtil;
import com.eldero.searchcore.bean.MapSearchResult;
import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.client.Config;
import com.eldero.searchcore.client.command.IndexCmdFactory;
import com.eldero.searchcore.client.query.InsertQuery;
import com.eldero.searchcore.client.query.QueryParams;
import com.eldero.searchcore.client.query.SearchQuery;
import com.eldero.searchcore.client.query.base.AggField;
import com.eldero.searchcore.client.search.Searcher;
import com.eldero.searchcore.client.write.Writer;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;
import com.eldero.searchcore.entity.IndexTable;
import com.eldero.searchcore.exception.IndexOperationException;
import com.eldero.searchcore.service.IndexSearchService;
import com.eldero.searchcore.support.DefaultIndexSearcher;
import com.eldero.searchcore.support.SearchRequest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearcherTest {
	private static final String TABLE = "t_search";
	private Searcher searcher = Searcher.getInstance();

	@BeforeClass
	public static void write() throws Exception {
		TestEnv.start();
		// Removing the table first keeps rows from an earlier run out of the counts below.
		IndexCmdFactory.getIndexTableCmd().remove(TABLE);
		IndexTable table = new IndexTable(TABLE);
		table.addColumn(new IndexColumn("title", null, IndexColumnType.TEXT));
		table.addColumn(new IndexColumn("site", null, IndexColumnType.STRING));
		table.addColumn(new IndexColumn("year", null, IndexColumnType.INT));
		table.addColumn(new IndexColumn("price", null, IndexColumnType.DOUBLE));
		IndexCmdFactory.getIndexTableCmd().add(table);
		String[][] rows = { { "red apple", "a" }, { "green apple", "a" }, { "red berry", "b" },
				{ "blue berry", "b" }, { "red cherry", "c" } };
		List<InsertQuery> insertQueries = new ArrayList<>();
		// Row i gets id i, year 2000 + i and price i, so the sums and averages below come straight
		// from 1 to 5.
		for (int i = 1; i <= rows.length; i++) {
			InsertQuery insertQuery = new InsertQuery(TABLE, String.valueOf(i));
			insertQuery.addString("title", rows[i - 1][0]);
			insertQuery.addString("site", rows[i - 1][1]);
			insertQuery.addInt("year", 2000 + i);
			insertQuery.addDouble("price", (double) i);
			insertQueries.add(insertQuery);
		}
		Writer.getInstance().add(insertQueries);
		TestEnv.refresh(TABLE);
	}

	@Test
	public void searchReturnsTheSelectedFieldsOfTheMatchingRows() throws Exception {
		SearchQuery searchQuery = query();
		searchQuery.setWhere("site:a");
		searchQuery.setSelect("title, year");
		// true sorts descending, so of the two site a rows, 2002 comes first: ids 2 then 1.
		searchQuery.addOrderBy("year", true);

		MapSearchResult result = searcher.search(searchQuery);

		assertEquals(2, result.getTotal());
		assertEquals(2, result.getTotalAll());
		assertEquals(Arrays.asList("2", "1"), keys(result.getItems()));
		ResultData row = result.getItems().get(0);
		assertEquals("green apple", row.getString("title"));
		assertEquals(2002, row.getInt("year"));
		// Only the selected fields come back, and the space after the comma in the select list is
		// accepted.
		assertEquals(2, row.getData().size());

		searchQuery.setFrom("t_missing");
		// A table that doesn't exist gives an empty result with total 0, not an error.
		assertEquals(0, searcher.search(searchQuery).getTotal());

		// a node that can't be reached is no empty result
		File root = Files.createTempDirectory("app").toFile();
		new File(root, "WEB-INF/config").mkdirs();
		// Port 19300 is replaced with 1, so the reloaded config points at a node that can't be
		// reached.
		FileUtil.writeStringToFile(root + "/WEB-INF/config/search.xml",
				FileUtil.readFileToString(TestEnv.CONFIG).replace("19300", "1"));
		Config.init(root.getPath());
		try {
			// search is expected to give null and searchCount to throw, since a count of 0 would
			// look like a table with no matching rows.
			assertNull(searcher.search(searchQuery));
			searcher.searchCount(searchQuery);
			throw new AssertionError("a lost node was counted as no rows");
		} catch (IndexOperationException e) {
			assertEquals("es 可能已经关闭", e.getMessage());
		} finally {
			// Restores the test configuration even when an assertion fails, since later tests
			// share Config.
			Config.init(TestEnv.ROOT);
		}
	}

	@Test
	public void pagingTakesPOffsetAndStart() {
		SearchQuery searchQuery = query();
		// false sorts ascending by year. offset is the page size and p counts pages from 1, so
		// page 2 of size 2 skips ids 1 and 2 and gives 3 and 4, while page 3 holds only 5.
		searchQuery.addOrderBy("year", false);
		searchQuery.setOffset(2);
		searchQuery.setP(2);
		assertEquals(Arrays.asList("3", "4"), keys(searcher.search(searchQuery).getItems()));
		searchQuery.setP(3);
		assertEquals(Arrays.asList("5"), keys(searcher.search(searchQuery).getItems()));
		searchQuery.setP(1);
		// start counts rows from 1 and sets where the page begins, so start 2 gives ids 2 and 3;
		// total still counts all five rows.
		searchQuery.setStart(2);
		MapSearchResult result = searcher.search(searchQuery);
		assertEquals(Arrays.asList("2", "3"), keys(result.getItems()));
		assertEquals(5, result.getTotal());
	}

	@Test
	public void sortingByScoreFollowsTheScoreQuery() {
		SearchQuery searchQuery = query();
		// The score query also filters: only the site a and site c rows match, three in all, and
		// the boost of 5 ranks the site a rows above row 5.
		searchQuery.setScoreQuery("site:a^5 OR site:c");
		searchQuery.addOrderByScore(true);
		List<ResultData> items = searcher.search(searchQuery).getItems();
		assertEquals(3, items.size());
		assertEquals("5", items.get(2).getPkValue());
		assertTrue(items.get(0).getScore() > items.get(2).getScore());

		searchQuery = query();
		searchQuery.setScoreQuery("site:a^5 OR site:c");
		// With false the lowest score comes first, so row 5 leads.
		searchQuery.addOrderByScore(false);
		assertEquals("5", searcher.search(searchQuery).getItems().get(0).getPkValue());
	}

	@Test
	public void selectAllOrNothing() {
		SearchQuery searchQuery = query();
		searchQuery.setWhere("site:c");
		searchQuery.setSelect("*");
		ResultData row = searcher.search(searchQuery).getItems().get(0);
		assertEquals("red cherry", row.getString("title"));
		assertEquals(5.0, row.getDouble("price"), 0);
		// Besides the written fields, the data holds _timestamp_long_, which the test never wrote.
		assertTrue(row.getData().containsKey("_timestamp_long_"));

		// With no select, the rows keep their key but carry no fields.
		searchQuery.setSelect(null);
		MapSearchResult result = searcher.search(searchQuery);
		assertEquals(1, result.getItems().size());
		assertEquals("5", result.getItems().get(0).getPkValue());
		assertTrue(result.getItems().get(0).getData().isEmpty());
	}

	@Test
	public void aggregationsGiveOneItem() {
		SearchQuery searchQuery = query();
		// Over prices 1 to 5 the results are avg 3, max 5, min 1, sum 15 and three distinct sites;
		// the whole search gives a single item holding every alias.
		searchQuery.addAgg("price", "avg", "avg_price");
		searchQuery.addAgg("price", "max", "max_price");
		searchQuery.addAgg("price", "min", "min_price");
		searchQuery.addAgg("price", "sum", "sum_price");
		searchQuery.addAgg("site", "distinct_count", "sites");
		AggField doubled = new AggField("price", "max", "max_doubled");
		doubled.setScript("doc['price'].value * 2");
		// The script field is added straight to the list that getAggFields returns; doubling the
		// prices makes its max 10.
		searchQuery.getAggFields().add(doubled);

		MapSearchResult result = searcher.search(searchQuery);

		assertEquals(1, result.getTotal());
		ResultData row = result.getItems().get(0);
		assertEquals(3.0, row.getDouble("avg_price"), 0);
		assertEquals(5.0, row.getDouble("max_price"), 0);
		assertEquals(1.0, row.getDouble("min_price"), 0);
		assertEquals(15.0, row.getDouble("sum_price"), 0);
		assertEquals(3, row.getInt("sites"));
		assertEquals(10.0, row.getDouble("max_doubled"), 0);
	}

	@Test
	public void groupSearchGivesOneItemPerGroupWithItsRows() {
		SearchQuery searchQuery = query();
		searchQuery.setGroupBy("site");
		searchQuery.setGroupSize(2);
		searchQuery.setSelect("title");
		// false orders the groups by term ascending (a, b, c). true inside a group sorts by year
		// descending, so group a starts with row 2, green apple from 2002.
		searchQuery.addOrderByNormal(false);
		searchQuery.addOrderByInGroup("year", true);
		searchQuery.addAgg("price", "sum", "sum_price");

		MapSearchResult result = searcher.search(searchQuery);

		// total counts the three groups, while totalAll counts the five rows.
		assertEquals(3, result.getTotal());
		assertEquals(5, result.getTotalAll());
		assertEquals(Arrays.asList("a", "b", "c"), values(result.getItems()));
		ResultData a = result.getItems().get(0);
		// Group a has two rows with prices 1 and 2, so sum_price is 3; with no score query here,
		// _max_score is 1.0.
		assertEquals(2, a.getInt("_count"));
		assertEquals(1.0, a.getDouble("_max_score"), 0);
		assertEquals(3.0, a.getDouble("sum_price"), 0);
		// getSimilarly holds the group's own rows, at most groupSize of them, each carrying only
		// the selected title.
		assertEquals(2, a.getSimilarly().size());
		assertEquals("green apple", a.getSimilarly().get(0).getString("title"));
		assertEquals("2", a.getSimilarly().get(0).getPkValue());
		assertEquals(1, a.getSimilarly().get(0).getData().size());
	}

	@Test
	public void groupsAreOrderedByTermScoreOrAlias() {
		SearchQuery byTerm = group();
		byTerm.addOrderByNormal(true);
		assertEquals(Arrays.asList("c", "b", "a"), values(searcher.search(byTerm).getItems()));

		SearchQuery byScore = group();
		// The score query leaves site a out, so only two groups come back; c's boost puts it first
		// when sorting high to low.
		byScore.setScoreQuery("site:c^5 OR site:b");
		byScore.addOrderByScore(true);
		assertEquals(Arrays.asList("c", "b"), values(searcher.search(byScore).getItems()));
		byScore = group();
		byScore.setScoreQuery("site:c^5 OR site:b");
		byScore.addOrderByScore(false);
		assertEquals(Arrays.asList("b", "c"), values(searcher.search(byScore).getItems()));

		SearchQuery byAlias = group();
		byAlias.addAgg("price", "sum", "sum_price");
		// The price sums per site are a 3, b 7 and c 5, so sorting that alias descending gives b,
		// c, a.
		byAlias.addOrderBy("sum_price", true);
		MapSearchResult result = searcher.search(byAlias);
		assertEquals(Arrays.asList("b", "c", "a"), values(result.getItems()));
		assertEquals(7.0, result.getItems().get(0).getDouble("sum_price"), 0);

		byAlias = group();
		byAlias.addAgg("year", "distinct_count", "years");
		// The distinct years per site are a 2, b 2 and c 1, so ascending order puts c first.
		byAlias.addOrderBy("years", false);
		result = searcher.search(byAlias);
		assertEquals("c", result.getItems().get(0).getString("_value"));
		assertEquals(1, result.getItems().get(0).getInt("years"));
		assertEquals(2, result.getItems().get(1).getInt("years"));
	}

	@Test
	public void groupPagesAndRowsWithoutSelect() {
		SearchQuery searchQuery = group();
		searchQuery.addOrderByNormal(false);
		// Paging counts groups, so page 2 of size 2 skips groups a and b and leaves c. groupSize 1
		// keeps one row, and with no select that row has no fields.
		searchQuery.setOffset(2);
		searchQuery.setP(2);
		searchQuery.setGroupSize(1);
		MapSearchResult result = searcher.search(searchQuery);
		assertEquals(3, result.getTotal());
		assertEquals(Arrays.asList("c"), values(result.getItems()));
		ResultData row = result.getItems().get(0).getSimilarly().get(0);
		assertEquals("5", row.getPkValue());
		assertTrue(row.getData().isEmpty());

		searchQuery.setP(1);
		// A groupSize of -1 returns the groups with no rows in them.
		searchQuery.setGroupSize(-1);
		result = searcher.search(searchQuery);
		assertEquals(Arrays.asList("a", "b"), values(result.getItems()));
		assertTrue(result.getItems().get(0).getSimilarly().isEmpty());

		searchQuery.setSelect("*");
		searchQuery.setGroupSize(1);
		// With year ascending inside each group, group b's first row is row 3 from 2003.
		searchQuery.addOrderByInGroup("year", false);
		row = searcher.search(searchQuery).getItems().get(1).getSimilarly().get(0);
		assertEquals("red berry", row.getString("title"));
		assertEquals(2003, row.getInt("year"));
	}

	@Test
	public void searchCountAndIsExist() {
		SearchQuery searchQuery = query();
		searchQuery.setWhere("site:b");
		// searchCount gives the hit count and isExist agrees with it: true for the 2 site b rows,
		// false for the 0 site z rows.
		assertEquals(2, searcher.searchCount(searchQuery));
		assertTrue(new IndexSearchService().isExist(searchQuery));
		searchQuery.setWhere("site:z");
		assertEquals(0, searcher.searchCount(searchQuery));
		assertFalse(new IndexSearchService().isExist(searchQuery));

		QueryParams both = new QueryParams("title:(${a} ${b})").addString("a", "red").addString("b", "apple");
		searchQuery.setWhere(both);
		// With OR all five rows count; switching to AND below leaves only row 1.
		assertEquals(5, searcher.searchCount(searchQuery));
		// setDefaultOperatorOR returns the params, and with AND the where is kept as a builder
		// rather than as text.
		searchQuery.setWhere(both.setDefaultOperatorOR(false));
		assertEquals(Arrays.asList("1"), keys(searcher.search(searchQuery).getItems()));
		searchQuery = query();
		searchQuery.setScoreQuery(both);
		// A score query filters as well as scores, so the AND form on its own counts only row 1.
		assertEquals(1, searcher.searchCount(searchQuery));
		searchQuery = query();
		searchQuery.setWhereQueryBuilder(both.toQueryStringQueryBuilder());
		assertEquals(1, searcher.searchCount(searchQuery));
	}

	@Test
	public void searchGroupCountCountsPerValueHighestFirst() {
		SearchQuery searchQuery = query();
		searchQuery.setGroupBy("site");
		// Excluding row 1 leaves a 1, b 2 and c 1. Counts come highest first, and where a and c
		// tie the test expects a before c.
		searchQuery.setWhere("NOT _id:1");
		Map<String, Long> counts = searcher.searchGroupCount(searchQuery);
		assertEquals(Arrays.asList("b", "a", "c"), new ArrayList<>(counts.keySet()));
		assertEquals(Long.valueOf(2), counts.get("b"));
		assertEquals(Long.valueOf(1), counts.get("a"));

		searchQuery.setOffset(2);
		searchQuery.setP(2);
		// offset and p page over the groups: page 2 of size 2 holds only c, and page 3 is empty.
		assertEquals(Arrays.asList("c"), new ArrayList<>(searcher.searchGroupCount(searchQuery).keySet()));
		searchQuery.setP(3);
		assertTrue(searcher.searchGroupCount(searchQuery).isEmpty());
	}

	@Test
	public void searchGroupValuesGivesAFieldOfEachGroup() {
		SearchQuery searchQuery = query();
		searchQuery.setGroupBy("site");
		searchQuery.setSelect("title");

		Map<String, String> values = searcher.searchGroupValues(searchQuery);

		assertEquals(3, values.size());
		// The test accepts either site a title, so it doesn't fix which row stands for the group.
		assertTrue(values.get("a"), Arrays.asList("red apple", "green apple").contains(values.get("a")));
		assertEquals("red cherry", values.get("c"));
	}

	@Test
	public void searchOneWantsOneRow() {
		DefaultIndexSearcher indexSearcher = new DefaultIndexSearcher();
		// searchOne gives the row when there is exactly one hit and null when there is none. It
		// throws an IndexOperationException for more than one, as the two site a rows show.
		assertEquals("5", indexSearcher.searchOne(SearchRequest.create(TABLE).setWhere("site:c")).getPkValue());
		assertNull(indexSearcher.searchOne(SearchRequest.create(TABLE).setWhere("site:z")));
		try {
			indexSearcher.searchOne(SearchRequest.create(TABLE).setWhere("site:a"));
			throw new AssertionError("two rows were taken as one");
		} catch (IndexOperationException e) {
			assertEquals("不止一条记录", e.getMessage());
		}
	}

	/**
	 * Building a fresh query on each call keeps settings from one test out of the next.
	 */
	private static SearchQuery query() {
		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setFrom(TABLE);
		return searchQuery;
	}

	private static SearchQuery group() {
		SearchQuery searchQuery = query();
		searchQuery.setGroupBy("site");
		return searchQuery;
	}

	private static List<String> keys(List<ResultData> rows) {
		List<String> keys = new ArrayList<>();
		for (ResultData row : rows) {
			keys.add(row.getPkValue());
		}
		return keys;
	}

	private static List<String> values(List<ResultData> rows) {
		List<String> values = new ArrayList<>();
		for (ResultData row : rows) {
			values.add(row.getString("_value"));
		}
		return values;
	}
}
