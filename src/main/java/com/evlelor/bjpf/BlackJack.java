package com.evlelor.bjpf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * 
 * This class shows the opening splash animation and then starts the Game
 * activity.
 * 
 */

public class BlackJack extends Activity {
	// Represents the default timer resolution.
	private static final int TIME_RESOLUTION = 1000; // milliseconds
	// Switch for BlackJackTimer.
	private static final int SWITCH_SHOW_GLOBE = 0;
	// Instance of SharedPreferences
	private SharedPreferences settings;
	// Boolean telling us whether to show the splash animation.
	private boolean doSplash;
	// Instance of BlackJackTimer.
	private BlackJackTimer timer;
	// Image of the spinning globe.
	private Bitmap globe, globe_b;
	// Image of the shiny title.
	private Bitmap title, title_b;
	// Image of the consulting subtitle.
	private Bitmap title2, title2_b;
	/**
	 * The drawables are built once in onCreate, so each switch method only has to attach one.
	 */
	private BitmapDrawable globe_d, title_d, title2_d;
	// Instance of the Resources class.
	private Resources resources;
	// Instance of the Context class.
	private Context context;
	// Instance of our Animation.
	private Animation fade_in;
	// Instances of our RelativeLayout layouts.
	private RelativeLayout globe_layout;
	private RelativeLayout title_layout;
	private RelativeLayout title2_layout;
	// Preference name.
	private static final String PREFS_NAME = "prefsFileBJ";

	/**
	 * Called when the activity is first created.
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Instantiate settings.
		settings = getSharedPreferences(PREFS_NAME, 0);
		// Check for splash animation.
		doSplash = settings.getBoolean("doSplash", true);
		// With the splash turned off the game starts at once. switchEnd() also ends the process,
		// so the setup below does not run.
		if (!doSplash) {
			switchEnd();
		}
		// Set the window to fullscreen.
		setFullscreen();
		// Set the layout XML file.
		setContentView(R.layout.blackjack);
		// Set the (landscape) orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Change the sound stream type.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Obtain resources.
		resources = getResources();
		// Assign context.
		context = getBaseContext();
		// Obtain animation: opening splash animation.
		globe_layout = (RelativeLayout) findViewById(R.id.globe);
		title_layout = (RelativeLayout) findViewById(R.id.title);
		title2_layout = (RelativeLayout) findViewById(R.id.title2);
		// Do stuff with the globe.
		globe = BitmapFactory.decodeResource(resources, R.drawable.anim_globe);
		// Only the top-left 480x320 area of each image is used. A source smaller than that makes
		// createBitmap throw.
		globe_b = Bitmap.createBitmap(globe, 0, 0, 480, 320);
		globe_d = new BitmapDrawable(globe_b);
		// Do stuff with the title.
		title = BitmapFactory.decodeResource(resources, R.drawable.anim_title);
		title_b = Bitmap.createBitmap(title, 0, 0, 480, 320);
		title_d = new BitmapDrawable(title_b);
		// Do stuff with the subtitle.
		title2 = BitmapFactory.decodeResource(resources, R.drawable.consulting);
		title2_b = Bitmap.createBitmap(title2, 0, 0, 480, 320);
		title2_d = new BitmapDrawable(title2_b);
		// Instantiate our animation.
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		// This is the first step of the splash chain. startTimer doubles 0.3 s, so the globe
		// appears after 600 ms.
		startTimer(SWITCH_SHOW_GLOBE, 0.3f);
	}

	/**
	 * Helper method to set fullscreen.
	 */
	private void setFullscreen() {
		// Remove title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Start the timer.
	 * 
	 * @param cmd
	 *            The command ID for the timer.
	 * @param secs
	 *            The amount of time in seconds for the timer to run before
	 *            sending the finish callback.
	 */
	public void startTimer(int cmd, float secs) {
		// Only one timer runs at a time, so a pending one is cancelled first. The run time is secs
		// doubled, in milliseconds: 1.5 s gives 3000 ms. TIME_RESOLUTION is also the tick
		// interval.
		if (timer != null) {
			// Stop if it's running.
			timer.cancel();
		}
		// Start the timer. Allocate object w/ final values.
		timer = new BlackJackTimer(this, (int) (secs * 2.0 * TIME_RESOLUTION),
				TIME_RESOLUTION, cmd);
		timer.start();
	}

	/**
	 * A splash left early takes its pending timer with it.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Function to Switch to the Game activity.
	 */
	public void switchEnd() {
		// Finishes this activity and starts Game. System.exit(0) then ends the process, so nothing
		// after this call runs.
		this.finish();
		// Start the game activity.
		Intent intent = new Intent(this, Game.class);
		this.startActivity(intent);
		System.gc();
		System.exit(0);
	}

	/**
	 * Function to switch to the globe.
	 */
	public void switchShowGlobe() {
		globe_layout.setBackgroundDrawable(globe_d);
		globe_layout.setAnimation(fade_in);
	}

	/**
	 * Function to switch to the shiny title.
	 */
	public void switchShowTitle() {
		title_layout.setBackgroundDrawable(title_d);
		// A fresh Animation is loaded for each layout, so the title does not share the instance
		// the globe already used.
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		title_layout.setAnimation(fade_in);
	}

	/**
	 * Function to switch to consulting subtitle.
	 */
	public void switchShowTitle2() {
		title2_layout.setBackgroundDrawable(title2_d);
		fade_in = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		title2_layout.setAnimation(fade_in);
	}
}
