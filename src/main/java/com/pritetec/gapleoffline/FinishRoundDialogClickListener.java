/*
 * Click handler that plays sound 2 when enabled and calls game.startGame(). The dialog is
 * dismissed only afterwards, so startGame runs while it is still showing.
 */
package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

class FinishRoundDialogClickListener implements View.OnClickListener{

    final DominoesView game;
    private final Dialog dialog;
    FinishRoundDialogClickListener(DominoesView game, Dialog dialog){
        this.game = game;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (game.soundEnabled) {
            game.playSound(2);
        }
        game.startGame();
        dialog.dismiss();
    }
}
