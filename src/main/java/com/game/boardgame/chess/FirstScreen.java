/*
 * Start screen: shows the layout with the two player-order radio buttons and hands them to a
 * StartGameListener on the start button.
 */
package com.game.boardgame.chess;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import d.StartGameListener;

public class FirstScreen extends Activity {

// Activity - onCreate()
@Override
public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set View
        setContentView(R.layout.layout_first_screen);

        // Player order choice and start button
        RadioButton rbPlayerWPlayerB = findViewById(R.id.rbPlayerWPlayerB);
        RadioButton rbPlayerBPlayerW = findViewById(R.id.rbPlayerBPlayerW);
        Button btnStartGame = findViewById(R.id.btnStartGame);
        // The listener gets the activity in two parameter positions plus both radio buttons, all
        // fixed when the screen is created.
        btnStartGame.setOnClickListener(new StartGameListener(this, rbPlayerWPlayerB, rbPlayerBPlayerW, this));

        }
        }
