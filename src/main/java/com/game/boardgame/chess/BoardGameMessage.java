/*
 * Picks a reply move for black and draws a status line for a chess board. Each invalidate on
 * black's turn runs getBestMove, which scans from the white piece just moved, then from other
 * white pieces, then from black's pieces, through collectThreats and its two line scans that fill
 * the activity's shared threats and captures lists; the move, two square names joined by a colon,
 * becomes activity.hint. findDefenseMove and eight search helpers pick an empty square a
 * threatened piece may move to, asking its validateMove. The scans only append, so callers reset
 * both lists first. onDraw prints turn, piece counts, status, hint and two static debug strings.
 */
package com.game.boardgame.chess;

import app.moves.Move;
import app.rules.Piece;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// piece kinds: 1 pawn, 2 rook, 3 knight, 4 bishop, 5 queen, 6 king
public class BoardGameMessage extends View {

    /**
     * Static, so every instance shares it. getBestMove overwrites or extends it with the chosen
     * move wrapped as ";#from:to#;" plus a tag (HIT, PRO, HIT1, HIT2, PRO1 or PRO2) or with the
     * "&&" threat record, and onDraw prints it on both lines.
     */
    public static String lastMessage = "";
    /**
     * Static and shared as well. Only the down-left pass of collectDiagonalThreats appends to it,
     * adding D2, D4 or D5, and nothing in this class clears it, so it keeps growing across scans
     * and turns.
     */
    public static String moveDetail = "";
    /**
     * All board state used here lives on the activity: boxes reached through squareIds,
     * squareNames, columnIndex, the two piece maps, the threats and captures lists, pending,
     * selectedBox, turn, hint and statusText.
     */
    public final MainActivity activity; // Reference to the hosting MainActivity

    public BoardGameMessage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The cast throws ClassCastException unless the view is created with a MainActivity as its
        // context, as when it is inflated from that activity's layout.
        this.activity = (MainActivity) context;
    }

    /**
     * Box calls this when the turn has passed. On black's turn selectedBox holds the piece white
     * just moved, and the hint becomes getBestMove's suggested reply.
     */
    @Override
    public void invalidate() {
        // Every invalidate while turn is black recomputes the hint, and getBestMove also rebuilds
        // threats and captures and may rewrite lastMessage and moveDetail along the way.
        if (activity.turn == "BLACK") {
            activity.hint = getBestMove();
        }
        // The parent invalidate comes after the hint is stored, so the redraw it schedules shows
        // the new hint in onDraw.
        super.invalidate();
    }

    private String getBestMove()
    {
        // New lists are needed before the first scan because collectThreats only appends; entries
        // left from an earlier turn would otherwise decide the move.
        activity.threats = new ArrayList<>();
        activity.captures = new ArrayList<>();
        // selectedBox and its piece are read without a null test, so a box holding a piece must be
        // selected before this is called.
        Piece lastPiece = activity.selectedBox.piece;
        // Every move built below is written as from:to, the moving piece's square, a colon and the
        // target square, such as "E7:E5"; an empty check means no move.
        String check = "";

        // A queen just moved whose square reads A5 gets the fixed reply B8:C6 before any scan
        // runs.
        if(lastPiece.kind == 5 && lastPiece.square == "A5") {
            check = "B8:C6";
            return check;
        }
        else if(activity.findViewById(activity.squareIds[4][0]) != null
                && ((Box) activity.findViewById(activity.squareIds[4][0])).piece != null
                && ((Box) activity.findViewById(activity.squareIds[4][0])).piece.kind == 5
                && ((Box) activity.findViewById(activity.squareIds[4][0])).piece.square == "A5"
        ) {
            // When the box at squareIds[4][0] holds a queen reading A5 and the box at
            // squareIds[5][2] a knight reading C6, the reply is C6:A5, the knight's square then
            // the queen's; otherwise the scans below decide.
            if(activity.findViewById(activity.squareIds[5][2]) != null
                    && ((Box) activity.findViewById(activity.squareIds[5][2])).piece != null
                    && ((Box) activity.findViewById(activity.squareIds[5][2])).piece.kind == 3
                    && ((Box) activity.findViewById(activity.squareIds[5][2])).piece.square == "C6"
            ) {
                check = ((Box) activity.findViewById(activity.squareIds[5][2])).piece.square + ":" + ((Box) activity.findViewById(activity.squareIds[4][0])).piece.square;
                return check;
            }
        }

        // Scans from the white piece just moved. For example, if a bishop lands on a diagonal with
        // a black queen, the queen goes to captures and the reply below is HIT1, queen takes
        // bishop; a black rook on that diagonal goes to threats instead, and the reply is PRO2, a
        // flight square for the rook.
        collectThreats(activity.selectedBox);

        // Only when the moved piece yields neither list does the search widen: first to the other
        // white pieces, then to attacks by black's own pieces, and last to a pawn push.
        if(activity.threats.size() == 0 && activity.captures.size() == 0)
        {
            // check move for 1: HIT then 2: PROTECT

            Map<String, Piece> mapWhite = activity.whitePieces;

            // The key array is rebuilt from keySet on each pass and indexed by s, which relies on
            // the map giving the same order while it is not changed.
            for(int s = 0; s < mapWhite.size(); s++)
            {
                String[] keys = mapWhite.keySet().toArray(new String[mapWhite.size()]);
                String keyString = keys[s];

                Piece obj = mapWhite.get(keyString);

                // The piece just moved was already scanned above and gave empty lists, so it is
                // skipped.
                if(obj.square == activity.selectedBox.piece.square) {
                    continue;
                }
                // split("") yields one string per character, so "E4" gives name[0] "E" and name[1]
                // "4"; row is the digit minus one, here 3, and columnIndex turns the letter into
                // the column.
                String[] name = obj.square.split("");
                int row = (Integer.parseInt(name[1]) - 1);
                int col = activity.columnIndex.get(name[0]);

                Box box = activity.findViewById(activity.squareIds[row][col]);

                // Each white piece gets fresh lists, so entries from the previous piece cannot
                // pick this one's move.
                activity.threats = new ArrayList<>();
                activity.captures = new ArrayList<>();
                collectThreats(box);

                // A black piece in captures can take this white piece, so the move runs from that
                // black piece's square to the white piece's square.
                if (activity.captures.size() > 0) {
                    check = activity.captures.get(0).piece.square + ":" + box.piece.square;
                    lastMessage = ";#" + check + "#;HIT";
                } else if (activity.threats.size() > 0) {
                    // The "&&" record holds how many black pieces this white piece attacks and the
                    // first one's square; that first piece is the one moved away below.
                    lastMessage = "&&" + activity.threats.size() + "#" + activity.threats.get(0).piece.square + "&&;";
                    Box bx = activity.threats.get(0);
                    // The flight square is searched for the attacked black piece, with the
                    // attacking white piece passed in to steer the search order; "" means none was
                    // found.
                    String defenseMove = findDefenseMove(bx, box);
                    if (defenseMove != ""){
                        check = bx.piece.square + ":" + defenseMove;
                    } else if (check == "") {
                        // With no flight square, a black pawn whose square contains a 7 is pushed
                        // two ranks by replacing that 7 with 5, so "D7" gives "D7:D5"; the first
                        // such pawn in key order is used, and with none check stays empty.
                        Map<String, Piece> mapBlack = activity.blackPieces;

                        for(int s2 = 0; s2 < mapBlack.size(); s2++) {
                            String[] keys2 = mapBlack.keySet().toArray(new String[mapBlack.size()]);
                            String keyString2 = keys2[s2];

                            Piece obj2 = mapBlack.get(keyString2);
                            if(obj2.square.contains("7") && obj2.kind == 1) {
                                check = obj2.square + ":" + obj2.square.replace('7', '5');
                                break;
                            }
                        }
                    }
                    // The chosen move, possibly empty, is appended to the "&&" record.
                    lastMessage = lastMessage + "&Move" + check + "&;";
                }
                // Every move built above has five characters, as in "D7:D5", so a shorter check
                // means this white piece gave nothing and the next one is tried.
                if (check.length() != 5) {
                    continue;
                }
                // Any chosen move, the HIT capture included, ends the loop here under the PRO tag,
                // which replaces the message set just above.
                lastMessage = ";#" + check + "#;PRO";
                break;
            }
            // This last stage needs both no move so far and a non-empty pending list; when pending
            // is empty the method returns "" and lastMessage keeps what the loop left.
            if(check == "" && activity.pending.size() != 0) {

                // Every black piece but a pawn is copied into mapBlackAttack, which the slot loop
                // then consumes.
                Map<String, Piece> mapBlackAttack = new HashMap<>();

                for(String key : activity.blackPieces.keySet())
                {
                    Piece value = activity.blackPieces.get(key);
                    if(value.kind != 1){
                        mapBlackAttack.put(key, value);
                    }
                }
                // remaining counts down by one for each match and bounds the inner scan over the
                // map's keys.
                int remaining = mapBlackAttack.size();
                // Slot l receives the piece for its kind in the order given below; a slot left
                // null means no piece of that kind was left to place.
                Piece[] piecesBlack = new Piece[8];
                Piece candidate = null;

                // fill the slots in order king, queen, knight, bishop, rook, knight, bishop, rook
                for(int l = 0; l < 8; l++) {
                    boolean found = false;
                    for(int s = 0; s < remaining; s++) {
                        // The keys are read again on every pass; the break right after a removal
                        // keeps s from running on over a key list that is now out of date.
                        String[] keys = mapBlackAttack.keySet().toArray(new String[remaining]);
                        candidate = mapBlackAttack.get(keys[s]);
                        if((l == 0 && candidate.kind == 6) || (l == 1 && candidate.kind == 5)
                                || ((l == 5 || l == 2) && candidate.kind == 3)
                                || ((l == 6 || l == 3) && candidate.kind == 4)
                                || ((l == 7 || l == 4) && candidate.kind == 2)) {
                            // Removal uses candidate.square as the key; when that is the piece's
                            // map key, slots 5 to 7 find a second knight, bishop and rook rather
                            // than the first one again.
                            mapBlackAttack.remove(candidate.square);
                            remaining--;
                            found = true;
                            break;
                        }
                    }
                    // With no match, candidate still holds the last piece tried, so the found
                    // flag, not candidate, decides whether the slot is filled.
                    if(found) {
                        piecesBlack[l] = candidate;
                    }
                }

                // Slots are scanned in order and the loop ends at the first empty one: with a king
                // but no queen, slot 1 is null, so only the king is scanned; with no king nothing
                // is.
                for(int k = 0; k < 8; k++) {
                    if(piecesBlack[k] != null) {
                        Piece obj = piecesBlack[k];

                        String[] name = obj.square.split("");
                        int row = (Integer.parseInt(name[1]) - 1);
                        int col = activity.columnIndex.get(name[0]);

                        Box box = activity.findViewById(activity.squareIds[row][col]);

                        activity.threats = new ArrayList<>();
                        activity.captures = new ArrayList<>();
                        // From a black piece, threats holds the white pieces it reaches as sorted
                        // by collectThreats; the first becomes the target, so the move runs from
                        // the black square to that white square.
                        collectThreats(box);

                        if (activity.threats.size() > 0) {
                            check = box.piece.square + ":" + activity.threats.get(0).piece.square;
                            lastMessage = ";#" + check + "#;HIT2";
                            break;
                        }
                    } else {
                        break;
                    }
                }

                // The same two-rank pawn push as in the white-piece loop, used when no slot piece
                // found a target.
                if (check == ""){
                    Map<String, Piece> mapBlack = activity.blackPieces;

                    for(int s2 = 0; s2 < mapBlack.size(); s2++) {
                        String[] keys2 = mapBlack.keySet().toArray(new String[mapBlack.size()]);
                        String keyString2 = keys2[s2];

                        Piece obj2 = mapBlack.get(keyString2);
                        if(obj2.square.contains("7") && obj2.kind == 1) {
                            check = obj2.square + ":" + obj2.square.replace('7', '5');
                            break;
                        }
                    }
                }

                // PRO1 is written even when check is still empty, which leaves ";##;PRO1".
                lastMessage = ";#" + check + "#;PRO1";
            }
            return check;
        }

        // Captures win over threats: the first black piece able to strike back takes the white
        // piece just moved.
        if(activity.captures.size() > 0) {
            check = activity.captures.get(0).piece.square + ":" + activity.selectedBox.piece.square;
            lastMessage = ";#" + check + "#;HIT1";
        }
        else if(activity.threats.size() > 0) {
            Box bx = activity.threats.get(0);
            // The first black piece attacked by the moved piece is moved away; when
            // findDefenseMove finds no square, check ends at the colon, as in "A8:".
            check = bx.piece.square + ":" + findDefenseMove(bx, activity.selectedBox);

            lastMessage = ";#" + check + "#;PRO2";
        }
        // On this path one of the lists was non-empty, so check is not empty when returned.
        return check;
    }


    /**
     * collects the threats and captures for the chess piece on the given box
     */
    public final void collectThreats(Box currentBox)
    {
        // A missing box or an empty square adds nothing, so a caller that has just reset the lists
        // sees them both empty.
        if(currentBox == null || currentBox.piece == null)
        {
            return;
        }
        // isBlack steers which diagonal squares a pawn checks here and which enemy pawns the
        // diagonal scan counts.
        boolean isBlack = currentBox.piece.black;

        // The square is split into letter and digit as in getBestMove; "C2" gives row 1.
        String[] name = currentBox.piece.square.split("");
        int row = (Integer.parseInt(name[1]) - 1);
        int col = activity.columnIndex.get(name[0]);

        // A pawn first checks its two forward diagonal squares, row + 1 for black and row - 1 for
        // white, reading the looked-up box directly, so it must exist; then both line scans run.
        // An enemy on one of those squares can thus be listed twice, once here and once by
        // collectDiagonalThreats.
        if(currentBox.piece.kind == 1) {
            if (isBlack) {
                // check diagonals and see if anyone is white and its an opponent
                // ignore backwards
                if (row + 1 < 8) {
                    if (col - 1 >= 0) {
                        Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col - 1]);
                        if (checkPiece.piece != null && checkPiece.piece.black == false) {
                            // Knights and rooks on these squares go to threats; pawns, bishops,
                            // queens and kings go to captures.
                            if (checkPiece.piece.kind == 3 || checkPiece.piece.kind == 2) {
                                activity.threats.add(checkPiece);
                            } else if (checkPiece.piece.kind == 1 || checkPiece.piece.kind == 4 || checkPiece.piece.kind == 5 || checkPiece.piece.kind == 6) {
                                activity.captures.add(checkPiece);
                            }
                        }
                    }
                    if(row + 1 < 8 && col + 1 < 8) {
                        Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col + 1]);
                        if (checkPiece.piece != null && checkPiece.piece.black == false) {
                            if(checkPiece.piece.kind == 3 || checkPiece.piece.kind == 2) {
                                activity.threats.add(checkPiece);
                            }
                            else if (checkPiece.piece.kind == 1 || checkPiece.piece.kind == 4 || checkPiece.piece.kind == 5 || checkPiece.piece.kind == 6) {
                                activity.captures.add(checkPiece);
                            }
                        }
                    }
                }
            }
            else {
                // White pawn: the same two squares one row lower, with the colour test reversed.
                if(row - 1 >= 0) {
                    if(col - 1 >= 0) {
                        Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col - 1]);
                        if (checkPiece.piece != null && checkPiece.piece.black == true) {
                            if(checkPiece.piece.kind == 3 || checkPiece.piece.kind == 2) {
                                activity.threats.add(checkPiece);
                            }
                            else if (checkPiece.piece.kind == 1 || checkPiece.piece.kind == 4 || checkPiece.piece.kind == 5 || checkPiece.piece.kind == 6) {
                                activity.captures.add(checkPiece);
                            }
                        }
                    }
                    if(row - 1 >= 0 && col + 1 < 8) {
                        Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col + 1]);
                        if (checkPiece.piece != null && checkPiece.piece.black == true) {
                            if(checkPiece.piece.kind == 3 || checkPiece.piece.kind == 2) {
                                activity.threats.add(checkPiece);
                            }
                            else if (checkPiece.piece.kind == 1 || checkPiece.piece.kind == 4 || checkPiece.piece.kind == 5 || checkPiece.piece.kind == 6) {
                                activity.captures.add(checkPiece);
                            }
                        }
                    }
                }
            }
            // The diagonal scan runs before the straight one, so diagonal finds come first in each
            // list; getBestMove acts on index 0.
            collectDiagonalThreats(row, col, isBlack, currentBox);
            collectStraightThreats(row, col, currentBox);
        }
        // For a rook the straight scan runs first, so its line finds lead both lists; bishops,
        // queens and kings scan diagonals first.
        if(currentBox.piece.kind == 2) {
            collectStraightThreats(row, col, currentBox);
            collectDiagonalThreats(row, col, isBlack, currentBox);
        }
        if(currentBox.piece.kind == 4) {
            collectDiagonalThreats(row, col, isBlack, currentBox);
            collectStraightThreats(row, col, currentBox);
        }
        if(currentBox.piece.kind == 5) {
            collectDiagonalThreats(row, col, isBlack, currentBox);
            collectStraightThreats(row, col, currentBox);
        }
        if(currentBox.piece.kind == 6) {
            collectDiagonalThreats(row, col, isBlack, currentBox);
            collectStraightThreats(row, col, currentBox);
        }
        // Any enemy on a knight square goes to threats whatever its kind; captures for a knight
        // come only from the two line scans after. On row 0, col 1, only (2,2), (2,0) and (1,3)
        // pass the bounds tests.
        if(currentBox.piece.kind == 3) {
            if (row + 2 < 8 && col + 1 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 2][col + 1]);
                if (checkPiece != null && checkPiece.piece != null && checkPiece.piece.black != currentBox.piece.black) {
                    activity.threats.add(checkPiece);
                }
            }
            if (row + 2 < 8 && col - 1 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 2][col - 1]);
                if (checkPiece != null && checkPiece.piece != null && checkPiece.piece.black != currentBox.piece.black) {
                    activity.threats.add(checkPiece);
                }
            }
            if(row + 1 < 8 && col + 2 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col + 2]);
                if (checkPiece != null && checkPiece.piece != null && checkPiece.piece.black != currentBox.piece.black) {
                    activity.threats.add(checkPiece);
                }
            }
            if(row - 1 >= 0 && col + 2 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col + 2]);
                if (checkPiece != null && checkPiece.piece != null && checkPiece.piece.black != currentBox.piece.black) {
                    activity.threats.add(checkPiece);
                }
            }
            if(row + 1 < 8 && col - 2 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col - 2]);
                if (checkPiece != null && checkPiece.piece != null && checkPiece.piece.black != currentBox.piece.black) {
                    activity.threats.add(checkPiece);
                }
            }
            if(row - 1 >= 0 && col - 2 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col - 2]);
                if (checkPiece != null && checkPiece.piece != null && checkPiece.piece.black != currentBox.piece.black) {
                    activity.threats.add(checkPiece);
                }
            }
            if(row - 2 >= 0 && col + 1 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 2][col + 1]);
                if (checkPiece != null && checkPiece.piece != null && checkPiece.piece.black != currentBox.piece.black) {
                    activity.threats.add(checkPiece);
                }
            }
            if(row - 2 >= 0 && col - 1 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 2][col - 1]);
                if (checkPiece != null && checkPiece.piece != null && checkPiece.piece.black != currentBox.piece.black) {
                    activity.threats.add(checkPiece);
                }
            }
            collectDiagonalThreats(row, col, isBlack, currentBox);
            collectStraightThreats(row, col, currentBox);
        }
    }


    /**
     * searches the four diagonals from row and col, skipping own pieces,
     * and adds the first enemy found on each to the captures or threats list
     */
    public final void collectDiagonalThreats(int row, int col, boolean isBlack, Box currentBox)
    {
        // This direction lowers the row and raises the column. The start square holds the scanning
        // piece itself and matches neither branch, so the loop steps on. isBlack is the scanning
        // piece's own colour.
        for(int ro = row, co = col; ro >= 0 && co < 8; ro--, co++)
        {
            // squareIds must give a Box for every board square, since checkPiece is read without a
            // null test.
            Box checkPiece = activity.findViewById(activity.squareIds[ro][co]);
            // A friendly piece does not end the diagonal; the scan steps past it, so an enemy
            // behind it on the same line is still classified.
            if (checkPiece.piece != null
                    && (checkPiece.piece != currentBox.piece && checkPiece.piece.black == currentBox.piece.black)) {
                continue;
            }
            else if (checkPiece.piece != null &&
                    checkPiece.piece.black != currentBox.piece.black) {
                // found an enemy, adding it to list
                if(checkPiece.piece.kind == 4 || checkPiece.piece.kind == 5
                        || (checkPiece.piece.kind == 6 && ro == row - 1 && co == col + 1)
                        || (checkPiece.piece.kind == 1 && !isBlack && ro == row - 1 && co == col + 1)
                ) {
                    // Enemy bishops and queens count at any distance. A king or pawn counts only
                    // on the first step, and a pawn only when it moves toward this square: one a
                    // row lower only when isBlack is false, one a row higher only when true.
                    activity.captures.add(checkPiece);
                }
                else if(checkPiece.piece.kind == 2 && (currentBox.piece.kind == 5 || currentBox.piece.kind == 4)) {
                    // An enemy rook becomes a threat only when the scanning piece is a queen or
                    // bishop; any other enemy that fails both tests, such as a knight or a far
                    // king, goes to neither list but still ends this direction.
                    activity.threats.add(checkPiece);
                }
                // Only the first enemy on each diagonal is looked at.
                break;
            }
        }
        // Second direction, row rising and column falling: from (3,3) it visits (3,3), (4,2),
        // (5,1) and (6,0).
        for(int ro = row, co = col; ro < 8 && co >= 0; ro++, co--)
        {
            Box checkPiece = activity.findViewById(activity.squareIds[ro][co]);
            if (checkPiece.piece != null
                    && (checkPiece.piece != currentBox.piece && checkPiece.piece.black == currentBox.piece.black)) {
                continue;
            }
            else if (checkPiece.piece != null &&
                    checkPiece.piece.black != currentBox.piece.black) {
                // found an enemy, adding it to list
                if(checkPiece.piece.kind == 4 || checkPiece.piece.kind == 5
                        || (checkPiece.piece.kind == 6 && ro == row + 1 && co == col - 1)
                        || (checkPiece.piece.kind == 1 && isBlack && ro == row + 1 && co == col - 1)
                ) {
                    activity.captures.add(checkPiece);
                }
                else if(checkPiece.piece.kind == 2 && (currentBox.piece.kind == 5 || currentBox.piece.kind == 4)) {
                    activity.threats.add(checkPiece);
                }
                break;
            }
        }
        // As in the first direction, a pawn a row lower counts only when isBlack is false.
        for(int ro = row, co = col; ro >= 0 && co >= 0; ro--, co--)
        {
            // Third direction, both indices falling; from (2,2) it visits (2,2), (1,1) and (0,0).
            Box checkPiece = activity.findViewById(activity.squareIds[ro][co]);
            if (checkPiece.piece != null
                    && (checkPiece.piece != currentBox.piece && checkPiece.piece.black == currentBox.piece.black)) {
                continue;
            }
            else if (checkPiece.piece != null &&
                    checkPiece.piece.black != currentBox.piece.black) {
                // found an enemy, adding it to list
                if(checkPiece.piece.kind == 4 || checkPiece.piece.kind == 5
                        || (checkPiece.piece.kind == 6 && ro == row - 1 && co == col - 1)
                        || (checkPiece.piece.kind == 1 && !isBlack && ro == row - 1 && co == col - 1)
                ) {
                    activity.captures.add(checkPiece);
                    // moveDetail records this direction alone: D2 for a capture entry, D4 for a
                    // threat entry, D5 for an enemy put in neither list.
                    moveDetail = moveDetail + "D2";
                }
                else if(checkPiece.piece.kind == 2 && (currentBox.piece.kind == 5 || currentBox.piece.kind == 4)) {
                    activity.threats.add(checkPiece);
                    moveDetail = moveDetail + "D4";
                }
                else {
                    moveDetail = moveDetail + "D5";
                }
                break;
            }
        }
        // Fourth direction, both indices rising; from (5,5) it visits (5,5), (6,6) and (7,7).
        for(int ro = row, co = col; ro < 8 && co < 8; ro++, co++)
        {
            Box checkPiece = activity.findViewById(activity.squareIds[ro][co]);
            if (checkPiece.piece != null
                    && (checkPiece.piece != currentBox.piece && checkPiece.piece.black == currentBox.piece.black)) {
                continue;
            }
            else if (checkPiece.piece != null &&
                    checkPiece.piece.black != currentBox.piece.black) {
                // found an enemy, adding it to list
                if(checkPiece.piece.kind == 4 || checkPiece.piece.kind == 5
                        || (checkPiece.piece.kind == 6 && ro == row + 1 && co == col + 1)
                        || (checkPiece.piece.kind == 1 && isBlack && ro == row + 1 && co == col + 1)
                ) {
                    activity.captures.add(checkPiece);
                }
                else if(checkPiece.piece.kind == 2 && (currentBox.piece.kind == 5 || currentBox.piece.kind == 4)) {
                    activity.threats.add(checkPiece);
                }
                break;
            }
        }
    }


    /**
     * searches up, down, right and left from row and col, stopping at own pieces,
     * and adds the first enemy found on each line to the captures or threats list
     */
    public final void collectStraightThreats(int row, int col, Box currentBox)
    {
        // First line, row rising from the piece's own square, which matches neither branch. Unlike
        // the diagonal scan, a friendly piece ends the line, so only enemies with a clear path are
        // classified.
        for(int ro = row; ro < 8; ro++)
        {
            Box checkPiece = activity.findViewById(activity.squareIds[ro][col]);
            if (checkPiece.piece != null
                    && (checkPiece.piece != currentBox.piece && checkPiece.piece.black == currentBox.piece.black)) {
                break;
            }
            else if (checkPiece.piece != null &&
                    checkPiece.piece.black != currentBox.piece.black) {
                // found an enemy, adding it to list
                if(checkPiece.piece.kind == 2 || checkPiece.piece.kind == 5
                        || (checkPiece.piece.kind == 6 && ro == row + 1)
                ) {
                    // Enemy rooks and queens at any distance, or a king on the very next square,
                    // can reach back along this line and go to captures.
                    activity.captures.add(checkPiece);
                }
                else if(currentBox.piece.kind == 5 || currentBox.piece.kind == 2) {
                    // Any other enemy, such as a bishop, knight, pawn or a king further off,
                    // counts as a threat only when the scanning piece is a queen or rook;
                    // otherwise it is dropped but still ends the line.
                    activity.threats.add(checkPiece);
                }
                break;
            }
        }
        // Row falling in the same column; the king test uses row - 1.
        for(int ro = row; ro >= 0; ro--)
        {
            Box checkPiece = activity.findViewById(activity.squareIds[ro][col]);
            if (checkPiece.piece != null
                    && (checkPiece.piece != currentBox.piece && checkPiece.piece.black == currentBox.piece.black)) {
                break;
            }
            else if (checkPiece.piece != null &&
                    checkPiece.piece.black != currentBox.piece.black) {
                // found an enemy, adding it to list
                if(checkPiece.piece.kind == 2 || checkPiece.piece.kind == 5
                        || (checkPiece.piece.kind == 6 && ro == row - 1)
                ) {
                    activity.captures.add(checkPiece);
                }
                else if(currentBox.piece.kind == 5 || currentBox.piece.kind == 2) {
                    activity.threats.add(checkPiece);
                }
                break;
            }
        }


        // Column rising along the same row; the king test uses col + 1.
        for(int co = col; co < 8; co++)
        {
            Box checkPiece = activity.findViewById(activity.squareIds[row][co]);
            if (checkPiece.piece != null
                    && (checkPiece.piece != currentBox.piece && checkPiece.piece.black == currentBox.piece.black)) {
                break;
            }
            else if (checkPiece.piece != null &&
                    checkPiece.piece.black != currentBox.piece.black) {
                // found an enemy, adding it to list
                if(checkPiece.piece.kind == 2 || checkPiece.piece.kind == 5
                        || (checkPiece.piece.kind == 6 && co == col + 1)
                ) {
                    activity.captures.add(checkPiece);
                }
                else if(currentBox.piece.kind == 5 || currentBox.piece.kind == 2) {
                    activity.threats.add(checkPiece);
                }
                break;
            }
        }
        for(int co = col; co >= 0; co--)
        {
            Box checkPiece = activity.findViewById(activity.squareIds[row][co]);
            if (checkPiece.piece != null
                    && (checkPiece.piece != currentBox.piece && checkPiece.piece.black == currentBox.piece.black)) {
                // This last line returns rather than breaks; since nothing follows the loop, the
                // effect is the same.
                return;
            }
            else if (checkPiece.piece != null &&
                    checkPiece.piece.black != currentBox.piece.black) {
                // found an enemy, adding it to list
                if(checkPiece.piece.kind == 2 || checkPiece.piece.kind == 5
                        || (checkPiece.piece.kind == 6 && co == col - 1)
                ) {
                    activity.captures.add(checkPiece);
                }
                else if(currentBox.piece.kind == 5 || currentBox.piece.kind == 2) {
                    activity.threats.add(checkPiece);
                }
                return;
            }
        }
    }


    /* finds an empty square the piece on threatenedBox may move to; the search order depends on the piece on attackerBox */
    public final String findDefenseMove(Box threatenedBox, Box attackerBox)
    {
        // Stays "" unless a kind-specific search finds an empty square that validateMove accepts;
        // getBestMove treats "" as no flight square.
        String foundDefenseMove = "";

        if(threatenedBox == null || threatenedBox.piece == null) {
            return "";
        }
        boolean isBlack = threatenedBox.piece.black;

        // Both squares are split into letter and digit; row is the digit minus one and columnIndex
        // gives the column.
        String[] name = threatenedBox.piece.square.split("");
        int row = (Integer.parseInt(name[1]) - 1);
        int col = activity.columnIndex.get(name[0]);

        // attackerBox and its piece are read without a null test.
        String[] nameA = attackerBox.piece.square.split("");
        int rowA = (Integer.parseInt(nameA[1]) - 1);
        int colA = activity.columnIndex.get(nameA[0]);

        // pawn
        if(threatenedBox.piece.kind == 1) {
            // moveRow -1 marks no target yet; the range test below rejects it.
            int moveRow = -1;
            String pawnMove = "";
            // move 1, 2
            if (threatenedBox.piece.unmoved == false) {
                // An unmoved pawn tries two rows first, a moved one a single row; black counts
                // rows upward, white downward. An unmoved white pawn on row 6 tries row 4.
                if (isBlack) {
                    moveRow = row + 1;
                }
                else {
                    moveRow = row - 1;
                }
            }
            else {
                if (isBlack) {
                    moveRow = row + 2;
                }
                else {
                    moveRow = row - 2;
                }
            }
            // When the first target is off the board, as row 8 for an unmoved black pawn on row 6,
            // no move is tried at all, not even one row.
            if(moveRow >= 0 && moveRow < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[moveRow][col]);
                // squareNames gives the square text that validateMove takes and that this method
                // returns.
                String possibleMoveString = activity.squareNames[moveRow][col];

                Move move = threatenedBox.piece.validateMove(possibleMoveString);
                // The square must be empty and accepted by validateMove; an occupied square with a
                // valid move is refused and, as move.valid is true, the shorter step is not tried.
                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    pawnMove = activity.squareNames[moveRow][col];
                }
                else if (!move.valid) {
                    // check the other possible move
                    if(isBlack) {
                        // Only a two-row target is cut back to one row; a failed one-row target
                        // stays the same square and is validated again.
                        if(moveRow - row == 2) {
                            moveRow = row + 1;
                        }
                    }
                    else if(row - moveRow == 2) {
                        moveRow = row - 1;
                    }

                    // The fallback square lies between the pawn and an in-range first target, so
                    // it needs no new range test.
                    Box checkPiece2 = activity.findViewById(activity.squareIds[moveRow][col]);
                    possibleMoveString = activity.squareNames[moveRow][col];

                    Move move2 = threatenedBox.piece.validateMove(possibleMoveString);
                    if (checkPiece2 != null && checkPiece2.piece == null && move2.valid) {
                        pawnMove = activity.squareNames[moveRow][col];
                    }
                }
            }
            foundDefenseMove = pawnMove;
        }

        //rook
        if(threatenedBox.piece.kind == 2) {
            // An attacker on the same column sends the search along the row, right first; one on
            // the same row sends it up, then down, off that row.
            if (attackerBox.piece.kind == 2 || attackerBox.piece.kind == 5
                    || attackerBox.piece.kind == 6) {
                // search in the row or col
                if(col == colA) {
                    // When the rook shares neither column nor row with the attacker, neither
                    // search runs here; a rook attacker then gets no square at all, as the next
                    // block leaves kind 2 out.
                    foundDefenseMove = searchRight(threatenedBox, row, col);
                    if(foundDefenseMove == "") {
                        foundDefenseMove = searchLeft(threatenedBox, row, col);
                    }
                }
                else if (row == rowA) {
                    foundDefenseMove = searchUp(threatenedBox, row, col);
                    if(foundDefenseMove == "") {
                        foundDefenseMove = searchDown(threatenedBox, row, col);
                    }
                }
            }
            // For a queen or king on attackerBox this block runs only when the first found
            // nothing.
            if (foundDefenseMove == "" && (attackerBox.piece.kind == 4 || attackerBox.piece.kind == 5
                    || attackerBox.piece.kind == 6 || attackerBox.piece.kind == 1
                    || attackerBox.piece.kind == 3)) {
                    foundDefenseMove = searchRight(threatenedBox, row, col);
                    if(foundDefenseMove == "") {
                        foundDefenseMove = searchLeft(threatenedBox, row, col);
                    }
                    if(foundDefenseMove == "") {
                        foundDefenseMove = searchUp(threatenedBox, row, col);
                    }
                    if(foundDefenseMove == "") {
                        foundDefenseMove = searchDown(threatenedBox, row, col);
                    }
            }
        }

        //bishop
        if(threatenedBox.piece.kind == 4) {
            // rowA - row == colA - col holds when the attacker is on the diagonal where both
            // indices change together, as bishop (2,2) and attacker (5,5): 3 == 3. The search then
            // walks the crossing diagonal, down-right and up-left; any other attacker square uses
            // down-left, then up-right.
            if (attackerBox.piece.kind == 4 || attackerBox.piece.kind == 5
                    || attackerBox.piece.kind == 6) {
                // search on diagonals
                if(rowA - row == colA - col) {
                    foundDefenseMove = searchDownRight(threatenedBox, row, col);
                    if(foundDefenseMove == "") {
                        foundDefenseMove = searchUpLeft(threatenedBox, row, col);
                    }
                }
                else {
                    foundDefenseMove = searchDownLeft(threatenedBox, row, col);
                    if(foundDefenseMove == "") {
                        foundDefenseMove = searchUpRight(threatenedBox, row, col);
                    }
                }
            }
            // This block has no empty-result test, so for a queen or king attacker, which enters
            // both blocks, its result replaces the first block's. Its order is down-right,
            // up-right, up-left, down-left.
            if (attackerBox.piece.kind == 2 || attackerBox.piece.kind == 5
                    || attackerBox.piece.kind == 6 || attackerBox.piece.kind == 1
                    || attackerBox.piece.kind == 3) {
                foundDefenseMove = searchDownRight(threatenedBox, row, col);
                if(foundDefenseMove == "") {
                    foundDefenseMove = searchUpRight(threatenedBox, row, col);
                }
                if(foundDefenseMove == "") {
                    foundDefenseMove = searchUpLeft(threatenedBox, row, col);
                }
                if(foundDefenseMove == "") {
                    foundDefenseMove = searchDownLeft(threatenedBox, row, col);
                }
            }
        }

        //queen
        if(threatenedBox.piece.kind == 5) {
            // A queen tries right, left, down and up, then the four diagonals; the attacker's kind
            // plays no part.
            foundDefenseMove = searchRight(threatenedBox, row, col);
            if(foundDefenseMove == "") {
                foundDefenseMove = searchLeft(threatenedBox, row, col);
            }
            if(foundDefenseMove == "") {
                foundDefenseMove = searchDown(threatenedBox, row, col);
            }
            if(foundDefenseMove == "") {
                foundDefenseMove = searchUp(threatenedBox, row, col);
            }
            if (foundDefenseMove == "") {
                foundDefenseMove = searchDownRight(threatenedBox, row, col);
            }
            if(foundDefenseMove == "") {
                foundDefenseMove = searchUpRight(threatenedBox, row, col);
            }
            if(foundDefenseMove == "") {
                foundDefenseMove = searchUpLeft(threatenedBox, row, col);
            }
            if (foundDefenseMove == "") {
                foundDefenseMove = searchDownLeft(threatenedBox, row, col);
            }
        }
        // king
        if(threatenedBox.piece.kind == 6) {
            // to the right
            if(col + 1 < 8) {
                // Each neighbour must have a Box, be empty and pass validateMove; the first in the
                // order right, left, up, down, then the four diagonals is taken, and each later
                // test runs only while nothing is found.
                Box checkPiece = activity.findViewById(activity.squareIds[row][col + 1]);
                String possibleMoveString = activity.squareNames[row][col + 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            // to the left
            if (foundDefenseMove == "" && col - 1 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row][col - 1]);
                String possibleMoveString = activity.squareNames[row][col - 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            // to the up
            if (foundDefenseMove == "" && row + 1 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col]);
                String possibleMoveString = activity.squareNames[row + 1][col];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            // to the down
            if (foundDefenseMove == "" && row - 1 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col]);
                String possibleMoveString = activity.squareNames[row - 1][col];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            // diag one
            if (foundDefenseMove == "" && row + 1 < 8 && col + 1 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col + 1]);
                String possibleMoveString = activity.squareNames[row + 1][col + 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            // diag two
            if (foundDefenseMove == "" && row + 1 < 8 && col - 1 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col - 1]);
                String possibleMoveString = activity.squareNames[row + 1][col - 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            // diag three
            if (foundDefenseMove == "" && row - 1 >= 0 && col - 1 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col - 1]);
                String possibleMoveString = activity.squareNames[row - 1][col - 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            // diag four
            if (foundDefenseMove == "" && row - 1 >= 0 && col + 1 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col + 1]);
                String possibleMoveString = activity.squareNames[row - 1][col + 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
        }

        // knight
        if(threatenedBox.piece.kind == 3) {
            // Jumps are tried in a fixed order, starting two rows up and one column right; as with
            // the king, only an empty square accepted by validateMove counts and the attacker is
            // ignored.
            if (row + 2 < 8 && col + 1 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 2][col + 1]);
                String possibleMoveString = activity.squareNames[row + 2][col + 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            if (foundDefenseMove == "" && row + 2 < 8 && col - 1 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 2][col - 1]);
                String possibleMoveString = activity.squareNames[row + 2][col - 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            if (foundDefenseMove == "" && row + 1 < 8 && col + 2 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col + 2]);
                String possibleMoveString = activity.squareNames[row + 1][col + 2];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            if (foundDefenseMove == "" && row - 1 >= 0 && col + 2 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col + 2]);
                String possibleMoveString = activity.squareNames[row - 1][col + 2];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            if (foundDefenseMove == "" && row - 2 >= 0 && col + 1 < 8) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 2][col + 1]);
                String possibleMoveString = activity.squareNames[row - 2][col + 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            if (foundDefenseMove == "" && row - 2 >= 0 && col - 1 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 2][col - 1]);
                String possibleMoveString = activity.squareNames[row - 2][col - 1];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            if (foundDefenseMove == "" && row - 1 >= 0 && col - 2 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row - 1][col - 2]);
                String possibleMoveString = activity.squareNames[row - 1][col - 2];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
            if (foundDefenseMove == "" && row + 1 < 8 && col - 2 >= 0) {
                Box checkPiece = activity.findViewById(activity.squareIds[row + 1][col - 2]);
                String possibleMoveString = activity.squareNames[row + 1][col - 2];
                Move move = threatenedBox.piece.validateMove(possibleMoveString);

                if (checkPiece != null && checkPiece.piece == null && move.valid) {
                    foundDefenseMove = possibleMoveString;
                }
            }
        }

        // Only the block for the threatened piece's kind can set the result, since each block
        // tests a different kind; "" if that block found nothing.
        return foundDefenseMove;
    }

    // up and left
    public final String searchUpLeft(Box threatenedBox, int row, int col) {
        // The walk starts one step from the piece, so its own square is never offered, and
        // occupied squares are passed over, not stopped at, leaving any blocking rule to
        // validateMove. Up means row rising: from (2,5) it tries (3,4), (4,3), (5,2), (6,1) and
        // (7,0).
        String foundDefenseMove="";
        col--;
        row++;
        while(row < 8 && col >= 0) {
            Box checkPiece = activity.findViewById(activity.squareIds[row][col]);
            String possibleMoveString = activity.squareNames[row][col];
            Move move = threatenedBox.piece.validateMove(possibleMoveString);

            if (checkPiece != null && checkPiece.piece == null && move.valid) {
                foundDefenseMove = possibleMoveString;
                return foundDefenseMove;
            }

            col--;
            row++;
        }
        return foundDefenseMove;
    }

    // up and right
    public final String searchUpRight(Box threatenedBox, int row, int col) {
        // Row and column both rise; from (5,5) only (6,6) and (7,7) are tried, and from row 7 or
        // column 7 nothing, giving "".
        String foundDefenseMove="";
        col++;
        row++;
        while(row < 8 && col < 8) {
            Box checkPiece = activity.findViewById(activity.squareIds[row][col]);
            String possibleMoveString = activity.squareNames[row][col];
            Move move = threatenedBox.piece.validateMove(possibleMoveString);

            if (checkPiece != null && checkPiece.piece == null && move.valid) {
                foundDefenseMove = possibleMoveString;
                return foundDefenseMove;
            }

            col++;
            row++;
        }
        return foundDefenseMove;
    }

    // left
    public final String searchLeft(Box threatenedBox, int row, int col) {
        // Column falls along the row; validateMove is asked for every square visited, occupied or
        // not, before the empty test.
        String foundDefenseMove="";
        col--;
        while(col >= 0) {
            Box checkPiece = activity.findViewById(activity.squareIds[row][col]);
            String possibleMoveString = activity.squareNames[row][col];
            Move move = threatenedBox.piece.validateMove(possibleMoveString);

            if (checkPiece != null && checkPiece.piece == null && move.valid) {
                foundDefenseMove = possibleMoveString;
                return foundDefenseMove;
            }

            col--;
        }
        return foundDefenseMove;
    }

    // right
    public final String searchRight(Box threatenedBox, int row, int col) {
        // Column rises along the row; from column 6 only column 7 is tried, and from column 7 the
        // loop never runs.
        String foundDefenseMove="";
        col++;
        while(col < 8) {
            Box checkPiece = activity.findViewById(activity.squareIds[row][col]);
            String possibleMoveString = activity.squareNames[row][col];
            Move move = threatenedBox.piece.validateMove(possibleMoveString);

            if (checkPiece != null && checkPiece.piece == null && move.valid) {
                foundDefenseMove = possibleMoveString;
                return foundDefenseMove;
            }

            col++;
        }
        return foundDefenseMove;
    }

    // down
    public final String searchDown(Box threatenedBox, int row, int col) {
        // Row falls in the same column, from row - 1 down to row 0.
        String foundDefenseMove="";
        row--;
        while(row >= 0) {
            Box checkPiece = activity.findViewById(activity.squareIds[row][col]);
            String possibleMoveString = activity.squareNames[row][col];
            Move move = threatenedBox.piece.validateMove(possibleMoveString);

            if (checkPiece != null && checkPiece.piece == null && move.valid) {
                foundDefenseMove = possibleMoveString;
                return foundDefenseMove;
            }

            row--;
        }
        return foundDefenseMove;
    }

    // up
    public final String searchUp(Box threatenedBox, int row, int col) {
        // Row rises in the same column, from row + 1 up to row 7.
        String foundDefenseMove="";
        row++;
        while(row < 8) {
            Box checkPiece = activity.findViewById(activity.squareIds[row][col]);
            String possibleMoveString = activity.squareNames[row][col];
            Move move = threatenedBox.piece.validateMove(possibleMoveString);

            if (checkPiece != null && checkPiece.piece == null && move.valid) {
                foundDefenseMove = possibleMoveString;
                return foundDefenseMove;
            }

            row++;
        }
        return foundDefenseMove;
    }

    // down and left
    public final String searchDownLeft(Box threatenedBox, int row, int col) {
        // Both indices fall; with searchUpRight it walks the diagonal where row minus col stays
        // fixed, e.g. from (4,2) to (3,1) and (2,0).
        String foundDefenseMove="";
        row--;
        col--;
        while(row >= 0 && col >= 0) {
            Box checkPiece = activity.findViewById(activity.squareIds[row][col]);
            String possibleMoveString = activity.squareNames[row][col];
            Move move = threatenedBox.piece.validateMove(possibleMoveString);

            if (checkPiece != null && checkPiece.piece == null && move.valid) {
                foundDefenseMove = possibleMoveString;
                return foundDefenseMove;
            }

            col--;
            row--;
        }
        return foundDefenseMove;
    }

    // down and right
    public final String searchDownRight(Box threatenedBox, int row, int col) {
        // Row falls while column rises; with searchUpLeft it walks the diagonal where row plus col
        // stays fixed, e.g. from (2,5) to (1,6) and (0,7).
        String foundDefenseMove="";
        row--;
        col++;
        while(row >= 0 && col < 8) {
            Box checkPiece = activity.findViewById(activity.squareIds[row][col]);
            String possibleMoveString = activity.squareNames[row][col];
            Move move = threatenedBox.piece.validateMove(possibleMoveString);

            if (checkPiece != null && checkPiece.piece == null && move.valid) {
                foundDefenseMove = possibleMoveString;
                return foundDefenseMove;
            }

            col++;
            row--;
        }
        return foundDefenseMove;
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new Paint is set up on each draw: black fill and stroke at text size 25 for the first
        // line.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(25);

        // The first line shows turn, the white and black map sizes, statusText, hint and the two
        // debug strings joined by "*"; the y value 40 is the text baseline.
        canvas.drawText(String.format("%s Turn, White %s # Black %s, %s, %s # %s",
                activity.turn,
                activity.whitePieces.size(),
                activity.blackPieces.size(),
                activity.statusText,
                activity.hint,
                 moveDetail + "*" + lastMessage ),
                40,
                40, paint);
        // The smaller size applies only to the second line.
        paint.setTextSize(15);

        // The same debug text again at (80, 80); drawText does not wrap, so long text runs past
        // the view's edge.
        canvas.drawText(moveDetail + "*" + lastMessage, 80,
                80, paint);
    }
}
