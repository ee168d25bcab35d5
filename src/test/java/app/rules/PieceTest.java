/*
 * Exercises Piece.validateMove and Piece's static check tests, each test on a fresh board built by
 * Robolectric. Positions are set up with put, which moves a piece between boxes without turns or
 * captures. type then reports the move type validateMove returns, or "refused". isInCheck and
 * canEscapeCheck take no arguments, and the tests expect them to judge the position put has left
 * on this activity's boxes.
 */
package app.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.boardgame.chess.Box;
import com.game.boardgame.chess.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.moves.Move;

@RunWith(RobolectricTestRunner.class)
public class PieceTest {
    private MainActivity activity;

    @Before
    public void startBoard() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Box box(String square) {
        // A square name is file letter then rank digit: "E2" gives row '2'-'1' = 1 and column
        // 'E'-'A' = 4, the indexes of squareIds with row 0 as rank 1.
        return activity.findViewById(activity.squareIds[square.charAt(1) - '1'][square.charAt(0) - 'A']);
    }

    private String type(String from, String to) {
        Move move = box(from).piece.validateMove(to);
        return move.valid ? move.type : "refused";
    }

    /** Sets a piece down on another square, to build a position. */
    private void put(String from, String to) {
        Piece moved = box(from).piece;
        box(from).piece = null;
        box(to).piece = moved;
        // The interned name from squareNames is used, not the string to, since square names are
        // compared with ==.
        moved.square = activity.squareNames[to.charAt(1) - '1'][to.charAt(0) - 'A'];
        // The piece maps keep their old keys, and clearing unmoved takes away a first-move step:
        // E3 to E5 is refused below.
        moved.unmoved = false;
    }

    @Test
    public void pawnStepsForwardAndTakesDiagonally() {
        // Whose turn it is plays no part here: pawns of both sides are accepted one after the
        // other.
        assertEquals("MOVE", type("E2", "E3"));
        assertEquals("MOVE", type("E2", "E4"));
        assertEquals("MOVE", type("E7", "E5"));
        assertEquals("refused", type("E2", "E5"));
        assertEquals("refused", type("E2", "D3"));
        put("E2", "E3");
        assertEquals("refused", type("E3", "E5"));
        assertEquals("refused", type("E3", "E2"));
        put("D7", "D4");
        assertEquals("HIT", type("E3", "D4"));
        put("G8", "F3");
        // The knight set on F3 blocks both the single step and the two-step that would pass over
        // it, while G2 takes it diagonally.
        assertEquals("refused", type("F2", "F4"));
        assertEquals("refused", type("F2", "F3"));
        assertEquals("HIT", type("G2", "F3"));
    }

    @Test
    public void rookAndQueenGoStraightUntilBlocked() {
        // The rook is hemmed in by A2 at the start; moving that pawn to A4 opens A2 and A3 but
        // nothing beyond it.
        assertEquals("refused", type("A1", "A3"));
        put("A2", "A4");
        assertEquals("MOVE", type("A1", "A3"));
        assertEquals("refused", type("A1", "A5"));
        assertEquals("refused", type("A1", "B2"));
        put("B7", "A3");
        assertEquals("HIT", type("A1", "A3"));

        // E1 holds the queen, kind 5: it goes up the file once E2 is gone, and along F2, G3 to H4
        // once F2 moves.
        assertEquals("refused", type("E1", "E3"));
        put("E2", "E4");
        assertEquals("MOVE", type("E1", "E3"));
        assertEquals("refused", type("E1", "E5"));
        assertEquals("refused", type("E1", "H4"));
        put("F2", "F3");
        assertEquals("MOVE", type("E1", "H4"));
    }

    @Test
    public void knightJumpsAndBishopGoesDiagonallyUntilBlocked() {
        assertEquals("MOVE", type("B1", "C3"));
        assertEquals("refused", type("B1", "D2"));
        assertEquals("refused", type("B1", "B3"));

        // D2 shuts the bishop in until it moves; then the diagonal runs E3 to H6, until G7's pawn
        // set on G5 blocks H6 and becomes a capture itself.
        assertEquals("refused", type("C1", "E3"));
        assertEquals("refused", type("C1", "C3"));
        put("D2", "D3");
        assertEquals("MOVE", type("C1", "E3"));
        assertEquals("MOVE", type("C1", "H6"));
        put("G7", "G5");
        assertEquals("refused", type("C1", "H6"));
        assertEquals("HIT", type("C1", "G5"));
    }

    @Test
    public void kingStepsOneSquareAndCastlesOnlyOverEmptySquares() {
        // D1 holds the king, kind 6; D2 is occupied and both two-steps have pieces beside the
        // king, so all three are refused.
        assertEquals("refused", type("D1", "D2"));
        assertEquals("refused", type("D1", "B1"));
        assertEquals("refused", type("D1", "F1"));
        put("D2", "D4");
        assertEquals("MOVE", type("D1", "D2"));
        assertEquals("refused", type("D1", "D3"));
        put("C7", "D2");
        assertEquals("HIT", type("D1", "D2"));
    }

    @Test
    public void pawnChecksWhateverStandsOnTheKingsOtherDiagonal() {
        // E2 is emptied so the opposing pawn can be set there, diagonally next to the king on D1.
        put("E2", "E4");
        put("E7", "E2");
        assertTrue(Piece.isInCheck());
    }

    @Test
    public void kingEscapesCheckOnlyToASquareNoEnemyReaches() {
        // The rook on A1 checks the king on D1, and nothing can step between or take it
        put("E1", "H5");
        // A1, B1 and C1 are cleared, so the rook brought from A8 has an open row up to D1, and E1
        // is emptied by moving the queen to H5.
        put("A1", "A4");
        put("B1", "H3");
        put("C1", "H4");
        put("A8", "A1");
        assertTrue(Piece.isInCheck());
        // E1 stays on the rook's row once the king leaves D1
        assertFalse(Piece.canEscapeCheck());
        // Emptying E2 gives the king a square off the rook's row.
        put("E2", "E4");
        assertTrue(Piece.canEscapeCheck());
        // The knight on F3 shields E2 from the bishop behind it
        put("G8", "F3");
        put("F8", "G4");
        assertTrue(Piece.canEscapeCheck());
    }
}
