/*
 * Deals one random boneyard tile per run to the seat after game.currentPlayer, redraws, and
 * schedules game.aiDrawTask. Once the boneyard is empty, it ends the round and schedules
 * game.nextRoundTask.
 */
package com.pritetec.gapleoffline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DealCardRunnable implements Runnable{
    final DominoesView game;

    DealCardRunnable(DominoesView game){
        this.game = game;
    }
    @Override
    public void run() {
        if (game.boneyardCount > 0) {
            if(game.soundEnabled){
                game.playSound(3);
            }
            List<Integer> boneyardShuffled = new ArrayList<>();
            for (int i = 0; i < game.boneyard.size(); i++){
                if(game.boneyard.get(i) != -1){
                    boneyardShuffled.add(i);
                }
            }
            Collections.shuffle(boneyardShuffled);
            // The target seat is currentPlayer + 1. Seats 2 and 3 must also be below playerCount,
            // and any other seat falls through to playerHand. With playerCount 2 and currentPlayer
            // 1, seat 2 fails that check, so the tile goes to playerHand.
            if ((game.currentPlayer + 1) == 1) {
                game.topHand.add(game.boneyard.get(boneyardShuffled.get(0)));
            } else if ((game.currentPlayer + 1) < game.playerCount && (game.currentPlayer + 1) == 2) {
                game.partnerHand.add(game.boneyard.get(boneyardShuffled.get(0)));
            } else if ((game.currentPlayer + 1) < game.playerCount && (game.currentPlayer + 1) == 3) {
                game.rightHand.add(game.boneyard.get(boneyardShuffled.get(0)));
            } else {
                game.playerHand.add(game.boneyard.get(boneyardShuffled.get(0)));
                // Adding one state per dealt tile keeps tileStates the same length as playerHand.
                // The offset makes offset plus visibleTiles equal the hand size: 9 tiles with 7
                // visible gives 2.
                game.tileStates.add(2);
                game.scrollOffset = game.playerHand.size() - game.visibleTiles;
            }
            // The slot is marked -1 rather than removed, so the other indexes stay valid.
            game.boneyard.set(boneyardShuffled.get(0), -1);
            game.boneyardCount--;
            game.invalidate();
            game.handler.postDelayed(game.aiDrawTask, 400);
        } else {
            game.roundOver = true;
            game.topColor = "#ffffff";
            game.partnerColor = "#ffffff";
            game.rightColor = "#ffffff";
            game.invalidate();
            // The delay is twice gameSpeed, in milliseconds.
            game.handler.postDelayed(game.nextRoundTask, game.gameSpeed * 2);
        }
    }
}
