/*
 * End-of-round check run against a DominoesView. It stops play and works out the top and bottom
 * totals, per player or per team. When the top total reaches the game's target, it shows a
 * non-cancelable win or lose dialog; otherwise it goes straight to the boneyard dialog. If an
 * interstitial ad is loaded, it is shown afterwards in either case.
 */
package com.pritetec.gapleoffline;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;

import java.util.Arrays;
import java.util.Collections;

class ResultRunnable implements Runnable {
	final DominoesView game;

	ResultRunnable(DominoesView game) {
		this.game = game;
	}

	public void run() {
		// Blocks further moves while the result is being shown.
		game.canPlay = false;
        int maxScore = Collections.max(Arrays.asList(game.totalScores));
        int minScore = Collections.min(Arrays.asList(game.totalScores));
        // In team mode, players 0/2 and 1/3 share their scores
        if (game.teamMode) {
			// A tie counts team 0/2 as the leader: with team totals of 70 and 70, maxScore and
			// minScore are both 70.
			if (game.totalScores[0] + game.totalScores[2] >= game.totalScores[1] + game.totalScores[3]) {
				maxScore = game.totalScores[0] + game.totalScores[2];
                minScore = game.totalScores[1] + game.totalScores[3];
			} else if (game.totalScores[1] + game.totalScores[3] > game.totalScores[0] + game.totalScores[2]) {
				maxScore = game.totalScores[1] + game.totalScores[3];
                minScore = game.totalScores[0] + game.totalScores[2];
			}
		}
		if (maxScore >= game.maxScore) {
			// The human player wins with the highest score, or the lowest one when the round winner does not score
			boolean player1Won = false;
			// Without teams, when the round winner does not score, player 0 wins by holding the
			// lowest single total.
			if (!game.teamMode && game.scoreRoundWinner && game.totalScores[0] == maxScore || game.teamMode && game.scoreRoundWinner && game.totalScores[0] + game.totalScores[2] == maxScore || !game.teamMode && !game.scoreRoundWinner && game.totalScores[0] == Collections.min(Arrays.asList(game.totalScores)) || game.teamMode && !game.scoreRoundWinner && game.totalScores[0] + game.totalScores[2] == minScore){
				player1Won = true;
			}
			if (player1Won) {
				final Dialog winDialog = new Dialog(game.context);
				winDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				winDialog.setCancelable(false);
				winDialog.setContentView(R.layout.win);
				((Button)winDialog.findViewById(R.id.showScore)).setOnClickListener(new ShowScoreClickListener(this, winDialog));
				// No dialog is shown if the activity is already finishing.
				if (!((Activity)game.context).isFinishing()) {
					winDialog.show();
				}
			} else {
				final Dialog loseDialog = new Dialog(game.context);
				loseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loseDialog.setCancelable(false);
				loseDialog.setContentView(R.layout.lose);
				((Button)loseDialog.findViewById(R.id.showScore)).setOnClickListener(new LoseScoreClickListener(this, loseDialog));
				if (!((Activity)game.context).isFinishing()) {
					loseDialog.show();
				}
			}
		} else {
            game.showBoneyardDialog();
        }
		if (game.interstitialAd.isLoaded()) {
			game.interstitialAd.show();
		}
	}
}
