/*
 * Empty interface for the rule that an engine gets and sets.
 */
package org.brinovia.android.lib.game;

public interface GameRule {
}
