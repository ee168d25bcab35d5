/*
 * Turns the Start press into a game. onClick stores a colour literal for each player in
 * MainActivity's static fields, then starts MainActivity through the held activity with an intent
 * built on the held context. The fields are written before startActivity is called.
 */
package d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.game.boardgame.chess.MainActivity;

/**
 * The Start button's listener: takes the checked player order and opens the board.
 */
public final class StartGameListener implements View.OnClickListener {
    private final Activity activity;
    private final RadioButton rbPlayerWPlayerB, rbPlayerBPlayerW;
    private final Context context;

    public StartGameListener(Activity activity, RadioButton rbPlayerWPlayerB, RadioButton rbPlayerBPlayerW, Context context) {
        this.activity = activity;
        this.rbPlayerWPlayerB = rbPlayerWPlayerB;
        this.rbPlayerBPlayerW = rbPlayerBPlayerW;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // Literals, since BoardGameTitle compares the colours with ==
        MainActivity.playerOneColor = rbPlayerWPlayerB.isChecked() ? "WHITE" : "BLACK";
        // Read apart from the first button: if neither button is checked, both players get
        // "BLACK", and if both are, both get "WHITE".
        MainActivity.playerTwoColor = rbPlayerBPlayerW.isChecked() ? "WHITE" : "BLACK";
        activity.startActivity(new Intent(context, MainActivity.class));
    }
}
