/*
 * Keeps a cursor and an optional selected square on an 8×8 board as screen indices 0–63, where row
 * = index / 8 and column = index % 8, and paints them with two images. Each move method wraps
 * around the board, sets a three-tick visibility hold and asks the board to repaint.
 * CursorBlinkTask, scheduled by setBlinking, toggles visible while holding this object's monitor,
 * so the mutators synchronize on this. The getters turn screen indices into board squares with 63
 * - n when whiteAtBottom is false.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Cursor
{
  public final Widget board;
  
  //0: Move cursor; 1: Selected square
  public final Image[] images;
  
  public Timer timer;
  public TimerTask blinkTask;
  
  /**
   * Number of blink ticks left during which CursorBlinkTask keeps the cursor shown; every move
   * sets it to 3.
   */
  public int blinkCountdown;
  public volatile boolean visible;
  
  public volatile boolean blinking;
  
  /**
   * Pixels subtracted from both drawing coordinates, so the images can reach past the square's
   * top-left corner.
   */
  public final int cursorOffset;
  
  public volatile int selectedSquare;
  
  //[0, 63]
  public volatile int position;
  
  public volatile boolean whiteAtBottom;
  
  public Cursor(Widget board, String dir, Settings settings)
    throws IOException
  {
    if (board == null || settings == null)
      throw new NullPointerException();
    
    this.board = board;
    
    // Starts at screen index 35 (row 4, column 3) with no selection. Blinking stays off, so
    // nothing is painted until setBlinking(true).
    reset();
    blinking = false;
    visible = true;
    blinkCountdown = 0;
    
    images = new Image[2];
    loadImages(dir);
    
    cursorOffset = settings.getInt("cursor_offset");
  }
  
  private final synchronized void loadImages(String dir) throws IOException
  {
    images[0] = Image.createImage("/images/" + dir + "/cursor/move.png");
    images[1] = Image.createImage("/images/" + dir + "/cursor/select.png");
  }
  
  public final void setWhiteAtBottom(boolean whiteAtBottom)
  {
    this.whiteAtBottom = whiteAtBottom;
  }
  
  public final synchronized void reset()
  {
    selectedSquare = -1;
    position = 35;
  }
  
  public final void moveLeft()
  {
    synchronized (this)
    {
      // Steps linearly through the indices, so 8 goes to 7 (the end of the previous row) and 0
      // wraps to 63.
      position = (position <= 0) ? 63 : (position - 1);
      blinkCountdown = 3;
    }
    
    board.requestRepaint();
  }
  
  public final void moveRight()
  {
    synchronized (this)
    {
      position = (position >= 63) ? 0 : (position + 1);
      blinkCountdown = 3;
    }
    
    board.requestRepaint();
  }
  
  public final void moveUp()
  {
    synchronized (this)
    {
      // Wraps from the top row to the bottom row: 3 becomes 59, and moving down from 60 gives 4.
      position = (position >= 8) ? (position - 8) :
        (position - 8 + 64);
      
      blinkCountdown = 3;
    }
    
    board.requestRepaint();
  }
  
  public final void moveDown()
  {
    synchronized (this)
    {
      position = (position <= 55) ? (position + 8) :
        (position + 8 - 64);
      
      blinkCountdown = 3;
    }
    
    board.requestRepaint();
  }
  
  public final void moveUpLeft()
  {
    synchronized (this)
    {
      // Diagonals apply the horizontal step first, then the vertical one. From 0 this gives 63,
      // then 55.
      position = (position <= 0) ? 63 : (position - 1);
      
      position = (position >= 8) ? (position - 8) :
        (position - 8 + 64);
      
      blinkCountdown = 3;
    }
    
    board.requestRepaint();
  }
  
  public final void moveUpRight()
  {
    synchronized (this)
    {
      position = (position >= 63) ? 0 : (position + 1);
      
      position = (position >= 8) ? (position - 8) :
        (position - 8 + 64);
      
      blinkCountdown = 3;
    }
    
    board.requestRepaint();
  }
  
  public final void moveDownLeft()
  {
    synchronized (this)
    {
      position = (position <= 0) ? 63 : (position - 1);
      
      position = (position <= 55) ? (position + 8) :
        (position + 8 - 64);
      
      blinkCountdown = 3;
    }
    
    board.requestRepaint();
  }
  
  public final void moveDownRight()
  {
    synchronized (this)
    {
      position = (position >= 63) ? 0 : (position + 1);
      
      position = (position <= 55) ? (position + 8) :
        (position + 8 - 64);
      
      blinkCountdown = 3;
    }
    
    board.requestRepaint();
  }
  
  public final void setSelected(boolean selected)
  {
    synchronized (this)
    {
      if (selected)
        selectedSquare = position;
      else
        selectedSquare = -1;
    }
    
    board.requestRepaint();
  }
  
  /**
   * Returns the currently selected square.
   * @return	the currently selected square, or -1 if there isn't
   */
  public final synchronized int getSelectedSquare()
  {
    // Only a real square is flipped. With whiteAtBottom false, screen 10 becomes square 53, while
    // -1 is returned unchanged.
    if (selectedSquare != -1)
      return whiteAtBottom ? selectedSquare : 63 - selectedSquare;
    
    return selectedSquare;
  }
  
  /**
   * Returns the cursor position.
   * @return	the cursor position (64 is never returned)
   */
  public final synchronized int getCursorSquare()
  {
    return whiteAtBottom ? position : 63 - position;
  }
  
  public final void setBlinking(boolean blinking)
  {
    synchronized (this)
    {
      if (this.blinking != blinking)
      {
        this.blinking = blinking;
        
        // Each start creates a fresh Timer and task that tick every 500 ms. Stopping cancels both,
        // so the next start begins a new timer.
        if (blinking)
        {
          blinkTask = new CursorBlinkTask(this);
          timer = new Timer();
          timer.schedule(blinkTask, 0, 500);
        }
        else if (blinkTask != null)
        {
          blinkTask.cancel();
          timer.cancel();
        }
      }
    }
    
    // After stopping, the repaint redraws the board without the cursor, because paint draws
    // nothing once blinking is false.
    if (blinking == false)
      board.requestRepaint();
  }
  
  public final synchronized void paint(Graphics g, int sqw, int xOffs, int yOffs)
  {
    if (blinking == false)
      return;
    
    int ind;
    int posx;
    int posy;
    
    if (selectedSquare != -1)
    {
      // 8 * (n / 8) / 8 is just the row n / 8. For n = 19 with sqw 20 and zero offsets, row 2 and
      // column 3 give a top-left of (60, 40) before cursorOffset is subtracted.
      posy = 8 * (selectedSquare / 8);
      posy /= 8;
      
      ind = selectedSquare - posy * 8;
      posx = ind * sqw + xOffs;
      posy = posy * sqw + yOffs;
      
      g.drawImage(images[1], posx - cursorOffset, posy - cursorOffset,
        Graphics.TOP | Graphics.LEFT);
    }
    
    // The selection marker is drawn on every painted frame while blinking. The move cursor is
    // drawn only on frames where the blink task left it visible.
    if (visible)
    {
      posy = 8 * (position / 8);
      posy /= 8;
      ind = position - posy * 8;
      posx = ind * sqw + xOffs;
      posy = posy * sqw + yOffs;
      
      g.drawImage(images[0], posx - cursorOffset, posy - cursorOffset,
        Graphics.TOP | Graphics.LEFT);
    }
  }
}
