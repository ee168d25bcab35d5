/*
 * Draws the header above the board: a bold "CHESS" title, one circle per side at x 800 (outlined
 * above, filled below), a player label beside each circle, and a two-line credit.
 */
package com.game.boardgame.chess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class BoardGameTitle extends View {

    public BoardGameTitle(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // New paints are built on every draw, and all positions and text sizes are fixed pixel
        // values that are not scaled to the view's size.
        Paint textPaint = new Paint();
        textPaint.setTextSize(70f);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
        canvas.drawText(" CHESS ",50,80, textPaint);

        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(800, 40, 18, circlePaint);
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(800, 80, 18, circlePaint);


        Paint smallTextPaint = new Paint();
        smallTextPaint.setTextSize(30f);

        // The upper label, beside the outlined circle, reads "Player 1" when playerOneColor ==
        // "WHITE" holds and "Player 2" otherwise; the lower one reads "Player 2" when
        // playerTwoColor == "BLACK" holds and "Player 1" otherwise.
        String whiteP = (MainActivity.playerOneColor == "WHITE")?"Player 1":"Player 2";
        String blackP = (MainActivity.playerTwoColor == "BLACK")?"Player 2":"Player 1" ;

        canvas.drawText(whiteP,630,50, smallTextPaint);
        canvas.drawText(blackP,630,90, smallTextPaint);


        Paint ciPaint = new Paint();
        ciPaint.setTextSize(18f);
        canvas.drawText("@created by,",430,50, ciPaint);
        canvas.drawText("Sam Porter",430,80, ciPaint);

    }
}
