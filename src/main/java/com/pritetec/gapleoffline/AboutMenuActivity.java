/*
 * Shows the about screen full-screen with one back button, playing a click sound on that button
 * and on the hardware Back key before closing. The sound setting is read once in onCreate from the
 * shared options preferences. The click sound is loaded into a class-wide SoundPool that each new
 * instance rebuilds.
 */
package com.pritetec.gapleoffline;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class AboutMenuActivity extends Activity implements View.OnClickListener {
	// Sound stuff
	static private SoundPool soundPool;
	static private int clickSoundId;
	/**
	 * Cleared in onCreate when the stored "sound" setting is nonzero; a missing setting reads as
	 * 0, so sound stays on.
	 */
	private boolean soundEnabled = true;

	@Override
	public void onClick(View view) {
		// Play click sound
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (soundEnabled)
			soundPool.play(clickSoundId, volume, volume, 1, 0, 1);

		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.about_menu);

		// Read sound setting
		SharedPreferences myPrefs = getSharedPreferences("dominoesblockdrawoptions", Activity.MODE_PRIVATE);

		if (myPrefs.getInt("sound", 0) != 0)
			soundEnabled = false;

		// Back button
		final Button backMenuButton = (Button) findViewById(R.id.back);
		backMenuButton.setOnClickListener(this);

		// Set up click sounds
		if (soundPool != null)
			soundPool.release();
		// The pool is static, so one left by an earlier instance is released before being
		// replaced; the loaded click id is then used by both onClick and onKeyDown.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, R.raw.click, 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Play click sound
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (soundEnabled)
				soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Returning true marks Back as handled after finishing, so the default Back handling does
		// not also run.
		return true;
	}
}
