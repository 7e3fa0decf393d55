/*
 * Checks that the about screen finishes when its back button is clicked, and also when the back
 * key is pressed, with onKeyDown reporting the key as handled.
 */
package com.pritetec.gapleoffline;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutMenuActivityTest {

	@Test
	public void backAndTheBackKeyCloseIt() {
		AboutMenuActivity about = Robolectric.buildActivity(AboutMenuActivity.class).setup().get();
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());

		// A fresh activity is built because the first one is already finishing after the click.
		about = Robolectric.buildActivity(AboutMenuActivity.class).setup().get();
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(about.isFinishing());
	}
}
