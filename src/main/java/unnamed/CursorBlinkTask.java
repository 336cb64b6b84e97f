package unnamed;

import java.util.TimerTask;

public class CursorBlinkTask extends TimerTask
{
  public final Cursor owner;
  
  public CursorBlinkTask(Cursor owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    synchronized (owner)
    {
      //The cursor will be visible if it has been moved recently
      if (owner.blinkCountdown > 0)
      {
        owner.blinkCountdown--;
        owner.visible = true;
      }
      else
        owner.visible = !owner.visible;
    }
    owner.board.requestRepaint();
  }
}
