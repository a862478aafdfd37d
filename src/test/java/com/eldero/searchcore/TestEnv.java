package com.eldero.searchcore;

import com.eldero.searchcore.delegate.OnSystemStart;
import com.eldero.searchcore.support.es.EsConnectionManager;

import stubs.EsNode;
import stubs.JnlpServer;

/**
 * The host's part for the tests: one Elasticsearch node and one word-analysis server for the
 * whole test JVM, then the library started as a host starts it, against the shipped search.xml.
 */
public class TestEnv {
	public static final String ROOT = "src/main/webapp";
	public static final String CONFIG = ROOT + "/WEB-INF/config/search.xml";
	private static boolean started = false;

	public static synchronized void start() throws Exception {
		if (!started) {
			EsNode.start(CONFIG);
			JnlpServer.start(CONFIG);
			System.setProperty("app.realPath", ROOT);
			new OnSystemStart().onStart();
			started = true;
		}
	}

	/** Makes what was written searchable. */
	public static void refresh(String... tables) {
		EsConnectionManager.getClient().admin().indices().prepareRefresh(tables).get();
	}
}
