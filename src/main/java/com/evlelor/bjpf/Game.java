/*
 * Acts as the landscape, full-screen start screen of the card game. onCreate reads the player's
 * name, money, sound switch and background colour from shared preferences, shows the money, crops
 * the chosen background onto the outer layout, and wires the Play, Leaderboard and Quit buttons
 * and an options menu to the same actions. Play starts a GameTimer with the END_GAME command,
 * fades the layout out and opens the Run activity. When that timer finishes it calls endGame,
 * which empties and closes this activity. The click sound plays only while doSound is set, and the
 * buy item is added only in the free build.
 */
package com.evlelor.bjpf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.regex.Pattern;

public class Game extends Activity {
	/**
	 * Saved balance read from the "money" preference; it is shown only when its whole part is
	 * above zero.
	 */
	private float money;
	private TextView moneyText;
	/**
	 * About text, built in onCreate once the free/paid flag is known; it stays null until then.
	 */
	private String ABOUT_BS = null;

	/**
	 * Command handed to GameTimer; it must equal the timer's own end-game value (0) for endGame to
	 * be called.
	 */
	private static final int END_GAME = 0;

	
	/**
	 * Menu item ids; MENU_BUY_ME is added to the menu only in the free build.
	 */
	private static final int MENU_BUY_ME = 0;
	private static final int MENU_ABOUT = 1;
	private static final int MENU_QUIT = 2;
	private static final int MENU_NEW_GAME = 3;
	private static final int MENU_LEADERS = 5;
	
	/**
	 * Values stored under "bgColor"; each one selects a background drawable in onCreate, and
	 * BG_GREY is the default.
	 */
	private static final int BG_RED = 0;
	private static final int BG_GREEN = 1;
	private static final int BG_BLUE = 2;
	private static final int BG_PURPLE = 3;
	private static final int BG_ORANGE = 4;
	private static final int BG_YELLOW = 5;
	private static final int BG_GREY = 6;
	private static final int BG_BLACK = 7;
	
	private static final int SND_CLICK = 1;

	/**
	 * Tick interval, in milliseconds, handed to every GameTimer.
	 */
	private static final int TIME_RESOLUTION = 1000;

	private static final String PREFS_NAME = "prefsFileBJ";
	private static final String BUY_URL = "market://search?q=pname:com.evlelor.bjp";

	private GameTimer timer;

	private Context context;
	private Resources resources;
	private SharedPreferences settings;
	private SoundManager soundManager;

	private Animation fade_out;
	private Bitmap bg_image;
	private boolean doSound;

	private Display defaultDisplay;
	private int displayWidth;
	private String playerName;
	private boolean extraWide;

	private Button quit;
	private Button leaders;
	private Button play;

	private RelativeLayout outer_layout;

	private int bgColor;
	private boolean isFreeVersion;

	
	private void about() {

		new AlertDialog.Builder(this).setMessage(ABOUT_BS).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						if (doSound)
							soundManager.playSound(SND_CLICK);
						dialog.cancel();
					}
				}).show();

	}

	/**
	 * Called by GameTimer when its END_GAME countdown finishes; it removes the layout's child
	 * views and then closes this activity.
	 */
	public void endGame() {
		outer_layout.removeAllViewsInLayout();
		finish();
	}

	private void go_to_buy() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(BUY_URL));
		startActivity(i);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so setFullscreen
		// has to run first.
		setFullscreen();
		setContentView(R.layout.game);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Volume keys then adjust the media stream rather than the ringer.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The free flag must be set before the about text and the options menu are built.
		this.isFreeVersion = setIsFreeVersion();
		this.ABOUT_BS = "Battleship Pro" + (isFreeVersion ? " Free" : "") + "\nCopyright © 2009\nNorthwind Apps\nnorthwindapps.example";

		this.context = getBaseContext();
		this.settings = getSharedPreferences(Game.PREFS_NAME, MODE_PRIVATE);
		this.playerName = settings.getString("playerName", "Anonymous");
		
		this.moneyText = (TextView) findViewById(R.id.money);
		this.money = settings.getFloat("money", 0.0f);
		
		// The cast truncates, so a balance of 0.75 counts as zero and the money label is left
		// untouched.
		if ((int) money > 0) {
			NumberFormat format = NumberFormat.getInstance();
			String formatted = "";
			try {
				formatted = format.format(money);
			} catch (Exception e) {
				
			}

			// keep only the whole-number part, cut at the locale's decimal mark
			String[] arr = formatted.split(Pattern.quote(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator())));
			// For example 1234.5 formats as "1,234.5" in a locale with "." as the decimal mark,
			// and becomes "1,234"; with "," as the mark it formats as "1.234,5" and becomes "1.234".
			if (arr.length > 1)
				formatted = arr[0];
			
			// Anonymous players see only the amount; a player named Ann with 1234.5 sees "Ann
			// $1,234" in a locale that uses "." as the decimal mark.
			moneyText.setText((playerName.contains("Anonymous") ? "" : playerName + "  ") + "$" + formatted);
		}
		
		this.defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
		this.displayWidth = defaultDisplay.getWidth();
		// True on screens wider than 480 px, which is also the width of the cropped background.
		this.extraWide = displayWidth > 480;

		this.fade_out = AnimationUtils.loadAnimation(context, R.anim.fade_out);

		this.resources = getResources();
		this.quit = (Button) findViewById(R.id.quit);
		this.leaders = (Button) findViewById(R.id.leaders);
		this.play = (Button) findViewById(R.id.play);
	
		this.outer_layout = (RelativeLayout) findViewById(R.id.outer_layout);

		this.doSound = settings.getBoolean("doSound", true);
		
		this.bgColor = settings.getInt("bgColor", BG_GREY);
		
		// Each case decodes its drawable; if that throws an Error such as OutOfMemoryError, the
		// garbage collector is asked to run and the decode is tried once more, and a second
		// failure propagates.
		switch (bgColor) {
		case BG_RED:
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
			}
			break;
		case BG_GREEN:
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
			}
			break;
		case BG_BLUE:
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
			}
			break;
		case BG_PURPLE:
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
			}
			break;
		case BG_ORANGE:
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
			}
			break;
		case BG_YELLOW:
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
			}
			break;
		case BG_GREY:
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
			}
			break;
		case BG_BLACK:
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_black);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_black);
			}
			break;
		}
		// A stored colour outside the known values leaves bg_image null, so the grey background is
		// used instead.
		if (bg_image == null)
			try {
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
			} catch (Error e) {
				System.gc();
				this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
			}
		
		quit.setOnClickListener(quitClickListener);
		leaders.setOnClickListener(leadersClickListener);
		play.setOnClickListener(playClickListener);
			
		this.soundManager = new SoundManager();

		soundManager.initSounds(getBaseContext());
		soundManager.addSound(SND_CLICK, R.raw.click);

		// Depends on bg_image and outer_layout being set above, so it runs last.
		updateCurrentBG();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// The buy item exists only in the free build, so MENU_BUY_ME can only be selected there.
		if (isFreeVersion) {
			menu.add(0, MENU_BUY_ME, 0, "Buy Ad-Free Version")
					.setIcon(R.drawable.ic_menu_clear_playlist);
		}
		
		menu.add(0, MENU_NEW_GAME, 0, "Play")
				.setIcon(R.drawable.ic_menu_compass);

		menu.add(0, MENU_LEADERS, 0, "Leaderboard")
				.setIcon(R.drawable.ic_menu_star);

		menu.add(0, MENU_ABOUT, 0, "About")
				.setIcon(R.drawable.ic_menu_allfriends);

		menu.add(0, MENU_QUIT, 0, "Quit")
				.setIcon(R.drawable.ic_lock_power_off);

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The click plays for every selection, including ids this switch does not handle, which
		// return false.
		if (doSound)
			soundManager.playSound(SND_CLICK);

		switch (item.getItemId()) {
		case MENU_ABOUT:
			about();
			return true;
		case MENU_QUIT:
			finish();
			return true;
		case MENU_NEW_GAME:
			runGame();
			return true;
		case MENU_BUY_ME:
			go_to_buy();
			return true;
		case MENU_LEADERS:
			Intent i = new Intent(getBaseContext(), Leaders.class);
			startActivity(i);
			return true;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private OnClickListener playClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (doSound) {
				soundManager.playSound(SND_CLICK);
			}

			runGame();
		}
	};
	
	private OnClickListener leadersClickListener = new OnClickListener() {
		public void onClick(View v) {
			if (doSound) {
				soundManager.playSound(SND_CLICK);
			}

			Intent i = new Intent(getBaseContext(), Leaders.class);
			startActivity(i);
		}
	};

	private OnClickListener quitClickListener = new OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	
	private void runGame() {
		// Starts a countdown of 0.25 × 2000 = 500 ms, after which GameTimer calls endGame and this
		// activity finishes; meanwhile the layout fades and the Run activity is started.
		startTimer(END_GAME, 0.25f);
		outer_layout.startAnimation(fade_out);
		startGame();
	}

	private void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	// the free build lives in the "bjpf" package
	private boolean setIsFreeVersion() {
		String n = null;
		try {
			// getClass().toString() gives "class com.evlelor.bjpf.Game", so
			// splitting on "." puts "bjpf" at index 2. Any failure leaves n null, which means not
			// free.
			n = getClass().toString().split("\\.")[2];
		} catch (Exception e) {}
		
		return n  == null ? false : n.contains("bjpf");
	}

	public void startGame() {
		Intent i = new Intent(this, Run.class);
		startActivity(i);
	}

	/**
	 * Cancels any earlier countdown so that only one command is pending. The length is seconds ×
	 * 2000 ms, so 0.25 gives 500 ms, which is shorter than the 1000 ms tick interval.
	 */
	public void startTimer(int command, float seconds) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new GameTimer(this, (int) (seconds * 2000.0),
				TIME_RESOLUTION, command);
		timer.start();
	}
	
	/**
	 * Crops the top-left 480×320 pixels of bg_image into a new bitmap and sets it as the layout
	 * background. bg_image must be at least that large, or createBitmap throws
	 * IllegalArgumentException. If an Error is thrown, the garbage collector is asked to run and
	 * the crop is tried once more.
	 */
	private void updateCurrentBG() {
	    Bitmap bm;
		
		try {
			 bm = Bitmap.createBitmap(bg_image, 0, 0, 480, 320);
		} catch (Error e) {
			System.gc();
			bm = Bitmap.createBitmap(bg_image, 0, 0, 480, 320);
		}

		Drawable drawable = new BitmapDrawable(bm);
		outer_layout.setBackgroundDrawable(drawable);
	}

}
