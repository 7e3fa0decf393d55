/*
 * Win-dialog button handler that plays sound 2 if sound is enabled, dismisses the dialog, then
 * opens the game's boneyard dialog.
 */
package com.pritetec.gapleoffline;

import android.app.Dialog;
import android.view.View;

class ShowScoreClickListener implements View.OnClickListener {
	final ResultRunnable parent;
	private final Dialog dialog;

	ShowScoreClickListener(ResultRunnable parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		if (parent.game.soundEnabled) {
			parent.game.playSound(2);
		}
		dialog.dismiss();
		parent.game.showBoneyardDialog();
	}
}
