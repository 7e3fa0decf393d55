/*
 * Click handler that plays sound 2 when enabled, then calls game.startRound() before dismissing
 * the dialog. It makes no check of round state itself.
 */
package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

class NextRoundDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    final DominoesView game;
    NextRoundDialogClickListener(DominoesView game, Dialog dialog){
        this.game = game;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
            if (game.soundEnabled) {
                game.playSound(2);
            }
            game.startRound();
            dialog.dismiss();
        }
}
