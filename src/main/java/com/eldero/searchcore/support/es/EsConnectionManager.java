/*
 * Keeps one process-wide Elasticsearch transport client and a jnlp value, both loaded by init from
 * an XML config file and read through the static getters. init must run before getClient returns
 * anything, and until some conn succeeds getClient returns null.
 */
package com.eldero.searchcore.support.es;

import com.eldero.common.util.FileUtil;
import com.eldero.common.util.NumberUtil;
import com.eldero.common.util.StringUtil;
import com.eldero.common.util.log.LogWriter;

import java.io.File;
import java.net.InetAddress;

import org.apache.commons.collections.CollectionUtils;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class EsConnectionManager {
	private static TransportClient client = null;
	private static String jnlpUrl = null;
	/**
	 * Each conn element builds a new client that replaces and closes the previous one, so the last
	 * conn in the file wins; a conn whose address fails keeps the previous client. The jnlp value
	 * follows the same rule, and only conns that have one update it.
	 */
	public static void init(String configPath) {
		if (new File(configPath).exists()) {
			// Jsoup's XML parser keeps element names as written; only conn elements directly under
			// conns are read.
			Document document = Jsoup.parse(FileUtil.readFileToString(configPath), "", Parser.xmlParser());
			Elements conns = document.select("conns>conn");
			if (CollectionUtils.isNotEmpty(conns)) {
				for (Element conn : conns) {
					String clusterName = conn.attr("cluster");
					String nlp = conn.attr("jnlp");
					if(StringUtil.isNotEmpty(nlp)) {
						// Removes a single trailing slash: "abc/" becomes "abc", while "abc//"
						// becomes "abc/".
						if(nlp.endsWith("/")) {
							nlp = nlp.substring(0, nlp.length()-1);
						}
						// Assigned before the client is built, so it changes even when this conn's
						// addresses then fail.
						jnlpUrl = nlp;
					}
					TransportClient connClient = null;
					try {
						Settings.Builder builder = Settings.builder();
						builder.put("cluster.name", clusterName);
						// Sniffing lets the client find the cluster's other nodes starting from
						// the listed addresses.
						builder.put("client.transport.sniff", true);
						connClient = new PreBuiltTransportClient(builder.build());
						Elements addresses = conn.select("address");
						for (Element address : addresses) {
							String ip = address.attr("ip");
							String port = address.attr("port");
							connClient.addTransportAddress(
									new TransportAddress(InetAddress.getByName(ip), NumberUtil.getInt(port)));
						}
						// The old client is closed only after every address of the new one was
						// added, so a failure above leaves it open and in use.
						if (client != null) {
							client.close();
						}
						client = connClient;
					} catch (Exception e) {
						LogWriter.error("EsConnectionManager init error", e);
						// Closes the half-built client so its resources are released before the
						// next conn is tried.
						if (connClient != null) {
							connClient.close();
						}
					}
				}
			}
		} else {
			// A missing file leaves client and jnlpUrl as they were.
			LogWriter.error("EsConnectionManager init failed:" + configPath + " is not exists");
		}
	}

	public static TransportClient getClient() {
		return client;
	}

	public static String getJnlpUrl() {
		return jnlpUrl;
	}
}
