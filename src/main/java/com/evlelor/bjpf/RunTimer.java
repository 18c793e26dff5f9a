/*
 * Counts down for the given time, then runs the action chosen by its command code on the Run
 * screen. Only SWITCH_END_GAME does anything, calling switchEndGame.
 */
package com.evlelor.bjpf;

import android.app.Activity;
import android.os.CountDownTimer;

public class RunTimer extends CountDownTimer {
	
	/** Static Variables */
	private static final int SWITCH_END_GAME = 0;
	
	/** Instance Variables */
	private Run run;
	private int command;
	
	
	public RunTimer(Activity run, long millisInFuture, long countDownInterval, int command) {
		super(millisInFuture, countDownInterval);
		// The activity passed in must be a Run, or this cast throws ClassCastException.
		this.run = (Run) run;
		this.command = command;
	}

	@Override
	public void onFinish() {
		switch (this.command) {
		case SWITCH_END_GAME: this.run.switchEndGame(); break;
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

}
