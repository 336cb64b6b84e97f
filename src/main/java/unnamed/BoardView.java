package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The chess board on the game screen, with its pieces and the cursor.
 */
public final class BoardView extends Widget
{
	public final Image boardImage;
	/**
	 * One image for each of the twelve piece indexes returned by getIndex.
	 */
	public final Image[] pieceImages = new Image[12];
	public final Cursor cursor;
	public final int squareSize;

	// A copy of the board's squares to draw.
	public final Piece[] squares = new Piece[64];

	// The player's side, drawn at the bottom.
	public volatile boolean white = true;

	public BoardView(String skinName, Settings layout) throws IOException
	{
		boardImage = Image.createImage("/images/" + skinName + "/board.png");
		Enumeration e = Piece.elements();
		while (e.hasMoreElements()) {
			Piece piece = (Piece) e.nextElement();
			pieceImages[piece.getIndex()] = Image.createImage("/images/pieces/" + piece + ".png");
		}
		cursor = new Cursor(this, skinName, layout);
		// Assumes a square board of eight equal squares: a 176 px wide image gives 22 px squares.
		squareSize = boardImage.getWidth() / 8;
		setSize(boardImage.getWidth(), boardImage.getHeight());
		setFocusable(true);
	}

	public final Cursor getCursor()
	{
		return cursor;
	}

	/*
	 * Sets the player's side; White is at the bottom when true.
	 */
	public final void setSide(boolean white)
	{
		this.white = white;
		cursor.setWhiteAtBottom(white);
		requestRepaint();
	}

	public final void setSquares(Piece[] squares)
	{
		// The copy is made under the lock, so paint and canSelect never see a half-copied board.
		// The caller keeps its own array.
		synchronized (this) {
			System.arraycopy(squares, 0, this.squares, 0, 64);
		}
		requestRepaint();
	}

	/*
	 * Whether the square under the cursor holds a piece of the player's side.
	 */
	public final synchronized boolean canSelect()
	{
		// Compares the piece's side with the side the player plays; an empty square can never be
		// selected.
		Piece piece = squares[cursor.getCursorSquare()];
		return piece != null && (piece.getSide() == PieceColor.WHITE) == white;
	}

	public final void paint(Graphics g)
	{
		g.drawImage(boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		synchronized (this) {
			for (int i = 0; i < 64; i++) {
				// When the player is Black the board is drawn turned: drawn place i shows square
				// 63 - i, so h1 (63) lands top left and a8 bottom right.
				Piece piece = squares[white ? i : 63 - i];
				if (piece != null)
					g.drawImage(pieceImages[piece.getIndex()], (i % 8) * squareSize, (i / 8) * squareSize, Graphics.TOP | Graphics.LEFT);
			}
		}
		// The cursor is drawn last so it stays on top of the pieces.
		cursor.paint(g, squareSize, 0, 0);
	}
}
