/*
 * Holds a chess position twice over, as a 64-entry Piece array running from black's back-rank
 * corner (0) to white's (63), and as bitboards in which square i is bit 63 - i. Incremental make
 * and unmake keep the two views in step. Moves are generated pseudo-legally, captures before quiet
 * moves, from lookup tables built in the constructor. Legality is decided afterwards by making a
 * move and asking whether the other side could then capture a king. makeMove and unmakeMove must
 * be paired in reverse order: depth indexes the per-ply en passant slots, and each reached
 * position's count in the transposition table is raised by make and lowered by unmake. tryMove
 * finishes a real move with commitMove, which resets depth to zero.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public final class Board
{
  /**
   * Promotion choices in the order addPromotions emits them, one Move per entry, queen first.
   */
  public static final Piece[] whitePromotions =
  {
    Piece.WHITE_QUEEN, Piece.WHITE_ROOK, Piece.WHITE_BISHOP, Piece.WHITE_KNIGHT
  };
  public static final Piece[] blackPromotions =
  {
    Piece.BLACK_QUEEN, Piece.BLACK_ROOK, Piece.BLACK_BISHOP, Piece.BLACK_KNIGHT
  };
  /**
   * Literal square-index maps used to set each occupied square's bit in rotatedB (lowerMap) and
   * rotatedC (rightMap); diagonalAttacks reads those boards back through diagShiftH and
   * diagShiftV.
   */
  public static final int lowerMap[] =
  {
    0, 2, 5, 9, 14, 20, 27, 35, 1, 4, 8, 13, 19, 26, 34, 42, 3, 7, 12, 18,
      25, 33, 41, 48, 6, 11, 17, 24, 32, 40, 47, 53, 10, 16, 23, 31, 39, 46,
      52, 57, 15, 22, 30, 38, 45, 51, 56, 60, 21, 29, 37, 44, 50, 55, 59, 62,
      28, 36, 43, 49, 54, 58, 61, 63
  };
  public static final int rightMap[] =
  {
    28, 21, 15, 10, 6, 3, 1, 0, 36, 29, 22, 16, 11, 7, 4, 2, 43, 37, 30, 23,
      17, 12, 8, 5, 49, 44, 38, 31, 24, 18, 13, 9, 54, 50, 45, 39, 32, 25, 19,
      14, 58, 55, 51, 46, 40, 33, 26, 20, 61, 59, 56, 52, 47, 41, 34, 27, 63,
      62, 60, 57, 53, 48, 42, 35
  };
  /**
   * Per-square line lengths, every entry between 1 and 8, used by diagonalAttacks to pick a mask
   * from stateCounts: leftStep for the line read from rotatedB, rightStep for the one read from
   * rotatedC.
   */
  public static final int leftStep[] =
  {
    1, 2, 3, 4, 5, 6, 7, 8, 2, 3, 4, 5, 6, 7, 8, 7, 3, 4, 5, 6, 7, 8, 7, 6, 4,
      5, 6, 7, 8, 7, 6, 5, 5, 6, 7, 8, 7, 6, 5, 4, 6, 7, 8, 7, 6, 5, 4, 3, 7, 8,
      7, 6, 5, 4, 3, 2, 8, 7, 6, 5, 4, 3, 2, 1
  };
  public static final int rightStep[] =
  {
    8, 7, 6, 5, 4, 3, 2, 1, 7, 8, 7, 6, 5, 4, 3, 2, 6, 7, 8, 7, 6, 5, 4, 3, 5,
      6, 7, 8, 7, 6, 5, 4, 4, 5, 6, 7, 8, 7, 6, 5, 3, 4, 5, 6, 7, 8, 7, 6, 2, 3,
      4, 5, 6, 7, 8, 7, 1, 2, 3, 4, 5, 6, 7, 8
  };
  /**
   * Per-square right-shift amounts that bring one line's bits from rotatedB (diagShiftH) or
   * rotatedC (diagShiftV) down to the low end before masking.
   */
  public static final int diagShiftH[] =
  {
    63, 61, 58, 54, 49, 43, 36, 28, 61, 58, 54, 49, 43, 36, 28, 21, 58, 54,
      49, 43, 36, 28, 21, 15, 54, 49, 43, 36, 28, 21, 15, 10, 49, 43, 36, 28,
      21, 15, 10, 6, 43, 36, 28, 21, 15, 10, 6, 3, 36, 28, 21, 15, 10, 6, 3, 1,
      28, 21, 15, 10, 6, 3, 1, 0
  };
  public static final int diagShiftV[] =
  {
    28, 36, 43, 49, 54, 58, 61, 63, 21, 28, 36, 43, 49, 54, 58, 61, 15, 21,
      28, 36, 43, 49, 54, 58, 10, 15, 21, 28, 36, 43, 49, 54, 6, 10, 15, 21, 28,
      36, 43, 49, 3, 6, 10, 15, 21, 28, 36, 43, 1, 3, 6, 10, 15, 21, 28, 36, 0,
      1, 3, 6, 10, 15, 21, 28
  };
  /**
   * Read only by lowestSetBitIndex, which subtracts the entry it finds from 63.
   */
  public static final int bitIndexTable[] =
  {
    -1, 0, 38, 1, 14, 39, 22, 2, 11, 15, 58, 40, 18, 23, 53, 3, -1, 12, 9,
      16, 61, 59, 27, 41, 29, 19, 50, 24, 43, 54, 46, 4, 31, -1, 37, 13, 21,
      10, 57, 17, 52, 62, 8, 60, 26, 28, 49, 42, 45, 30, 36, 20, 56, 51, 7, 25,
      48, 44, 35, 55, 6, 47, 34, 5, 33, 32, -1, -1
  };
  /**
   * Static, so every constructor rebuilds it and all Board instances share it; squareMasks[i] is
   * the single bit 1L << (63 - i), so square 0 is the most significant bit.
   */
  public static long squareMasks[];
  /**
   * Entries 1 to 8 are filled from Settings.power(2, n) minus one and serve as the mask for a line
   * of length n; entry 0 is never filled or read, because leftStep and rightStep never hold 0.
   */
  public static int stateCounts[];
  /**
   * upperMap[8i + j] = 8j + 7 - i sends row i, column j to row j, column 7 - i, so each board
   * column becomes one byte of rotatedA; for example, square 1 maps to 15.
   */
  public static int upperMap[];
  /**
   * edgeRays[s][occ] is an 8-bit line in which position t is bit 7 - t; it holds the squares a
   * slider at position s reaches in both directions, each ray including the first occupied square
   * it meets but never the slider itself.
   */
  public static byte edgeRays[][];
  /**
   * Per-square target sets built by initTables with edge checks, so a piece near the border gets
   * fewer bits rather than wrapped ones.
   */
  public static long knightAttacks[];
  public static long kingAttacks[];
  /**
   * Mailbox view of the position, null for an empty square; it must always agree with the Piece
   * bitboards, the side masks and the rotated boards.
   */
  public Piece squares[];
  /**
   * Running sum of getValue over placed pieces, changed by removePiece and placePiece but not by
   * movePiece.
   */
  public int material;
  public boolean whiteTurn;
  // castling rights of each side: bit 1 king side, bit 2 queen side
  public int whiteCastling;
  public int blackCastling;
  /**
   * Set when a side actually castles and passed to the evaluator and the serializer, separate from
   * the rights held in whiteCastling and blackCastling.
   */
  public boolean whiteCastled;
  public boolean blackCastled;
  /**
   * White pieces go in sideOnePieces and black pieces in sideTwoPieces; occupied is always their
   * union.
   */
  public long sideOnePieces;
  public long sideTwoPieces;
  public long occupied;
  /**
   * Occupied squares rearranged by upperMap, lowerMap and rightMap, so that antiDiagonalAttacks
   * can read a column, and diagonalAttacks a diagonal, as a run of contiguous bits.
   */
  public long rotatedA;
  public long rotatedB;
  public long rotatedC;
  /**
   * Plies made since the last commitMove or reset: raised by makeMove, lowered by unmakeMove, and
   * used to index enPassantSquares, whose 25 slots bound how deep a line can go.
   */
  public int depth;
  // en passant target squares, indexed by ply
  public long[] enPassantSquares;
  /**
   * Whole-position hash, kept in step by movePiece, removePiece and placePiece and by the castling
   * and side toggles.
   */
  public HashKeys hashState;
  /**
   * Maps position hashes to nodes whose counts makeMove raises and unmakeMove lowers; setState and
   * reset clear it.
   */
  public IntHashTable transpositions;
  /**
   * Hash of the white pawns only (sideOneHash) or the black pawns only (sideTwoHash), changed only
   * when a pawn of that colour moves, is placed or is removed.
   */
  public HashKeys sideOneHash;
  public HashKeys sideTwoHash;
  public StateSerializer gameIO;
  public Evaluator evaluator;

  /**
   * initTables must run before reset, because recomputeBitboards reads squareMasks and the square
   * maps that initTables fills.
   */
  public Board()
  {
    squareMasks = new long[64];
    stateCounts = new int[9];
    upperMap = new int[64];
    edgeRays = new byte[8][256];
    knightAttacks = new long[64];
    kingAttacks = new long[64];
    squares = new Piece[64];
    hashState = new HashKeys();
    transpositions = new IntHashTable(200);
    sideOneHash = new HashKeys(Piece.WHITE_PAWN);
    sideTwoHash = new HashKeys(Piece.BLACK_PAWN);
    evaluator = new Evaluator();
    gameIO = new StateSerializer(this);
    initTables();
    reset();
  }

  public final synchronized int evaluate()
  {
    // countMoves(true) measures white bishop mobility and countMoves(false) black's, both from the
    // current bitboards.
    return evaluator.evaluate(material, whiteTurn, squares, whiteCastled, blackCastled, whiteCastling, blackCastling, sideOneHash.getHash(), sideTwoHash.getHash(), countMoves(true), countMoves(false));
  }

  /**
   * Returns the square index whose squareMasks bit is the lowest set bit of x, which is how
   * callers clear that bit with x ^= squareMasks[z]; every caller passes only nonzero values.
   */
  public static final int lowestSetBitIndex(long x)
  {
    // With only bit 63 set, x ^ (x - 1) is -1 and its remainder would be negative, so square 0 is
    // returned directly.
    if (x == Long.MIN_VALUE)
    {
      return 0;
    }
    else
    {
      // x ^ (x - 1) keeps the bits up to the lowest set one; modulo 67 makes it a unique table index
      byte z = (byte) (((x ^ (x - 1)) % 67L));
      return 63 - bitIndexTable[z];
    }
  }

  public final synchronized void save(OutputStream os) throws IOException
  {
    // Only enPassantSquares[0], the slot filled by commitMove, is written; deeper plies are not
    // part of the saved state.
    gameIO.save(os, material, whiteTurn, squares, whiteCastled, blackCastled, whiteCastling, blackCastling, enPassantSquares[0]);
  }

  public final synchronized void load(InputStream is) throws IOException
  {
    gameIO.load(is);
  }

  public final void setState(int material, boolean whiteTurn, Piece[] squares, boolean whiteCastled, boolean blackCastled, int whiteCastling, int blackCastling, long enPassant)
  {
    // Copies squares.length entries, so a shorter array leaves the rest of the board as it was and
    // a longer one makes arraycopy throw; all bitboards, hashes and the transposition table are
    // then rebuilt from scratch.
    if (squares == null)
    {
      throw new NullPointerException();
    }
    System.arraycopy(squares, 0, this.squares, 0, squares.length);
    this.material = material;
    this.whiteTurn = whiteTurn;
    this.whiteCastled = whiteCastled;
    this.blackCastled = blackCastled;
    this.whiteCastling = whiteCastling;
    this.blackCastling = blackCastling;
    enPassantSquares[0] = enPassant;
    recomputeBitboards();
    hashState.reset(squares, whiteTurn, whiteCastling, blackCastling);
    transpositions.clear();
    sideOneHash.reset(squares);
    sideTwoHash.reset(squares);
  }

  /**
   * Rebuilds the starting position, with black's queen-side rook on square 0 and white on squares
   * 48 to 63, both castling rights set for each side and a fresh en passant array of 25 plies.
   */
  public final synchronized void reset()
  {
    whiteTurn = true;
    whiteCastling = 3;
    blackCastling = 3;
    whiteCastled = false;
    blackCastled = false;
    // Set directly rather than summed through placePiece.
    material = 0;
    depth = 0;
    enPassantSquares = new long[25];
    squares[0] = Piece.BLACK_ROOK;
    squares[1] = Piece.BLACK_KNIGHT;
    squares[2] = Piece.BLACK_BISHOP;
    squares[3] = Piece.BLACK_QUEEN;
    squares[4] = Piece.BLACK_KING;
    squares[5] = Piece.BLACK_BISHOP;
    squares[6] = Piece.BLACK_KNIGHT;
    squares[7] = Piece.BLACK_ROOK;
    for (int i = 0; i < 8; i++)
    {
      squares[i + 8] = Piece.BLACK_PAWN;
      squares[i + 48] = Piece.WHITE_PAWN;
    }
    for (int i = 16; i <= 47; i++)
    {
      squares[i] = null;
    }
    squares[56] = Piece.WHITE_ROOK;
    squares[57] = Piece.WHITE_KNIGHT;
    squares[58] = Piece.WHITE_BISHOP;
    squares[59] = Piece.WHITE_QUEEN;
    squares[60] = Piece.WHITE_KING;
    squares[61] = Piece.WHITE_BISHOP;
    squares[62] = Piece.WHITE_KNIGHT;
    squares[63] = Piece.WHITE_ROOK;
    recomputeBitboards();
    hashState.reset(squares, whiteTurn, whiteCastling, blackCastling);
    transpositions.clear();
    sideOneHash.reset(squares);
    sideTwoHash.reset(squares);
  }

  /**
   * The bits of each Piece constant are cleared first, because those bits live on the shared
   * constants and not on this board. Each occupied square is then added to its piece and its side
   * mask, and a second pass fills the rotated boards.
   */
  private final void recomputeBitboards()
  {
    Enumeration e = Piece.elements();
    while (e.hasMoreElements())
    {
      ((Piece) e.nextElement()).clearBits();
    }
    sideOnePieces = 0L;
    sideTwoPieces = 0L;
    occupied = 0L;
    rotatedA = 0L;
    rotatedB = 0L;
    rotatedC = 0L;
    for (int i = 0; i < 64; i++)
    {
      Piece n = squares[i];
      if (n != null)
      {
        n.setPosition(squareMasks[i]);
        if (n.getSide() == PieceColor.WHITE)
        {
          sideOnePieces |= squareMasks[i];
        }
        else
        {
          sideTwoPieces |= squareMasks[i];
        }
      }
    }
    occupied = sideTwoPieces | sideOnePieces;
    for (int i = 0; i < 64; i++)
    {
      if (squares[i] != null)
      {
        rotatedA |= squareMasks[upperMap[i]];
        rotatedB |= squareMasks[lowerMap[i]];
        rotatedC |= squareMasks[rightMap[i]];
      }
    }
  }

  /**
   * squareMasks is built first because the king and knight loops index it.
   */
  private final void initTables()
  {
    for (int i = 0; i < 64; i++)
    {
      squareMasks[i] = 1L << 63 - i;
    }
    for (int i = 0; i < 8; i++)
    {
      for (int j = 0; j < 8; j++)
      {
        upperMap[j + i * 8] = 8 * (j + 1) - (i + 1);
      }
    }
    // For each slider position s and occupancy i, walks right (t > s) and then left (t < s),
    // adding every square and stopping after the first occupied one. Example: s = 3 and i = 0x99
    // give bit 3 from the right walk and bits 5, 6 and 7 from the left walk, so the entry is 0xE8.
    for (int s = 0; s < 8; s++)
    {
      for (int i = 1; i < 256; i++)
      {
        int x = 0;
        if ((i & (1 << 7 - s)) != 0)
        {
          for (int t = s + 1; t <= 7; t++)
          {
            x |= (1 << 7 - t);
            if (((1 << 7 - t) & i) != 0)
            {
              break;
            }
          }
          for (int t = s - 1; t >= 0; t--)
          {
            x |= (1 << 7 - t);
            if (((1 << 7 - t) & i) != 0)
            {
              break;
            }
          }
          // Stored as a byte, so values of 0x80 and above read back negative; both readers mask
          // with 0xFF or a line mask after widening.
          edgeRays[s][i] = (byte) x;
        }
      }
    }
    // i is the row and j the column of square n = j + 8i; each neighbour is added only when it
    // stays on the board, so a corner square gets three.
    for (int i = 0; i < 8; i++)
    {
      for (int j = 0; j < 8; j++)
      {
        long y = 0L;
        int n = j + i * 8;
        int ne = (i + 1 < 8) & (j + 1 < 8) ? 1 : 0;
        int nw = (i - 1 >= 0) & (j + 1 < 8) ? 1 : 0;
        int se = (i + 1 < 8) & (j - 1 >= 0) ? 1 : 0;
        int sw = (i - 1 >= 0) & (j - 1 >= 0) ? 1 : 0;
        if (ne != 0)
        {
          y |= squareMasks[(j + 1 + (i + 1) * 8)];
        }
        if (nw != 0)
        {
          y |= squareMasks[(j + 1 + (i - 1) * 8)];
        }
        if (se != 0)
        {
          y |= squareMasks[(j - 1 + (i + 1) * 8)];
        }
        if (sw != 0)
        {
          y |= squareMasks[(j - 1 + (i - 1) * 8)];
        }
        if (i + 1 < 8)
        {
          y |= squareMasks[(j + (i + 1) * 8)];
        }
        if (i - 1 >= 0)
        {
          y |= squareMasks[(j + (i - 1) * 8)];
        }
        if (j + 1 < 8)
        {
          y |= squareMasks[(j + 1 + i * 8)];
        }
        if (j - 1 >= 0)
        {
          y |= squareMasks[(j - 1 + i * 8)];
        }
        kingAttacks[n] = y;
      }
    }
    // Same row and column scheme for the eight knight jumps, grouped by column offsets +2, +1, -2
    // and -1; corner square 0 ends with two targets, 10 and 17.
    for (int i = 0; i < 8; i++)
    {
      for (int j = 0; j < 8; j++)
      {
        long y = 0L;
        int n = j + i * 8;
        if (j + 2 < 8)
        {
          if (i + 1 < 8)
          {
            y |= squareMasks[(j + 2 + (i + 1) * 8)];
          }
          if (i - 1 >= 0)
          {
            y |= squareMasks[(j + 2 + (i - 1) * 8)];
          }
        }
        if (j + 1 < 8)
        {
          if (i + 2 < 8)
          {
            y |= squareMasks[(j + 1 + (i + 2) * 8)];
          }
          if (i - 2 >= 0)
          {
            y |= squareMasks[(j + 1 + (i - 2) * 8)];
          }
        }
        if (j - 2 >= 0)
        {
          if (i + 1 < 8)
          {
            y |= squareMasks[(j - 2 + (i + 1) * 8)];
          }
          if (i - 1 >= 0)
          {
            y |= squareMasks[(j - 2 + (i - 1) * 8)];
          }
        }
        if (j - 1 >= 0)
        {
          if (i + 2 < 8)
          {
            y |= squareMasks[(j - 1 + (i + 2) * 8)];
          }
          if (i - 2 >= 0)
          {
            y |= squareMasks[(j - 1 + (i - 2) * 8)];
          }
        }
        knightAttacks[n] = y;
      }
    }
    for (int i = 1; i < 9; i++)
    {
      stateCounts[i] = Settings.power(2, i) - 1;
    }
  }

  /**
   * Called after a real move made at depth 1. The en passant square that move created, or 0, moves
   * into slot 0, which is read when the next move is generated from depth 0, and slot 1 is
   * cleared. Example: white 52 to 36 leaves squareMasks[44] in slot 1, and commitMove moves it to
   * slot 0 for black's reply.
   */
  public final synchronized void commitMove()
  {
    depth = 0;
    enPassantSquares[0] = enPassantSquares[1];
    enPassantSquares[1] = 0L;
  }

  /**
   * makeMove calls this once the new position is complete, and unmakeMove calls it before undoing
   * anything, so both reach the same node.
   */
  public final HashNode probeTranspositions()
  {
    return transpositions.getOrAdd(hashState.getHash());
  }

  /**
   * Returns false only when the move would capture a king, leaving nothing changed. prevFile holds
   * the source square and prevRank the destination. depth is raised first so that a double push
   * records its en passant square in the new ply's slot.
   */
  public final synchronized boolean makeMove(Move m)
  {
    int prevFile = m.getFrom();
    int prevRank = m.getTo();
    int castlingLost = m.getCastlingLost();
    Piece captured = m.getCaptured();
    Piece promotion = m.getPromotion();
    boolean enPassant = m.isEnPassant();
    depth++;
    Piece x = squares[prevFile];
    if (enPassant == true)
    {
      // The pawn taken en passant sits one row behind the destination as the mover sees it; a
      // white pawn landing on 19 removes the pawn on 27.
      int enpos = x.getSide() == PieceColor.WHITE ? prevRank + 8 : prevRank - 8;
      removePiece(enpos);
      movePiece(prevFile, prevRank);
    }
    else if (captured != null)
    {
      if (captured == Piece.WHITE_KING || captured == Piece.BLACK_KING)
      {
        // Undoes the increment so the board is exactly as before.
        depth--;
        return false;
      }
      if (promotion != null)
      {
        // Both squares are emptied before the promoted piece is placed, so material changes by the
        // captured piece, the pawn and the new piece.
        removePiece(prevRank);
        removePiece(prevFile);
        placePiece(prevRank, promotion);
      }
      else
      {
        // The captured piece is removed first, so its value, side mask and hash are taken out
        // before movePiece fills the square.
        removePiece(prevRank);
        movePiece(prevFile, prevRank);
      }
      // Taking a rook on its home corner strips the owner's matching right and records it on the
      // move for unmakeMove: 63 and 7 are the king-side corners (bit 1), and 56 and 0 the
      // queen-side ones (bit 2).
      if (captured == Piece.WHITE_ROOK)
      {
        if (prevRank == 63 && (whiteCastling & 1) != 0)
        {
          m.setOpponentCastlingLost(1);
          whiteCastling--;
        }
        else if (prevRank == 56 && (whiteCastling & 2) != 0)
        {
          m.setOpponentCastlingLost(2);
          whiteCastling -= 2;
        }
      }
      else if (captured == Piece.BLACK_ROOK)
      {
        if (prevRank == 7 && (blackCastling & 1) != 0)
        {
          m.setOpponentCastlingLost(1);
          blackCastling--;
        }
        else if (prevRank == 0 && (blackCastling & 2) != 0)
        {
          m.setOpponentCastlingLost(2);
          blackCastling -= 2;
        }
      }
    }
    else
    {
      // A king moving two squares is castling, and the rook then jumps over it. White 60 to 62
      // moves the rook from 63 to 61, and 60 to 58 moves it from 56 to 59; black's 4 to 6 and 4 to
      // 2 move the rooks from 7 to 5 and from 0 to 3.
      if ((x == Piece.WHITE_KING || x == Piece.BLACK_KING) && Math.abs(prevRank - prevFile) == 2)
      {
        if (whiteTurn)
        {
          whiteCastled = true;
        }
        else
        {
          blackCastled = true;
        }
        movePiece(prevFile, prevRank);
        if (prevRank - prevFile > 0)
        {
          movePiece(prevRank + 1, prevRank - 1);
        }
        else
        {
          movePiece(prevRank - 2, prevRank + 1);
        }
      }
      else
      {
        if (promotion != null)
        {
          removePiece(prevFile);
          placePiece(prevRank, promotion);
        }
        else
        {
          movePiece(prevFile, prevRank);
          // A two-row push records the square passed over: white 52 to 36 stores squareMasks[44],
          // and black 12 to 28 stores squareMasks[20].
          if (x == Piece.WHITE_PAWN && prevFile - prevRank == 16)
          {
            enPassantSquares[depth] = squareMasks[prevFile - 8];
          }
          else if (x == Piece.BLACK_PAWN && prevRank - prevFile == 16)
          {
            enPassantSquares[depth] = squareMasks[prevFile + 8];
          }
        }
      }
    }
    // Rights the mover gives up, subtracted as bits that must still be set, before the turn flips,
    // so whiteTurn still names the mover here.
    if (castlingLost != 0)
    {
      if (whiteTurn)
      {
        whiteCastling -= castlingLost;
        hashState.toggleWhiteCastling(castlingLost);
      }
      else
      {
        blackCastling -= castlingLost;
        hashState.toggleBlackCastling(castlingLost);
      }
    }
    // The turn and hash flip before the table probe, so the count is kept for the position after
    // the move with its new side to move.
    whiteTurn = !whiteTurn;
    hashState.toggleSide();
    probeTranspositions().increment();
    return true;
  }

  /**
   * Reverses makeMove for the same Move, which must be the last one made; until the end whiteTurn
   * names the side that did not move, so its tests are inverted compared with makeMove.
   */
  public final synchronized void unmakeMove(Move m)
  {
    int prevFile = m.getFrom();
    int prevRank = m.getTo();
    int castlingLost = m.getCastlingLost();
    Piece captured = m.getCaptured();
    Piece promotion = m.getPromotion();
    boolean enPassant = m.isEnPassant();
    Piece x = squares[prevRank];
    // The count is lowered while the hash still describes the position after the move, and the
    // entry is dropped once no made line reaches it.
    int k = probeTranspositions().decrement();
    if (k == 0)
    {
      transpositions.remove(hashState.getHash());
    }
    if (enPassant == true)
    {
      // The restored pawn has the opposite colour to the capturer and returns one row behind the
      // destination, mirroring makeMove.
      Piece enp = x.getSide() == PieceColor.WHITE ? Piece.BLACK_PAWN : Piece.WHITE_PAWN;
      int enpos = x.getSide() == PieceColor.WHITE ? prevRank + 8 : prevRank - 8;
      movePiece(prevRank, prevFile);
      placePiece(enpos, enp);
    }
    else if (captured != null)
    {
      // The promoted piece is removed, the captured piece is put back, and a pawn of the promoting
      // colour goes back on the source square.
      if (promotion != null)
      {
        removePiece(prevRank);
        placePiece(prevRank, captured);
        if (promotion.getSide() == PieceColor.WHITE)
        {
          placePiece(prevFile, Piece.WHITE_PAWN);
        }
        else
        {
          placePiece(prevFile, Piece.BLACK_PAWN);
        }
      }
      else
      {
        movePiece(prevRank, prevFile);
        placePiece(prevRank, captured);
      }
      // whiteTurn still names the side whose rook was taken, so the recorded rights go back to
      // that side.
      int opponentCastlingLost = m.getOpponentCastlingLost();
      if (opponentCastlingLost != 0)
      {
        if (whiteTurn)
        {
          whiteCastling += opponentCastlingLost;
        }
        else
        {
          blackCastling += opponentCastlingLost;
        }
      }
    }
    else
    {
      // Castling is undone rook first, then king, with the same offsets as makeMove; !whiteTurn
      // means white castled.
      if ((x == Piece.WHITE_KING || x == Piece.BLACK_KING) && Math.abs(prevRank - prevFile) == 2)
      {
        if (!whiteTurn)
        {
          whiteCastled = false;
        }
        else
        {
          blackCastled = false;
        }
        if (prevRank - prevFile > 0)
        {
          movePiece(prevRank - 1, prevRank + 1);
        }
        else
        {
          movePiece(prevRank + 1, prevRank - 2);
        }
        movePiece(prevRank, prevFile);
      }
      else
      {
        if (promotion != null)
        {
          removePiece(prevRank);
          if (promotion.getSide() == PieceColor.WHITE)
          {
            placePiece(prevFile, Piece.WHITE_PAWN);
          }
          else
          {
            placePiece(prevFile, Piece.BLACK_PAWN);
          }
        }
        else
        {
          movePiece(prevRank, prevFile);
          // Clears the en passant slot this push set, while depth still names its ply.
          if ((x == Piece.WHITE_PAWN || x == Piece.BLACK_PAWN) && Math.abs(prevFile - prevRank) == 16)
          {
            enPassantSquares[depth] = 0;
          }
        }
      }
    }
    depth--;
    // Rights return to the mover, named by !whiteTurn because the turn has not flipped back yet.
    if (castlingLost != 0)
    {
      if (!whiteTurn)
      {
        whiteCastling += castlingLost;
        hashState.toggleWhiteCastling(castlingLost);
      }
      else
      {
        blackCastling += castlingLost;
        hashState.toggleBlackCastling(castlingLost);
      }
    }
    whiteTurn = !whiteTurn;
    hashState.toggleSide();
  }

  /**
   * Moves the piece from startf to startr, which must be empty. The mover's side mask is XORed
   * over both squares, the rotated boards lose startf and gain startr, and material is left
   * untouched.
   */
  private final void movePiece(int startf, int startr)
  {
    Piece piece = squares[startf];
    squares[startf] = null;
    squares[startr] = piece;
    long toggle = squareMasks[startf] | squareMasks[startr];
    piece.togglePosition(toggle);
    if (piece.getSide() == PieceColor.WHITE)
    {
      sideOnePieces ^= toggle;
    }
    else
    {
      sideTwoPieces ^= toggle;
    }
    occupied = sideOnePieces | sideTwoPieces;
    rotatedA ^= squareMasks[upperMap[startf]];
    rotatedB ^= squareMasks[lowerMap[startf]];
    rotatedC ^= squareMasks[rightMap[startf]];
    rotatedA |= squareMasks[upperMap[startr]];
    rotatedB |= squareMasks[lowerMap[startr]];
    rotatedC |= squareMasks[rightMap[startr]];
    hashState.move(startf, startr, piece);
    if (piece == Piece.WHITE_PAWN)
    {
      sideOneHash.move(startf, startr);
    }
    else if (piece == Piece.BLACK_PAWN)
    {
      sideTwoHash.move(startf, startr);
    }
  }

  /**
   * Expects an occupied square; it takes the piece's value off material and clears its bit from
   * every board by XOR.
   */
  private final void removePiece(int startf)
  {
    Piece piece = squares[startf];
    squares[startf] = null;
    material -= piece.getValue();
    long toggle = squareMasks[startf];
    piece.togglePosition(toggle);
    if (piece.getSide() == PieceColor.WHITE)
    {
      sideOnePieces ^= toggle;
    }
    else
    {
      sideTwoPieces ^= toggle;
    }
    occupied ^= toggle;
    rotatedA ^= squareMasks[upperMap[startf]];
    rotatedB ^= squareMasks[lowerMap[startf]];
    rotatedC ^= squareMasks[rightMap[startf]];
    hashState.togglePiece(startf, piece);
    if (piece == Piece.WHITE_PAWN)
    {
      sideOneHash.togglePiece(startf);
    }
    else if (piece == Piece.BLACK_PAWN)
    {
      sideTwoHash.togglePiece(startf);
    }
  }

  /**
   * Places piece on a square that should be empty and adds its value to material; the hash is
   * toggled as in removePiece, so placing undoes a removal.
   */
  private final void placePiece(int startf, Piece piece)
  {
    squares[startf] = piece;
    material += piece.getValue();
    long toggle = squareMasks[startf];
    piece.setPosition(toggle);
    if (piece.getSide() == PieceColor.WHITE)
    {
      sideOnePieces |= toggle;
    }
    else
    {
      sideTwoPieces |= toggle;
    }
    occupied |= toggle;
    rotatedA |= squareMasks[upperMap[startf]];
    rotatedB |= squareMasks[lowerMap[startf]];
    rotatedC |= squareMasks[rightMap[startf]];
    hashState.togglePiece(startf, piece);
    if (piece == Piece.WHITE_PAWN)
    {
      sideOneHash.togglePiece(startf);
    }
    else if (piece == Piece.BLACK_PAWN)
    {
      sideTwoHash.togglePiece(startf);
    }
  }

  /**
   * Returns true as soon as one pseudo-legal move leaves the mover's king out of capture, and
   * false when none does, which covers both checkmate and stalemate; every tried move is unmade.
   */
  public final synchronized boolean searchAllMoves()
  {
    Vector moves = new Vector(50);
    addCaptures(moves);
    addQuietMoves(moves);
    Enumeration e = moves.elements();
    while (e.hasMoreElements())
    {
      Move m = (Move) e.nextElement();
      makeMove(m);
      // After makeMove the turn has passed, so !whiteTurn is the side that just moved.
      if (!hasOpponentCapture(!whiteTurn))
      {
        unmakeMove(m);
        return true;
      }
      unmakeMove(m);
    }
    return false;
  }

  /**
   * Pseudo-legal: moves that leave the mover's own king capturable are included.
   */
  public final synchronized Vector generateMoves()
  {
    Vector moves = new Vector(50);
    addCaptures(moves);
    addQuietMoves(moves);
    return moves;
  }

  public final synchronized Vector generateCaptures()
  {
    Vector moves = new Vector(20);
    addCaptures(moves);
    return moves;
  }

  /**
   * Promotions, including straight pushes onto the last row, are generated here, which is why the
   * pawn capture and push generators skip pawns one step from promoting.
   */
  private final void addCaptures(Vector moves)
  {
    addPromotions(moves);
    addPawnCaptures(moves);
    addKnightCaptures(moves);
    addBishopCaptures(moves);
    addRookCaptures(moves);
    addKingCaptures(moves);
  }

  /**
   * White pawns on row 1 (squares 8 to 15) and black pawns on row 6 (48 to 55) give four moves per
   * target, each scored 10000. A left shift by 9 takes a white pawn to index z - 9, one row up and
   * one column left, so column 0 is masked out first to stop wrapping. A left shift by 7 goes up
   * and right with column 7 masked out, and black's right shifts mirror this downward.
   */
  private final void addPromotions(Vector moves)
  {
    long opponent;
    long takeableLeft;
    long takeableRight;
    Piece[] targets;
    if (whiteTurn)
    {
      opponent = Piece.WHITE_PAWN.getBits();
      takeableLeft = (opponent & 0x7F000000000000L) << 9;
      takeableRight = (opponent & 0xFE000000000000L) << 7;
      targets = whitePromotions;
    }
    else
    {
      opponent = Piece.BLACK_PAWN.getBits();
      takeableLeft = (opponent & 0x007f00L) >>> 7;
      takeableRight = (opponent & 0x00fe00L) >>> 9;
      targets = blackPromotions;
    }
    // Diagonal targets must hold an enemy piece; the en passant slot is not used on this row.
    takeableLeft &= (whiteTurn ? sideTwoPieces : sideOnePieces);
    takeableRight &= (whiteTurn ? sideTwoPieces : sideOnePieces);
    while (takeableLeft != 0L)
    {
      int z = lowestSetBitIndex(takeableLeft);
      takeableLeft ^= squareMasks[z];
      Piece w = squares[z];
      int index = whiteTurn ? z + 9 : z - 7;
      for (int j = 0; j < 4; j++)
      {
        moves.addElement(new Move(index, z, w, targets[j], 10000));
      }
    }
    while (takeableRight != 0L)
    {
      int z = lowestSetBitIndex(takeableRight);
      takeableRight ^= squareMasks[z];
      Piece w = squares[z];
      int index = whiteTurn ? z + 7 : z - 9;
      for (int j = 0; j < 4; j++)
      {
        moves.addElement(new Move(index, z, w, targets[j], 10000));
      }
    }
    // Straight promotions need an empty square ahead and carry no captured piece.
    long straightTakeable = (whiteTurn ? (((opponent & 0xFF000000000000L) << 8) & ~occupied) : (((opponent & 0x00FF00L) >>> 8) & ~occupied));
    while (straightTakeable != 0L)
    {
      int z = lowestSetBitIndex(straightTakeable);
      straightTakeable ^= squareMasks[z];
      int index = whiteTurn ? z + 8 : z - 8;
      for (int j = 0; j < 4; j++)
      {
        moves.addElement(new Move(index, z, null, targets[j], 10000));
      }
    }
  }

  /**
   * The white masks cover rows 2 to 7 and the black masks rows 0 to 5, each without the column
   * that would wrap. The source square is recovered from the target z: z + 9 or z + 7 for white, z
   * - 7 or z - 9 for black.
   */
  private final void addPawnCaptures(Vector moves)
  {
    long opponent;
    long takeableLeftB;
    long takeableRightB;
    long opponentB;
    if (whiteTurn)
    {
      opponentB = sideTwoPieces;
      opponent = Piece.WHITE_PAWN.getBits();
      takeableLeftB = (opponent & 0x7F7F7F7F7F7FL) << 9;
      takeableRightB = (opponent & 0xFEFEFEFEFEFEL) << 7;
    }
    else
    {
      opponentB = sideOnePieces;
      opponent = Piece.BLACK_PAWN.getBits();
      takeableLeftB = (opponent & 0x7f7f7f7f7f7f0000L) >>> 7;
      takeableRightB = (opponent & 0xfefefefefefe0000L) >>> 9;
    }
    // an empty target square can still be taken en passant
    long takeableLeft = takeableLeftB & (opponentB | enPassantSquares[depth]);
    long takeableRight = takeableRightB & (opponentB | enPassantSquares[depth]);
    while (takeableLeft != 0L)
    {
      int z = lowestSetBitIndex(takeableLeft);
      takeableLeft ^= squareMasks[z];
      boolean flag = false;
      Piece w = squares[z];
      int index = whiteTurn ? z + 9 : z - 7;
      int s;
      // An empty target can only be the en passant square, so it is flagged and scored as a pawn
      // capture, and the captured piece stays null.
      if (w == null)
      {
        flag = true;
        s = 10 * Piece.WHITE_PAWN.getValue() + 600;
      }
      else
      {
        // Ten times the victim's value magnitude plus 600. The other attackers get smaller bonuses
        // (knight 500, bishop 400, rook 300, queen 200, king 100), so for the same victim a
        // cheaper attacker scores higher.
        s = 10 * Math.abs(w.getValue()) + 600;
      }
      moves.addElement(new Move(index, z, w, flag, 0, s));
    }
    while (takeableRight != 0L)
    {
      int z = lowestSetBitIndex(takeableRight);
      takeableRight ^= squareMasks[z];
      boolean flag = false;
      Piece w = squares[z];
      int index = whiteTurn ? z + 7 : z - 9;
      int s;
      if (w == null)
      {
        flag = true;
        s = 10 * Piece.WHITE_PAWN.getValue() + 600;
      }
      else
      {
        s = 10 * Math.abs(w.getValue()) + 600;
      }
      moves.addElement(new Move(index, z, w, flag, 0, s));
    }
  }

  /**
   * Each knight targets only squares holding an opponent piece, taken from knightAttacks.
   */
  private final void addKnightCaptures(Vector moves)
  {
    long knightBits;
    long opponent;
    knightBits = (whiteTurn ? Piece.WHITE_KNIGHT.getBits() : Piece.BLACK_KNIGHT.getBits());
    opponent = (whiteTurn ? sideTwoPieces : sideOnePieces);
    while (knightBits != 0L)
    {
      int z = lowestSetBitIndex(knightBits);
      knightBits ^= squareMasks[z];
      long available = knightAttacks[z] & opponent;
      while (available != 0L)
      {
        int x = lowestSetBitIndex(available);
        available ^= squareMasks[x];
        Piece target = squares[x];
        int score = 10 * Math.abs(target.getValue()) + 500;
        moves.addElement(new Move(z, x, target, score));
      }
    }
  }

  /**
   * Bishops and queens share this diagonal pass; a queen's capture scores 200 above ten times the
   * victim's value, a bishop's 400.
   */
  private final void addBishopCaptures(Vector moves)
  {
    long diagonalBits;
    long opponent;
    diagonalBits = (whiteTurn ? Piece.WHITE_BISHOP.getBits() | Piece.WHITE_QUEEN.getBits() : Piece.BLACK_BISHOP.getBits() | Piece.BLACK_QUEEN.getBits());
    opponent = (whiteTurn ? sideTwoPieces : sideOnePieces);
    while (diagonalBits != 0L)
    {
      int z = lowestSetBitIndex(diagonalBits);
      diagonalBits ^= squareMasks[z];
      long available = diagonalAttacks(z) & opponent;
      while (available != 0L)
      {
        int x = lowestSetBitIndex(available);
        available ^= squareMasks[x];
        Piece target = squares[x];
        int val;
        if (squares[z] == Piece.WHITE_QUEEN || squares[z] == Piece.BLACK_QUEEN)
        {
          val = 10 * Math.abs(target.getValue()) + 200;
        }
        else
        {
          val = 10 * Math.abs(target.getValue()) + 400;
        }
        moves.addElement(new Move(z, x, target, val));
      }
    }
  }

  /**
   * Rooks and queens capture along rows and columns through antiDiagonalAttacks. A rook leaving
   * its home corner while that right is held sets des to 1 (squares 63 and 7) or 2 (56 and 0), and
   * otherwise des stays 0.
   */
  private final void addRookCaptures(Vector moves)
  {
    long diagonalBits;
    long opponent;
    diagonalBits = (whiteTurn ? Piece.WHITE_ROOK.getBits() | Piece.WHITE_QUEEN.getBits() : Piece.BLACK_ROOK.getBits() | Piece.BLACK_QUEEN.getBits());
    opponent = (whiteTurn ? sideTwoPieces : sideOnePieces);
    while (diagonalBits != 0L)
    {
      int z = lowestSetBitIndex(diagonalBits);
      diagonalBits ^= squareMasks[z];
      long available = antiDiagonalAttacks(z) & opponent;
      while (available != 0L)
      {
        int x = lowestSetBitIndex(available);
        available ^= squareMasks[x];
        Piece target = squares[x];
        int score;
        int des = 0;
        if (squares[z] == Piece.WHITE_QUEEN || squares[z] == Piece.BLACK_QUEEN)
        {
          score = 10 * Math.abs(target.getValue()) + 200;
        }
        else
        {
          score = 10 * Math.abs(target.getValue()) + 300;
        }
        if (squares[z] == Piece.WHITE_ROOK)
        {
          if (z == 63 && (whiteCastling & 1) != 0)
          {
            des = 1;
          }
          else if (z == 56 && (whiteCastling & 2) != 0)
          {
            des = 2;
          }
        }
        else if (squares[z] == Piece.BLACK_ROOK)
        {
          if (z == 7 && (blackCastling & 1) != 0)
          {
            des = 1;
          }
          else if (z == 0 && (blackCastling & 2) != 0)
          {
            des = 2;
          }
        }
        moves.addElement(new Move(z, x, target, false, des, score));
      }
    }
  }

  /**
   * Each king capture passes the mover's whole rights value, 0 to 3, held in the local depth.
   */
  private final void addKingCaptures(Vector moves)
  {
    long x;
    long opponent;
    x = (whiteTurn ? Piece.WHITE_KING.getBits() : Piece.BLACK_KING.getBits());
    opponent = (whiteTurn ? sideTwoPieces : sideOnePieces);
    while (x != 0L)
    {
      int d = lowestSetBitIndex(x);
      x ^= squareMasks[d];
      long available = kingAttacks[d] & opponent;
      while (available != 0L)
      {
        int y = lowestSetBitIndex(available);
        available ^= squareMasks[y];
        Piece piece = squares[y];
        int depth = 0;
        int score = 10 * Math.abs(piece.getValue()) + 100;
        depth = squares[d] == Piece.WHITE_KING ? whiteCastling : blackCastling;
        moves.addElement(new Move(d, y, piece, false, depth, score));
      }
    }
  }

  /**
   * Castling is tried first, and only while the mover keeps some right.
   */
  private final void addQuietMoves(Vector moves)
  {
    int kings = whiteTurn ? whiteCastling : blackCastling;
    if (kings != 0)
    {
      addCastling(moves);
    }
    addPawnPushes(moves);
    addKnightMoves(moves);
    addBishopMoves(moves);
    addRookMoves(moves);
    addKingMoves(moves);
  }

  /**
   * Single pushes into empty squares come from pawns not one step from promoting, since the white
   * mask drops rows 0 and 1 and the black mask rows 6 and 7. Example: white 52 to 44 is a single
   * push, and because 44 lies in squares 40 to 47 and 36 is empty, 52 to 36 is added with source z
   * + 16.
   */
  private final void addPawnPushes(Vector moves)
  {
    long whitePawns;
    whitePawns = (whiteTurn ? Piece.WHITE_PAWN.getBits() : Piece.BLACK_PAWN.getBits());
    long availableA = 0L;
    // first single pushes, then double pushes from the pawns that could make a single push
    for (int offset = 8; offset <= 16; offset += 8)
    {
      long allowed;
      if (whiteTurn)
      {
        allowed = offset == 8 ? ((whitePawns & 0xFFFFFFFFFFFFL) << 8 & ~occupied) : (((availableA & 0xFF0000L) << 8) & ~occupied);
      }
      else
      {
        allowed = offset == 8 ? ((whitePawns & ~0xFFFFL) >>> 8 & ~occupied) : (((availableA & 0xFF0000000000L) >>> 8) & ~occupied);
      }
      if (offset == 8)
      {
        availableA = allowed;
      }
      while (allowed != 0L)
      {
        int z = lowestSetBitIndex(allowed);
        allowed ^= squareMasks[z];
        moves.addElement(new Move(whiteTurn ? z + offset : z - offset, z));
      }
    }
  }

  /**
   * Knight moves to empty squares, built with no score, unlike the rook and king quiet moves.
   */
  private final void addKnightMoves(Vector moves)
  {
    long knightBits;
    long free;
    knightBits = (whiteTurn ? Piece.WHITE_KNIGHT.getBits() : Piece.BLACK_KNIGHT.getBits());
    while (knightBits != 0L)
    {
      int z = lowestSetBitIndex(knightBits);
      knightBits ^= squareMasks[z];
      free = knightAttacks[z] & ~occupied;
      while (free != 0L)
      {
        int x = lowestSetBitIndex(free);
        free ^= squareMasks[x];
        moves.addElement(new Move(z, x));
      }
    }
  }

  private final void addBishopMoves(Vector moves)
  {
    long diagonalBits;
    long free;
    diagonalBits = (whiteTurn ? Piece.WHITE_BISHOP.getBits() | Piece.WHITE_QUEEN.getBits() : Piece.BLACK_BISHOP.getBits() | Piece.BLACK_QUEEN.getBits());
    while (diagonalBits != 0L)
    {
      int z = lowestSetBitIndex(diagonalBits);
      diagonalBits ^= squareMasks[z];
      free = diagonalAttacks(z) & ~occupied;
      while (free != 0L)
      {
        int x = lowestSetBitIndex(free);
        free ^= squareMasks[x];
        moves.addElement(new Move(z, x));
      }
    }
  }

  /**
   * As in addRookCaptures, a rook leaving a corner whose right is still held passes 1 or 2; every
   * quiet rook or queen move gets score -10000.
   */
  private final void addRookMoves(Vector moves)
  {
    long diagonalBits;
    long free;
    diagonalBits = (whiteTurn ? Piece.WHITE_ROOK.getBits() | Piece.WHITE_QUEEN.getBits() : Piece.BLACK_ROOK.getBits() | Piece.BLACK_QUEEN.getBits());
    while (diagonalBits != 0L)
    {
      int z = lowestSetBitIndex(diagonalBits);
      diagonalBits ^= squareMasks[z];
      free = antiDiagonalAttacks(z) & ~occupied;
      while (free != 0L)
      {
        int x = lowestSetBitIndex(free);
        free ^= squareMasks[x];
        int depth = 0;
        if (squares[z] == Piece.WHITE_ROOK)
        {
          if (z == 63 && (whiteCastling & 1) != 0)
          {
            depth = 1;
          }
          else if (z == 56 && (whiteCastling & 2) != 0)
          {
            depth = 2;
          }
        }
        else if (squares[z] == Piece.BLACK_ROOK)
        {
          if (z == 7 && (blackCastling & 1) != 0)
          {
            depth = 1;
          }
          else if (z == 0 && (blackCastling & 2) != 0)
          {
            depth = 2;
          }
        }
        moves.addElement(new Move(z, x, null, false, depth, -10000));
      }
    }
  }

  /**
   * Quiet king steps, each passing the mover's whole rights value (local depth, 0 to 3) with score
   * -10000.
   */
  private final void addKingMoves(Vector moves)
  {
    long kingBit;
    long free;
    kingBit = (whiteTurn ? Piece.WHITE_KING.getBits() : Piece.BLACK_KING.getBits());
    while (kingBit != 0L)
    {
      int z = lowestSetBitIndex(kingBit);
      kingBit ^= squareMasks[z];
      free = kingAttacks[z] & ~occupied;
      while (free != 0L)
      {
        int x = lowestSetBitIndex(free);
        free ^= squareMasks[x];
        int depth = 0;
        depth = squares[z] == Piece.WHITE_KING ? whiteCastling : blackCastling;
        moves.addElement(new Move(z, x, null, false, depth, -10000));
      }
    }
  }

  /**
   * Returns the squares a slider on s reaches along both diagonals, including the first blocker of
   * either colour. For each line it shifts a rotated board, masks it to the line's length, looks
   * up edgeRays at the slider's position dpH, and maps each result position t back to a square: nH
   * + 7(7 - t) for the rotatedB line, and ok - 9(7 - t) for the rotatedC line. Example: s = 9
   * gives dpH 6 and nH 2 on the first line (squares 2, 9, 16), then dpH 1 and ok 63 on the second,
   * where t = 1 is square 9 again.
   */
  private final long diagonalAttacks(int s)
  {
    long result = 0L;
    long y = 0L;
    int x = s % 8;
    int y2 = (s - x) / 8;
    int maskHH = stateCounts[leftStep[s]];
    int maskVV = stateCounts[rightStep[s]];
    int bitsH = (int) ((rotatedB >> diagShiftH[s]) & maskHH);
    int bitsV = (int) ((rotatedC >> diagShiftV[s]) & maskVV);
    // Squares with x + y2 > 7 start their rotatedB line on the last column instead of the first
    // row.
    int dpH = (x + y2 > 7 ? x : 7 - y2);
    int dpS = (x + y2 > 7 ? 7 : x + y2);
    int dpV = (x + y2 > 7 ? y2 - (7 - x) : 0);
    long mH = ((long) edgeRays[dpH][bitsH] & maskHH) << 56;
    byte nH = (byte) (dpV * 8 + dpS);
    while (mH != 0L)
    {
      int j = lowestSetBitIndex(mH);
      mH ^= squareMasks[j];
      result |= squareMasks[nH + (7 - j) * 7];
    }
    dpH = (x > y2 ? x : y2);
    dpS = (x >= y2 ? 7 : 7 - y2 + x);
    dpV = (x >= y2 ? 7 - x + y2 : 7);
    int ok = dpS + dpV * 8;
    long mV = ((long) edgeRays[dpH][bitsV] & maskVV) << 56;
    while (mV != 0L)
    {
      int j = lowestSetBitIndex(mV);
      mV ^= squareMasks[j];
      y |= squareMasks[ok - (7 - j) * 9];
    }
    return result | y;
  }

  /**
   * Returns row and column targets from s. The row byte of occupied gives horizontal targets
   * directly through edgeRays[x]. The byte for column x in rotatedA, with the slider at position 7
   * - y, gives vertical targets, and each of their bits j is written back as square 8(7 - j) + x.
   * Example: s = 60 reads the row with shift 0 and the column with shift 24.
   */
  private final long antiDiagonalAttacks(int s)
  {
    long result = 0L;
    int x = s % 8;
    int y = (s - x) / 8;
    int bitsA = 56 - 8 * y;
    int bitsB = 56 - 8 * x;
    int bitsC = (int) ((occupied >> bitsA) & 0xFFL);
    int bitsD = (int) ((rotatedA >> bitsB) & 0xFFL);
    long aV = (edgeRays[x][bitsC] & 0xFFL) << bitsA;
    int iH = 7 - y;
    long aH = (edgeRays[iH][bitsD] & 0xFFL) << 56;
    while (aH != 0L)
    {
      int j = lowestSetBitIndex(aH);
      aH ^= squareMasks[j];
      result |= 1L << 8 * (j + 1) - (1 + x);
    }
    return aV | result;
  }

  // Castling: a king is put on the square passed over for as long as the attack test runs
  private final void addCastling(Vector moves)
  {
    // ok is the square the king crosses on the king side (61 or 5) and depth the one on the queen
    // side (59 or 3); the king starts one square before it and lands one square past it.
    int rights;
    int ok;
    int depth;
    if (whiteTurn)
    {
      rights = whiteCastling;
      ok = 61;
      depth = 59;
    }
    else
    {
      rights = blackCastling;
      ok = 5;
      depth = 3;
    }
    // The king side needs both squares between king and rook empty, and the queen side needs the
    // three tested below.
    if ((rights & 1) != 0 && squares[ok] == null && squares[ok + 1] == null)
    {
      if (whiteTurn)
      {
        squares[ok] = Piece.WHITE_KING;
        Piece.WHITE_KING.setPosition(squareMasks[ok]);
        sideOnePieces |= squareMasks[ok];
      }
      else
      {
        squares[ok] = Piece.BLACK_KING;
        Piece.BLACK_KING.setPosition(squareMasks[ok]);
        sideTwoPieces |= squareMasks[ok];
      }
      occupied |= squareMasks[ok];
      rotatedA |= squareMasks[upperMap[ok]];
      rotatedB |= squareMasks[lowerMap[ok]];
      rotatedC |= squareMasks[rightMap[ok]];
      // With the extra king on the board, any king capture found means the start square or the
      // crossed square is attacked; the landing square is left to the test that callers such as
      // tryMove run after making the move.
      if (!hasOpponentCapture(whiteTurn))
      {
        moves.addElement(new Move(ok - 1, ok + 1, null, false, rights, -10000));
      }
      // The temporary king is taken out of every board it was added to, so generation leaves the
      // position unchanged; hashes and material were never touched.
      if (whiteTurn)
      {
        Piece.WHITE_KING.togglePosition(squareMasks[ok]);
        sideOnePieces ^= squareMasks[ok];
      }
      else
      {
        Piece.BLACK_KING.togglePosition(squareMasks[ok]);
        sideTwoPieces ^= squareMasks[ok];
      }
      squares[ok] = null;
      occupied ^= squareMasks[ok];
      rotatedA ^= squareMasks[upperMap[ok]];
      rotatedB ^= squareMasks[lowerMap[ok]];
      rotatedC ^= squareMasks[rightMap[ok]];
    }
    if ((rights & 2) != 0 && squares[depth] == null && squares[depth - 1] == null && squares[depth - 2] == null)
    {
      if (whiteTurn)
      {
        squares[depth] = Piece.WHITE_KING;
        Piece.WHITE_KING.setPosition(squareMasks[depth]);
        sideOnePieces |= squareMasks[depth];
      }
      else
      {
        squares[depth] = Piece.BLACK_KING;
        Piece.BLACK_KING.setPosition(squareMasks[depth]);
        sideTwoPieces |= squareMasks[depth];
      }
      occupied |= squareMasks[depth];
      rotatedA |= squareMasks[upperMap[depth]];
      rotatedB |= squareMasks[lowerMap[depth]];
      rotatedC |= squareMasks[rightMap[depth]];
      if (!hasOpponentCapture(whiteTurn))
      {
        moves.addElement(new Move(depth + 1, depth - 1, null, false, rights, -10000));
      }
      if (whiteTurn)
      {
        Piece.WHITE_KING.togglePosition(squareMasks[depth]);
        sideOnePieces ^= squareMasks[depth];
      }
      else
      {
        Piece.BLACK_KING.togglePosition(squareMasks[depth]);
        sideTwoPieces ^= squareMasks[depth];
      }
      squares[depth] = null;
      occupied ^= squareMasks[depth];
      rotatedA ^= squareMasks[upperMap[depth]];
      rotatedB ^= squareMasks[lowerMap[depth]];
      rotatedC ^= squareMasks[rightMap[depth]];
    }
  }

  /**
   * Counts squares reachable by the side's bishops, queens excluded, that hold no piece of its
   * own; each inner step clears the lowest set bit, so the loop runs once per target.
   */
  private final int countMoves(boolean side)
  {
    int cpt = 0;
    long bDiag = side ? Piece.WHITE_BISHOP.getBits() : Piece.BLACK_BISHOP.getBits();
    long relevant = side ? sideOnePieces : sideTwoPieces;
    while (bDiag != 0)
    {
      int z = lowestSetBitIndex(bDiag);
      bDiag ^= squareMasks[z];
      long available = diagonalAttacks(z) & ~relevant;
      while (available != 0)
      {
        available &= (available - 1);
        cpt++;
      }
    }
    return cpt;
  }

  /**
   * Returns a copy, so callers cannot alter the board's array.
   */
  public final synchronized Piece[] getSquares()
  {
    Piece[] z = new Piece[64];
    System.arraycopy(squares, 0, z, 0, squares.length);
    return z;
  }

  /**
   * Plays m only if it matches a generated move and does not leave the mover's king capturable.
   * The generated instance is played, since it carries the captured piece and flags the board
   * computed. On success the move is committed; otherwise it is undone and false is returned.
   */
  public final synchronized boolean tryMove(Move m)
  {
    Vector moves = generateMoves();
    Enumeration e = moves.elements();
    Move chosenMove = null;
    boolean validMove = false;
    while (e.hasMoreElements())
    {
      chosenMove = (Move) e.nextElement();
      if (chosenMove.equals(m))
      {
        validMove = true;
        break;
      }
    }
    if (chosenMove == null || !(validMove))
    {
      return false;
    }
    makeMove(chosenMove);
    if (hasOpponentCapture(!whiteTurn))
    {
      unmakeMove(chosenMove);
      return false;
    }
    commitMove();
    return true;
  }

  /**
   * Only tests: each matching move is made and then unmade, so the board is unchanged, and true
   * means some generated move from a to b is legal; a promotion gives four candidates for the same
   * pair.
   */
  public final synchronized boolean tryMoveTo(int a, int b)
  {
    Vector moves = generateMoves();
    Enumeration e = moves.elements();
    Move w = null;
    int z = 0;
    int j = 0;
    while (e.hasMoreElements())
    {
      w = (Move) e.nextElement();
      z = w.getFrom();
      j = w.getTo();
      if (a == (z) && b == j)
      {
        makeMove(w);
        boolean opponentJumps = hasOpponentCapture(!whiteTurn);
        unmakeMove(w);
        if (!(opponentJumps))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Asks whether the side opposite player can capture any king, by generating captures with
   * whiteTurn set to !player; the turn is restored on both exits and no move is made.
   */
  public final synchronized boolean hasOpponentCapture(boolean player)
  {
    boolean w = whiteTurn;
    whiteTurn = !player;
    Vector moves = generateCaptures();
    Enumeration e = moves.elements();
    while (e.hasMoreElements())
    {
      Move current = (Move) e.nextElement();
      Piece piece = current.getCaptured();
      if (piece == Piece.WHITE_KING || piece == Piece.BLACK_KING)
      {
        whiteTurn = w;
        return true;
      }
    }
    whiteTurn = w;
    return false;
  }

  public final synchronized boolean isWhiteTurn()
  {
    return whiteTurn;
  }
}
