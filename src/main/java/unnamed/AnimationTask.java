package unnamed;

import java.util.TimerTask;

/**
 * Advances the clock and requests a repaint.
 */
public class AnimationTask extends TimerTask
{
  public final ChessClock owner;
  
  public AnimationTask(ChessClock owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    ChessClock.redrawClock(owner);
    owner.requestRepaint();
  }
}
