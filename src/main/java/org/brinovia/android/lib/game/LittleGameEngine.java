/*
 * Engine contract: keeps the players, starts and stops the game, holds a replaceable rule, exposes
 * a renderer and a store, and releases its resources.
 */
package org.brinovia.android.lib.game;

import java.util.List;

public interface LittleGameEngine {
	
	List<GamePlayer> gamePlayers();
	
	void addGamePlayer(GamePlayer gp);
	
	void removeGamePlayer(GamePlayer gp);
	
	void stopGame();
	
	void startGame();
	
	GameRule getGameRule();
	
	void setGameRule(GameRule gr);
	
	//渲染引擎
	GameRender gameRender();
	
	//存档，退档维护
	GameStorager storager();
	
	// 释放
	void release();
}
