// Stand-in for the ad library's AdSize, which no registry here serves: only the banner size.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
