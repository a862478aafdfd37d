/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common;

public class BaseInfo {
	/**
	 * The web application's root folder, which the host framework would know: here the system
	 * property "app.realPath".
	 */
	public static String getRealPath() {
		return System.getProperty("app.realPath");
	}
}
