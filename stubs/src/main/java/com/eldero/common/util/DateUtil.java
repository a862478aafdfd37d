/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util;

import com.eldero.common.util.log.LogWriter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * null when the text does not match the pattern.
	 */
	public static Date stringtoDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			LogWriter.error("stringtoDate error", e);
			return null;
		}
	}
}
