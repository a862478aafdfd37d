/*
 * Search failure that passes only its message on to BaseException.
 */
package com.eldero.searchcore.exception;

import com.eldero.common.exception.BaseException;

/**
 * 搜索异常
 */
public class SearchException extends BaseException {
	private static final long serialVersionUID = 1L;
	public SearchException(String message) {
		super(message);
	}
}
