/*
 * Tests the column command against a live index named t_column. It covers adding a column and
 * reading it back with its copy_to list, how mapping types fold back into IndexColumnType, and
 * what lookups give for tables and columns that don't exist. The test environment starts once for
 * the class, and each test begins with the table removed.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eldero.searchcore.client.command.IndexCmdFactory;
import com.eldero.searchcore.client.command.IndexColumnCmd;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;
import com.eldero.searchcore.entity.IndexTable;
import com.eldero.searchcore.support.es.EsConnectionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.common.xcontent.XContentType;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ColumnCmdTest {
	private IndexColumnCmd columnCmd;

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Before
	public void clean() {
		// Removing the table first keeps columns from one test out of the next; removing a table
		// that isn't there still succeeds.
		IndexCmdFactory.getIndexTableCmd().remove("t_column");
		columnCmd = IndexCmdFactory.getIndexColumnCmd();
	}

	@Test
	public void anAddedColumnIsReadBack() {
		IndexColumn title = new IndexColumn("title", null, IndexColumnType.TEXT);
		title.setCopyTo("all,title_all");

		// The table was just removed, so this also expects adding a column to a table that doesn't
		// exist to succeed.
		assertTrue(columnCmd.add("t_column", title).isSuccess());

		IndexColumn column = columnCmd.getColumn("t_column", "title");
		assertEquals("title", column.getColumnName());
		assertEquals(IndexColumnType.TEXT, column.getColumnTypeEnum());
		assertEquals("all,title_all", column.getCopyTo());
	}

	@Test
	public void mappingTypesFoldIntoColumnTypes() {
		IndexTable table = new IndexTable("t_column");
		// NULL, KEYWORD and INTEGER columns get no mapping type, which a mapping refuses
		for (IndexColumnType type : IndexColumnType.values()) {
			// Only constants declared before KEYWORD are added, so this loop depends on the enum's
			// declaration order.
			if (type.ordinal() < IndexColumnType.KEYWORD.ordinal()) {
				table.addColumn(new IndexColumn(type.name(), null, type));
			}
		}
		assertTrue(IndexCmdFactory.getIndexTableCmd().add(table).isSuccess());
		// Puts a boolean field in directly through Elasticsearch, so the mapping holds a type with
		// no matching column type; the test expects it to read back as NULL.
		EsConnectionManager.getClient().admin().indices().preparePutMapping("t_column").setType("t_column")
				.setSource("{\"properties\":{\"flag\":{\"type\":\"boolean\"}}}", XContentType.JSON).get();

		Map<String, IndexColumnType> folded = new HashMap<>();
		for (IndexColumn column : columnCmd.getColumns("t_column")) {
			folded.put(column.getColumnName(), column.getColumnTypeEnum());
		}
		// Reading back folds some types together: VALUE and STRING both give STRING,
		// TEXT_AND_STRING gives TEXT and DATETIME gives DATE, so those types don't survive a round
		// trip.
		assertEquals(IndexColumnType.STRING, folded.get("VALUE"));
		assertEquals(IndexColumnType.STRING, folded.get("STRING"));
		assertEquals(IndexColumnType.TEXT, folded.get("TEXT_AND_STRING"));
		assertEquals(IndexColumnType.DATE, folded.get("DATE"));
		assertEquals(IndexColumnType.DATE, folded.get("DATETIME"));
		assertEquals(IndexColumnType.INT, folded.get("INT"));
		assertEquals(IndexColumnType.LONG, folded.get("LONG"));
		assertEquals(IndexColumnType.FLOAT, folded.get("FLOAT"));
		assertEquals(IndexColumnType.DOUBLE, folded.get("DOUBLE"));
		assertEquals(IndexColumnType.TEXT, folded.get("TEXT"));
		assertEquals(IndexColumnType.ENUM, folded.get("ENUM"));
		assertEquals(IndexColumnType.NULL, folded.get("flag"));
	}

	@Test
	public void missingTablesAndColumnsGiveNothing() {
		// With no table at all, both lookups give null rather than an empty list, and an empty
		// table name also gives null.
		assertNull(columnCmd.getColumn("t_column", "title"));
		assertNull(columnCmd.getColumns("t_column"));
		assertNull(columnCmd.getColumn("", "title"));

		IndexCmdFactory.getIndexTableCmd().add(table("title"));
		// Once the table exists, an unknown column still gives null while the list holds the one
		// column.
		assertNull(columnCmd.getColumn("t_column", "other"));
		List<IndexColumn> columns = columnCmd.getColumns("t_column");
		assertEquals(1, columns.size());
	}

	private static IndexTable table(String column) {
		IndexTable table = new IndexTable("t_column");
		table.addColumn(new IndexColumn(column, null, IndexColumnType.STRING));
		return table;
	}
}
