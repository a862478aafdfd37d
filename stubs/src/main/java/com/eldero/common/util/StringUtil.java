/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util;

import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(String str) {
		return StringUtils.isNotEmpty(str);
	}

	/**
	 * The value as text, "" for null: never null.
	 */
	public static String getString(Object value) {
		return value == null ? "" : value.toString();
	}

	public static boolean equals(String str1, String str2) {
		return StringUtils.equals(str1, str2);
	}

	public static boolean equalsIgnoreCase(String str1, String str2) {
		return StringUtils.equalsIgnoreCase(str1, str2);
	}

	/**
	 * Empty pieces are dropped, e.g. "a,,b" gives [a, b].
	 */
	public static String[] split(String str, String separator) {
		return StringUtils.split(str, separator);
	}

	public static String join(Object[] array, String separator) {
		return StringUtils.join(array, separator);
	}

	public static String join(Collection<?> collection, String separator) {
		return StringUtils.join(collection, separator);
	}

	public static String removeWhitespace(String str) {
		return StringUtils.deleteWhitespace(str);
	}

	public static String trim(String str) {
		return StringUtils.trim(str);
	}
}
