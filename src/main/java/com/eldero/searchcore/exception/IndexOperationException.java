/*
 * Signals a failed index operation. The services throw it when no Elasticsearch node is reachable.
 */
package com.eldero.searchcore.exception;

import com.eldero.common.exception.BaseException;

/**
 * 索引操作异常
 */
public class IndexOperationException extends BaseException {
	private static final long serialVersionUID = 1L;
	public IndexOperationException(String message) {
		super(message);
	}
}
