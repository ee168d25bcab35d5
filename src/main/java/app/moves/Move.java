package app.moves;

import com.game.boardgame.chess.Box;

/**
 * The outcome of Piece.validateMove: whether the move is allowed, the boxes it goes from and to,
 * and its type ("MOVE", "HIT", "HIT_Pass", "SPL_R", "SPL_L", or "" when refused).
 */
public class Move {
    public boolean valid;
    public Box from, to;
    public String type;
}
