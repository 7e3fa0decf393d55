package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

/**
 * Menu click handler that closes the dialog and starts a four-player game of two teams.
 */
class TwoTeamsClickListener implements View.OnClickListener{
    final MenuActivity activity;
    private final Dialog dialog;
    TwoTeamsClickListener(MenuActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // 5 is not a seat count: it means four seats playing as teams 0+2 and 1+3.
        activity.startGame(5);
    }
}
