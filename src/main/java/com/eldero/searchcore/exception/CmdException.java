/*
 * Unchecked exception that holds only a message, with no cause.
 */
package com.eldero.searchcore.exception;

/**
 * Es查询异常
 */
public class CmdException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	public CmdException(String message) {
		super(message);
	}
}
