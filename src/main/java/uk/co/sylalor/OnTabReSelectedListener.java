/*
 * Callback with no arguments, named for a tab being selected again.
 */
package uk.co.sylalor;

public interface OnTabReSelectedListener {
	void onTabReselected();
}
