/*
 * Shows a leaderboard web page in a full-screen, portrait-locked screen drawn over the player's
 * saved background colour. onCreate reads the sound flag and background code from the shared
 * preferences file and decodes the matching drawable. It crops that drawable for the outer layout,
 * resizes the web view's wrapper when running as the free build, and loads the page with the free
 * flag and display height as query parameters. onKeyDown plays the click sound registered at the
 * end of onCreate, so the sound manager has to be set up there first.
 */
package com.evlelor.bjpf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class Leaders extends Activity {

	
	/** Static Variables */
	private static final int BG_RED = 0;	
	/**
	 * Background codes as stored in the "bgColor" preference; the switch in onCreate maps each
	 * code to a drawable.
	 */
	private static final int BG_GREEN = 1;	
	private static final int BG_BLUE = 2;
	private static final int BG_PURPLE = 3;
	private static final int BG_ORANGE = 4;
	private static final int BG_YELLOW = 5;
	private static final int BG_GREY = 6;
	private static final int BG_BLACK = 7;
	private static final String PREFS_NAME = "prefsFileBJ";
	private static final int SND_CLICK = 0;
	
	private boolean isFreeVersion;
	private boolean doSound;
	
	private Resources resources;
	private BitmapDrawable drawable;	
	private WebView wv;
	private RelativeLayout wv_wrapper;
	private RelativeLayout outer;
	private int bgColor;
	private Bitmap bm;
	private Bitmap bg_image;
	private Display defaultDisplay;
	private int displayHeight;
	private SharedPreferences settings;
	private SoundManager soundManager;  	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call has to come first.
        setFullscreen();
        setContentView(R.layout.leaders);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // While this screen is showing, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		this.isFreeVersion = setIsFreeVersion();		
		
	    /** Load Preferences */
        this.settings = getSharedPreferences(PREFS_NAME, 0);
        this.doSound = this.settings.getBoolean("doSound", true);	        
	    this.resources = this.getResources();
        // Grey is used when no background has been saved yet.
        this.bgColor = this.settings.getInt("bgColor", BG_GREY);
	    switch (this.bgColor) {
	    case BG_RED:
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
	    	break;
	    case BG_BLUE:
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
	    	break;
	    case BG_GREEN:
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
	    	break;
	    case BG_ORANGE:
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
	    	break;
	    case BG_YELLOW:
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
	    	break;
	    case BG_PURPLE:
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
	    	break;
	    case BG_BLACK:
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_black);
	    	break;
	    case BG_GREY:
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
	    	break;
	    }
	    // A stored code that matches no case leaves bg_image null, as does a failed decode, so
	    // grey is used as the fallback.
	    if (this.bg_image == null) {
	    	this.bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
	    }
	    
		/** Get the size of the screen */
		this.defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
		this.displayHeight = defaultDisplay.getHeight();
		
		
		this.wv = (WebView) findViewById(R.id.webview);
		this.wv.setWebViewClient(new LeadersWebViewClient());
		this.wv_wrapper = (RelativeLayout) findViewById(R.id.webview_wrapper);

		// Free build only: the wrapper is 320 wide with a 70 top margin. Display heights 427, 569
		// and 533 get heights 310, 449 and 412, and any other height keeps 362.
		if (this.isFreeVersion) {
			int webview_height = 362;
			switch (this.displayHeight) {
			case 427: webview_height = 310; break;
			case 569: webview_height = 449; break;
			case 533: webview_height = 412; break;
			}
			
			ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(320, webview_height);
		    mlp.setMargins(0, 70, 0, 0);
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mlp);
		    this.wv_wrapper.setLayoutParams(params);
		}
		
		// A transparent web view and outer colour let the cropped background drawable show
		// through.
		this.wv.setBackgroundColor(0x00000000);

		this.outer = (RelativeLayout)(this.findViewById(R.id.outer));
		this.outer.setBackgroundColor(0);
		
		// Takes a 480 by 320 region from the top-left corner; the decoded image must be at least
		// that size or createBitmap throws.
		this.bm = Bitmap.createBitmap(this.bg_image, 0, 0, 480, 320);
		this.drawable = new BitmapDrawable(this.bm);
		this.outer.setBackgroundDrawable(this.drawable);
		

		this.wv.getSettings().setJavaScriptEnabled(true);
		// The query carries "true" or "false" and the pixel height, for example f=false&h=533.
		this.wv.loadUrl("https://scores.example/leaders.php?f=" + this.isFreeVersion + "&h=" + this.displayHeight);		
		
		
		/** Load sounds */
        this.soundManager = new SoundManager();  
        this.soundManager.initSounds(getBaseContext());
    	this.soundManager.addSound(SND_CLICK, R.raw.click);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The click plays on every key press, Back included, before the default handling runs;
		// returning super's result keeps normal key behaviour.
		if (this.doSound) { this.soundManager.playSound(SND_CLICK); }

		return super.onKeyDown(keyCode, event);
	}	
	

	/** Set the Fullscreen option */
	private void setFullscreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/** Determine which version this is running on */
	private boolean setIsFreeVersion() {
		String className = null;
		try {
			// For this class, toString gives "class com.evlelor.bjpf.Leaders". Splitting on dots
			// yields "class com", "evlelor", "bjpf", "Leaders", so index 2 is the segment checked
			// for "bjpf". Any exception leaves className null, and the result is then false.
			className = this.getClass().toString().split("\\.")[2];
		}
		catch (Exception err) {
			// Do Nothing
		}
		if (className == null) { return false; }
		return className.contains("bjpf");
	}	

}
