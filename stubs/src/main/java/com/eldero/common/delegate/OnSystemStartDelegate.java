/*
 * Stand-in for the maker's library com.eldero.common (not served by any registry): only the
 * members that searchcore calls, handing the work on to served packages.
 */
package com.eldero.common.delegate;

/**
 * Called by the host framework when the application starts and when it shuts down.
 */
public interface OnSystemStartDelegate {
	void onStart();

	void onDestroyed();
}
