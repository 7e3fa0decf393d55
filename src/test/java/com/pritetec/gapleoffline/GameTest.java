/*
 * Tests a running game on a fixed landscape screen, using GameTable to deal chosen hands, play
 * tiles and tap the drawn view. Tiles are numbered 0 to 27, with 27 being 6-6 and 21 being 6-0.
 * Each test sets up a position and then drives it either by taps or by idling the main looper.
 * Idling lets the computer turns and the delayed round dialogs run, and the test then checks
 * hands, tile states, open ends, scores and the dialogs shown.
 */
package com.pritetec.gapleoffline;

import static com.pritetec.gapleoffline.GameTable.SPEED;
import static com.pritetec.gapleoffline.GameTable.button;
import static com.pritetec.gapleoffline.GameTable.dialog;
import static com.pritetec.gapleoffline.GameTable.idle;
import static com.pritetec.gapleoffline.GameTable.tiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed size and density give the view a real layout, so tap coordinates worked out from its
 * drawing fields land on the hand, the board and the icons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameTest {

	@Test
	public void fourPlayersFromTheMenuGetSevenTilesEachAndSixSixOpens() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.startNewGame).performClick();
		dialog().findViewById(R.id.selectplayers_4).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// The game is built from the exact intent the menu started, not from GameTable's own
		// extras.
		DominoesView game = new GameTable(intent).view;

		assertEquals(4, game.playerCount);
		// With default options saved, the menu sends a speed of 2000, not the 1000 that GameTable
		// uses.
		assertEquals(2000, game.gameSpeed);
		for (List<Integer> hand : List.of(game.playerHand, game.topHand, game.partnerHand, game.rightHand)) {
			assertEquals(7, hand.size());
		}
		assertTrue(game.boneyard.isEmpty());
		// Whoever holds 6-6 must open with it. If that is the player, only that tile is left
		// playable (state 0) and the rest are dimmed (state 2); otherwise a computer seat plays it
		// once the looper idles.
		if (game.playerHand.contains(27)) {
			assertTrue(game.canPlay);
			for (int i = 0; i < 7; i++) {
				assertEquals(game.playerHand.get(i) == 27 ? 0 : 2, (int) game.tileStates.get(i));
			}
		} else {
			assertEquals(27, game.currentTile);
			// Seats 1 to 3 map to the top, partner and right hands, in that order.
			List<Integer> opener = List.of(game.topHand, game.partnerHand, game.rightHand).get(game.currentPlayer - 1);
			idle(2000);
			assertFalse(opener.contains(27));
			assertEquals(6, opener.size());
		}
	}

	@Test
	public void twoPlayersLeaveTheRestInTheBoneyardOrOutOfPlay() {
		// Game type 0 deals seven tiles to each of two seats, leaving 28 − 14 = 14 in the
		// boneyard.
		DominoesView boneyard = new GameTable(2, 0, 0, 100).view;
		assertEquals(7, boneyard.topHand.size());
		assertEquals(14, boneyard.boneyard.size());
		assertEquals(14, boneyard.boneyardCount);

		// Game type 1 keeps no boneyard, and the tiles that were not dealt are counted as seen
		// instead.
		GameTable closed = new GameTable(2, 1, 0, 100);
		assertTrue(closed.view.boneyard.isEmpty());
		assertEquals(0, closed.view.boneyardCount);
		int seen = 0;
		for (int pip = 0; pip < 7; pip++) {
			seen += closed.pipCount(pip);
		}
		// The 14 tiles out of play are counted as seen: two pips each, one for a double.
		int expected = 0;
		for (int tile = 0; tile < 28; tile++) {
			if (!closed.view.playerHand.contains(tile) && !closed.view.topHand.contains(tile)) {
				// For example, an undealt 6-6 adds 1 to the total, while 6-0 adds 2.
				expected += List.of(0, 2, 5, 9, 14, 20, 27).contains(tile) ? 1 : 2;
			}
		}
		assertEquals(expected, seen);
	}

	@Test
	public void aTapPlaysAPlayableTileAndNotADimmedOne() {
		GameTable table = new GameTable(4, 0, 0, 100);
		// The right seat opens with 6-6. Of the player's 6-0, 3-3 and 4-0, only 6-0 matches a 6,
		// so the states become 0, 2, 2.
		table.hands(tiles(21, 9, 10), tiles(1, 3), tiles(4, 6), tiles(27, 7));
		table.play(3, 27, 0);
		assertEquals(0, table.view.currentPlayer);
		assertEquals(List.of(0, 2, 2), table.view.tileStates);

		// A tap on the dimmed 3-3 leaves the hand unchanged.
		table.tapTile(1);
		assertEquals(List.of(21, 9, 10), table.view.playerHand);

		// A tap on the playable 6-0 places it at once, since it fits only one end, and the turn
		// moves to seat 1.
		table.tapTile(0);
		assertEquals(List.of(9, 10), table.view.playerHand);
		assertEquals(2, table.view.tileStates.size());
		assertEquals(1, table.view.currentPlayer);
		assertEquals(0, table.end(1));
	}

	@Test
	public void aTileThatFitsBothEndsWaitsForTheChosenEnd() {
		// After 6-6 and then tile 18 are played, the ends are 6 and 3, so the player's 6-3 (tile
		// 24) fits both ends.
		GameTable table = new GameTable(4, 0, 0, 100);
		table.hands(tiles(24, 1), tiles(3, 4), tiles(26, 6), tiles(18, 7));
		table.play(2, 26, 0);
		table.play(3, 18, 1);
		assertEquals(6, table.end(0));
		assertEquals(3, table.end(1));

		table.tapTile(0);
		// State 1 marks a tile that is waiting for an end to be tapped.
		assertEquals(1, (int) table.view.tileStates.get(0));
		// A tap at the left edge of the board, away from both ends, drops the choice and plays
		// nothing.
		table.tap(5, table.view.getHeight() / 2);
		assertEquals(0, (int) table.view.tileStates.get(0));
		assertEquals(2, table.view.playerHand.size());

		table.tapTile(0);
		// Tapping end 1 lays 6-3 with its 6 showing, which leaves 6 at both ends.
		table.tapEnd(1);
		assertEquals(List.of(1), table.view.playerHand);
		assertEquals(6, table.end(0));
		assertEquals(6, table.end(1));
	}

	@Test
	public void theArrowsScrollALongHand() {
		GameTable table = new GameTable(2, 0, 0, 100);
		List<Integer> hand = new ArrayList<>();
		// Thirteen tiles are too many to fit across the screen at once, so the hand row shows
		// scroll arrows.
		for (int tile = 0; tile < 12; tile++) {
			hand.add(tile);
		}
		hand.add(21);
		table.hands(hand, tiles(27, 14), tiles(20), tiles(19));
		table.play(1, 27, 0);
		assertEquals(0, table.view.scrollOffset);
		int tileHeight = (Integer) table.field("tileHeight");
		int y = table.view.getHeight() - tileHeight / 2;

		table.draw();
		// Taps near the right or left edge of the hand row move the scroll offset by one. The
		// second tap on the left shows that the offset stops at 0.
		table.tap(table.view.getWidth() - 2, y);
		assertEquals(1, table.view.scrollOffset);
		table.draw();
		table.tap(2, y);
		assertEquals(0, table.view.scrollOffset);
		table.draw();
		table.tap(2, y);
		assertEquals(0, table.view.scrollOffset);
	}

	@Test
	public void withNoMoveThePassDialogPassesOrOpensTheBoneyard() {
		// In game type 1, the player's 0-0 and 4-0 cannot match 6, so the pass dialog appears.
		// Passing closes it and hands the turn on.
		GameTable pass = new GameTable(4, 1, 0, 100);
		pass.hands(tiles(0, 10), tiles(1, 3), tiles(4, 6), tiles(27, 7));
		pass.play(3, 27, 0);
		button(R.string.pass).performClick();
		assertNull(dialog());
		assertEquals(1, pass.view.currentPlayer);

		GameTable draw = new GameTable(2, 0, 0, 100);
		draw.hands(tiles(0), tiles(27, 1), tiles(4), tiles(6));
		// The boneyard holds 6-0 and then 2-0, and the count is set to match because
		// GameTable.hands zeroed it.
		draw.view.boneyard.addAll(tiles(21, 3));
		draw.view.boneyardCount = 2;
		draw.play(1, 27, 0);
		button(R.string.show_boneyard).performClick();
		assertTrue(draw.view.boneyardOpen);
		draw.draw();
		int boneyardX = (Integer) draw.field("boneyardX");
		int boneyardY = (Integer) draw.field("boneyardY");
		// A tap just inside the boneyard's top-left corner draws the first tile, 6-0. That closes
		// the boneyard and makes the new tile, and only that tile, playable.
		draw.tap(boneyardX + 5, boneyardY + 5);
		assertEquals(List.of(0, 21), draw.view.playerHand);
		assertEquals(1, draw.view.boneyardCount);
		assertFalse(draw.view.boneyardOpen);
		assertTrue(draw.view.canPlay);
		assertEquals(List.of(2, 0), draw.view.tileStates);
	}

	@Test
	public void computerSeatsPlayAMatchOrDrawOrPass() {
		GameTable table = new GameTable(4, 0, 0, 100);
		// After the player's 6-6, the ends are 6 and 6. Seat 1 can play 6-0. Seat 2's 1-1 and 2-1
		// fit neither 6 nor 0, and neither does its draw, 2-2.
		table.hands(tiles(27, 3), tiles(21, 0), tiles(2, 4), tiles(6, 7));
		table.view.boneyard.add(5);
		table.view.boneyardCount = 1;
		table.play(0, 27, 0);
		// GameTable.play removed the scheduled computer turn, so it is started here by hand.
		table.view.startAiTurn();
		idle(SPEED);
		assertEquals(List.of(0), table.view.topHand);
		assertEquals(2, table.view.currentPlayer);

		idle(SPEED);
		assertEquals(List.of(2, 4, 5), table.view.partnerHand);
		assertEquals(0, table.view.boneyardCount);
		// After drawing, seat 2 keeps the turn, and it passes only on the next step, which shows a
		// toast.
		assertEquals(2, table.view.currentPlayer);
		idle(SPEED);
		assertEquals(3, table.view.currentPlayer);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(table.activity.getString(R.string.ai_pass)));
	}

	@Test
	public void aRoundEndsWithTheHandsThenTheSummaryAndTheNextRound() {
		GameTable table = new GameTable(2, 1, 0, 100);
		// Type 1 with two seats: the player's last tile, 6-0, ends the round. The player scores
		// the top seat's 1-0 and 3-3, which is 1 + 6 = 7 pips.
		table.hands(tiles(21), tiles(27, 1, 9), tiles(4), tiles(6));
		table.play(1, 27, 0);
		table.tapTile(0);
		assertTrue(table.view.roundOver);
		assertArrayEquals(new Integer[] {7, 0}, table.view.totalScores);

		// After two speed steps, the dialog with the other hands appears. Closing it and idling
		// brings up the round summary.
		idle(2 * SPEED);
		assertNotNull(dialog().findViewById(R.id.showdominoes_ai1));
		dialog().findViewById(R.id.showDominoes_close).performClick();
		idle(0);
		button(R.string.next_round).performClick();
		assertNull(dialog());
		assertFalse(table.view.roundOver);
		// The next round deals a fresh hand of seven tiles.
		assertEquals(7, table.view.playerHand.size());
	}

	@Test
	public void theFinalScoreShowsTheResultThenMenuOrNewGame() {
		// The limit is 25. Starting from 20, the 7 pips won bring the player to 27, which ends the
		// match with a win.
		GameTable table = new GameTable(2, 1, 0, 25);
		table.hands(tiles(21), tiles(27, 1, 9), tiles(4), tiles(6));
		table.view.totalScores[0] = 20;
		table.play(1, 27, 0);
		table.tapTile(0);
		idle(2 * SPEED);
		button(R.string.won).performClick();
		dialog().findViewById(R.id.showDominoes_close).performClick();
		idle(0);
		assertNotNull(button(R.string.menu));
		button(R.string.new_game).performClick();
		// A new game resets both totals without leaving the activity.
		assertArrayEquals(new Integer[] {0, 0}, table.view.totalScores);
		assertFalse(table.activity.isFinishing());

		// At 0 to 0 the summary has no menu button, because the match is not over. Once seat 1 has
		// 30, it does have one, and clicking it finishes the activity.
		table.view.showRoundSummary(false);
		assertNull(button(R.string.menu));
		table.view.totalScores[1] = 30;
		table.view.showRoundSummary(false);
		button(R.string.menu).performClick();
		assertTrue(table.activity.isFinishing());
	}

	@Test
	public void theIconsShowTheScoreAndSwitchTheSound() {
		GameTable table = new GameTable(4, 0, 0, 100);
		table.hands(tiles(21, 9), tiles(1, 3), tiles(4, 6), tiles(27, 7));
		table.play(3, 27, 0);
		Bitmap icon = (Bitmap) table.field("scoreIcon");
		int width = table.view.getWidth();

		// The third icon from the right opens the score, which Resume closes. The rightmost icon
		// toggles the sound each time it is tapped.
		table.tap(width - icon.getWidth() * 3 + 2, icon.getHeight());
		button(R.string.resume).performClick();
		assertNull(dialog());

		assertTrue(table.view.soundEnabled);
		table.tap(width - 2, icon.getHeight());
		assertFalse(table.view.soundEnabled);
		table.tap(width - 2, icon.getHeight());
		assertTrue(table.view.soundEnabled);
	}

	@Test
	public void backAsksBeforeQuittingTheGame() {
		GameTable stay = new GameTable(4, 0, 0, 100);
		// Back does not quit at once. It asks first.
		stay.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling lets the dialog's click work run before the checks.
		idle(0);
		assertFalse(ask.isShowing());
		assertFalse(stay.activity.isFinishing());

		GameTable quit = new GameTable(4, 0, 0, 100);
		quit.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(quit.activity.isFinishing());
	}
}
