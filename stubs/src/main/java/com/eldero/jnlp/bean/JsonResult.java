/*
 * Stand-in for the maker's word-analysis (jnlp) library (not served by any registry): the beans
 * that searchcore sends to and reads from the word-analysis server.
 */
package com.eldero.jnlp.bean;

public class JsonResult<T> {
	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
