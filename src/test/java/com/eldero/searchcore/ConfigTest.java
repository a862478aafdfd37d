/*
 * Tests Config.updateConfigFile on a copy of the shipped search.xml placed in a temporary
 * application root. When the file holds two connections, only the first is rewritten. An empty
 * cluster or a null ip is refused with a CmdException.
 */
package com.eldero.searchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldero.common.util.FileUtil;
import com.eldero.searchcore.client.Config;
import com.eldero.searchcore.exception.CmdException;

import java.io.File;
import java.nio.file.Files;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.junit.Test;

public class ConfigTest {

	@Test
	public void updateConfigFileRewritesTheFirstConnectionOnly() throws Exception {
		File root = Files.createTempDirectory("app").toFile();
		new File(root, "WEB-INF/config").mkdirs();
		String shipped = FileUtil.readFileToString(TestEnv.CONFIG);
		// Takes the text from the first conn element up to the closing conns tag and writes it in
		// a second time, so the copy holds the shipped connections twice and get(1) must keep the
		// shipped cluster and port 19300.
		String conn = shipped.substring(shipped.indexOf("<conn "), shipped.indexOf("</conns>"));
		String config = root + "/WEB-INF/config/search.xml";
		FileUtil.writeStringToFile(config, shipped.replace("</conns>", conn + "</conns>"));
		// Pointing Config at the temporary root makes the update write this copy instead of the
		// shipped file.
		Config.init(root.getPath());

		Config.updateConfigFile("other", "localhost", 9301, "http://localhost:8080/nlp");

		Document document = Jsoup.parse(FileUtil.readFileToString(config), "", Parser.xmlParser());
		assertEquals("other", document.select("conns>conn").get(0).attr("cluster"));
		assertEquals("http://localhost:8080/nlp", document.select("conns>conn").get(0).attr("jnlp"));
		assertEquals("localhost", document.select("conns>conn>address").get(0).attr("ip"));
		assertEquals("9301", document.select("conns>conn>address").get(0).attr("port"));
		assertEquals("searchcore", document.select("conns>conn").get(1).attr("cluster"));
		assertEquals("19300", document.select("conns>conn>address").get(1).attr("port"));
	}

	@Test
	public void updateConfigFileRefusesAnEmptyClusterOrIp() {
		// The AssertionError is not a CmdException, so it escapes the catch and fails the test
		// when no exception was thrown.
		try {
			Config.updateConfigFile("", "localhost", 9300, null);
			throw new AssertionError("an empty cluster was taken");
		} catch (CmdException e) {
			assertTrue(e.getMessage().contains("集群"));
		}
		try {
			Config.updateConfigFile("searchcore", null, 9300, null);
			throw new AssertionError("an empty ip was taken");
		} catch (CmdException e) {
			assertTrue(e.getMessage().contains("ip"));
		}
	}
}
