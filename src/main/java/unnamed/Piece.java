package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  The twelve kinds of pieces. Each kind keeps the bitboard of the squares it stands on.
 */

public final class Piece {
  /** All kinds, in index order. */
  private static final Vector kinds = new Vector(12);

  public static final Piece WHITE_PAWN = new Piece("pawn", PieceColor.WHITE, 100, 0, 8);
  public static final Piece WHITE_KNIGHT = new Piece("knight", PieceColor.WHITE, 300, 1, 2);
  public static final Piece WHITE_BISHOP = new Piece("bishop", PieceColor.WHITE, 310, 2, 2);
  public static final Piece WHITE_ROOK = new Piece("rook", PieceColor.WHITE, 500, 3, 2);
  public static final Piece WHITE_QUEEN = new Piece("queen", PieceColor.WHITE, 900, 4, 1);
  public static final Piece WHITE_KING = new Piece("king", PieceColor.WHITE, 0, 5, 1);
  public static final Piece BLACK_PAWN = new Piece("pawn", PieceColor.BLACK, -100, 6, 8);
  public static final Piece BLACK_KNIGHT = new Piece("knight", PieceColor.BLACK, -300, 7, 2);
  public static final Piece BLACK_BISHOP = new Piece("bishop", PieceColor.BLACK, -310, 8, 2);
  public static final Piece BLACK_ROOK = new Piece("rook", PieceColor.BLACK, -500, 9, 2);
  public static final Piece BLACK_QUEEN = new Piece("queen", PieceColor.BLACK, -900, 10, 1);
  public static final Piece BLACK_KING = new Piece("king", PieceColor.BLACK, 0, 11, 1);

  /** Kind then colour, as in the image names: pawn_white. */
  public final String name;
  public final PieceColor side;
  /** Material value, positive for White and negative for Black. */
  public final int value;
  public final int index;
  /** How many of this kind a side starts with. */
  public final int startCount;
  /** The squares this kind stands on. */
  public long bits;

  private Piece(String kind, PieceColor side, int value, int index, int startCount) {
    this.name = kind + "_" + side;
    this.side = side;
    this.value = value;
    this.index = index;
    this.startCount = startCount;
    kinds.addElement(this);
  }

  public static Enumeration elements() {
    return kinds.elements();
  }

  public final PieceColor getSide() {
    return side;
  }

  public final int getValue() {
    return value;
  }

  public final int getIndex() {
    return index;
  }

  public final int count() {
    return startCount;
  }

  public final long getBits() {
    return bits;
  }

  public final void setPosition(long mask) {
    bits |= mask;
  }

  public final void togglePosition(long mask) {
    bits ^= mask;
  }

  public final void clearBits() {
    bits = 0L;
  }

  public final String toString() {
    return name;
  }
}
