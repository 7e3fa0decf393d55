/*
 * Hosts the game as a full-screen DominoesView that keeps the screen awake, and intercepts the
 * Back key to play a click and ask whether to quit to the menu. The click sound lives in a
 * class-wide SoundPool rebuilt on each onCreate. The yes and no dialog buttons are given this
 * activity, the preferences and the current volume.
 */
package com.pritetec.gapleoffline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity {
	static SoundPool soundPool;
	static int clickSoundId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DominoesView dominoesView = new DominoesView(this);
		dominoesView.setKeepScreenOn(true);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// requestWindowFeature has to run before setContentView, which comes a few lines below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(dominoesView);
		
		// Set up click sounds
		if (soundPool != null)
			soundPool.release();
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, R.raw.click, 1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Preferences
			SharedPreferences myPrefs = getSharedPreferences("dominoesblockdrawoptions", Activity.MODE_PRIVATE);
			
			// Play click sound
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The sound setting is read from preferences again on each Back press, so a stored 0,
			// or no stored value, plays the click.
			if (myPrefs.getInt("sound", 0) == 0)
				soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
			
			// Ask to quit to menu
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage(R.string.quit_to_menu)
			.setPositiveButton(R.string.yes, new ExitGameClickListener(GameActivity.this, myPrefs, volume))
			.setNegativeButton(R.string.no, new SoundClickListener(GameActivity.this, myPrefs, volume));
			alt_bld.show();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Returning true keeps the activity open behind the dialog instead of letting the default
		// Back handling finish it.
		return true;
	}
}
