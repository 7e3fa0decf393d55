/*
 * Dialog button handler that plays GameActivity's shared click sound when the stored "sound" value
 * is 0 (also its default when missing), then finishes the given activity.
 */
package com.pritetec.gapleoffline;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class ExitGameClickListener implements DialogInterface.OnClickListener {
	private final SharedPreferences preferences;
	final GameActivity activity;
	private final float volume;

	ExitGameClickListener(GameActivity activity, SharedPreferences preferences, float volume) {
		this.activity = activity;
		this.preferences = preferences;
		this.volume = volume;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (preferences.getInt("sound", 0) == 0) {
			GameActivity.soundPool.play(GameActivity.clickSoundId, volume, volume, 1, 0, 1.0F);
		}
		activity.finish();
	}
}
