/*
 * One board square as a view, tagged "row_col" with 1-based values, where row 9 holds the
 * substitute pieces for a pawn that reaches its last row. onDraw paints the background, the piece
 * image and its square name; onTouchEvent turns a press and release into performClick, which runs
 * the game. A first click selects a piece of the side to move, and a later click on another box
 * asks that piece's validateMove and applies the result. Game state is shared through MainActivity
 * fields: selectedBox, enPassantBox, turn, the substitute flags, the status texts, and the piece
 * and king maps keyed by square name.
 */
package com.game.boardgame.chess;

import app.moves.Move;
import app.rules.Piece;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public class Box extends View {

    /**
     * Set on ACTION_DOWN and cleared on the matching ACTION_UP, so a click fires only when the
     * press started on this box.
     */
    public boolean selected = false;
    /**
     * Null for an empty box; performClick moves this reference between boxes and re-keys the
     * per-side maps to match.
     */
    public Piece piece;

    // Activity Instance
    public final MainActivity activity;

    // Drawable Resource - Pieces
    public final Drawable whitePawnDrawable,whiteRookDrawable,whiteKnightDrawable,whiteBishopDrawable,whiteQueenDrawable,whiteKingDrawable;
    public final Drawable blackPawnDrawable,blackRookDrawable,blackKnightDrawable,blackBishopDrawable,blackQueenDrawable,blackKingDrawable;

    // Constructor for Boxes
    public Box(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        // The cast means a Box works only inside a MainActivity; any other context throws
        // ClassCastException here.
        activity = (MainActivity) context;

        // White Pieces
        whitePawnDrawable = context.getResources().getDrawable(R.drawable.white_pawn);
        whiteRookDrawable = context.getResources().getDrawable(R.drawable.white_rook);
        whiteKnightDrawable = context.getResources().getDrawable(R.drawable.white_knight);
        whiteBishopDrawable = context.getResources().getDrawable(R.drawable.white_bishop);
        whiteQueenDrawable = context.getResources().getDrawable(R.drawable.white_queen);
        whiteKingDrawable = context.getResources().getDrawable(R.drawable.white_king);

        // Black Pieces
        blackPawnDrawable = context.getResources().getDrawable(R.drawable.black_pawn);
        blackRookDrawable = context.getResources().getDrawable(R.drawable.black_rook);
        blackKnightDrawable = context.getResources().getDrawable(R.drawable.black_knight);
        blackBishopDrawable = context.getResources().getDrawable(R.drawable.black_bishop);
        blackQueenDrawable = context.getResources().getDrawable(R.drawable.black_queen);
        blackKingDrawable = context.getResources().getDrawable(R.drawable.black_king);
    }

    // Draw Boxes
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Determine Size of Resource
        int boxSize = canvas.getWidth();

        // Determine Box Co-ordinates
        String[] boxCoordinate = {"1","1"};
        // Without a tag the box is drawn as square 1_1; performClick reads the tag with no such
        // default.
        if(getTag()!=null) {
            boxCoordinate = getTag().toString().split("_");
        }

        // Colors & Paint - for Box Area Draw
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.CYAN);
        whitePaint.setStyle(Paint.Style.FILL);
        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.LTGRAY);
        blackPaint.setStyle(Paint.Style.FILL);

        Paint redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);

        // Draws Color for Box Symbols
          if(Integer.parseInt(boxCoordinate[0]) == 9) {
                Paint magentaPaint = new Paint();
                magentaPaint.setColor(Color.MAGENTA);
                magentaPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(new Rect(0, 0, boxSize, boxSize), magentaPaint);
            }else{
                // Board squares alternate by (row even) XOR (column odd): tag 1_1 gives false XOR
                // true, so cyan, and 1_2 gives false XOR false, so light gray.
                if ((Integer.parseInt(boxCoordinate[0])%2 == 0)^(Integer.parseInt(boxCoordinate[1])%2 == 1)) {
                    canvas.drawRect(new Rect(0, 0, boxSize, boxSize), whitePaint);
                } else {
                    canvas.drawRect(new Rect(0, 0, boxSize, boxSize), blackPaint);
                }
            }

        // Render Pieces
        if(piece != null) {

            // Determine Size of Drawn Elements
            Rect imageBounds = new Rect(0, 0, 100, 100);
            // A marked piece, the current selection, shrinks from 0..100 to 20..80 so the
            // selection is visible.
            if(piece.marked){
                imageBounds = new Rect(20, 20, 80, 80);
            }

            // A piece with black set is drawn with the white_* drawables, and performClick lets
            // such pieces move on the "WHITE" turn. A kind outside 1 to 6 draws no image, only the
            // square name.
            if (piece.black) {
                // Pawns replace the bounds chosen above with smaller ones, 20..80, or 30..70 when
                // marked.
                if(piece.kind == 1) {
                    // Bounds
                    imageBounds = new Rect(20, 20, 80, 80);
                    if(piece.marked){
                        imageBounds = new Rect(30, 30, 70, 70);
                    }

                    // Set Resource - White Pawn
                    whitePawnDrawable.setBounds(imageBounds);
                    whitePawnDrawable.draw(canvas);
                }
                else if(piece.kind == 2) {
                    // Set Resource - White Rook
                    whiteRookDrawable.setBounds(imageBounds);
                    whiteRookDrawable.draw(canvas);
                }
                else if(piece.kind == 3) {
                    // Set Resource - White Knight
                    whiteKnightDrawable.setBounds(imageBounds);
                    whiteKnightDrawable.draw(canvas);
                }
                else if(piece.kind == 4) {
                    // Set Resource - White Bishop
                    whiteBishopDrawable.setBounds(imageBounds);
                    whiteBishopDrawable.draw(canvas);
                }
                else if(piece.kind == 5) {
                    // Set Resource - White Queen
                    whiteQueenDrawable.setBounds(imageBounds);
                    whiteQueenDrawable.draw(canvas);
                }
                else if(piece.kind == 6) {
                    // Set Resource - White King
                    whiteKingDrawable.setBounds(imageBounds);
                    whiteKingDrawable.draw(canvas);
                }
            } else {
                if(piece.kind == 1) {
                    // Bounds
                    imageBounds = new Rect(20, 20, 80, 80);
                    if(piece.marked){
                        imageBounds = new Rect(30, 30, 70, 70);
                    }

                    // Set Resource - Black Pawn
                    blackPawnDrawable.setBounds(imageBounds);
                    blackPawnDrawable.draw(canvas);
                }
                else if(piece.kind == 2) {
                    // Set Resource - Black Rook
                    blackRookDrawable.setBounds(imageBounds);
                    blackRookDrawable.draw(canvas);
                }
                else if(piece.kind == 3) {
                    // Set Resource - Black Knight
                    blackKnightDrawable.setBounds(imageBounds);
                    blackKnightDrawable.draw(canvas);
                }
                else if(piece.kind == 4) {
                    // Set Resource - Black Bishop
                    blackBishopDrawable.setBounds(imageBounds);
                    blackBishopDrawable.draw(canvas);
                }
                else if(piece.kind == 5) {
                    // Set Resource - Black Queen
                    blackQueenDrawable.setBounds(imageBounds);
                    blackQueenDrawable.draw(canvas);
                }
                else if(piece.kind == 6) {
                    // Set Resource - Black King
                    blackKingDrawable.setBounds(imageBounds);
                    blackKingDrawable.draw(canvas);
                }
            }

            // Draw Piece Name
            if(piece.square != null) {
                redPaint.setTextSize(35);
                if (activity.selectedBox != null && activity.selectedBox.piece != null && piece == activity.selectedBox.piece) {
                    redPaint.setStyle(Paint.Style.FILL);
                    redPaint.setColor(Color.MAGENTA);
                }
                canvas.drawText(piece.square, 50, 50, redPaint);
            }
        }
    }

    // Event Handler - Touch
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        // Touches are ignored once gameOver is set or winnerText contains "won", which is how an
        // empty king map ends input even though gameOver stays false in that case.
        if(activity.gameOver == false && (activity.winnerText == null || activity.winnerText.contains("won") == false)) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selected = true;
                    return true;
                case MotionEvent.ACTION_UP:
                    // An ACTION_UP without a preceding press on this box falls through to default
                    // and returns false.
                    if(selected == true) {
                        selected = false;
                        performClick();
                        return true;
                    }
                default:
                    return false;
            }
        }else{
            return false;
        }
    }

    @Override
    public final boolean performClick() {
        super.performClick();

        // Determine Current Box Co-ordinates
        String[] currentCoordinate =  getTag().toString().split("_");
        // Tags are "row_col" with 1-based values; a row value of 9 marks the substitute row. A box
        // without a tag throws here.
        int currentRowIndex = Integer.parseInt(currentCoordinate[0]);

        // King Maps
        Map<String,Piece> wKings = activity.whiteKings;
        Map<String,Piece> bKings = activity.blackKings;

        // While a pawn substitute is pending, only the substitute row reacts
        if((!activity.blackSubstitutePending && !activity.whiteSubstitutePending) || currentRowIndex == 9) {

            // Pawn Substitute Selected
            if ((activity.blackSubstitutePending || activity.whiteSubstitutePending) && currentRowIndex == 9) {

                // Runs only when a substitute is pending and row 9 was clicked. The clicked piece
                // must carry the same black flag as the waiting pawn, and only its kind is copied,
                // so the pawn keeps its square and map keys.
                if (piece.black == activity.selectedBox.piece.black) {
                    activity.selectedBox.piece.kind = piece.kind;
                    activity.blackSubstitutePending = false;
                    activity.whiteSubstitutePending = false;
                    activity.selectedBox.invalidate();

                    // Raise Next Player
                    activity.turn = (activity.turn == "BLACK") ? "WHITE" : "BLACK";

                    // After the switch, the side now to move loses if its king map is empty: turn
                    // becoming "BLACK" with no black king gives "White  won !!", and that text
                    // alone blocks further touches.
                    if ((activity.turn == "BLACK") ? bKings.size() == 0 : wKings.size() == 0) {
                        activity.winnerText = ((activity.turn == "BLACK") ? "White " : "Black ") + " won !!";
                    } else if (activity.selectedBox.piece.kind == 6 && activity.selectedBox.piece.score == 52) {
                        // Stale mate is declared when the selected box's piece is a king whose
                        // score reached 52; score rises only for the moves of a lone king, below.
                        activity.statusText = " Stale Mate !!";
                        activity.winnerText = ((activity.turn == "BLACK") ? "White " : "Black ") + " won !!";
                    } else {
                        // statusText is cleared on each turn change and set again only by the
                        // check tests.
                        activity.statusText = "";
                        activity.gameOver = false;
                        // The king map is known to be non-empty here, so the first element is a
                        // real king. A check that canEscapeCheck finds no escape from is mate.
                        if (((activity.turn == "BLACK") ? bKings : wKings).values().toArray(new Piece[1])[0].isInCheck()) {
                            activity.statusText = " Check !!";
                            if (!((activity.turn == "BLACK") ? bKings : wKings).values().toArray(new Piece[1])[0].canEscapeCheck()) {
                                activity.statusText = " Check Mate !!";
                                activity.gameOver = true;
                                activity.winnerText = ((activity.turn == "BLACK") ? "White " : "Black ") + " won !!";
                            }
                        }

                    }
                    // infoView is repainted after every turn change so the new status and winner
                    // texts are drawn.
                    activity.infoView.invalidate();
                }
            }

            // Unmark the previously selected piece
            if(activity.selectedBox != null && activity.selectedBox != this && currentRowIndex != 9) {
                // Row 9 clicks skip this step, so the waiting pawn keeps its mark while the
                // substitute is picked.
                activity.selectedBox.piece.marked = false;
                activity.selectedBox.invalidate();
            }

            // Select a piece of the side to move
            if(piece != null && currentRowIndex != 9 &&(
                (piece.black == true && activity.turn == "WHITE")
                    || (piece.black == false && activity.turn == "BLACK"))) {

                // Remember the previous selection when it belongs to the other side
                if(activity.selectedBox != null && activity.selectedBox.piece != null && piece.black != activity.selectedBox.piece.black) {
                    // After every applied move, selectedBox points at the moved piece's box, so
                    // this stores the opponent's last-moved piece; a "HIT_Pass" move later removes
                    // the piece held here.
                    activity.enPassantBox = activity.selectedBox;
                }

                // Clicking a piece of the side to move only changes selectedBox; clicking an empty
                // or enemy box keeps the earlier selection, which the move block below then
                // targets.
                activity.selectedBox = this;
            }

            // Mark the selected piece
            if( currentRowIndex != 9 && activity.selectedBox != null && activity.selectedBox.piece != null && (
                    (activity.selectedBox.piece.black == true && activity.turn == "WHITE")
                            || (activity.selectedBox.piece.black == false && activity.turn == "BLACK"))){
                activity.selectedBox.piece.marked = true;
                // marked makes onDraw shrink the image of the selected piece.
                activity.selectedBox.invalidate();
            }

            // Apply a move of the selected piece to this box
            if( currentRowIndex != 9 && activity.selectedBox != null && activity.selectedBox.piece != null && ((activity.selectedBox.piece.black == true && activity.turn == "WHITE")
                    ||   (activity.selectedBox.piece.black == false && activity.turn == "BLACK"))) {

                // Tag values are 1-based and the name and id tables are 0-based: tag 3_5 gives
                // destRowIndex 2 and destCellIndex 4, so squareNames[2][4].
                int destRowIndex = Integer.parseInt(currentCoordinate[0]) - 1, destCellIndex = Integer.parseInt(currentCoordinate[1]) - 1;

                String destSquare = activity.squareNames[destRowIndex][destCellIndex];
                // validateMove decides validity and the move type; the branches below use
                // move.from and move.to as the boxes to update.
                Move move = activity.selectedBox.piece.validateMove(destSquare);

                if (move.valid == true) {

                    // Any other valid type skips the board update but still reaches the substitute
                    // and turn steps below.
                    if (move.type == "MOVE" || move.type == "HIT" || move.type == "HIT_Pass"
                            || move.type == "SPL_R" || move.type == "SPL_L" ) {

                        // Get Piece Instance
                        Map<String, Piece> wP = activity.whitePieces, bP = activity.blackPieces;
                        // The mover's map is read with the piece's old square as key; because both
                        // maps are keyed by square name, every move must re-key them.
                        Piece p = ((activity.turn == "BLACK")?bP:wP).get(activity.selectedBox.piece.square);

                        // King moved: update the king map
                        if(p.kind == 6) {
                            // Count the moves of a lone king
                            if (((activity.turn == "BLACK") ? bP : wP).size() == 1) {
                                // A side reduced to its king, map size 1, adds one to score per
                                // king move; the stale mate test compares this count with 52.
                                activity.selectedBox.piece.score = activity.selectedBox.piece.score + 1;
                            }
                            ((activity.turn == "BLACK")?bKings:wKings).remove(activity.selectedBox.piece.square);
                            ((activity.turn == "BLACK")?bKings:wKings).put(destSquare,p);
                        }

                        // Re-key the moved piece under its new square
                        (( (activity.turn == "BLACK") ? bP : wP)).remove(activity.selectedBox.piece.square);
                        (( (activity.turn == "BLACK") ? bP : wP)).put(destSquare,p);

                        // Update New Piece Square (key name)
                        move.from.piece.marked = false;
                        // square changes only after both maps were re-keyed, because the remove
                        // calls above look up the old square name.
                        move.from.piece.square = destSquare;

                        // Capture: drop the enemy piece
                        if (move.type == "HIT") {
                            ((activity.turn == "BLACK")?wP:bP).remove(move.to.piece.square);
                            // Removing a captured king from the opponent's king map makes the
                            // end-of-turn check below report a win. These lookups read
                            // move.to.piece before it is replaced by the moving piece.
                            if(move.to.piece.kind == 6) {
                                ((activity.turn == "BLACK")?wKings:bKings).remove(move.to.piece.square);
                            }
                            move.to.piece = null;
                        }

                        // En passant capture
                        if (move.type == "HIT_Pass") {
                            ((activity.turn == "BLACK")?wP:bP).remove(activity.enPassantBox.piece.square);
                            // The pawn taken en passant sits in enPassantBox rather than the
                            // destination, so that box is emptied and repainted on its own.
                            activity.enPassantBox.piece = null;
                            activity.enPassantBox.invalidate();
                        }

                        // Move Piece (From - To Box)
                        move.to.piece = move.from.piece;
                        // The destination now holds the piece, so clearing the source leaves it to
                        // draw as an empty square on its repaint.
                        move.from.piece = null;
                        // selectedBox follows the moved piece, so the opponent's next selection
                        // stores it as enPassantBox.
                        activity.selectedBox = move.to;

                        // Unmark the moved piece and flag it as moved
                        move.to.piece.marked = false;
                        // unmoved is cleared on every applied move, whatever its type.
                        move.to.piece.unmoved = false;

                        // Repaint To & From Boxes
                        move.from.invalidate();
                        move.to.invalidate();

                        // Handle Castle Move
                        if (move.type == "SPL_R") { // Right
                            // The rook comes from two columns right of the king's destination and
                            // lands one column left of it: destCellIndex 5 takes it from column 7
                            // to column 4.
                            Box src = activity.findViewById(activity.squareIds[destRowIndex][destCellIndex + 2]);
                            Box tar = activity.findViewById(activity.squareIds[destRowIndex][destCellIndex - 1]);

                            Piece rook = src.piece;

                            tar.piece = rook;
                            src.piece = null;
                            src.invalidate();
                            tar.invalidate();
                            // The mover's map is still chosen by turn here, because the turn has
                            // not switched yet.
                            moveRookKey(rook, activity.squareNames[destRowIndex][destCellIndex - 1], (activity.turn == "BLACK") ? bP : wP);
                        }

                        if (move.type == "SPL_L") { // left
                            // The rook moves from one column left of the king's destination to one
                            // column right of it: destCellIndex 2 takes it from column 1 to column
                            // 3.
                            Box src = activity.findViewById(activity.squareIds[destRowIndex][destCellIndex - 1]);
                            Box tar = activity.findViewById(activity.squareIds[destRowIndex][destCellIndex + 1]);

                            Piece rook = src.piece;

                            tar.piece = rook;
                            src.piece = null;
                            src.invalidate();
                            tar.invalidate();
                            moveRookKey(rook, activity.squareNames[destRowIndex][destCellIndex + 1], (activity.turn == "BLACK") ? bP : wP);
                        }

                    }

                    // Pawn on the last row: wait for a substitute
                    if(activity.selectedBox != null && activity.selectedBox.piece != null && activity.selectedBox.piece.kind == 1){ // Pawn

                        // The name is wrapped in commas so that contains matches a whole
                        // comma-delimited entry of the last row string and not part of a longer
                        // name.
                        String key = ","+activity.selectedBox.piece.square+",";
                        // After a board update selectedBox points at the destination, so this
                        // tests the moved pawn's new square against the mover's last row.
                        if(((activity.turn == "BLACK")?activity.blackLastRow:activity.whiteLastRow).contains(key)){
                            if(activity.turn == "BLACK") {
                                // The turn does not pass; further clicks are ignored until one on
                                // row 9 picks the substitute.
                                activity.blackSubstitutePending = true;
                            }else {
                                activity.whiteSubstitutePending = true;
                            }
                        }
                    }

                    // Raise Next Player unless a pawn substitute is pending
                    if(activity.blackSubstitutePending == false && activity.whiteSubstitutePending == false) {
                        // Raise Next Player
                        activity.turn = (activity.turn == "BLACK") ? "WHITE" : "BLACK";

                        // The same end-of-turn checks as after a substitute is picked: empty king
                        // map, lone-king count, then check and mate.
                        if ((activity.turn == "BLACK") ? bKings.size() == 0 : wKings.size() == 0) {
                            activity.winnerText = ((activity.turn == "BLACK") ? "White " : "Black ") + " won !!";
                        } else if (activity.selectedBox.piece.kind == 6 && activity.selectedBox.piece.score == 52) {
                            activity.statusText = " Stale Mate !!";
                            activity.winnerText = ((activity.turn == "BLACK") ? "White " : "Black ") + " won !!";
                        } else {
                            activity.statusText = "";
                            activity.gameOver = false;
                            // toArray(new Piece[1])[0] takes the first king in the map's iteration
                            // order; the empty-map case was handled above.
                            if (((activity.turn == "BLACK") ? bKings : wKings).values().toArray(new Piece[1])[0].isInCheck()) {
                                activity.statusText = " Check !!";
                                if (!((activity.turn == "BLACK") ? bKings : wKings).values().toArray(new Piece[1])[0].canEscapeCheck()) {
                                    activity.statusText = " Check Mate !!";
                                    activity.gameOver = true;
                                    activity.winnerText = ((activity.turn == "BLACK") ? "White " : "Black ") + " won !!";
                                }
                            }

                        }
                        // Repainted here so the status and winner texts of the new turn are drawn.
                        activity.infoView.invalidate();
                    }

                }
            }

            // Returned for every handled click, including a row 9 click with nothing pending,
            // which changes nothing.
            return true;
        }
        // While a substitute is pending, clicks outside row 9 do nothing and report false.
        return false;
    }

    // The castled rook takes its new square and key in its side's map, and is flagged as moved,
    // as the moved piece is
    private void moveRookKey(Piece rook, String square, Map<String, Piece> pieces) {
        // remove must run before square is reassigned, because it looks up the rook's old square
        // name.
        rook.unmoved = false;
        pieces.remove(rook.square);
        rook.square = square;
        pieces.put(square, rook);
    }
}
