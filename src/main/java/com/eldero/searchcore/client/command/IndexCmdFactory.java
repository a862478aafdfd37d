/*
 * Static factory that returns a new command object on each call. Every command constructor is
 * package-private, so code outside this package obtains commands only through here.
 */
package com.eldero.searchcore.client.command;

public class IndexCmdFactory {
	/** Table Schema Instance . */
	public static IndexTableCmd getIndexTableCmd() {
		return new IndexTableCmd();
	}

	/** Column Schema Instance . */
	public static IndexColumnCmd getIndexColumnCmd() {
		return new IndexColumnCmd();
	}

	public static IndexWriteCmd getIndexWriteCmd() {
		return new IndexWriteCmd();
	}

	public static IndexSearchCmd getIndexSearchCmd() {
		return new IndexSearchCmd();
	}
}
