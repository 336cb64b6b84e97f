package unnamed;

/**
 *  The two sides of the game.
 */

public final class PieceColor {
  public static final PieceColor WHITE = new PieceColor("white");
  public static final PieceColor BLACK = new PieceColor("black");

  /** The side's name, used in image paths. */
  public final String name;

  private PieceColor(String name) {
    this.name = name;
  }

  public final String toString() {
    return name;
  }
}
