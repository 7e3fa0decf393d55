/*
 * Checks the main menu. It shows an ad banner, opens the options and about screens, and sends a
 * store search to view. It also opens a dialog for choosing the player count. Finally, it checks
 * that saved option indexes reach the game intent as concrete values, with each dialog button
 * giving its own player count.
 */
package com.pritetec.gapleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void startsWithItsButtonsAndBannerAndOpensThePlayerCountDialog() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		LinearLayout banner = menu.findViewById(R.id.menuadd);
		// The banner container holds exactly one view, and that view is an ad view.
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);

		menu.findViewById(R.id.showOptions).performClick();
		assertEquals(OptionsMenuActivity.class.getName(), started(menu).getComponent().getClassName());
		menu.findViewById(R.id.showAbout).performClick();
		assertEquals(AboutMenuActivity.class.getName(), started(menu).getComponent().getClassName());

		menu.findViewById(R.id.startNewGame).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The new-game dialog is checked through the team button, the last of its four choices.
		assertNotNull(dialog.findViewById(R.id.selectplayers_2x2));
	}

	@Test
	public void moreGamesSendsAViewIntentForTheStoreSearch() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.showMore).performClick();
		Intent intent = started(menu);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store link uses the market scheme rather than a web address.
		assertEquals("market", intent.getData().getScheme());

		// Without an app store nothing handles the link, and the menu stays.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checking on, starting an intent that nothing resolves throws in
		// Robolectric. So this click only passes if that case is handled inside the menu.
		menu.findViewById(R.id.showMore).performClick();
		assertFalse(menu.isFinishing());
	}

	@Test
	public void savedOptionIndexesReachTheGameAsValues() {
		// Indexes stored as the options screen saves them. The value 7 for startbiggerdominoe is
		// past the end of its choices.
		RuntimeEnvironment.getApplication().getSharedPreferences("dominoesblockdrawoptions", Activity.MODE_PRIVATE).edit()
				.putInt("sound", 1).putInt("gamespeed", 2).putInt("finalscore", 0)
				.putInt("ndominoesplayer", 0).putInt("roundwinner", 1).putInt("startbiggerdominoe", 7)
				.commit();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		int[] buttons = {R.id.selectplayers_2, R.id.selectplayers_3, R.id.selectplayers_4, R.id.selectplayers_2x2};
		// The buttons map to 2, 3, 4 and 5 players in order. The team button gives 5, and the game
		// treats 5 as two teams of two.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(R.id.startNewGame).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(buttons[i]).performClick();
			// Each choice closes the dialog before the game starts, so the next loop opens it
			// again.
			assertFalse(dialog.isShowing());
			Intent intent = started(menu);
			assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(i + 2, intent.getIntExtra("nplayers", 0));
			assertEquals(1, intent.getIntExtra("sound", -1));
			// Each index becomes a value in the intent: speed 2 becomes 1000, final score 0
			// becomes 25, and tile count 0 becomes 5.
			assertEquals(1000, intent.getIntExtra("gamespeed", 0));
			assertEquals(25, intent.getIntExtra("maxscore", 0));
			assertEquals(5, intent.getIntExtra("ndominoesplayer", 0));
			assertEquals(1, intent.getIntExtra("roundwinner", -1));
			// An index out of range falls back to its default.
			assertEquals(0, intent.getIntExtra("startround", -1));
		}
	}

	/**
	 * Each call takes the next started intent from the queue, so the checks must follow the clicks
	 * in the same order.
	 */
	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
