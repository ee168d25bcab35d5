/*
 * Decides move legality and check state for the side to move by reading the board from the Box
 * views that MainActivity holds through MyApplication.activity. A square name is a column letter
 * followed by a rank digit; the digit minus one gives the row, activity.columnIndex gives the
 * column, and activity.squareIds[row][col] gives the Box whose piece field is read. validateMove
 * sorts one move of this piece into a Move with its two boxes, a valid flag and a type string.
 * isInCheck scans outward from the king of the side to move for enemy attackers. canEscapeCheck
 * first tests the king's neighbour squares for attackers, then places each move that validateMove
 * accepts for the other own pieces on the boxes, calls isInCheck and restores the boxes.
 */
package app.rules;

import android.widget.Toast;

import app.moves.Move;

import com.game.boardgame.chess.Box;
import com.game.boardgame.chess.MainActivity;
import com.game.boardgame.chess.MyApplication;

/**
 * One piece on the board; the static checks reach pieces only through Box.piece, so a Box whose
 * piece is null is an empty square.
 */
public final class Piece {
	/**
	 * black picks the side and the pawn direction: black pawns go to higher rows and the others to
	 * lower rows. unmoved gates the pawn double step and castling, for both the king and the rook.
	 */
	public boolean black, taken, unmoved;
	// Set while the piece is selected; Box then draws it smaller
	public boolean marked;
	/**
	 * kind picks the movement rule in validateMove: 1 steps forward and hits one diagonal step
	 * ahead, 2 moves along rows and columns, 3 moves in an L shape, 4 moves on diagonals, 5 uses
	 * both line rules, and 6 steps one square or castles.
	 */
	public int kind, score;
	/**
	 * Only the first letter and one rank digit are read, through split(""), so "e2" gives column
	 * columnIndex["e"] and row 1.
	 */
	public String square;

	/**
	 * Whether the king of the side to move is attacked by a pawn, bishop, rook, queen, king or knight.
	 * An attack along a line or a diagonal stops at the first occupied square.
	 */
	public static boolean isInCheck() {
		MainActivity activity = MyApplication.activity;
		if (activity == null)
			return false;
		// The chosen map must hold the king's square as its first key, written as a letter and
		// then a rank digit. For "e1" the digit gives row 0 and the letter is looked up in
		// activity.columnIndex. An empty map leaves null in the array and split throws.
		String[] kingInfo = (activity.turn == "WHITE" ? activity.whiteKings : activity.blackKings).keySet().toArray(new String[1])[0].split("");
		// Rank digit "1" gives row 0, so rows run from 0 to 7 and index squareIds directly.
		int kingRow = Integer.parseInt(kingInfo[1]) - 1;
		int kingCol = activity.columnIndex.get(kingInfo[0]);
		// kingBox.piece is expected to be the king; its colour picks the enemy colour and the pawn
		// direction for every scan below.
		Box kingBox = activity.findViewById(activity.squareIds[kingRow][kingCol]);

		// check only ever turns true; each later scan runs only while it is still false.
		boolean check = false;

		// ── diagonal neighbours: pawn, bishop, queen, king ─────────────────────
		// squares off the board are skipped
		if (kingBox.piece.black) {
			Box box = kingRow + 1 < 8 && kingCol + 1 < 8 ? activity.findViewById(activity.squareIds[kingRow + 1][kingCol + 1]) : null;
			if (box != null && box.piece != null && !box.piece.black && (box.piece.kind == 1 || box.piece.kind == 4 || box.piece.kind == 5 || box.piece.kind == 6)) check = true;
			box = kingRow + 1 < 8 && kingCol - 1 >= 0 ? activity.findViewById(activity.squareIds[kingRow + 1][kingCol - 1]) : null;
			if (box != null && box.piece != null && !box.piece.black && (box.piece.kind == 1 || box.piece.kind == 4 || box.piece.kind == 5 || box.piece.kind == 6)) check = true;
		} else {
			Box box = kingRow - 1 >= 0 && kingCol + 1 < 8 ? activity.findViewById(activity.squareIds[kingRow - 1][kingCol + 1]) : null;
			if (box != null && box.piece != null && box.piece.black && (box.piece.kind == 1 || box.piece.kind == 4 || box.piece.kind == 5 || box.piece.kind == 6)) check = true;
			box = kingRow - 1 >= 0 && kingCol - 1 >= 0 ? activity.findViewById(activity.squareIds[kingRow - 1][kingCol - 1]) : null;
			if (box != null && box.piece != null && box.piece.black && (box.piece.kind == 1 || box.piece.kind == 4 || box.piece.kind == 5 || box.piece.kind == 6)) check = true;
		}

		if (!check) {
			// diagonals: bishop / queen (any distance)
			int[][] diag = {{1, 1}, {1, -1}, {-1, -1}, {-1, 1}};
			// Each direction is walked one step at a time; the first occupied square ends it and
			// counts only if it holds an enemy of kind 4 or 5. Example: a king at (0,4) walking
			// {1,1} visits (1,5), (2,6) and (3,7), then leaves the board.
			for (int[] d : diag) {
				int r = kingRow + d[0], c = kingCol + d[1];
				while (r < 8 && r >= 0 && c < 8 && c >= 0) {
					Box box = activity.findViewById(activity.squareIds[r][c]);
					if (box != null && box.piece != null) {
						if (kingBox.piece.black != box.piece.black && (box.piece.kind == 4 || box.piece.kind == 5)) {
							check = true;
						}
						break;
					}
					r += d[0];
					c += d[1];
				}
				if (check)
					break;
			}
		}
		if (!check) {
			// lines: rook / queen (any distance)
			int[][] line = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};
			// Same walk along rows and columns, where only an enemy of kind 2 or 5 on the first
			// occupied square gives check.
			for (int[] d : line) {
				int r = kingRow + d[0], c = kingCol + d[1];
				while (r < 8 && r >= 0 && c < 8 && c >= 0) {
					Box box = activity.findViewById(activity.squareIds[r][c]);
					if (box != null && box.piece != null) {
						if (kingBox.piece.black != box.piece.black && (box.piece.kind == 2 || box.piece.kind == 5)) {
							check = true;
						}
						break;
					}
					r += d[0];
					c += d[1];
				}
				if (check)
					break;
			}
		}
		if (!check) {
			// knights
			int[][] knight = {{2, 1}, {2, -1}, {-2, 1}, {-2, -1}, {1, 2}, {1, -2}, {-1, 2}, {-1, -2}};
			for (int[] d : knight) {
				int r = kingRow + d[0], c = kingCol + d[1];
				// Offsets that leave the 8x8 board are skipped before squareIds is indexed, which
				// would otherwise throw ArrayIndexOutOfBoundsException.
				if (r < 0 || r > 7 || c < 0 || c > 7)
					continue;
				Box box = activity.findViewById(activity.squareIds[r][c]);
				// A knight jumps, so no square between is tested; an enemy of kind 3 on any of the
				// eight offsets gives check.
				if (box != null && box.piece != null && box.piece.black != kingBox.piece.black && box.piece.kind == 3)
					check = true;
			}
		}

		return check;
	}

	/**
	 * Whether the side to move can escape check: its king has a neighbour square that holds no own
	 * piece and that no enemy piece attacks, or another of its pieces has a move after which the
	 * king is no longer in check.
	 */
	public static boolean canEscapeCheck() {
		MainActivity activity = MyApplication.activity;

		if (activity == null)
			return false;

		// Stays false when neither phase finds an escape, which is then the result.
		boolean valid = false;

		String[] kingInfo = (activity.turn == "WHITE" ? activity.whiteKings
				: activity.blackKings).keySet().toArray(new String[1])[0].split("");
		int row = Integer.parseInt(kingInfo[1]) - 1;
		int col = activity.columnIndex.get(kingInfo[0]);
		// kingBox serves as the colour reference and as the one square that the diagonal and
		// straight walks treat as empty.
		Box kingBox = activity.findViewById(activity.squareIds[row][col]);
		// Each of the eight neighbours on the board that holds no own piece is examined. While it
		// is tested, valid means that an enemy piece attacks it.
		for (int i = row - 1; i <= row + 1; i++) {
			for (int ii = col - 1; ii <= col + 1; ii++) {
				Box free = i >= 0 && i < 8 && ii >= 0 && ii < 8 ? activity.findViewById(activity.squareIds[i][ii]) : null;
				// The king's own square is skipped because it holds an own piece; a neighbour that
				// holds an enemy still counts, since the king could take it.
				if (free != null && (free.piece == null || free.piece.black != kingBox.piece.black)) {
					valid = false;

					// The do/while(false) block lets any break after valid is set skip the
					// remaining attacker tests.
					do {
						// attackers on the diagonal neighbours of the square; squares off the board are skipped
						if (kingBox.piece.black) {

							// For a black king the two squares one row higher are tested for a
							// white attacker of kind 1, 4, 5 or 6, mirroring the pawn hit in
							// isInCheck.
							Box pboxL = i + 1 < 8 && ii + 1 < 8 ? activity.findViewById(activity.squareIds[i + 1][ii + 1]) : null;
							Box pboxR = i + 1 < 8 && ii - 1 >= 0 ? activity.findViewById(activity.squareIds[i + 1][ii - 1]) : null;

							if (!(pboxL == null))
								if (!(pboxL.piece == null) && !pboxL.piece.black)
									if (pboxL.piece.kind == 1 || pboxL.piece.kind == 4 || pboxL.piece.kind == 5 || pboxL.piece.kind == 6) {
										valid = true;
										break;
									}

							if (!(pboxR == null))
								if (!(pboxR.piece == null) && !pboxR.piece.black)
									if (pboxR.piece.kind == 1 || pboxR.piece.kind == 4 || pboxR.piece.kind == 5 || pboxR.piece.kind == 6) {
										valid = true;
										break;
									}

						} else if (!kingBox.piece.black) {

							// For a white king the two squares one row lower are tested for a
							// black attacker.
							Box pboxL = i - 1 >= 0 && ii + 1 < 8 ? activity.findViewById(activity.squareIds[i - 1][ii + 1]) : null;
							Box pboxR = i - 1 >= 0 && ii - 1 >= 0 ? activity.findViewById(activity.squareIds[i - 1][ii - 1]) : null;

							if (!(pboxL == null))
								if (!(pboxL.piece == null) && pboxL.piece.black)
									if (pboxL.piece.kind == 1 || pboxL.piece.kind == 4 || pboxL.piece.kind == 5 || pboxL.piece.kind == 6) {
										valid = true;
										break;
									}

							if (!(pboxR == null))
								if (!(pboxR.piece == null) && pboxR.piece.black)
									if (pboxR.piece.kind == 1 || pboxR.piece.kind == 4 || pboxR.piece.kind == 5 || pboxR.piece.kind == 6) {
										valid = true;
										break;
									}

						}

						if (!valid) {
							int row1 = i;
							int col1 = ii;

							// Up-right walk from the tested square; the next three blocks walk the
							// other diagonals the same way. Example: from (2,2) it visits (3,3),
							// (4,4) and on to (7,7) unless a piece stops it first.
							while (row1 + 1 < 8 && col1 + 1 < 8 ) {

								row1 += 1;
								col1 += 1;

								Box target = null;
								if (row1 >= 0 && row1 <= 7 && col1 >= 0 && col1 <= 7)
									target = activity.findViewById(activity.squareIds[row1][col1]);
								if (!(target == null))
									if (!(target.piece == null) && !(kingBox.piece.black == target.piece.black))
										if (target.piece.kind == 4 || target.piece.kind == 5) {
											valid = true;
											break; // bishop
										}

								if (!(target == null))
									if (!(target.piece == null) && target != kingBox) {
										// Any other piece on the diagonal shields the square, so this
										// direction ends without a hit. The king's own square counts
										// as empty, since the king leaves it.
										valid = false;
										break; // bishop
									}

								if (valid)
									break;
							}
						}
						// A hit found in one walk breaks out of the do block, so no further
						// directions are walked.
						if (valid)
							break;

						if (!valid) {
							int row1 = i;
							int col1 = ii;

							while (row1 + 1 < 8 &&  col1 - 1 >= 0) {

								row1 += 1;
								col1 -= 1;

								Box target = null;
								if (row1 >= 0 && row1 <= 7 && col1 >= 0 && col1 <= 7)
									target = activity.findViewById(activity.squareIds[row1][col1]);
								if (!(target == null))
									if (!(target.piece == null) && !(kingBox.piece.black == target.piece.black))
										if (target.piece.kind == 4 || target.piece.kind == 5) {
											valid = true;
											break; // bishop
										}

								if (!(target == null))
									if (!(target.piece == null) && target != kingBox) {
										valid = false;
										break; // bishop
									}

								if (valid)
									break;
							}
						}
						if (valid)
							break;

						if (!valid) {
							int row1 = i;
							int col1 = ii;

							while (row1 - 1 >= 0 && col1 - 1 >= 0) {

								row1 -= 1;
								col1 -= 1;

								Box target = null;
								if (row1 >= 0 && row1 <= 7 && col1 >= 0 && col1 <= 7)
									target = activity.findViewById(activity.squareIds[row1][col1]);

								if (!(target == null))
									if (!(target.piece == null) && !(kingBox.piece.black == target.piece.black))
										if (target.piece.kind == 4 || target.piece.kind == 5) {
											valid = true;
											break; // bishop
										}

								if (!(target == null))
									if (!(target.piece == null) && target != kingBox) {
										valid = false;
										break; // bishop
									}

								if (valid)
									break;
							}
						}
						if (valid)
							break;

						if (!valid) {
							int row1 = i;
							int col1 = ii;

							while (row1 - 1 >= 0 && col1 + 1 < 8) {

								row1 -= 1;
								col1 += 1;

								Box target = null;
								if (row1 >= 0 && row1 <= 7 && col1 >= 0 && col1 <= 7)
									target = activity.findViewById(activity.squareIds[row1][col1]);
								if (!(target == null))
									if (!(target.piece == null) && !(kingBox.piece.black == target.piece.black))
										if (target.piece.kind == 4 || target.piece.kind == 5) {
											valid = true;
											break; // bishop
										}

								if (!(target == null))
									if (!(target.piece == null) && target != kingBox) {
										valid = false;
										break; // bishop
									}

								if (valid)
									break;
							}
						}
						if (valid)
							break;
						// The four straight walks look for kind 2 or 5. Any other piece but the
						// king ends a walk.
						if (!valid) {
							int col1 = ii;
							int row1 = i;
							// Rightward walk along the row; the break here leaves the do block
							// once a rook-like attacker is found.
							while (col1 + 1 < 8) {

								col1 += 1;
								Box target = null;
								if (row1 >= 0 && row1 <= 7 && col1 >= 0 && col1 <= 7)
									target = activity.findViewById(activity.squareIds[row1][col1]);

								if (!(target == null))
									if (!(target.piece == null) && !(kingBox.piece.black == target.piece.black))
										if (target.piece.kind == 2 || target.piece.kind == 5) {
											valid = true;
											break; // rook
										}

								if (!(target == null))
									if (!(target.piece == null) && target != kingBox)
										break;
							}
							if (valid)
								break;
						}

						if (!valid) {
							int col1 = ii;
							int row1 = i;
							while (col1 - 1 >= 0) {
								Box target = null;
								col1 -= 1;
								if (row1 >= 0 && row1 <= 7 && col1 >= 0 && col1 <= 7)
									target = activity.findViewById(activity.squareIds[row1][col1]);

								if (!(target == null))
									if (!(target.piece == null) && !(kingBox.piece.black == target.piece.black))
										if (target.piece.kind == 2 || target.piece.kind == 5) {
											valid = true;
											break; // rook
										}

								if (!(target == null))
									if (!(target.piece == null) && target != kingBox)
										break;
							}

							if (valid)
								break;
						}

						if (!valid) {
							int row1 = i;
							int col1 = ii;
							while (row1 + 1 < 8) {
								Box target = null;
								row1 += 1;
								if (row1 >= 0 && row1 <= 7 && col1 >= 0 && col1 <= 7)
									target = activity.findViewById(activity.squareIds[row1][col1]);

								if (!(target == null))
									if (!(target.piece == null) && !(kingBox.piece.black == target.piece.black))
										if (target.piece.kind == 2 || target.piece.kind == 5) {
											valid = true;
											break; // rook
										}

								if (!(target == null))
									if (!(target.piece == null) && target != kingBox)
										break;
							}

							if (valid)
								break;
						}

						if (!valid) {
							int row1 = i;
							int col1 = ii;
							while (row1 - 1 >= 0) {
								Box target = null;
								row1 -= 1;
								if (row1 >= 0 && row1 <= 7 && col1 >= 0 && col1 <= 7)
									target = activity.findViewById(activity.squareIds[row1][col1]);

								if (!(target == null))
									if (!(target.piece == null) && !(kingBox.piece.black == target.piece.black))
										if (target.piece.kind == 2 || target.piece.kind == 5) {
											valid = true;
											break; // rook
										}

								if (!(target == null))
									if (!(target.piece == null) && target != kingBox)
										break;
							}

							if (valid)
								break;
						}

						// The eight knight offsets follow, one block each: (+1,+2), (+1,-2),
						// (+2,+1), (+2,-1), (-1,+2), (-1,-2), (-2,+1), (-2,-1).
						if (!valid) {

							int row1 = i;
							int col1 = ii;

							// Each knight offset is range-checked before squareIds is indexed.
							if (!(row1 + 1 < 0 || row1 + 1 > 7 || col1 + 2 < 0 || col1 + 2 > 7)) {
								Box target = activity.findViewById(activity.squareIds[row1 + 1][col1 + 2]);

								if (!(target == null))
									if (!(target.piece == null))
										if (!(target.piece.black == kingBox.piece.black))
											if (target.piece.kind == 3) {
												valid = true;
												break;
											}
							}
							if (valid)
								break;
						}

						if (!valid) {

							int row1 = i;
							int col1 = ii;

							if (!(row1 + 1 < 0 || row1 + 1 > 7 || col1 - 2 < 0 || col1 - 2 > 7)) {
								Box target = activity.findViewById(activity.squareIds[row1 + 1][col1 - 2]);

								if (!(target == null))
									if (!(target.piece == null))
										if (!(target.piece.black == kingBox.piece.black))
											if (target.piece.kind == 3) {
												valid = true;
												break;
											}
							}
							if (valid)
								break;
						}

						if (!valid) {

							int row1 = i;
							int col1 = ii;

							if (!(row1 + 2 < 0 || row1 + 2 > 7 || col1 + 1 < 0 || col1 + 1 > 7)) {
								Box target = activity.findViewById(activity.squareIds[row1 + 2][col1 + 1]);

								if (!(target == null))
									if (!(target.piece == null))
										if (!(target.piece.black == kingBox.piece.black))
											if (target.piece.kind == 3) {
												valid = true;
												break;
											}
							}
							if (valid)
								break;
						}

						if (!valid) {

							int row1 = i;
							int col1 = ii;

							if (!(row1 + 2 < 0 || row1 + 2 > 7 || col1 - 1 < 0 || col1 - 1 > 7)) {
								Box target = activity.findViewById(activity.squareIds[row1 + 2][col1 - 1]);

								if (!(target == null))
									if (!(target.piece == null))
										if (!(target.piece.black == kingBox.piece.black))
											if (target.piece.kind == 3) {
												valid = true;
												break;
											}
							}
							if (valid)
								break;
						}

						if (!valid) {

							int row1 = i;
							int col1 = ii;

							if (!(row1 - 1 < 0 || row1 - 1 > 7 || col1 + 2 < 0 || col1 + 2 > 7)) {
								Box target = activity.findViewById(activity.squareIds[row1 - 1][col1 + 2]);

								if (!(target == null))
									if (!(target.piece == null))
										if (!(target.piece.black == kingBox.piece.black))
											if (target.piece.kind == 3) {
												valid = true;
												break;
											}
							}
							if (valid)
								break;
						}

						if (!valid) {

							int row1 = i;
							int col1 = ii;

							if (!(row1 - 1 < 0 || row1 - 1 > 7 || col1 - 2 < 0 || col1 - 2 > 7)) {
								Box target = activity.findViewById(activity.squareIds[row1 - 1][col1 - 2]);

								if (!(target == null))
									if (!(target.piece == null))
										if (!(target.piece.black == kingBox.piece.black))
											if (target.piece.kind == 3) {
												valid = true;
												break;
											}
							}
							if (valid)
								break;
						}

						if (!valid) {

							int row1 = i;
							int col1 = ii;

							if (!(row1 - 2 < 0 || row1 - 2 > 7 || col1 + 1 < 0 || col1 + 1 > 7)) {
								Box target = activity.findViewById(activity.squareIds[row1 - 2][col1 + 1]);

								if (!(target == null))
									if (!(target.piece == null))
										if (!(target.piece.black == kingBox.piece.black))
											if (target.piece.kind == 3) {
												valid = true;
												break;
											}
							}
							if (valid)
								break;
						}

						if (!valid) {

							int row1 = i;
							int col1 = ii;

							if (!(row1 - 2 < 0 || row1 - 2 > 7 || col1 - 1 < 0 || col1 - 1 > 7)) {
								Box target = activity.findViewById(activity.squareIds[row1 - 2][col1 - 1]);

								if (!(target == null))
									if (!(target.piece == null))
										if (!(target.piece.black == kingBox.piece.black))
											if (target.piece.kind == 3) {
												valid = true;
												break;
											}
							}
							if (valid)
								break;
						}

						if (valid)
							break;

					} while (false);
					// A square that no enemy attacks lets the king escape, and the loops end.
					valid = !valid;
					if (valid)
						break;
				}
				// Carries the escape found above out of both neighbour loops.
				if (valid)
					break;
			}
			if (valid)
				break;
		}
		// Else another piece escapes the check when a move that validateMove allows takes the
		// attacker or steps between. Each move is tried on the boxes and taken back.
		for (Piece piece : (activity.turn == "WHITE" ? activity.whitePieces : activity.blackPieces).values()) {
			// Kind 6 is skipped, so the king's own steps are judged only by the neighbour scan
			// above. Both loops stop once valid is true, including when the first phase already
			// found an escape, so each piece then costs no work.
			for (int r = 0; r < 8 && !valid && piece.kind != 6; r++) {
				for (int c = 0; c < 8 && !valid; c++) {
					// validateMove applies only movement rules and does not look at check, so each
					// accepted move is still tested with isInCheck below.
					Move move = piece.validateMove(activity.squareNames[r][c]);
					if (move.valid) {
						// Only the two boxes change; piece.square and the king maps keep their
						// values, so isInCheck still finds the king on its old square. That holds
						// because the king is never the piece moved in this loop.
						Piece taken = move.to.piece;
						move.to.piece = piece;
						move.from.piece = null;
						valid = !isInCheck();
						// Restoring both boxes, including any captured piece, leaves the board as
						// it was before the next try.
						move.from.piece = piece;
						move.to.piece = taken;
					}
				}
			}
		}
		return valid;
	}

	/**
	 * Checks whether this piece may go from its square to the given one and what kind of move that is.
	 */
	public final Move validateMove(String targetSquare) {
		int row2, col2, row, col;
		boolean valid = false;

		MainActivity activity = MyApplication.activity;
		Box fBox = null, sBox = null;
		// moveType starts empty and is set by the branch for this piece's kind; a path that is
		// found blocked resets it to empty. Castling targets keep SPL_R or SPL_L even when
		// refused, so callers read it together with valid.
		String moveType = "";
		// When activity is null this new Move is returned without its fields being set.
		Move move = new Move();
		if (activity != null) {

			String[] squareParts = square.split("");

			// "e2" gives row 1; the target square below is parsed the same way.
			row = Integer.parseInt(squareParts[1]) - 1;
			col = activity.columnIndex.get(squareParts[0]);

			fBox = activity.findViewById(activity.squareIds[row][col]);

			String[] targetParts = targetSquare.split("");

			row2 = Integer.parseInt(targetParts[1]) - 1;
			col2 = activity.columnIndex.get(targetParts[0]);

			sBox = activity.findViewById(activity.squareIds[row2][col2]);

			if (kind == 1) {

				// Forward step onto an empty square in the same column. A double step also needs
				// unmoved and an empty square in between; e.g. a black pawn going from row 1 to
				// row 3 checks row 2.
				if (sBox != null && sBox.piece == null && this.black && col == col2) {
					if (this.unmoved && row + 2 == row2) {
						Box t1 = activity.findViewById(activity.squareIds[row + 1][col2]);
						if (t1 != null && t1.piece != null){
							valid = false;
						}
						else {
							valid = true;
							moveType = "MOVE";
						}
					}
					else if ( row + 1 == row2 ) {
						valid = true;
						moveType = "MOVE";
					}
					} else {
					if (sBox != null && sBox.piece == null && black == false && col == col2) {
						if (this.unmoved && row - 2 == row2){
							Box t1 = activity.findViewById(activity.squareIds[row - 1][col2]);

							if (t1 != null && t1.piece != null){
								valid = false;
							}
							else {
								valid = true;
								moveType = "MOVE";
							}
						}
						else if ( row - 1 == row2 ) {
							valid = true;
							moveType = "MOVE";
						}

						}
				} // Normal

				// A hit needs an enemy on the target, one column aside and one row forward: row+1
				// for black, row-1 for white.
				if (sBox != null && !(sBox.piece == null) && black && !(sBox.piece.black)
						&& ((col + 1 == col2) || (col - 1 == col2))) {
					if (row + 1 == row2) {
						valid = true;
						moveType = "HIT";
					}
				} else {
					if (sBox != null && !(sBox.piece == null) && black == false && sBox.piece.black
							&& ((col + 1 == col2) || (col - 1 == col2))) {
						if (row - 1 == row2) {
							valid = true;
							moveType = "HIT";
						}
					}
				} // Hit

				// En passant applies only to an empty target one row forward and one column aside,
				// and only while activity.enPassantBox holds an enemy pawn beside this one, on the
				// target's column.
				if (sBox != null && sBox.piece == null &&  black  &&
						((col + 1 == col2) || (col - 1 == col2)) &&(row + 1 == row2) && activity.enPassantBox != null) {
					// The box at (row, col2) is the square beside this pawn on the target's
					// column; it must be the very box stored in enPassantBox and must hold a white
					// pawn.
					if (activity.enPassantBox.piece != null && activity.enPassantBox == activity.findViewById(activity.squareIds[row][col2])) {
						if (activity.enPassantBox.piece.kind == 1 && !activity.enPassantBox.piece.black) {
							valid = true;
							moveType = "HIT_Pass";
						}
					}

				} else if (sBox != null && sBox.piece == null && activity.enPassantBox != null) {
					// The white-side case checks for a black pawn in enPassantBox, along with
					// colour, column and row, inside this test.
					if (activity.enPassantBox.piece != null && activity.enPassantBox == activity.findViewById(activity.squareIds[row][col2])) {
						if (activity.enPassantBox.piece.kind == 1 && activity.enPassantBox.piece.black && !black
								&& ((col + 1 == col2) || (col - 1 == col2))
								&& row - 1 == row2) {
							valid = true;
							moveType = "HIT_Pass";
						}
					}
				}

				// Pass
			}

			boolean straightValid = false;
			// Straight rule shared by kinds 2 and 5: the target must not hold an own piece and
			// must differ from the start in exactly one of row and column.
			if (kind == 2 || kind == 5) {
				if ( sBox != null && (!(sBox.piece != null && this.black == sBox.piece.black) && (col == col2 && row != row2 || row == row2 && col != col2))) {
					// The type is taken from the target before the path is scanned; a blocked path
					// resets it below.
					moveType = sBox.piece!= null && this.black != sBox.piece.black?"HIT":"MOVE";
					if (col == col2 && row != row2) {
						Toast.makeText(activity,String.format(" %s %s %s ", col, row, row2),Toast.LENGTH_LONG).show() ;
						valid = true;
						if (row2 - row > 0) {
							// Only squares strictly between start and target are scanned; e.g.
							// column 2 from row 0 to row 3 checks rows 1 and 2, and the first
							// occupied one rejects the move.
							for (int i = row + 1; i < row2; i++) {
								Box t = activity.findViewById(activity.squareIds[i][col]);
								if (t != null && t.piece != null) {
									valid = false;
									moveType = "";
									break;
								}
							}
						}
						else {
							for (int i = row - 1; i > row2; i--) {
								Box t = activity.findViewById(activity.squareIds[i][col]);
								if (t != null && t.piece != null) {
									valid = false;
									moveType = "";
									break;
								}
							}
						}
					}


					// Same scan along the row when only the column changes.
					if (row == row2 && col != col2) {
						valid = true;

						if ((col2 - col) > 0) {
							for (int i = col + 1; i < col2; i++) {
								Box t = activity.findViewById(activity.squareIds[row][i]);

								if (t != null && t.piece != null) {
									valid = false;
									moveType = "";
									break;
								}
							}
						} else {
							for (int i = col - 1; i > col2; i--) {
								Box t = activity.findViewById(activity.squareIds[row][i]);
								if (t != null && t.piece != null) {
									valid = false;
									moveType = "";
									break;
								}
							}
						}
					}
				}
				else {
					valid = false;
				}
				// a queen that can already go there in a straight line skips the diagonal check
				straightValid = kind == 5 ? valid : false;
			}

			// L shape: two rows and one column, or two columns and one row; e.g. (0,1) to (2,2).
			// The knight jumps, so no path is scanned.
			if (kind == 3) {
				if (!(sBox == null) && !(sBox.piece != null && this.black == sBox.piece.black)
						&& (((row + 2 == row2 || row - 2 == row2)
						&& ((col + 1 == col2) || (col - 1 == col2)))
						|| ((col + 2 == col2 || col - 2 == col2)
						&& ((row + 1 == row2) || (row - 1 == row2))))) {
					valid = true;
					moveType = sBox.piece!= null && this.black != sBox.piece.black?"HIT":"MOVE";
				}
				else {
					valid = false;
				}
			}

			// Diagonal rule for kind 4, and for kind 5 when the straight rule did not accept; the
			// direction comes from the signs of the row and column changes.
			if (kind == 4 || (kind == 5  &&   straightValid == false)) {

				if (!(sBox == null) && !(sBox.piece != null && this.black == sBox.piece.black) && (row != row2 && col != col2) ) {
					moveType = sBox.piece!= null && this.black != sBox.piece.black?"HIT":"MOVE";
					Toast.makeText(activity, row + " " + row2 + " # " + col + " " + col2, Toast.LENGTH_LONG).show();
					if (row < row2 && col < col2) {

						int i = row + 1, step = col + 1;
						// The loop stops at a blocker or when either coordinate reaches the
						// target. valid needs both to reach it together, which proves the move is
						// diagonal and unblocked. Example: (0,0) to (2,3) stops at (2,2) and
						// fails; (0,2) to (3,5) with a piece on (1,3) breaks at i=1 and fails.
						for (; (i < row2 && step < col2); i++, step++) {
							Box t = activity.findViewById(activity.squareIds[i][step]);

							if (t != null && t.piece != null) {
								moveType = ""; //CHECK_BISHOP_MID
								break;
							}
						}
						valid = i == row2 && step == col2;
					}
					if (row > row2 && col < col2) {

						int i = row - 1, step = col + 1;
						for (; (i > row2 && step < col2); i--, step++) {
							Box t = activity.findViewById(activity.squareIds[i][step]);

							if (t != null && t.piece != null) {
								moveType = ""; //CHECK_BISHOP_MID
								break;
							}
						}
						valid = i == row2 && step == col2;
					}

					if (row > row2 && col > col2) {


						int i = row - 1, step = col - 1;
						for (; (i > row2 && step > col2); i--, step--) {
							Box t = activity.findViewById(activity.squareIds[i][step]);

							if (t != null && t.piece != null) {
								moveType = ""; //CHECK_BISHOP_MID
								break;
							}
						}

						valid = i == row2 && step == col2;
					}

					if (row < row2 && col > col2) {
						int i = row + 1, step = col - 1;
						for (; (i < row2 && step > col2); i++, step--) {
							Box t = activity.findViewById(activity.squareIds[i][step]);
							if (t != null && t.piece != null) {
								moveType = "";
								break;
							}
						}
						valid = i == row2 && step == col2;
					}
				}
				else {
					valid = false;
				}
			}

            if(kind == 6 ){
				// One step in any of the eight directions onto a square that holds no own piece.
				if (!(sBox == null) && !(sBox.piece != null && this.black == sBox.piece.black)
						&& ( (col == col2 && ((row + 1 == row2 || row - 1 == row2)))
						|| row == row2 && ( (col + 1 == col2) || (col - 1 == col2)) ||
						((row + 1 == row2 || row - 1 == row2) && ( (col + 1 == col2) || (col - 1 == col2)) ))) {
					valid = true;
					moveType = sBox.piece!= null && this.black != sBox.piece.black?"HIT":"MOVE";

				}
				else {
					valid = false;
				}	  if(sBox != null && sBox.piece == null && row == row2){
					// castling: the squares up to an unmoved rook must be empty
					if ( col + 2 == col2 || col - 2 == col2 ){
						Box rightRook = null;
						if (col + 2 == col2){
							 // The right-side rook is looked for two columns past the target, and
							 // squares col+1 through col2+1 must be empty; e.g. a king on column 3
							 // going to column 5 needs an unmoved rook of kind 2 on column 7 and
							 // empty columns 4, 5 and 6.
							 rightRook = col2 + 2 < 8 ? activity.findViewById(activity.squareIds[row2][col2 + 2]) : null;
							moveType = "SPL_R";
							if (rightRook != null && rightRook.piece != null && rightRook.piece.kind == 2 && this.unmoved && rightRook.piece.unmoved ){
								valid = true;
								for (int i = col + 1; i < col2 + 2; i++){
									Box t1 = activity.findViewById(activity.squareIds[row][i]);
									if (t1 != null && t1.piece != null){
										valid = false;
										moveType = "SPL_R";
										break;
									}
								}
							}
						}
						if (col - 2 == col2){
							// The left-side rook is looked for one column past the target, and
							// squares col-1 down to column 1 must be empty; e.g. a king on column
							// 3 going to column 1 needs a rook on column 0 and empty columns 2 and
							// 1.
							Box leftRook = col2 - 1 >= 0 ? activity.findViewById(activity.squareIds[row][col2 - 1]) : null;
							if (leftRook != null && leftRook.piece != null && leftRook.piece.kind == 2 && this.unmoved && leftRook.piece.unmoved ){
								valid = true;
								for (int i = col - 1; i > 0; i--){
									Box t1 = activity.findViewById(activity.squareIds[row][i]);
									if (t1 != null && t1.piece != null){
										valid = false;
										break;
									}
								}
							}
							// SPL_L is set whether or not the castling was accepted.
							moveType = "SPL_L";
						}
					}
				}
			}
			// from and to are the Box views themselves, so a caller can move pieces between them
			// directly, as canEscapeCheck does.
			move.valid = valid;
			move.from = fBox;
			move.to = sBox;
			move.type = moveType;
		}
		return move;
	}
}
