/*
 * Click handler that plays sound 2 when sound is enabled and dismisses the given dialog. It has no
 * other effect on the game.
 */
package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final DominoesView game;
    private final Dialog dialog;
    DismissDialogClickListener(DominoesView game, Dialog dialog){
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
