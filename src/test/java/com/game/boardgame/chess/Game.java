package com.game.boardgame.chess;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import org.robolectric.Robolectric;

/**
 * Drives the app as a player does: FirstScreen, its Start button, then touches on the boxes.
 */
final class Game {
    private Game() {
    }

    static FirstScreen firstScreen() {
        return Robolectric.buildActivity(FirstScreen.class).setup().get();
    }

    /** Checks the given player order on FirstScreen, presses Start and opens the board it starts. */
    static MainActivity start(int playerOrder) {
        FirstScreen first = firstScreen();
        ((RadioButton) first.findViewById(playerOrder)).setChecked(true);
        first.findViewById(R.id.btnStartGame).performClick();
        Intent started = shadowOf(first).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    static MainActivity start() {
        return start(R.id.rbPlayerWPlayerB);
    }

    static Box box(MainActivity activity, String square) {
        int row = square.charAt(1) - '1', col = square.charAt(0) - 'A';
        return activity.findViewById(activity.squareIds[row][col]);
    }

    /** The substitute box in column col (1 to 8) of row 9. */
    static Box substitute(MainActivity activity, int col) {
        return activity.findViewById(R.id.board).findViewWithTag("9_" + col);
    }

    /** The text a view draws, as the host draws it. */
    static String drawnText(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(900, 100, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        }
        return text.toString();
    }

    static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** Plays moves written "E2-E4": a touch on the first square, then one on the second. */
    static void play(MainActivity activity, String... moves) {
        for (String move : moves) {
            touch(box(activity, move.substring(0, 2)));
            touch(box(activity, move.substring(3)));
        }
    }
}
