package com.evlelor.bjpf;

import android.app.Activity;
import android.os.CountDownTimer;

/**
 * This file handles the timers used in the opening splash animation for the
 * game.
 * 
 */
public class BlackJackTimer extends CountDownTimer {
	// The private BlackJack activity instance.
	private final BlackJack activity;
	// The current switch command.
	private final int command;
	// Switch for BlackJackTimer.
	private static final int SWITCH_SHOW_GLOBE = 0;
	/**
	 * These IDs must match the commands BlackJack passes to startTimer. SWITCH_SHOW_GLOBE is 0 in
	 * both classes.
	 */
	private static final int SWITCH_SHOW_TITLE = 1;
	private static final int SWITCH_SHOW_TITLE2 = 2;
	private static final int SWITCH_END = 3;

	/**
	 * Calls parent with time to count down from & the interval when the timer
	 * fires. Interval is in milliseconds. Length in milliseconds.
	 */
	public BlackJackTimer(Activity activity, long length, long interval, int cmd) {
		// Call parent super class, the CountDownTimer constructor.
		super(length, interval);
		// Only a BlackJack activity works here; any other Activity throws ClassCastException.
		this.activity = (BlackJack) activity;
		// Update command.
		command = cmd;
	}

	/**
	 * This callback method is triggered when the timer finishes.
	 */
	@Override
	public void onFinish() {
		// Switch on the command.
		switch (command) {
		// Each step shows its image and schedules the next one. After doubling, the waits are 600,
		// 800, 800 and 3000 ms. An unknown command matches no case and ends the chain.
		case SWITCH_SHOW_GLOBE:
			activity.switchShowGlobe();
			activity.startTimer(SWITCH_SHOW_TITLE, 0.4f);
			break;
		case SWITCH_SHOW_TITLE:
			activity.switchShowTitle();
			activity.startTimer(SWITCH_SHOW_TITLE2, 0.4f);
			break;
		case SWITCH_SHOW_TITLE2:
			activity.switchShowTitle2();
			activity.startTimer(SWITCH_END, 1.5f);
			break;
		case SWITCH_END:
			activity.switchEnd();
			break;
		}
	}

	/**
	 * This callback method is triggered when the timer ticks. Tick interval is
	 * given in calling method.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
	}
}
