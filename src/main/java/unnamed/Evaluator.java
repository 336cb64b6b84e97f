package unnamed;

/**
 *  The static evaluation: material, castling, bishop mobility and pawn structure.
 *  The pawn structure score is cached under the two pawn hashes xored together.
 */

public final class Evaluator {
  /** Bonus for a side that has castled. */
  public static final int CASTLED = 30;
  /** Bonus for a side that has not castled but still holds a right to. */
  public static final int CAN_CASTLE = 10;
  /** Bonus for each square a bishop reaches. */
  public static final int BISHOP_MOVE = 3;
  /** Penalty for each pawn more than one on a file. */
  public static final int DOUBLED = 15;
  /** Penalty for each pawn with no pawn of its side on the files beside. */
  public static final int ISOLATED = 10;

  /** Pawn structure scores, White minus Black. */
  public final ScoreTable pawnScores;
  /** White's pawns on each file, reused by each evaluation. */
  public final int[] whiteFiles;
  /** Black's pawns on each file. */
  public final int[] blackFiles;

  public Evaluator() {
    pawnScores = new ScoreTable(4);
    whiteFiles = new int[8];
    blackFiles = new int[8];
  }

  /**
   *  Evaluates a position.
   *  @return the score for the side to move, positive when it stands better.
   */
  public final int evaluate(int material, boolean whiteTurn, Piece[] squares, boolean whiteCastled, boolean blackCastled, int whiteRights, int blackRights, int whitePawnHash, int blackPawnHash, int whiteBishopMoves, int blackBishopMoves) {
    int score = material;
    score += castling(whiteCastled, whiteRights) - castling(blackCastled, blackRights);
    score += BISHOP_MOVE * (whiteBishopMoves - blackBishopMoves);
    score += pawnScore(squares, whitePawnHash ^ blackPawnHash);
    return whiteTurn ? score : -score;
  }

  private static int castling(boolean castled, int rights) {
    if (castled) return CASTLED;
    return rights != 0 ? CAN_CASTLE : 0;
  }

  /**
   *  Returns the pawn structure score, from the table or computed and stored.
   */
  private int pawnScore(Piece[] squares, int key) {
    int score;
    try {
      score = pawnScores.get(key);
    } catch (SearchException e) {
      score = Integer.MIN_VALUE; // another structure holds the slot
    }
    if (score == Integer.MIN_VALUE) {
      score = computePawns(squares);
      pawnScores.put(key, score);
    }
    return score;
  }

  /**
   *  Scores the doubled and isolated pawns, White minus Black.
   */
  private int computePawns(Piece[] squares) {
    for (int f = 0; f < 8; f++) {
      whiteFiles[f] = 0;
      blackFiles[f] = 0;
    }
    for (int i = 0; i < 64; i++) {
      if (squares[i] == Piece.WHITE_PAWN) {
        whiteFiles[i % 8]++;
      } else if (squares[i] == Piece.BLACK_PAWN) {
        blackFiles[i % 8]++;
      }
    }
    return sidePenalty(blackFiles) - sidePenalty(whiteFiles);
  }

  private static int sidePenalty(int[] files) {
    int penalty = 0;
    for (int f = 0; f < 8; f++) {
      int n = files[f];
      if (n == 0) continue;
      penalty += DOUBLED * (n - 1);
      boolean left = f > 0 && files[f - 1] != 0;
      boolean right = f < 7 && files[f + 1] != 0;
      if (!left && !right) penalty += ISOLATED * n;
    }
    return penalty;
  }
}
