package com.draberel.inapp;

/**
 * Implemented by the activity behind an upgrade manager, which calls afterUpgrade once a new
 * purchase has been recorded.
 */
public interface UpgradeContext {
	void afterUpgrade();
}
