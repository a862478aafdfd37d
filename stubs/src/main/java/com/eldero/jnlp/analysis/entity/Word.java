/*
 * Stand-in for the maker's word-analysis (jnlp) library (not served by any registry): the beans
 * that searchcore sends to and reads from the word-analysis server.
 */
package com.eldero.jnlp.analysis.entity;

public class Word {
	private String word;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
