/*
 * Runs one automated step of a turn for the seat in game.currentPlayer, reading and changing the
 * shared DominoesView fields directly. A chosen tile is placed. Otherwise, if drawing is on and
 * tiles remain, one random boneyard tile goes to that seat's hand and the AI turn restarts.
 * Otherwise the seat passes.
 */
package com.pritetec.gapleoffline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AutoPlayRunnable implements Runnable{
    final DominoesView game;
    AutoPlayRunnable(DominoesView game){
        this.game = game;
    }
    @Override
    public void run() {
        if (game.currentTile >= 0) {
            game.placeTile();
        } else if (game.drawFromBoneyard && game.boneyardCount >= 1) {
            if(game.soundEnabled){
                game.playSound(3);
            }
            // Collects the indexes of slots that still hold a tile. Taken slots hold -1, so
            // shuffling picks a random remaining tile.
            List<Integer> boneyardShuffled = new ArrayList<>();
            for (int i = 0; i < game.boneyard.size(); i++){
                if(game.boneyard.get(i) != -1){
                    boneyardShuffled.add(i);
                }
            }
            Collections.shuffle(boneyardShuffled);
            if (game.currentPlayer == 1) {
                game.topHand.add(game.boneyard.get(boneyardShuffled.get(0)));
            } else if (game.currentPlayer == 2) {
                game.partnerHand.add(game.boneyard.get(boneyardShuffled.get(0)));
            } else if (game.currentPlayer == 3) {
                game.rightHand.add(game.boneyard.get(boneyardShuffled.get(0)));
            }
            game.boneyard.set(boneyardShuffled.get(0), -1);
            game.boneyardCount--;
            game.startAiTurn();
        } else {
            game.moveCount++;
            // After the last seat (playerCount - 1), the turn returns to seat 0 through
            // updateTurnState instead of another AI turn.
            if (game.currentPlayer < game.playerCount - 1) {
                game.currentPlayer++;
                game.startAiTurn();
            } else {
                game.currentPlayer = 0;
                game.updateTurnState();
            }
        }
    }
}
