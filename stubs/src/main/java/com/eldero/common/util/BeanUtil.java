/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.util;

import org.apache.commons.beanutils.PropertyUtils;

public class BeanUtil {
	/**
	 * Copies each readable property of source to the writable property of the same name of target.
	 */
	public static void copyProperties(Object source, Object target) throws Exception {
		PropertyUtils.copyProperties(target, source);
	}
}
