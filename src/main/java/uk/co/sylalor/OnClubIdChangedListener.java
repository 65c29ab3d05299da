/*
 * Callback with no arguments, named for a change of club id.
 */
package uk.co.sylalor;

public interface OnClubIdChangedListener {
	void onClubIdChanged();
}
