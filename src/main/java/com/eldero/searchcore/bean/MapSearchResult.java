/*
 * Fixes the search result's item type to ResultData and adds no members.
 */
package com.eldero.searchcore.bean;

public class MapSearchResult extends SearchResult<ResultData> {
	
}
