/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util;

import com.eldero.common.util.log.LogWriter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * null, with the error logged, when the object can't be written as JSON.
	 */
	public static String objectToString(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (Exception e) {
			LogWriter.debug("objectToString error", e);
			return null;
		}
	}

	public static <T> T StringToObject(String json, TypeReference<T> type) throws IOException {
		return MAPPER.readValue(json, type);
	}
}
