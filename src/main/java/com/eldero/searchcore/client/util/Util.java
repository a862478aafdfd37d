/*
 * Static helpers for building query text and calling a remote word-analysis service. escape puts a
 * backslash before query syntax characters, and toDateLongTime cuts a Date down to its day. The
 * two wordAnalysis methods post a form to the analysis URL from EsConnectionManager and turn the
 * JSON reply into words.
 */
package com.eldero.searchcore.client.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.eldero.common.util.DateUtil;
import com.eldero.common.util.HttpSender;
import com.eldero.common.util.JsonUtil;
import com.eldero.common.util.StringUtil;
import com.eldero.common.util.log.LogWriter;
import com.eldero.jnlp.analysis.entity.Word;
import com.eldero.jnlp.bean.AnalysisResult;
import com.eldero.jnlp.bean.JsonResult;
import com.eldero.jnlp.bean.WordAnalysisForm;
import com.eldero.searchcore.exception.CmdException;
import com.eldero.searchcore.support.es.EsConnectionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;

/**
 * 工具类
 */
public class Util {
	/**
	 * 转义特殊符号
	 *
	 * @param s
	 * @return
	 */
	public static String escape(String s) {
		// Example: "a+b:c" becomes "a\+b\:c". A null s throws NullPointerException at s.length().
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// These characters are part of the query syntax and must be escaped
			if (c == '\\' || c == '+' || c == '-' || c == '!' || c == '(' || c == ')' || c == ':'
					|| c == '^' || c == '[' || c == ']' || c == '\"' || c == '{' || c == '}' || c == '~'
					|| c == '*' || c == '?' || c == '|' || c == '&' || c == '/') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Formats the date as yyyy-MM-dd and parses it back, dropping the time of day. The result is
	 * the millisecond value of that day's start as DateUtil parses it.
	 */
	public static long toDateLongTime(Date date) {
		String dateStr = DateUtil.dateToString(date, "yyyy-MM-dd");
		Date newDate = DateUtil.stringtoDate(dateStr, "yyyy-MM-dd");
		return newDate.getTime();
	}

	/**
	 * Returns null, not an empty list, when the call fails, no result comes back or the result
	 * holds no words.
	 */
	public static List<String> wordAnalysis(String word) {
		List<String> words = null;

		WordAnalysisForm form = new WordAnalysisForm();
		form.setWord(word);
		// The word is sent with stop set to "1".
		form.setStop("1");

		AnalysisResult analysisResult = wordAnalysis(form);
		if (analysisResult != null) {
			List<Word> listWords = analysisResult.getWords();
			if (CollectionUtils.isNotEmpty(listWords)) {
				words = new ArrayList<>();
				for (Word analysisWord : listWords) {
					words.add(analysisWord.getWord());
				}
			}
		}

		return words;
	}

	public static AnalysisResult wordAnalysis(WordAnalysisForm form) {
		AnalysisResult analysisResult = null;

		// With no analysis URL configured this throws CmdException before any request is built,
		// unlike the failures below, which are only logged.
		if (StringUtil.isEmpty(EsConnectionManager.getJnlpUrl())) {
			throw new CmdException("jnlp url is null");
		}

		try {
			HttpSender httpSender = HttpSender.getInstancePost(EsConnectionManager.getJnlpUrl() + "/analysis/word_analysis.do");
			Map<String, Object> params = BeanUtils.describe(form);
			System.out.println(params);
			Set<String> keys = params.keySet();
			for (String key : keys) {
				// Boolean properties from BeanUtils.describe arrive as "true" or "false" strings,
				// and the service receives them as "1" or "0".
				String value = StringUtil.getString(params.get(key));
				if (StringUtil.equalsIgnoreCase(value, "true")) {
					value = "1";
				} else if (StringUtil.equalsIgnoreCase(value, "false")) {
					value = "0";
				}
				httpSender.addParam(key, value);
			}

			// A failed request, an empty body or any exception leaves analysisResult null.
			if (httpSender.execute()) {
				String result = httpSender.getResult();
				if (StringUtil.isNotEmpty(result)) {
					JsonResult<AnalysisResult> jsonResult = JsonUtil.StringToObject(result, new TypeReference<JsonResult<AnalysisResult>>() {});
					analysisResult = jsonResult.getResult();
				}
			}
		} catch (Exception e) {
			LogWriter.error("wordAnalysis error", e);
		}

		return analysisResult;
	}

}
