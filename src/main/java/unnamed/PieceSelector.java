/*
 * Shows two sides, each a row of five small piece icons with a digit under each, drawn over a
 * background image whose size sets the widget size. Counts are indexed by Piece.getIndex: indices
 * 0–4 are drawn at the active position and 6–10 at the inactive one, so setSide only swaps where
 * the two blocks appear. setCaptures rebuilds the counts from each piece's count() minus the
 * pieces passed in. It holds this object's monitor, which paint also takes while reading the
 * counts.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PieceSelector extends Widget
{
  public final int pieceWidth;
  public final int pieceHeight;
  
  public final Image[] pieceImages = new Image[12];
  
  public final Image[] emptyPieceImages = new Image[5];
  
  public volatile Image backImage;
  
  public final Image[] numberImages = new Image[9];
  
  //Positions of the active and inactive sides
  public int activeLeft;
  public int activeTop;
  public int inactiveLeft;
  public int inactiveTop;
  
  public final int userLeft;
  public final int userTop;
  public final int compLeft;
  public final int compTop;
  
  /**
   * Despite the name, each entry holds how many pieces of that index remain after the lost ones
   * are subtracted.
   */
  public int[] captureCounts = new int[12];
  
  public PieceSelector(String dir, Settings settings) throws IOException
  {
    loadPieceImages(dir);
    loadBackImages(dir);
    
    userLeft = settings.getInt("pieceselector_user_left");
    userTop = settings.getInt("pieceselector_user_top");
    compLeft = settings.getInt("pieceselector_comp_left");
    compTop = settings.getInt("pieceselector_comp_top");
    
    // Piece index 0 must get an image from loadPieceImages, because its size sets the icon spacing
    // for every piece.
    pieceWidth = pieceImages[0].getWidth();
    pieceHeight = pieceImages[0].getHeight();
    
    super.setSize(backImage.getWidth(), backImage.getHeight());
    
    //User side is active initially
    setSide(true);
  }
  
  public final void setFocusable(boolean focusable)
  {}
  
  private final synchronized void loadPieceImages(String dir) throws IOException
  {
    Enumeration e = Piece.elements();
    Piece piece;
    int i;
    
    while (e.hasMoreElements())
    {
      piece = (Piece) e.nextElement();
      
      if (piece.toString().indexOf("king") != -1)
        continue;
      
      i = piece.getIndex();
      
      //Several pieces can share the same image
      if (pieceImages[i] == null)
        pieceImages[i] = Image.createImage
          ("/images/smallpieces/" + piece + ".png");
      
      // Only indices below 5 get an empty image, and paint reuses those for indices 6–10. The file
      // name is the piece name up to its first underscore.
      if (i < 5)
        emptyPieceImages[i] = Image.createImage("/images/" +
          dir + "/emptypieces/" + piece.toString().substring
          (0, piece.toString().indexOf("_")) + ".png");
    }
  }
  
  private final synchronized void loadBackImages(String dir) throws IOException
  {
    int width;
    int height;
    
    backImage = Image.createImage("/images/" + dir + "/captures/back.png");
    
    Image num = Image.createImage("/images/" + dir + "/captures/numbers.png");
    height = num.getHeight();
    // numbers.png is a strip of nine digits of equal width. With a strip width of 90, each digit
    // is 10 wide, and digit 3 is cut out by drawing the strip at x = -30.
    width = num.getWidth() / 9;
    
    Image temp;
    Graphics g;
    
    for (int k = 0; k < numberImages.length; k++)
    {
      temp = Image.createImage(width, height);
      g = temp.getGraphics();
      g.drawImage(num, -k * width, 0, Graphics.TOP | Graphics.LEFT);
      numberImages[k] = temp;
    }
  }
  
  /**
   * Sets whether user side is active or not.
   * @param	user	true if user side is active; false otherwise
   */
  public synchronized final void setSide(boolean user)
  {
    if (user == true)
    {
      activeLeft = userLeft;
      activeTop = userTop;
      
      inactiveLeft = compLeft;
      inactiveTop = compTop;
    }
    else
    {
      activeLeft = compLeft;
      activeTop = compTop;
      
      inactiveLeft = userLeft;
      inactiveTop = userTop;
    }
  }
  
  /**
   * Updates the piece counts from a collection of captured pieces.
   * @param	lostPieces	an array containing the lost pieces; null entries are ignored
   */
  public final void setCaptures(Piece[] lostPieces)
  {
    if (lostPieces == null) throw new NullPointerException();
    
    synchronized (this)
    {
      applyCaptures(lostPieces);
    }
    
    super.requestRepaint();
  }
  
  private final void applyCaptures(Piece[] lostPieces)
  {
    Enumeration e = Piece.elements();
    int val;
    Piece pc;
    
    while (e.hasMoreElements())
    {
      pc = (Piece) e.nextElement();
      // When several pieces share an index, the last one enumerated sets that index's starting
      // count.
      captureCounts[pc.getIndex()] = pc.count();
    }
    
    for (int k = 0; k < lostPieces.length; k++)
    {
      pc = lostPieces[k];
      
      if (pc == null) continue;
      
      val = captureCounts[pc.getIndex()];
      val--;
      // A count at zero stays at zero instead of going negative. For example, a starting count of
      // 8 with three matching lost pieces ends at 5.
      if (val < 0) val = captureCounts[pc.getIndex()];
      
      captureCounts[pc.getIndex()] = val;
    }
  }
  
  public final void paint(Graphics g)
  {
    g.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    
    synchronized (this)
    {
      int val;
      int ind;
      Image im;
      // The digit sits one pixel below its icon, and icons are spaced pieceWidth + 2 apart. With a
      // width of 12, the third icon (k = 2) starts 28 pixels from the side's left edge.
      int skip = 1 + pieceHeight;
      
      for (int k = 0; k < 5; k++)
      {
        //Active side first
        
        val = captureCounts[k];
        
        if (val == 0)
          im = emptyPieceImages[k];
        else
          im = pieceImages[k];
        
        ind = k * (pieceWidth + 2);
        
        g.drawImage(im, activeLeft + ind, activeTop,
          Graphics.TOP | Graphics.LEFT);
        
        // numberImages has nine entries, so counts are expected to stay within 0–8.
        g.drawImage(numberImages[val], activeLeft + ind,
          activeTop + skip, Graphics.TOP | Graphics.LEFT);
        
        //Now the inactive side
        
        val = captureCounts[k + 6];
        
        if (val == 0)
          im = emptyPieceImages[k];
        else
          im = pieceImages[k + 6];
        
        g.drawImage(im, inactiveLeft + ind, inactiveTop,
          Graphics.TOP | Graphics.LEFT);
        
        g.drawImage(numberImages[val], inactiveLeft + ind,
          inactiveTop + skip, Graphics.TOP | Graphics.LEFT);
      }
    }
  }
}
