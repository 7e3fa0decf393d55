package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

/**
 * Menu click handler that closes the dialog and starts a two-player game.
 */
class TwoPlayersClickListener implements View.OnClickListener{
    final MenuActivity activity;
    private final Dialog dialog;
    TwoPlayersClickListener(MenuActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With 2 players the undealt tiles go to the boneyard or out of play, by game type.
        activity.startGame(2);
    }
}
