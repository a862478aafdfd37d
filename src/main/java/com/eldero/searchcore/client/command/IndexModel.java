/*
 * Lists the targets a command can act on, from a database down to index writes.
 */
package com.eldero.searchcore.client.command;

public enum IndexModel {
	DB,TABLE,COLUMN,INDEX_WRITE
}
