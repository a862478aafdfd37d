/*
 * Checks word splitting through the word-analysis server that TestEnv starts once per JVM, the
 * OR-joined phrase query that addStringSimilar builds from those words, and the error raised when
 * no server URL is set.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldero.searchcore.client.query.QueryParams;
import com.eldero.searchcore.client.util.Util;
import com.eldero.searchcore.exception.CmdException;
import com.eldero.searchcore.support.es.EsConnectionManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class WordAnalysisTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void wordAnalysisSplitsTextThroughTheJnlpServer() {
		// Passing words.toString() as the message shows the actual split when a word is missing.
		List<String> words = Util.wordAnalysis("我爱北京天安门");

		assertTrue(words.toString(), words.contains("北京"));
		assertTrue(words.toString(), words.contains("天安门"));
	}

	@Test
	public void addStringSimilarJoinsTheWordsWithOr() {
		List<String> words = Util.wordAnalysis("北京天安门");
		String similar = new QueryParams("${q}").addStringSimilar("q", "北京天安门").getQueryStr();

		// Expected shape: each word quoted and all joined with OR inside one pair of brackets,
		// e.g. ("北京" OR "天安门").
		assertEquals("(\"" + String.join("\" OR \"", words) + "\")", similar);
		assertTrue(similar, similar.contains("\"北京\" OR "));
	}

	@Test
	public void noJnlpUrlIsRefused() throws Exception {
		// The private static URL is cleared by reflection and restored in finally, because the
		// server and connection settings live for the whole test JVM and later tests still need
		// them.
		Field jnlpUrl = EsConnectionManager.class.getDeclaredField("jnlpUrl");
		jnlpUrl.setAccessible(true);
		Object url = jnlpUrl.get(null);
		jnlpUrl.set(null, null);
		try {
			Util.wordAnalysis("北京");
			throw new AssertionError("analysed without a jnlp url");
		} catch (CmdException e) {
			assertEquals("jnlp url is null", e.getMessage());
		} finally {
			jnlpUrl.set(null, url);
		}
	}
}
