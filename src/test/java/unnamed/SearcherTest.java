/*
 * Tests the engine above the board: Searcher results at the end of a game, the SearchThread timer
 * that sets stopAtDepth, the opening book in MoveRules and two Evaluator rules. Positions come
 * from BoardTest's helpers, and the local search helper gives both sides no castling rights.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.BoardTest.move;
import static unnamed.BoardTest.position;
import static unnamed.BoardTest.sq;

import org.junit.Test;

public class SearcherTest {
  private static ScoredItem search(Searcher searcher, String fen, boolean whiteTurn) {
    position(searcher.board, fen, whiteTurn, 0, 0);
    return searcher.search();
  }

  @Test
  public void searchReportsTheEndsOfTheGame() {
    Searcher searcher = new Searcher(new Board());
    searcher.setLevel(Level.LEVEL_2);
    int priority = Thread.currentThread().getPriority();
    long start = System.currentTimeMillis();
    // Ra8 mates on the back rank behind the pawns on f7, g7 and h7, and the test expects score 2
    // with that move.
    ScoredItem mate = search(searcher, "6k1/5ppp/8/8/8/8/8/R5K1", true);
    assertTrue("the timer must not hold a quick search", System.currentTimeMillis() - start < 2000);
    assertEquals(2, mate.getScore());
    assertEquals(move("a1a8"), mate.getItem());

    searcher.setLevel(Level.LEVEL_1);
    // Black, to move, is already checkmated by the rook on a8, which should score 1.
    assertEquals("mated", 1, search(searcher, "R5k1/5ppp/8/8/8/8/8/6K1", false).getScore());
    // Here Black has no legal move but is not in check, which should score 3.
    assertEquals("stalemate", 3, search(searcher, "7k/5Q2/6K1/8/8/8/8/8", false).getScore());
    assertEquals("each search gives the caller its priority back", priority, Thread.currentThread().getPriority());
  }

  @Test
  public void timerStopsDeepeningAndHoldsWhilePaused() throws Exception {
    Searcher searcher = new Searcher(new Board());
    searcher.levelTimeLimit = 10; // 1 s
    SearchThread timer = new SearchThread(searcher);
    timer.start();
    timer.pauseThread();
    Thread.sleep(800);
    timer.resumeThread();
    Thread.sleep(300);
    // 800 ms paused plus 300 ms running is 1100 ms, past the 1 s limit, so the flag can still be
    // false only if the pause was left out.
    assertFalse("the pause is not counted", searcher.stopAtDepth);
    Thread.sleep(1200);
    // By now 1500 ms have run unpaused.
    assertTrue("time run", searcher.stopAtDepth);
    timer.finishThread();
    assertFalse(timer.isAlive());
    timer.resumeThread(); // harmless once over
  }

  @Test
  public void bookFollowsALineAndLeavesIt() {
    Board board = new Board();
    MoveRules book = new MoveRules();
    for (int l = 0; l < MoveRules.lines.length; l++) {
      board.reset();
      book.reset();
      int[] line = MoveRules.lines[l];
      for (int i = 0; i < line.length; i += 2) {
        Move m = new Move(line[i], line[i + 1]);
        // Each line holds pairs of from and to squares, and every ply must be legal on the board
        // and accepted by the book.
        assertTrue("line " + l + " ply " + i / 2, board.tryMove(m) && book.matches(m));
      }
      assertNull("line " + l + " is over", book.nextMove());
    }

    board.reset();
    book.reset();
    assertTrue(book.matches(move("e2e4")));
    Move reply = book.nextMove();
    // The book may answer e2e4 with a move from e7 or from c7.
    assertTrue(reply.getFrom() == sq("e7") || reply.getFrom() == sq("c7"));
    assertTrue(board.tryMove(move("e2e4")) && board.tryMove(reply));
    assertTrue("nextMove does not advance the book", book.matches(reply));
    // a2a3 leaves every line, and from then on the book offers nothing.
    assertFalse(book.matches(move("a2a3")));
    assertNull(book.nextMove());
  }

  @Test
  public void evaluationIsForTheSideToMove() {
    Board board = new Board();
    Evaluator evaluator = new Evaluator();
    int white = evaluator.evaluate(900, true, board.squares, false, false, 3, 3, 1, 2, 0, 0);
    assertTrue(white > 0);
    // Only the side to move differs, and the score flips its sign exactly.
    assertEquals(-white, evaluator.evaluate(900, false, board.squares, false, false, 3, 3, 1, 2, 0, 0));
  }

  @Test
  public void pawnCacheRecomputesOnCollision() {
    Piece[] start = new Board().getSquares();
    Piece[] doubled = start.clone();
    doubled[sq("d3")] = doubled[sq("e2")]; // doubled d pawns
    doubled[sq("e2")] = null;
    // the two keys share the low bits (same slot) but not the high ones
    int keyA = 0x10000;
    int keyB = 0x20000;
    // A fresh Evaluator scores the doubled pawns with nothing cached before.
    int expected = new Evaluator().evaluate(0, true, doubled, false, false, 0, 0, keyB, 0, 0, 0);
    Evaluator evaluator = new Evaluator();
    int plain = evaluator.evaluate(0, true, start, false, false, 0, 0, keyA, 0, 0, 0);
    assertTrue(expected < plain);
    // keyB lands in the slot that keyA just filled, so a cached value returned on the slot alone
    // would give plain instead.
    assertEquals(expected, evaluator.evaluate(0, true, doubled, false, false, 0, 0, keyB, 0, 0, 0));
    assertEquals(plain, evaluator.evaluate(0, true, start, false, false, 0, 0, keyA, 0, 0, 0));
  }
}
