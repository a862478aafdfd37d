/*
 * Starts an Elasticsearch node and a jnlp HTTP server from the host config, then starts searchcore
 * over them. It creates a "book" table, writes three rows, refreshes the index and prints the rows
 * ordered by year. Shutdown runs in the reverse order: searchcore first, then the servers it was
 * connected to.
 */
package example;

import com.eldero.searchcore.bean.MapSearchResult;
import com.eldero.searchcore.bean.ResultData;
import com.eldero.searchcore.client.command.IndexCmdFactory;
import com.eldero.searchcore.client.query.InsertQuery;
import com.eldero.searchcore.client.query.SearchQuery;
import com.eldero.searchcore.client.search.Searcher;
import com.eldero.searchcore.client.write.Writer;
import com.eldero.searchcore.delegate.OnSystemStart;
import com.eldero.searchcore.entity.IndexColumn;
import com.eldero.searchcore.entity.IndexColumnType;
import com.eldero.searchcore.entity.IndexTable;
import com.eldero.searchcore.support.es.EsConnectionManager;

import org.elasticsearch.node.Node;

import com.sun.net.httpserver.HttpServer;

import stubs.EsNode;
import stubs.JnlpServer;

/**
 * A host application's first steps: start searchcore, make a table, write to it and search it.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// the host's part: the servers that search.xml names, and the application root
		String root = "src/main/webapp";
		Node node = EsNode.start(root + "/WEB-INF/config/search.xml");
		HttpServer jnlp = JnlpServer.start(root + "/WEB-INF/config/search.xml");
		System.setProperty("app.realPath", root);
		OnSystemStart onSystemStart = new OnSystemStart();
		onSystemStart.onStart();

		IndexTable table = new IndexTable("book");
		table.addColumn(new IndexColumn("title", null, IndexColumnType.TEXT));
		table.addColumn(new IndexColumn("author", null, IndexColumnType.STRING));
		table.addColumn(new IndexColumn("year", null, IndexColumnType.INT));
		// add returns a CmdResponse whose success flag stays false unless the command sets it, so
		// this prints false on any failure.
		System.out.println("table created: " + IndexCmdFactory.getIndexTableCmd().add(table).isSuccess());

		// Each row is primary key, title, author and year. The key becomes the document id, and
		// the year text must parse as an int or Integer.valueOf throws.
		String[][] books = { { "1", "Dream of the Red Chamber", "Cao Xueqin", "1791" },
				{ "2", "Journey to the West", "Wu Cheng'en", "1592" },
				{ "3", "Water Margin", "Shi Nai'an", "1589" } };
		for (String[] book : books) {
			InsertQuery insertQuery = new InsertQuery("book", book[0]);
			insertQuery.addString("title", book[1]);
			insertQuery.addString("author", book[2]);
			insertQuery.addInt("year", Integer.valueOf(book[3]));
			Writer.getInstance().add(insertQuery);
		}
		// Written documents only become searchable after a refresh, so without this the search
		// below could count fewer than three books.
		EsConnectionManager.getClient().admin().indices().prepareRefresh("book").get();

		SearchQuery searchQuery = new SearchQuery();
		searchQuery.setFrom("book");
		searchQuery.setSelect("*");
		// false sorts ascending, so the rows print Water Margin (1589), then Journey to the West
		// (1592), then Dream of the Red Chamber (1791).
		searchQuery.addOrderBy("year", false);
		MapSearchResult result = Searcher.getInstance().search(searchQuery);
		System.out.println("found " + result.getTotal() + " books:");
		for (ResultData row : result.getItems()) {
			System.out.println(row.getPkValue() + ": " + row.getString("title") + ", " + row.getString("author")
					+ ", " + row.getInt("year"));
		}

		onSystemStart.onDestroyed();
		jnlp.stop(0);
		node.close();
	}
}
