/*
 * Base class for the table's tests. It saves the player name before each test, builds Run, and
 * reaches into its private money and shoe fields by reflection. Its helpers act as a player would:
 * they click views, answer dialogs, pick context and options menu items, and stack the shoe so
 * that known cards come next. Each action then idles the main looper, so anything Run posts has
 * run before the test checks the result.
 */
package com.evlelor.bjpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.lang.reflect.Field;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the table's tests share: the prefs the table opens with, the table, and the player's
 * hands on it (buttons, Options and menu items, dialogs).
 */
public abstract class Table {
	protected SharedPreferences prefs;
	protected Run run;

	@Before
	public void namePlayer() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("prefsFileBJ", 0);
		// Runs before each test, so every table opens with Ann as the player.
		prefs.edit().putString("playerName", "Ann").commit();
	}

	/** Opens the table as Game does. */
	protected Run open() {
		run = Robolectric.buildActivity(Run.class).setup().get();
		return run;
	}

	/**
	 * getDeclaredField searches only the object's own class, not its superclasses; a missing name
	 * fails the test with AssertionError.
	 */
	protected static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected float money() {
		// Unboxes the field, so money must be a Float field holding a non-null value.
		return (Float) field(run, "money");
	}

	protected Shoe shoe() {
		return (Shoe) field(run, "shoe");
	}

	/** Puts cards of these faces next in the shoe, in the order given. */
	protected void stack(String... faces) {
		Shoe shoe = shoe();
		// Cards from currentCard + 1 on are the ones still to be dealt.
		int at = shoe.currentCard + 1;
		for (String face : faces) {
			int j = at;
			// The search starts at at, so cards already placed are never moved again; if no card
			// left has that face, j runs past the array and this throws.
			while (!shoe.shoe[j].getFaceName().equals(face)) {
				j++;
			}
			Card c = shoe.shoe[j];
			// For stack("A", "K"), the first A at or after at swaps into at, then the first K
			// after it swaps into at + 1.
			shoe.shoe[j] = shoe.shoe[at];
			shoe.shoe[at++] = c;
		}
	}

	protected void click(int id) {
		run.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected boolean shown(int id) {
		return run.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected String text(int id) {
		return ((TextView) run.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Answers the latest dialog, which must say message. */
	protected static void answer(String message, int button) {
		// Asserts the message first, so the wrong dialog fails here before any button is pressed.
		assertEquals(message, shadowOf(dialog()).getMessage().toString());
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void yes(String message) {
		answer(message, DialogInterface.BUTTON_POSITIVE);
	}

	/** Picks the Options item whose title starts with title, as its context menu shows it. */
	protected MenuItem option(String title) {
		ContextMenuBuilder menu = new ContextMenuBuilder(run);
		// Builds the menu as a long press on the Options view would, then selects the item through
		// the same callback.
		run.onCreateContextMenu(menu, run.findViewById(R.id.options), null);
		MenuItem item = find(menu, title);
		run.onContextItemSelected(item);
		shadowOf(Looper.getMainLooper()).idle();
		return item;
	}

	/** Picks the menu item titled title. */
	protected void menu(String title) {
		ContextMenuBuilder menu = new ContextMenuBuilder(run);
		run.onCreateOptionsMenu(menu);
		run.onOptionsItemSelected(find(menu, title));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MenuItem find(ContextMenuBuilder menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			// The first item whose title starts with the given text wins, so a short prefix can
			// match an earlier item.
			if (menu.getItem(i).getTitle().toString().startsWith(title)) {
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no item " + title);
	}

	/** Picks row pos of the latest list dialog. */
	protected static void pick(int pos) {
		// Fails on a disabled row instead of clicking it.
		assertTrue(dialog().getListView().getAdapter().isEnabled(pos));
		shadowOf(dialog()).clickOnItem(pos);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
