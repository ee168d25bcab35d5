package com.game.boardgame.chess;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.rules.Piece;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game screen: title, info line, the 8x8 board and the row of substitutes for a promoted pawn.
 */
public class MainActivity extends Activity {

    // Player order chosen on FirstScreen, "WHITE" or "BLACK"
    public static String playerOneColor, playerTwoColor;

    // Side to move, "WHITE" first; compared with ==, so only literals are assigned
    public String turn = "WHITE";

    // Pieces and kings of each side, keyed by square name; the side that moves on "WHITE" has
    // black set on its pieces
    public final Map<String, Piece> whitePieces = new HashMap<>(), blackPieces = new HashMap<>();
    public final Map<String, Piece> whiteKings = new HashMap<>(), blackKings = new HashMap<>();

    // Column letter to index; view ids and names of the squares as [row][col], row 0 is rank 1
    public final Map<String, Integer> columnIndex = new HashMap<>();
    public final int[][] squareIds = new int[8][8];
    public final String[][] squareNames = new String[8][8];

    public Box selectedBox, enPassantBox;
    public BoardGameMessage infoView;
    public boolean gameOver, whiteSubstitutePending, blackSubstitutePending;
    public String winnerText, statusText = "", hint = "";

    // Last rows, comma-wrapped, of the side that moves on "WHITE" and of the other side
    public final String whiteLastRow = ",A8,B8,C8,D8,E8,F8,G8,H8,";
    public final String blackLastRow = ",A1,B1,C1,D1,E1,F1,G1,H1,";

    public List<Box> threats = new ArrayList<>(), captures = new ArrayList<>(), pending = new ArrayList<>();

    // Back rank from A to H: rook, knight, bishop, king, queen, bishop, knight, rook
    private static final int[] BACK_RANK = {2, 3, 4, 6, 5, 4, 3, 2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activity = this;
        setContentView(R.layout.layout_main);
        infoView = findViewById(R.id.boardGameMessage);
        LinearLayout board = findViewById(R.id.board);

        // Rank 8 on top down to rank 1; pieces with black set start on ranks 1 and 2
        for (int row = 7; row >= 0; row--) {
            LinearLayout line = addLine(board);
            for (int col = 0; col < 8; col++) {
                String column = String.valueOf((char) ('A' + col));
                columnIndex.put(column, col);
                // Interned, as getBestMove compares square names with literals by ==
                squareNames[row][col] = (column + (row + 1)).intern();
                Box box = addBox(line, row + 1, col + 1);
                squareIds[row][col] = box.getId();
                if (row < 2 || row > 5) {
                    boolean black = row < 2;
                    box.piece = newPiece(black, row == 1 || row == 6 ? 1 : BACK_RANK[col]);
                    box.piece.square = squareNames[row][col];
                    box.piece.unmoved = true;
                    (black ? whitePieces : blackPieces).put(box.piece.square, box.piece);
                    if (box.piece.kind == 6) {
                        (black ? whiteKings : blackKings).put(box.piece.square, box.piece);
                    }
                }
            }
        }

        // Row 9: rook, knight, bishop and queen of each colour, offered to a pawn on its last row
        LinearLayout line = addLine(board);
        for (int col = 0; col < 8; col++) {
            addBox(line, 9, col + 1).piece = newPiece(col < 4, 2 + col % 4);
        }
    }

    private LinearLayout addLine(LinearLayout board) {
        LinearLayout line = new LinearLayout(this);
        board.addView(line);
        return line;
    }

    // Box draws at fixed pixels, so each box is 100 px square; its tag is "row_col", 1-based
    private Box addBox(LinearLayout line, int row, int col) {
        Box box = new Box(this, null);
        box.setId(View.generateViewId());
        box.setTag(row + "_" + col);
        line.addView(box, new LinearLayout.LayoutParams(100, 100));
        return box;
    }

    private static Piece newPiece(boolean black, int kind) {
        Piece piece = new Piece();
        piece.black = black;
        piece.kind = kind;
        return piece;
    }
}
