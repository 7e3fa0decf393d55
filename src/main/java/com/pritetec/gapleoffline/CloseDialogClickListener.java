/*
 * Click handler that plays sound 2 when sound is enabled, then dismisses the dialog it was given,
 * changing no game state.
 */
package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

class CloseDialogClickListener implements View.OnClickListener {
    final DominoesView game;
    private final Dialog dialog;
    CloseDialogClickListener(DominoesView game, Dialog dialog){
        this.game = game;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        if(game.soundEnabled){
            game.playSound(2);
        }
        dialog.dismiss();
    }
}
