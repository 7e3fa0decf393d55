/*
 * Runs a complete domino game on one custom Android view. The constructor reads the game options
 * from the hosting Activity's intent, loads bitmaps and sounds, and starts a game; startRound
 * deals the tiles and picks who leads. The touch player's moves arrive through onTouchEvent and
 * the computer seats' moves through startAiTurn, and both end in placeTile. placeTile lays the
 * tile on a grid measured in tileUnit, moves the two open ends, and scores a finished or blocked
 * round. All of these methods read and change the same fields: the hands, tileStates, openEnds,
 * pipCounts, moveCount and currentPlayer. onDraw and the touch handlers need onSizeChanged to have
 * run first, because it sets every size and loads the tile bitmaps, and the delayed steps are
 * posted to handler as Runnables.
 */
package com.pritetec.gapleoffline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A single View that is both the game's renderer and its rules engine. Seats are numbered 0 for
 * the touch player, 1 for the top hand, 2 for the partner hand and 3 for the right hand, and the
 * same numbering indexes totalScores and every roundPoints array.
 */
public class DominoesView extends View {

	/*
	 * Globals
	 */
	//add sounds variables
	private static SoundPool soundPool;
	/**
	 * These sample ids are static like soundPool, so a newer view reloading the sounds replaces
	 * the ids every instance plays.
	 */
	private static int clickSoundId;
	private static int dominoeSoundId;
	private static int boneSoundId;
	
	//add context to use in methods
	Context context;
	
	//bitmaps arrays
	private List<Bitmap> handBitmaps = new ArrayList<Bitmap>();
	/**
	 * Both lists are indexed by tile id 0 to 27 and filled by loadTileBitmaps. Hand tiles are
	 * tileWidth by tileHeight, and board tiles are four by two tileUnits so that they line up with
	 * the board grid.
	 */
	private List<Bitmap> boardBitmaps = new ArrayList<Bitmap>();
	
	//tile bitmaps
	private Bitmap tableBackground;
	private Bitmap arrowLeft;
	private Bitmap arrowRight;
	private Bitmap tileBack;
	private Bitmap boneyardTileBack;
	private Bitmap scoreIcon;
	private Bitmap soundOnIcon;
	private Bitmap soundOffIcon;
	private Bitmap rotatedArrowLeft;
	private Bitmap rotatedArrowRight;
	/**
	 * A copy of tileBack turned 90 degrees, built in onSizeChanged, for the opponents' hands that
	 * are drawn down the side edges.
	 */
	private Bitmap handTileBack;

	//tile states array
	List<Integer> tileStates = new ArrayList<Integer>();
	
	//layout variables
	private int viewWidth, viewHeight;
	private int tileWidth, tileHeight;
	private int handStartX;
	private int iconSize;
	private int iconGap;
	private int slotWidth;
	private int slotHeight;
	/**
	 * The number of hand tiles shown at once when the hand is too wide to fit. onSizeChanged sets
	 * it as (viewWidth - tileWidth) / tileWidth, so an 800 pixel view with 96 pixel tiles shows
	 * (800 - 96) / 96 = 7 tiles.
	 */
	int visibleTiles;
	private int topHandOffset, bottomHandOffset, sideHandOffset;
	/**
	 * boardX and boardY are the pixel origin of the board grid, recomputed by computeBoardBounds
	 * so that the laid tiles stay centred. tileUnit is the grid step in pixels: a horizontal tile
	 * spans 4 by 2 units and a vertical one 2 by 4.
	 */
	private int boardX, boardY, tileUnit;
	
	/**
	 * Makes onSizeChanged do its sizing and bitmap scaling only once, so later size changes do not
	 * rescale bitmaps that are already scaled.
	 */
	private boolean layoutReady;
	
	//score counters
	Integer[] totalScores;
	/**
	 * From 2 to 4 seats. The option value 5 is turned into 4 seats with teamMode on.
	 */
	int playerCount;
	
	//dominoes arrays
	List<Integer> playerHand = new ArrayList<Integer>();
	/**
	 * The three computer hands. Seat 1 is topHand, seat 2 partnerHand and seat 3 rightHand,
	 * matching the ids passed to removeFromHand.
	 */
	List<Integer> topHand = new ArrayList<Integer>();
	List<Integer> partnerHand = new ArrayList<Integer>();
	List<Integer> rightHand = new ArrayList<Integer>();
	/**
	 * Each entry is {tile id, x, y, angle}, with x and y in tileUnits relative to the board
	 * origin. onDraw paints the entries in insertion order.
	 */
	private List<Integer[]> placedTiles = new ArrayList<Integer[]>();
	/**
	 * A drawn tile is overwritten with -1 rather than removed, so every remaining tile keeps its
	 * cell in the ten-per-row boneyard grid used by both onDraw and handleBoneyardTouch.
	 */
	List<Integer> boneyard = new ArrayList<Integer>();
	
	//hand scroll position
	int scrollOffset = 0;

	//boneyard variables
	int boneyardCount = 0;
	/**
	 * The pixel top-left of the boneyard grid, set by layoutBoneyard.
	 */
	private int boneyardX = 0, boneyardY = 0;
	
	//turn variables
	boolean canPlay;
	/**
	 * The seat whose move is being handled, from 0 to playerCount - 1.
	 */
	int currentPlayer;
	/**
	 * The tile id chosen for the next placement, or -1 when nothing is chosen, such as after a
	 * round ends or when a computer seat has no match.
	 */
	int currentTile;
	/**
	 * Holds 1 while the board is empty. placeTile takes its first-tile branch for that value and
	 * raises it only after a move that neither ends nor blocks the round.
	 */
	int moveCount = 1;
	/**
	 * 0 means the next lead goes to the holder of the highest double. Values 1 to 4 hold the last
	 * round winner's seat plus one and are used only when startWithRound is set.
	 */
	private int nextStarter = 0;
	
	//hand scroll flags
	private boolean canScrollLeft = false;
	/**
	 * True when a tile matching an open end lies scrolled out of view on that side. onDraw then
	 * draws the other arrow bitmap as a hint.
	 */
	private boolean canScrollRight = false;
	
	//boneyard flags
	boolean boneyardOpen = false;
	/**
	 * When false, no boneyard is kept: the undealt tiles are counted straight into pipCounts, and
	 * a seat without a match can only pass.
	 */
	boolean drawFromBoneyard = true;
	
	//other flags
	boolean teamMode = false;
	private boolean startWithRound = false;
	/**
	 * Stays true until either end turns into a vertical run. While it holds, both ends share the
	 * first row, so a horizontal piece added to one end also grows the other end's sideSums.
	 */
	private boolean firstRow = true;
	/**
	 * Set when the chosen tile fits both open ends. The next touch then picks the end, or cancels
	 * the choice.
	 */
	private boolean pendingMatch = false;
	/**
	 * Once true, onDraw shows every hand tile undimmed.
	 */
	boolean roundOver = false;
	
	//sound flags
	boolean soundEnabled;
	
	//rules flags
	private boolean rightToLeft;
	/**
	 * True means the round winner collects the pips left in the other hands. False means each
	 * other seat is charged its own pips, and showRoundSummary then marks the lowest total as the
	 * leader.
	 */
	boolean scoreRoundWinner;
	
	//text color strings
	String topColor = "#ffffff";
	String partnerColor = "#ffffff";
	/**
	 * Label colours for the computer seats. White is neutral, the green value marks the seat now
	 * moving, and the yellow value marks a seat that had to draw or pass.
	 */
	String rightColor = "#ffffff";
	
	//hand dimness
	private Paint dimPaint = new Paint();
	
	//scoring variables
	private int side = 0;
	/**
	 * gameSpeed is the delay in milliseconds before a computer move; twice that delay separates
	 * the end of a round from the posting of nextRoundTask. maxScore is the total that ends the
	 * game.
	 */
	int gameSpeed, maxScore;
	/**
	 * Maps tile id to its two pip values. Ids 0, 2, 5, 9, 14, 20 and 27 are the doubles 0-0 to
	 * 6-6, which is why those ids are tested throughout. Because the larger half comes first and
	 * the ids rise in that order, a larger double id always means a higher double.
	 */
	private Integer [] [] dominoPips =
		{{0,0}, {1,0}, {1,1}, {2,0}, {2,1}, {2,2}, {3,0}, {3,1}, {3,2}, {3,3}, 
				{4,0}, {4,1}, {4,2}, {4,3}, {4,4}, {5,0}, {5,1}, {5,2}, {5,3},
		 {5,4}, {5,5}, {6,0}, {6,1}, {6,2}, {6,3}, {6,4}, {6,5}, {6,6}};
	//per end: open pip, x, y, direction, last tile
	private Integer [] [] openEnds = {{null,0,0,0,0},{null,0,0,0,0}};
	/**
	 * One four-entry points array per finished or blocked round, read by showRoundSummary to build
	 * a table row for each round.
	 */
	private List<Integer[]> roundScores = new ArrayList<Integer[]>();
	/**
	 * The length in tileUnits of each end's current horizontal run. placeTile compares it with
	 * maxLineLength to decide when the line must turn.
	 */
	private Integer [] sideSums = {0,0};
	/**
	 * Tracks each end's vertical run. It is 0 while the end runs horizontally, and the turn
	 * branches set it to 1, 2, 4 or 5. It grows by 2 for a double and by 4 for a tile, and at 4 or
	 * more the next non-double turns the line back to horizontal.
	 */
	private Integer [] sideRuns = {0,0};
	/**
	 * How many tiles with each pip value 0 to 6 are out of reach: either laid on the board or,
	 * when drawFromBoneyard is false, never dealt. A double counts once, so each value reaches at
	 * most 7, because it appears on six mixed tiles and on one double. When both open values reach
	 * 7, the round is blocked.
	 */
	private Integer [] pipCounts = {0,0,0,0,0,0,0};
	/**
	 * True when the last tile on that end was a double laid crosswise. The next turn uses it to
	 * offset the position, because the crosswise double is only 2 units long.
	 */
	private boolean [] sideDoubled = {false, false};
	/**
	 * The widest horizontal run in tileUnits before an end must turn, set in onSizeChanged.
	 */
	private int maxLineLength;
	
	//handlers for delay
	final Handler handler = new Handler();
	/**
	 * Each task is built with this view and posted on handler with a delay, so game steps run
	 * later on the UI thread instead of inside the current call.
	 */
	Runnable nextRoundTask = new ResultRunnable(this);
	Runnable aiTurnTask = new AutoPlayRunnable(this);
	Runnable aiDrawTask = new DealCardRunnable(this);
	
	//dimension variables
	private int tileCount;
	
	//toast variable
	private Toast toast;
	
	//player names
	private String playerName, topPlayerName, partnerName, rightPlayerName;
	
	//ads
	InterstitialAd interstitialAd;
		
	/*
	 * Constructor
	 */
	@SuppressLint("ShowToast") public DominoesView(Context context) {
		// Must be constructed with an Activity context: the context is cast to Activity to read
		// the intent extras and to check isFinishing before showing sounds, toasts and dialogs.
		super(context);
		
        //set context
		this.context = context;
		
		 //load tile bitmaps
		tableBackground = BitmapFactory.decodeResource(this.getResources(), R.drawable.tablebg);
		arrowLeft = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrowdominoes);
		arrowRight = BitmapFactory.decodeResource(this.getResources(), R.drawable.arrowdominoesshowdominoe);
		tileBack = BitmapFactory.decodeResource(this.getResources(), R.drawable.dback);
		boneyardTileBack = BitmapFactory.decodeResource(this.getResources(), R.drawable.dback);
		scoreIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.iconscore);
		soundOnIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.soundon);
		soundOffIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.soundoff);
        
		//set hand dimmer
		dimPaint.setAlpha(120);
		
		// Initialize the sound pool, releasing the last game's
		if (soundPool != null) {
			// The pool is static, so a pool left by an earlier view is released before a new one
			// replaces it.
			soundPool.release();
		}
		// Allows up to 5 sounds at once on the music stream.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		
		// Load the sounds
		clickSoundId = soundPool.load(context, R.raw.click, 1);
		dominoeSoundId = soundPool.load(context, R.raw.dominoe, 1);
		boneSoundId = soundPool.load(context, R.raw.bone, 1);
		
		// The launching intent must carry an extras bundle, because every option below is read
		// from it with a default.
		Bundle extras = ((Activity) getContext()).getIntent().getExtras();
		
		//set game configuration
		playerCount = extras.getInt("nplayers", 4);
		// The option value 5 means four players in two teams: seats 0 and 2 against seats 1 and 3.
		if (playerCount == 5) {
			playerCount = 4;
			teamMode = true;
		}
		
		//set sound
		if (extras.getInt("sound", 0) == 0){
			// The options use 0 for on, so 0 enables sound.
			soundEnabled = true;
		} else {
			soundEnabled = false;
		}
		
		//set boneyard mode
		if (extras.getInt("gametype", 0) == 0){
			drawFromBoneyard = true;
		} else {
			drawFromBoneyard = false;
		}
		
		//set max score
		maxScore = extras.getInt("maxscore", 100);
		
		//set game speed
		gameSpeed = extras.getInt("gamespeed", 2000);
		
		//set game direction
		if (extras.getInt("gamedirection", 0) == 0){
			rightToLeft = true;
		} else {
			rightToLeft = false;
		}
		
		//set dominoes per player
		dominoesPerPlayer =  extras.getInt("ndominoesplayer", 7);
		
		//set scoring mode
		if (extras.getInt("roundwinner", 0) == 0){
			scoreRoundWinner = true;
		} else {
			scoreRoundWinner = false;
		}
		
		//set start with round winner mode
		if (extras.getInt("startround", 0) == 0){
			startWithRound = false;
		} else {
			startWithRound = true;
		}
		
		//create toast
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		
		//set player names
		playerName = this.getResources().getString(R.string.player);
		if (teamMode) {
			topPlayerName = this.getResources().getString(R.string.rival1);
		} else {
			topPlayerName = this.getResources().getString(R.string.ai) + " 2";
		}
		if (teamMode) {
			partnerName = this.getResources().getString(R.string.partner);
		} else {
			partnerName = this.getResources().getString(R.string.ai) + " 3";
		}
		if (teamMode) {
			rightPlayerName = this.getResources().getString(R.string.rival2);
		} else {
			rightPlayerName = this.getResources().getString(R.string.ai) + " 4";
		}
		
		// Starts the first round at once, before the view has a size; onDraw then relies on
		// onSizeChanged having run.
		startGame();
	}

	/*
	 * Rotate tile bitmaps
	 */
	private Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// Returns a new bitmap on every call. onDraw calls it for each turned board tile on every
		// frame.
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return rotatedBitmap;
	}

	
	/*
	 * Scale bitmaps
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight){

		// Separate factors per axis, so the aspect ratio is not kept: a 200 by 100 bitmap scaled
		// to 100 by 100 gets factors 0.5 and 1.0.
		float scaleWidth = ((float) newWidth)/ bitmap.getWidth();
		float scaleHeight = ((float) newHeight)/ bitmap.getHeight();

	      // create a matrix for the manipulation
	      Matrix matrix = new Matrix();
	      // resize the bitmap
	      matrix.postScale(scaleWidth, scaleHeight);

	      // recreate the new Bitmap
	      Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

	      return scaledBitmap;
	}
	
	
	/*
	 * Load dominoes bitmaps
	 */
	private void loadTileBitmaps() {
		
		//dominoes resources array
		int id;
		// Looks up the drawables d0 to d27 by name, so the drawable number is the tile id used by
		// dominoPips. Each tile is decoded twice, once per target size, and tileWidth, tileHeight
		// and tileUnit must already be set.
		for (int i=0; i<28; i++) {
			id = this.getResources().getIdentifier("d"+i, "drawable", context.getPackageName());
			handBitmaps.add(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), id), tileWidth, tileHeight));
			boardBitmaps.add(scaleBitmap(BitmapFactory.decodeResource(context.getResources(), id), (tileUnit*4), (tileUnit*2)));
		}		
	}
	
	
	/*
	 * Detects a click on game control icons
	 */
	private void handleControlTap(float eventX, float eventY) {
			// Runs on every touch-down after the game handlers. The score icon is drawn at three
			// icon widths from the right edge, and its hit area spans from four to two icon widths
			// from the edge within two icon heights of the top, so with 32 pixel icons on an 800
			// pixel view it covers x from 672 to 736. It only counts while the score icon is
			// visible.
			if ((canPlay || boneyardOpen) && eventY <= (scoreIcon.getHeight() * 2) && 
					eventX >= (viewWidth-(scoreIcon.getWidth() * 4)) &&
					eventX <= (viewWidth-(scoreIcon.getWidth() * 2))) {
				//touched score icon
				if (soundEnabled) {
					playSound(2);
				}
				// Opens the summary with a resume button rather than the next-round choices.
				showRoundSummary(true);
			} else if (eventY <= (soundOnIcon.getHeight() * 2) && 
					eventX >= (viewWidth-(soundOnIcon.getWidth() * 2))) {
				//touched sound icon
				if (soundEnabled) {
					// Turning sound off plays nothing; turning it on plays a click first, because
					// the flag check sits only in the other callers.
					soundEnabled = false;
				} else {
					playSound(2);
					soundEnabled = true;
				}
				invalidate();
			}
		}
	
	/*
	 * Plays a sound
	 */
	void playSound(int soundId) {
		// Id 1 is the tile-placed sound, 2 the click and 3 the boneyard draw; other ids play
		// nothing. Nothing plays while the Activity is finishing.
		if (!((Activity) this.context).isFinishing()) {
			AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			float streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (soundId == 1) {
				soundPool.play(dominoeSoundId, streamVolume, streamVolume, 1, 0, 1f);
			} else if (soundId == 2) {
				soundPool.play(clickSoundId, streamVolume, streamVolume, 1, 0, 1f);
			} else if (soundId == 3) {
				soundPool.play(boneSoundId, streamVolume, streamVolume, 1, 0, 1f);
			}
		}

	}
	
	
	/*
	 * Filters dominoes from hand
	 */
	private void removeFromHand(int playerId, int tileId) {
		// The tile must be in the named hand. lastIndexOf returns an int, so remove takes the
		// index overload and removes by position, not by value.
		if (playerId == 1) {
			topHand.remove(topHand.lastIndexOf(tileId));
		} else if (playerId == 2) {
			partnerHand.remove(partnerHand.lastIndexOf(tileId));
		} else if (playerId == 3) {
			rightHand.remove(rightHand.lastIndexOf(tileId));
		} else if (playerId == 0) {
			playerHand.remove(playerHand.lastIndexOf(tileId));
		}
	}
	
	
	/*
	 * Shows a toast
	 */
	private void showToast(String message) {
		// Reuses the single Toast made in the constructor, so a new message replaces the text of
		// the one showing instead of queueing behind it.
		if (!((Activity) this.context).isFinishing()) {
			toast.setText(message);
			toast.show();
		}
	}
	
	/**
	 * Draws stroked text
	 * @param canvas
	 */
	private void drawStrokedText(String text, int textSize, String color, int textX, int textY, Canvas canvas) {
		// STROKE style draws only the outline of each glyph. textY is the baseline, so callers add
		// the text size to keep the text inside the view.
		Paint paint = new Paint();
		
		//paint strokes
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor(color));
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(textSize);
		
		//draw the stroked text
		canvas.drawText(text, textX, textY, paint);
	}

	/**
	 * Draws a rotated player label
	 * @param player
	 * @param color
	 * @param canvas
	 */
	private void drawRotatedLabel(String player, String color, int rotation, Canvas canvas) {
		// Centres the text on the view's middle column, then rotates the canvas about the view
		// centre. Subtracting (viewWidth - viewHeight) / 2 puts the label near a side edge after a
		// 90 degree turn: on an 800 by 480 view with iconSize 24 the baseline is at 24 + 24 - 160
		// = -112, which is 352 pixels from the centre, so the turned label sits about 48 pixels in
		// from one side edge.
		int [] textWidth = measureText(player, iconSize);
		int textX = viewWidth/2 - textWidth[0]/2;
		int textY = textWidth[1] + iconGap - (viewWidth-viewHeight)/2;
		canvas.save();
		canvas.rotate(rotation, viewWidth/2, viewHeight/2);
		//draw the stroked text
		drawStrokedText(player, iconSize, color, textX, textY, canvas);
		// Restoring undoes the rotation so that later drawing in onDraw is upright.
		canvas.restore();
	}
	
	/**
	 * Show round summary
	 * @param showTotals
	 */
	void showRoundSummary(final boolean showTotals) {
		//variables
		TextView scoreListViewText;
		TextView team1;
		TextView team2;
		TextView partner1;
		TextView partner2;
		TextView rival1;
		TextView rival2;
		TextView roundNumber;
		TextView totalText;
		int headerTextSize = 18;
		int scoreTextSize = 14;
		int namesTextSize = 14;
		int totalTextSize = 14;
		int buttonTextSize = 14;
		
		// Views narrower than 400 pixels use sizes 4 dp smaller, those from 400 to 599 keep the
		// base sizes, and wider ones add 4 dp.
		if (viewWidth < 400) {
			headerTextSize = headerTextSize - 4;
			scoreTextSize = scoreTextSize - 4;
			namesTextSize = namesTextSize - 4;
			totalTextSize = totalTextSize - 4;
			buttonTextSize = buttonTextSize - 4;
		} else if (viewWidth < 600) {
			// Medium widths keep these sizes.
		} else {
			headerTextSize = headerTextSize + 4;
			scoreTextSize = scoreTextSize + 4;
			namesTextSize = namesTextSize + 4;
			totalTextSize = totalTextSize + 4;
			buttonTextSize = buttonTextSize + 4;
		}
		
		// In team mode the table has one column per team rather than per seat.
		int pCount = playerCount;
		if (teamMode) {
			pCount = 2;
		}
		
		Dialog summary = new Dialog(this.context);
		// The dialog cannot be dismissed with back, so play continues only through one of its
		// buttons.
		summary.setCancelable(false);
		summary.requestWindowFeature(Window.FEATURE_NO_TITLE);
		summary.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
		// Weight 1 lets the scroll view take the space left above the button row.
		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1);
		LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		if (viewWidth < 400) {
			param4.setMargins(5,5,5, 0);
		} else if (viewWidth < 600) {
			param4.setMargins(5,5,5, 5);
		} else {
			param4.setMargins(10,10,10, 10);
		}
		
		LinearLayout ll = new LinearLayout(this.context);
		ll.setLayoutParams(param);
		ll.setBackgroundResource(R.drawable.menusbgrepeat);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		//scroll view
		final ScrollView sc = new ScrollView(this.context);
		sc.setLayoutParams(param3);
		sc.setVerticalScrollBarEnabled(true);
		
		//table score
		TableLayout tl = new TableLayout(this.context);
		tl.setLayoutParams(param2);
		
		//header row
		TableRow tr_head = new TableRow(this.context);
		tr_head.setGravity(Gravity.CENTER_HORIZONTAL);
		scoreListViewText = new TextView(this.context);
		scoreListViewText.setText(R.string.score);
		scoreListViewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, headerTextSize);
		scoreListViewText.setGravity(Gravity.CENTER);
		scoreListViewText.setTypeface(Typeface.SERIF, Typeface.BOLD);
		scoreListViewText.setTextColor(Color.WHITE);
		tr_head.addView(scoreListViewText);
		tl.addView(tr_head);
		
		//row names
		TableRow row1 = new TableRow(this.context);
		// Team names join seats 0 and 2, then seats 1 and 3, matching the (j, j + 2) sums used in
		// the score cells.
		if (teamMode) {
			team1 = new TextView(this.context);
			team2 = new TextView(this.context);
			team1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, namesTextSize);
			team2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, namesTextSize);
			team1.setText(playerName + "+" + partnerName);
			team2.setText(topPlayerName + "+" + rightPlayerName);
			team1.setGravity(Gravity.CENTER);
			team2.setGravity(Gravity.CENTER);
			team1.setTypeface(Typeface.SERIF, Typeface.BOLD);
			team2.setTypeface(Typeface.SERIF, Typeface.BOLD);
			team1.setTextColor(Color.WHITE);
			team2.setTextColor(Color.WHITE);
			team1.setPadding(8, 0, 8, 0);
			team2.setPadding(8, 0, 8, 0);
			// An empty first cell leaves room above the round-name column.
			row1.addView(new TextView(this.context));
			row1.addView(team1);
			row1.addView(team2);
		} else {
			partner1 = new TextView(this.context);
			rival1 = new TextView(this.context);
			partner2 = new TextView(this.context);
			rival2 = new TextView(this.context);
			partner1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, namesTextSize);
			rival1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, namesTextSize);
			partner2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, namesTextSize);
			rival2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, namesTextSize);
			partner1.setText(playerName);
			rival1.setText(topPlayerName);
			// Columns for seats 2 and 3 exist only when those seats play. The empty TextViews made
			// for them are simply not added.
			if (playerCount >= 3) {
				partner2.setText(partnerName);
			}
			if (playerCount == 4) {
				rival2.setText(rightPlayerName);
			}
			partner1.setGravity(Gravity.CENTER);
			rival1.setGravity(Gravity.CENTER);
			if (playerCount >= 3) {
				partner2.setGravity(Gravity.CENTER);
			}
			if (playerCount == 4) {
				rival2.setGravity(Gravity.CENTER);
			}
			partner1.setTypeface(Typeface.SERIF, Typeface.BOLD);
			rival1.setTypeface(Typeface.SERIF, Typeface.BOLD);
			if (playerCount >= 3) {
				partner2.setTypeface(Typeface.SERIF, Typeface.BOLD);
			}
			if (playerCount == 4) {
				rival2.setTypeface(Typeface.SERIF, Typeface.BOLD);
			}
			partner1.setTextColor(Color.WHITE);
			rival1.setTextColor(Color.WHITE);
			if (playerCount >= 3) {
				partner2.setTextColor(Color.WHITE);
			}
			if (playerCount == 4) {
				rival2.setTextColor(Color.WHITE);
			}
			partner1.setPadding(8, 0, 8, 0);
			rival1.setPadding(8, 0, 8, 0);
			if (playerCount >= 3) {
				partner2.setPadding(8, 0, 8, 0);
			}
			if (playerCount == 4) {
				rival2.setPadding(8, 0, 8, 0);
			}
			row1.addView(new TextView(this.context));
			row1.addView(partner1);
			row1.addView(rival1);
			if (playerCount >= 3) {
				row1.addView(partner2);
			}
			if (playerCount == 4) {
				row1.addView(rival2);
			}
		}
		tl.addView(row1);
		
		//roundScores
		for (int i=0; i<roundScores.size(); i++) {
			// One row per round, in the order rounds were recorded.
			TableRow tr = new TableRow(this.context);
			roundNumber = new TextView(this.context);
			roundNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scoreTextSize);
			roundNumber.setText(this.getResources().getString(R.string.round) + " " + (i+1));
			roundNumber.setPadding(8, 0, 8, 0);
			roundNumber.setGravity(Gravity.CENTER);
			roundNumber.setTextColor(Color.WHITE);
			// When the dialog opens at a round's end, with showTotals false, the newest round is
			// set in italics to stand out.
			if (i+1 == roundScores.size() && !showTotals) {
				roundNumber.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
			} else {
				roundNumber.setTypeface(Typeface.SERIF, Typeface.BOLD);
			}
			tr.addView(roundNumber);
			
			for (int j=0; j<pCount; j++) {
				scoreListViewText = new TextView(this.context);
				if (viewWidth >= 400) {
					scoreListViewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scoreTextSize);
				}
				scoreListViewText.setGravity(Gravity.CENTER);
				scoreListViewText.setTextColor(Color.WHITE);
				if (i+1 == roundScores.size() && !showTotals) {
					scoreListViewText.setTypeface(Typeface.SERIF, Typeface.ITALIC);
				}
				// Odd rows get a background colour to stripe the table.
				if (i%2 != 0) {
					scoreListViewText.setBackgroundColor(Color.parseColor("#456179"));
				}
				if (teamMode) {
					// Team cells add seat j and seat j + 2. A round of {0, 12, 5, 0} shows +5 for
					// seats 0 and 2 and +12 for seats 1 and 3.
					scoreListViewText.setText("+" + (roundScores.get(i)[j] + roundScores.get(i)[(j+2)]));
				} else {
					scoreListViewText.setText("+" + roundScores.get(i)[j]);
				}
				tr.addView(scoreListViewText);
			}
			tl.addView(tr);
		}
		
		//total
		TableRow tr_total = new TableRow(this.context);
		totalText = new TextView(this.context);
		totalText.setGravity(Gravity.CENTER);
		totalText.setTextColor(Color.WHITE);
		totalText.setPadding(8, 0, 8, 0);
		totalText.setTypeface(Typeface.SERIF, Typeface.BOLD);
		totalText.setText(R.string.total);
		totalText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, totalTextSize);
		tr_total.addView(totalText);
		
		
		// These locals shadow the field of the same name; the game target is reached below as
		// this.maxScore.
		int minScore = Collections.min(Arrays.asList(totalScores));
		int maxScore = Collections.max(Arrays.asList(totalScores));
		//team mode points
		if (teamMode) {
			// In team mode the bounds become the two team totals. When the teams are equal, both
			// bounds hold the same sum, so both teams are highlighted.
			if ((totalScores[0]+totalScores[2]) <= (totalScores[1]+totalScores[3])) {
				minScore = totalScores[0]+totalScores[2];
				maxScore = totalScores[1]+totalScores[3];
			} else if ((totalScores[1]+totalScores[3]) < (totalScores[0]+totalScores[2])) {
				minScore = totalScores[1]+totalScores[3];
				maxScore = totalScores[0]+totalScores[2];
			}
		}
		for (int i=0; i<pCount; i++) {
			//total text
			TextView total = new TextView(this.context);
			if (viewWidth >= 400) {
				total.setTextSize(TypedValue.COMPLEX_UNIT_DIP, totalTextSize);
			}
			total.setGravity(Gravity.CENTER);
			// The leader is highlighted: the lowest total when losers are charged their own pips,
			// the highest when the winner collects. In team mode i is 0 or 1, so i + 2 names the
			// partner seat.
			if ((!teamMode && !scoreRoundWinner && totalScores[i] == minScore) ||
					(teamMode && !scoreRoundWinner && ((totalScores[i] + totalScores[i+2]) == minScore))) {
				total.setTextColor(Color.GREEN);
			} else if ((!teamMode && scoreRoundWinner && totalScores[i] == maxScore) ||
					(teamMode && scoreRoundWinner && ((totalScores[i] + totalScores[i+2]) == maxScore))) {
				total.setTextColor(Color.GREEN);
			} else {
				total.setTextColor(Color.WHITE);
			}
			if (teamMode) {
				total.setText("" + (totalScores[i] + totalScores[(i+2)]));
			} else {
				total.setText("" + totalScores[i]);
			}
			tr_total.addView(total);
		}
		tl.addView(tr_total);	
		
		
		sc.addView(tl);
		
		//scroll down the scrollview
        sc.post(new ScrollToBottomRunnable(this, sc));
        
		ll.addView(sc);
		
		//add button
		LinearLayout ll2 = new LinearLayout(this.context);
		ll2.setLayoutParams(param);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		ll2.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Opened from the score icon, the dialog offers only a resume button.
		if (showTotals) {	
			Button btnOk = new Button(this.context);
			btnOk.setBackgroundResource(R.drawable.buttons);
			btnOk.setLayoutParams(param4);
			btnOk.setText(R.string.resume);
			if (viewWidth >= 400) {
				btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
			}
			ll2.addView(btnOk);
			btnOk.setOnClickListener(new CloseDialogClickListener(this, summary));
		} else {
			// Compares the highest total with the game target. With a target of 100 and totals of
			// 104 and 37, the game ends and the menu and new-game buttons are shown instead of
			// next round.
			if (maxScore >= this.maxScore) {
				//end game
				Button btnOk = new Button(this.context);
				btnOk.setBackgroundResource(R.drawable.buttons);
				btnOk.setLayoutParams(param4);
				btnOk.setText(R.string.menu);
				if (viewWidth >= 400) {
					btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (buttonTextSize));
				}
				Button btnOk2 = new Button(this.context);
				btnOk2.setBackgroundResource(R.drawable.buttons);
				btnOk2.setLayoutParams(param4);
				btnOk2.setText(R.string.new_game);
				if (viewWidth >= 400) {
					btnOk2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (buttonTextSize));
				}
				ll2.addView(btnOk);
				ll2.addView(btnOk2);
				btnOk.setOnClickListener(new ExitDialogClickListener(this, summary));
				btnOk2.setOnClickListener(new FinishRoundDialogClickListener(this, summary));
			} else {
				Button btnOk = new Button(this.context);
				btnOk.setBackgroundResource(R.drawable.buttons);
				btnOk.setLayoutParams(param4);
				btnOk.setText(R.string.next_round);
				if (viewWidth >= 400) {
					btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (buttonTextSize));
				}
				ll2.addView(btnOk);
				btnOk.setOnClickListener(new NextRoundDialogClickListener(this, summary));
			}
		}
		
		ll.addView(ll2);
		// The dialog shows only if the Activity is not finishing, which avoids opening a window
		// for a closing Activity.
		summary.setContentView(ll);		
		
					if (!((Activity) this.context).isFinishing()){
					summary.show();
			    	}
		
	}
	
	/**
	 * Returns text dimensions
	 * @param player
	 * @param iconSize
	 * @return
	 */
	private int [] measureText(String player, int iconSize) {
		// The width is measured with the paint's default typeface. The text size is returned as
		// the height, which callers use as the baseline offset.
		Paint paint = new Paint();
		
		//paint strokes
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(iconSize);
		
		//result return('Text width', 'Text Height')
		return new int[] {(int) paint.measureText(player), iconSize};
	}
	
	/**
	 * Layout boneyard dominoes
	 */
	private void layoutBoneyard(){
		//boneyard tiles are drawn rotated, so a column is tileHeight wide and a row is tileWidth high
		int boneyardWidth = tileHeight*10;
		// The boneyard is drawn ten tiles to a row, each tile turned so that a cell is tileHeight
		// wide and tileWidth tall. It counts every slot, including the -1 placeholders, so 14
		// slots with 96 by 48 tiles give a grid 480 wide and 192 tall, centred in the view.
		if (boneyard.size() < 10){
			boneyardWidth = tileHeight*boneyard.size();
		}
		int boneyardHeight = tileWidth;
		if (boneyard.size() > 10){
			boneyardHeight = tileWidth + tileWidth;
		}
		boneyardX = (viewWidth-boneyardWidth) / 2;
		boneyardY = (viewHeight-boneyardHeight) / 2;
	}

	/*
	 * Handle touch events on boneyard
	 */
	private void handleBoneyardTouch(float eventX, float eventY) {
		// While the hand is scrollable, taps in the bottom band one and a half tile heights tall
		// scroll the hand instead of picking a tile. This applies even while the boneyard is open.
		if (playerHand.size() > 7 && (playerHand.size()*tileWidth) > viewWidth && eventY >= viewHeight - (tileHeight + tileHeight/2)) {
			// A tap in the left margin scrolls back by one tile.
			if(eventX < handStartX) {
				if (scrollOffset > 0) {
					if (soundEnabled) {
						playSound(2);
					}
					scrollOffset--;
					canScrollLeft = false;
					canScrollRight = false;
					for (int j=0; j<playerHand.size(); j++) {
						// Recomputes both arrow hints after the shift: a hint is set if any tile
						// matching either open end lies before or after the visible slice.
						if (dominoPips[playerHand.get(j)][0] == openEnds[0][0] || dominoPips[playerHand.get(j)][1] == openEnds[0][0] ||
								dominoPips[playerHand.get(j)][0] == openEnds[1][0] || dominoPips[playerHand.get(j)][1] == openEnds[1][0]) {
							if (j < scrollOffset) {
								canScrollLeft = true;
							}
							if (j >= scrollOffset + visibleTiles) {
								canScrollRight = true;
							}
						}
					}
                }
			} else if (eventX > viewWidth - handStartX) {
				// A tap in the right margin scrolls forward only while tiles remain hidden past
				// the visible slice.
				if(scrollOffset + visibleTiles < playerHand.size()) {
					if (soundEnabled) {
						playSound(2);
					}
					scrollOffset++;
					canScrollLeft = false;
					canScrollRight = false;
					for (int j=0; j<playerHand.size(); j++) {
						if (dominoPips[playerHand.get(j)][0] == openEnds[0][0] || dominoPips[playerHand.get(j)][1] == openEnds[0][0] ||
								dominoPips[playerHand.get(j)][0] == openEnds[1][0] || dominoPips[playerHand.get(j)][1] == openEnds[1][0]) {
							if (j < scrollOffset) {
								canScrollLeft = true;
							}
							if (j >= scrollOffset + visibleTiles) {
								canScrollRight = true;
							}
						}
					}
				}
			}
			invalidate();
		} else {		
			// The same grid walk as onDraw: x advances with i, and after index 9 it resets to -1
			// and y advances. That puts index 10 at column 0 of row 1, so hits match drawn cells.
			// Cells do not overlap, so one tap draws at most one tile.
			for (int i=0, x=0, y=0; i<boneyard.size(); i++, x++) {
				if (boneyard.get(i) != -1) {
					if (eventX > (boneyardX + (tileHeight * x)) && eventX < (boneyardX  + (tileHeight * x) + tileHeight) &&
							eventY > (boneyardY + (tileWidth * y)) && eventY < (boneyardY + (tileWidth * y) + tileWidth)) {
						//Now we have the index of tile we clicked on.
						if (soundEnabled) {
							playSound(3);
						}
						// The drawn tile goes to the end of the hand with state 2, which is
						// dimmed, until updateTurnState rates it against the open ends.
						playerHand.add(boneyard.get(i));
						tileStates.add(2);
						boneyard.set(i, -1);
						boneyardCount--;
						// Scrolls so the new last tile is in view. For a short hand the value can
						// be zero or below, and it is read only on the scrolling paths.
						scrollOffset = playerHand.size() - visibleTiles;
					}
				}
				if (i == 9) {
					y++;
					x = -1;
				}
			}
			// Runs after every boneyard tap, even a miss. If the drawn tile can be played,
			// updateTurnState closes the boneyard and the player's turn resumes.
			updateTurnState();
		}
	}
	
	/*
	 * Plays the selected tile
	 */
	private void playTile(int tile) {
		// The argument is a position in playerHand, not a tile id.
		currentTile = playerHand.get(tile);
		
		if (moveCount > 1) {
			// The player must choose an end only when the board is not empty, more than one tile
			// is left, the tile is not a double, and its two halves equal the two open values
			// crosswise. With open ends 3 and 5, tile 18 {5,3} fits both, so it is raised with
			// state 1 and pendingMatch waits for a touch.
			if (playerHand.size() > 1 && currentTile != 27 && currentTile != 20 &&
					currentTile != 14 && currentTile != 9 && currentTile != 5 && currentTile != 2 &&
					currentTile != 0 && (((openEnds[1][0] == dominoPips[currentTile][0] && openEnds[0][0] == dominoPips[currentTile][1]))|| ((openEnds[1][0] == dominoPips[currentTile][1] && openEnds[0][0] == dominoPips[currentTile][0])))) {
				//fits both ends, let the player choose
				pendingMatch = true;
				tileStates.set(tile, 1);
				if (soundEnabled) {
					playSound(2);
				}
				invalidate();
			} else if (openEnds[1][0] == dominoPips[currentTile][0] || openEnds[1][0] == dominoPips[currentTile][1])  {
				//matches end 2
				canPlay = false;
				side=1;
				placeTile();
			} else {
				//matches end 1
				canPlay = false;
				side=0;
				placeTile();	
			}
		} else {
			//moveCount == 1
			canPlay = false;
			placeTile();
		}
	}
	
	
	/*
	 * Compute board bounds to draw dominoes in screen center
	 */
	private void computeBoardBounds() {
		// The bounds start at zero, so the board origin always lies inside them. Horizontal tiles
		// add 4 by 2 units and turned ones 2 by 4.
		int boardLeft = 0, boardRight = 0, boardTop = 0, boardBottom = 0;
		for (int i=0; i<placedTiles.size(); i++) {
			if (placedTiles.get(i)[3] != 90 && placedTiles.get(i)[3] != 270) {
				if (placedTiles.get(i)[1] < 0 && placedTiles.get(i)[1]*tileUnit <= boardLeft) {
					boardLeft = placedTiles.get(i)[1]*tileUnit;
				}
				if (placedTiles.get(i)[2] < 0 && placedTiles.get(i)[2]*tileUnit <= boardTop) {
					boardTop = placedTiles.get(i)[2]*tileUnit;
				}
				if (placedTiles.get(i)[1]*tileUnit + tileUnit*4 >= boardRight) {
					boardRight = placedTiles.get(i)[1]*tileUnit + tileUnit*4;
				}
				if (placedTiles.get(i)[2]*tileUnit + tileUnit*2 >= boardBottom) {
					boardBottom = placedTiles.get(i)[2]*tileUnit + tileUnit*2;
				}
			} else {
				if (placedTiles.get(i)[1] < 0 && placedTiles.get(i)[1]*tileUnit <= boardLeft) {
					boardLeft = placedTiles.get(i)[1]*tileUnit;
				}
				if (placedTiles.get(i)[2] < 0 && placedTiles.get(i)[2]*tileUnit <= boardTop) {
					boardTop = placedTiles.get(i)[2]*tileUnit;
				}
				if (placedTiles.get(i)[1]*tileUnit + tileUnit*2 >= boardRight) {
					boardRight = placedTiles.get(i)[1]*tileUnit + tileUnit*2;
				}
				if (placedTiles.get(i)[2]*tileUnit + tileUnit*4 >= boardBottom) {
					boardBottom = placedTiles.get(i)[2]*tileUnit + tileUnit*4;
				}
			}
		}
		// Centres the bounding box. With tiles spanning -8 to 12 units, boardX = viewWidth / 2 +
		// (8 - 12) * tileUnit / 2, so the left edge sits 10 units left of centre and the right
		// edge 10 units right.
		boardX = viewWidth/2 + (-boardLeft-boardRight)/2;
		boardY = viewHeight/2 + (-boardTop-boardBottom)/2;		
	}
	
	/*
	 * Handle touch events on player dominoes
	 */
	private void handleHandTouch(float eventX, float eventY) {
		// While a both-ends tile is pending, a touch inside a box of tileUnits around an open end
		// places the tile there. End 1 is tested first where the boxes overlap, and a touch
		// outside both boxes cancels the choice.
		if (pendingMatch) {
			//the player chooses the end by touching near it
			if ((openEnds[0][3] == 0 || openEnds[0][3] == 2 || openEnds[0][3] == 4 || openEnds[0][3] == 6) &&
					eventY >= boardY + ((openEnds[0][2]-1)*tileUnit) && eventY <= boardY + ((openEnds[0][2]+3)*tileUnit) &&
					eventX >= boardX + ((openEnds[0][1]-4)*tileUnit) && eventX <= boardX + ((openEnds[0][1]+4)*tileUnit)) {
				canPlay = false;
				side=0;
				pendingMatch = false;
				placeTile();
			} else if ((openEnds[1][3] == 0 || openEnds[1][3] == 2 || openEnds[1][3] == 4 || openEnds[1][3] == 6) &&
					eventY >= boardY + ((openEnds[1][2]-1)*tileUnit) && eventY <= boardY + ((openEnds[1][2]+3)*tileUnit) &&
					eventX >= boardX + ((openEnds[1][1]-4)*tileUnit) && eventX <= boardX + ((openEnds[1][1]+4)*tileUnit)) {
				canPlay = false;
				side=1;
				pendingMatch = false;
				placeTile();
			} else if ((openEnds[0][3] == 1 || openEnds[0][3] == 3 || openEnds[0][3] == 5) &&
					eventY >= boardY + ((openEnds[0][2]-1)*tileUnit) && eventY <= boardY + ((openEnds[0][2]+5)*tileUnit) &&
					eventX >= boardX + ((openEnds[0][1]-4)*tileUnit) && eventX <= boardX + ((openEnds[0][1]+4)*tileUnit)) {
				canPlay = false;
				side=0;
				pendingMatch = false;
				placeTile();
			} else if ((openEnds[1][3] == 1 || openEnds[1][3] == 3 || openEnds[1][3] == 5) &&
					eventY >= boardY + ((openEnds[1][2]-5)*tileUnit) && eventY <= boardY + ((openEnds[1][2]+1)*tileUnit) &&
					eventX >= boardX + ((openEnds[1][1]-4)*tileUnit) && eventX <= boardX + ((openEnds[1][1]+4)*tileUnit)) {
				canPlay = false;
				side=1;
				pendingMatch = false;
				placeTile();
			} else {
				// Cancelling lowers the raised tile back to playable, while tiles that cannot be
				// played stay dimmed.
				pendingMatch = false;
				for (int i=0; i<playerHand.size(); i++) {
					if (tileStates.get(i) != 2) {
						tileStates.set(i, 0);
					}
				}
				invalidate();
			}
		} else {
			// Tile taps count only in the bottom band two tile heights tall and between the
			// centred hand's margins.
			if (eventY >= viewHeight - tileHeight*2 && eventX >= handStartX && eventX <= viewWidth - handStartX) {
				if (playerHand.size() > 7 && (playerHand.size()*tileWidth) > viewWidth) {
					// When scrolled, only the visible slice from scrollOffset is hit-tested, and
					// slots are counted from the left of that slice.
					for (int i=scrollOffset; i<visibleTiles+scrollOffset; i++) {
						if (tileStates.get(i) != 2 && eventX > handStartX + ((i-scrollOffset) * tileWidth) &&
						eventX < handStartX + ((i-scrollOffset) * tileWidth) + tileWidth) {
							playTile(i);
						}
					}					
				} else {
					for (int i=0; i<playerHand.size(); i++){
						if (tileStates.get(i) != 2 && eventX > handStartX + (i * tileWidth) &&
								eventX < handStartX + (i * tileWidth) + tileWidth) {
							playTile(i);
							
						}
					}
				}
			} else if (playerHand.size() > 7 && (playerHand.size()*tileWidth) > viewWidth && eventY >= viewHeight - tileHeight*2 && eventX < handStartX) {
				if (scrollOffset > 0) {
					if (soundEnabled) {
						playSound(2);
					}
					scrollOffset--;
					canScrollLeft = false;
					canScrollRight = false;
					for (int i=0; i<playerHand.size(); i++) {
						if (dominoPips[playerHand.get(i)][0] == openEnds[0][0] || dominoPips[playerHand.get(i)][1] == openEnds[0][0] ||
								dominoPips[playerHand.get(i)][0] == openEnds[1][0] || dominoPips[playerHand.get(i)][1] == openEnds[1][0]) {
							if (i < scrollOffset) {
								canScrollLeft = true;
							}
							if (i >= scrollOffset + visibleTiles) {
								canScrollRight = true;
							}
						}
					}
					invalidate();
				}
			} else if (playerHand.size() > 7 && (playerHand.size()*tileWidth) > viewWidth
					&& eventY >= viewHeight - tileHeight*2 && eventX > handStartX &&
					scrollOffset + visibleTiles < playerHand.size()) {
				if (soundEnabled) {
					playSound(2);
				}
				scrollOffset++;
				canScrollLeft = false;
				canScrollRight = false;
				for (int i=0; i<playerHand.size(); i++) {
					if (dominoPips[playerHand.get(i)][0] == openEnds[0][0] || dominoPips[playerHand.get(i)][1] == openEnds[0][0] ||
							dominoPips[playerHand.get(i)][0] == openEnds[1][0] || dominoPips[playerHand.get(i)][1] == openEnds[1][0]) {
						if (i < scrollOffset) {
							canScrollLeft = true;
						}
						if (i >= scrollOffset + visibleTiles) {
							canScrollRight = true;
						}
					}
				}
				invalidate();
			}
		}
	}

	/**
	 * Deals the tiles to players
	 */
	private void dealTiles() {
		// make a list of dominoes
		List<Integer> dominoesList = new ArrayList<Integer>();
		// Tile ids 0 to 27 are shuffled, then dealt in consecutive runs of dominoesPerPlayer to
		// the four hands in seat order.
		for (int i = 0; i < 28; i++) {
			dominoesList.add(i);
		}
		
		//Shuffle list
		Collections.shuffle(dominoesList);
		
		//Reset hands
		playerHand.clear();
		topHand.clear();
		partnerHand.clear();
		rightHand.clear();
		
		//Assign the first dominoes to player hands 
		for (int i=0; i<dominoesPerPlayer; i++) {
			playerHand.add(dominoesList.get(i));
		}
		
		for (int i=dominoesPerPlayer; i<dominoesPerPlayer*2; i++) {
			topHand.add(dominoesList.get(i));
		}
		
		for (int i=dominoesPerPlayer*2; i<dominoesPerPlayer*3; i++) {
			partnerHand.add(dominoesList.get(i));
		}
		
		for (int i=dominoesPerPlayer*3; i<dominoesPerPlayer*4; i++) {
			rightHand.add(dominoesList.get(i));
		}
		
		//Assign remaining dominoes to the boneyard, or count their pips
		for(int i=(dominoesPerPlayer*4); i<28; i++) {
			// With a boneyard the leftover tiles can be drawn later. Otherwise they are counted as
			// out of play, which lets placeTile detect a block even though some tiles never reach
			// the board.
			if (drawFromBoneyard) {
				boneyard.add(dominoesList.get(i));
			} else {
				if (dominoesList.get(i) == 27 || dominoesList.get(i) == 20 ||
						dominoesList.get(i) == 14 || dominoesList.get(i) == 9 || 
						dominoesList.get(i) == 5 || dominoesList.get(i) == 2 ||
						dominoesList.get(i) == 0) {
					// A double adds 1 to its single value, and a mixed tile adds 1 to each of its
					// values.
					pipCounts[dominoPips[dominoesList.get(i)][0]] += 1;
				} else {
					pipCounts[dominoPips[dominoesList.get(i)][0]] += 1;
					pipCounts[dominoPips[dominoesList.get(i)][1]] += 1;
				}
			}
		}
		
		//Hands of absent players go to the boneyard, or their pips are counted
		if (playerCount < 4) {
			for (int i=0; i<dominoesPerPlayer; i++) {
				if (playerCount == 2) {
					if (drawFromBoneyard) {
						boneyard.add(partnerHand.get(i));
					} else {
						if (partnerHand.get(i) == 27 || partnerHand.get(i) == 20 ||
								partnerHand.get(i) == 14 || partnerHand.get(i) == 9 || 
								partnerHand.get(i) == 5 || partnerHand.get(i) == 2 ||
								partnerHand.get(i) == 0) {
							pipCounts[dominoPips[partnerHand.get(i)][0]] += 1;
						} else {
							pipCounts[dominoPips[partnerHand.get(i)][0]] += 1;
							pipCounts[dominoPips[partnerHand.get(i)][1]] += 1;
						}
					}
				}
				if (playerCount == 2 || playerCount == 3) {
					if (drawFromBoneyard) {
						boneyard.add(rightHand.get(i));
					} else {
						if (rightHand.get(i) == 27 || rightHand.get(i) == 20 ||
								rightHand.get(i) == 14 || rightHand.get(i) == 9 || 
								rightHand.get(i) == 5 || rightHand.get(i) == 2 ||
								rightHand.get(i) == 0) {
							pipCounts[dominoPips[rightHand.get(i)][0]] += 1;
						} else {
							pipCounts[dominoPips[rightHand.get(i)][0]] += 1;
							pipCounts[dominoPips[rightHand.get(i)][1]] += 1;
						}
					}
				}
			}
		}
	}	
	
	/**
	 * Resets board for the next round
	 */
	final void startRound() {
		
		// Clears all per-round state before dealing, because placeTile and updateTurnState read
		// these fields from the first move on.
		firstRow = true;
		roundOver = false;
		boneyardOpen = false;
		canScrollLeft = false;
		canScrollRight = false;
		sideSums[0] = 0;
		sideSums[1] = 0;
		sideRuns[0] = 0;
		sideRuns[1] = 0;
		moveCount = 1;
		openEnds[0][0] = null;
		openEnds[0][1] = 0;
		openEnds[0][2] = 0;
		openEnds[0][3] = 0;
		openEnds[1][0] = null;
		openEnds[1][1] = 0;
		openEnds[1][2] = 0;
		openEnds[1][3] = 0;
		placedTiles.clear();
		tileStates.clear();
		// tileStates holds one entry per hand tile: 0 for playable, 1 for raised while awaiting an
		// end choice, and 2 for dimmed. Every tile starts dimmed.
		for (int i=0; i<dominoesPerPlayer; i++) {
			tileStates.add(2);
		}
		for (int i=0; i<7; i++) {
			pipCounts[i] = 0;
		}
		// This is a player-won-round start under the start-with-winner rule. tileStates is made
		// all playable because the player may lead with any tile.
		if (nextStarter == 1 && startWithRound) {
			for (int i=0; i<dominoesPerPlayer; i++) {
				tileStates.set(i, 0);
			}
		}
		// dealTiles only appends, so the previous round's boneyard is emptied first.
		boneyard.clear();
		dealTiles();
		// boneyardCount counts the drawable slots; handleBoneyardTouch lowers it as the slots turn
		// to -1.
		boneyardCount = boneyard.size();
		int highestDouble;
		//find the highest double
		if (nextStarter == 0 || !startWithRound) {
			// A higher double id means a higher double, so the largest id found marks the lead.
			// Seats 2 and 3 are searched only when they play.
			highestDouble = -1;
			for (int i=0; i<dominoesPerPlayer; i++) {
				if (playerHand.get(i) == 27 || playerHand.get(i) == 20 || playerHand.get(i) == 14 ||
						playerHand.get(i) == 9 || playerHand.get(i) == 5 || playerHand.get(i) == 2 || playerHand.get(i) == 0) {
					if (playerHand.get(i) > highestDouble) {
						highestDouble = playerHand.get(i);
					}
				}
				if (topHand.get(i) == 27 || topHand.get(i) == 20 || topHand.get(i) == 14 || topHand.get(i) == 9 ||
						topHand.get(i) == 5 || topHand.get(i) == 2 || topHand.get(i) == 0) {
					if (topHand.get(i) > highestDouble) {
						highestDouble = topHand.get(i);
					}
				}
				if (playerCount == 3 || playerCount == 4) {
					if (partnerHand.get(i) == 27 || partnerHand.get(i) == 20 || partnerHand.get(i) == 14 || partnerHand.get(i) == 9 ||
							partnerHand.get(i) == 5 || partnerHand.get(i) == 2 || partnerHand.get(i) == 0) {
						if (partnerHand.get(i) > highestDouble) {
							highestDouble = partnerHand.get(i);
						}
					}
				}
				if (playerCount == 4) {
					if (rightHand.get(i) == 27 || rightHand.get(i) == 20 || rightHand.get(i) == 14 || rightHand.get(i) == 9 ||
							rightHand.get(i) == 5 || rightHand.get(i) == 2 || rightHand.get(i) == 0) {
						if (rightHand.get(i) > highestDouble) {
							highestDouble = rightHand.get(i);
						}
					}
				}
			}
			// When no double was dealt, highestDouble stays -1, none of these tests match, and the
			// else branch below runs.
			if (playerHand.contains(highestDouble)) {
				currentTile = highestDouble;
				currentPlayer = 0;
				// Only the lead double is made playable, so the player must open with it. With
				// moveCount at 1, updateTurnState leaves tileStates alone.
				tileStates.set(playerHand.indexOf(highestDouble), 0);
				updateTurnState();
			} else if (topHand.contains(highestDouble)){
				currentTile = highestDouble;
				currentPlayer = 1;
				// currentTile is set before the call, so startAiTurn skips its own opening choice
				// and leads with this double.
				startAiTurn();
			} else if (partnerHand.contains(highestDouble)){
				currentTile = highestDouble;
				currentPlayer = 2;
				startAiTurn();
			} else if (rightHand.contains(highestDouble)){
				currentTile = highestDouble;
				currentPlayer = 3;
				startAiTurn();
			} else {
				// Without doubles, the seat holding the largest tile id leads with it. The ids
				// rise with the larger half first, so this is the tile with the highest larger
				// half.
				highestDouble = Collections.max(playerHand);
				currentPlayer = 0;
				if (Collections.max(topHand) > highestDouble) {
					highestDouble = Collections.max(topHand);
					currentPlayer = 1;
				}
				if (playerCount == 3 || playerCount == 4) {
					if (Collections.max(partnerHand) > highestDouble) {
						highestDouble = Collections.max(partnerHand);
						currentPlayer = 2;
					}
				}
				if (playerCount == 4) {
					if (Collections.max(rightHand) > highestDouble) {
						highestDouble = Collections.max(rightHand);
						currentPlayer = 3;
					}
				}
				currentTile = highestDouble;
				if (currentPlayer == 0) {
					tileStates.set(playerHand.indexOf(highestDouble), 0);
					updateTurnState();
				} else {
					startAiTurn();
				}
			}
		} else if (nextStarter == 1){
			//player won last round
			currentPlayer = 0;
			updateTurnState();
		} else if (nextStarter == 2){
			//top player won last round
			currentPlayer = 1;
			// A round won by a computer seat left currentTile at -1, so startAiTurn picks an
			// opening tile itself.
			startAiTurn();
		} else if (nextStarter == 3){
			//partner player won last round
			currentPlayer = 2;
			startAiTurn();
		} else if (nextStarter == 4){
			//right player won last round
			currentPlayer = 3;
			startAiTurn();
		}
	}

	/**
	 * Initializes game 
	 */
	final void startGame() {
		
		//request ad
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("PUT YOUR AD UNIT KEY HERE");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	
		// A new game leads with the highest double again, and every seat's total restarts at 0
		// before the first round is dealt.
		nextStarter = 0;
		roundScores.clear();
		totalScores = new Integer[playerCount];
		for (int i=0; i<playerCount; i++) {
			totalScores[i] = 0;
		}
		startRound();
	}
	
	/**
	 * The hand size read from the options; dealTiles and the startRound loops use it.
	 */
	private int dominoesPerPlayer;
	/**
	 * Initializes layout
	 */
	private void layoutHands() {
		// How many opponent tile backs fit across the top between the icons. An 800 pixel view
		// with 32 pixel icons and 48 pixel slots gives (800 - 224) / 48 = 12.
		int maxHandSlots = (viewWidth-(scoreIcon.getWidth()*7))/slotWidth;
		//compute player hand offsets
		if (playerHand.size() > 7 && (playerHand.size()*tileWidth) > viewWidth) {
			handStartX = (viewWidth - (visibleTiles * tileWidth)) / 2;
		} else {
			handStartX = (viewWidth - (playerHand.size() * tileWidth)) / 2;
		}
		//compute bottom hand offset
		int partnShow = partnerHand.size();
		if(partnShow > maxHandSlots) {
			partnShow = maxHandSlots;
		}
		bottomHandOffset = (viewWidth - partnShow*slotWidth) / 2;
		
		//compute top hand offset
		int topShow;
		// With two seats the top hand runs across the top edge. Otherwise seat 1 is drawn down a
		// side edge, at most 7 backs, so its offset centres it vertically.
		if (playerCount == 2) {
			topShow = topHand.size();
			if(topShow > maxHandSlots) {
				topShow = maxHandSlots;
			}
			topHandOffset = (viewWidth - topShow*slotWidth) / 2;
		} else {
			topShow = topHand.size();
			if(topShow > 7) {
				topShow = 7;
			}			
			topHandOffset = (viewHeight - topShow*slotHeight) / 2;
		}
		//compute side hand offsets
		int rightShow = rightHand.size();
		if(rightShow > 7) {
			rightShow = 7;
		}
		sideHandOffset = (viewHeight - rightShow*slotHeight) / 2;
		
	}

	
	/*
	 * Places a tile on the board
	 */
	final void placeTile() {
		// Extends the line at the chosen end. openEnds[e] holds the open pip value, the x and y of
		// the attachment point in tileUnits, a direction code and the last tile id. Direction
		// codes 0, 2, 4 and 6 are horizontal runs and the others vertical, and each turn adds 1. x
		// grows to the right and y grows downward. End 2 runs right on codes 0 and 4, left on 2
		// and 6, and down on odd codes; end 1 mirrors it, running left, right and up.
		int angle = 0;
		int xPos =0; int yPos = 0;
		canScrollLeft = false;
		canScrollRight = false;
		//do this for the first tile placed
		if (moveCount == 1) {
			// The first tile opens both ends with its two halves and is the last tile at both
			// ends.
			openEnds[0][0] = dominoPips[currentTile][0];
			openEnds[1][0] = dominoPips[currentTile][1];
			openEnds[0][4] = currentTile;
			openEnds[1][4] = currentTile;
			if (currentTile == 27 || currentTile == 20 ||
					currentTile == 14 || currentTile == 9 || 
					currentTile == 5 || currentTile == 2 ||
					currentTile == 0) {
				pipCounts[dominoPips[currentTile][0]] += 1;
				sideDoubled[0] = true;
				sideDoubled[1] = true;
				// A first double lies crosswise at angle 90, 2 units wide and 4 tall. The end
				// points sit at y = 1 so that horizontal tiles join at its middle, and the
				// starting run length is 2 instead of 4.
				angle = 90;
				openEnds[0][1] = 0;
				openEnds[0][2] = 1;
				openEnds[1][1] = 2;
				openEnds[1][2] = 1;
				sideSums[0] = 2;
				sideSums[1] = 2;
				yPos = 0;
				xPos = 0;
			} else {
				pipCounts[dominoPips[currentTile][0]] += 1;
				pipCounts[dominoPips[currentTile][1]] += 1;
				openEnds[0][1] = 0;
				openEnds[0][2] = 0;
				openEnds[1][1] = 4;
				openEnds[1][2] = 0;
				sideSums[0] = 4;
				sideSums[1] = 4;
				yPos = 0;
				xPos = 0;
				angle = 0;
			}
		}
		else if (side == 1) {
			//we're placing on end 2
			openEnds[1][4] = currentTile;
			if (openEnds[1][3] == 0 || openEnds[1][3] == 4) {
				//end 2 runs to the right
				sideRuns[1] = 0;
				if (currentTile == 27 || currentTile == 20 ||
						currentTile == 14 || currentTile == 9 || 
						currentTile == 5 || currentTile == 2 ||
						currentTile == 0) {
					pipCounts[dominoPips[currentTile][0]] += 1;
					sideDoubled[1] = true;
					angle = 90;
					xPos = openEnds[1][1];
					yPos = openEnds[1][2]-1;
					sideSums[1] += 2;
					if (firstRow) {
						sideSums[0] += 2;
					}
					// A double that leaves no room for one more full tile turns the line: the code
					// steps to vertical, the attachment point moves 3 units down under the double,
					// and sideRuns records the turn.
					if (sideSums[1] + 6 >= maxLineLength) {
						openEnds[1][3] = openEnds[1][3]+1;
						openEnds[1][2] = openEnds[1][2]+3;
						sideRuns[1] = 1;
					} else {
						openEnds[1][1] = openEnds[1][1]+2;
					}
				} else {
					pipCounts[dominoPips[currentTile][0]] += 1;
					pipCounts[dominoPips[currentTile][1]] += 1;
					// Wraps when one more 4-unit tile plus room to turn would pass the limit. With
					// maxLineLength 45 and a run of 40, 40 + 6 = 46 > 45, so the tile is laid
					// vertically.
					if (sideSums[1] + 6 > maxLineLength) {
						//wrap the line downwards
						openEnds[1][3] = openEnds[1][3]+1;
						if (openEnds[1][0] == dominoPips[currentTile][1]) {
							angle = 270;
						} else {
							angle = 90;
						}
						// After a crosswise double, the turning tile is shifted to clear the
						// double's overhang.
						if (sideDoubled[1]) {
							xPos = openEnds[1][1]-2;
							yPos = openEnds[1][2]+3;
							openEnds[1][1] = openEnds[1][1]-2;
							openEnds[1][2] = openEnds[1][2]+7;
							sideRuns[1] = 5;
						} else if (sideSums[1] + 2 <= maxLineLength) {
							if (firstRow) {
								sideSums[0] += 2;
							}
							xPos = openEnds[1][1];
							yPos = openEnds[1][2];
							openEnds[1][2] = openEnds[1][2]+4;
							sideRuns[1] = 2;
						} else {
							xPos = openEnds[1][1]-2;
							yPos = openEnds[1][2]+2;
							openEnds[1][1] = openEnds[1][1]-2;
							openEnds[1][2] = openEnds[1][2]+6;
							sideRuns[1] = 4;
						}
					} else {
						// A normal horizontal piece adds 4 units. While the first row is shared,
						// the other end's run grows by the same 4.
						sideSums[1] += 4;
						if (firstRow) {
							sideSums[0] += 4;
						}
						xPos = openEnds[1][1];
						yPos = openEnds[1][2];
						openEnds[1][1] = openEnds[1][1]+4;
						// The angle flips the tile so that its matching half faces the open end.
						if (openEnds[1][0] == dominoPips[currentTile][1]) {
							angle = 180;
						} else {
							angle = 0;
						}
					}
					sideDoubled[1] = false;
				}
			} else if (openEnds[1][3] == 2 || openEnds[1][3] == 6) {
				//end 2 runs to the left
				sideRuns[1] = 0;
				if (currentTile == 27 || currentTile == 20 ||
						currentTile == 14 || currentTile == 9 || 
						currentTile == 5 || currentTile == 2 ||
						currentTile == 0) {
					pipCounts[dominoPips[currentTile][0]] += 1;
					sideDoubled[1] = true;
					angle = 90;
					xPos = openEnds[1][1]-2;
					yPos = openEnds[1][2]-1;
					sideSums[1] += 2;
					if (firstRow) {
						sideSums[0] += 2;
					}
					if (sideSums[1] + 6 >= maxLineLength) {
						openEnds[1][3] = openEnds[1][3]+1;
						openEnds[1][1] = openEnds[1][1]-2;
						openEnds[1][2] = openEnds[1][2]+3;
						sideRuns[1] = 1;
					} else {
						openEnds[1][1] = openEnds[1][1]-2;
					}
				} else {
					pipCounts[dominoPips[currentTile][0]] += 1;
					pipCounts[dominoPips[currentTile][1]] += 1;
					if (sideSums[1] + 6 > maxLineLength) {
						//wrap the line downwards
						openEnds[1][3] = openEnds[1][3]+1;
						if (openEnds[1][0] == dominoPips[currentTile][1]) {
							angle = 270;
						} else {
							angle = 90;
						}
						if (sideDoubled[1]) {
							xPos = openEnds[1][1];
							yPos = openEnds[1][2]+3;
							openEnds[1][2] = openEnds[1][2]+7;
							sideRuns[1] = 5;
						} else if (sideSums[1] + 2 <= maxLineLength) {
							if (firstRow) {
								sideSums[0] += 2;
							}
							xPos = openEnds[1][1]-2;
							yPos = openEnds[1][2];
							openEnds[1][1] = openEnds[1][1]-2;
							openEnds[1][2] = openEnds[1][2]+4;
							sideRuns[1] = 2;
						} else {
							xPos = openEnds[1][1];
							yPos = openEnds[1][2]+2;
							openEnds[1][2] = openEnds[1][2]+6;
							sideRuns[1] = 4;
						}
					} else {
						sideSums[1] += 4;
						if (firstRow) {
							sideSums[0] += 4;
						}
						xPos = openEnds[1][1]-4;
						yPos = openEnds[1][2];
						openEnds[1][1] = openEnds[1][1]-4;
						if (openEnds[1][0] == dominoPips[currentTile][0]) {
							angle = 180;
						} else {
							angle = 0;
						}
					}
					sideDoubled[1] = false;
				}
			} else {
				//end 2 runs downwards
				sideSums[1] = 0;
				firstRow = false;
				if (currentTile == 27 || currentTile == 20 ||
						currentTile == 14 || currentTile == 9 || 
						currentTile == 5 || currentTile == 2 ||
						currentTile == 0) {
					pipCounts[dominoPips[currentTile][0]] += 1;
					sideDoubled[1] = true;
					xPos = openEnds[1][1]-1;
					yPos = openEnds[1][2];
					// After at least 4 vertical units, a double turns the line back to horizontal
					// and the next tile attaches beside it.
					if (sideRuns[1] >= 4) {
						openEnds[1][3] = openEnds[1][3]+1;
						sideSums[1] = 4;
						if (openEnds[1][3] != 2 && openEnds[1][3] != 6) {
							openEnds[1][1] = openEnds[1][1]+3;
							angle = 0;
						} else {
							openEnds[1][1] = openEnds[1][1]-1;
							angle = 0;
						}
					} else {
						sideRuns[1] += 2;
						openEnds[1][2] = openEnds[1][2]+2;
						angle = 0;
					}
				} else {
					pipCounts[dominoPips[currentTile][0]] += 1;
					pipCounts[dominoPips[currentTile][1]] += 1;
					// A plain tile turns back to horizontal after 4 or more vertical units, unless
					// a crosswise double is the last tile; the new direction decides which way the
					// attachment point moves.
					if (sideRuns[1] >= 4 && !sideDoubled[1]) {
						//turn back to a horizontal line
						openEnds[1][3] = openEnds[1][3]+1;
						if (openEnds[1][3] != 0 && openEnds[1][3] != 4) {
							if (openEnds[1][0] == dominoPips[currentTile][0]) {
								angle = 180;
							} else {
								angle = 0;
							}
						} else if (openEnds[1][0] == dominoPips[currentTile][1]) {
							angle = 180;
						} else {
							angle = 0;
						}
						// After a vertical run of 6 or more, the turning tile is placed 2 units
						// higher to fit against the bottom of the run.
						if (sideRuns[1] >= 6) {
							sideSums[1] = 6;
							yPos = openEnds[1][2]-2;
							if (openEnds[1][3] != 0 && openEnds[1][3] != 4) {
								xPos = openEnds[1][1]-4;
								openEnds[1][1] = openEnds[1][1]-4;
								openEnds[1][2] = openEnds[1][2]-2;
							} else {
								xPos = openEnds[1][1]+2;
								openEnds[1][1] = openEnds[1][1]+6;
								openEnds[1][2] = openEnds[1][2]-2;
							}
						} else {
							yPos = openEnds[1][2];
							if (openEnds[1][3] != 0 && openEnds[1][3] != 4) {
								xPos = openEnds[1][1]-2;
								openEnds[1][1] = openEnds[1][1]-2;
								sideSums[1] = 4;
							} else {
								xPos = openEnds[1][1];
								openEnds[1][1] = openEnds[1][1]+4;
								sideSums[1] = 4;
							}
						}
					} else {
						// Otherwise the vertical run continues, adding 4 units downward.
						sideRuns[1] += 4;
						xPos = openEnds[1][1];
						yPos = openEnds[1][2];
						openEnds[1][2] = openEnds[1][2]+4;
						if (openEnds[1][0] == dominoPips[currentTile][1]) {
							angle = 270;
						} else {
							angle = 90;
						}
					}
					sideDoubled[1] = false;
				}
			}
			// The new open value is the tile's unmatched half. With open value 4 and tile {6,4},
			// the open value becomes 6.
			if (dominoPips[currentTile][0] == openEnds[1][0]) {
				openEnds[1][0] = dominoPips[currentTile][1];
			} else {
				openEnds[1][0] = dominoPips[currentTile][0];
			}
		} else {
			//we're placing on end 1
			openEnds[0][4] = currentTile;
			if (openEnds[0][3] == 0 || openEnds[0][3] == 4) {
				//end 1 runs to the left
				sideRuns[0] = 0;
				if (currentTile == 27 || currentTile == 20 ||
						currentTile == 14 || currentTile == 9 || 
						currentTile == 5 || currentTile == 2 ||
						currentTile == 0) {
					pipCounts[dominoPips[currentTile][0]] += 1;
					sideDoubled[0] = true;
					angle = 90;
					xPos = openEnds[0][1]-2;
					yPos = openEnds[0][2]-1;
					sideSums[0] += 2;
					if (firstRow) {
						sideSums[1] += 2;
					}
					// End 1's double turns only when the limit is strictly passed, while end 2
					// turns at the limit with >=.
					if (sideSums[0] + 6 > maxLineLength) {
						openEnds[0][3] = openEnds[0][3]+1;
						openEnds[0][1] = openEnds[0][1]-2;
						openEnds[0][2] = openEnds[0][2]-1;
						sideRuns[0] = 1;
					} else {
						openEnds[0][1] = openEnds[0][1]-2;
					}
				} else {
					pipCounts[dominoPips[currentTile][0]] += 1;
					pipCounts[dominoPips[currentTile][1]] += 1;
					if (sideSums[0] + 6 > maxLineLength) {
						//wrap the line upwards
						openEnds[0][3] = openEnds[0][3]+1;
						if (openEnds[0][0] == dominoPips[currentTile][1]) {
							angle = 90;
						} else {
							angle = 270;
						}
						// Going up, the turning tile is 4 units tall, so the attachment point
						// moves up by the tile plus the crosswise double's overhang.
						if (sideDoubled[0]) {
							xPos = openEnds[0][1];
							yPos = openEnds[0][2]-5;
							openEnds[0][2] = openEnds[0][2]-5;
							sideRuns[0] = 5;
						} else if (sideSums[0] + 2 <= maxLineLength) {
							if (firstRow) {
								sideSums[1] += 2;
							}
							xPos = openEnds[0][1]-2;
							yPos = openEnds[0][2]-2;
							openEnds[0][1] = openEnds[0][1]-2;
							openEnds[0][2] = openEnds[0][2]-2;
							sideRuns[0] = 2;
						} else {
							xPos = openEnds[0][1];
							yPos = openEnds[0][2]-4;
							openEnds[0][2] = openEnds[0][2]-4;
							sideRuns[0] = 4;
						}
					} else {
						sideSums[0] += 4;
						if (firstRow) {
							sideSums[1] += 4;
						}
						xPos = openEnds[0][1]-4;
						yPos = openEnds[0][2];
						openEnds[0][1] = openEnds[0][1]-4;
						if (openEnds[0][0] == dominoPips[currentTile][0]) {
							angle = 180;
						} else {
							angle = 0;
						}
					}
					sideDoubled[0] = false;
				}
			} else if (openEnds[0][3] == 2 || openEnds[0][3] == 6) {
				//end 1 runs to the right
				sideRuns[0] = 0;
				if (currentTile == 27 || currentTile == 20 ||
						currentTile == 14 || currentTile == 9 || 
						currentTile == 5 || currentTile == 2 ||
						currentTile == 0) {
					pipCounts[dominoPips[currentTile][0]] += 1;
					sideDoubled[0] = true;
					angle = 90;
					xPos = openEnds[0][1];
					yPos = openEnds[0][2]-1;
					sideSums[0] += 2;
					if (firstRow) {
						sideSums[1] += 2;
					}
					if (sideSums[0] + 6 >= maxLineLength) {
						openEnds[0][3] = openEnds[0][3]+1;
						openEnds[0][2] = openEnds[0][2]-1;
						sideRuns[0] = 1;
					} else {
						openEnds[0][1] = openEnds[0][1]+2;
					}
				} else {
					pipCounts[dominoPips[currentTile][0]] += 1;
					pipCounts[dominoPips[currentTile][1]] += 1;
					if (sideSums[0] + 6 > maxLineLength) {
						//wrap the line upwards
						openEnds[0][3] = openEnds[0][3]+1;
						if (openEnds[0][0] == dominoPips[currentTile][1]) {
							angle = 90;
						} else {
							angle = 270;
						}
						if (sideDoubled[0]) {
							xPos = openEnds[0][1]-2;
							yPos = openEnds[0][2]-5;
							openEnds[0][1] = openEnds[0][1]-2;
							openEnds[0][2] = openEnds[0][2]-5;
							sideRuns[0] = 5;
						} else if (sideSums[0] + 2 <= maxLineLength) {
							if (firstRow) {
								sideSums[1] += 2;
							}
							xPos = openEnds[0][1];
							yPos = openEnds[0][2]-2;
							openEnds[0][2] = openEnds[0][2]-2;
							sideRuns[0] = 2;
						} else {
							xPos = openEnds[0][1]-2;
							yPos = openEnds[0][2]-4;
							openEnds[0][1] = openEnds[0][1]-2;
							openEnds[0][2] = openEnds[0][2]-4;
							sideRuns[0] = 4;
						}
					} else {
						sideSums[0] += 4;
						if (firstRow) {
							sideSums[1] += 4;
						}
						xPos = openEnds[0][1];
						yPos = openEnds[0][2];
						openEnds[0][1] = openEnds[0][1]+4;
						if (openEnds[0][0] == dominoPips[currentTile][1]) {
							angle = 180;
						} else {
							angle = 0;
						}
					}
					sideDoubled[0] = false;
				}
			} else {
				//end 1 runs upwards
				sideSums[0] = 0;
				firstRow = false;
				if (currentTile == 27 || currentTile == 20 ||
						currentTile == 14 || currentTile == 9 || 
						currentTile == 5 || currentTile == 2 ||
						currentTile == 0) {
					pipCounts[dominoPips[currentTile][0]] += 1;
					sideDoubled[0] = true;
					xPos = openEnds[0][1]-1;
					yPos = openEnds[0][2]-2;
					openEnds[0][2] = openEnds[0][2]-2;
					if (sideRuns[0] >= 4) {
						openEnds[0][3] = openEnds[0][3]+1;
						sideSums[0] = 4;
						if (openEnds[0][3] != 0 && openEnds[0][3] != 4) {
							openEnds[0][1] = openEnds[0][1]+3;
							angle = 0;
						} else {
							openEnds[0][1] = openEnds[0][1]-1;
							angle = 0;
						}
					} else {
						sideRuns[0] += 2;
						angle = 0;
					}
				} else {
					pipCounts[dominoPips[currentTile][0]] += 1;
					pipCounts[dominoPips[currentTile][1]] += 1;
					if (sideRuns[0] >= 4 && !sideDoubled[0]) {
						//turn back to a horizontal line
						openEnds[0][3] = openEnds[0][3]+1;
						if (openEnds[0][3] != 2 && openEnds[0][3] != 6) {
							if (openEnds[0][0] == dominoPips[currentTile][0]) {
								angle = 180;
							} else {
								angle = 0;
							}
						} else if (openEnds[0][0] == dominoPips[currentTile][1]) {
							angle = 180;
						} else {
							angle = 0;
						}
						if (sideRuns[0] >= 6) {
							sideSums[0] = 6;
							yPos = openEnds[0][2];
							if (openEnds[0][3] != 2 && openEnds[0][3] != 6) {
								xPos = openEnds[0][1]-4;
								openEnds[0][1] = openEnds[0][1]-4;
							} else {
								xPos = openEnds[0][1]+2;
								openEnds[0][1] = openEnds[0][1]+6;
							}
						} else {
							yPos = openEnds[0][2]-2;
							openEnds[0][2] = openEnds[0][2]-2;
							if (openEnds[0][3] != 2 && openEnds[0][3] != 6) {
								xPos = openEnds[0][1]-2;
								openEnds[0][1] = openEnds[0][1]-2;
								sideSums[0] = 4;
							} else {
								xPos = openEnds[0][1];
								openEnds[0][1] = openEnds[0][1]+4;
								sideSums[0] = 4;
							}
						}
					} else {
						sideRuns[0] += 4;
						xPos = openEnds[0][1];
						yPos = openEnds[0][2]-4;
						openEnds[0][2] = openEnds[0][2]-4;
						if (openEnds[0][0] == dominoPips[currentTile][1]) {
							angle = 90;
						} else {
							angle = 270;
						}
					}
					sideDoubled[0] = false;
				}
			}
			// Same rule for end 1: the half that did not match becomes its open value.
			if (dominoPips[currentTile][0] == openEnds[0][0]) {
				openEnds[0][0] = dominoPips[currentTile][1];
			} else {
				openEnds[0][0] = dominoPips[currentTile][0];
			}
		}
		
		//filter tile from hand
		if (currentPlayer == 0) {
			// Drops one entry so that tileStates stays as long as playerHand. Every state is
			// reassigned by updateTurnState before the player's next turn.
			tileStates.remove(0);
			if (scrollOffset > 0) {
				scrollOffset--;
			}
		}
		// Must come after the placement above, which still reads the hand sizes through the scroll
		// flags; the empty-hand test below depends on this removal.
		removeFromHand(currentPlayer, currentTile);

		//add placed tile to the board
		placedTiles.add(new Integer[]{currentTile, xPos, yPos, angle});

		// Re-centres the board to include the new tile before the redraw.
		computeBoardBounds();

		//redraw canvas
		invalidate();
		
		//set play sound
		if (soundEnabled) {
			playSound(1);
		}
		
		//check if anyone played all of their dominoes
		Integer[] roundPoints = new Integer[]{0,0,0,0};
		// A hand emptied by this move ends the round. The seat that just moved is the winner.
		if (playerHand.size() == 0 || topHand.size() == 0 || partnerHand.size() == 0 ||
				rightHand.size() == 0) {
			//round over we have a winner;
			roundOver = true;
			currentTile = -1;
			//see who's the winner
			if (currentPlayer == 0) {
				// The winner's seat plus one is stored so that startRound can let the winner lead
				// when startWithRound is set.
				nextStarter = 1;
				showToast(this.getResources().getString(R.string.player_win_round));
				//tally the pips left in the other hands
				if (scoreRoundWinner) {
					//top opponent pips
					for (int i=0; i<topHand.size(); i++) {
						roundPoints[0] += dominoPips[topHand.get(i)][0] + dominoPips[topHand.get(i)][1];
					}
					//partner pips
					if (playerCount >= 3) {
						for (int i=0; i<partnerHand.size(); i++) {
							if (teamMode) {
								roundPoints[1] += dominoPips[partnerHand.get(i)][0] + dominoPips[partnerHand.get(i)][1];
							} else {
								roundPoints[0] += dominoPips[partnerHand.get(i)][0] + dominoPips[partnerHand.get(i)][1];
							}
						}
					}
					//right opponent pips
					if (playerCount == 4) {
						for (int i=0; i<rightHand.size(); i++) {
							roundPoints[0] += dominoPips[rightHand.get(i)][0] + dominoPips[rightHand.get(i)][1];
						}
					}
					if (roundPoints[0] < 0) roundPoints[0] = 0;
				} else {
					//top opponent pips
					for (int i=0; i<topHand.size(); i++) {
						roundPoints[1] += dominoPips[topHand.get(i)][0] + dominoPips[topHand.get(i)][1];
					}
					//partner pips
					if (playerCount >= 3) {
						for (int i=0; i<partnerHand.size(); i++) {
							roundPoints[2] += dominoPips[partnerHand.get(i)][0] + dominoPips[partnerHand.get(i)][1];
						}
					}
					//right opponent pips
					if (playerCount == 4) {
						for (int i=0; i<rightHand.size(); i++) {
							roundPoints[3] += dominoPips[rightHand.get(i)][0] + dominoPips[rightHand.get(i)][1];
						}
					}
				}
			}
			if (currentPlayer == 1) {
				nextStarter = 2;
				showToast(topPlayerName + " " + this.getResources().getString(R.string.ai_win_round));
				//tally the pips left in the other hands
				if (scoreRoundWinner) {
					//player pips
					for (int i=0; i<playerHand.size(); i++) {
						roundPoints[1] += dominoPips[playerHand.get(i)][0] + dominoPips[playerHand.get(i)][1];
					}
					//partner pips
					if (playerCount >= 3) {
						for (int i=0; i<partnerHand.size(); i++) {
							roundPoints[1] += dominoPips[partnerHand.get(i)][0] + dominoPips[partnerHand.get(i)][1];
						}
					}
					//right opponent pips
					if (playerCount == 4) {
						for (int i=0; i<rightHand.size(); i++) {
							if (teamMode) {
								roundPoints[0] += dominoPips[rightHand.get(i)][0] + dominoPips[rightHand.get(i)][1];
							} else {
								roundPoints[1] += dominoPips[rightHand.get(i)][0] + dominoPips[rightHand.get(i)][1];
							}
						}
					}
					if (roundPoints[1] < 0) {
						roundPoints[1] = 0;
					}
				} else {
					//player pips
					for (int i=0; i<playerHand.size(); i++) {
						roundPoints[0] += dominoPips[playerHand.get(i)][0] + dominoPips[playerHand.get(i)][1];
					}
					//partner pips
					if (playerCount >= 3) {
						for (int i=0; i<partnerHand.size(); i++) {
							roundPoints[2] += dominoPips[partnerHand.get(i)][0] + dominoPips[partnerHand.get(i)][1];
						}
					}
					//right opponent pips
					if (playerCount == 4) {
						for (int i=0; i<rightHand.size(); i++) {
							roundPoints[3] += dominoPips[rightHand.get(i)][0] + dominoPips[rightHand.get(i)][1];
						}
					}
				}
			}
			if (currentPlayer == 2) {
				nextStarter = 3;
				showToast(partnerName + " " + this.getResources().getString(R.string.ai_win_round));
				//tally the pips left in the other hands
				if (scoreRoundWinner) {
					//player pips
					for (int i=0; i<playerHand.size(); i++) {
						if (teamMode) {
							roundPoints[1] += dominoPips[playerHand.get(i)][0] + dominoPips[playerHand.get(i)][1];
						} else {
							roundPoints[2] += dominoPips[playerHand.get(i)][0] + dominoPips[playerHand.get(i)][1];
						}
					}
					//top opponent pips
					for (int i=0; i<topHand.size(); i++) {
						roundPoints[2] += dominoPips[topHand.get(i)][0] + dominoPips[topHand.get(i)][1];
					}
					//right opponent pips
					if (playerCount == 4) {
						for (int i=0; i<rightHand.size(); i++) {
							roundPoints[2] += dominoPips[rightHand.get(i)][0] + dominoPips[rightHand.get(i)][1];
						}
					}
					if (roundPoints[2] < 0) roundPoints[2] = 0;
				} else {
					//player pips
					for (int i=0; i<playerHand.size(); i++) {
						roundPoints[0] += dominoPips[playerHand.get(i)][0] + dominoPips[playerHand.get(i)][1];
					}
					//top opponent pips
					for (int i=0; i<topHand.size(); i++) {
						roundPoints[1] += dominoPips[topHand.get(i)][0] + dominoPips[topHand.get(i)][1];
					}
					//right opponent pips
					if (playerCount == 4) {
						for (int i=0; i<rightHand.size(); i++) {
							roundPoints[3] += dominoPips[rightHand.get(i)][0] + dominoPips[rightHand.get(i)][1];
						}
					}
				}
			}
			if (currentPlayer == 3) {
				nextStarter = 4;
				showToast(rightPlayerName + " " + this.getResources().getString(R.string.ai_win_round));
				//tally the pips left in the other hands
				if (scoreRoundWinner) {
					//player pips
					for (int i=0; i<playerHand.size(); i++) {
						roundPoints[3] += dominoPips[playerHand.get(i)][0] + dominoPips[playerHand.get(i)][1];
					}
					//top opponent pips
					for (int i=0; i<topHand.size(); i++) {
						if (teamMode) {
							roundPoints[0] += dominoPips[topHand.get(i)][0] + dominoPips[topHand.get(i)][1];
						} else {
							roundPoints[3] += dominoPips[topHand.get(i)][0] + dominoPips[topHand.get(i)][1];
						}
					}
					//partner pips
					for (int i=0; i<partnerHand.size(); i++) {
						roundPoints[3] += dominoPips[partnerHand.get(i)][0] + dominoPips[partnerHand.get(i)][1];
					}
					if (roundPoints[3] < 0) roundPoints[3] = 0;
				} else {
					//player pips
					for (int i=0; i<playerHand.size(); i++) {
						roundPoints[0] += dominoPips[playerHand.get(i)][0] + dominoPips[playerHand.get(i)][1];
					}
					//top opponent pips
					for (int i=0; i<topHand.size(); i++) {
						roundPoints[1] += dominoPips[topHand.get(i)][0] + dominoPips[topHand.get(i)][1];
					}
					//partner pips
					for (int i=0; i<partnerHand.size(); i++) {
						roundPoints[2] += dominoPips[partnerHand.get(i)][0] + dominoPips[partnerHand.get(i)][1];
					}
				}
			}
    		// Only the playing seats' entries are added; the full four-entry array is kept for the
    		// summary.
    		for (int i=0; i<playerCount; i++) {
    			totalScores[i] = totalScores[i] + roundPoints[i];
    		}
    		roundScores.add(roundPoints);
			topColor = "#ffffff";
			partnerColor = "#ffffff";
			rightColor = "#ffffff";
    		invalidate();
    		// The finished round is shown briefly before nextRoundTask runs, at twice the move
    		// delay.
    		handler.postDelayed(nextRoundTask, (gameSpeed * 2));
    	//otherwise check if blocked
		} else if (pipCounts[openEnds[0][0]] == 7 && 
				   pipCounts[openEnds[1][0]] == 7) {
			//blocked
			int addToNextPlayer;
			// With tiles still to draw, the next seat in turn order is charged the boneyard's pips
			// and the round is not marked over.
			if (drawFromBoneyard && boneyardCount > 0) {
				//the next player gets the boneyard pips
				if (currentPlayer < playerCount-1) {
					addToNextPlayer = currentPlayer+1;
				} else {
					addToNextPlayer = 0;
				}
				for (int i=0; i<boneyard.size(); i++) {
					if (boneyard.get(i) != -1) {
						roundPoints[addToNextPlayer] += dominoPips[boneyard.get(i)][0] + dominoPips[boneyard.get(i)][1];
					}
				}
			} else {
				//close game
				roundOver = true;
			}
			showToast(this.getResources().getString(R.string.game_closed));
			// A blocked round is led next by the highest double again.
			nextStarter = 0;
			
			//tally up pips
			for (int i=0; i<playerHand.size(); i++) {
				roundPoints[0] += dominoPips[playerHand.get(i)][0] + dominoPips[playerHand.get(i)][1];
			}
			for (int i=0; i<topHand.size(); i++) {
				roundPoints[1] += dominoPips[topHand.get(i)][0] + dominoPips[topHand.get(i)][1];
			}
			if (playerCount >= 3) {
				for (int i=0; i<partnerHand.size(); i++) {
					roundPoints[2] += dominoPips[partnerHand.get(i)][0] + dominoPips[partnerHand.get(i)][1];
				}
			}
			if (playerCount == 4) {
				for (int i=0; i<rightHand.size(); i++) {
					roundPoints[3] += dominoPips[rightHand.get(i)][0] + dominoPips[rightHand.get(i)][1];
				}
			}
			//absent players must not be the minimum
			if (playerCount == 2) {
				roundPoints[2] = 999;
				roundPoints[3] = 999;
			} else if (playerCount == 3) {
				roundPoints[3] = 999;
			}
			// Must use Arrays.asList to convert an 
			//   array to a List instance ... 
			int minimumPips = Collections.min(Arrays.asList(roundPoints));
			if (playerCount == 2) {
				roundPoints[2] = 0;
				roundPoints[3] = 0;
			} else if (playerCount == 3) {
				roundPoints[3] = 0;
			}			
			
			//see if tie
			int tied = 0;
			for (int i=0; i<playerCount; i++) {
				if (roundPoints[i] == minimumPips) {
					tied++;
				}
			}
			
			//determine the best
			if (tied > 1) {
				roundPoints[0] = 0;
				roundPoints[1] = 0;
				roundPoints[2] = 0;
				roundPoints[3] = 0;
			} else {
				if (scoreRoundWinner) {
					if (roundPoints[0] == minimumPips) {
						if (teamMode) {
							roundPoints[0] = roundPoints[1] + roundPoints[3];
							roundPoints[1] = roundPoints[2];
						} else {
							// The lowest seat collects everyone else's pips. With three seats
							// holding {10, 4, 9}, seat 1 gets 10 + 9 = 19 and the others get 0.
							roundPoints[0] = roundPoints[1] + roundPoints[2] + roundPoints[3];
							roundPoints[1] = 0;
						}
						roundPoints[2] = 0;
						roundPoints[3] = 0;
					} else if (roundPoints[1] == minimumPips) {
						if (teamMode) {
							roundPoints[1] = roundPoints[0] + roundPoints[2];
							roundPoints[0] = roundPoints[3];
						} else {
							roundPoints[1] = roundPoints[0] + roundPoints[2] + roundPoints[3];
							roundPoints[0] = 0;
						}
						roundPoints[2] = 0;
						roundPoints[3] = 0;
					} else if (playerCount >= 3 && roundPoints[2] == minimumPips) {
						if (teamMode) {
							roundPoints[2] = roundPoints[1] + roundPoints[3];
							roundPoints[1] = roundPoints[0];
						} else {
							roundPoints[2] = roundPoints[1] + roundPoints[0] + roundPoints[3];
							roundPoints[1] = 0;
						}
						roundPoints[0] = 0;
						roundPoints[3] = 0;
					} else if (playerCount == 4 && roundPoints[3] == minimumPips) {
						if (teamMode) {
							roundPoints[3] = roundPoints[2] + roundPoints[0];
							roundPoints[0] = roundPoints[1];
						} else {
							roundPoints[3] = roundPoints[1] + roundPoints[2] + roundPoints[0];
							roundPoints[0] = 0;
						}
						roundPoints[2] = 0;
						roundPoints[1] = 0;
					}
				} else {
					// When losers are charged their own pips, the lowest seat is charged nothing:
					// {10, 4, 9} becomes {10, 0, 9}.
					for (int i=0; i<playerCount; i++) {
						if (roundPoints[i] == minimumPips) {
							roundPoints[i] = 0;
						}
					}
				}
			}
			
			for (int i=0; i<playerCount; i++) {
    			totalScores[i] = totalScores[i] + roundPoints[i];
    		}
			roundScores.add(roundPoints);
			//continue with the boneyard or start the next round
			if(drawFromBoneyard && boneyardCount > 0) {
				// With tiles left to draw, aiDrawTask runs after 400 ms instead of the next-round
				// step.
				handler.postDelayed(aiDrawTask, 400);
			} else {
				topColor = "#ffffff";
				partnerColor = "#ffffff";
				rightColor = "#ffffff";		
				invalidate();	
				handler.postDelayed(nextRoundTask, (gameSpeed * 2));
			}
		} else {
			// A normal move: the count grows and play passes to the next seat, wrapping from the
			// last seat back to the touch player.
			moveCount++;
			if (currentPlayer < playerCount-1) {
				currentPlayer++;
				startAiTurn();
			} else {
				currentPlayer = 0;
				updateTurnState();
			}
		}
	}

	/**
	 * Computer plays its turn
	 */
	final void startAiTurn() {
		// Picks a tile for a computer seat and then posts aiTurnTask. currentHand is the seat's
		// own hand list, not a copy, so the shuffle below reorders that hand.
		List<Integer> matchableTiles = new ArrayList<Integer>();
		List<Integer> currentHand = new ArrayList<Integer>();
		
		switch (currentPlayer) {
		case 1:
			for (int i=0; i<playerHand.size(); i++) {
				// Seat 1 moves right after the touch player, so the whole player hand is dimmed
				// while the computer seats play.
				tileStates.set(i, 2);
			}
			currentHand = topHand;
			// Each case greens the moving seat and whitens the one before it.
			topColor = "#5ac181";
			break;
		case 2:
			currentHand = partnerHand;
			topColor = "#ffffff";
			partnerColor = "#5ac181";
			break;
		case 3:
			currentHand = rightHand;
			partnerColor = "#ffffff";
			rightColor = "#5ac181";
			break;
		}

		if (moveCount != 1) {
			for (int i=0; i<currentHand.size(); i++) {
				// Collects the tiles matching either open value, in hand order.
				if ((dominoPips[currentHand.get(i)][0] == openEnds[0][0]) ||
						(dominoPips[currentHand.get(i)][0] == openEnds[1][0]) ||
						(dominoPips[currentHand.get(i)][1] == openEnds[0][0]) ||
						(dominoPips[currentHand.get(i)][1] == openEnds[1][0])) {
					matchableTiles.add(currentHand.get(i));
				}
			}
			if (matchableTiles.size() > 0) {
				//found a match
				if (matchableTiles.size() == 1) {
					currentTile = matchableTiles.get(0);
					if ((dominoPips[currentTile][0] == openEnds[1][0]) ||
							(dominoPips[currentTile][1] == openEnds[1][0])) {
						side=1;
					} else {
						side=0;
					}
				} else {
					//we have more than one piece, take the first one
					currentTile = matchableTiles.get(0);
					if ((dominoPips[currentTile][0] == openEnds[1][0]) ||
							(dominoPips[currentTile][1] == openEnds[1][0])) {
						side=1;
					} else {
						side=0;
					}
				}
			} else {
				// With no match, currentTile is -1 and the toast says draw or pass, depending on
				// whether drawable tiles remain.
				currentTile = -1;
				//We don't have a match
				switch (currentPlayer) {
				case 1:
					if (drawFromBoneyard && boneyardCount >= 1) {
						showToast(topPlayerName + " " + this.getResources().getString(R.string.ai_pick));
					} else {
						showToast(topPlayerName + " " +  this.getResources().getString(R.string.ai_pass));
					}
					topColor = "#f1cc02";
					break;
				case 2:
					if (drawFromBoneyard && boneyardCount >= 1) {
						showToast(partnerName + " " + this.getResources().getString(R.string.ai_pick));
					} else {
						showToast(partnerName + " " + this.getResources().getString(R.string.ai_pass));
					}
					partnerColor = "#f1cc02";
					break;
				case 3:
					if (drawFromBoneyard && boneyardCount >= 1) {
						showToast(rightPlayerName + " " + this.getResources().getString(R.string.ai_pick));
					} else {
						showToast(rightPlayerName + " " + this.getResources().getString(R.string.ai_pass));
					}
					rightColor = "#f1cc02";
					break;
				}
			}
		} else if (currentTile == -1) {
			if (currentHand.contains(27)) {
				matchableTiles.add(27);
			}
			if (currentHand.contains(20)) {
				matchableTiles.add(20);
			}
			if (currentHand.contains(14)) {
				matchableTiles.add(14);
			}
			if (currentHand.contains(9)) {
				matchableTiles.add(9);
			}
			if (currentHand.contains(5)) {
				matchableTiles.add(5);
			}
			if (matchableTiles.size() > 0) {
				//can start with a double, prefer the two largest ones
				if (matchableTiles.get(0) == 27) {
					currentTile = 27;
				} else if (matchableTiles.get(0) == 20) {
					currentTile = 20;
				} else {
					Collections.shuffle (matchableTiles);
					currentTile = matchableTiles.get(0);
				}
			} else {
				// Without those doubles, a random tile from the hand leads.
				Collections.shuffle (currentHand);
				currentTile = currentHand.get(0);
			}
		}
		//handler for ai turn
		invalidate();
		// invalidate shows the colour change now, and the move itself waits gameSpeed
		// milliseconds.
		handler.postDelayed(aiTurnTask, gameSpeed);
	}

	/**
	 * Updates the place where its valid to draw next tile
	 */
	final void updateTurnState() {
		// Prepares the touch player's turn. The computer labels go white, and each tile is marked
		// playable or dimmed against the open ends.
		boolean noMoves = true;
		topColor = "#ffffff";
		partnerColor = "#ffffff";
		rightColor = "#ffffff";
		if (moveCount > 1) {
			for (int i=0; i<playerHand.size(); i++) {
				if ((dominoPips[playerHand.get(i)][0] == openEnds[0][0]) ||
						(dominoPips[playerHand.get(i)][1] == openEnds[0][0]) ||
						(dominoPips[playerHand.get(i)][0] == openEnds[1][0]) ||
						(dominoPips[playerHand.get(i)][1] == openEnds[1][0])) {
					noMoves = false;
					canPlay = true;
					boneyardOpen = false;
					tileStates.set(i, 0);
					// For a scrollable hand, playable tiles outside the visible slice set the
					// arrow hints.
					if (playerHand.size() > 7 && (playerHand.size()*tileWidth) > viewWidth) {
						if (i < scrollOffset) {
							canScrollLeft = true;
						}
						if (i >= scrollOffset + visibleTiles) {
							canScrollRight = true;
						}
					}
				} else {
					tileStates.set(i, 2);
				}
			}
		} else {
			// On an empty board any tile is accepted, and startRound has already set which tiles
			// can be touched.
			noMoves = false;
			canPlay = true;
		}
		// An open boneyard with nothing left is closed, so that the pass dialog can appear.
		if (boneyardOpen && boneyardCount == 0) {
			boneyardOpen = false;
		}
		invalidate();
		//no playable tile, so the player has to pass
		if (noMoves && !boneyardOpen) {
			showPassDialog();
		}
	}
	
	/**
	 * Show turn pass dialog
	 */
	private void showPassDialog() {
		Dialog passDialog = new Dialog(this.context);
		passDialog.setCancelable(false);
		passDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		passDialog.setContentView(R.layout.pass_dialog);
		passDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Button btnOk = (Button) passDialog.findViewById(R.id.okButton);
		// When tiles can still be drawn, the button text offers the boneyard instead of a pass.
		if (drawFromBoneyard && boneyardCount >= 1) {
			btnOk.setText(getResources().getText(R.string.show_boneyard).toString()); 
		}
		btnOk.setOnClickListener(new PassDialogClickListener(this, passDialog));
		
					if (!((Activity) this.context).isFinishing()){
					passDialog.show();
			    	}
	}
	
	/**
	 * Show the dominoes left in every hand
	 */
	final void showBoneyardDialog() {
		// Shows every remaining hand face up, at board-tile size turned upright. Unlike the
		// summary, this dialog can be cancelled.
		Dialog boneyardDialog = new Dialog(this.context);
		boneyardDialog.setCancelable(true);
		boneyardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		boneyardDialog.setContentView(R.layout.showdominoes);
		boneyardDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Button btnClose = (Button) boneyardDialog.findViewById(R.id.showDominoes_close);
		btnClose.setOnClickListener(new DismissDialogClickListener(this, boneyardDialog));
		boneyardDialog.setOnDismissListener(new DialogDismissListener(this));
		
		TextView pName = (TextView) boneyardDialog.findViewById(R.id.showdominoes_player_name);
		TextView p1Name = (TextView) boneyardDialog.findViewById(R.id.showdominoes_ai1_name);
		TextView p2Name = (TextView) boneyardDialog.findViewById(R.id.showdominoes_ai2_name);
		TextView p3Name = (TextView) boneyardDialog.findViewById(R.id.showdominoes_ai3_name);
	    pName.setMinWidth(iconGap * 5);
	    p1Name.setMinWidth(iconGap * 5);
	    p2Name.setMinWidth(iconGap * 5);
	    p3Name.setMinWidth(iconGap * 5);
	    pName.setText(this.getResources().getString(R.string.player) + ":");
	    if (teamMode) {
	    	p1Name.setText(this.getResources().getString(R.string.rival1) + ":");
	    	p2Name.setText(this.getResources().getString(R.string.partner) + ":");
	    	p3Name.setText(this.getResources().getString(R.string.rival2) + ":");
	    } else {
		    p1Name.setText(this.getResources().getString(R.string.ai) + " 2:");
		    if (playerCount >= 3) {
		    	p2Name.setText(this.getResources().getString(R.string.ai)+ " 3:");
		    }
		    if (playerCount == 4) {
		    	p3Name.setText(this.getResources().getString(R.string.ai)+ " 4:");
		    }
	    }
	    LinearLayout playerRow = (LinearLayout) boneyardDialog.findViewById(R.id.showdominoes_player);
	    LinearLayout player1Row = (LinearLayout) boneyardDialog.findViewById(R.id.showdominoes_ai1);
	    LinearLayout player2Row = (LinearLayout) boneyardDialog.findViewById(R.id.showdominoes_ai2);
	    LinearLayout player3Row = (LinearLayout) boneyardDialog.findViewById(R.id.showdominoes_ai3);
	    
	    playerRow.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.optionsmenu_borderTopBottom));
	    player1Row.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.optionsmenu_borderTopBottom));
	    player2Row.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.optionsmenu_borderTopBottom));
	    player3Row.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.optionsmenu_borderTopBottom));
	    
	    // Rows for absent seats are hidden.
	    if (playerCount == 2) {
	    	player2Row.setVisibility(View.GONE);
	    	player3Row.setVisibility(View.GONE);
	    } else if (playerCount == 3) {
	    	player3Row.setVisibility(View.GONE);
	    }
	    
	    // The else-if chain hides at most one empty hand, the first in seat order.
	    if (playerHand.size() == 0) {
	    	playerRow.setVisibility(View.GONE);
	    } else if (topHand.size() == 0) {
	    	player1Row.setVisibility(View.GONE);
	    } else if (partnerHand.size() == 0) {
	    	player2Row.setVisibility(View.GONE);
	    } else if (rightHand.size() == 0) {
	    	player3Row.setVisibility(View.GONE);
	    }
	    
	    
	    //add the player tiles		    
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only playing seats are filled. Each image is a new rotated bitmap of that tile.
		for (int i=0; i<playerCount; i++) {
			if (i == 0 && playerHand.size() > 0) {
				for (int tile : playerHand) {
					ImageView imageview = new ImageView(this.context);
					imageview.setLayoutParams(params);
					imageview.setImageBitmap(rotateBitmap(boardBitmaps.get(tile), 90));
					playerRow.addView(imageview);
				}
			} else if (i == 1 && topHand.size() > 0) {
				for (int tile : topHand) {
					ImageView imageview = new ImageView(this.context);
					imageview.setLayoutParams(params);
					imageview.setImageBitmap(rotateBitmap(boardBitmaps.get(tile), 90));
					player1Row.addView(imageview);
				}
			} else if (i == 2  && partnerHand.size() > 0) {
				for (int tile : partnerHand) {
					ImageView imageview = new ImageView(this.context);
					imageview.setLayoutParams(params);
					imageview.setImageBitmap(rotateBitmap(boardBitmaps.get(tile), 90));
					player2Row.addView(imageview);
				}
			} else if (i == 3 && rightHand.size() > 0) {
				for (int tile : rightHand) {
					ImageView imageview = new ImageView(this.context);
					imageview.setLayoutParams(params);
					imageview.setImageBitmap(rotateBitmap(boardBitmaps.get(tile), 90));
					player3Row.addView(imageview);
				}
			} 
		}
				
		    if (!((Activity) this.context).isFinishing()){
		    		boneyardDialog.show();
	      	    }
	}

	/*
	 * Draw UI
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Offsets are recomputed every frame because the hand sizes change between frames.
		layoutHands();		
		//draw background
		canvas.drawBitmap(tableBackground, 0, 0, null);
		
		//draw boneyard count
		if (drawFromBoneyard) {
			// In boneyard mode the top-left shows how many tiles can still be drawn.
			String boneyardCountText = "+" + boneyardCount;
			int textX = 0 + iconSize/2;
			int textY = 0 + iconSize/2;
			int textSize = (int) (iconSize * 1.3);
			drawStrokedText(boneyardCountText, textSize, "#ffffff", textX, textY + (int)(iconSize * 1.3), canvas);
		}
		//draw game icons
		if (canPlay || boneyardOpen) {
			canvas.drawBitmap(scoreIcon, viewWidth-(scoreIcon.getWidth()*3), scoreIcon.getHeight()/2, null);
		}
		if (soundEnabled) {
			canvas.drawBitmap(soundOnIcon, viewWidth-(soundOnIcon.getWidth() + soundOnIcon.getWidth()/2), soundOnIcon.getHeight()/2, null);
		} else {
			canvas.drawBitmap(soundOffIcon, viewWidth-(soundOnIcon.getWidth() + soundOnIcon.getWidth()/2), soundOffIcon.getHeight()/2, null);
		}		
		//draw boneyard
		if (boneyardOpen) {
			// The same ten-per-row walk as handleBoneyardTouch. Empty slots leave gaps, so the
			// remaining backs never shift.
			for (int i=0, x=0, y=0; i<boneyard.size(); i++, x++) {
				if (boneyard.get(i) != -1) {
					canvas.drawBitmap(boneyardTileBack, boneyardX  + (tileHeight * x), boneyardY + (tileWidth * y), null);
				}
				if (i == 9) {
					y++;
					x = -1;
				}
			}			
		} else {
			// While the player chooses an end, only the two tiles at the open ends are drawn at
			// full strength, and the rest are dimmed.
			if (pendingMatch) {
				for (int i=0; i<placedTiles.size(); i++) {
					// Angle 0 tiles are drawn as loaded; every other angle is rotated anew for
					// this frame.
					if (placedTiles.get(i)[3] == 0) {
						if (placedTiles.get(i)[0] == openEnds[0][4] || placedTiles.get(i)[0] == openEnds[1][4]) {
							canvas.drawBitmap(boardBitmaps.get(placedTiles.get(i)[0]), boardX + (placedTiles.get(i)[1] * tileUnit), boardY + (placedTiles.get(i)[2]*tileUnit), null);	
						} else {
							canvas.drawBitmap(boardBitmaps.get(placedTiles.get(i)[0]), boardX + (placedTiles.get(i)[1] * tileUnit), boardY + (placedTiles.get(i)[2]*tileUnit), dimPaint);	
						} 
					} else {
						if (placedTiles.get(i)[0] == openEnds[0][4] || placedTiles.get(i)[0] == openEnds[1][4]) {
							canvas.drawBitmap(rotateBitmap(boardBitmaps.get(placedTiles.get(i)[0]), placedTiles.get(i)[3]), boardX + (placedTiles.get(i)[1] * tileUnit), boardY + (placedTiles.get(i)[2]*tileUnit), null);
						} else {
							canvas.drawBitmap(rotateBitmap(boardBitmaps.get(placedTiles.get(i)[0]), placedTiles.get(i)[3]), boardX + (placedTiles.get(i)[1] * tileUnit), boardY + (placedTiles.get(i)[2]*tileUnit), dimPaint);
						}
					}
				}
			} else {
				for (int i=0; i<placedTiles.size(); i++) {
					if (placedTiles.get(i)[3] == 0) {
						canvas.drawBitmap(boardBitmaps.get(placedTiles.get(i)[0]), boardX + (placedTiles.get(i)[1] * tileUnit), boardY + (placedTiles.get(i)[2]*tileUnit), null);
					} else {
						canvas.drawBitmap(rotateBitmap(boardBitmaps.get(placedTiles.get(i)[0]), placedTiles.get(i)[3]), boardX + (placedTiles.get(i)[1] * tileUnit), boardY + (placedTiles.get(i)[2]*tileUnit), null);
					}
				}
			}
		}
		
		//draw opponents hands
		int maxHandSlots = (viewWidth-(scoreIcon.getWidth()*7))/slotWidth;
		int topShowTileCount;
		if (playerCount == 2) {
			topShowTileCount = topHand.size();
			if(topShowTileCount > maxHandSlots) {
				topShowTileCount = maxHandSlots;
			}
			for (int i=0; i<topShowTileCount; i++){
				canvas.drawBitmap(tileBack, topHandOffset + (i * slotWidth), 0, null);
			}
		} else {
			topShowTileCount = topHand.size();
			if(topShowTileCount > 7) {
				topShowTileCount = 7;
			}
			for (int i=0; i<topShowTileCount; i++){
				// rightToLeft decides which side edge each vertical hand uses; seat 1 and seat 3
				// always take opposite sides.
				if (rightToLeft){
					canvas.drawBitmap(handTileBack, 0, topHandOffset + (i * slotHeight), null);
				} else {
					canvas.drawBitmap(handTileBack, viewWidth-iconGap, topHandOffset + (i * slotHeight), null);
				}
			}
		}
		if (playerCount != 2) {
			int partnShowTileCount = partnerHand.size();
			// The partner's backs run across the top, capped at the slot count.
			if(partnShowTileCount < maxHandSlots) {
				partnShowTileCount = partnerHand.size();
			} else {
				partnShowTileCount = maxHandSlots;
			}
			for (int i=0; i<partnShowTileCount; i++){
				canvas.drawBitmap(tileBack, bottomHandOffset + (i * slotWidth), 0, null);
			}
		}
		if (playerCount == 4) {
			int rightShowTileCount = rightHand.size();
			if(rightShowTileCount > 7) {
				rightShowTileCount = 7;
			}				
			for (int i=0; i<rightShowTileCount; i++){
				if (rightToLeft) {
					canvas.drawBitmap(handTileBack, viewWidth-iconGap, sideHandOffset + (i * slotHeight), null);
				} else {
					canvas.drawBitmap(handTileBack, 0, sideHandOffset + (i * slotHeight), null);
				}
			}
		}
		
		//draw player hand
		if (playerHand.size() > 7 && (playerHand.size()*tileWidth) > viewWidth) {
			// Tile states: 0, or any tile once the round is over, is drawn normally; 1 is raised a
			// quarter tile height; 2 is dimmed.
			for (int i=scrollOffset; i<visibleTiles+scrollOffset; i++) {
				if (roundOver || tileStates.get(i) == 0) {
					canvas.drawBitmap(handBitmaps.get(playerHand.get(i)), handStartX + ((i-scrollOffset) * tileWidth), viewHeight - tileHeight, null);
				} else {
					if (tileStates.get(i) == 1) {
						canvas.drawBitmap(handBitmaps.get(playerHand.get(i)), handStartX + ((i-scrollOffset) * tileWidth), viewHeight - tileHeight - (tileHeight/4), null);
					} else if (tileStates.get(i) == 2) {
						canvas.drawBitmap(handBitmaps.get(playerHand.get(i)), handStartX + ((i-scrollOffset) * tileWidth), viewHeight - tileHeight, dimPaint);
					}
				}
			}
			// Each arrow appears only while tiles are hidden on its side. The alternate bitmap is
			// used when a playable tile is among them.
			if (scrollOffset != 0) {
				if (canScrollLeft){
					canvas.drawBitmap(rotatedArrowRight, 0, viewHeight-tileHeight, null);
				} else {
					canvas.drawBitmap(rotatedArrowLeft, 0, viewHeight-tileHeight, null);
				}
			}
			if (scrollOffset+visibleTiles < playerHand.size()) {
				if (canScrollRight){
					canvas.drawBitmap(arrowRight, viewWidth-(tileHeight), viewHeight-tileHeight, null);
				} else {
					canvas.drawBitmap(arrowLeft, viewWidth-(tileHeight), viewHeight-tileHeight, null);
				}
			}
		} else {
			for (int i=0; i<playerHand.size(); i++) {
				if (roundOver || tileStates.get(i) == 0) {
					canvas.drawBitmap(handBitmaps.get(playerHand.get(i)), handStartX + (i*tileWidth), viewHeight - tileHeight, null);
				} else {
					if (tileStates.get(i) == 1) {
						canvas.drawBitmap(handBitmaps.get(playerHand.get(i)), handStartX + (i*tileWidth), viewHeight - tileHeight - (tileHeight/4), null);
					} else if (tileStates.get(i) == 2) {
						canvas.drawBitmap(handBitmaps.get(playerHand.get(i)), handStartX + (i*tileWidth), viewHeight - tileHeight, dimPaint);
					}
				}			
			}
		}

		//add player information
		if (rightToLeft) {
			if (playerCount > 2) {
				if (topHand.size() > 7) {
					// A hand drawn with at most 7 backs shows its true size in the label once it
					// holds more.
					drawRotatedLabel(topPlayerName +  " (" + topHand.size() + ")", topColor, -90, canvas);
				} else {
					drawRotatedLabel(topPlayerName, topColor, -90, canvas);
				}
				
			} else {
				String topText = topPlayerName;
				if (topHand.size() > maxHandSlots) {
					topText += " (" + topHand.size() + ")";
				}
				int [] textWidth = measureText(topText, iconSize);
				int textX = viewWidth/2 - textWidth[0]/2;
				int textY = textWidth[1];
				drawStrokedText(topText, iconSize, topColor, textX, textY + iconSize, canvas);
			}
			if(playerCount == 4) {
				if (rightHand.size() > 7) {
					drawRotatedLabel(rightPlayerName + " (" + rightHand.size() + ")", rightColor, 90, canvas);
				} else {
					drawRotatedLabel(rightPlayerName, rightColor, 90, canvas);
				}
			}
		} else {
			if (playerCount > 2) {
				if (topHand.size() > 7) {
					drawRotatedLabel(topPlayerName +  " (" + topHand.size() + ")", topColor, 90, canvas);
				} else {
					drawRotatedLabel(topPlayerName, topColor, 90, canvas);
				}
			} else {
				String topText = topPlayerName;
				if (topHand.size() > maxHandSlots) {
					topText += " (" + topHand.size() + ")";
				}
				int [] textWidth = measureText(topText, iconSize);
				int textX = viewWidth/2 - textWidth[0]/2;
				int textY = textWidth[1];
				drawStrokedText(topText, iconSize, topColor, textX, textY + iconSize, canvas);
			}
			if(playerCount == 4) {
				if (rightHand.size() > 7) {
					drawRotatedLabel(rightPlayerName + " (" + rightHand.size() + ")", rightColor, -90, canvas);
				} else {
					drawRotatedLabel(rightPlayerName, rightColor, -90, canvas);
				}
			}
		}
		// The partner label is centred at the top above its backs.
		if (playerCount != 2) {
			String partnText = partnerName;
			if (partnerHand.size() > maxHandSlots) {
				partnText += " (" + partnerHand.size() + ")";
			}
			int [] textWidth = measureText(partnText, iconSize);
			int textX = viewWidth/2 - textWidth[0]/2;
			int textY = textWidth[1];
			drawStrokedText(partnText, iconSize, partnerColor, textX, textY + iconSize, canvas);		
		}	
	}

	/*
	 * Get view's width and height at runtime
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		// All sizes derive from the first size. On an 800 by 480 view, tileHeight is 48 and
		// tileWidth 96, iconSize is 24 and slotWidth 48, tileUnit is (480 - 24 - 48) / 28 = 14,
		// and maxLineLength is (800 - 168) / 14 = 45.
		super.onSizeChanged(w, h, oldw, oldh);
		
		
		if (!layoutReady) {
			viewWidth = w;
			viewHeight = h;
			//setup layout values
			tileHeight = (int) (viewHeight * .1);
			// Wide views cap the sizes at 60 pixels.
			if (viewWidth >= 600) {
				if (tileHeight > 60) {
					tileHeight = 60;
				}
			}

			tileWidth = tileHeight * 2;
			
			// Seven hand tiles must fit across. A 480 by 800 portrait view gives tileWidth 160,
			// and 7 * 160 > 480, so tileWidth becomes 68 and tileHeight 34.
			if (tileWidth * 7 > viewWidth) {
				tileWidth =  viewWidth / 7;
				tileHeight = (int) (tileWidth * 0.5);
			}
			iconSize = (int) (viewHeight * .1) / 2;
			if (viewWidth >= 600) {
				if (iconSize > 60) {
					iconSize = 60;
				}
			}
			slotWidth = iconSize *2;
			iconGap = iconSize;
			slotHeight = slotWidth;
			tileCount = 28;
			tileUnit = (viewHeight - iconSize - tileHeight) / tileCount;
			if (viewWidth >= 600) {
				if (tileUnit > 60) {
					tileUnit = 60;
				}
			}
			maxLineLength = (viewWidth - (iconGap*7)) / tileUnit;
			// These scale the bitmaps loaded in the constructor in place, which is one reason the
			// layoutReady guard stops this from running twice.
			tableBackground = scaleBitmap(tableBackground, viewWidth, viewHeight);
			arrowLeft = scaleBitmap(arrowLeft, tileHeight, tileHeight);
			rotatedArrowLeft = rotateBitmap(arrowLeft, 180);
			arrowRight = scaleBitmap(arrowRight, tileHeight, tileHeight);
			rotatedArrowRight = rotateBitmap(arrowRight, 180);
			scoreIcon = scaleBitmap(scoreIcon, (int)(slotWidth/1.5), (int)(slotHeight/1.5));
	        soundOnIcon = scaleBitmap(soundOnIcon, (int)(slotWidth/1.5), (int)(slotHeight/1.5));
	        soundOffIcon = scaleBitmap(soundOffIcon, (int)(slotWidth/1.5), (int)(slotHeight/1.5));
	        boneyardTileBack = scaleBitmap(boneyardTileBack, tileWidth, tileHeight);
	        // The boneyard back is turned so that its cell is tileHeight wide and tileWidth tall,
	        // matching layoutBoneyard's grid.
	        boneyardTileBack = rotateBitmap(boneyardTileBack, 90);
	        tileBack = scaleBitmap(tileBack, slotWidth, iconSize);
	        handTileBack = rotateBitmap(tileBack, 90);
	        //load bitmaps
	        loadTileBitmaps();
	        layoutBoneyard();
			//set max visible tiles
			visibleTiles = (viewWidth - tileWidth)/tileWidth;
			layoutReady = true;
		}
	}

	/*
	 * Handle "player input"
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touch-down is handled. The game handlers run first, and the control check still
		// runs afterwards on the same tap. Returning true keeps the event stream coming to this
		// view.
		switch(event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			float eventX = event.getX();
			float eventY = event.getY();

			// Hand taps count only on the player's turn, and boneyard taps only while the boneyard
			// is open.
			if (canPlay) {
				handleHandTouch(eventX, eventY);
			} else if (boneyardOpen) {
			    handleBoneyardTouch(eventX, eventY);
			}
			handleControlTap(eventX, eventY);
			break;
		}
		return true;
	}

}
