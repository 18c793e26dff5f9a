package com.evlelor.bjpf;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This list adapter shows the card backs that can be chosen, each with its
 * image, marking the current card back.
 */
public class CardBackList implements ListAdapter {
	// Our bitmap images and resources.
	private Bitmap cards;
	private Bitmap sprite;
	// The reference to the resources class.
	private final Resources resources;
	// Names of the card backs.
	private final CharSequence[] cardBacks;
	// Integer representing the current card back.
	private final int cardBack;
	// The context.
	private final Context context;
	// The integer representing the cards sprite starting position X.
	private static final int START_POS_X = 1;
	// The integer representing the cards horizontal spacing on the sprite sheet.
	// This is set to a default value.
	private static final int SPACE_X = 2;
	// The integer representing the cards width that is set to a default value.
	private static final int WIDTH = 71;
	// The integer representing the cards height that is set to a default value.
	private static final int HEIGHT = 96;
	
	// Initialize our list adapter that will list the card backs that can be
	// chosen by the user. This initializes our variables.
	public CardBackList(Resources resources, Context context,
			CharSequence[] cardBacks, int cardBack) {
		// Resources reference.
		this.resources = resources;
		// Card backs represented as string choices.
		this.cardBacks = cardBacks;
		// Index of the current card back.
		this.cardBack = cardBack;
		// Context.
		this.context = context;
		
		// The whole sprite sheet is decoded once here. On an Error it is retried once after a GC,
		// and a second failure propagates.
		try {
			this.cards = BitmapFactory.decodeResource(this.resources,
					R.drawable.cards);
		} catch (Error e) {
			System.gc();
			this.cards = BitmapFactory.decodeResource(this.resources,
					R.drawable.cards);
		}
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	@Override
	public int getCount() {
		return cardBacks.length;
	}
	
	@Override
	public Object getItem(int i) {
		// Each item is just its position, boxed as an Integer. Ids are the same positions, which
		// is why hasStableIds reports true for this fixed list.
		return i;
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public int getItemViewType(int i) {
		return 0;
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds new views and a new sprite. Each
		// cardBacks entry must be a String for the cast below.
		RelativeLayout item_rl = new RelativeLayout(context);
		// Our text view.
		TextView tv = new TextView(context);
		// Padding.
		tv.setPadding(80, 30, 0, 0);
		// Text color.
		tv.setTextColor(Color.BLACK);
		// Text size.
		tv.setTextSize(23);
		// Store card back string object.
		String this_cb = (String) cardBacks[pos];
		// Set text. If this is the current card back, then mark it.
		tv.setText(cardBack == pos ? this_cb + " ◀" : this_cb);
		item_rl.addView(tv);
		
		// Card backs are on the fifth row of the sprite sheet.
		try {
			// The back at index pos is cut at x = 1 + pos*73, y = 1 + 4*98 = 393. pos must stay
			// within the columns of the sheet.
			sprite = Bitmap.createBitmap(cards, START_POS_X + pos
					* (WIDTH + SPACE_X), START_POS_X + 4 * (HEIGHT + SPACE_X),
					WIDTH, HEIGHT);
		} catch (Error e) {
			System.gc();
			sprite = Bitmap.createBitmap(cards, START_POS_X + pos
					* (WIDTH + SPACE_X), START_POS_X + 4 * (HEIGHT + SPACE_X),
					WIDTH, HEIGHT);
		}
		
		ImageView iv = new ImageView(context);
		BitmapDrawable bmd = new BitmapDrawable(sprite);
		iv.setBackgroundDrawable(bmd);
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
				WIDTH, HEIGHT);
		mlp.setMargins(0, 0, 0, 0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mlp);
		// The 71x96 image sits at the top-left. The 80 px left padding on the text keeps the text
		// clear of it.
		item_rl.addView(iv, lp);
		
		return item_rl;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int i) {
		return true;
	}
	
	/**
	 * Observers are ignored, since the list does not change after construction.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}
}
