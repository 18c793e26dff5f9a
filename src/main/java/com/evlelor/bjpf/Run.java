/*
 * Runs a single-player blackjack table as an Android activity: the button listeners drive each
 * round through deal, the player's hit, stand, double and split actions, dealersTurn and
 * scoreHands, which settles every unpaid hand against the dealer. All methods share the same
 * fields: the shoe, up to four player hands indexed by current_p_hand, the running count fed by
 * each dealt card's getModifyCount, and the bankroll, bet limits and skill tier. Settings and
 * progress are written through one SharedPreferences editor as soon as they change. The option
 * dialogs are builder and listener pairs created in onCreate, so they must exist before any
 * rebuild call. Pressing Back posts the player's money to a leaderboard over HTTP and then
 * finishes the activity.
 */
package com.evlelor.bjpf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import biz.source_code.base64Coder.Base64Coder;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Every field below is set up in onCreate, and the listeners and dialogs assume that has already
 * run.
 */
public class Run extends Activity {
	
	/**
	 * Built by buildNewShoe from the card sheet, deck count, counting system and card back. It is
	 * replaced when any of those change and reshuffled in place by doRestart.
	 */
	private Shoe shoe;
	/**
	 * Shared random source for getInsult and for picking one ad keyword string in onStart.
	 */
	private Random r;
	/**
	 * Bet given to each new hand, including hands created by a split. normalizeBet keeps it within
	 * minBet, maxBet and the bankroll, and it is persisted as "defaultBet".
	 */
	private int defaultBet;
	/**
	 * Amount doResetMoney adds to the bankroll, and the value money falls back to when it passes
	 * MAX_MONEY. It always equals moneyOptions[4] of the current tier.
	 */
	private int startingMoney;
	private Bitmap cards;
	private Bitmap shadow;
	private Bitmap shadow_bm;
	private Bitmap bg_image;
	private Bitmap bg_rules;
	private boolean doVibrate;
	private boolean doSound;
	private boolean doSplash;
	private boolean askInsurance;
	private boolean countCards;
	private boolean showHandTotals;
	private boolean showTableGraphics;
	private boolean showNextCards;
	private boolean splitBJPays32; // else 1-1
	private boolean splitAllTens; // else only exact pairs
	private boolean useCustomBetting;
	/**
	 * When set, onResume runs doRestart and then clears the flag.
	 */
	private boolean stillNeedToRestart;
	/**
	 * When set, onResume runs doResetMoney, which clears it again.
	 */
	private boolean stillNeedToGetMoney;
	/**
	 * Set by gameOver when the shoe has no cards left. deal does nothing until doRestart clears
	 * it.
	 */
	private boolean gameIsOver;
	private int cardBack;
	private int bgColor;
	/**
	 * Sum of getModifyCount over every card dealt since the last shuffle, including the dealer's
	 * face-down card. It starts from cs.getStartingCount() and is passed to cs.analyze for the
	 * advantage display.
	 */
	private int runningCount;
	private int maxBet;
	private int minBet;
	private int skillLevel;
	/**
	 * Index into p_hands of the hand being played. clearPlayerHands resets it to 0 and nextHand
	 * advances it, so a value past the last hand means the dealer plays next.
	 */
	private int current_p_hand;
	/**
	 * Highest tier ever reached. skillLevel may be below it after a manual change, and SkillsList
	 * receives both values.
	 */
	private int maxEarnedLevel;
	private int numberOfDecks;
	private int countingSystem;
	/**
	 * Six bet choices of the current tier. Index 0 is the minimum bet, index 4 the starting money
	 * and index 5 the maximum bet.
	 */
	private CharSequence[] moneyOptions;
	private String playerName;
	private BitmapDrawable shadow_drawable;
	private Resources resources;
	private SharedPreferences settings;
	private Button shuffle;
	private Button deal;
	private Button split;
	private Button double_down;
	private Button hit;
	private Button stand;
	private Button rebet;
	private Button options;
	/**
	 * lp and mlp are scratch layout params that drawDealersHand overwrites for each view it adds.
	 */
	private RelativeLayout.LayoutParams lp;
	private ViewGroup.MarginLayoutParams mlp;
	private RelativeLayout dealers_hand_layout;
	private RelativeLayout players_hands;
	private RelativeLayout outer_layout;
	private RelativeLayout rules;
	private RelativeLayout status_outer_left;
	private RelativeLayout cheat;
	private TextView skill_level;
	private TextView player;
	private TextView system;
	private TextView cards_left;
	private TextView decks_left;
	private TextView advantage;
	private TextView money_left;
	private TextView current_bet;
	private TextView next_cards;
	private AdSenseSpec adSenseSpec;
	private GoogleAdView googleAdView;
	/**
	 * Per-hand containers created by drawPlayerHands. clearPlayerHands uses them to find which
	 * slots to empty.
	 */
	private RelativeLayout[] p_hand_layouts;
	private ImageView iv;
	/**
	 * Up to MAX_PLAYER_HANDS hands. Slots are filled from index 0 and a null slot means no hand,
	 * which the counting helpers rely on.
	 */
	private Hand[] p_hands;
	private Hand dealers_hand;
	/**
	 * Scratch card reference shared by the deal, hit, split and draw methods. It holds no state
	 * between calls.
	 */
	private Card c;
	private Vibrator vibrator;
	/**
	 * Bankroll as a float, persisted under "money". Bets are not taken out when placed; scoreHands
	 * and the insurance, even-money and split-blackjack paths add or subtract each hand's bet only
	 * when it is settled.
	 */
	private float money;
	/**
	 * Single editor reused everywhere. Each change is followed by commit, and onStop commits once
	 * more.
	 */
	private SharedPreferences.Editor editor;
	private SoundManager soundManager;
	/**
	 * Counting system chosen in initializeShoe. The Shoe gets it at construction, and updateStatus
	 * calls its analyze method.
	 */
	private CountSys cs;
	/**
	 * Positions must match the BG_* constants, because onCreateContextMenu shows
	 * bg_colors[bgColor].
	 */
	private final CharSequence[] bg_colors = { "Red", "Green", "Blue", "Purple", "Orange", "Yellow", "Grey", "Black" };
	/**
	 * Positions must match the CB_* constants, because onCreateContextMenu shows
	 * cardBacks[cardBack].
	 */
	private final CharSequence[] cardBacks = { "Grey", "Purple", "Green", "Red", "Orange", "Yellow", "Black" };
	/**
	 * Deck counts offered in the dialog. The chosen entry is parsed back to an int, so each entry
	 * must stay numeric.
	 */
	private final CharSequence[] deck_opts = { "1", "2", "4", "6", "8" };
	private static final int BG_RED = 0;
	private static final int BG_GREEN = 1;
	private static final int BG_BLUE = 2;
	private static final int BG_PURPLE = 3;
	private static final int BG_ORANGE = 4;
	private static final int BG_YELLOW = 5;
	private static final int BG_GREY = 6;
	private static final int BG_BLACK = 7;
	
	/**
	 * Counting-system index of the last entry in systems.
	 */
	private static final int BLOOD = 9;
	
	private static final int CB_GREY = 0;
	private static final int CB_PURPLE = 1;
	private static final int CB_GREEN = 2;
	private static final int CB_RED = 3;
	private static final int CB_ORANGE = 4;
	private static final int CB_YELLOW = 5;
	private static final int CB_BLACK = 6;
	/**
	 * Context-menu item ids. They only need to differ from the other ids added in
	 * onCreateContextMenu, so sharing values with unrelated constants such as ZEN_COUNT or
	 * DO_VIBRATE does no harm.
	 */
	private static final int CHANGE_BG = 4;
	private static final int CHANGE_CB = 0;
	private static final int CHANGE_ND = 8;
	private static final int CHANGE_SL = 7;
	/**
	 * Pixel gaps: HAND_SPACING separates player hands, CARD_SPACING is the horizontal offset
	 * between overlapping cards, and HAND_TOTAL_HEIGHT is the height of the total and bet labels.
	 */
	private static final int HAND_SPACING = 10;
	private static final int CARD_SPACING = 15;
	private static final int HAND_TOTAL_HEIGHT = 13;
	/**
	 * Upper limit on hands after splitting. The split button and listener both refuse once
	 * playerHandCount reaches it.
	 */
	private static final int MAX_PLAYER_HANDS = 4; 
	private static final int RESET_SL = 12;
	private static final int VIBRATE_TIME = 200;
	private static final int SL_RECRUIT = 0;
	private static final int SL_ROOKIE = 1;
	private static final int SL_TRAINED = 2;
	private static final int SL_AVERAGE = 3;
	private static final int SL_OPERATOR = 4;
	private static final int SL_EXPERT = 5;
	private static final int SL_SHARK = 6;
	private static final int SL_VETERAN = 7;
	private static final int SL_BANKER = 8;
	private static final int SND_CLICK = 1;
	private static final int SND_SHUFFLE = 2;
	private static final int SND_WOOHOO = 3;
	private static final int SND_GOOD = 4;
	private static final int SND_BAD = 5;
	private static final int SND_BUST = 6;
	private static final int DO_VIBRATE = 5;
	private static final int DO_SOUND = 6;
	private static final int DO_SPLASH = 24;
	private static final int WIZARD = 6;
	/**
	 * Counting-system indexes. Each must equal its entry's position in systems and its case in
	 * initializeShoe.
	 */
	private static final int TRU_COUNT = 3;
	private static final int CUSTOM_BETS = 21;
	private static final int CHEAT = 19;
	private static final int PLAYER_NAME = 20;
	private static final int SHOW_HAND_TOTALS = 16;
	private static final int TBL_GRAPHICS = 10;
	private static final int CARD_COUNT_FONT_SIZE = 9;
	private static final int CNT_CARDS = 13;
	private static final int BASIC_STRATEGY = 14;
	private static final int ZEN_COUNT = 5;
	private static final int OMEGA2 = 7;
	private static final int KO = 8;
	private static final int RED_SEVEN = 4;
	
	private static final int HI_LO = 0;
	private static final int HI_LO_OPT1 = 1;
	private static final int HI_LO_OPT2 = 2;
	
	private static final int C_SYSTEM = 11;
	/**
	 * Bankroll ceiling checked in updateStatus. It equals moneySkills[8], so reaching the Banker
	 * tier exactly meets it.
	 */
	private static final int MAX_MONEY = 1000000000;
	private static final String PREFS_NAME = "prefsFileBJ";
	private static final String CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
	private static final String CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";
	private static final String APP_NAME = "BlackJack Pro Free";
	private static final String COMPANY_NAME = "Acme Softworks";
	private static final String[] KEYWORDS = { "game,gaming,gamble,vegas,las+vegas,blackjack", "21,bet,blackjack,black+jack,casino", "android,game,games,app,applications", "card,card+games,online+games", "blackjack,casino,android+games,android+app" };
	/**
	 * Ten bet tiers, one per skill level plus one more. For example, tier 0 gives a minimum bet of
	 * 5, starting money of 100 and a maximum bet of 250.
	 */
	private static final CharSequence[] MONEY_OPTIONS0 = { "5", "10", "25", "50", "100", "250" };
	private static final CharSequence[] MONEY_OPTIONS1 = { "10", "25", "50", "100", "250", "500" };
	private static final CharSequence[] MONEY_OPTIONS2 = { "25", "50", "100", "250", "500", "1000" };
	private static final CharSequence[] MONEY_OPTIONS3 = { "50", "100", "250", "500", "1000", "2500" };
	private static final CharSequence[] MONEY_OPTIONS4 = { "100", "250", "500", "1000", "2500", "5000" };
	private static final CharSequence[] MONEY_OPTIONS5 = { "250", "500", "1000", "2500", "5000", "10000" };
	private static final CharSequence[] MONEY_OPTIONS6 = { "500", "1000", "2500", "5000", "10000", "25000" };
	private static final CharSequence[] MONEY_OPTIONS7 = { "1000", "2500", "5000", "10000", "25000", "50000" };
	private static final CharSequence[] MONEY_OPTIONS8 = { "2500", "5000", "10000", "25000", "50000", "100000" };
	private static final CharSequence[] MONEY_OPTIONS9 = { "5000", "10000", "25000", "50000", "100000", "250000" };
	/**
	 * Starting money of each tier, read from position 4. For example, tier 1 yields 250.
	 */
	private static final int STARTING_MONEY0 = Integer.valueOf(MONEY_OPTIONS0[4].toString());
	private static final int STARTING_MONEY1 = Integer.valueOf(MONEY_OPTIONS1[4].toString());
	private static final int STARTING_MONEY2 = Integer.valueOf(MONEY_OPTIONS2[4].toString());
	private static final int STARTING_MONEY3 = Integer.valueOf(MONEY_OPTIONS3[4].toString());
	private static final int STARTING_MONEY4 = Integer.valueOf(MONEY_OPTIONS4[4].toString());
	private static final int STARTING_MONEY5 = Integer.valueOf(MONEY_OPTIONS5[4].toString());
	private static final int STARTING_MONEY6 = Integer.valueOf(MONEY_OPTIONS6[4].toString());
	private static final int STARTING_MONEY7 = Integer.valueOf(MONEY_OPTIONS7[4].toString());
	private static final int STARTING_MONEY8 = Integer.valueOf(MONEY_OPTIONS8[4].toString());
	/**
	 * Minimum bet of each tier, read from position 0. For example, tier 0 yields 5.
	 */
	private static final int MIN_BET0 = Integer.valueOf(MONEY_OPTIONS0[0].toString());
	private static final int MIN_BET1 = Integer.valueOf(MONEY_OPTIONS1[0].toString());
	private static final int MIN_BET2 = Integer.valueOf(MONEY_OPTIONS2[0].toString());
	private static final int MIN_BET3 = Integer.valueOf(MONEY_OPTIONS3[0].toString());
	private static final int MIN_BET4 = Integer.valueOf(MONEY_OPTIONS4[0].toString());
	private static final int MIN_BET5 = Integer.valueOf(MONEY_OPTIONS5[0].toString());
	private static final int MIN_BET6 = Integer.valueOf(MONEY_OPTIONS6[0].toString());
	private static final int MIN_BET7 = Integer.valueOf(MONEY_OPTIONS7[0].toString());
	private static final int MIN_BET8 = Integer.valueOf(MONEY_OPTIONS8[0].toString());
	/**
	 * Maximum bet of each tier, read from position 5. For example, tier 0 yields 250.
	 */
	private static final int MAX_BET0 = Integer.valueOf(MONEY_OPTIONS0[5].toString());
	private static final int MAX_BET1 = Integer.valueOf(MONEY_OPTIONS1[5].toString());
	private static final int MAX_BET2 = Integer.valueOf(MONEY_OPTIONS2[5].toString());
	private static final int MAX_BET3 = Integer.valueOf(MONEY_OPTIONS3[5].toString());
	private static final int MAX_BET4 = Integer.valueOf(MONEY_OPTIONS4[5].toString());
	private static final int MAX_BET5 = Integer.valueOf(MONEY_OPTIONS5[5].toString());
	private static final int MAX_BET6 = Integer.valueOf(MONEY_OPTIONS6[5].toString());
	private static final int MAX_BET7 = Integer.valueOf(MONEY_OPTIONS7[5].toString());
	private static final int MAX_BET8 = Integer.valueOf(MONEY_OPTIONS8[5].toString());
	private static final int SPLIT_BJ_PAYS_32 = 22;
	private static final int SPLIT_ALL_TENS = 23;
	private static final int ASK_INSURANCE = 9;
	/**
	 * Bankroll needed to reach each tier. Entry 1 is 250 × 40 = 10000 for Rookie and entry 8 is
	 * 50000 × 20000 = 1000000000 for Banker; entry 0, 100 × 8 = 800, is never compared because
	 * Recruit is the floor. All the products stay below the int limit.
	 */
	private static final int[] moneySkills = { STARTING_MONEY0 * 8, STARTING_MONEY1 * 40, STARTING_MONEY2 * 200, STARTING_MONEY3 * 500, STARTING_MONEY4 * 1000, STARTING_MONEY5 * 2000, STARTING_MONEY6 * 5000, STARTING_MONEY7 * 10000, STARTING_MONEY8 * 20000 };
	/**
	 * Display name and threshold text for each tier, indexed by the SL_* constants. Recruit has no
	 * threshold text.
	 */
	private static final String[][] skillLevels = { { "Recruit", "" }, { "Rookie", String.valueOf(moneySkills[1]) }, { "Trained", String.valueOf(moneySkills[2]) }, { "Average", String.valueOf(moneySkills[3]) }, { "Operator", String.valueOf(moneySkills[4]) }, { "Expert", String.valueOf(moneySkills[5]) }, { "Shark", String.valueOf(moneySkills[6]) }, { "Veteran", String.valueOf(moneySkills[7]) }, { "Banker", String.valueOf(moneySkills[8]) } };
	/**
	 * Name and description pairs for the counting systems. The names are also matched by substring
	 * in the counting-system dialog.
	 */
	private static final String[] HI_LO_BJ = { "Hi-Lo", "Aces and 10s count as -1. 7-9s count as 0. 2-6s count as +1." };
	private static final String[] HI_LO_OPT1_BJ = { "Hi-Lo2", "2s, 7-9s, and Aces count as 0.  3-6s count as +1. 10s count as -1." };
	private static final String[] HI_LO_OPT2_BJ = { "Hi-Lo3", "8-9s and Aces count as 0.  2s, 3s, 6s, and 7s count as +1. 10s count as -2. 4s and 5s count as +2." };
	private static final String[] TRU_COUNT_BJ = { "TrueCount", "Hi-Lo without a starting offset." };
	private static final String[] RED_SEVEN_BJ = { "RedSeven", "Hi-Lo balanced on the two red sevens." };
	private static final String[] ZEN_COUNT_BJ = { "ZenCount", "2s, 3s, and 7s count as +1. 4-6s count as +2. 8s and 9s count as 0. 10s count as -2. Aces count as -1." };
	private static final String[] WIZARD_BJ = { "Wizard", "5s count as +1. Aces count as -1.  All others count as 0." };
	private static final String[] OMEGA2_BJ = { "OmegaII", "2s, 3s, and 7s count as +1. 4-6s count as +2. 8s and Aces count as 0. 9s count as -1. 10s count as -2." };
	private static final String[] KO_BJ = { "KO", "2-7s count as +1. 8s and 9s count as 0. 10s and Aces count as -1." };
	
	private static final String[] BLOOD_BJ = { "Blood", "As and 8s count as 0. 2s, 3s, and 7s count as +1. 4s, 5s, and 6s count as +2. 9s count as -1.  10s count as -2. " };
	
	/**
	 * Order must follow the system constants HI_LO through BLOOD, because countingSystem indexes
	 * this array directly.
	 */
	private static final String[][] systems = { HI_LO_BJ, HI_LO_OPT1_BJ, HI_LO_OPT2_BJ, TRU_COUNT_BJ, RED_SEVEN_BJ, ZEN_COUNT_BJ, WIZARD_BJ, OMEGA2_BJ, KO_BJ, BLOOD_BJ};
	private static final String EVEN_MONEY_BJ = "You have BlackJack,\npay even money?";
	private static final String INSURANCE_BJ = "Would you like insurance?";
	private static final String SHUFFLE_BJ = "Are you sure you\nwant to reshuffle?";
	private static final String TELL_SHUFFLE_BJ = "Not enough cards.. shuffling";
	private static final String RESET_MONEY_BJ = "You are broke, would you\nlike some more money?";
	private static final String QUIT_BJ = "Are you sure\nyou want to quit?";
	private static final String ABOUT_BJ = "BlackJack Pro Free\nCopyright © 2009\nAcme Softworks\nacmesoftworks.example";
	private static final String DISCLAIMER_BJ = "DISCLAIMER:\n\nBlackJack Pro Free comes with no warranty and is for entertainment only.\n\nPlay responsibly.";
	private static final String ASK_RESET_SKILL_BJ = "Are you sure you want to\nreset your max skill level\n(money will also be reset) ?";
	private static final int ABOUT_US = 1;
	private static final int QUIT = 2;
	private static final int DISCLAIMER = 3;
	private static final boolean useBJShoe = false;
	/**
	 * One Toast reused for every message, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private Toast t;
	/**
	 * Set in onCreate from the package name by setIsFreeVersion. It decides the ads, the buy menu
	 * item and the toast offset.
	 */
	private boolean isFreeVersion = false;
	private String buyUrl;
	private String buyUrl2;
	private static final int BUY_ME = 17;
	private static final int BUY_ME2 = 18;

	/**
	 * Registers and then opens the context menu for the pressed button, so onCreateContextMenu
	 * builds it again with the current settings on every press.
	 */
	private final View.OnClickListener optionsClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			Run.this.registerForContextMenu(v);
			Run.this.openContextMenu(v);
		}
	};
	
	/**
	 * With less than 1 left, the bankroll is shown as 0 and the player is offered a refill instead
	 * of a new round.
	 */
	private final View.OnClickListener dealClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			if (money < 1) {
				money = 0;
				updateStatus();
				askResetMoney();
			} else {
				deal();
				showHideButtons();
			}
		}
	};
	
	/**
	 * Reshuffling only happens after the player confirms in the dialog.
	 */
	private final View.OnClickListener shuffleClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			askRestartGame();
			showHideButtons();
		}
	};
	
	/**
	 * Splits the current hand. Hands waiting for their second card hold exactly one card, and the
	 * split shifts those hands one slot to the right so the new hand sits next to the current one.
	 */
	private final View.OnClickListener splitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			if (playerHandCount() < MAX_PLAYER_HANDS) {
				try {
					// A hand that cannot be split gets a message naming both cards. The article
					// becomes "an" for Ace and Eight, giving for example "You can't split an Ace
					// and a Ten".
					if (!p_hands[current_p_hand].isSplittable()) {
						if (doVibrate)
							vibrator.vibrate(VIBRATE_TIME);
						String h1 = p_hands[current_p_hand].getCardByIndex(0).getFaceName();
						String h2 = p_hands[current_p_hand].getCardByIndex(1).getFaceName();
						String suffix1 = (h1.contains("Ace") || h1.contains("Eight")) ? "n" : "";
						String suffix2 = (h2.contains("Ace") || h2.contains("Eight")) ? "n" : "";
						toast("You can't split a" + suffix1 + " " + h1 + " and a" + suffix2 + " " + h2, true);
						return;
					}
				} catch (Exception e) { return; }
				// The bankroll must cover every bet after the split. For example, with one hand
				// and a bet of 10, money of 15 is refused because 15 < 10 × 2.
				if (money < (p_hands[current_p_hand].getBet() * (playerHandCount() + 1))) {
					if (doVibrate)
						vibrator.vibrate(VIBRATE_TIME);
					toast("Not enough money to split", true);
				} else {
					// The number of one-card hands says how many earlier split hands are still
					// waiting, and so how far they must shift to make room.
					switch (playerSplitHandCount()) {
						case 0:
							// split hand 1
							p_hands[current_p_hand+1] = new Hand(CARD_SPACING, defaultBet, false, splitAllTens);
							// With no hand waiting, the second card moves into a new hand in the
							// next slot, and the current hand gets a fresh card in its place.
							c = p_hands[current_p_hand].getCardByIndex(1);
							p_hands[current_p_hand+1].addCard(c);
							p_hands[current_p_hand].removeCardByIndex(1);
							// If the shoe is empty, tellShuffle asks to reshuffle, and its handler
							// restarts and deals a new round.
							c = shoe.dealCard();
							if (c == null) {
								tellShuffle();
								return;
							} else
								runningCount += c.getModifyCount();
							p_hands[current_p_hand].addCardAtIndex(c, 1);
							break;
						// With one hand waiting, its card moves one slot right, the current hand's
						// second card fills the freed slot and a fresh card replaces it.
						case 1:
							// split hand 2
							p_hands[current_p_hand+2] = new Hand(CARD_SPACING, defaultBet, false, splitAllTens);
							c = p_hands[current_p_hand+1].getCardByIndex(0);
							p_hands[current_p_hand+2].addCard(c);
							p_hands[current_p_hand+1].removeCardByIndex(0);
							c = p_hands[current_p_hand].getCardByIndex(1);
							p_hands[current_p_hand+1].addCardAtIndex(c, 0);
							p_hands[current_p_hand].removeCardByIndex(1);
							c = shoe.dealCard();
							if (c == null) {
								tellShuffle();
								return;
							} else
								runningCount += c.getModifyCount();
							p_hands[current_p_hand].addCardAtIndex(c, 1);
							break;
						// With two hands waiting, both are moved one slot right, starting from the
						// far end so no card is overwritten. The current hand's second card then
						// takes the first freed slot.
						case 2:
							// split hand 3
							p_hands[current_p_hand+3] = new Hand(CARD_SPACING, defaultBet, false, splitAllTens);
							c = p_hands[current_p_hand+2].getCardByIndex(0);
							p_hands[current_p_hand+3].addCard(c);
							p_hands[current_p_hand+2].removeCardByIndex(0);
							p_hands[current_p_hand+2] = new Hand(CARD_SPACING, defaultBet, false, splitAllTens);
							c = p_hands[current_p_hand+1].getCardByIndex(0);
							p_hands[current_p_hand+2].addCard(c);
							p_hands[current_p_hand+1].removeCardByIndex(0);
							c = p_hands[current_p_hand].getCardByIndex(1);
							p_hands[current_p_hand+1].addCardAtIndex(c, 0);
							p_hands[current_p_hand].removeCardByIndex(1);
							c = shoe.dealCard();
							if (c == null) {
								tellShuffle();
								return;
							} else
								runningCount += c.getModifyCount();
							p_hands[current_p_hand].addCardAtIndex(c, 1);
							break;
					}
					// A blackjack made by the split is paid at once and marked paid, so scoreHands
					// skips it later.
					if (p_hands[current_p_hand].isBlackJack()) {
						if (doSound)
							soundManager.playSound(SND_WOOHOO);
						p_hands[current_p_hand].setDone();
						p_hands[current_p_hand].setPaid();
						if (playerHandCount() > 1) {
							// split hands pay 3 to 2 only when enabled
							if (splitBJPays32)
								money += (p_hands[current_p_hand].getBet() * 1.5);
							else
								money += (p_hands[current_p_hand].getBet());
						} else {
							// For example, with one hand a bet of 10 pays 15. With split hands it
							// pays 15 or 10, depending on splitBJPays32.
							money += (p_hands[current_p_hand].getBet() * 1.5);
						}
						rebuildBetList();
						editor.putFloat("money", money);
						editor.commit();
					}
					updateStatus();
					drawPlayerHands();
					showHideButtons();
					// A hand finished by its blackjack hands play on to the next hand, or to the
					// dealer.
					if (p_hands[current_p_hand].isDone())
						nextHand();
				}
			}
		}
	};
	
	/**
	 * Doubles the current hand. It deals exactly one card, doubles the bet and ends the hand.
	 */
	private final View.OnClickListener doubleClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			Hand h = null;
			try {
				h = p_hands[current_p_hand];
			} catch (Exception e) {}
			if (h != null) {
				if (!h.canDouble()) {
					if (doVibrate)
						vibrator.vibrate(VIBRATE_TIME);
					toast("Can't double down on this hand", true);
				} else if (money < (p_hands[current_p_hand].getBet() * 2)) {
					if (doVibrate)
						vibrator.vibrate(VIBRATE_TIME);
					toast("Not enough money to double down", true);
				} else {
					c = shoe.dealCard();
					if (c == null) {
						tellShuffle();
					} else {
						p_hands[current_p_hand].addCard(c);
						runningCount += c.getModifyCount();
						p_hands[current_p_hand].doubleBet();
						p_hands[current_p_hand].setDone();
						showHideButtons();
						drawPlayerHands();
						updateStatus();
						if (showHandTotals)
							toast("You " + (p_hands[current_p_hand].isBusted() ? "busted with " : "have ") + p_hands[current_p_hand].totalValue(true), true);
						else if (p_hands[current_p_hand].isBusted())
							toast("You busted", true);
						// An empty or out-of-range next slot means this was the last hand, so the
						// dealer plays. Otherwise the next split hand gets its second card.
						h = null;
						try {
							h = p_hands[current_p_hand+1];
						} catch (Exception e) {}
						if (h == null)
							dealersTurn();
						else
							nextHand();
					}
				}
			}
		}
	};

	/**
	 * Hits the current hand unless it is already finished. Each dealt card also updates the
	 * running count.
	 */
	private final View.OnClickListener hitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			Hand h = null;
			try {
				h = p_hands[current_p_hand];
			} catch (Exception e) {}
			if (h != null && !h.isDone()) {
				c = shoe.dealCard();
				if (c == null) {
					tellShuffle();
				} else {
					h.addCard(c);
					runningCount += c.getModifyCount();
					showHideButtons();
					drawPlayerHands();
					updateStatus();
					if (h.isBusted()) {
						if (doVibrate)
							vibrator.vibrate(VIBRATE_TIME);
						if (doSound)
							soundManager.playSound(SND_BUST);
						if (showHandTotals)
							toast("You busted with " + p_hands[current_p_hand].totalValue(true), true);
						else
							toast("You busted", true);
					} else if (showHandTotals)
						toast("You have " + p_hands[current_p_hand].totalValue(true), true);
					// Hand decides whether the new card finished it, for example by busting. If it
					// did, play moves on.
					if (h.isDone())
						nextHand();
				}
			}
		}
	};

	
	/**
	 * Offers a free-entry bet prompt when custom betting is on, and otherwise the list of six tier
	 * amounts.
	 */
	private final View.OnClickListener rebetClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			if (useCustomBetting)
				getCustomBet();
			else {
				AlertDialog rebetAlert = betBuilder.create();
				rebetAlert.show();
			}
			showHideButtons();
		}
	};
	
	
	/**
	 * Ends the current hand and moves on. A finished or missing hand ignores the press.
	 */
	private final View.OnClickListener standClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			try {
				if (p_hands[current_p_hand].isDone())
					return;
			} catch (Exception e) { return; }
			p_hands[current_p_hand].setDone();
			nextHand();
		}
	};
	
	
	/**
	 * Shows the about text in a dialog that only the Ok button can close.
	 */
	private void about() {
		new AlertDialog.Builder(this).setMessage(ABOUT_BJ).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
		}).show();
	}

	
	/**
	 * Player has blackjack against a dealer ace. Yes takes one times the bet at once. No waits for
	 * the dealer: a dealer blackjack makes a push, and anything else pays 1.5 times the bet.
	 */
	private void askEvenMoney() {
		new AlertDialog.Builder(this).setMessage(EVEN_MONEY_BJ).setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
						if (dealers_hand.isBlackJack())
							toast("Dealer has BlackJack, even money", true);
						else {
							// For example, a bet of 20 wins 30 here, where taking even money would
							// have paid 20.
							money += (p_hands[current_p_hand].getBet() * 1.5);
							toast("Dealer didn't have BlackJack!\nYou win $" + (p_hands[current_p_hand].getBet() * 1.5), true);
							rebuildBetList();
						}
						p_hands[current_p_hand].setDone();
						p_hands[current_p_hand].setPaid();
						editor.putFloat("money", money);
						editor.commit();
						normalizeBet();
						// The hole card is revealed only after settling, so the player sees the
						// dealer's hand once the result is known.
						dealers_hand.getCardByIndex(1).turnFaceUp();
						drawDealersHand();
						showHideButtons();
						dialog.cancel();
					}
		}).setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				dealers_hand.getCardByIndex(1).turnFaceUp();
				drawDealersHand();
				p_hands[current_p_hand].setDone();
				p_hands[current_p_hand].setPaid();
				// Even money pays the bet once and marks the hand paid, so scoreHands leaves it
				// alone.
				money += (p_hands[current_p_hand].getBet());
				editor.putFloat("money", money);
				editor.commit();
				updateStatus();
				normalizeBet();
				toast("Paying even money $" + p_hands[current_p_hand].getBet(), true);
				rebuildBetList();
				showHideButtons();
				dialog.cancel();
			}
		}).show();
	}
	
	
	/**
	 * Offers insurance against a dealer ace when the player has no blackjack. Both answers check
	 * the dealer's hand at once.
	 */
	private void askInsurance() {
		new AlertDialog.Builder(this).setMessage(INSURANCE_BJ).setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
						// Without insurance, a dealer blackjack loses the full bet on the spot.
						// Otherwise the dialog closes and play goes on.
						if (dealers_hand.isBlackJack()) {
							dealers_hand.getCardByIndex(1).turnFaceUp();
							drawDealersHand();
							p_hands[current_p_hand].setDone();
							p_hands[current_p_hand].setPaid();
							money -= (p_hands[current_p_hand].getBet());
							editor.putFloat("money", money);
							editor.commit();
							normalizeBet();
						} else 
							dialog.cancel();
						showHideButtons();
					}
		}).setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				// With a dealer blackjack, the bankroll is left unchanged: the lost main bet is
				// offset by the half-bet insurance winning at 2 to 1.
				if (dealers_hand.isBlackJack()) {
					dealers_hand.getCardByIndex(1).turnFaceUp();
					drawDealersHand();
					p_hands[current_p_hand].setDone();
					toast("Insurance paid off", true);
				} else {
					// Insurance costs half the bet when the dealer has no blackjack. For example,
					// a bet of 10 loses 5, and the hand then plays on normally.
					float lost = (p_hands[current_p_hand].getBet() * .5f);
					money -= lost;
					editor.putFloat("money", money);
					editor.commit();
					toast("Insurance bet lost $" + formatMoney(lost, true), true);
				}
				rebuildBetList();
				updateStatus();
				normalizeBet();
				showHideButtons();
				dialog.cancel();
			}
		}).show();
	}

	
	/**
	 * Refills the bankroll on Yes. In the free version the current toast is cancelled and the
	 * deferred flag is set before doResetMoney clears it again.
	 */
	private void askResetMoney() {
		new AlertDialog.Builder(this).setMessage(RESET_MONEY_BJ).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
						if (isFreeVersion) {
							if (t != null) t.cancel();
							stillNeedToGetMoney = true;
							doResetMoney();
						} else 
							doResetMoney();
						dialog.cancel();
					}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).show();
	}
	
	
	/**
	 * After confirmation, resets progress to the Recruit tier.
	 */
	private void askResetSkillLevel() {
		new AlertDialog.Builder(this).setMessage(ASK_RESET_SKILL_BJ).setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
		}).setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				// The bankroll is overwritten with the Recruit starting money of 100, not added
				// to.
				skillLevel = 0;
				maxEarnedLevel = 0;
				startingMoney = STARTING_MONEY0;
				money = startingMoney;
				moneyOptions = MONEY_OPTIONS0;
				minBet = MIN_BET0;
				maxBet = MAX_BET0;
				defaultBet = minBet;
				rebuildBetList();
				rebuildSkillList();
				updateStatus();
				editor.putFloat("money", money);
				editor.putInt("defaultBet", defaultBet);
				editor.putInt("skillLevel", skillLevel);
				editor.putInt("maxEarnedLevel", maxEarnedLevel);
				editor.commit();
				dialog.cancel();
			}
		}).show();
	}
	
	
	/**
	 * Confirmation wrapper around restartGame.
	 */
	private void askRestartGame() {
		new AlertDialog.Builder(this).setMessage(SHUFFLE_BJ).setCancelable(false)
				.setNegativeButton("No", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
		}).setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				restartGame();
				showHideButtons();
				dialog.cancel();
			}
		}).show();
	}
	
	
	/**
	 * Reached from updateStatus after the bankroll passes MAX_MONEY and has been reset.
	 */
	private void brokeTheBank() {
		toast("You broke the bank!", true);
		postBankerResult();
	}
	
	
	/**
	 * Builds a new shoe from the current deck count, counting system and card back, then shuffles
	 * it. The running count is not reset here.
	 */
	private void buildNewShoe() {
		shoe = new Shoe(cards, numberOfDecks, cs, cardBack);
		shoe.shuffle();
	}

	
	private void clearDealerHand() {
		dealers_hand_layout.removeAllViews();
	}
	

	/**
	 * Also resets the hand index to the first hand. A slot is emptied only where drawPlayerHands
	 * has already created a layout for it.
	 */
	private void clearPlayerHands() {
		current_p_hand= 0;
		for (int x = 0; x < MAX_PLAYER_HANDS; x++) {
			try {
				if (p_hand_layouts[x] != null) {
					p_hand_layouts[x].removeAllViews();
					p_hands[x] = null;
				}
			} catch (Exception e) {
				break;
			}
		}
	}
	
	
	/**
	 * Starts a round. It deals the player, the dealer, the player and then the dealer's face-down
	 * card, and resolves insurance or a blackjack before showing the action buttons.
	 */
	private void deal() {
		if (stillNeedToRestart || gameIsOver) 
			return;
		// With no cards left, the game is flagged over, and deal refuses to run until a restart.
		if (shoe.getCardsLeftCount() <= 0)
			gameOver();
		else {
			// When the shoe reports it is time to shuffle, the game restarts and deal runs again.
			// The recursion ends because the reshuffled shoe no longer asks for a shuffle.
			if (shoe.timeToShuffle()) {
				restartGame();
				showHideButtons();
				deal();
			} else {
				// Clears the table and creates the first player hand with the current bet, and a
				// dealer hand with no bet.
				dealers_hand_layout.removeAllViews();
				clearPlayerHands();
				p_hands[current_p_hand] = new Hand(CARD_SPACING, defaultBet, false, splitAllTens);
				dealers_hand = new Hand(CARD_SPACING, 0, true, false);
				// If a card is missing at any step, the round stops and tellShuffle takes over.
				c = shoe.dealCard();
				if (c == null)
					tellShuffle();
				else {
					runningCount += c.getModifyCount();
					p_hands[current_p_hand].addCard(c);
					c = shoe.dealCard();
					if (c == null)
						tellShuffle();
					else {
						runningCount += c.getModifyCount();
						dealers_hand.addCard(c);
						c = shoe.dealCard();
						if (c == null)
							tellShuffle();
						else {
							runningCount += c.getModifyCount();
							p_hands[current_p_hand].addCard(c);
							c = shoe.dealCard();
							if (c == null)
								tellShuffle();
							else {
								// The hole card is counted as it is dealt, before being turned
								// face down, so the advantage shown already includes it.
								runningCount += c.getModifyCount();
								c.turnFaceDown();
								dealers_hand.addCard(c);
								updateStatus();
								drawPlayerHands();
								// With insurance on and a dealer ace, the dialogs settle a dealer
								// blackjack, so the direct blackjack check below only runs when no
								// dialog is shown.
								if (askInsurance && dealers_hand.getCardByIndex(0).isAce()) {
									if (p_hands[current_p_hand].isBlackJack())
										askEvenMoney();
									else
										askInsurance();
								} else if (dealers_hand.isBlackJack()) {
									dealers_hand.getCardByIndex(1).turnFaceUp();
									dealers_hand.setDone();
									p_hands[current_p_hand].setDone();
									scoreHands();
								} else if (p_hands[current_p_hand].isBlackJack()) {
									if (doSound)
										soundManager.playSound(SND_WOOHOO);
									dealers_hand.getCardByIndex(1).turnFaceUp();
									dealers_hand.setDone();
									scoreHands();
								} else {
									showHideButtons();
									if (showHandTotals) 
										toast("Dealer has " + dealers_hand.totalValue(true) + "\nYou have " + p_hands[current_p_hand].totalValue(true), true);
								}
								// Drawn after the branches, so the hole card appears face down, or
								// revealed if the round has already ended.
								drawDealersHand();
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Reveals the hole card and draws for the dealer, then settles the round.
	 */
	private void dealersTurn() {
		Card c = null;
		try {
			c = dealers_hand.getCardByIndex(1);
		} catch (Exception e) {}
		if (c != null)
			c.turnFaceUp();
		// The dealer draws only when at least one player hand is not busted. If all hands busted,
		// the round is scored without dealer cards.
		if (playerHasValidHands()) {
			endAllPlayerHands();
			while (dealers_hand.dealerShouldHit()) {
				c = shoe.dealCard();
				// If the shoe runs out mid-draw, the method returns before scoring, and
				// tellShuffle's dialog restarts and deals again.
				if (c == null) {
					tellShuffle();
					return;
				} else
					runningCount += c.getModifyCount();
				dealers_hand.addCard(c);
			}
		}
		dealers_hand.setDone();
		drawDealersHand();
		scoreHands();
		drawPlayerHands();
		showHideButtons();
	}

	
	/**
	 * Shows the disclaimer in a dialog that only the Ok button can close.
	 */
	private void disclaimer() {
		new AlertDialog.Builder(this).setMessage(DISCLAIMER_BJ).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
		}).show();
	}

	
	/**
	 * Adds the tier's starting money to what is left. For example, Recruit money of 0.5 becomes
	 * 100.5, and the bet drops back to the minimum.
	 */
	private void doResetMoney() {
		stillNeedToGetMoney = false;
		money = money + startingMoney;
		defaultBet = minBet;
		editor.putInt("defaultBet", defaultBet);
		editor.putFloat("money", money);
		editor.commit();
		toast(getInsult(startingMoney), true);
		updateStatus();
		showHideButtons();
		rebuildBetList();
	}

	
	/**
	 * The count is reset to the system's starting value together with the shuffle, so it matches
	 * the full shoe. The table is cleared and the game-over flag lifted.
	 */
	private void doRestart() {
		stillNeedToRestart = false;
		if (doSound)
			soundManager.playSound(SND_SHUFFLE);
		runningCount = cs.getStartingCount();
		shoe.shuffle();
		updateStatus();
		clearDealerHand();
		clearPlayerHands();
		gameIsOver = false;
		toast("Shuffle complete..", true);
	}
	
	
	/**
	 * Draws the dealer's cards and, when hand totals are shown, a total label. It returns quietly
	 * if the layout is missing.
	 */
	private void drawDealersHand() {
		try {
			dealers_hand_layout.removeAllViews();
		} catch (Exception e) {
			return;
		}
		if (dealers_hand != null) {
			for (int x = 0; x < dealers_hand.getMaxCards(); x++) {
				c = dealers_hand.getCardByIndex(x);
				if (c != null) {
					iv = new ImageView(getBaseContext());
					iv.setBackgroundDrawable(c.getDrawable());
					mlp = new ViewGroup.MarginLayoutParams(c.getWidth(), c.getHeight());
					// Cards overlap by a fixed step. For example, the third card, at x = 2, sits
					// 30 pixels from the left.
					mlp.setMargins((x * CARD_SPACING), 0, 0, 0);
					lp = new RelativeLayout.LayoutParams(mlp);
					dealers_hand_layout.addView(iv, lp);
				}
			}
			// The total label sits at a fixed 96-pixel top margin, spans the hand's width and is
			// right-aligned.
			if (showHandTotals) {
				TextView tv_count = new TextView(getBaseContext());
				tv_count.setText(String.valueOf(dealers_hand.totalValue(true)));
				tv_count.setTextColor(Color.WHITE);
				tv_count.setBackgroundDrawable(shadow_drawable);
				tv_count.setTextSize(CARD_COUNT_FONT_SIZE);
				tv_count.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
				tv_count.setPadding(0, -1, 2, 2);
				tv_count.setShadowLayer(1, 1, 1, Color.parseColor("#333333"));
				tv_count.setGravity(Gravity.RIGHT);
				mlp = new ViewGroup.MarginLayoutParams(dealers_hand.getLayoutWidth(), HAND_TOTAL_HEIGHT);
				mlp.setMargins(0, 96, 0, 0);
				lp = new RelativeLayout.LayoutParams(mlp);
				dealers_hand_layout.addView(tv_count, lp);
			}
		}
	}

	
	/**
	 * Rebuilds every player hand as its own layout: overlapping card images, a label with the
	 * current-hand arrow and total, and a bet label coloured by result.
	 */
	private void drawPlayerHands() {
		Hand h = null;
		try {
			players_hands.removeAllViews();
			h = null;
		} catch (Exception e) { return; }
		for (int h_idx = 0; h_idx < MAX_PLAYER_HANDS; h_idx++) {
			if (p_hands.length > h_idx)
				h = p_hands[h_idx];
			if (h != null) {
				RelativeLayout rl = new RelativeLayout(getBaseContext());
				// The new layout is stored so that clearPlayerHands can find this slot later.
				p_hand_layouts[h_idx] = rl;
				for (int c_idx = 0; c_idx <= h.getMaxCards(); c_idx++) {
					Card c = h.getCardByIndex(c_idx);
					if (c != null) {
						ImageView iv = new ImageView(getBaseContext());
						iv.setBackgroundDrawable(c.getDrawable());
						ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(c.getWidth(), c.getHeight());
						mlp.setMargins((c_idx * CARD_SPACING), 0, 0, 0);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
						p_hand_layouts[h_idx].addView(iv, lp);
					}
				}
				TextView tv_count = new TextView(getBaseContext());
				// The arrow marks the hand being played. The total is shown only when hand totals
				// are on.
				tv_count.setText((current_p_hand == h_idx ? "→" : "") + (showHandTotals ? String.valueOf(h.totalValue(true)) : ""));
				tv_count.setTextColor(Color.WHITE);
				tv_count.setBackgroundDrawable(shadow_drawable);
				tv_count.setTextSize(CARD_COUNT_FONT_SIZE);
				tv_count.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
				tv_count.setPadding(0, -1, 2, 2);
				tv_count.setShadowLayer(1, 1, 1, Color.parseColor("#333333"));
				tv_count.setGravity(Gravity.RIGHT);
				ViewGroup.MarginLayoutParams mlp3 = new ViewGroup.MarginLayoutParams(h.getLayoutWidth(), HAND_TOTAL_HEIGHT);
				mlp3.setMargins(0, 96, 0, 0);
				RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(mlp3);
				p_hand_layouts[h_idx].addView(tv_count, lp3);
				TextView tv_bet = new TextView(getBaseContext());
				tv_bet.setText("$" + formatMoney(h.getBet(), true));
				// The bet stays white until the dealer is done. It is red if the hand busted or is
				// below the dealer, yellow on an equal total, and green otherwise, including every
				// hand when the dealer busted.
				int color = Color.WHITE;
				if (dealers_hand.isDone()) {
					color = Color.GREEN;
					if (!dealers_hand.isBusted()) {
						if (p_hands[h_idx].isBusted() || p_hands[h_idx].totalValue(true) < dealers_hand.totalValue(true))
							color = Color.RED;
						else if (p_hands[h_idx].totalValue(true) == dealers_hand.totalValue(true))
							color = Color.YELLOW;
					}
				}
				tv_bet.setTextColor(color);
				tv_bet.setTextSize(CARD_COUNT_FONT_SIZE);
				tv_bet.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
				tv_bet.setPadding(2, -1, 0, 2);
				tv_bet.setShadowLayer(3.0f, 1, 1, Color.parseColor("#333333"));
				// The label width is 9 pixels per character. For example, "$250" has four
				// characters and gets 36.
				ViewGroup.MarginLayoutParams mlp2 = new ViewGroup.MarginLayoutParams(9 * tv_bet.getText().length(), HAND_TOTAL_HEIGHT);
				mlp2.setMargins(0, 96, 0, 0);
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(mlp2);
				p_hand_layouts[h_idx].addView(tv_bet, lp2);
				// The extra 20 pixels of height leave room for the label row under the cards.
				ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(h.getLayoutWidth(), h.getLayoutHeight() + 20);
				int left_margin = 0;
				// Each hand is offset by the widths of all hands before it, plus the spacing. For
				// example, with two earlier hands 100 pixels wide, this hand starts at 2 × (100 +
				// 10) = 220.
				for (int x = h_idx; x > 0; x--) {
					h = null;
					if (x - 1 >= 0) {
						h = p_hands[x - 1];
						if (h != null) {
							left_margin += (h.getLayoutWidth() + HAND_SPACING);
						}
					}
				}
				mlp.setMargins(left_margin, 0, 0, 0);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
				players_hands.addView(p_hand_layouts[h_idx], lp);
			}
		}
	}

	
	/**
	 * Marks every existing hand finished. Empty slots throw, and the exception is ignored.
	 */
	private void endAllPlayerHands() {
		for (int x = 0; x < MAX_PLAYER_HANDS; x++) {
			try {
				p_hands[x].setDone();
			} catch (Exception e) {}
		}
	}

	
	/**
	 * Formats with two decimals in US style. With sd set, whole amounts drop their decimals: 12
	 * gives "12" and 12.5 gives "12.50". Without sd the decimals are cut off, so 12.5 gives "12".
	 */
	private String formatMoney(float f, boolean sd) {
		String[] parts; 
		String m = String.format(Locale.US, "%.2f", f);
		if (sd) {
			parts = m.split("\\.");
			if (parts[1].length() == 1)
				m = parts[0] + "." + parts[1] + "0";
			else if (parts[1].length() > 2)
				m = m.substring(0, (m.indexOf(".") + 2));
			parts = m.split("\\.");
			if (parts[1] != null && parts[1].contains("00"))
				m = parts[0];
		} else
			m = m.substring(0, m.indexOf("."));
		return m;
	}
	
	
	/**
	 * deal checks this flag and refuses to run until doRestart clears it.
	 */
	private void gameOver() {
		gameIsOver = true;
	}
	
	
	/**
	 * Reads the stream line by line and joins the lines with no separator, then closes the stream.
	 * A read error is printed and whatever was read so far is returned.
	 */
	private String generateString(InputStream stream) {
		InputStreamReader reader = new InputStreamReader(stream);
		BufferedReader buffer = new BufferedReader(reader);
		StringBuilder sb = new StringBuilder();
		try {
			String cur;
			while ((cur = buffer.readLine()) != null) {
				sb.append(cur);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	
	/**
	 * Asks for a whole-number bet. Input that is not a number becomes 0, and normalizeBet then
	 * raises it. For example, "abc" ends as the minimum bet of 5 at Recruit.
	 */
	private void getCustomBet() {
		RelativeLayout rl = new RelativeLayout(this);
		rl.setGravity(Gravity.CENTER_HORIZONTAL);
		final EditText input = new EditText(this);
		input.setWidth(200);
		input.setText(String.valueOf(defaultBet));
		rl.addView(input);
		new AlertDialog.Builder(this).setView(rl).setTitle("Enter New Bet").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				try {
					defaultBet = Integer.valueOf(input.getText().toString().trim());
				} catch (Exception e) {
					defaultBet = 0;
				}
				normalizeBet();
				editor.putInt("defaultBet", defaultBet);
				editor.commit();
				updateStatus();
				d.dismiss();
				toastCurrentBet();
			}
		}).show();
	}
	
	
	/**
	 * Builds the refill message with the amount formatted without decimals, and returns one of the
	 * messages chosen at random.
	 */
	private String getInsult(float money) {
		ArrayList<String> a = new ArrayList<String>();
		String m = formatMoney(money, false);
		a.add("You borrowed $" + m + " from your mom");
		a.add("You borrowed $" + m + " from your dad");
		a.add("You borrowed $" + m + " from your little sister");
		a.add("You borrowed $" + m + " from your sister");
		a.add("You borrowed $" + m + " from your little brother");
		a.add("You borrowed $" + m + " from your brother");
		a.add("You borrowed $" + m + " from your sister-in-law");
		a.add("You borrowed $" + m + " from your brother-in-law");
		a.add("You borrowed $" + m + " from your Grandma");
		a.add("You borrowed $" + m + " from your Grandpa");
		a.add("You borrowed $" + m + " from your uncle Jack");
		a.add("You borrowed $" + m + " from your aunt Betty");
		return a.get(r.nextInt(a.size()));
	}
	
	
	/**
	 * Builds the initials of the cards at shoe positions currentCard + 1 through currentCard + 6.
	 * Missing positions are skipped, so near the end of the shoe the string is shorter.
	 */
	private String getNextCards() {
		String str = "";
		for (int x = 0; x < 6; x++) {
			Card c = null;
			try {
				c = shoe.getCardByIndex(1 + x + shoe.currentCard);
			} catch (Exception e) {}
			if (c != null)
				str = str + c.getFaceInitial() + c.getSuiteInitial();
		}
		return str;
	}
	
	
	/**
	 * Asks for a name and saves it. The input is trimmed, a name over ten characters is cut to its
	 * first eleven, and an empty one becomes "Anonymous", which also turns off leaderboard posts.
	 */
	private void getPlayerName(final boolean showIntroToast) {
		RelativeLayout rl = new RelativeLayout(this);
		rl.setGravity(Gravity.CENTER_HORIZONTAL);
		final EditText input = new EditText(this);
		input.setWidth(200);
		input.setText(playerName);
		rl.addView(input);
		new AlertDialog.Builder(this).setView(rl).setTitle("Enter Player Name").setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				playerName = input.getText().toString().trim();
				if (playerName.length() > 10)
					playerName = playerName.substring(0, 11);
				if (playerName.length() == 0)
					playerName = "Anonymous";
				editor.putString("playerName", playerName);
				editor.commit();
				updateStatus();
				d.dismiss();
				if (showIntroToast)
					introToast();
			}
		}).show();
	}
	
	
	/**
	 * Returns the response body as text, or null when no active network exists or any part of the
	 * request fails. The 10-second connect and read timeouts limit how long the calling thread
	 * waits.
	 */
	private String getUrlData(String url) {
		String websiteData = null;
		int timeout = 10000;
		try {
			ConnectivityManager c = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (c == null || c.getActiveNetworkInfo() == null)
				return websiteData;
			HttpParams my_httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(my_httpParams, timeout);
			HttpConnectionParams.setSoTimeout(my_httpParams, timeout);
			DefaultHttpClient client = new DefaultHttpClient(my_httpParams);
			URI uri = new URI(url);
			HttpGet method = new HttpGet(uri);
			try {
				HttpResponse res = client.execute(method);
				InputStream data = res.getEntity().getContent();
				websiteData = generateString(data);
			} catch (Exception e) {}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return websiteData;
	}

	
	/**
	 * Opens buyUrl with whatever app handles it, through a view intent.
	 */
	private void go_to_buy() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(buyUrl));
		startActivity(i);
	}

	
	private void go_to_buy2() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(buyUrl2));
		startActivity(i);
	}

	
	/**
	 * The counting system has to exist before the shoe, because the Shoe constructor takes it. An
	 * unknown stored id leaves cs as it was.
	 */
	private void initializeShoe() {
		switch (countingSystem) {
		case HI_LO: cs = new HiLo(); break;
		case HI_LO_OPT1: cs = new HiLoOpt1(); break;
		case HI_LO_OPT2: cs = new HiLoOpt2(); break;
		case TRU_COUNT: cs = new TrueCount(); break;
		case RED_SEVEN: cs = new RedSeven(); break;
		case ZEN_COUNT: cs = new ZenCount(); break;
		case WIZARD: cs = new Wizard(); break;
		case OMEGA2: cs = new Omega2(); break;
		case KO: cs = new KO(); break;
		case BLOOD: cs = new Blood(); break;
		}
		buildNewShoe();
		// The running count is reset because the new shoe starts full.
		runningCount = cs.getStartingCount();
	}

	
	private void introToast() { 
		toast("Press \"Deal\" to play\nPress \"Menu\" for more options", false); 
	}

	
	/**
	 * Joins the non-null entries. A separator is added only when the next entry is non-null; for
	 * example, ["20", "18", null, null] gives "20, 18".
	 */
	private String join(final String[] strings, final String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < strings.length; i++) {
			String tmp = null;
			try {
				tmp = strings[i];
			} catch (Exception e) {}
	        if (tmp != null) {
		        sb.append(tmp);
				tmp = null;
				try {
					tmp = strings[i + 1];
				} catch (Exception e) {}
				if (tmp != null)
					sb.append(separator);
	        }
		}
		return sb.toString();
	}

	
	/**
	 * Shown at most once per activity, from postResult's failure path.
	 */
	private void networkConnectionError() {
		new AlertDialog.Builder(this).setMessage("NETWORK FAILURE\n\nCheck your wireless connection").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
		}).show();
	}
	
	
	/**
	 * Moves to the next hand. An empty or out-of-range slot hands play to the dealer. Otherwise
	 * the waiting split hand, which holds one card, gets its second card here.
	 */
	private void nextHand() {
		current_p_hand++;
		Hand h = null;
		try {
			h = p_hands[current_p_hand];
		} catch (Exception e) {}
		if (h == null)
			dealersTurn();
		else {
			c = shoe.dealCard(); // deal additional card for split hand
			if (c == null)
				tellShuffle();
			else {
				runningCount += c.getModifyCount();
				h.addCard(c);
				updateStatus();
				drawPlayerHands();
				// A blackjack on a split hand moves straight on by calling nextHand again. It
				// stays unpaid until scoreHands.
				if (h.isBlackJack()) {
					toast("You have BlackJack!", true);
					nextHand();
				} else if (showHandTotals) 
					toast("You have " + h.totalValue(true), true);
				showHideButtons();
			}
		}
	}


	/**
	 * Limits are applied in this order, so the bankroll cap overrides the minimum. With minimum 5,
	 * maximum 250 and money 120.5, a bet of 300 becomes 250 and then 120. Cheat mode always forces
	 * the minimum.
	 */
	private void normalizeBet() {
		if (defaultBet < minBet) defaultBet = minBet;
		if (defaultBet > maxBet) defaultBet = maxBet;
		if (defaultBet > money) defaultBet = (int)money;
		if (showNextCards) defaultBet = minBet;
		updateStatus();
	}

	
	/**
	 * Handles the options menu. Checkable items flip both the item's check mark and their field,
	 * then save the new value. The list items open the matching dialog.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (doSound)
			soundManager.playSound(SND_CLICK);
		if (item == null)
			return false;
		switch (item.getItemId()) {
			case CHANGE_BG: {
				AlertDialog colorAlert = backgroundBuilder.create();
				colorAlert.show();
				return true;
			}
			case CHANGE_CB: {
				AlertDialog levelAlert = cardBackBuilder.create();
				levelAlert.show();
				return true;
			}
			case CHANGE_SL: {
				AlertDialog skillLevelAlert = skillLevelBuilder.create();
				skillLevelAlert.show();
				return true;
			}
			case CHANGE_ND: {
				AlertDialog decksAlert = numberDecksBuilder.create();
				decksAlert.show();
				return true;
			}
			case C_SYSTEM: {
				AlertDialog systemAlert = countingSystemsBuilder.create();
				systemAlert.show();
				return true;
			}
			case CNT_CARDS: {
				if (item.isChecked()) {
					item.setChecked(false);
					countCards = false;
				} else {
					item.setChecked(true);
					countCards = true;
				}
				updateStatus();
				editor.putBoolean("countCards", countCards);
				editor.commit();
				return true;
			}
			case CHEAT: {
				if (item.isChecked()) {
					item.setChecked(false);
					showNextCards = false;
				} else {
					item.setChecked(true);
					showNextCards = true;
				}
				// Turning cheat mode on or off resets the bet to the minimum and redraws
				// everything that depends on it.
				defaultBet = minBet;
				normalizeBet();
				rebuildBetList();
				showHideNextCards();
				updateStatus();
				drawDealersHand();
				drawPlayerHands();
				editor.putInt("defaultBet", defaultBet);
				editor.putBoolean("showNextCards", showNextCards);
				editor.commit();
				if (showNextCards)
					toastCurrentBet();
				return true;
			}
			case SHOW_HAND_TOTALS: {
				if (item.isChecked()) {
					item.setChecked(false);
					showHandTotals = false;
				} else {
					item.setChecked(true);
					showHandTotals = true;
				}
				updateStatus();
				drawDealersHand();
				drawPlayerHands();
				editor.putBoolean("showHandTotals", showHandTotals);
				editor.commit();
				return true;
			}
			case TBL_GRAPHICS: {
				if (item.isChecked()) {
					item.setChecked(false);
					showTableGraphics = false;
				} else {
					item.setChecked(true);
					showTableGraphics = true;
				}
				editor.putBoolean("showTableGraphics", showTableGraphics);
				editor.commit();
				showHideTableGraphics();
				return true;
			}
			case DO_SPLASH: {
				if (item.isChecked()) {
					item.setChecked(false);
					doSplash = false;
				} else {
					item.setChecked(true);
					doSplash = true;
				}
				editor.putBoolean("doSplash", doSplash);
				editor.commit();
				return true;
			}
			case DO_VIBRATE: {
				if (item.isChecked()) {
					item.setChecked(false);
					doVibrate = false;
				} else {
					// Vibrates once when vibration is switched on, as feedback.
					vibrator.vibrate(VIBRATE_TIME);
					item.setChecked(true);
					doVibrate = true;
				}
				editor.putBoolean("doVibrate", doVibrate);
				editor.commit();
				return true;
			}
			case DO_SOUND: {
				if (item.isChecked()) {
					item.setChecked(false);
					doSound = false;
				} else {
					// Plays a click when sound is switched on, since doSound was still off at the
					// start of this method.
					soundManager.playSound(SND_CLICK);
					item.setChecked(true);
					doSound = true;
				}
				editor.putBoolean("doSound", doSound);
				editor.commit();
				return true;
			}
			case PLAYER_NAME: {
				getPlayerName(false);
				return true;
			}
			case RESET_SL: {
				askResetSkillLevel();
				return true;
			}
			case ASK_INSURANCE: {
				if (item.isChecked()) {
					item.setChecked(false);
					askInsurance = false;
				} else {
					item.setChecked(true);
					askInsurance = true;
				}
				editor.putBoolean("askInsurance", askInsurance);
				editor.commit();
				return true;
			}
			case CUSTOM_BETS: {
				if (item.isChecked()) {
					item.setChecked(false);
					useCustomBetting = false;
				} else {
					item.setChecked(true);
					useCustomBetting = true;
				}
				editor.putBoolean("useCustomBetting", useCustomBetting);
				editor.commit();
				return true;
			}
			case SPLIT_ALL_TENS: {
				if (item.isChecked()) {
					item.setChecked(false);
					splitAllTens = false;
				} else {
					item.setChecked(true);
					splitAllTens = true;
				}
				editor.putBoolean("splitAllTens", splitAllTens);
				editor.commit();
				return true;
			}
			case SPLIT_BJ_PAYS_32: {
				if (item.isChecked()) {
					item.setChecked(false);
					splitBJPays32 = false;
				} else {
					item.setChecked(true);
					splitBJPays32 = true;
				}
				editor.putBoolean("splitBJPays32", splitBJPays32);
				editor.commit();
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	
	/**
	 * Sets up the screen, loads bitmaps and saved settings, applies the skill tier, builds the
	 * shoe, wires the buttons, sounds and option dialogs, and finally asks for a name or shows the
	 * intro message.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window feature has to be requested before setContentView, so fullscreen is set
		// first.
		setFullscreen();
		// Inflating the layout is retried once after a garbage collection if the first attempt
		// throws.
		try {
			setContentView(R.layout.run);
		} catch (Exception e) {
			System.gc();
			setContentView(R.layout.run);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The free version, detected from the package name, points the buy item at a different
		// store search.
		isFreeVersion = setIsFreeVersion();
		if (isFreeVersion)
			buyUrl = "market://search?q=pname:com.acmesoftworks.bjtf";
		else
			buyUrl = "market://search?q=\"BlackJack Trainer\"";
		buyUrl2 = "market://search?q=pname:com.acmesoftworks.bjp";
		r = new Random();
		stillNeedToRestart = false;
		stillNeedToGetMoney = false;
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
		resources = getResources();
		// Each bitmap load is retried once after System.gc when an Error, such as running out of
		// memory, is thrown.
		try {
			cards = BitmapFactory.decodeResource(resources, R.drawable.cards);
		} catch (Error e) {
			System.gc();
			cards = BitmapFactory.decodeResource(resources, R.drawable.cards);
		}
		try {
			shadow = BitmapFactory.decodeResource(resources, R.drawable.shadow);
		} catch (Error e) {
			System.gc();
			shadow = BitmapFactory.decodeResource(resources, R.drawable.shadow);
		}
		try {
			// A single pixel of the shadow image becomes the background drawable for the hand
			// labels.
			shadow_bm = Bitmap.createBitmap(shadow, 0, 0, 1, 1);
		} catch (Error e) {
			System.gc();
			shadow_bm = Bitmap.createBitmap(shadow, 0, 0, 1, 1);
		}
		try {
			shadow_drawable = new BitmapDrawable(shadow_bm);
		} catch (Error e) {
			System.gc();
			shadow_drawable = new BitmapDrawable(shadow_bm);
		}
		outer_layout = (RelativeLayout) findViewById(R.id.outer_layout);
		rules = (RelativeLayout) findViewById(R.id.rules);
		status_outer_left = (RelativeLayout) findViewById(R.id.status_outer_left);
		cheat = (RelativeLayout) findViewById(R.id.cheat);
		try {
			bg_rules = BitmapFactory.decodeResource(resources, R.drawable.rules);
		} catch (Error e) {
			System.gc();
			bg_rules = BitmapFactory.decodeResource(resources, R.drawable.rules);
		}
		// getting default preferences
		playerName = settings.getString("playerName", "Anonymous");
		// Settings are read with defaults. Money defaults to the tier-1 starting amount of 250 and
		// the bet to 10, while the skill level defaults to Recruit, whose bet limits of 5 to 250
		// normalizeBet applies at the end.
		doVibrate = settings.getBoolean("doVibrate", true);
		doSound = settings.getBoolean("doSound", true);
		doSplash = settings.getBoolean("doSplash", true);
		askInsurance = settings.getBoolean("askInsurance", false);
		showTableGraphics = settings.getBoolean("showTableGraphics", true);
		useCustomBetting = settings.getBoolean("useCustomBetting", false);
		countCards = settings.getBoolean("countCards", true);
		showHandTotals = settings.getBoolean("showHandTotals", true);
		showNextCards = settings.getBoolean("showNextCards", false);
		splitBJPays32 = settings.getBoolean("splitBJPays32", true);
		splitAllTens = settings.getBoolean("splitAllTens", false);
		money = settings.getFloat("money", STARTING_MONEY1);
		defaultBet = settings.getInt("defaultBet", MIN_BET1);
		skillLevel = settings.getInt("skillLevel", 0);
		maxEarnedLevel = settings.getInt("maxEarnedLevel", 0);
		numberOfDecks = settings.getInt("numberOfDecks", 6);
		countingSystem = settings.getInt("countingSystem", 0);
		bgColor = settings.getInt("bgColor", BG_GREY);
		cardBack = settings.getInt("cardBack", CB_GREY);
		// An unknown stored colour leaves bg_image null, so the grey background is loaded instead.
		switch (bgColor) {
			case BG_RED:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
				break;
			case BG_GREEN:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
				break;
			case BG_BLUE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
				break;
			case BG_PURPLE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
				break;
			case BG_ORANGE:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
				break;
			case BG_YELLOW:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
				break;
			case BG_GREY:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
				break;
			case BG_BLACK:
				bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_black);
				break;
		}
		if (bg_image == null)
			bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
		// Sets the tier values the same way skillOnClick and askResetSkillLevel do. An unknown
		// level leaves the limits at zero.
		switch (skillLevel) {
			case SL_RECRUIT:
				startingMoney = STARTING_MONEY0;
				moneyOptions = MONEY_OPTIONS0;
				minBet = MIN_BET0;
				maxBet = MAX_BET0;
				break;
			case SL_ROOKIE:
				startingMoney = STARTING_MONEY1;
				moneyOptions = MONEY_OPTIONS1;
				minBet = MIN_BET1;
				maxBet = MAX_BET1;
				break;
			case SL_TRAINED:
				startingMoney = STARTING_MONEY2;
				moneyOptions = MONEY_OPTIONS2;
				minBet = MIN_BET2;
				maxBet = MAX_BET2;
				break;
			case SL_AVERAGE:
				startingMoney = STARTING_MONEY3;
				moneyOptions = MONEY_OPTIONS3;
				minBet = MIN_BET3;
				maxBet = MAX_BET3;
				break;
			case SL_OPERATOR:
				startingMoney = STARTING_MONEY4;
				moneyOptions = MONEY_OPTIONS4;
				minBet = MIN_BET4;
				maxBet = MAX_BET4;
				break;
			case SL_EXPERT:
				startingMoney = STARTING_MONEY5;
				moneyOptions = MONEY_OPTIONS5;
				minBet = MIN_BET5;
				maxBet = MAX_BET5;
				break;
			case SL_SHARK:
				startingMoney = STARTING_MONEY6;
				moneyOptions = MONEY_OPTIONS6;
				minBet = MIN_BET6;
				maxBet = MAX_BET6;
				break;
			case SL_VETERAN:
				startingMoney = STARTING_MONEY7;
				moneyOptions = MONEY_OPTIONS7;
				minBet = MIN_BET7;
				maxBet = MAX_BET7;
				break;
			case SL_BANKER:
				startingMoney = STARTING_MONEY8;
				moneyOptions = MONEY_OPTIONS8;
				minBet = MIN_BET8;
				maxBet = MAX_BET8;
				break;
		}
		// The shoe and counting system must exist before updateStatus, which reads both.
		initializeShoe();
		runningCount = cs.getStartingCount();
		gameIsOver = false;
		player = (TextView) findViewById(R.id.player);
		skill_level = (TextView) findViewById(R.id.skill_level);
		system = (TextView) findViewById(R.id.system);
		cards_left = (TextView) findViewById(R.id.cards_left);
		decks_left = (TextView) findViewById(R.id.decks_left);
		advantage = (TextView) findViewById(R.id.advantage);
		money_left = (TextView) findViewById(R.id.money_left);
		current_bet = (TextView) findViewById(R.id.current_bet);
		next_cards = (TextView) findViewById(R.id.next_cards);
		shuffle = (Button) findViewById(R.id.shuffle);
		deal = (Button) findViewById(R.id.deal);
		split = (Button) findViewById(R.id.split);
		double_down = (Button) findViewById(R.id.double_down);
		hit = (Button) findViewById(R.id.hit);
		stand = (Button) findViewById(R.id.stand);
		rebet = (Button) findViewById(R.id.rebet);
		options = (Button) findViewById(R.id.options);
		current_p_hand = 0; // first hand
		players_hands = (RelativeLayout) findViewById(R.id.players_hands);
		// Both arrays are fixed at four slots, which every loop over the hands assumes.
		p_hands = new Hand[MAX_PLAYER_HANDS];
		p_hand_layouts = new RelativeLayout[MAX_PLAYER_HANDS];
		dealers_hand_layout = (RelativeLayout) findViewById(R.id.dealers_hand);
		shuffle.setOnClickListener(shuffleClickListener);
		deal.setOnClickListener(dealClickListener);
		split.setOnClickListener(splitClickListener);
		double_down.setOnClickListener(doubleClickListener);
		hit.setOnClickListener(hitClickListener);
		stand.setOnClickListener(standClickListener);
		rebet.setOnClickListener(rebetClickListener);
		options.setOnClickListener(optionsClickListener);
		// Sound ids match the SND_* constants passed to playSound.
		soundManager = new SoundManager();
		soundManager.initSounds(getBaseContext());
		soundManager.addSound(SND_CLICK, R.raw.click);
		soundManager.addSound(SND_SHUFFLE, R.raw.shuffle);
		soundManager.addSound(SND_WOOHOO, R.raw.woohoo);
		soundManager.addSound(SND_GOOD, R.raw.good);
		soundManager.addSound(SND_BAD, R.raw.bad);
		soundManager.addSound(SND_BUST, R.raw.bust);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Each option dialog keeps a builder and a click listener, and the rebuild methods attach
		// a fresh list adapter to them.
		numberDecksBuilder = new AlertDialog.Builder(this);
		numberDecksBuilder.setTitle("Number of Decks");
		numberDecksOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (doSound)
					soundManager.playSound(SND_CLICK);
				// A new deck count builds a new shoe and resets the count, but leaves the table as
				// it is.
				numberOfDecks = Integer.valueOf(String.valueOf(deck_opts[item]));
				editor.putInt("numberOfDecks", numberOfDecks);
				editor.commit();
				initializeShoe();
				updateStatus();
				rebuildNumberDecksList();
				toast("Now playing with " + numberOfDecks + " decks", true);
			}
		};
		rebuildNumberDecksList();
		betBuilder = new AlertDialog.Builder(this);
		betBuilder.setTitle("Change Bet");
		betOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (doSound)
					soundManager.playSound(SND_CLICK);
				// The picked amount still goes through normalizeBet, so a bet above the bankroll
				// is lowered.
				defaultBet = Integer.valueOf(String.valueOf(moneyOptions[item]));
				normalizeBet();
				editor.putInt("defaultBet", defaultBet);
				editor.commit();
				updateStatus();
				rebuildBetList();
				toastCurrentBet();
			}
		};
		rebuildBetList();
		backgroundBuilder = new AlertDialog.Builder(this);
		backgroundBuilder.setTitle("Change Background");
		backgroundOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int color) {
				if (doSound)
					soundManager.playSound(SND_CLICK);
				// The picked colour name is matched by substring to set the constant and load its
				// background image.
				String c = bg_colors[color].toString();
				if (c.contains("Red")) {
					bgColor = BG_RED;
					bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_red);
				} else if (c.contains("Green")) {
					bgColor = BG_GREEN;
					bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_green);
				} else if (c.contains("Blue")) {
					bgColor = BG_BLUE;
					bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_blue);
				} else if (c.contains("Purple")) {
					bgColor = BG_PURPLE;
					bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_purple);
				} else if (c.contains("Orange")) {
					bgColor = BG_ORANGE;
					bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_orange);
				} else if (c.contains("Yellow")) {
					bgColor = BG_YELLOW;
					bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_yellow);
				} else if (c.contains("Grey")) {
					bgColor = BG_GREY;
					bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_grey);
				} else if (c.contains("Black")) {
					bgColor = BG_BLACK;
					bg_image = BitmapFactory.decodeResource(resources, R.drawable.bg_black); }
				editor.putInt("bgColor", bgColor);
				editor.commit();
				updateCurrentBG();
				rebuildBackgroundList();
			}
		};
		rebuildBackgroundList();
		skillLevelBuilder = new AlertDialog.Builder(this);
		skillLevelBuilder.setTitle("Change Skill Level");
		// Moves to the tier at the picked position, installs its bet limits and resets the bet to
		// its minimum. The bankroll is not changed.
		skillOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int lvl) {
				if (doSound)
					soundManager.playSound(SND_CLICK);
				String l = null;
				try {
					l = skillLevels[lvl][0];
				} catch (Exception e) {}
				if (l != null) {
					if (l.contains("Recruit")) {
						skillLevel = SL_RECRUIT;
						startingMoney = STARTING_MONEY0;
						moneyOptions = MONEY_OPTIONS0;
						minBet = MIN_BET0;
						maxBet = MAX_BET0;
					} else if (l.contains("Rookie")) {
						skillLevel = SL_ROOKIE;
						startingMoney = STARTING_MONEY1;
						moneyOptions = MONEY_OPTIONS1;
						minBet = MIN_BET1;
						maxBet = MAX_BET1;
					} else if (l.contains("Trained")) {
						skillLevel = SL_TRAINED;
						startingMoney = STARTING_MONEY2;
						moneyOptions = MONEY_OPTIONS2;
						minBet = MIN_BET2;
						maxBet = MAX_BET2;
					} else if (l.contains("Average")) {
						skillLevel = SL_AVERAGE;
						startingMoney = STARTING_MONEY3;
						moneyOptions = MONEY_OPTIONS3;
						minBet = MIN_BET3;
						maxBet = MAX_BET3;
					} else if (l.contains("Operator")) {
						skillLevel = SL_OPERATOR;
						startingMoney = STARTING_MONEY4;
						moneyOptions = MONEY_OPTIONS4;
						minBet = MIN_BET4;
						maxBet = MAX_BET4;
					} else if (l.contains("Expert")) {
						skillLevel = SL_EXPERT;
						startingMoney = STARTING_MONEY5;
						moneyOptions = MONEY_OPTIONS5;
						minBet = MIN_BET5;
						maxBet = MAX_BET5;
					} else if (l.contains("Shark")) {
						skillLevel = SL_SHARK;
						startingMoney = STARTING_MONEY6;
						moneyOptions = MONEY_OPTIONS6;
						minBet = MIN_BET6;
						maxBet = MAX_BET6;
					} else if (l.contains("Veteran")) {
						skillLevel = SL_VETERAN;
						startingMoney = STARTING_MONEY7;
						moneyOptions = MONEY_OPTIONS7;
						minBet = MIN_BET7;
						maxBet = MAX_BET7;
					} else if (l.contains("Banker")) {
						skillLevel = SL_BANKER;
						startingMoney = STARTING_MONEY8;
						moneyOptions = MONEY_OPTIONS8;
						minBet = MIN_BET8;
						maxBet = MAX_BET8;
					} 
					rebuildBetList();
					defaultBet = minBet;
					editor.putInt("defaultBet", defaultBet);
					editor.putInt("skillLevel", skillLevel);
					editor.commit();
					normalizeBet();
					rebuildSkillList();
					updateStatus();
				}
			}
		};
		// Must run after betBuilder and skillLevelBuilder exist, because a promotion rebuilds both
		// lists.
		raiseHighestLevel();
		rebuildSkillList();
		countingSystemsBuilder = new AlertDialog.Builder(this);
		countingSystemsBuilder.setTitle("Counting System");
		countingSystemsOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int sys) {
				if (doSound)
					soundManager.playSound(SND_CLICK);
				// This local cs holds the chosen name and hides the field. "Hi-Lo2" and "Hi-Lo3"
				// contain "Hi-Lo", so they are tested before plain Hi-Lo to avoid matching it.
				String cs = systems[sys][0];
				if (cs.contains(systems[RED_SEVEN][0]))
					countingSystem = RED_SEVEN;
				else if (cs.contains(systems[HI_LO_OPT1][0]))
					countingSystem = HI_LO_OPT1;
				else if (cs.contains(systems[HI_LO_OPT2][0]))
					countingSystem = HI_LO_OPT2;
				else if (cs.contains(systems[HI_LO][0]))
					countingSystem = HI_LO;
				else if (cs.contains(systems[TRU_COUNT][0]))
					countingSystem = TRU_COUNT;
				else if (cs.contains(systems[ZEN_COUNT][0]))
					countingSystem = ZEN_COUNT;
				else if (cs.contains(systems[WIZARD][0]))
					countingSystem = WIZARD;
				else if (cs.contains(systems[OMEGA2][0]))
					countingSystem = OMEGA2;
				else if (cs.contains(systems[KO][0]))
					countingSystem = KO;
				else if (cs.contains(systems[BLOOD][0]))
					countingSystem = BLOOD;
				editor.putInt("countingSystem", countingSystem);
				editor.commit();
				initializeShoe();
				toast("Now counting cards using " + systems[countingSystem][0], true);
				rebuildCountingSystemsList();
				updateStatus();
			}
		};
		// A new card back needs a new shoe, because Shoe takes the back at construction.
		// restartGame then reshuffles and clears the table.
		cardBackBuilder = new AlertDialog.Builder(this);
		cardBackBuilder.setTitle("Change Card Back");
		cardBackOnClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int back) {
				if (doSound)
					soundManager.playSound(SND_CLICK);
				String c = cardBacks[back].toString();
				if (c.contains("Grey"))
					cardBack = CB_GREY;
				else if (c.contains("Purple"))
					cardBack = CB_PURPLE;
				else if (c.contains("Green"))
					cardBack = CB_GREEN;
				else if (c.contains("Red"))
					cardBack = CB_RED;
				else if (c.contains("Orange"))
					cardBack = CB_ORANGE;
				else if (c.contains("Yellow"))
					cardBack = CB_YELLOW;
				else if (c.contains("Black"))
					cardBack = CB_BLACK;
				editor.putInt("cardBack", cardBack);
				editor.commit();
				buildNewShoe();
				restartGame(); // for card back
				rebuildCardBackList();
			}
		};
		rebuildCardBackList();
		updateCurrentBG();
		showHideTableGraphics();
		updateStatus();
		showHideNextCards();
		showHideButtons();
		rebuildCountingSystemsList();
		normalizeBet();
		// A name of "Anonymous" triggers the name prompt, which shows the intro message
		// afterwards.
		if (playerName.contains("Anonymous"))
			getPlayerName(true);
		else
			introToast();
	}

	
	/**
	 * Built again on every options press, so the labels and check marks show the current values.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Options");
		menu.add(0, PLAYER_NAME, 0, "Player Name: " + playerName);
		menu.add(0, CHANGE_BG, 0, "Background Color: " + bg_colors[bgColor]);
		menu.add(0, CHANGE_CB, 0, "Card Back: " + cardBacks[cardBack]);
		menu.add(0, CNT_CARDS, 0, "Count Cards").setCheckable(true).setChecked(countCards);
	    // The counting-system choice is only enabled while counting is on.
	    menu.add(0, C_SYSTEM, 0, "Counting System: " + systems[countingSystem][0]).setEnabled(countCards);
	    menu.add(0, CHEAT, 0, "Cheat (show next few cards)").setCheckable(true).setChecked(showNextCards);
	    menu.add(0, SHOW_HAND_TOTALS, 0, "Show Hand Totals").setCheckable(true).setChecked(showHandTotals);
	    menu.add(0, CHANGE_ND, 0, "Number of Decks: " + numberOfDecks);
	    menu.add(0, ASK_INSURANCE, 0, "Ask Insurance/Even Money").setCheckable(true).setChecked(askInsurance);
	    menu.add(0, SPLIT_BJ_PAYS_32, 0, "Split Blackjack Pays 3 to 2")
	    		.setCheckable(true).setChecked(splitBJPays32);
	    menu.add(0, SPLIT_ALL_TENS, 0, "Split Non-Matching 10s")
	    		.setCheckable(true).setChecked(splitAllTens);
	    menu.add(0, CHANGE_SL, 0, "Skill Level: " + skillLevels[skillLevel][0]);
		menu.add(0, RESET_SL, 0, "Reset Skill Level");
		menu.add(0, CUSTOM_BETS, 0, "Custom Betting").setCheckable(true).setChecked(useCustomBetting);
		menu.add(0, TBL_GRAPHICS, 0, "Table Graphics").setCheckable(true).setChecked(showTableGraphics);
		menu.add(0, DO_SPLASH, 0, "Splash Screen").setCheckable(true).setChecked(doSplash);
		menu.add(0, DO_VIBRATE, 0, "Vibrate").setCheckable(true).setChecked(doVibrate);
	    menu.add(0, DO_SOUND, 0, "Play Sounds").setCheckable(true).setChecked(doSound);
	}
	
	
	/**
	 * Builds the hardware menu. The ad-free purchase item appears only in the free version.
	 */
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		if (isFreeVersion)
			menu.add(0, BUY_ME2, 0, "Buy Ad-Free Version").setIcon(R.drawable.ic_menu_clear_playlist);
		menu.add(0, BUY_ME, 0, "Learn Card Counting").setIcon(R.drawable.ic_menu_star);
		menu.add(0, BASIC_STRATEGY, 0, "Basic Strategy").setIcon(R.drawable.ic_menu_agenda);
		menu.add(0, ABOUT_US, 0, "About").setIcon(R.drawable.ic_menu_allfriends);
		menu.add(0, DISCLAIMER, 0, "Disclaimer").setIcon(R.drawable.ic_menu_blocked_user);
		menu.add(0, QUIT, 0, "Quit").setIcon(R.drawable.ic_lock_power_off);
	    return result;
	}
	
	/**
	 * Back opens the Game activity and then runs postResult, which finishes this one after
	 * posting.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (doSound)
				soundManager.playSound(SND_CLICK);
			Intent i = new Intent(this, Game.class);
			startActivity(i);
			postResult();
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if (doSound)
			soundManager.playSound(SND_CLICK);
        switch (item.getItemId()) {
	        case QUIT:
	            quit();
	            return true;
	        case ABOUT_US:
	            about();
	            return true;
			case DISCLAIMER:
				disclaimer();
				return true;
			case BUY_ME:
				go_to_buy();
				return true;
			case BUY_ME2:
				go_to_buy2();
				return true;
			case BASIC_STRATEGY: {
				Intent i = new Intent(this, BasicStrategy.class);
				startActivity(i);
				return true;
			}
	    }
	    return false;
	}

    @Override 
    protected void onPause() {
    	super.onPause();
    }

    /**
     * Runs the deferred restart and money refill first, then applies landscape orientation again.
     */
    @Override 
    protected void onResume() {
    	super.onResume();
		if (stillNeedToRestart)
			doRestart();
		if (stillNeedToGetMoney)
			doResetMoney();
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Only the free version sets up ads. It uses a random keyword string from KEYWORDS each time
     * the activity starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isFreeVersion) {
	        adSenseSpec = new AdSenseSpec(CLIENT_ID); 
	        adSenseSpec.setCompanyName(COMPANY_NAME); 
	        adSenseSpec.setAppName(APP_NAME);    
	        adSenseSpec.setKeywords(KEYWORDS[r.nextInt(KEYWORDS.length)]); 
	        adSenseSpec.setChannel(CHANNEL_ID); 
	        adSenseSpec.setAdType(AdSenseSpec.AdType.TEXT);  
	        adSenseSpec.setAdTestEnabled(false); 
	        googleAdView = (GoogleAdView) findViewById(R.id.adview);
	        googleAdView.showAds(adSenseSpec);
        }
    }
    
    /**
     * Commits once more when the activity stops.
     */
    @Override 
    protected void onStop() {
    	super.onStop();
    	editor.commit();
    }

	
	/**
	 * True while any existing hand is unfinished. showHideButtons uses it to switch between play
	 * buttons and table buttons.
	 */
	private boolean playerCanStillPlay() {
		for (int y = 0; y < MAX_PLAYER_HANDS; y++) {
			Hand h = null;
			try {
				h = p_hands[y];
			} catch (Exception e) {}
			if (h != null && !h.isDone())
				return true;
		}
		return false;
	}

	
	/**
	 * Counts the slots that are not null.
	 */
	private int playerHandCount() {
		int count = 0;
		for (int x = 0; x < MAX_PLAYER_HANDS; x++) {
			Hand h = null;
			try {
				h = p_hands[x];
			} catch (Exception e) {}
			if (h != null)
				count++;
		}
		return count;
	}
	
	
	/**
	 * True if any hand is not busted, which decides whether the dealer draws.
	 */
	private boolean playerHasValidHands() {
		for (int y = 0; y < MAX_PLAYER_HANDS; y++) {
			Hand h = null;
			try {
				h = p_hands[y];
			} catch (Exception e) {}
			if (h != null && !h.isBusted())
				return true;
		}
		return false;
	}

	
	/**
	 * Counts hands holding exactly one card, that is, split hands still waiting for their second
	 * card.
	 */
	private int playerSplitHandCount() {
		int count = 0;
		for (int x = 0; x < MAX_PLAYER_HANDS; x++) {
			Hand h = null;
			try {
				h = p_hands[x];
			} catch (Exception e) {}
			if (h != null && h.totalCardCount() == 1)
				count++;
		}
		return count;
	}
	
	
	/**
	 * Skips anonymous players. Otherwise it sends the Base64-encoded device id to the server on a
	 * background thread and ignores the reply.
	 */
	private void postBankerResult() {
		if (playerName.contains("Anonymous") || playerName.length() == 0)
			return;
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null) {
			String payload = Base64Coder.encodeString(androidId);
			final String url = "http://bjp.acmesoftworks.example/ab/" + payload;
			new Thread() {
				public void run() {
					getUrlData(url);
				}
			}.start();
		}
	}

	/**
	 * Skips anonymous players. Otherwise it shows a progress dialog and, on a background thread,
	 * sends the Base64 of device id, whole-dollar money and name joined by "|". The UI work goes
	 * back to the main thread through runOnUiThread.
	 */
	private void postResult() {
		if (playerName.contains("Anonymous") || playerName.length() == 0)
			return;
		try {
			myProgressDialog = ProgressDialog.show(this, null, "Updating leaderboard..", true);
			Thread poster = new Thread() {
				public void run() {
					// Posts at most once per activity instance. A reply of null, from getUrlData,
					// counts as a failure.
					if (!hasPostedMoney) {
						String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
						if (androidId != null) {
							String payload = Base64Coder.encodeString(androidId + "|" + (int)money + "|" + playerName);
							String url = "http://bjp.acmesoftworks.example/u/" + payload;
							// The network error dialog appears only on the first failure. Later
							// failures fall through quietly.
							if (getUrlData(url) == null && !seenNetFail) {
								runOnUiThread(new Runnable() { 
									public void run() { 
										try {
											myProgressDialog.dismiss(); 
											networkConnectionError();
										} catch (Exception e) {}
										seenNetFail = true;
									} 
								});
							} else hasPostedMoney = true;
						}
					}
					// Whatever the outcome, the progress dialog is dismissed and the activity
					// finishes.
					runOnUiThread(new Runnable() { 
						public void run() { 
							myProgressDialog.dismiss(); 
							finish();
						} 
					}); 
				}
			};
			poster.start();
		} catch (Exception e) {
			e.printStackTrace();
			toast(e.getMessage(), true);
		}
	}

	/**
	 * Shared with the posting thread: the progress dialog it dismisses and the once-only flags for
	 * posting and for the error.
	 */
	ProgressDialog myProgressDialog = null;
	private boolean hasPostedMoney = false;
	private boolean seenNetFail = false;

	/**
	 * Finishes the activity only after confirmation, without posting results.
	 */
	private void quit() {
		new AlertDialog.Builder(this).setMessage(QUIT_BJ).setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel(); 
			}
		}).show();
	}

	
	/**
	 * Promotes at most one tier per call, when money reaches the next threshold. For example, a
	 * Recruit with 10000 becomes Rookie with bets of 10 to 500 and starting money of 250.
	 */
	private void raiseHighestLevel() {
		if (skillLevel < SL_BANKER && money >= moneySkills[skillLevel + 1]) {
			switch (skillLevel) {
			case SL_RECRUIT: moneyOptions = MONEY_OPTIONS1; break;
			case SL_ROOKIE: moneyOptions = MONEY_OPTIONS2; break;
			case SL_TRAINED: moneyOptions = MONEY_OPTIONS3; break;
			case SL_AVERAGE: moneyOptions = MONEY_OPTIONS4; break;
			case SL_OPERATOR: moneyOptions = MONEY_OPTIONS5; break;
			case SL_EXPERT: moneyOptions = MONEY_OPTIONS6; break;
			case SL_SHARK: moneyOptions = MONEY_OPTIONS7; break;
			case SL_VETERAN: moneyOptions = MONEY_OPTIONS8; break;
			case SL_BANKER: moneyOptions = MONEY_OPTIONS9; break;
			}
			startingMoney = Integer.valueOf(moneyOptions[4].toString());
			minBet = Integer.valueOf(moneyOptions[0].toString());
			maxBet = Integer.valueOf(moneyOptions[5].toString());
			skillLevel++;
		}
		// A new highest tier shows an unlock message and refreshes both lists. The levels are
		// saved on every call.
		if (skillLevel > maxEarnedLevel) {
			maxEarnedLevel = skillLevel;
			toast("Skill Level " + skillLevels[skillLevel][0] + " has been unlocked", true);
			rebuildBetList();
			rebuildSkillList();
		}
		editor.putInt("skillLevel", skillLevel);
		editor.putInt("maxEarnedLevel", maxEarnedLevel);
		editor.commit();
	}
	
	
	/**
	 * Dialog builders and their listeners, all created in onCreate and then reused.
	 */
	private AlertDialog.Builder betBuilder;
	private AlertDialog.Builder backgroundBuilder;
	private AlertDialog.Builder skillLevelBuilder;
	private AlertDialog.Builder countingSystemsBuilder;
	private AlertDialog.Builder numberDecksBuilder;
	private AlertDialog.Builder cardBackBuilder;
	private DialogInterface.OnClickListener numberDecksOnClick;
	private DialogInterface.OnClickListener betOnClick;
	private DialogInterface.OnClickListener backgroundOnClick;
	private DialogInterface.OnClickListener skillOnClick;
	private DialogInterface.OnClickListener countingSystemsOnClick;
	private DialogInterface.OnClickListener cardBackOnClick;
	
	/**
	 * setAdapter replaces the dialog's item list. It runs again after each choice so the list
	 * marks the new selection.
	 */
	private void rebuildBackgroundList() {
		backgroundBuilder.setAdapter(new BackgroundsList(getBaseContext(), bg_colors, bgColor), backgroundOnClick);
	}
	
	
	/**
	 * BetList gets the bankroll and cheat flag as well as the options, so this must run again
	 * whenever money changes.
	 */
	private void rebuildBetList() {
		betBuilder.setAdapter(new BetList(getBaseContext(), moneyOptions, defaultBet, money, showNextCards), betOnClick);
	}
	
	
	private void rebuildCardBackList() {
		cardBackBuilder.setAdapter(new CardBackList(resources, getBaseContext(), cardBacks, cardBack), cardBackOnClick);
	}
	
	
	private void rebuildCountingSystemsList() {
		countingSystemsBuilder.setAdapter(new CountingSystemsList(getBaseContext(), systems, countingSystem), countingSystemsOnClick);
	}

	
	private void rebuildNumberDecksList() {
		numberDecksBuilder.setAdapter(new NumberDecksList(getBaseContext(), deck_opts, numberOfDecks), numberDecksOnClick);
	}
	
	
	private void rebuildSkillList() {
		skillLevelBuilder.setAdapter(new SkillsList(getBaseContext(), skillLevels, moneySkills, maxEarnedLevel, skillLevel), skillOnClick);
	}
	
	
	/**
	 * The free version cancels any visible toast first, then both versions run doRestart.
	 */
	private void restartGame() {
		if (isFreeVersion) {
			if (t != null) t.cancel();
			doRestart();
		} else 
			doRestart();
	}

	
	/**
	 * Settles every existing unpaid hand against the dealer, saves the bankroll, and reports the
	 * net change compared with the bankroll before scoring.
	 */
	private void scoreHands() {
		float old_money = money;
		String tst = "";
		String[] player_hand_counts = new String[MAX_PLAYER_HANDS];
		for (int x = 0; x < MAX_PLAYER_HANDS; x++) {
			Hand h = null;
			try {
				h = p_hands[x];
			} catch (Exception e) {}
			// Hands already paid, by even money, insurance or a split blackjack, are skipped and
			// left out of the summary.
			if (h != null && !h.isPaid()) {
				player_hand_counts[x] = String.valueOf((h.isBlackJack() ? "BlackJack" : h.totalValue(true)));
				if (h.isBusted()) {
					money -= (h.getBet());
					h.setPaid();
				} else if (dealers_hand.isBlackJack()) {
					// blackjack against blackjack is a push
					if (!h.isBlackJack()) {
						money -= (h.getBet());
						h.setPaid();
					}
				} else if (dealers_hand.isBusted()) {
					// Against a busted dealer, every hand still standing wins, and a blackjack
					// wins at its payout rate.
					if (h.isBlackJack()) {
						if (playerHandCount() > 1) { // split hands pay 3 to 2 only when enabled
							// The stored bet becomes the payout, so drawPlayerHands shows the
							// amount won. For example, 10 becomes 15 at 3 to 2.
							float theBet = (float) (splitBJPays32 ? (h.getBet() * 1.5) : h.getBet()); // 1.5 or 1
							money += theBet;
							h.setBet(theBet);
							h.setPaid();
						} else {
							float theBet = (float) (h.getBet() * 1.5);
							money += (h.getBet() * 1.5);
							h.setBet(theBet);
							h.setPaid();
						}
					} else if (h.isBusted()) {
						money -= (h.getBet());
						h.setPaid();
					} else {
						money += (h.getBet());
						h.setPaid();
					}
				} else if (h.isBlackJack()) {
					// A player blackjack against a dealer without one pays 3 to 2 as a single
					// hand. Split hands follow splitBJPays32.
					if (playerHandCount() > 1) {
						// split hands pay 3 to 2 only when enabled
						float theBet = (float) (splitBJPays32 ? (h.getBet() * 1.5) : h.getBet()); // 1.5 or 1
						money += theBet;
						h.setBet(theBet);
						h.setPaid();
					} else {
						float theBet = (float) (h.getBet() * 1.5);
						money += theBet;
						h.setBet(theBet);
						h.setPaid();
					}
				} else if (h.totalValue(true) > dealers_hand.totalValue(true)) {
					// Equal totals match neither branch, so the bankroll is unchanged and the hand
					// stays unpaid, which counts as a push.
					money += (h.getBet());
					h.setPaid();
				} else if (h.totalValue(true) < dealers_hand.totalValue(true)) {
					money -= (h.getBet());
					h.setPaid();
				}
			}
		}
		// Saved before the summary is built.
		editor.putFloat("money", money);
		editor.commit();
		if (dealers_hand.isBusted())
			tst += "Dealer busted";
		else if (dealers_hand.isBlackJack())
			tst += "Dealer has BlackJack";
		else if (showHandTotals)
			tst += "Dealer has " + dealers_hand.totalValue(true);						
		tst += "\n";
		if (showHandTotals) 
			tst += "You have " + join(player_hand_counts, ", ") + "\n";
		// The result comes from the net change. For example, two split hands of 10 where one wins
		// and one loses net 0 and report "Even money".
		if (money > old_money) {
			tst += "You win $" + formatMoney((money - old_money), true) + "!";
			if (doSound)
				soundManager.playSound(SND_GOOD);
		} else if (old_money > money) {
			tst += "You lose $" + formatMoney(Math.abs(old_money - money), true) + "!";
			if (doSound)
				soundManager.playSound(SND_BAD);
		} else
			tst += (playerHandCount() > 1 ? "Even money" : "Push.. even money");
		// Drawn again so the bet labels show their result colours and payouts.
		drawPlayerHands();
		toast(tst.trim(), true);
		rebuildBetList(); // refresh
		normalizeBet();
		// Promotion is checked after every settled round.
		raiseHighestLevel();
		updateStatus();
		showHideButtons();
	}
	
	
	/**
	 * Hides the title bar and status bar. It must run before the layout is set.
	 */
	private void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	
	/**
	 * Reads the third dot-separated part of the class name. "class com.evlelor.bjpf.Run" splits
	 * into "class com", "evlelor", "bjpf", "Run", so this package counts as the free version.
	 */
	private boolean setIsFreeVersion() {
		String n = null;
		try {
			n = this.getClass().toString().split("\\.")[2];
		} catch (Exception e) {}
		return (n == null ? false : n.contains("bjpf"));
	}
	
	
	/**
	 * While a hand is open, it shows hit and stand, plus double and split when the current hand
	 * allows them. Otherwise it shows the deal, shuffle, bet and options buttons.
	 */
	private void showHideButtons() {
		if (playerCanStillPlay()) {
			Hand h = null;
			try {
				h = p_hands[current_p_hand];
			} catch (Exception e) {}
			if (h != null && h.canDouble())
				double_down.setVisibility(View.VISIBLE);
			else
				double_down.setVisibility(View.GONE);
			if (h != null && h.isSplittable() && playerHandCount() < MAX_PLAYER_HANDS)
				split.setVisibility(View.VISIBLE);
			else
				split.setVisibility(View.GONE);
			options.setVisibility(View.GONE);
			shuffle.setVisibility(View.GONE);
			deal.setVisibility(View.GONE);
			rebet.setVisibility(View.GONE);
			hit.setVisibility(View.VISIBLE);
			stand.setVisibility(View.VISIBLE);
		} else {
			options.setVisibility(View.VISIBLE);
			shuffle.setVisibility(View.VISIBLE);
			deal.setVisibility(View.VISIBLE);
			rebet.setVisibility(View.VISIBLE);
			hit.setVisibility(View.GONE);
			stand.setVisibility(View.GONE);
			double_down.setVisibility(View.GONE);
			split.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Shows or hides the panel that lists the next cards.
	 */
	private void showHideNextCards() {
		if (showNextCards)
			cheat.setVisibility(View.VISIBLE);
		else
			cheat.setVisibility(View.GONE);	
	}

	
	/**
	 * Cuts a fixed 480 × 320 region from the rules image for the table background, or removes it
	 * when table graphics are off.
	 */
	private void showHideTableGraphics() {
		if (showTableGraphics) {
			Bitmap bm = Bitmap.createBitmap(bg_rules, 0, 0, 480, 320);
	        BitmapDrawable drawable = new BitmapDrawable(bm);
	        rules.setBackgroundDrawable(drawable);
		} else rules.setBackgroundDrawable(null);
	}

	
	/**
	 * Empties the outer layout and finishes the activity. It is public, unlike the other helpers.
	 */
	public void switchEndGame() {
		outer_layout.removeAllViewsInLayout();
		finish();
	}
	
	
	/**
	 * Tells the player the shoe ran out. Ok restarts and deals a fresh round at once, and the
	 * interrupted round is dropped.
	 */
	private void tellShuffle() {
		new AlertDialog.Builder(this).setMessage(TELL_SHUFFLE_BJ).setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int id) {
				restartGame();
				showHideButtons();
				deal();
				dialog.cancel();
			}
		}).show();
	}


	/**
	 * Reuses one Toast, changing its text and length on each call. The vertical offset depends on
	 * whether this is the free version.
	 */
	private void toast(String s, boolean shortToast) {
		if (t == null) {
			t = Toast.makeText(getApplicationContext(), s, (shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG));
			t.setGravity(Gravity.CENTER_VERTICAL, 0, (isFreeVersion ? -50 : -90));
		} else {
			t.setText(s);
			t.setDuration(shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		}
		t.show();
	}

	
	private void toastCurrentBet() {
		toast("You're now betting $" + defaultBet + " per hand", true);
	}

	
	/**
	 * Crops a 480 × 320 region of the selected background, then redraws both hands on top of it.
	 */
	private void updateCurrentBG() {
		Bitmap bm = Bitmap.createBitmap(bg_image, 0, 0, 480, 320);
		BitmapDrawable drawable = new BitmapDrawable(bm);
		outer_layout.setBackgroundDrawable(drawable);
		drawDealersHand();
		drawPlayerHands();
	}

	
	/**
	 * Refreshes the status panel. The advantage text from cs.analyze is parsed as a number to pick
	 * its colour and sign, then cut to six characters; for example, "1.23456789" becomes "+1.234".
	 */
	private void updateStatus() {
		int max = 0, max2 = 0;
		String ad = cs.analyze(numberOfDecks, runningCount);
		advantage.setTextColor(Float.valueOf(ad) >= 0 ? Color.GREEN : Color.RED);
		if (Float.valueOf(ad) > 0)
			ad = "+" + ad;
		if (ad.length() > 6)
			ad = ad.substring(0, 6);
		// A bankroll over the ceiling is reset to the tier's starting money, and brokeTheBank
		// reports it.
		if (money > MAX_MONEY) {
			money = startingMoney;
			rebuildBetList(); // for current money
			brokeTheBank();
		}
		String pn = playerName, sl = "";
		try {
			sl = skillLevels[skillLevel][0];
		} catch (Exception e) {}
		// Cheat mode shows "Cheater" in red in place of the tier name.
		if (showNextCards)
			sl = "Cheater";
		String sy = "";
		try {
			sy = systems[countingSystem][0];
		} catch (Exception e) {}
		String dl = String.valueOf(shoe.getDecksLeftCount()) + "/" + numberOfDecks;
		String cl = shoe.getCardsLeft() + "/" + shoe.getTotalCards();
		String ml = "$" + formatMoney(money, true);
		String cb = "$" + String.valueOf(defaultBet);
		String nc = getNextCards();
		system.setText(sy);
		player.setText(pn);
		skill_level.setText(sl);
		cards_left.setText(cl);
		decks_left.setText(dl);
		advantage.setText(ad);
		money_left.setText(ml);
		current_bet.setText(cb);
		next_cards.setText(nc);
		if (sy.length() > max)
			max = sy.length();
		if (dl.length() > max)
			max = dl.length();
		if (cl.length() > max)
			max = cl.length();
		if (ad.length() > max)
			max = ad.length();
		if (pn.length() > max2)
			max2 = pn.length();
		if (sl.length() > max2)
			max2 = sl.length();
		if (ml.length() > max2)
			max2 = ml.length();
		if (cb.length() > max2)
			max2 = cb.length();
		// Each column is sized to 7 pixels per character of its longest entry, plus 7. For
		// example, "312/312" gives 7 × 7 + 7 = 56.
		int width = 7 * max + 7;
		int width2 = 7 * max2 + 7;
		system.setWidth(width);
		cards_left.setWidth(width);
		decks_left.setWidth(width);
		advantage.setWidth(width);
		player.setWidth(width2);
		skill_level.setWidth(width2);
		money_left.setWidth(width2);
		current_bet.setWidth(width2);
		if (showNextCards)
			skill_level.setTextColor(Color.RED); 
		else
			skill_level.setTextColor(Color.WHITE);
		// INVISIBLE rather than GONE keeps the panel's space, so the layout does not shift when
		// counting is switched off.
		status_outer_left.setVisibility(countCards ? View.VISIBLE : View.INVISIBLE);
	}
}
