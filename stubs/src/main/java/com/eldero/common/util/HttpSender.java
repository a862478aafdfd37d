/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util;

import com.eldero.common.util.log.LogWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * A form POST in UTF-8.
 */
public class HttpSender {
	private String url;
	private StringBuilder form = new StringBuilder();
	private String result;

	private HttpSender(String url) {
		this.url = url;
	}

	public static HttpSender getInstancePost(String url) {
		return new HttpSender(url);
	}

	public void addParam(String key, String value) {
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	/**
	 * true when the server answered 200; the body is then in getResult.
	 */
	public boolean execute() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogWriter.warn(url + " answered " + connection.getResponseCode());
				return false;
			}
			try (InputStream in = connection.getInputStream()) {
				result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return true;
		} catch (Exception e) {
			LogWriter.error("post " + url + " error", e);
			return false;
		}
	}

	public String getResult() {
		return result;
	}
}
