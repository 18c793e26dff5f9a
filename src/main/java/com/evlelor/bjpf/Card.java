package com.evlelor.bjpf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * This class represents a single card. It holds Face and Suit information along
 * with positioning.
 * 
 */
public class Card {
	// The card sprite sheet.
	private final Bitmap cards;
	// The logical face name of the card.
	private final Face face;
	// The logical suit name of the card.
	private final String suit;
	// The integer position of the card face x.
	private final int pos_x;
	// The integer position of the card face y.
	private final int pos_y;
	// Card back.
	private final int back;
	// An integer that helps us store the amount to modify the count by. It is
	// initialized with no count modification, so its value is 0.
	private int modify_count;
	// A boolean that helps us store whether the card is face down. Its initial
	// value is given to the constructor.
	private boolean face_down;
	// The integer representing the cards sprite starting position X. It is set
	// to a default value.
	private static final int START_POS_X = 1;
	// The integer representing the cards sprite starting position Y. It is set
	// to a default value.
	private static final int START_POS_Y = 1;
	// The integer representing the cards horizontal spacing on the sprite
	// sheet. This is set to a default value.
	private static final int SPACE_X = 2;
	// The integer representing the cards vertical spacing on the sprite sheet.
	// This is set to a default value.
	private static final int SPACE_Y = 2;
	// The integer representing the cards width that is set to a default value.
	private static final int WIDTH = 71;
	// The integer representing the cards height that is set to a default value.
	private static final int HEIGHT = 96;

	/**
	 * This class represents a single card.
	 * 
	 * @param cards
	 *            The card sprite sheet.
	 * @param face
	 *            Represents the Face of this Card (Ace - King)
	 * @param suit
	 *            Represents the Suit of this Card (Spades, Hearts, Clubs,
	 *            Diamonds)
	 * @param pos_x
	 *            Represents the X position of the Face of this Card in
	 *            drawable.cards
	 * @param pos_y
	 *            Represents the Y position of the Face of this Card in
	 *            drawable.cards
	 */
	public Card(Bitmap cards, Face face, String suit, int pos_x, int pos_y,
			boolean face_down, int back) {
		this.cards = cards;
		this.face = face;
		this.suit = suit;
		this.pos_x = pos_x;
		this.pos_y = pos_y;
		// Initialize the count modifier so the card counts as-is until
		// setModifyCount() is called.
		this.modify_count = 0;
		// Set initial face down boolean.
		this.face_down = face_down;
		// back is the column of the card back on the fifth row of the sprite sheet.
		this.back = back;
	}

	/**
	 * Return the drawable of this particular card.
	 * 
	 * @return The card's sprite as a drawable.
	 */
	public BitmapDrawable getDrawable() {
		// Determine whether or not the card is facing up or down & draw
		// accordingly. Card backs are on the fifth row of the sprite sheet.
		Bitmap sprite;
		// A back is cut from column back on row 4: x = 1 + back*73, y = 1 + 4*98 = 393.
		if (isFaceDown()) {
			try {
				sprite = Bitmap.createBitmap(cards, START_POS_X + back
						* (WIDTH + SPACE_X), START_POS_Y + 4 * (HEIGHT
						+ SPACE_Y), WIDTH, HEIGHT);
			} catch (Error e) {
				// On an Error, such as running out of memory, the crop is retried once after a GC.
				// A second failure propagates.
				System.gc();
				sprite = Bitmap.createBitmap(cards, START_POS_X + back
						* (WIDTH + SPACE_X), START_POS_Y + 4 * (HEIGHT
						+ SPACE_Y), WIDTH, HEIGHT);
			}
		} else {
			try {
				// A face is cut at x = 1 + pos_x*73, y = 1 + pos_y*98, with size 71x96. For
				// example, pos_x 2 and pos_y 1 give (147, 99).
				sprite = Bitmap.createBitmap(cards, START_POS_X + pos_x
						* (WIDTH + SPACE_X), START_POS_Y + pos_y
						* (HEIGHT + SPACE_Y), WIDTH, HEIGHT);
			} catch (Error e) {
				System.gc();
				sprite = Bitmap.createBitmap(cards, START_POS_X + pos_x
						* (WIDTH + SPACE_X), START_POS_Y + pos_y
						* (HEIGHT + SPACE_Y), WIDTH, HEIGHT);
			}
		}
		// A new Bitmap and a new drawable are made on every call; nothing is cached.
		BitmapDrawable bmd = new BitmapDrawable(sprite);
		return bmd;
	}

	/**
	 * Retrieves count modifier.
	 * 
	 * @return
	 */
	public int getModifyCount() {
		return this.modify_count;
	}

	/**
	 * Sets the modifier count.
	 * 
	 * @param count
	 */
	public void setModifyCount(int count) {
		modify_count = count;
	}

	/**
	 * Returns the default width.
	 * 
	 * @return The number that is the default width.
	 */
	public static int getDefaultWidth() {
		return WIDTH;
	}

	/**
	 * Returns the default height.
	 * 
	 * @return The number that is the default height.
	 */
	public static int getDefaultHeight() {
		return HEIGHT;
	}

	/**
	 * Return the int representing the card width.
	 * 
	 * @return
	 */
	public int getWidth() {
		// Every card has the same size, taken from the sprite constants.
		return getDefaultWidth();
	}

	/**
	 * Return the int representing the card height.
	 * 
	 * @return
	 */
	public int getHeight() {
		return getDefaultHeight();
	}

	/**
	 * Helper method to turn the card face down.
	 */
	public void turnFaceDown() {
		face_down = true;
	}

	/**
	 * Helper method to turn the card face up.
	 */
	public void turnFaceUp() {
		face_down = false;
	}

	/**
	 * Helper method to obtain face down status. Returns a boolean
	 * representative of whether the card is currently facing down or not.
	 */
	public boolean isFaceDown() {
		return face_down;
	}

	/**
	 * Helper method to obtain the Face object that represents the card's face
	 * value.
	 * 
	 * @return Returns a Face object.
	 */
	public Face getFace() {
		return face;
	}

	/**
	 * Helper method to represent the suit with a unicode character.
	 */
	public String getSuiteInitial() {
		// Any suit other than Clubs, Spades or Hearts, including an unknown name, shows the
		// diamond.
		return suit.contains("Clubs") ? "\u2663" : suit.contains("Spades") ? "\u2660"
				: suit.contains("Hearts") ? "\u2665" : "\u25C6";
	}

	/**
	 * Helper method to represent the face as a short string.
	 */
	public String getFaceInitial() {
		// A name that matches none of the checks yields "10", and that is how "Ten" gets its
		// label.
		String n = getFaceName();
		// Face cards and aces use their initial, the rest their digits.
		return n.contains("Ace") || n.contains("King") || n.contains("Queen")
				|| n.contains("Jack") ? n.substring(0, 1)
				: n.contains("Deuce") ? "2" : n.contains("Three") ? "3" : n
						.contains("Four") ? "4" : n.contains("Five") ? "5" : n
						.contains("Six") ? "6" : n.contains("Seven") ? "7" : n
						.contains("Eight") ? "8" : n.contains("Nine") ? "9"
						: "10";
	}

	/**
	 * Helper method to retrieve the card's name.
	 * 
	 * @return Returns the card's name.
	 */
	public String getFaceName() {
		// {Ace, Deuce, Three, Four, Five, Six, Seven, Eight, Nine, Ten, Jack,
		// Queen, King}
		return face.getName();
	}

	/**
	 * Helper method to retrieve the card's value.
	 * 
	 * @return Returns the card's value as an integer digit.
	 */
	public int getFaceValue() {
		// All ten-valued faces return 10 and the ace returns 1, so the value alone cannot tell a
		// Ten from a King.
		return face.getValue();
	}

	/**
	 * Helper method to retrieve the card's suit.
	 * 
	 * @return Returns the suit name.
	 */
	public String getSuit() {
		// {"Clubs", "Spades", "Hearts", "Diamonds"}
		return suit;
	}

	/**
	 * Helper method to retrieve the card's face value.
	 * 
	 * @return Returns boolean.
	 */
	public boolean isFaceCardOrTen() {
		// Ten, Jack, Queen and King are all worth 10.
		return face.getValue() == 10;
	}

	/**
	 * Helper method to help determine if card is an ace.
	 * 
	 * @return Returns boolean.
	 */
	public boolean isAce() {
		return face.getName() == "Ace";
	}

	/**
	 * Helper method to help determine if card is a jack.
	 * 
	 * @return Returns boolean.
	 */
	public boolean isJack() {
		return face.getName() == "Jack";
	}

	/**
	 * Helper method to represent the card as a string.
	 */
	@Override
	public String toString() {
		// Gives text such as "Ace of Spades".
		return face.getName() + " " + "of" + " " + suit;
	}

	/**
	 * Helper method to return an array of faces.
	 */
	public static Face[] getFaces() {
		// Ace counts 1; Ten, Jack, Queen and King count 10.
		Face[] faces = {
				new Face("Ace", 1),
				new Face("Deuce", 2),
				new Face("Three", 3),
				new Face("Four", 4),
				new Face("Five", 5),
				new Face("Six", 6),
				new Face("Seven", 7),
				new Face("Eight", 8),
				new Face("Nine", 9),
				new Face("Ten", 10),
				new Face("Jack", 10),
				new Face("Queen", 10),
				new Face("King", 10),
		};
		// A new array and new Face objects are built on each call, so callers may change the
		// result.
		return faces;
	}

	/**
	 * Helper method to return an array of suits.
	 */
	public static String[] getSuits() {
		String[] suits = { "Clubs", "Spades", "Hearts", "Diamonds" };
		return suits;
	}

}
