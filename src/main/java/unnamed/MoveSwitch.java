/*
 * Draws a two-state switch widget from an off-screen buffer that starts as the background image.
 * Opening slides the first switch image in and closing slides it out, one animated frame at a
 * time. While the switch is open, startBlink schedules a SwitchBlinkTask that flips the buffer
 * between the two switch images every second, and stopBlink hands the stop over to that task and
 * waits for it. Two monitors are used: lock serializes whole move calls, including their sleeps,
 * while this guards the blink fields shared with the task.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MoveSwitch extends Widget
{
  /**
   * This separate zero-length array is the monitor for move, so the long animation never holds
   * this, which the blink task needs.
   */
  public final byte[] lock = new byte[0];
  
  public final boolean horizontal;
  public final int switchHeight;
  public final int switchWidth;
  public final int switchNumber;
  
  public volatile boolean closed;
  
  //Used to stop the blink task properly
  public Timer timer;
  public TimerTask blinkTask;
  /**
   * Set by stopBlink and cleared by the blink task once it has cancelled itself and the timer.
   */
  public boolean stopRequested;
  
  public final Image buffer;
  public final Graphics bufferGraphics;
  
  public Image[] images;
  public Image backImage;
  
  public MoveSwitch(String dir, int switchNumber, Settings settings) throws IOException
  {
    if (dir == null || settings == null) throw new NullPointerException();
    
    if (switchNumber < 0) throw new IllegalArgumentException
      ("switchNumber should be >= 0");
    
    horizontal = settings.getBoolean("moveswitch_horizontal");
    this.switchNumber = switchNumber;
    
    loadImages(dir);
    
    switchWidth = images[0].getWidth();
    switchHeight = images[0].getHeight();
    
    super.setSize(switchWidth, switchHeight);
    
    buffer = Image.createImage(switchWidth, switchHeight);
    bufferGraphics = buffer.getGraphics();
    
    bufferGraphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    
    stopRequested = false;
    closed = true;
  }
  
  private final void loadImages(String dir) throws IOException
  {
    images = new Image[2];
    
    images[0] = Image.createImage("/images/" + dir + "/switch1.png");
    images[1] = Image.createImage("/images/" + dir + "/switch2.png");
    backImage = Image.createImage("/images/" + dir + "/switch_back_" +
      switchNumber + ".png");
    
    // During construction bufferGraphics is still null, so this redraw is skipped and the
    // constructor paints the background itself.
    if (bufferGraphics != null)
    {
      bufferGraphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      
      if (closed == false)
        bufferGraphics.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }
  
  public final void setFocusable(boolean focusable)
  {}
  
  public final synchronized void startBlink() throws IllegalStateException
  {
    // Blinking is allowed only while the switch is open. A second call while a task already exists
    // does nothing.
    if (closed) throw new IllegalStateException("move(false) should be called first");
    
    if (blinkTask == null)
    {
      blinkTask = new SwitchBlinkTask(this);
      
      timer = new Timer();
      
      timer.schedule(blinkTask, 0, 1000);
    }
  }
  
  public final void stopBlink()
  {
    synchronized (this)
    {
      if (blinkTask != null)
      {
        stopRequested = true;
        blinkTask = null;
        
        // wait releases this monitor, which lets the task's run reach its stop check. The loop
        // keeps waiting until that run clears the flag.
        while (stopRequested)
        {
          try
          {
            wait();
          }
          catch (InterruptedException e)
          {}
        }
        
        // The switch ends on the first image, whichever blink frame was showing.
        bufferGraphics.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
      }
    }
    
    super.requestRepaint();
  }
  
  /**
   * Returns whether the switch is open or not.
   * @return	true if the switch is open; false otherwise
   */
  public final boolean isOpen()
  {
    return !closed;
  }
  
  /**
   * Opens or closes the switch.
   * @param	closeIt	true to close the switch; false to open it
   * @throws	IllegalStateException	if the switch is already opened/closed
   * or it is blinking
   */
  public final void move(boolean closeIt) throws IllegalStateException
  {
    synchronized (lock)
    {
      if (closed == closeIt)
        throw new IllegalStateException("move(" + !closeIt + ") should be called first");
      
      synchronized (this)
      {
        if (closeIt && blinkTask != null)
          throw new IllegalStateException("stopBlink should be called first");
      }
      
      // The slide covers the width or the height at two pixels per frame. For a limit of 20,
      // opening draws at -19, -17 … -1 and closing at -1, -3 … -19: ten frames of about 30 ms
      // each.
      int limit = (horizontal == true) ? switchWidth : switchHeight;
      int coord;
      
      for (int k = 1; k <= limit; k += 2)
      {
        bufferGraphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        if (closed)
          coord = k - limit;
        else
          coord = -k;
        
        if (horizontal)
          bufferGraphics.drawImage(images[0], coord, 0, Graphics.TOP | Graphics.LEFT);
        else
          bufferGraphics.drawImage(images[0], 0, coord, Graphics.TOP | Graphics.LEFT);
        
        super.requestRepaint();
        super.flushRepaints();
        
        try
        {
          Thread.sleep(30);
        }
        catch (InterruptedException e)
        {}
      }
      
      // The final frame places the image fully in or fully out. closed flips only after that, so
      // isOpen reports the old state for the whole animation.
      if (closed)
        bufferGraphics.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
      else
        bufferGraphics.drawImage(backImage, 0, 0, Graphics.TOP | Graphics.LEFT);
      
      super.requestRepaint();
      super.flushRepaints();
      
      closed = !closed;
    }
  }
  
  public final void paint(Graphics g)
  {
    g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
  }
}
