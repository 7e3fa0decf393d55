/*
 * Options screen where the player steps through eight game settings with left and right arrow
 * buttons. Each setting is shown as a label taken from a string array resource and is tracked by
 * an int index. onCreate wires every button to the single onClick handler, reads the saved indexes
 * from the private "dominoesblockdrawoptions" preferences, pulls out-of-range values back to their
 * defaults, and hides the arrow that would step past either end. onClick plays a click and then
 * moves one label and index by a step, resets all settings, discards changes, or clamps and saves
 * before finishing. Back behaves like cancel.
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
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * One instance is the click listener for all sixteen arrows and the save, reset and cancel
 * buttons, and onClick dispatches on the view id.
 */
public class OptionsMenuActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance. onCreate releases any earlier pool before
     * building a new one, and both onClick and onKeyDown play from whichever pool is current.
     */
    private static SoundPool soundPool;
    /**
     * Sample id returned by load for the click sound. It only refers to a sample in the pool that
     * produced it, so it is replaced each time the pool is rebuilt.
     */
    private static int clickSoundId;

    /**
     * Labels show the current choice of each setting. onCreate and the multi-step arrow cases
     * decide what to do by comparing this text with array entries, so the entries in each string
     * array need to be distinct.
     */
    private TextView soundLabel;
    private TextView gameTypeLabel;
    private TextView speedLabel;
    private TextView directionLabel;
    private TextView finalScoreLabel;
    private TextView dominoesPerPlayerLabel;
    private TextView roundWinnerLabel;
    private TextView startRoundLabel;
    /**
     * In each pair, index 0 is the left arrow and index 1 is the right arrow. An arrow at the end
     * of its range is made invisible and unclickable, which is what stops the user stepping an
     * index past either end.
     */
    private ImageButton[] soundButtons = new ImageButton[2];
    private ImageButton[] gameTypeButtons = new ImageButton[2];
    private ImageButton[] speedButtons = new ImageButton[2];
    private ImageButton[] directionButtons = new ImageButton[2];
    private ImageButton[] finalScoreButtons = new ImageButton[2];
    private ImageButton[] dominoesPerPlayerButtons = new ImageButton[2];
    private ImageButton[] roundWinnerButtons = new ImageButton[2];
    private ImageButton[] startRoundButtons = new ImageButton[2];
    /**
     * Index 0 means sound on: this screen plays clicks only while it is 0, and the game's dialog
     * listeners play only when the stored "sound" value is 0.
     */
    private int soundIndex = 0;
    /**
     * Two-value setting, 0 or 1, with default 0.
     */
    private int gameTypeIndex = 0;
    /**
     * Defaults: final score index 3 and dominoes per player index 2; reset and the range checks
     * fall back to the same values.
     */
    private int finalScoreIndex = 3;
    /**
     * Three steps, 0 to 2, with default 0 at the lower end.
     */
    private int speedIndex = 0;
    /**
     * Two-value setting, 0 or 1, with default 0.
     */
    private int directionIndex = 0;
    /**
     * Three steps, 0 to 2; the default 2 is the upper end.
     */
    private int dominoesPerPlayerIndex = 2;
    /**
     * Both of these are two-value settings, 0 or 1, with default 0.
     */
    private int roundWinnerIndex = 0;
    private int startRoundIndex = 0;

    /**
     * The click sound plays before the switch, so cancel, reset and save also click. In each arrow
     * case the label, the arrow visibility and the index are changed together. The index moves by
     * plus or minus one instead of being read from the label, so it stays in step with the label
     * only because an arrow at the end of its range cannot be clicked.
     */
    @Override
    public void onClick(View v) {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Current level of the music stream, passed as both the left and the right volume.
        final float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (soundIndex == 0) {
            soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
        }
        switch (v.getId()) {
            // Two-value settings all follow the same pattern. The left arrow selects entry 0 and
            // hides itself, the right arrow selects entry 1 and hides itself, and each one reveals
            // the opposite arrow.
            case R.id.sound_btn_l:
                soundButtons[0].setClickable(false);
                soundButtons[0].setVisibility(View.INVISIBLE);
                soundButtons[1].setClickable(true);
                soundButtons[1].setVisibility(View.VISIBLE);
                soundLabel.setText(getResources().getStringArray(R.array.sound)[0]);
                // Goes from 1 to 0, because the left arrow is only shown while the setting is at
                // 1.
                soundIndex--;
                break;
            case R.id.sound_btn_r:
                soundButtons[1].setClickable(false);
                soundButtons[1].setVisibility(View.INVISIBLE);
                soundButtons[0].setClickable(true);
                soundButtons[0].setVisibility(View.VISIBLE);
                soundLabel.setText(getResources().getStringArray(R.array.sound)[1]);
                soundIndex++;
                break;
            case R.id.gametype_btn_l:
                gameTypeButtons[0].setClickable(false);
                gameTypeButtons[0].setVisibility(View.INVISIBLE);
                gameTypeButtons[1].setClickable(true);
                gameTypeButtons[1].setVisibility(View.VISIBLE);
                gameTypeLabel.setText(getResources().getStringArray(R.array.gametype)[0]);
                gameTypeIndex--;
                break;
            case R.id.gametype_btn_r:
                gameTypeButtons[1].setClickable(false);
                gameTypeButtons[1].setVisibility(View.INVISIBLE);
                gameTypeButtons[0].setClickable(true);
                gameTypeButtons[0].setVisibility(View.VISIBLE);
                gameTypeLabel.setText(getResources().getStringArray(R.array.gametype)[1]);
                gameTypeIndex++;
                break;
            case R.id.speed_btn_l:
                // Speed moves one step, decided by the current label: going from 1 to 0 hides the
                // left arrow, and going from 2 to 1 brings back the right one. For example, at
                // label 2 a left click shows label 1, makes the right arrow clickable again, and
                // speedIndex goes from 2 to 1.
                if (speedLabel.getText().equals(getResources().getStringArray(R.array.gamespeed)[1])) {
                    speedButtons[0].setClickable(false);
                    speedButtons[0].setVisibility(View.INVISIBLE);
                    speedLabel.setText(getResources().getStringArray(R.array.gamespeed)[0]);
                } else if (speedLabel.getText().equals(getResources().getStringArray(R.array.gamespeed)[2])) {
                    speedButtons[1].setClickable(true);
                    speedButtons[1].setVisibility(View.VISIBLE);
                    speedLabel.setText(getResources().getStringArray(R.array.gamespeed)[1]);
                }
                // Decremented after either branch. The left arrow is hidden at step 0, so here the
                // label is at 1 or 2.
                speedIndex--;
                break;
            case R.id.speed_btn_r:
                // Mirror of the left case: going from 1 to 2 hides the right arrow, and going from
                // 0 to 1 brings back the left one.
                if (speedLabel.getText().equals(getResources().getStringArray(R.array.gamespeed)[1])) {
                    speedButtons[1].setClickable(false);
                    speedButtons[1].setVisibility(View.INVISIBLE);
                    speedLabel.setText(getResources().getStringArray(R.array.gamespeed)[2]);
                } else if (speedLabel.getText().equals(getResources().getStringArray(R.array.gamespeed)[0])) {
                    speedButtons[0].setClickable(true);
                    speedButtons[0].setVisibility(View.VISIBLE);
                    speedLabel.setText(getResources().getStringArray(R.array.gamespeed)[1]);
                }
                speedIndex++;
                break;
            case R.id.direction_btn_l:
                directionButtons[0].setClickable(false);
                directionButtons[0].setVisibility(View.INVISIBLE);
                directionButtons[1].setClickable(true);
                directionButtons[1].setVisibility(View.VISIBLE);
                directionLabel.setText(getResources().getStringArray(R.array.gamedirection)[0]);
                directionIndex--;
                break;
            case R.id.direction_btn_r:
                directionButtons[1].setClickable(false);
                directionButtons[1].setVisibility(View.INVISIBLE);
                directionButtons[0].setClickable(true);
                directionButtons[0].setVisibility(View.VISIBLE);
                directionLabel.setText(getResources().getStringArray(R.array.gamedirection)[1]);
                directionIndex++;
                break;
            case R.id.finalscore_btn_l:
                // Final score has ten steps, 0 to 9. Only the move into 0 or out of 9 changes an
                // arrow; steps 2 to 8 just show the label one below. For example, from label 9 a
                // left click shows label 8, makes the right arrow visible again, and
                // finalScoreIndex drops from 9 to 8.
                if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[1])) {
                    finalScoreButtons[0].setClickable(false);
                    finalScoreButtons[0].setVisibility(View.INVISIBLE);
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[0]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[9])) {
                    finalScoreButtons[1].setClickable(true);
                    finalScoreButtons[1].setVisibility(View.VISIBLE);
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[8]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[2])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[1]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[3])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[2]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[4])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[3]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[5])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[4]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[6])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[5]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[7])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[6]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[8])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[7]);
                }
                finalScoreIndex--;
                break;
            case R.id.finalscore_btn_r:
                // Stepping up: going from 8 to 9 hides the right arrow, going from 0 to 1 shows
                // the left one, and steps 1 to 7 move up one label without touching the arrows.
                if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[8])) {
                    finalScoreButtons[1].setClickable(false);
                    finalScoreButtons[1].setVisibility(View.INVISIBLE);
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[9]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[0])) {
                    finalScoreButtons[0].setClickable(true);
                    finalScoreButtons[0].setVisibility(View.VISIBLE);
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[1]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[1])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[2]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[2])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[3]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[3])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[4]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[4])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[5]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[5])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[6]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[6])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[7]);
                } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[7])) {
                    finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[8]);
                }
                finalScoreIndex++;
                break;
            // The dominoes per player setting has three steps and works like speed: only the moves
            // to or from 0 and 2 toggle the arrows.
            case R.id.ndominoesplayer_btn_l:
                if (dominoesPerPlayerLabel.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[1])) {
                    dominoesPerPlayerButtons[0].setClickable(false);
                    dominoesPerPlayerButtons[0].setVisibility(View.INVISIBLE);
                    dominoesPerPlayerLabel.setText(getResources().getStringArray(R.array.ndominoesplayers)[0]);
                } else if (dominoesPerPlayerLabel.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[2])) {
                    dominoesPerPlayerButtons[1].setClickable(true);
                    dominoesPerPlayerButtons[1].setVisibility(View.VISIBLE);
                    dominoesPerPlayerLabel.setText(getResources().getStringArray(R.array.ndominoesplayers)[1]);
                }
                dominoesPerPlayerIndex--;
                break;
            case R.id.ndominoesplayer_btn_r:
                if (dominoesPerPlayerLabel.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[1])) {
                    dominoesPerPlayerButtons[1].setClickable(false);
                    dominoesPerPlayerButtons[1].setVisibility(View.INVISIBLE);
                    dominoesPerPlayerLabel.setText(getResources().getStringArray(R.array.ndominoesplayers)[2]);
                } else if (dominoesPerPlayerLabel.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[0])) {
                    dominoesPerPlayerButtons[0].setClickable(true);
                    dominoesPerPlayerButtons[0].setVisibility(View.VISIBLE);
                    dominoesPerPlayerLabel.setText(getResources().getStringArray(R.array.ndominoesplayers)[1]);
                }
                dominoesPerPlayerIndex++;
                break;
            case R.id.startbiggerdominoe_btn_l:
                startRoundButtons[0].setClickable(false);
                startRoundButtons[0].setVisibility(View.INVISIBLE);
                startRoundButtons[1].setClickable(true);
                startRoundButtons[1].setVisibility(View.VISIBLE);
                startRoundLabel.setText(getResources().getStringArray(R.array.startround)[0]);
                startRoundIndex--;
                break;
            case R.id.startbiggerdominoe_btn_r:
                startRoundButtons[1].setClickable(false);
                startRoundButtons[1].setVisibility(View.INVISIBLE);
                startRoundButtons[0].setClickable(true);
                startRoundButtons[0].setVisibility(View.VISIBLE);
                startRoundLabel.setText(getResources().getStringArray(R.array.startround)[1]);
                startRoundIndex++;
                break;
            case R.id.roundwinner_btn_l:
                roundWinnerButtons[0].setClickable(false);
                roundWinnerButtons[0].setVisibility(View.INVISIBLE);
                roundWinnerButtons[1].setClickable(true);
                roundWinnerButtons[1].setVisibility(View.VISIBLE);
                roundWinnerLabel.setText(getResources().getStringArray(R.array.roundwinner)[0]);
                roundWinnerIndex--;
                break;
            case R.id.roundwinner_btn_r:
                roundWinnerButtons[1].setClickable(false);
                roundWinnerButtons[1].setVisibility(View.INVISIBLE);
                roundWinnerButtons[0].setClickable(true);
                roundWinnerButtons[0].setVisibility(View.VISIBLE);
                roundWinnerLabel.setText(getResources().getStringArray(R.array.roundwinner)[1]);
                roundWinnerIndex++;
                break;
            // Leaves without writing anything, so any arrow changes made since the screen opened
            // are lost.
            case R.id.cancelOptions:
                finish();
                break;
            // Sets every index back to its default and redraws the labels and arrows to match.
            // Nothing is stored until save is pressed.
            case R.id.resetOptions:
                soundIndex = 0;
                gameTypeIndex = 0;
                finalScoreIndex = 3;
                speedIndex = 0;
                directionIndex = 0;
                dominoesPerPlayerIndex = 2;
                roundWinnerIndex = 0;
                startRoundIndex = 0;
                soundButtons[0].setClickable(false);
                soundButtons[0].setVisibility(View.INVISIBLE);
                soundButtons[1].setClickable(true);
                soundButtons[1].setVisibility(View.VISIBLE);
                soundLabel.setText(getResources().getStringArray(R.array.sound)[0]);
                gameTypeButtons[0].setClickable(false);
                gameTypeButtons[0].setVisibility(View.INVISIBLE);
                gameTypeButtons[1].setClickable(true);
                gameTypeButtons[1].setVisibility(View.VISIBLE);
                gameTypeLabel.setText(getResources().getStringArray(R.array.gametype)[0]);
                speedButtons[0].setClickable(false);
                speedButtons[0].setVisibility(View.INVISIBLE);
                speedButtons[1].setClickable(true);
                speedButtons[1].setVisibility(View.VISIBLE);
                speedLabel.setText(getResources().getStringArray(R.array.gamespeed)[0]);
                directionButtons[0].setClickable(false);
                directionButtons[0].setVisibility(View.INVISIBLE);
                directionButtons[1].setClickable(true);
                directionButtons[1].setVisibility(View.VISIBLE);
                directionLabel.setText(getResources().getStringArray(R.array.gamedirection)[0]);
                // The default final score 3 is a middle step, so both of its arrows are shown.
                finalScoreButtons[0].setClickable(true);
                finalScoreButtons[0].setVisibility(View.VISIBLE);
                finalScoreButtons[1].setClickable(true);
                finalScoreButtons[1].setVisibility(View.VISIBLE);
                finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[3]);
                dominoesPerPlayerButtons[0].setClickable(true);
                dominoesPerPlayerButtons[0].setVisibility(View.VISIBLE);
                // The default dominoes per player step 2 is the upper end, so only the left arrow is
                // shown.
                dominoesPerPlayerButtons[1].setClickable(false);
                dominoesPerPlayerButtons[1].setVisibility(View.INVISIBLE);
                dominoesPerPlayerLabel.setText(getResources().getStringArray(R.array.ndominoesplayers)[2]);
                // Round winner and start round default to entry 0, so only their right arrows stay
                // visible.
                roundWinnerButtons[1].setClickable(true);
                roundWinnerButtons[1].setVisibility(View.VISIBLE);
                roundWinnerButtons[0].setClickable(false);
                roundWinnerButtons[0].setVisibility(View.INVISIBLE);
                roundWinnerLabel.setText(getResources().getStringArray(R.array.roundwinner)[0]);
                startRoundButtons[1].setClickable(true);
                startRoundButtons[1].setVisibility(View.VISIBLE);
                startRoundButtons[0].setClickable(false);
                startRoundButtons[0].setVisibility(View.INVISIBLE);
                startRoundLabel.setText(getResources().getStringArray(R.array.startround)[0]);
                break;
            case R.id.saveOptions:
                // Same range checks and defaults as onCreate, so a stored value is always a valid
                // index into its string array when this screen reads it back.
                if (soundIndex < 0 || soundIndex > 1) soundIndex = 0;
                if (gameTypeIndex < 0 || gameTypeIndex > 1) gameTypeIndex = 0;
                if (finalScoreIndex < 0 || finalScoreIndex > 9) finalScoreIndex = 3;
                if (speedIndex < 0 || speedIndex > 2) speedIndex = 0;
                if (directionIndex < 0 || directionIndex > 1) directionIndex = 0;
                if (dominoesPerPlayerIndex < 0 || dominoesPerPlayerIndex > 2) dominoesPerPlayerIndex = 2;
                if (roundWinnerIndex < 0 || roundWinnerIndex > 1) roundWinnerIndex = 0;
                if (startRoundIndex < 0 || startRoundIndex > 1) startRoundIndex = 0;
                // Written to the same private preferences file that onCreate reads. commit writes
                // synchronously, so the values are stored before finish closes the screen.
                SharedPreferences.Editor editor = getSharedPreferences("dominoesblockdrawoptions", Activity.MODE_PRIVATE).edit();
                editor.putInt("sound", soundIndex);
                editor.putInt("gametype", gameTypeIndex);
                editor.putInt("gamespeed", speedIndex);
                editor.putInt("gamedirection", directionIndex);
                editor.putInt("finalscore", finalScoreIndex);
                editor.putInt("ndominoesplayer", dominoesPerPlayerIndex);
                editor.putInt("roundwinner", roundWinnerIndex);
                editor.putInt("startbiggerdominoe", startRoundIndex);
                editor.commit();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both window changes come before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hardware volume keys on this screen adjust the music stream, which is the stream the
        // click sound is played on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.options_menu);

        ((Button)findViewById(R.id.saveOptions)).setOnClickListener(this);
        ((Button)findViewById(R.id.resetOptions)).setOnClickListener(this);
        ((Button)findViewById(R.id.cancelOptions)).setOnClickListener(this);

        // A new pool and a new click load are made on every create, and the last one is
        // released. The sample loads asynchronously, so clicks right after opening may be silent.
        if (soundPool != null)
            soundPool.release();
        // Allows up to five sounds playing at once on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        clickSoundId = soundPool.load(this, R.raw.click, 1);

        // Each setting's two arrows are looked up by id and share this activity as their listener,
        // together with the label that shows the setting's value.
        soundButtons[0] = (ImageButton)findViewById(R.id.sound_btn_l);
        soundButtons[1] = (ImageButton)findViewById(R.id.sound_btn_r);
        soundButtons[0].setOnClickListener(this);
        soundButtons[1].setOnClickListener(this);
        soundLabel = (TextView)findViewById(R.id.sound);

        gameTypeButtons[0] = (ImageButton)findViewById(R.id.gametype_btn_l);
        gameTypeButtons[1] = (ImageButton)findViewById(R.id.gametype_btn_r);
        gameTypeButtons[0].setOnClickListener(this);
        gameTypeButtons[1].setOnClickListener(this);
        gameTypeLabel = (TextView)findViewById(R.id.gametype);

        speedButtons[0] = (ImageButton)findViewById(R.id.speed_btn_l);
        speedButtons[1] = (ImageButton)findViewById(R.id.speed_btn_r);
        speedButtons[0].setOnClickListener(this);
        speedButtons[1].setOnClickListener(this);
        speedLabel = (TextView)findViewById(R.id.speed);

        directionButtons[0] = (ImageButton)findViewById(R.id.direction_btn_l);
        directionButtons[1] = (ImageButton)findViewById(R.id.direction_btn_r);
        directionButtons[0].setOnClickListener(this);
        directionButtons[1].setOnClickListener(this);
        directionLabel = (TextView)findViewById(R.id.direction);

        finalScoreButtons[0] = (ImageButton)findViewById(R.id.finalscore_btn_l);
        finalScoreButtons[1] = (ImageButton)findViewById(R.id.finalscore_btn_r);
        finalScoreButtons[0].setOnClickListener(this);
        finalScoreButtons[1].setOnClickListener(this);
        finalScoreLabel = (TextView)findViewById(R.id.finalscore);

        dominoesPerPlayerButtons[0] = (ImageButton)findViewById(R.id.ndominoesplayer_btn_l);
        dominoesPerPlayerButtons[1] = (ImageButton)findViewById(R.id.ndominoesplayer_btn_r);
        dominoesPerPlayerButtons[0].setOnClickListener(this);
        dominoesPerPlayerButtons[1].setOnClickListener(this);
        dominoesPerPlayerLabel = (TextView)findViewById(R.id.ndominoesplayer);

        roundWinnerButtons[0] = (ImageButton)findViewById(R.id.roundwinner_btn_l);
        roundWinnerButtons[1] = (ImageButton)findViewById(R.id.roundwinner_btn_r);
        roundWinnerButtons[0].setOnClickListener(this);
        roundWinnerButtons[1].setOnClickListener(this);
        roundWinnerLabel = (TextView)findViewById(R.id.roundwinner);

        startRoundButtons[0] = (ImageButton)findViewById(R.id.startbiggerdominoe_btn_l);
        startRoundButtons[1] = (ImageButton)findViewById(R.id.startbiggerdominoe_btn_r);
        startRoundButtons[0].setOnClickListener(this);
        startRoundButtons[1].setOnClickListener(this);
        startRoundLabel = (TextView)findViewById(R.id.startbiggerdominoe);

        // The current field values are passed as defaults, so a key that has never been saved
        // keeps its initial value, such as final score 3 or dominoes per player 2.
        final SharedPreferences preferences = getSharedPreferences("dominoesblockdrawoptions", Activity.MODE_PRIVATE);
        soundIndex = preferences.getInt("sound", soundIndex);
        gameTypeIndex = preferences.getInt("gametype", gameTypeIndex);
        speedIndex = preferences.getInt("gamespeed", speedIndex);
        directionIndex = preferences.getInt("gamedirection", directionIndex);
        finalScoreIndex = preferences.getInt("finalscore", finalScoreIndex);
        dominoesPerPlayerIndex = preferences.getInt("ndominoesplayer", dominoesPerPlayerIndex);
        roundWinnerIndex = preferences.getInt("roundwinner", roundWinnerIndex);
        startRoundIndex = preferences.getInt("startbiggerdominoe", startRoundIndex);

        // Stored values outside each array's range fall back to their defaults before they are
        // used as array indexes below. Without this, a bad value would throw
        // ArrayIndexOutOfBoundsException.
        if (soundIndex < 0 || soundIndex > 1) soundIndex = 0;
        if (gameTypeIndex < 0 || gameTypeIndex > 1) gameTypeIndex = 0;
        if (finalScoreIndex < 0 || finalScoreIndex > 9) finalScoreIndex = 3;
        if (speedIndex < 0 || speedIndex > 2) speedIndex = 0;
        if (directionIndex < 0 || directionIndex > 1) directionIndex = 0;
        if (dominoesPerPlayerIndex < 0 || dominoesPerPlayerIndex > 2) dominoesPerPlayerIndex = 2;
        if (roundWinnerIndex < 0 || roundWinnerIndex > 1) roundWinnerIndex = 0;
        if (startRoundIndex < 0 || startRoundIndex > 1) startRoundIndex = 0;

        // Labels are set from the indexes, and the arrow checks below read these labels back.
        soundLabel.setText(getResources().getStringArray(R.array.sound)[soundIndex]);
        gameTypeLabel.setText(getResources().getStringArray(R.array.gametype)[gameTypeIndex]);
        speedLabel.setText(getResources().getStringArray(R.array.gamespeed)[speedIndex]);
        directionLabel.setText(getResources().getStringArray(R.array.gamedirection)[directionIndex]);
        finalScoreLabel.setText(getResources().getStringArray(R.array.maxscore)[finalScoreIndex]);
        dominoesPerPlayerLabel.setText(getResources().getStringArray(R.array.ndominoesplayers)[dominoesPerPlayerIndex]);
        roundWinnerLabel.setText(getResources().getStringArray(R.array.roundwinner)[roundWinnerIndex]);
        startRoundLabel.setText(getResources().getStringArray(R.array.startround)[startRoundIndex]);

        // Hides the arrow at whichever end the setting is at. A two-value setting always hides
        // exactly one arrow.
        if (soundLabel.getText().equals(getResources().getStringArray(R.array.sound)[0])) {
            soundButtons[0].setClickable(false);
            soundButtons[0].setVisibility(View.INVISIBLE);
        } else {
            soundButtons[1].setClickable(false);
            soundButtons[1].setVisibility(View.INVISIBLE);
        }

        if (gameTypeLabel.getText().equals(getResources().getStringArray(R.array.gametype)[0])) {
            gameTypeButtons[0].setClickable(false);
            gameTypeButtons[0].setVisibility(View.INVISIBLE);
        } else {
            gameTypeButtons[1].setClickable(false);
            gameTypeButtons[1].setVisibility(View.INVISIBLE);
        }

        // Speed at step 1 matches neither branch, so both arrows stay visible.
        if (speedLabel.getText().equals(getResources().getStringArray(R.array.gamespeed)[0])) {
            speedButtons[0].setClickable(false);
            speedButtons[0].setVisibility(View.INVISIBLE);
        } else if (speedLabel.getText().equals(getResources().getStringArray(R.array.gamespeed)[2])) {
            speedButtons[1].setClickable(false);
            speedButtons[1].setVisibility(View.INVISIBLE);
        }

        if (directionLabel.getText().equals(getResources().getStringArray(R.array.gamedirection)[0])) {
            directionButtons[0].setClickable(false);
            directionButtons[0].setVisibility(View.INVISIBLE);
        } else {
            directionButtons[1].setClickable(false);
            directionButtons[1].setVisibility(View.INVISIBLE);
        }

        // Ten-step final score: only step 0 or step 9 hides an arrow, and the default step 3 keeps
        // both.
        if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[0])) {
            finalScoreButtons[0].setClickable(false);
            finalScoreButtons[0].setVisibility(View.INVISIBLE);
        } else if (finalScoreLabel.getText().equals(getResources().getStringArray(R.array.maxscore)[9])) {
            finalScoreButtons[1].setClickable(false);
            finalScoreButtons[1].setVisibility(View.INVISIBLE);
        }

        // Dominoes per player at its default of 2 hides the right arrow; step 1 keeps both.
        if (dominoesPerPlayerLabel.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[0])) {
            dominoesPerPlayerButtons[0].setClickable(false);
            dominoesPerPlayerButtons[0].setVisibility(View.INVISIBLE);
        } else if (dominoesPerPlayerLabel.getText().equals(getResources().getStringArray(R.array.ndominoesplayers)[2])) {
            dominoesPerPlayerButtons[1].setClickable(false);
            dominoesPerPlayerButtons[1].setVisibility(View.INVISIBLE);
        }

        if (roundWinnerLabel.getText().equals(getResources().getStringArray(R.array.roundwinner)[0])) {
            roundWinnerButtons[0].setClickable(false);
            roundWinnerButtons[0].setVisibility(View.INVISIBLE);
        } else {
            roundWinnerButtons[1].setClickable(false);
            roundWinnerButtons[1].setVisibility(View.INVISIBLE);
        }

        if (startRoundLabel.getText().equals(getResources().getStringArray(R.array.startround)[0])) {
            startRoundButtons[0].setClickable(false);
            startRoundButtons[0].setVisibility(View.INVISIBLE);
        } else {
            startRoundButtons[1].setClickable(false);
            startRoundButtons[1].setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Back acts like cancel: it clicks, finishes without saving, and returns true so the default
     * back handling does not also run.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            final float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (soundIndex == 0) {
                soundPool.play(clickSoundId, volume, volume, 1, 0, 1);
            }
            finish();
            return true;
        }
        // All other keys get the normal Activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
