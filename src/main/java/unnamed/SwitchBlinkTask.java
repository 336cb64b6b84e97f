/*
 * Each run flips a phase flag, draws the first or second switch image into the owner's buffer
 * while holding the owner's monitor, and requests a repaint. Then, if stopBlink has asked to stop,
 * it cancels itself and the timer, clears the flag and wakes the waiting stopBlink with notifyAll.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public class SwitchBlinkTask extends TimerTask
{
  public final MoveSwitch owner;
  
  public boolean visible;
  
  public SwitchBlinkTask(MoveSwitch owner)
  {
    this.owner = owner;
    
    visible = true;
  }
  
  public final void run()
  {
    visible = !visible;
    
    synchronized (owner)
    {
      if (visible == true)
      {
        //Display the switch image
        owner.bufferGraphics.drawImage(owner.images[0], 0, 0,
          Graphics.TOP | Graphics.LEFT);
      }
      else
      {
        //Display the alternate switch image
        owner.bufferGraphics.drawImage(owner.images[1], 0, 0,
          Graphics.TOP | Graphics.LEFT);
      }
    }
    
    owner.requestRepaint();
    
    synchronized (owner)
    {
      if (owner.stopRequested)
      {
        cancel();
        owner.timer.cancel();
        owner.stopRequested = false;
        owner.notifyAll();
      }
    }
  }
}
