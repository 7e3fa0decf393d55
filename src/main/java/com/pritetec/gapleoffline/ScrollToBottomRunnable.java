/*
 * Runnable that scrolls the given ScrollView fully down with fullScroll(View.FOCUS_DOWN) each time
 * it runs.
 */
package com.pritetec.gapleoffline;

import android.view.View;
import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable{
    private final ScrollView scrollView;
    final DominoesView game;
    ScrollToBottomRunnable(DominoesView game, ScrollView scrollView){
        this.game = game;
        this.scrollView = scrollView;
    }
    @Override
    public void run() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
