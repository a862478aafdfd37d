/*
 * Stand-in for the maker's word-analysis (jnlp) library (not served by any registry): the beans
 * that searchcore sends to and reads from the word-analysis server.
 */
package com.eldero.jnlp.bean;

import com.eldero.jnlp.analysis.entity.Word;

import java.util.List;

public class AnalysisResult {
	private List<Word> words;

	public List<Word> getWords() {
		return words;
	}

	public void setWords(List<Word> words) {
		this.words = words;
	}
}
