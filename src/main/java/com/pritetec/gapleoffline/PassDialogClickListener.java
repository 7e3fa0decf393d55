/*
 * Handles the pass dialog's button, either opening the boneyard for the local player or handing
 * the turn to the AI seats.
 */
package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

/**
 * Click handler for the pass dialog: draw from the boneyard if allowed, otherwise pass
 * to player 1.
 */
class PassDialogClickListener implements View.OnClickListener {
    final DominoesView game;

    private final Dialog dialog;
    PassDialogClickListener(DominoesView game, Dialog dialog){
        this.game = game;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if(game.soundEnabled){
            game.playSound(2);
        }
        // Drawing only sets boneyardOpen and redraws, so the turn stays with the local player.
        if(game.drawFromBoneyard && game.boneyardCount >= 1){
            game.boneyardOpen = true;
            game.invalidate();
            dialog.dismiss();
        }else{
            // The pass counts as a move and clears the chosen tile, then seat 1 starts its AI
            // turn.
            game.moveCount++;
            game.currentPlayer = 1;
            game.currentTile = -1;
            dialog.dismiss();
            game.startAiTurn();
        }
    }
}
