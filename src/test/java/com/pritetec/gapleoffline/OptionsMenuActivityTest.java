/*
 * Checks the options screen, which holds one label and two arrow buttons for each setting. Each
 * arrow steps the setting's index through its string array, and an arrow is hidden once that end
 * of the array is reached. Save writes the indexes to the shared preferences file that the menu
 * reads. Reset only changes what is shown, while cancel and back close the screen without writing
 * anything. Stored indexes outside an array's range are shown as that setting's default.
 */
package com.pritetec.gapleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuActivityTest {

	private static SharedPreferences preferences() {
		// The same preferences file that MenuActivity reads when it starts a game.
		return RuntimeEnvironment.getApplication().getSharedPreferences("dominoesblockdrawoptions", 0);
	}

	/**
	 * Each call builds a new activity, which reads whatever the preferences hold at that moment.
	 */
	private static OptionsMenuActivity open() {
		return Robolectric.buildActivity(OptionsMenuActivity.class).setup().get();
	}

	private static String label(OptionsMenuActivity options, int id) {
		return ((TextView) options.findViewById(id)).getText().toString();
	}

	private static boolean shown(OptionsMenuActivity options, int id) {
		return options.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String entry(OptionsMenuActivity options, int array, int index) {
		return options.getResources().getStringArray(array)[index];
	}

	@Test
	public void arrowsStepASettingAndHideAtItsEndsAndSaveStoresTheIndexes() {
		OptionsMenuActivity options = open();
		// With no saved options, speed starts at index 0, so its left arrow is hidden.
		assertEquals(entry(options, R.array.gamespeed, 0), label(options, R.id.speed));
		assertFalse(shown(options, R.id.speed_btn_l));

		options.findViewById(R.id.speed_btn_r).performClick();
		assertEquals(entry(options, R.array.gamespeed, 1), label(options, R.id.speed));
		assertTrue(shown(options, R.id.speed_btn_l));
		assertTrue(shown(options, R.id.speed_btn_r));
		options.findViewById(R.id.speed_btn_r).performClick();
		assertEquals(entry(options, R.array.gamespeed, 2), label(options, R.id.speed));
		// Index 2 is the last speed, so the right arrow hides there.
		assertFalse(shown(options, R.id.speed_btn_r));

		options.findViewById(R.id.finalscore_btn_l).performClick();
		// The final score starts at its default index of 3, so one step left gives 2.
		assertEquals(entry(options, R.array.maxscore, 2), label(options, R.id.finalscore));
		options.findViewById(R.id.sound_btn_r).performClick();
		assertEquals(entry(options, R.array.sound, 1), label(options, R.id.sound));
		assertFalse(shown(options, R.id.sound_btn_r));
		assertTrue(shown(options, R.id.sound_btn_l));

		options.findViewById(R.id.saveOptions).performClick();
		assertTrue(options.isFinishing());
		assertEquals(2, preferences().getInt("gamespeed", -1));
		assertEquals(2, preferences().getInt("finalscore", -1));
		assertEquals(1, preferences().getInt("sound", -1));
		// The tile-count setting was never touched, yet save still stores its default index, 2.
		assertEquals(2, preferences().getInt("ndominoesplayer", -1));
	}

	@Test
	public void resetShowsTheDefaultsWithoutSavingAndCancelAndBackStoreNothing() {
		preferences().edit().putInt("finalscore", 9).putInt("ndominoesplayer", 0).commit();
		OptionsMenuActivity options = open();
		// Index 9 is the last final-score entry, so its right arrow is hidden. A tile count at
		// index 0 hides that setting's left arrow.
		assertEquals(entry(options, R.array.maxscore, 9), label(options, R.id.finalscore));
		assertFalse(shown(options, R.id.finalscore_btn_r));
		assertFalse(shown(options, R.id.ndominoesplayer_btn_l));

		options.findViewById(R.id.resetOptions).performClick();
		// Reset shows index 3 for the final score and 2 for the tile count. The stored 9 is kept
		// until a save.
		assertEquals(entry(options, R.array.maxscore, 3), label(options, R.id.finalscore));
		assertTrue(shown(options, R.id.finalscore_btn_r));
		assertEquals(entry(options, R.array.ndominoesplayers, 2), label(options, R.id.ndominoesplayer));
		assertFalse(shown(options, R.id.ndominoesplayer_btn_r));
		assertEquals(9, preferences().getInt("finalscore", -1));

		options.findViewById(R.id.cancelOptions).performClick();
		assertTrue(options.isFinishing());
		assertEquals(9, preferences().getInt("finalscore", -1));

		options = open();
		options.findViewById(R.id.finalscore_btn_l).performClick();
		// A step followed by the back key closes the screen, and the stored 9 survives. onKeyDown
		// returning true shows the key was handled.
		assertTrue(options.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(options.isFinishing());
		assertEquals(9, preferences().getInt("finalscore", -1));
	}

	@Test
	public void aStoredIndexOutOfRangeIsShownAsItsDefault() {
		// Each of these indexes is out of range: 12 is above the last final score, −1 is below
		// zero, and 2 is past the last round-winner entry.
		preferences().edit().putInt("finalscore", 12).putInt("gamespeed", -1).putInt("roundwinner", 2).commit();
		OptionsMenuActivity options = open();
		assertEquals(entry(options, R.array.maxscore, 3), label(options, R.id.finalscore));
		assertEquals(entry(options, R.array.gamespeed, 0), label(options, R.id.speed));
		assertEquals(entry(options, R.array.roundwinner, 0), label(options, R.id.roundwinner));
		// At its default index of 0, the round-winner setting hides its left arrow.
		assertFalse(shown(options, R.id.roundwinner_btn_l));
	}
}
