/*
 * Dialog button handler that only plays GameActivity's shared click sound at the given volume,
 * when the stored "sound" value is 0 or missing; it takes no other action.
 */
package com.pritetec.gapleoffline;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SoundClickListener implements DialogInterface.OnClickListener {
	private final SharedPreferences preferences;
	final GameActivity activity;
	private final float volume;

	SoundClickListener(GameActivity activity, SharedPreferences preferences, float volume) {
		this.activity = activity;
		this.preferences = preferences;
		this.volume = volume;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (preferences.getInt("sound", 0) == 0) {
			GameActivity.soundPool.play(GameActivity.clickSoundId, volume, volume, 1, 0, 1.0F);
		}
	}
}
