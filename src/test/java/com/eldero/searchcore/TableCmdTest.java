/*
 * Tests the table command against the live test node. It covers creating a table with its shard,
 * replica and alias settings and analyzers, checking for and creating tables, aliases over several
 * tables, and copying documents with reIndex. Each test starts with every table it uses removed.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldero.searchcore.client.command.IndexCmdFactory;
import com.eldero.searchcore.client.command.IndexTableCmd;
import com.eldero.searchcore.client.query.InsertQuery;
import com.eldero.searchcore.client.query.SearchQuery;
import com.eldero.searchcore.client.search.Searcher;
import com.eldero.searchcore.client.write.Writer;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;
import com.eldero.searchcore.entity.IndexTable;
import com.eldero.searchcore.support.es.EsConnectionManager;

import java.util.Map;

import org.elasticsearch.client.IndicesAdminClient;
import org.elasticsearch.common.settings.Settings;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TableCmdTest {
	private IndexTableCmd tableCmd;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Before
	public void clean() {
		tableCmd = IndexCmdFactory.getIndexTableCmd();
		for (String table : new String[] { "t_book", "t_copy", "t_news", "t_number" }) {
			tableCmd.remove(table);
		}
	}

	@Test
	public void addCreatesTheIndexWithItsSettingsAliasAndMapping() {
		// The two numbers are the shard and replica counts, read back below as "2" and "0".
		IndexTable table = new IndexTable("t_book", 2, 0);
		table.setAlias("t_library");
		table.addColumn(new IndexColumn("title", null, IndexColumnType.TEXT));
		table.addColumn(new IndexColumn("tags", null, IndexColumnType.ENUM));

		assertTrue(tableCmd.add(table).isSuccess());

		assertTrue(tableCmd.exist("t_book"));
		IndicesAdminClient indices = EsConnectionManager.getClient().admin().indices();
		Settings settings = indices.prepareGetSettings("t_book").get().getIndexToSettings().get("t_book");
		assertEquals("2", settings.get("index.number_of_shards"));
		assertEquals("0", settings.get("index.number_of_replicas"));
		// add also installs analysis settings: splitAnalyzer as a pattern analyzer, and
		// charAnalyzer with tokens of one character, which the TEXT title column gets as its
		// analyzer.
		assertEquals("pattern", settings.get("index.analysis.analyzer.splitAnalyzer.type"));
		assertEquals("1", settings.get("index.analysis.analyzer.charAnalyzer.max_token_length"));
		assertTrue(indices.prepareAliasesExist("t_library").get().exists());
		Map<String, Object> title = property("t_book", "title");
		assertEquals("charAnalyzer", title.get("analyzer"));
	}

	@Test
	public void existOrCreateAndRemove() {
		assertFalse(tableCmd.exist("t_book"));
		// existOrCreate gives true both when it creates the table and when the table is already
		// there.
		assertTrue(tableCmd.existOrCreate("t_book"));
		assertTrue(tableCmd.exist("t_book"));
		assertTrue(tableCmd.existOrCreate("t_book"));

		assertTrue(tableCmd.remove("t_book").isSuccess());
		assertFalse(tableCmd.exist("t_book"));
		// a table that isn't there counts as removed
		assertTrue(tableCmd.remove("t_book").isSuccess());
	}

	@Test
	public void anAliasSearchesAllItsTables() {
		// The tables were removed before the test, so each write here also expects adding to a
		// table that doesn't exist to succeed.
		write("t_book", "1", "a book");
		write("t_news", "2", "some news");
		assertTrue(tableCmd.addAlias("t_all", "t_book", "t_news").isSuccess());
		// The tables are refreshed after the writes so the alias search sees both documents.
		TestEnv.refresh("t_book", "t_news");

		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setIndexAlias("t_all");
		searchQuery.setSelect("*");
		assertEquals(2, Searcher.getInstance().search(searchQuery).getTotal());

		// Taking t_news out of the alias leaves only the t_book document.
		assertTrue(tableCmd.removeAlias("t_all", "t_news").isSuccess());
		assertEquals(1, Searcher.getInstance().search(searchQuery).getTotal());
	}

	@Test
	public void reIndexCopiesDocumentsBetweenExistingTables() {
		write("t_book", "1", "a");
		write("t_book", "2", "b");
		// reIndex fails when either table doesn't exist, so the target is created first and the
		// source is refreshed so that its two documents get copied.
		assertTrue(tableCmd.existOrCreate("t_copy"));
		TestEnv.refresh("t_book");

		assertTrue(tableCmd.reIndex("t_book", "t_copy").isSuccess());
		TestEnv.refresh("t_copy");
		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setFrom("t_copy");
		assertEquals(2, Searcher.getInstance().searchCount(searchQuery));

		assertFalse(tableCmd.reIndex("t_missing", "t_copy").isSuccess());
		assertFalse(tableCmd.reIndex("t_book", "t_missing").isSuccess());

		// names that an integer column refuses fail to copy
		IndexTable number = new IndexTable("t_number");
		number.addColumn(new IndexColumn("name", null, IndexColumnType.INT));
		assertTrue(tableCmd.add(number).isSuccess());
		assertFalse(tableCmd.reIndex("t_book", "t_number").isSuccess());
	}

	private static void write(String table, String pk, String name) {
		InsertQuery insertQuery = new InsertQuery(table, pk);
		insertQuery.addString("name", name);
		// Writer.add returns a boolean for a single insert, and the helper fails the test when it
		// is false.
		assertTrue(Writer.getInstance().add(insertQuery));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> property(String table, String column) {
		// Mappings are keyed first by index and then by type, and the type here has the same name
		// as the table.
		Map<String, Object> source = EsConnectionManager.getClient().admin().indices().prepareGetMappings(table)
				.get().getMappings().get(table).get(table).getSourceAsMap();
		return (Map<String, Object>) ((Map<String, Object>) source.get("properties")).get(column);
	}
}
