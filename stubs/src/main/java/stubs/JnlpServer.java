/*
 * Stand-in for the word-analysis (jnlp) server, which can't be had here: an HTTP server on the
 * host and port of the jnlp URL of a search.xml that answers <jnlp url>/analysis/word_analysis.do
 * (form fields word and stop) with {"result":{"words":[{"word":"..."}, ...]}}. The words come from
 * Lucene's smartcn segmenter; stop=1 drops its stop words.
 */
package stubs;

import com.eldero.common.util.FileUtil;
import com.eldero.common.util.JsonUtil;
import com.eldero.jnlp.analysis.entity.Word;
import com.eldero.jnlp.bean.AnalysisResult;
import com.eldero.jnlp.bean.JsonResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;

public class JnlpServer {
	/**
	 * Starts the server for the jnlp URL of the first conn of the search.xml at configPath; stop it
	 * with stop(0).
	 */
	public static HttpServer start(String configPath) throws IOException {
		URL url = new URL(Jsoup.parse(FileUtil.readFileToString(configPath), "", Parser.xmlParser())
				.selectFirst("conns>conn").attr("jnlp"));
		HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath() + "/analysis/word_analysis.do", JnlpServer::wordAnalysis);
		server.start();
		return server;
	}

	private static void wordAnalysis(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length == 2) {
				form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
			}
		}
		List<Word> words = new ArrayList<>();
		try (Analyzer analyzer = new SmartChineseAnalyzer("1".equals(form.get("stop")));
				TokenStream tokens = analyzer.tokenStream("word", form.getOrDefault("word", ""))) {
			CharTermAttribute term = tokens.addAttribute(CharTermAttribute.class);
			tokens.reset();
			while (tokens.incrementToken()) {
				Word word = new Word();
				word.setWord(term.toString());
				words.add(word);
			}
			tokens.end();
		}
		AnalysisResult analysisResult = new AnalysisResult();
		analysisResult.setWords(words);
		JsonResult<AnalysisResult> result = new JsonResult<>();
		result.setResult(analysisResult);
		byte[] json = JsonUtil.objectToString(result).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, json.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(json);
		}
	}
}
