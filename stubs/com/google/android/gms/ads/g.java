// Stand-in for the ad library's interstitial, which the game calls by the library's own short
// name g and which no registry here serves: it loads no ad, so it never has one to show.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
	public g(Context context) {
	}

	/** Sets the ad unit id. */
	public void a(String adUnitId) {
	}

	/** Loads an ad: the stand-in loads none. */
	public void a(AdRequest adRequest) {
	}

	/** Whether an ad is loaded and can be shown. */
	public boolean a() {
		return false;
	}

	/** Shows the loaded ad. */
	public void b() {
	}
}
