/*
 * Waits once, then on finish runs its command on the owning Game: command 0 calls endGame, other
 * commands do nothing, and ticks are ignored.
 */
package com.evlelor.bjpf;

import android.app.Activity;
import android.os.CountDownTimer;

public class GameTimer extends CountDownTimer {
	
	private static final int SWITCH_END_GAME = 0;
	
	private Game game;
	private int command;
	
	public GameTimer(Activity activity, long length, long interval, int cmd) {
		super(length, interval);
		// The activity passed in must be a Game, or this cast throws.
		this.game = (Game) activity;
		this.command = cmd;
	}

	@Override
	public void onFinish() {
		switch (command) {
		case SWITCH_END_GAME:
			game.endGame();
			break;
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

}
