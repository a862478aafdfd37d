/*
 * Checks the Writer singleton end to end against the Elasticsearch node that TestEnv starts: typed
 * inserts, batch inserts, partial updates, and removal by key or by query condition. Before each
 * test the table t_writer is dropped and rebuilt with three typed columns, since every test writes
 * to the same table in the shared node. Rows are read back through Searcher, and the row and count
 * helpers refresh the table first, because written documents only show up in a search after a
 * refresh.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldero.searchcore.bean.MapSearchResult;
import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.client.command.IndexCmdFactory;
import com.eldero.searchcore.client.query.DeleteQuery;
import com.eldero.searchcore.client.query.InsertQuery;
import com.eldero.searchcore.client.query.QueryParams;
import com.eldero.searchcore.client.query.SearchQuery;
import com.eldero.searchcore.client.query.UpdateQuery;
import com.eldero.searchcore.client.search.Searcher;
import com.eldero.searchcore.client.util.Util;
import com.eldero.searchcore.client.write.Writer;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;
import com.eldero.searchcore.entity.IndexTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WriterTest {
	private static final String TABLE = "t_writer";
	private Writer writer = Writer.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Before
	public void clean() {
		// Dropping first gives each test an empty table; the later add must report success.
		IndexCmdFactory.getIndexTableCmd().remove(TABLE);
		IndexTable table = new IndexTable(TABLE);
		table.addColumn(new IndexColumn("author", null, IndexColumnType.STRING));
		table.addColumn(new IndexColumn("day", null, IndexColumnType.DATE));
		table.addColumn(new IndexColumn("at", null, IndexColumnType.DATETIME));
		assertTrue(IndexCmdFactory.getIndexTableCmd().add(table).isSuccess());
	}

	@Test
	public void addWritesTypedValuesAndTheTimestamp() {
		Date noon = new Date(1370520000000L);
		long before = System.currentTimeMillis();
		InsertQuery insertQuery = new InsertQuery(TABLE, "1");
		insertQuery.addString("author", "Cao");
		// An empty string is expected to be left out of the stored row (checked below).
		insertQuery.addString("empty", "");
		insertQuery.addInt("pages", 120);
		insertQuery.addLong("words", 7000000000L);
		insertQuery.addFloat("rate", 4.5f);
		insertQuery.addDouble("price", 9.99);
		insertQuery.addDate("day", noon);
		insertQuery.addDateTime("at", noon);

		assertTrue(writer.add(insertQuery));

		ResultData row = row("1");
		assertEquals("Cao", row.getString("author"));
		assertEquals(120, row.getInt("pages"));
		assertEquals(7000000000L, row.getLong("words"));
		assertEquals(4.5f, row.getFloat("rate"), 0);
		assertEquals(9.99, row.getDouble("price"), 0);
		// The DATE column stores the value as Util.toDateLongTime gives it, while DATETIME stores
		// the raw epoch ms.
		assertEquals(Util.toDateLongTime(noon), row.getLong("day"));
		assertEquals(noon.getTime(), row.getLong("at"));
		// The writer is expected to stamp each insert with _timestamp_long_, no earlier than the
		// time taken before the write.
		assertTrue(row.getLong("_timestamp_long_") >= before);
		assertTrue(!row.getData().containsKey("empty"));
	}

	@Test
	public void addWritesAList() {
		List<InsertQuery> insertQueries = new ArrayList<>();
		for (String pk : new String[] { "1", "2", "3" }) {
			insertQueries.add(insert(pk, "Cao"));
		}

		assertTrue(writer.add(insertQueries));

		assertEquals(3, count(null));
	}

	@Test
	public void modifyMergesTheGivenFields() {
		InsertQuery insertQuery = insert("1", "Cao");
		insertQuery.addInt("pages", 120);
		writer.add(insertQuery);
		// The stamp is taken before the update so the test can show that modify leaves it
		// unchanged.
		long timestamp = row("1").getLong("_timestamp_long_");

		UpdateQuery updateQuery = new UpdateQuery(TABLE, "1");
		updateQuery.addInt("pages", 121);
		assertTrue(writer.modify(updateQuery));

		ResultData row = row("1");
		assertEquals(121, row.getInt("pages"));
		// author survives the update, so modify merges the given fields into the row rather than
		// replacing it.
		assertEquals("Cao", row.getString("author"));
		assertEquals(timestamp, row.getLong("_timestamp_long_"));
	}

	@Test
	public void removeByKeyAndByCondition() {
		for (String pk : new String[] { "1", "2", "3", "4" }) {
			// Keys 2 and 4 get author Wu, keys 1 and 3 get Cao.
			writer.add(insert(pk, Integer.parseInt(pk) % 2 == 0 ? "Wu" : "Cao"));
		}

		assertTrue(writer.remove(TABLE, "1"));
		assertNull(row("1"));
		// a key wins over a condition
		DeleteQuery byKey = new DeleteQuery(TABLE, "2");
		byKey.setQueryParams(new QueryParams("*:*"));
		assertTrue(writer.remove(byKey));
		assertNull(row("2"));
		// Keys 1 and 2 are gone but 3 and 4 remain, so the *:* condition on the keyed delete was
		// not applied.
		assertEquals(2, count(null));

		assertTrue(writer.remove(new DeleteQuery(TABLE, new QueryParams("author:${a}").addString("a", "Wu"))));
		TestEnv.refresh(TABLE);
		assertEquals(1, count(null));
		// Removing author Wu takes out key 4, leaving only key 3 by Cao.
		assertEquals(1, count("author:Cao"));
	}

	private static InsertQuery insert(String pk, String author) {
		InsertQuery insertQuery = new InsertQuery(TABLE, pk);
		insertQuery.addString("author", author);
		return insertQuery;
	}

	private static ResultData row(String pk) {
		TestEnv.refresh(TABLE);
		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setFrom(TABLE);
		searchQuery.setSelect("*");
		// The row is looked up by its document id, the key given to InsertQuery.
		searchQuery.setWhere("_id:" + pk);
		MapSearchResult result = Searcher.getInstance().search(searchQuery);
		// null when no document has this key, which the removal checks rely on.
		return result.getItems().isEmpty() ? null : result.getItems().get(0);
	}

	private static long count(String where) {
		TestEnv.refresh(TABLE);
		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setFrom(TABLE);
		// A null condition is expected to count every row in the table.
		searchQuery.setWhere(where);
		return Searcher.getInstance().searchCount(searchQuery);
	}
}
