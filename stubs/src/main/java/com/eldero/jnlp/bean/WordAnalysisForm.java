/*
 * Stand-in for the maker's word-analysis (jnlp) library (not served by any registry): the beans
 * that searchcore sends to and reads from the word-analysis server.
 */
package com.eldero.jnlp.bean;

public class WordAnalysisForm {
	/** the text to split into words */
	private String word;
	/** "1" drops stop words */
	private String stop;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getStop() {
		return stop;
	}

	public void setStop(String stop) {
		this.stop = stop;
	}
}
