/*
 * Checks the start and stop cycle of OnSystemStart against the test node. onStart connects the
 * shared transport client and takes the jnlp URL from the test config. onDestroyed leaves that
 * same client with no connected nodes.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldero.searchcore.delegate.OnSystemStart;
import com.eldero.searchcore.support.es.EsConnectionManager;

import org.elasticsearch.client.transport.TransportClient;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void onStartConnectsAndOnDestroyedCloses() {
		OnSystemStart onSystemStart = new OnSystemStart();
		onSystemStart.onStart();
		TransportClient client = EsConnectionManager.getClient();
		assertFalse(client.connectedNodes().isEmpty());
		assertEquals("http://127.0.0.1:18090/jnlp", EsConnectionManager.getJnlpUrl());

		onSystemStart.onDestroyed();
		assertTrue(client.connectedNodes().isEmpty());

		// started again, as the other tests need it
		onSystemStart.onStart();
		// The client is fetched again here rather than reused, because the one held above has no
		// nodes left.
		assertFalse(EsConnectionManager.getClient().connectedNodes().isEmpty());
	}
}
