/*
 * Checks the game rules by dealing fixed hands and placing tiles directly, with no taps or
 * computer turns. It covers scoring when a seat plays out, in both scoring modes and in the team
 * game. It also covers blocked games with and without a boneyard, the end of a match, and how open
 * ends and seen pips change as tiles are placed. Finally, it checks who opens the first round and
 * who opens later rounds. Tile numbers follow the same 0 to 27 order as the game, so 27 is 6-6 and
 * 21 is 6-0.
 */
package com.pritetec.gapleoffline;

import static com.pritetec.gapleoffline.GameTable.button;
import static com.pritetec.gapleoffline.GameTable.dialog;
import static com.pritetec.gapleoffline.GameTable.idle;
import static com.pritetec.gapleoffline.GameTable.tiles;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class RulesTest {
	/**
	 * The numbers of the seven doubles, from 0-0 up to 6-6.
	 */
	private static final List<Integer> DOUBLES = List.of(0, 2, 5, 9, 14, 20, 27);

	/** Seat 1 opens with 6-6 and the player plays out with 6-0 on it. */
	private static Integer[] playerPlaysOut(int nplayers, int roundwinner) {
		GameTable table = new GameTable(nplayers, 0, roundwinner, 100);
		table.hands(tiles(21), tiles(27, 2), tiles(9), tiles(4));
		table.play(1, 27, 0);
		table.play(0, 21, 1);
		assertTrue(table.view.roundOver);
		return table.view.totalScores;
	}

	@Test
	public void aSeatThatPlaysOutScoresByTheScoringMode() {
		// Left in hand: 1-1 (2 pips), 3-3 (6) and 2-1 (3).
		assertArrayEquals(new Integer[] {11, 0, 0, 0}, playerPlaysOut(4, 0));
		// Each seat keeps its own pips: the top seat's 1-1 is 2, the partner's 3-3 is 6, and the
		// right seat's 2-1 is 3.
		assertArrayEquals(new Integer[] {0, 2, 6, 3}, playerPlaysOut(4, 1));
		// Teams 0+2 and 1+3: the rivals' pips go to the winner, the partner's to the rivals.
		assertArrayEquals(new Integer[] {5, 6, 0, 0}, playerPlaysOut(5, 0));

		// When the partner plays out, seat 2 takes the rivals' 2 + 3 = 5 pips, and seat 1 is
		// credited with the player's 6.
		GameTable partner = new GameTable(5, 0, 0, 100);
		partner.hands(tiles(9), tiles(27, 2), tiles(21), tiles(4));
		partner.play(1, 27, 0);
		partner.play(2, 21, 1);
		assertArrayEquals(new Integer[] {0, 6, 5, 0}, partner.view.totalScores);

		GameTable right = new GameTable(5, 0, 0, 100);
		right.hands(tiles(9), tiles(27, 2), tiles(4), tiles(21));
		right.play(1, 27, 0);
		right.play(3, 21, 1);
		// When the right seat plays out, seat 3 takes the player's 6 plus the partner's 3 = 9, and
		// seat 0 is credited with the top seat's 2.
		assertArrayEquals(new Integer[] {2, 0, 0, 9}, right.view.totalScores);
	}

	/**
	 * Seat 1 lays a line whose both ends are 6 with all seven sixes out: the game is blocked.
	 */
	private static GameTable block(int nplayers, int roundwinner, List<Integer> player, Integer topLeft,
			List<Integer> partner, List<Integer> right, List<Integer> boneyard) {
		GameTable table = new GameTable(nplayers, 0, roundwinner, 100);
		// Seat 1 holds 6-6 and the other six sixes, plus the connecting tiles that bring both ends
		// back to 6. topLeft stays in its hand, so that seat's pip count can be set.
		table.hands(player, tiles(27, 22, 1, 21, 23, 8, 24, 25, 19, 26, topLeft), partner, right);
		table.view.boneyard.addAll(boneyard);
		table.view.boneyardCount = boneyard.size();
		table.play(1, 27, 0);
		// End 0 goes 6, then 1, then 0, then 6.
		for (int tile : new int[] {22, 1, 21}) {
			table.play(1, tile, 0);
		}
		// End 1 goes 6, then 2, then 3, then 6, then 4, then 5, then 6.
		for (int tile : new int[] {23, 8, 24, 25, 19, 26}) {
			table.play(1, tile, 1);
		}
		assertEquals(6, table.end(0));
		assertEquals(6, table.end(1));
		return table;
	}

	@Test
	public void aBlockedGameGoesToTheLowestPipCount() {
		List<Integer> none = List.of();
		// Pips in hand are 0 for the player's 0-0, 2 for the top seat, 6 for the partner and 8 for
		// the right seat. The player, with the lowest count, takes 2 + 6 + 8 = 16.
		GameTable lowest = block(4, 0, tiles(0), 2, tiles(9), tiles(14), none);
		assertTrue(lowest.view.roundOver);
		assertArrayEquals(new Integer[] {16, 0, 0, 0}, lowest.view.totalScores);

		GameTable lowScore = block(4, 1, tiles(0), 2, tiles(9), tiles(14), none);
		// In own-pips mode, each seat gets its own count.
		assertArrayEquals(new Integer[] {0, 2, 6, 8}, lowScore.view.totalScores);

		// The player's 2-0 ties the top seat's 2, so nobody scores.
		GameTable tie = block(4, 0, tiles(3), 2, tiles(9), tiles(14), none);
		assertArrayEquals(new Integer[] {0, 0, 0, 0}, tie.view.totalScores);

		// Seat 3 is absent with three players, so its empty count is not the lowest.
		GameTable threeSeats = block(3, 0, tiles(5), 2, tiles(9), tiles(14), none);
		// The player's 2-2 makes 4 against the top seat's 2, so seat 1 takes 4 + 6 = 10.
		assertArrayEquals(new Integer[] {0, 10, 0}, threeSeats.view.totalScores);
	}

	@Test
	public void aBlockedGameWithABoneyardChargesAndDealsItToTheNextSeat() {
		GameTable table = block(2, 0, tiles(0), 2, tiles(9), tiles(14), tiles(14, 20));
		// The player, next after seat 1, is charged 4-4 and 5-5: 18 pips against 2.
		assertArrayEquals(new Integer[] {0, 18}, table.view.totalScores);
		// The round stays open while the boneyard tiles are dealt to the player. After 800 ms the
		// player holds both of them, and 400 ms later the round ends.
		assertFalse(table.view.roundOver);
		idle(800);
		assertEquals(3, table.view.playerHand.size());
		assertEquals(0, table.view.boneyardCount);
		idle(400);
		assertTrue(table.view.roundOver);
	}

	@Test
	public void theMatchEndsWithAWinOrALossForThePlayer() {
		GameTable table = new GameTable(4, 0, 0, 25);
		// A won or lost dialog appears, and the test then expects the hands dialog behind it. For
		// example, in the team game where the winner scores, seats 0 and 2 reaching 20 + 10 = 30
		// is a win for the player.
		Object[][] cases = {
				// team mode, winner scores, totals, player wins
				{false, true, new Integer[] {30, 10, 0, 0}, true},
				{false, true, new Integer[] {10, 30, 0, 0}, false},
				{false, false, new Integer[] {10, 30, 20, 15}, true},
				{false, false, new Integer[] {30, 10, 5, 0}, false},
				{true, true, new Integer[] {20, 0, 10, 0}, true},
				{true, true, new Integer[] {0, 20, 0, 10}, false},
				{true, false, new Integer[] {20, 0, 10, 0}, false},
				{true, false, new Integer[] {0, 20, 0, 10}, true},
		};
		for (Object[] result : cases) {
			table.view.teamMode = (Boolean) result[0];
			table.view.scoreRoundWinner = (Boolean) result[1];
			table.view.totalScores = (Integer[]) result[2];
			table.view.nextRoundTask.run();
			button((Boolean) result[3] ? R.string.won : R.string.lost).performClick();
			assertNotNull(dialog().findViewById(R.id.showDominoes_close));
			dialog().dismiss();
		}
		// With no total reaching 25, running the task brings up only the hands dialog.
		table.view.totalScores = new Integer[] {20, 24, 0, 0};
		table.view.nextRoundTask.run();
		assertNotNull(dialog().findViewById(R.id.showDominoes_close));
	}

	@Test
	public void placingSetsTheOpenPipsAndCountsTheSeenPips() {
		GameTable table = new GameTable(4, 0, 0, 100);
		table.hands(tiles(3), tiles(26, 19, 27, 21, 0), tiles(9), tiles(14));
		// Playing 6-5 opens the ends at 6 and 5. Then 5-4 on end 1 leaves a 4 and counts one more
		// 5, so pip 5 is seen twice.
		table.play(1, 26, 0);
		assertEquals(6, table.end(0));
		assertEquals(5, table.end(1));
		table.play(1, 19, 1);
		assertEquals(4, table.end(1));
		assertEquals(2, table.pipCount(5));
		assertEquals(1, table.pipCount(4));
		// The double 6-6 adds only one to the count for 6.
		table.play(1, 27, 0);
		assertEquals(6, table.end(0));
		assertEquals(2, table.pipCount(6));
		// 6-0 on end 0 turns that end to 0. Pip 6 is now seen 3 times and pip 0 once.
		table.play(1, 21, 0);
		assertEquals(0, table.end(0));
		assertEquals(4, table.end(1));
		assertEquals(3, table.pipCount(6));
		assertEquals(1, table.pipCount(0));
	}

	@Test
	public void theHighestDoubleOpensTheFirstRound() {
		// Two seats with five tiles each leave many deals without 6-6, so many different openers
		// are tested.
		GameTable table = new GameTable(GameTable.intent(2, 1, 0, 100, 0).putExtra("ndominoesplayer", 5));
		DominoesView game = table.view;
		for (int deal = 0; deal < 400; deal++) {
			game.startRound();
			// Removing the pending callbacks stops a computer opener from playing before the
			// checks.
			game.handler.removeCallbacksAndMessages(null);
			int opener = -1;
			for (int tile : DOUBLES) {
				if (game.playerHand.contains(tile) || game.topHand.contains(tile)) {
					opener = tile;
				}
			}
			if (opener < 0) {
				// With no double in either hand, the highest-numbered tile opens.
				opener = Math.max(java.util.Collections.max(game.playerHand), java.util.Collections.max(game.topHand));
			}
			assertEquals(opener, game.currentTile);
			assertEquals(game.playerHand.contains(opener) ? 0 : 1, game.currentPlayer);
		}
	}

	@Test
	public void theStartSettingLetsTheLastWinnerOpenOrTheHighestDouble() throws Exception {
		Field nextStarter = DominoesView.class.getDeclaredField("nextStarter");
		nextStarter.setAccessible(true);
		// Start setting 1: with nextStarter at 1, seat 0 opens, and every tile is playable (state
		// 0) rather than only one.
		DominoesView winnerOpens = new GameTable(GameTable.intent(4, 0, 0, 100, 1)).view;
		nextStarter.set(winnerOpens, 1);
		winnerOpens.startRound();
		assertEquals(0, winnerOpens.currentPlayer);
		assertEquals(List.of(0, 0, 0, 0, 0, 0, 0), winnerOpens.tileStates);

		nextStarter.set(winnerOpens, 3);
		// currentTile is cleared, so the check below sees the tile this round chose.
		winnerOpens.currentTile = -1;
		winnerOpens.startRound();
		// nextStarter 3 gives the opening to seat 2, which opens with a tile from its own hand.
		assertEquals(2, winnerOpens.currentPlayer);
		assertTrue(winnerOpens.partnerHand.contains(winnerOpens.currentTile));

		DominoesView doubleOpens = new GameTable(GameTable.intent(4, 0, 0, 100, 0)).view;
		nextStarter.set(doubleOpens, 3);
		// With start setting 0, nextStarter is ignored, and 6-6 opens. With four seats all 28
		// tiles are dealt, so 6-6 is always in play.
		doubleOpens.startRound();
		assertEquals(27, doubleOpens.currentTile);
	}
}
