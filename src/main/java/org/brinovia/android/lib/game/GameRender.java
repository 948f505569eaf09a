/*
 * Empty interface for the renderer that a LittleGameEngine returns.
 */
package org.brinovia.android.lib.game;

public interface GameRender {
}
