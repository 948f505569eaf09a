/*
 * Contract for a game player. It takes inputs of type I, pushes outputs of type O to registered
 * listeners, and saves or restores its state by key.
 */
package org.brinovia.android.lib.game;

public interface GamePlayer<I, O> {
	
	//输入玩家动作
	void input(I input);
	
	//查询玩家最新输出
	O lastOutput();
	
	//游戏持续时，告诉玩家处理和播放
	void addOutputListener(OutputListener<O> listener);
	void removeOutputListener(OutputListener<O> listener);
	
	//游戏存储管理
	void save(String key);
	void restore(String key);
	//游戏再开
	void restart();
	
	//游戏引擎
	LittleGameEngine gameEngine();
	
	String playerName();
	
	public static interface OutputListener<O> {
		void output(O output);
	}
}
