/*
 * Lists the operation kinds a command can request, including mapping pushes.
 */
package com.eldero.searchcore.client.command;

public enum IndexOpr {
	FIND, FINDALL, ADD, MODIFY, REMOVE, REMOVEALL, PUSH_MAPPING
}
