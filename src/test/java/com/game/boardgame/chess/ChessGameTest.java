/*
 * Plays whole games through the screens with the Game helpers: start presses Start on FirstScreen,
 * and play turns each "E2-E4" into two box touches. Assertions then read the boxes, the piece
 * maps, turn, statusText, winnerText, hint and the text the info view draws. Each test builds a
 * fresh board. A refused move leaves turn unchanged, and many checks use this to tell refusal from
 * success. The side with black set moves first on "WHITE" and plays up from ranks 1 and 2.
 */
package com.game.boardgame.chess;

import static com.game.boardgame.chess.Game.box;
import static com.game.boardgame.chess.Game.drawnText;
import static com.game.boardgame.chess.Game.play;
import static com.game.boardgame.chess.Game.substitute;
import static com.game.boardgame.chess.Game.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import app.rules.Piece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChessGameTest {

    @Test
    public void appStartsAtFirstScreenWithPlayerOrderAndStart() {
        FirstScreen first = Game.firstScreen();
        assertTrue(first.getApplication() instanceof MyApplication);
        Intent launcher = first.getPackageManager().getLaunchIntentForPackage(first.getPackageName());
        // The launcher intent must name FirstScreen, and the application must be a MyApplication.
        assertEquals(FirstScreen.class.getName(), launcher.getComponent().getClassName());

        RadioButton whiteFirst = first.findViewById(R.id.rbPlayerWPlayerB);
        RadioButton blackFirst = first.findViewById(R.id.rbPlayerBPlayerW);
        // Exactly one order button starts checked, so Start without a choice still sets two
        // different colours.
        assertNotEquals(whiteFirst.isChecked(), blackFirst.isChecked());
        assertEquals("Start", ((Button) first.findViewById(R.id.btnStartGame)).getText().toString());
    }

    @Test
    public void startOpensTheBoardForTheChosenOrder() {
        // assertSame holds the very literals StartGameListener assigns, since the colours are
        // compared with ==.
        MainActivity activity = Game.start(R.id.rbPlayerBPlayerW);
        assertSame("BLACK", MainActivity.playerOneColor);
        assertSame("WHITE", MainActivity.playerTwoColor);
        assertSame(activity, MyApplication.activity);
        // The title is the first child of the info view's parent; with player one BLACK, its drawn
        // text puts Player 2 before Player 1.
        String title = drawnText(((ViewGroup) activity.infoView.getParent()).getChildAt(0));
        assertTrue(title, title.contains("Player 2|Player 1|"));

        // Starting position: kinds from A to H, pawns on ranks 2 and 7, the rest empty
        int[] backRank = {2, 3, 4, 6, 5, 4, 3, 2};
        for (int col = 0; col < 8; col++) {
            String file = String.valueOf((char) ('A' + col));
            for (int rank = 1; rank <= 8; rank++) {
                Piece piece = box(activity, file + rank).piece;
                if (rank > 2 && rank < 7) {
                    assertNull(piece);
                    continue;
                }
                // backRank mirrors MainActivity's BACK_RANK: 2 rook, 3 knight, 4 bishop, 5 queen,
                // 6 king, and pawns are 1.
                assertEquals(rank == 2 || rank == 7 ? 1 : backRank[col], piece.kind);
                // Ranks 1 and 2 hold the pieces with black set, kept in whitePieces; ranks 7 and 8
                // go in blackPieces.
                assertEquals(rank <= 2, piece.black);
                assertSame(activity.squareNames[rank - 1][col], piece.square);
                assertTrue(piece.unmoved);
                // The key here is a fresh concatenation, so get matches by equals, while
                // piece.square was checked by identity against squareNames.
                assertSame(piece, (rank <= 2 ? activity.whitePieces : activity.blackPieces).get(file + rank));
            }
        }
        // 16 is eight pawns plus eight back-rank pieces; this side's king stands on D1, the
        // other's on D8.
        assertEquals(16, activity.whitePieces.size());
        assertSame(box(activity, "D1").piece, activity.whiteKings.get("D1"));
        assertSame(box(activity, "D8").piece, activity.blackKings.get("D8"));

        // Substitute row: rook, knight, bishop, queen of each colour
        for (int col = 1; col <= 8; col++) {
            // Columns 1 to 4 have black set and kinds 2, 3, 4, 5; columns 5 to 8 repeat the kinds
            // without it.
            assertEquals(2 + (col - 1) % 4, substitute(activity, col).piece.kind);
            assertEquals(col <= 4, substitute(activity, col).piece.black);
        }
        // The info line gives the side to move, then each side's piece count.
        assertTrue(drawnText(activity.infoView).startsWith("WHITE Turn, White 16 # Black 16"));
    }

    @Test
    public void moveSelectsThenMovesAndPassesTheTurn() {
        MainActivity activity = Game.start();
        touch(box(activity, "E2"));
        // The first touch only selects: the pawn is marked and stays on E2 until the second touch.
        assertTrue(box(activity, "E2").piece.marked);
        touch(box(activity, "E4"));

        Piece pawn = box(activity, "E4").piece;
        assertNull(box(activity, "E2").piece);
        // The moved piece's square, its map key and its unmoved flag are all updated, and the turn
        // goes to BLACK.
        assertSame("E4", pawn.square);
        assertSame(pawn, activity.whitePieces.get("E4"));
        assertFalse(activity.whitePieces.containsKey("E2"));
        assertFalse(pawn.unmoved);
        assertSame("BLACK", activity.turn);
        assertTrue(drawnText(activity.infoView).startsWith("BLACK Turn"));

        // Refused: three steps, and a piece of the side not to move
        play(activity, "D7-D4", "D2-D4");
        // Neither pawn leaves its square and the turn stays with BLACK.
        assertEquals(1, box(activity, "D7").piece.kind);
        assertEquals(1, box(activity, "D2").piece.kind);
        assertNull(box(activity, "D4").piece);
        assertSame("BLACK", activity.turn);
    }

    @Test
    public void capturesAndEnPassantTakeThePiece() {
        MainActivity activity = Game.start();
        // E4-D5 takes the pawn on D5: blackPieces falls from 16 to 15 and loses the D5 key, and
        // the taker stands there.
        play(activity, "E2-E4", "D7-D5", "E4-D5");
        assertTrue(box(activity, "D5").piece.black);
        assertEquals(15, activity.blackPieces.size());
        assertFalse(activity.blackPieces.containsKey("D5"));

        // The pawn that passed stands on C5, not beside E6: refused
        play(activity, "C7-C5", "D5-E6");
        assertNull(box(activity, "E6").piece);
        assertEquals(1, box(activity, "C5").piece.kind);

        // C7-C5 went past D5 in two steps, so D5-C6 takes en passant: C5 is emptied and
        // blackPieces falls to 14.
        play(activity, "D5-C6");
        assertNull(box(activity, "C5").piece);
        assertTrue(box(activity, "C6").piece.black);
        assertEquals(14, activity.blackPieces.size());
        assertTrue(drawnText(activity.infoView).startsWith("BLACK Turn, White 16 # Black 14"));
    }

    @Test
    public void castlingOnBothSidesMovesKingAndRook() {
        MainActivity activity = Game.start();
        // These moves clear E1, F1 and G1 between the king on D1 and the rook on H1: queen to E2,
        // bishop to C4, knight to F3.
        play(activity, "E2-E4", "E7-E5", "F1-C4", "D7-D6", "G1-F3", "C8-E6", "E1-E2", "B8-C6");
        // The king's two-step toward H1 puts the king on F1 and the rook from H1 on E1, the square
        // it crossed, and whiteKings is keyed by F1.
        play(activity, "D1-F1");
        assertEquals(6, box(activity, "F1").piece.kind);
        assertEquals(2, box(activity, "E1").piece.kind);
        assertNull(box(activity, "H1").piece);
        assertSame(box(activity, "F1").piece, activity.whiteKings.get("F1"));

        // The other side castles toward A8 over the C8 and B8 it emptied: king to B8, rook to C8,
        // and WHITE moves next.
        play(activity, "D8-B8");
        assertEquals(6, box(activity, "B8").piece.kind);
        assertEquals(2, box(activity, "C8").piece.kind);
        assertNull(box(activity, "A8").piece);
        assertSame("WHITE", activity.turn);
    }

    @Test
    public void kingsTwoStepWithoutCastlingIsRefused() {
        // Past the board's edge: no rook can stand beyond G1 or A1
        MainActivity activity = Game.start();
        // The king has already moved from D1 to E1 when it tries E1-G1, so it stays on E1 and the
        // turn does not pass.
        play(activity, "E2-E4", "A7-A6", "E1-E2", "A6-A5", "G1-H3", "A5-A4", "D1-E1", "B7-B6", "E1-G1");
        assertEquals(6, box(activity, "E1").piece.kind);
        assertNull(box(activity, "G1").piece);
        assertSame("WHITE", activity.turn);

        activity = Game.start();
        // Here the king walks to C1 and tries C1-A1, while the rook has already left A1 for A2.
        play(activity, "A2-A4", "A7-A6", "A1-A2", "B7-B6", "D2-D3", "B6-B5", "C1-D2", "B5-B4",
                "D1-C1", "C7-C6", "C1-A1");
        assertEquals(6, box(activity, "C1").piece.kind);
        assertNull(box(activity, "A1").piece);
        assertSame("WHITE", activity.turn);

        // A king that has moved does not castle, nor jump over its queen
        activity = Game.start();
        play(activity, "G2-G3", "A7-A6", "F1-H3", "A6-A5", "D2-D3", "A5-A4", "D1-D2", "B7-B6",
                "D2-D1", "B6-B5", "D1-F1");
        assertEquals(6, box(activity, "D1").piece.kind);
        assertEquals(5, box(activity, "E1").piece.kind);
        assertEquals(2, box(activity, "H1").piece.kind);
        assertNull(box(activity, "F1").piece);
        // The refused try took nothing, and the same side must still move.
        assertEquals(16, activity.whitePieces.size());
        assertSame("WHITE", activity.turn);
    }

    @Test
    public void promotionWaitsForASubstituteOfItsColour() {
        MainActivity activity = Game.start();
        // The pawn from A2 takes on B5 and A6, walks to A7, then takes the knight on B8, its last
        // row.
        play(activity, "A2-A4", "B7-B5", "A4-B5", "A7-A6", "B5-A6", "H7-H6", "A6-A7", "H6-H5", "A7-B8");
        // Reaching the last row sets whiteSubstitutePending and keeps the turn until a substitute
        // is touched.
        assertTrue(activity.whiteSubstitutePending);
        assertSame("WHITE", activity.turn);

        // While it waits, the board and the other colour's substitutes do nothing
        play(activity, "B2-B3");
        // Substitute 8 lacks black set, the other colour, so touching it changes nothing.
        touch(substitute(activity, 8));
        assertEquals(1, box(activity, "B2").piece.kind);
        assertEquals(1, box(activity, "B8").piece.kind);

        // Substitute 4 is the queen with black set: the pawn on B8 becomes kind 5, the wait ends
        // and the turn passes.
        touch(substitute(activity, 4));
        assertEquals(5, box(activity, "B8").piece.kind);
        assertFalse(activity.whiteSubstitutePending);
        assertSame("BLACK", activity.turn);
    }

    @Test
    public void checkMateAndATakenKingEndTheGame() {
        MainActivity activity = Game.start();
        play(activity, "F2-F3", "E7-E6", "E1-H4");
        // With F2 moved, the queen reaches H4, and E7 moved opens H4 to D8 through G5, F6 and E7.
        assertEquals(" Check !!", activity.statusText);
        play(activity, "A7-A6", "H4-D8");
        // H4-D8 takes the king itself: blackKings empties, the winner is set, and the next move,
        // B7-B6, is refused.
        assertTrue(activity.blackKings.isEmpty());
        assertEquals("White  won !!", activity.winnerText);
        play(activity, "B7-B6");
        assertEquals(1, box(activity, "B7").piece.kind);

        // No mate while a move ends the check: B7-B6 steps between here
        activity = Game.start();
        play(activity, "D2-D3", "C7-C6", "E1-A5");
        assertEquals(" Check !!", activity.statusText);
        assertFalse(activity.gameOver);

        // nor when the king takes the queen a pawn became
        activity = Game.start();
        // The pawn from A2 ends on C8 beside the king on D8 and becomes a queen; the king can take
        // it, so there is no mate.
        play(activity, "A2-A4", "B7-B5", "A4-B5", "C7-C6", "B5-C6", "H7-H6", "C6-D7", "H6-H5", "D7-C8");
        touch(substitute(activity, 4));
        assertEquals(" Check !!", activity.statusText);
        assertFalse(activity.gameOver);

        activity = Game.start();
        // B2-B4 and C2-C3 open the line B3, C2 from the queen on A4 to the king on D1, and the
        // test expects mate.
        play(activity, "C2-C3", "D7-D5", "B2-B4", "E8-A4");
        assertEquals(" Check Mate !!", activity.statusText);
        assertTrue(activity.gameOver);
        assertEquals("Black  won !!", activity.winnerText);
        assertTrue(drawnText(activity.infoView).contains(" Check Mate !!"));
        // After mate the next move is refused: B1 keeps its knight.
        play(activity, "B1-A3");
        assertEquals(3, box(activity, "B1").piece.kind);
    }

    @Test
    public void hintSuggestsBlacksReplyAfterWhitesMove() {
        MainActivity activity = Game.start();
        play(activity, "D2-D3", "D7-D6", "E1-A5");
        // After each move of the side with black set, hint names a reply for the other side as
        // "from:to", and the info line shows it between a comma and #.
        assertEquals("B8:C6", activity.hint);
        assertTrue(drawnText(activity.infoView).contains(", B8:C6 #"));
        play(activity, "B8-C6", "H2-H3");
        // C6:A5 takes the queen on A5; A4:A3 below takes the pawn just moved, and E5:F4 the pawn
        // offered.
        assertEquals("C6:A5", activity.hint);

        activity = Game.start();
        play(activity, "C2-C3", "D7-D6", "H2-H3", "E8-A4", "A2-A3");
        assertEquals("A4:A3", activity.hint);

        activity = Game.start();
        play(activity, "E2-E4", "E7-E5", "F2-F4");
        assertEquals("E5:F4", activity.hint);

        // The pawn on F4 moves away from E5, so it cannot take the knight there
        activity = Game.start();
        play(activity, "G1-F3", "F7-F5", "A2-A3", "F5-F4", "F3-E5");
        assertEquals("D7:D5", activity.hint);

        // A rook attacked along its row is sent off that row
        activity = Game.start();
        play(activity, "E2-E4", "H7-H5", "E1-E3", "H8-H6", "A2-A3", "H6-G6", "A3-A4", "G6-G3");
        // Called with the rook's box on G3 and the queen's box on E3, it returns the square name
        // G4, one step up the G file.
        assertEquals("G4", activity.infoView.findDefenseMove(box(activity, "G3"), box(activity, "E3")));
    }

    @Test
    public void kingsOnTheBoardsEdgeAreTestedForCheck() {
        MainActivity activity = Game.start();
        // Both kings walk toward the H edge, to H3 and H6, and every step is accepted, ending with
        // WHITE to move.
        play(activity, "E2-E4", "E7-E5", "D2-D3", "D7-D6", "D1-D2", "D8-D7", "D2-E3", "D7-E6",
                "E3-F3", "E6-F6", "F3-G3", "F6-G6", "G3-H3", "G6-H6");
        assertEquals(6, box(activity, "H6").piece.kind);
        assertSame("WHITE", activity.turn);

        activity = Game.start();
        // The knight's walk G8, F6, E4, C3 ends on a square that attacks the king moved to B1, and
        // the status turns to Check.
        play(activity, "B1-A3", "A7-A6", "D2-D3", "G8-F6", "C1-D2", "F6-E4", "D1-B1", "E4-C3");
        assertEquals(6, box(activity, "B1").piece.kind);
        assertEquals(3, box(activity, "C3").piece.kind);
        assertTrue(activity.statusText.startsWith(" Check"));
    }

    @Test
    public void castledRookMovesOnFromItsNewSquare() {
        MainActivity activity = Game.start();
        play(activity, "G2-G3", "A7-A6", "F1-H3", "A6-A5", "G1-F3", "A5-A4", "E2-E4", "H7-H6",
                "E1-E2", "H6-H5", "D1-F1", "B7-B6");
        // After castling, the rook from H1 stands on E1, is keyed E1 in whitePieces and is no
        // longer unmoved.
        Piece rook = box(activity, "E1").piece;
        assertSame("E1", rook.square);
        assertSame(rook, activity.whitePieces.get("E1"));
        assertFalse(activity.whitePieces.containsKey("H1"));
        assertFalse(rook.unmoved);

        // Past the king on F1 the rook is refused; beside it, it moves
        play(activity, "E1-G1");
        assertSame(rook, box(activity, "E1").piece);
        assertSame("WHITE", activity.turn);
        play(activity, "E1-D1");
        assertSame(rook, box(activity, "D1").piece);
        assertSame("D1", rook.square);
        assertSame("BLACK", activity.turn);
    }
}
