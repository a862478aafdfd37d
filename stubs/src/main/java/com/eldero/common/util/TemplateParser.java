/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util;

import java.util.Map;

import org.apache.commons.text.StringSubstitutor;

public class TemplateParser {
	/**
	 * Fills each ${name} of the template with the value of params under that name; a name without
	 * a value stays as written.
	 */
	public static String parserTemplate(String template, Map<String, Object> params) {
		return StringSubstitutor.replace(template, params);
	}
}
