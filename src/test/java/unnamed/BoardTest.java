/*
 * Checks a chess Board by setting positions straight from the piece field of a FEN string. It
 * counts legal move trees to a fixed depth against known totals and plays out illegal-move,
 * promotion, hashing and save/load cases move by move. The static helpers position, sq and move
 * are also imported by SearcherTest, so both test classes share their numbering of a8 as 0 through
 * h1 as 63.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import org.junit.Test;

public class BoardTest {
  static final String KIWIPETE = "r3k2r/p1ppqpb1/bn2pnp1/3PN3/1p2P3/2N2Q1p/PPPBBPPP/R3K2R";

  /** Sets the pieces of a FEN board field, material summed, no en passant square. */
  static void position(Board board, String fen, boolean whiteTurn, int whiteRights, int blackRights) {
    // Squares fill from a8 rightward, rank by rank down to h1; a digit skips that many empty
    // squares, and the slash only ends a rank because the index already runs on.
    Piece[] squares = new Piece[64];
    int material = 0;
    int i = 0;
    for (int c = 0; c < fen.length(); c++) {
      char ch = fen.charAt(c);
      if (ch >= '1' && ch <= '8') {
        i += ch - '0';
      } else if (ch != '/') {
        squares[i] = board.gameIO.pieceTypes["PNBRQKpnbrqk".indexOf(ch)];
        material += squares[i++].getValue();
      }
    }
    board.setState(material, whiteTurn, squares, false, false, whiteRights, blackRights, 0L);
  }

  /** Square number of "e2": 0 = a8 ... 63 = h1. */
  static int sq(String name) {
    // For example e2 gives (8 - 2) * 8 + 4 = 52, a8 gives 0 and h1 gives 63.
    return (8 - (name.charAt(1) - '0')) * 8 + name.charAt(0) - 'a';
  }

  static Move move(String fromTo) {
    // Takes four characters, the from square then the to square, so e2e4 becomes Move(52, 36) with
    // no promotion piece set.
    return new Move(sq(fromTo.substring(0, 2)), sq(fromTo.substring(2)));
  }

  /**
   * Counts the leaves of the move tree to the given depth, and a leaf at depth 0 counts as one.
   */
  static long perft(Board board, int depth) {
    if (depth == 0) return 1;
    long nodes = 0;
    Vector moves = board.generateMoves();
    for (int i = 0; i < moves.size(); i++) {
      Move m = (Move) moves.elementAt(i);
      assertTrue(board.makeMove(m));
      // After makeMove the turn has passed, so this asks about the side that just moved, and its
      // move is counted only when the answer is false; unmakeMove runs either way, so the loop
      // goes on from the same board.
      if (!board.hasOpponentCapture(!board.isWhiteTurn())) nodes += perft(board, depth - 1);
      board.unmakeMove(m);
    }
    return nodes;
  }

  @Test
  public void perftCountsKnownPositions() {
    Board board = new Board();
    assertEquals(8902, perft(board, 3));
    // castling both ways, en passant, pins
    position(board, KIWIPETE, true, 3, 3);
    assertEquals(2039, perft(board, 2));
    // promotions of both sides, with and without capture
    position(board, "r3k2r/Pppp1ppp/1b3nbN/nP6/BBP1P3/q4N2/Pp1P2PP/R2Q1RK1", true, 0, 3);
    assertEquals(9467, perft(board, 3));
  }

  @Test
  public void tryMoveRefusesIllegalMoves() {
    Board board = new Board();
    position(board, "3rr1k1/8/8/8/8/8/4B3/4K3", true, 0, 0);
    // The black rook on e8 pins the bishop to the king on e1, and the rook on d8 guards d1.
    assertFalse("pinned bishop", board.tryMove(move("e2d3")));
    assertFalse("king into check", board.tryMove(move("e1d1")));
    assertFalse("no such move", board.tryMove(move("e1e3")));
    assertTrue(board.isWhiteTurn());
    assertTrue(board.tryMove(move("e1f1")));
    assertFalse(board.isWhiteTurn());
  }

  @Test
  public void promotionTakesTheChosenPiece() {
    Board board = new Board();
    position(board, "7k/P7/8/8/8/8/8/K7", true, 0, 0);
    assertFalse("a promotion needs its piece", board.tryMove(move("a7a8")));
    assertTrue(board.tryMove(new Move(sq("a7"), sq("a8"), null, Piece.WHITE_QUEEN, 0)));
    assertSame(Piece.WHITE_QUEEN, board.squares[sq("a8")]);
    assertNull(board.squares[sq("a7")]);
    assertEquals(900, board.material);
  }

  @Test
  public void hashesComeBackAfterUnmake() {
    Board board = new Board();
    position(board, KIWIPETE, true, 3, 3);
    // a2-a4, b4xa3 e.p., O-O, h3xg2, d5xe6, g2xf1=Q
    String[] line = {"a2a4", "b4a3", "e1g1", "h3g2", "d5e6", "g2f1"};
    Move[] played = new Move[line.length];
    int[][] hashes = new int[line.length][];
    for (int i = 0; i < line.length; i++) {
      hashes[i] = hashes(board);
      // The last move is a promotion, so it is built with the queen it takes; the others come from
      // their square names.
      Move wanted = i < 5 ? move(line[i]) : new Move(sq("g2"), sq("f1"), null, Piece.BLACK_QUEEN, 0);
      Vector moves = board.generateMoves();
      // indexOf finds the generated move equal to the wanted one, and that generated instance is
      // the one played and later unmade.
      played[i] = (Move) moves.elementAt(moves.indexOf(wanted));
      assertTrue(line[i], board.makeMove(played[i]));
    }
    assertNull("taken en passant", board.squares[sq("a4")]);
    assertSame(Piece.WHITE_KING, board.squares[sq("g1")]);
    assertSame(Piece.BLACK_QUEEN, board.squares[sq("f1")]);
    int[] incremental = hashes(board);
    // Recomputing all three hashes from the squares must give the values that the moves built up
    // one at a time.
    board.hashState.reset(board.squares, board.whiteTurn, board.whiteCastling, board.blackCastling);
    board.sideOneHash.reset(board.squares);
    board.sideTwoHash.reset(board.squares);
    assertArrayEquals("incremental = recomputed", hashes(board), incremental);
    for (int i = line.length - 1; i >= 0; i--) {
      board.unmakeMove(played[i]);
      assertArrayEquals(line[i], hashes[i], hashes(board));
    }
    // the side to move and each castling right count
    int[][] states = {{0, 3, 3}, {1, 1, 3}, {1, 2, 3}, {1, 3, 1}, {1, 3, 2}};
    for (int i = 0; i < states.length; i++) {
      position(board, KIWIPETE, states[i][0] == 1, states[i][1], states[i][2]);
      assertFalse("state " + i, hashes[0][0] == board.hashState.getHash());
    }
  }

  private static int[] hashes(Board board) {
    return new int[] {board.hashState.getHash(), board.sideOneHash.getHash(), board.sideTwoHash.getHash()};
  }

  @Test
  public void saveThenLoadRestoresThePosition() throws Exception {
    Board board = new Board();
    position(board, KIWIPETE, true, 1, 2);
    // a2a4 passes the black pawn on b4, so the saved position holds an en passant square on a3.
    assertTrue(board.tryMove(move("a2a4")));
    Piece[] squares = board.getSquares();
    long replies = perft(board, 2);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    board.save(out);

    Board loaded = new Board();
    loaded.load(new ByteArrayInputStream(out.toByteArray()));
    assertArrayEquals(squares, loaded.getSquares());
    assertFalse(loaded.isWhiteTurn());
    assertEquals(1, loaded.whiteCastling);
    assertEquals(2, loaded.blackCastling);
    // same bitboards, rights and en passant square: same move counts
    assertEquals(replies, perft(loaded, 2));
    assertTrue("en passant", loaded.tryMove(move("b4a3")));
  }
}
