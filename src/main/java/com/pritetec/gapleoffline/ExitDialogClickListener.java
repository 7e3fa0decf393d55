/*
 * Click handler that plays sound 2 when enabled, dismisses the dialog, then finishes the activity
 * held in game.context. That context has to be an Activity, or the cast throws.
 */
package com.pritetec.gapleoffline;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {

    final DominoesView game;
    private final Dialog dialog;
    ExitDialogClickListener(DominoesView game, Dialog dialog){
        this.game = game;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        if(game.soundEnabled){
            game.playSound(2);
        }
        dialog.dismiss();
        ((Activity) game.context).finish();
    }
}
