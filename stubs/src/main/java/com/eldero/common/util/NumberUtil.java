/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util;

import org.apache.commons.lang.math.NumberUtils;

/**
 * Tolerant conversions: a value that does not parse gives 0; "3.0" reads as 3 for the integer types.
 */
public class NumberUtil {
	public static int getInt(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : NumberUtils.toInt(text(value), (int) getDouble(value));
	}

	public static long getLong(Object value) {
		return value instanceof Number ? ((Number) value).longValue() : NumberUtils.toLong(text(value), (long) getDouble(value));
	}

	public static float getFloat(Object value) {
		return value instanceof Number ? ((Number) value).floatValue() : NumberUtils.toFloat(text(value));
	}

	public static double getDouble(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : NumberUtils.toDouble(text(value));
	}

	private static String text(Object value) {
		return StringUtil.getString(value).trim();
	}
}
