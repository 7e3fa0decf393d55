package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

/**
 * Score button on the lose dialog: plays the click sound when enabled, closes the dialog, then
 * reopens the boneyard dialog.
 */
class LoseScoreClickListener implements View.OnClickListener{

    private final Dialog dialog;
    /**
     * Only its game is used, which holds the sound switch and reopens the boneyard dialog.
     */
    final ResultRunnable resultRunnable;
    LoseScoreClickListener(ResultRunnable resultRunnable, Dialog dialog){
        this.resultRunnable = resultRunnable;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // The click plays before the dialog closes, and only while sound is enabled.
        if (resultRunnable.game.soundEnabled) {
            resultRunnable.game.playSound(2);
        }
        dialog.dismiss();
        // Runs after dismiss, so the boneyard dialog is not stacked over this one.
        resultRunnable.game.showBoneyardDialog();
    }
}
