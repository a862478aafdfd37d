/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes through java.util.logging, under the logger "com.eldero".
 */
public class LogWriter {
	private static final Logger LOGGER = Logger.getLogger("com.eldero");

	public static void debug(Object message) {
		log(Level.FINE, message, null);
	}

	public static void debug(Object message, Throwable e) {
		log(Level.FINE, message, e);
	}

	public static void warn(Object message) {
		log(Level.WARNING, message, null);
	}

	public static void error(Object message) {
		log(Level.SEVERE, message, null);
	}

	public static void error(Object message, Throwable e) {
		log(Level.SEVERE, message, e);
	}

	private static void log(Level level, Object message, Throwable e) {
		if (LOGGER.isLoggable(level)) {
			LOGGER.log(level, String.valueOf(message), e);
		}
	}
}
