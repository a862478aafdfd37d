/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util;

public class MathUtil {
	public static int ceil(double value) {
		return (int) Math.ceil(value);
	}
}
