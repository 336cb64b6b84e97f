package unnamed;

import java.util.Random;

/**
 *  The opening book: a few well-known lines followed while the game keeps to them.
 */

public final class MoveRules {
  /**
   *  The lines, each ply as its from and to squares (0 = a8 ... 63 = h1).
   */
  public static final int[][] lines = {
    // Ruy Lopez: e2-e4 e7-e5 g1-f3 b8-c6 f1-b5 a7-a6 b5-a4 g8-f6 e1-g1
    {52, 36, 12, 28, 62, 45, 1, 18, 61, 25, 8, 16, 25, 32, 6, 21, 60, 62},
    // Italian: e2-e4 e7-e5 g1-f3 b8-c6 f1-c4 f8-c5 c2-c3 g8-f6 d2-d4
    {52, 36, 12, 28, 62, 45, 1, 18, 61, 34, 5, 26, 50, 42, 6, 21, 51, 35},
    // Sicilian: e2-e4 c7-c5 g1-f3 d7-d6 d2-d4 c5-d4 f3-d4 g8-f6 b1-c3
    {52, 36, 10, 26, 62, 45, 11, 19, 51, 35, 26, 35, 45, 35, 6, 21, 57, 42},
    // French: e2-e4 e7-e6 d2-d4 d7-d5 b1-c3 g8-f6 c1-g5 f8-e7 e4-e5
    {52, 36, 12, 20, 51, 35, 11, 27, 57, 42, 6, 21, 58, 30, 5, 12, 36, 28},
    // Caro-Kann: e2-e4 c7-c6 d2-d4 d7-d5 b1-c3 d5-e4 c3-e4 c8-f5
    {52, 36, 10, 18, 51, 35, 11, 27, 57, 42, 27, 36, 42, 36, 2, 29},
    // Queen's Gambit Declined: d2-d4 d7-d5 c2-c4 e7-e6 b1-c3 g8-f6 c1-g5 f8-e7 e2-e3
    {51, 35, 11, 27, 50, 34, 12, 20, 57, 42, 6, 21, 58, 30, 5, 12, 52, 44},
    // King's Indian: d2-d4 g8-f6 c2-c4 g7-g6 b1-c3 f8-g7 e2-e4 d7-d6 g1-f3
    {51, 35, 6, 21, 50, 34, 14, 22, 57, 42, 5, 14, 52, 36, 11, 19, 62, 45},
    // English: c2-c4 e7-e5 b1-c3 g8-f6 g2-g3 d7-d5 c4-d5 f6-d5 f1-g2
    {50, 34, 12, 28, 57, 42, 6, 21, 54, 46, 11, 27, 34, 27, 21, 27, 61, 54}
  };

  /** Whether each line is still followed. */
  public final boolean[] followed;
  /** The plies played since the start of the game. */
  public int ply;
  /** Chooses among the book's replies. */
  public final Random random;

  public MoveRules() {
    // One flag per line, in the order of lines.
    followed = new boolean[lines.length];
    random = new Random();
    reset();
  }

  /**
   *  Starts a new game: every line is followed again.
   */
  public final synchronized void reset() {
    for (int i = 0; i < lines.length; i++) {
      followed[i] = true;
    }
    ply = 0;
  }

  /**
   *  Keeps the lines whose next ply is the move played.
   *  @param move the move played, by either side.
   *  @return true if some line still holds the game.
   */
  public final synchronized boolean matches(Move move) {
    // Each ply takes two entries, so ply n reads entries 2n and 2n+1. Ply 2 (White's second move)
    // reads 62, 45, which is g1-f3.
    int at = 2 * ply;
    boolean any = false;
    for (int i = 0; i < lines.length; i++) {
      int[] line = lines[i];
      if (followed[i]) {
        // A line that has run out, or whose next ply differs, stops being followed and stays that
        // way until reset.
        followed[i] = at + 1 < line.length && line[at] == move.getFrom() && line[at + 1] == move.getTo();
        any |= followed[i];
      }
    }
    // The ply counts every move played, whether or not it matched, and for both sides.
    ply++;
    return any;
  }

  /**
   *  Returns the book's reply, at random among the lines followed, without playing it.
   *  @return the move, or null if no line followed goes on.
   */
  public final synchronized Move nextMove() {
    // Only reads the book. The move is not counted until matches is called with it.
    int at = 2 * ply;
    int count = 0;
    for (int i = 0; i < lines.length; i++) {
      if (followed[i] && at + 1 < lines[i].length) count++;
    }
    if (count == 0) return null;
    // Each followed line with a next ply is equally likely. Lines that share a move make it
    // likelier: after 1.e4 e5 2.Nf3 Nc6 both Ruy Lopez and Italian are followed, each chosen half
    // the time.
    int choice = random.nextInt(count);
    for (int i = 0; i < lines.length; i++) {
      // The post-decrement counts down the lines that qualify, and the loop returns on the one
      // whose count was zero.
      if (followed[i] && at + 1 < lines[i].length && choice-- == 0) {
        return new Move(lines[i][at], lines[i][at + 1]);
      }
    }
    // Not reached while count is above zero.
    return null;
  }
}
