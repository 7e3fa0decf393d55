/*
 * Runs the main menu: a banner ad plus buttons for a new game, options, a store search and the
 * about screen, each click playing a shared click sound unless sound is off. onResume reloads the
 * stored option indices from preferences, resets any outside their range and converts speed, final
 * score and dominoes per player into actual values. Starting a game first shows a player-count
 * dialog whose buttons are given this activity. startGame then records the count and passes every
 * setting to GameActivity as intent extras, so the extras carry whatever onResume last computed.
 */
package com.pritetec.gapleoffline;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MenuActivity extends Activity implements View.OnClickListener {
	// Sound stuff
	static private SoundPool soundPool;
	static private int clickSoundId;
	// Settings
	private int nPlayers = 4;
	private int sound = 0;
	private int gameType = 0;
	private int maxScore = 3;
	private int gameSpeed = 0;
	private int gameDirection = 0;
	private int dominoesPerPlayer = 2;
	private int roundWinner = 0;
	private int startBiggerDominoe = 0;
	// Ads
	private AdView adView;

	/**
	 * Builds a cancelable, untitled dialog from the selectplayers layout and wires its four
	 * buttons (2, 3 and 4 players, and 4 players in two teams) to listeners that are handed this
	 * activity and the dialog.
	 */
	private void showPlayerCountDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.selectplayers);
		// 2 players
		final Button two_players_button = (Button) dialog
				.findViewById(R.id.selectplayers_2);
		two_players_button.setOnClickListener(new TwoPlayersClickListener(this,
				dialog));
		// 3 players
		final Button three_players_button = (Button) dialog
				.findViewById(R.id.selectplayers_3);
		three_players_button.setOnClickListener(new ThreePlayersClickListener(this,
				dialog));
		// 4 players
		final Button four_players_button = (Button) dialog
				.findViewById(R.id.selectplayers_4);
		four_players_button.setOnClickListener(new FourPlayersClickListener(this,
				dialog));
		// 4 players 2v2
		final Button four_players_button_2v2 = (Button) dialog
				.findViewById(R.id.selectplayers_2x2);
		four_players_button_2v2.setOnClickListener(new TwoTeamsClickListener(
				this, dialog));
		// Show selection dialog
		dialog.show();
	}

	// Start new game
	final void startGame(int nplayers) {
		// Plays the click only when sound is 0, then starts GameActivity with the player count and
		// all converted settings; the score goes out under the key "maxscore" while preferences
		// store it as "finalscore".
		nPlayers = nplayers;

		// Play click sound
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (sound == 0)
			soundPool.play(clickSoundId, volume, volume, 1, 0, 1);

		// Start activity game
		Intent intent = new Intent(getApplicationContext(), GameActivity.class);
		intent.putExtra("nplayers", nPlayers);
		intent.putExtra("sound", sound);
		intent.putExtra("gametype", gameType);
		intent.putExtra("maxscore", maxScore);
		intent.putExtra("gamespeed", gameSpeed);
		intent.putExtra("gamedirection", gameDirection);
		intent.putExtra("ndominoesplayer", dominoesPerPlayer);
		intent.putExtra("roundwinner", roundWinner);
		intent.putExtra("startround", startBiggerDominoe);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// Play click sound
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (sound == 0)
			soundPool.play(clickSoundId, volume, volume, 1, 0, 1);

		switch (view.getId()) {
		case R.id.startNewGame:
			// Get number of players
			showPlayerCountDialog();
			break;
		case R.id.showOptions:
			startActivity(new Intent(this, OptionsMenuActivity.class));
			break;
		case R.id.showMore:
			// Opens a store search through a market URI; without an app for that scheme the menu
			// stays as it is.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=examplepublisher"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			break;
		case R.id.showAbout:
			startActivity(new Intent(this, AboutMenuActivity.class));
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
		setContentView(R.layout.activity_menu);

		// Add the ads
		LinearLayout layout = (LinearLayout) findViewById(R.id.menuadd);
		// The banner is created in code and appended to the menuadd layout, then loaded with a
		// default request; onPause, onResume and onDestroy pass its lifecycle on to it.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Menu buttons
		final Button newGameButton = (Button) findViewById(R.id.startNewGame);
		newGameButton.setOnClickListener(this);
		final Button aboutButton = (Button) findViewById(R.id.showAbout);
		aboutButton.setOnClickListener(this);
		final Button moreButton = (Button) findViewById(R.id.showMore);
		moreButton.setOnClickListener(this);
		final Button optionsButton = (Button) findViewById(R.id.showOptions);
		optionsButton.setOnClickListener(this);

		// Set up click sounds
		if (soundPool != null)
			soundPool.release();
		// The pool is static, so any pool left by a previous instance is released before being
		// replaced; up to five click streams can play at once.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		clickSoundId = soundPool.load(this, R.raw.click, 1);
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Ad refresh is paused before the activity pauses and resumed only after it has resumed.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null)
			adView.resume();

		// "Load" settings
		SharedPreferences myPrefs = getSharedPreferences("dominoesblockdrawoptions", Activity.MODE_PRIVATE);
		// Settings are reloaded here rather than in onCreate so that changes made in the options
		// screen take effect on return. Each stored value is an index, and the current field is
		// the default, which after an earlier onResume is already a converted value.
		sound = myPrefs.getInt("sound", sound);
		gameType = myPrefs.getInt("gametype", gameType);
		gameSpeed = myPrefs.getInt("gamespeed", gameSpeed);
		gameDirection = myPrefs.getInt("gamedirection", gameDirection);
		maxScore = myPrefs.getInt("finalscore", maxScore);
		dominoesPerPlayer = myPrefs.getInt("ndominoesplayer", dominoesPerPlayer);
		roundWinner = myPrefs.getInt("roundwinner", roundWinner);
		startBiggerDominoe = myPrefs.getInt("startbiggerdominoe", startBiggerDominoe);

		// Reset out-of-range values
		if (sound < 0 || sound > 1)
			sound = 0;
		// Out-of-range values fall back to the defaults, which also catches fields converted by an
		// earlier onResume. Example with no stored final score: maxScore is 100 from last time,
		// fails the 0 to 9 check, becomes index 3 and maps back to 100; speed 2000 and dominoes 7
		// come back unchanged the same way.
		if (gameType < 0 || gameType > 1)
			gameType = 0;
		if (maxScore < 0 || maxScore > 9)
			maxScore = 3;
		if (gameSpeed < 0 || gameSpeed > 2)
			gameSpeed = 0;
		if (gameDirection < 0 || gameDirection > 1)
			gameDirection = 0;
		if (dominoesPerPlayer < 0 || dominoesPerPlayer > 2)
			dominoesPerPlayer = 2;
		if (roundWinner < 0 || roundWinner > 1)
			roundWinner = 0;
		// After this check the mappings below turn speed 0, 1 and 2 into 2000, 1500 and 1000,
		// final score 0 to 9 into 25 up to 500 (index 3 gives 100, 9 gives 500), and dominoes 0, 1
		// and 2 into 5, 6 and 7 per player.
		if (startBiggerDominoe < 0 || startBiggerDominoe > 1)
			startBiggerDominoe = 0;

		// Change speed
		if (gameSpeed == 0)
			gameSpeed = 2000;
		else if (gameSpeed == 1)
			gameSpeed = 1500;
		else
			gameSpeed = 1000;

		// Change final score
		if (maxScore == 0)
			maxScore = 25;
		else if (maxScore == 1)
			maxScore = 50;
		else if (maxScore == 2)
			maxScore = 75;
		else if (maxScore == 3)
			maxScore = 100;
		else if (maxScore == 4)
			maxScore = 150;
		else if (maxScore == 5)
			maxScore = 200;
		else if (maxScore == 6)
			maxScore = 250;
		else if (maxScore == 7)
			maxScore = 300;
		else if (maxScore == 8)
			maxScore = 400;
		else
			maxScore = 500;

		// Change number of dominoes per player
		if (dominoesPerPlayer == 0)
			dominoesPerPlayer = 5;
		else if (dominoesPerPlayer == 1)
			dominoesPerPlayer = 6;
		else
			dominoesPerPlayer = 7;
	}
}
