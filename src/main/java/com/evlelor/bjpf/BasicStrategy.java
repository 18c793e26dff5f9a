package com.evlelor.bjpf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * 
 * This class handles the Basic Strategy activity.
 * 
 */

public class BasicStrategy extends Activity {
	// The bg colors mapped to integers.
	private static final int BG_RED = 0;
	/**
	 * These values must match the integers stored under "bgColor" in the shared prefs file.
	 */
	private static final int BG_GREEN = 1;
	private static final int BG_BLUE = 2;
	private static final int BG_PURPLE = 3;
	private static final int BG_ORANGE = 4;
	private static final int BG_YELLOW = 5;
	private static final int BG_GREY = 6;
	private static final int BG_BLACK = 7;
	// Instance of SoundManager.
	private SoundManager soundManager;
	// Integer representing the SFX.
	private static final int SND_CLICK = 1;
	// The RelativeLayout representing the outermost layout.
	private RelativeLayout outer_layout;
	// Our Done button.
	private Button done;
	// The preferences file name & instance of SharedPreferences.
	private static final String PREFS_NAME = "prefsFileBJ";
	/**
	 * Uses the same prefs file name, prefsFileBJ, as the splash activity.
	 */
	private SharedPreferences settings;
	// Boolean telling us whether to play SFX.
	private boolean doSound;
	// Integer representing the background color.
	private int bgColor;
	// Instance of the Resources class.
	private Resources resources;
	// Instance of the Bitmap class for a specific background image.
	private Bitmap bg_image;

	/**
	 * Called when the activity is first created.
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setFullscreen() must run before setContentView(), because a window feature cannot be
		// requested once content has been set.
		super.onCreate(savedInstanceState);
		// Set the window to fullscreen.
		setFullscreen();
		// Set the layout XML file.
		setContentView(R.layout.basic_strategy);
		// Set the (landscape) orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Instantiate the preferences object to store prefs.
		settings = getSharedPreferences(PREFS_NAME, 0);
		// Instantiate outer layout.
		outer_layout = (RelativeLayout) findViewById(R.id.outer_layout);
		// Instantiate the resources object.
		resources = getResources();
		// Init the sound manager.
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		soundManager.addSound(SND_CLICK, R.raw.click);
		// Play SFX?
		doSound = settings.getBoolean("doSound", true);
		// Get background?
		bgColor = settings.getInt("bgColor", BG_GREY);
		// Pick bg color.
		switch (bgColor) {
		// A stored value outside 0 to 7 matches no case. It leaves bg_image null, so the grey
		// fallback below is used.
		case BG_RED:
			bg_image = BitmapFactory.decodeResource(resources,
					R.drawable.bg_red);
			break;
		case BG_GREEN:
			bg_image = BitmapFactory.decodeResource(resources,
					R.drawable.bg_green);
			break;
		case BG_BLUE:
			bg_image = BitmapFactory.decodeResource(resources,
					R.drawable.bg_blue);
			break;
		case BG_PURPLE:
			bg_image = BitmapFactory.decodeResource(resources,
					R.drawable.bg_purple);
			break;
		case BG_ORANGE:
			bg_image = BitmapFactory.decodeResource(resources,
					R.drawable.bg_orange);
			break;
		case BG_YELLOW:
			bg_image = BitmapFactory.decodeResource(resources,
					R.drawable.bg_yellow);
			break;
		case BG_GREY:
			bg_image = BitmapFactory.decodeResource(resources,
					R.drawable.bg_grey);
			break;
		case BG_BLACK:
			bg_image = BitmapFactory.decodeResource(resources,
					R.drawable.bg_black);
			break;
		}
		// In case the background image was null, reset it just in case.
		if (bg_image == null) {
			// Grey background is the default choice.
			bg_image = BitmapFactory
					.decodeResource(resources, R.drawable.bg_grey);
		}
		// Update background.
		updateCurrentBG();
		// Done button.
		done = (Button) findViewById(R.id.done);
		// Plays the click only when SFX are turned on. Then it returns RESULT_OK to the caller and
		// closes this screen.
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View button) {
				if (doSound) {
					soundManager.playSound(SND_CLICK);
				}

				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * Does nothing beyond the parent's pause handling.
	 */
	@Override
	protected void onPause() {
		super.onPause();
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
	 * Update the current background from the current background color stored in
	 * the prefs.
	 */
	private void updateCurrentBG() {
		// Create a bitmap from the top-left 480x320 area of bg_image.
		Bitmap bm = Bitmap
				.createBitmap(bg_image, 0, 0, 480, 320);
		// Create a BitmapDrawable from it.
		BitmapDrawable bmd = new BitmapDrawable(bm);
		// Set the outer layer background to our drawable.
		outer_layout.setBackgroundDrawable(bmd);
	}
}
