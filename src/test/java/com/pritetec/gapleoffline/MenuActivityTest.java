package com.pritetec.gapleoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void startsWithItsButtonsAndBannerAndOpensThePlayerCountDialog() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		LinearLayout banner = menu.findViewById(R.id.menuadd);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertNotNull(menu.findViewById(R.id.showOptions));
		assertNotNull(menu.findViewById(R.id.showMore));
		assertNotNull(menu.findViewById(R.id.showAbout));

		menu.findViewById(R.id.startNewGame).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.selectplayers_2x2));
	}
}
