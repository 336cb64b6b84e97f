package unnamed;

/**
 *  Zobrist hashing of a position, or of the squares of one pawn kind.
 *  Every key comes from one shared FilteredRandom, so no two keys are equal.
 */

public final class HashKeys {
  /** The generator of all the keys of all the instances. */
  public static final FilteredRandom keySource = new FilteredRandom();

  /** Keys by piece index and square; a single row for a pawn hash. */
  public final int[][] pieceKeys;
  /** The pawn kind hashed, or null for the whole position. */
  public final Piece pawn;
  /** Key xored in while Black is to move. */
  public int sideKey;
  /** Keys of White's castling rights: king side, queen side. */
  public int[] whiteCastlingKeys;
  /** Keys of Black's castling rights: king side, queen side. */
  public int[] blackCastlingKeys;
  /** The current hash. */
  public int hash;

  /**
   *  Creates the keys for the whole position: pieces, side to move, castling rights.
   */
  public HashKeys() {
    pawn = null;
    // Twelve rows, one per piece index, of 64 square keys each.
    pieceKeys = new int[12][64];
    // Locked on the shared generator, so instances built on different threads draw their keys in
    // turn.
    synchronized (keySource) {
      for (int i = 0; i < 12; i++) {
        fill(pieceKeys[i]);
      }
      sideKey = keySource.nextInt();
      whiteCastlingKeys = new int[2];
      blackCastlingKeys = new int[2];
      fill(whiteCastlingKeys);
      fill(blackCastlingKeys);
    }
  }

  /**
   *  Creates the keys for the squares of one pawn kind.
   *  @param pawn the kind hashed.
   */
  public HashKeys(Piece pawn) {
    this.pawn = pawn;
    pieceKeys = new int[1][64];
    synchronized (keySource) {
      fill(pieceKeys[0]);
    }
  }

  private static void fill(int[] keys) {
    for (int i = 0; i < keys.length; i++) {
      keys[i] = keySource.nextInt();
    }
  }

  /**
   *  Hashes a whole position.
   *  @param squares the board, 0 = a8 ... 63 = h1.
   *  @param whiteTurn true if White is to move.
   *  @param whiteCastling White's rights, bit 1 king side, bit 2 queen side.
   *  @param blackCastling Black's rights.
   */
  public final void reset(Piece[] squares, boolean whiteTurn, int whiteCastling, int blackCastling) {
    reset(squares);
    // The side key is in the hash only while Black is to move, so the same pieces with the other
    // side to move hash differently.
    if (!whiteTurn) toggleSide();
    toggleWhiteCastling(whiteCastling);
    toggleBlackCastling(blackCastling);
  }

  /**
   *  Hashes the pieces on the board (only the pawn kind for a pawn hash).
   *  @param squares the board.
   */
  public final void reset(Piece[] squares) {
    hash = 0;
    for (int i = 0; i < 64; i++) {
      Piece piece = squares[i];
      // A pawn hash counts only the squares of its own pawn kind and ignores every other piece.
      if (piece != null && (pawn == null || piece == pawn)) {
        hash ^= keyOf(i, piece);
      }
    }
  }

  private int keyOf(int square, Piece piece) {
    // A pawn hash has a single row, indexed by square alone.
    return pawn == null ? pieceKeys[piece.getIndex()][square] : pieceKeys[0][square];
  }

  /**
   *  Moves a piece.
   *  @param from the square left.
   *  @param to the square reached.
   *  @param piece the piece moved.
   */
  public final void move(int from, int to, Piece piece) {
    // Xors the piece out of its old square and into the new one: e2-e4 (52 to 36) removes key 52
    // and adds key 36. A captured piece needs its own togglePiece.
    hash ^= keyOf(from, piece) ^ keyOf(to, piece);
  }

  /**
   *  Moves a pawn of a pawn hash.
   */
  public final void move(int from, int to) {
    // Only for a pawn hash; on a whole-position instance pawn is null.
    move(from, to, pawn);
  }

  /**
   *  Puts a piece on or takes it off a square.
   */
  public final void togglePiece(int square, Piece piece) {
    // Xor undoes itself, so the same call puts a piece on or takes it off.
    hash ^= keyOf(square, piece);
  }

  /**
   *  Puts a pawn of a pawn hash on or takes it off a square.
   */
  public final void togglePiece(int square) {
    togglePiece(square, pawn);
  }

  /**
   *  Changes the side to move.
   */
  public final void toggleSide() {
    hash ^= sideKey;
  }

  /**
   *  Toggles White's castling rights given by bits (1 king side, 2 queen side).
   */
  public final void toggleWhiteCastling(int bits) {
    // To change rights, pass the bits that changed: going from 3 to 2 (king side lost) is
    // toggleWhiteCastling(1).
    hash ^= rightsKey(whiteCastlingKeys, bits);
  }

  /**
   *  Toggles Black's castling rights given by bits (1 king side, 2 queen side).
   */
  public final void toggleBlackCastling(int bits) {
    hash ^= rightsKey(blackCastlingKeys, bits);
  }

  /**
   * Bit 1 selects keys[0] and bit 2 selects keys[1]. Bits 3 xor both keys; 0 gives no key.
   */
  private static int rightsKey(int[] keys, int bits) {
    int key = 0;
    if ((bits & 1) != 0) key ^= keys[0];
    if ((bits & 2) != 0) key ^= keys[1];
    return key;
  }

  /**
   *  Returns the current hash.
   */
  public final int getHash() {
    return hash;
  }
}
