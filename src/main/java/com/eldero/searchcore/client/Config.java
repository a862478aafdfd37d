/*
 * Holds the path of the search XML config and rewrites parts of that file. init must run first: it
 * builds configPath from the application directory and hands the path to EsConnectionManager.
 * updateConfigFile then reads the same file and parses it with jsoup's XML parser. It edits only
 * the first conn element and that element's first address, then writes the whole document back.
 */
package com.eldero.searchcore.client;

import com.eldero.common.util.FileUtil;
import com.eldero.common.util.StringUtil;
import com.eldero.searchcore.exception.CmdException;
import com.eldero.searchcore.support.es.EsConnectionManager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class Config {
	private static String configPath = null;

	/**
	 * 
	 * @param appPath
	 */
	public static void init(String appPath) {

		// Adds a missing trailing slash, so "/app" and "/app/" both give
		// "/app/WEB-INF/config/search.xml"; an empty path is left as it is.
		if (StringUtil.isNotEmpty(appPath) && !appPath.endsWith("/")) {
			appPath = appPath + "/";
		}

		configPath = appPath + "WEB-INF/config/search.xml";
		EsConnectionManager.init(configPath);
	}

	/**
	 * 更新配置文件中第一个连接的集群、地址和端口.
	 */
	public static void updateConfigFile(String cluster, String ip, int port,
			String nlpUrl) {
		if (StringUtil.isEmpty(cluster)) {
			throw new CmdException("集群名称不可为空");
		}
		if (StringUtil.isEmpty(ip)) {
			throw new CmdException("ip地址不可为空");
		}

		String config = FileUtil.readFileToString(configPath);
		Document document = Jsoup.parse(config, "", Parser.xmlParser());

		Elements conns = document.select("conns>conn");
		Elements conn = conns.eq(0);
		conn.attr("cluster", cluster);
		conn.attr("jnlp", StringUtil.getString(nlpUrl));

		Elements addresses = conn.select("address");
		Elements address = addresses.eq(0);
		address.attr("ip", ip);
		address.attr("port", port + "");

		FileUtil.writeStringToFile(configPath, document.outerHtml());
	}

}
