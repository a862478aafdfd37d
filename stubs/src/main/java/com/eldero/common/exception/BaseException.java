/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.exception;

public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}
}
