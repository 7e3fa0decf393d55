package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

/**
 * Menu click handler that closes the dialog and starts a game with option 3.
 */
class MenuOption3ClickListener implements View.OnClickListener{
    final MenuActivity activity;
    private final Dialog dialog;
    MenuOption3ClickListener(MenuActivity activity, Dialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.startGame(3);
    }
}
