/*
 * Not a stand-in: starts a real Elasticsearch 6.8 node in this JVM from the served jars, on
 * 127.0.0.1 with the cluster name and transport port of the first connection of a search.xml, its
 * data in a new temporary folder. Tests and the example use it in place of an installed cluster.
 */
package stubs;

import com.eldero.common.util.FileUtil;

import java.nio.file.Files;
import java.util.Arrays;

import org.elasticsearch.analysis.common.CommonAnalysisPlugin;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.index.reindex.ReindexPlugin;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.painless.PainlessPlugin;
import org.elasticsearch.transport.Netty4Plugin;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public class EsNode extends Node {
	private EsNode(Settings settings) {
		super(InternalSettingsPreparer.prepareEnvironment(settings, null), Arrays.asList(Netty4Plugin.class,
				ReindexPlugin.class, CommonAnalysisPlugin.class, PainlessPlugin.class), true);
	}

	@Override
	protected void registerDerivedNodeNameWithLogger(String nodeName) {
	}

	/**
	 * Starts the node that the first conn of the search.xml at configPath names; close it to stop.
	 */
	public static Node start(String configPath) throws Exception {
		Element conn = Jsoup.parse(FileUtil.readFileToString(configPath), "", Parser.xmlParser())
				.selectFirst("conns>conn");
		Settings settings = Settings.builder()
				.put("path.home", Files.createTempDirectory("es-node").toString())
				.put("cluster.name", conn.attr("cluster"))
				.put("transport.type", "netty4")
				.put("http.enabled", false)
				.put("transport.tcp.port", conn.selectFirst("address").attr("port"))
				.put("network.host", "127.0.0.1")
				.put("discovery.type", "single-node")
				.build();
		return new EsNode(settings).start();
	}
}
