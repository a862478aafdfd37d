/*
 * Works out the effective score query and the set of selected field names from a SearchQuery, and
 * supplies defaults for values that are not set.
 */
package com.eldero.searchcore.support;

import com.eldero.common.util.StringUtil;

import java.util.HashSet;
import java.util.Set;

class SearchQueryUtil {
	static String getScoreQuery(SearchQuery searchQuery) {
		String scoreQuery = searchQuery.getScoreQuery();
		// Only null is replaced by the match-all "*:*"; an empty string passes through unchanged.
		if (scoreQuery == null) {
			scoreQuery = "*:*";
		}
		return scoreQuery;
	}

	static Set<String> getSelect(SearchQuery searchQuery) {
		Set<String> selectSet = null;
		String selects = searchQuery.getSelect();
		// An empty select and "*" both yield null; otherwise " a, b ,a" is split, trimmed and
		// deduplicated to {a, b}.
		if (!StringUtil.isEmpty(selects) && !StringUtil.equals(selects, "*")) {
			//尝试解析
			String[] selectArray = StringUtil.split(selects, ",");
			selectSet = new HashSet<>(selectArray.length);
			for (String select : selectArray) {
				selectSet.add(StringUtil.trim(select));
			}
		}
		return selectSet;
	}
}
