package com.pritetec.gapleoffline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * A game started in Robolectric as MenuActivity starts it, whose hands a test can set before
 * placing tiles through the view's own code.
 */
final class GameTable {
	/**
	 * Passed as the gamespeed extra; tests idle in multiples of it to let scheduled moves run.
	 */
	static final int SPEED = 1000;
	final GameActivity activity;
	final DominoesView view;
	private final Canvas canvas;

	GameTable(int nplayers, int gametype, int roundwinner, int maxscore) {
		this(intent(nplayers, gametype, roundwinner, maxscore, 0));
	}

	GameTable(Intent intent) {
		activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// The content frame's first child must be the DominoesView, or this cast fails.
		view = (DominoesView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Needs a laid-out view: a zero width or height makes createBitmap throw.
		canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
	}

	static Intent intent(int nplayers, int gametype, int roundwinner, int maxscore, int startround) {
		// Every option is fixed here, so a test sets only the values it checks.
		return new Intent().putExtra("nplayers", nplayers).putExtra("sound", 0)
				.putExtra("gametype", gametype).putExtra("maxscore", maxscore)
				.putExtra("gamespeed", SPEED).putExtra("gamedirection", 0)
				.putExtra("ndominoesplayer", 7).putExtra("roundwinner", roundwinner)
				.putExtra("startround", startround);
	}

	/** Stops any computer move the deal scheduled and gives each seat the tiles named. */
	void hands(List<Integer> player, List<Integer> top, List<Integer> partner, List<Integer> right) {
		// Drops the deal's scheduled computer move so it cannot play from the hands set below.
		view.handler.removeCallbacksAndMessages(null);
		view.canPlay = false;
		set(view.playerHand, player);
		set(view.topHand, top);
		set(view.partnerHand, partner);
		set(view.rightHand, right);
		view.tileStates.clear();
		// One state per player tile, so tileStates keeps the same length as playerHand.
		for (int i = 0; i < player.size(); i++) {
			view.tileStates.add(2);
		}
		view.boneyard.clear();
		// The count is kept apart from the list, so both are reset together.
		view.boneyardCount = 0;
	}

	private static void set(List<Integer> hand, List<Integer> tiles) {
		hand.clear();
		hand.addAll(tiles);
	}

	/** Places a tile of a seat on end 0 or 1; the game then moves on as after any move. */
	void play(int seat, int tile, int end) {
		view.currentPlayer = seat;
		view.currentTile = tile;
		// side is private, so it is set by reflection before placeTile reads it.
		field("side", end);
		view.placeTile();
		// Cancels the computer turn placeTile may schedule, leaving the test to drive each seat.
		view.handler.removeCallbacks(view.aiTurnTask);
	}

	/** Open pip of end 0 or 1. */
	int end(int end) {
		// Each openEnds row holds the open pip first, then the column and row that tapEnd uses.
		return ((Integer[][]) field("openEnds"))[end][0];
	}

	int pipCount(int pip) {
		return ((Integer[]) field("pipCounts"))[pip];
	}

	void draw() {
		view.draw(canvas);
	}

	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Taps the hand tile at index i, as laid out by the last draw. */
	void tapTile(int i) {
		// Draws first so the layout fields read below match the current hand and scroll.
		draw();
		int tileWidth = (Integer) field("tileWidth");
		int tileHeight = (Integer) field("tileHeight");
		// Aims at the centre of tile i in the bottom row: handStartX 100, width 40, i 1 gives x
		// 160.
		tap((Integer) field("handStartX") + i * tileWidth + tileWidth / 2, view.getHeight() - tileHeight / 2);
	}

	/** Taps near the open end 0 or 1 on the board. */
	void tapEnd(int end) {
		Integer[] openEnd = ((Integer[][]) field("openEnds"))[end];
		int unit = (Integer) field("tileUnit");
		// Column 3, row 2 and unit 10 from a board at (50, 60) give a tap at (80, 90).
		tap((Integer) field("boardX") + openEnd[1] * unit, (Integer) field("boardY") + (openEnd[2] + 1) * unit);
	}

	static void idle(long millis) {
		// Advances the paused main looper's clock so posts due within millis run now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so only a showing dialog is returned.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The button of the showing dialog that carries the text of a string resource. */
	static Button button(int text) {
		Dialog dialog = dialog();
		// Matches by the text shown, looked up from the resource, so tests need not hard-code
		// labels.
		return dialog == null ? null
				: find(dialog.getWindow().getDecorView(), dialog.getContext().getString(text));
	}

	private static Button find(View view, String text) {
		if (view instanceof Button && ((TextView) view).getText().toString().equals(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button button = find(((ViewGroup) view).getChildAt(i), text);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	static List<Integer> tiles(Integer... tiles) {
		return Arrays.asList(tiles);
	}

	Object field(String name) {
		return field(name, null);
	}

	private Object field(String name, Object value) {
		try {
			Field field = DominoesView.class.getDeclaredField(name);
			field.setAccessible(true);
			// A null value means read only, so a field cannot be set to null through this method.
			if (value != null) {
				field.set(view, value);
			}
			return field.get(view);
		} catch (ReflectiveOperationException e) {
			// Turns a missing field into a test failure instead of a checked exception.
			throw new AssertionError(e);
		}
	}
}
