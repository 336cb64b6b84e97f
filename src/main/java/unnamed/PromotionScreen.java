/*
 * Shows a 2×2 grid of the four promotion pieces for the side to move and hands the chosen piece to
 * the game controller. The constructor picks the white or black piece set, loads one image per
 * piece and sizes the widget from the first image's width plus the frame insets. paint draws the
 * frame, fills the interior and highlights the cell at the current selection. keyPressed moves
 * that selection with number keys or game actions and repaints; confirming clears the parent's
 * active widget and then calls promote.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PromotionScreen extends Widget implements KeyHandler {

    /** Possible white piece types */
    public static final Piece[] whitePieceKinds = { Piece.WHITE_QUEEN, Piece.WHITE_ROOK, Piece.WHITE_BISHOP, Piece.WHITE_KNIGHT };

    /** Possible black piece types */
    public static final Piece[] blackPieceKinds = { Piece.BLACK_QUEEN, Piece.BLACK_ROOK, Piece.BLACK_BISHOP, Piece.BLACK_KNIGHT };

    /** Available piece types */
    public final Piece[] pieceKinds;

    /** Piece images */
    public final Image[] pieceImages;

    /** Cell size */
    public final int cellSize;

    /** Currently selected index */
    public int selection = 0;

    /** Menu frame style */
    public final FrameStyle menu;

    /** Game controller */
    public GameController game;
    
    public PromotionScreen(GameController game, boolean whiteturn, Settings layout) {
        if (game == null) {
            throw new NullPointerException();
        }
        this.game = game;
        
        if (whiteturn) {
            this.pieceKinds = whitePieceKinds;
        } else {
            this.pieceKinds = blackPieceKinds;
        }
        
        pieceImages = new Image[4];

        try {
            for (int i = 0; i < 4; i++) {
                // Each file name is built from the piece's string form, so a piece whose image
                // fails to load is left null and skipped by paint.
                pieceImages[i] = Image.createImage("/images/pieces/"+pieceKinds[i]+".png");
            }
        } catch (IOException e) {}

        this.menu = new FrameStyle();
        menu.setTitle(Strings.instance.getBundle().getString("promote"));
        Insets insets = menu.getInsets(this);

        // Adds six pixels of margin on each side of the image, matching the x+6, y+6 offset used
        // in paint; a 24-pixel-wide image gives 36-pixel cells.
        this.cellSize = pieceImages[0].getWidth()+12;

        // Calculate this widget's width and height
        int width =
            20
            +insets.getLeft()
            +insets.getRight()
            +(cellSize*2);

        // The 20 in the width gives the 10-pixel left and right margins that paint uses (left+10);
        // the extra 6 in the height gives 3 pixels above and below the grid (top+3).
        int height =
            insets.getTop()
            +insets.getBottom()
            +(cellSize*2 + 2*3);

        // Receive key events for this widget
        super.setListener(this);
        setSize(width, height);
    }

    public final void paint(Graphics picture) {

        if (menu != null) {
            menu.paint(this, picture);
        }

        Insets insets = menu.getInsets(this);
        
        int left = insets.getLeft();
        int right = insets.getRight();
        int top = insets.getTop();
        int bottom = insets.getBottom();

        picture.setColor(menu.getTitleColor().getRgb());
	// Fills the whole area inside the frame insets with the title color, as the background for the
	// four cells.
	picture.fillRect(left, top, (super.getWidth()-(left + right)), (super.getHeight()-(top + bottom)));

        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 2; c++) {
                // Maps row and column to the pieceKinds index, e.g. row 1, column 0 gives index 2,
                // the bishop or its black counterpart.
                int i = c + r*2;
                int x = left+10 + cellSize*c;
                int y = top+3 + cellSize*r;
                
                // Is this the currently selected piece?
                if (i == selection) {
                    picture.setColor(menu.getBodyColor().getRgb());
                    picture.fillRect(x, y, cellSize, cellSize);
                }

                if (pieceImages[i] != null) {
                    picture.drawImage(pieceImages[i], x+6, y+6, Graphics.TOP | Graphics.LEFT);
                }

            }
        }


    }

    /* Implement KeyHandler interface*/
    public final void keyPressed(int key, int action) {
        int oldselection = selection;
        // Number keys are checked first; a key that matches none, or cannot move the selection
        // further, leaves it unchanged and falls through to the game-action switch.
        switch (key) {
            /*--number keys--*/
            case -7:
            case Canvas.KEY_NUM5:
                /*--get piece from array and tell controller--*/
                confirmSelection();
                return;
            case Canvas.KEY_NUM2:
                selection = (selection-2 < 0 ? selection : selection-2);
                break;
            case Canvas.KEY_NUM4:
                selection = (selection-1 < 0 ? selection : selection-1);
                break;
            case Canvas.KEY_NUM6:
                // The selection is clamped to 0..3 rather than wrapped: from 1, moving right gives
                // 2, the start of the next row, while from 3 it stays at 3.
                selection = (selection+1 > 3 ? selection : selection+1);
                break;
            case Canvas.KEY_NUM8:
                selection = (selection+2 > 3 ? selection : selection+2);
                break;
        }

        // Returning here keeps a single press from moving twice when its key code and its game
        // action point the same way.
        if (selection != oldselection) {
            super.requestRepaint();
            return;
        }
        
        switch (action)             
        {
            /*--game actions--*/
            case Canvas.UP:
                selection = (selection-2 < 0 ? selection : selection-2);
                break;
            case Canvas.LEFT:
                selection = (selection-1 < 0 ? selection : selection-1);
                break;
            case Canvas.RIGHT:
                selection = (selection+1 > 3 ? selection : selection+1);
                break;
            case Canvas.DOWN:
                selection = (selection+2 > 3 ? selection : selection+2);
                break;
            case Canvas.FIRE:
                confirmSelection();
                return;
        }
        
        if (selection != oldselection) {
            super.requestRepaint();
        }
    }
 
    public final void keyReleased(int key, int action) {}
    public final void keyRepeated(int key, int action) {}

    private final void confirmSelection() {
        // The active widget is cleared first, so this screen stops taking keys before the
        // controller acts on the chosen piece.
        super.getParent().clearActiveWidget();
        game.promote(pieceKinds[selection]);
    }

}
