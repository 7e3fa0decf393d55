/*
 * Dismiss callback that calls game.showRoundSummary(false) each time its dialog closes, however
 * the dialog was closed.
 */
package com.pritetec.gapleoffline;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener{
    final DominoesView game;
    DialogDismissListener(DominoesView game){
        this.game = game;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        game.showRoundSummary(false);
    }
}
