package unnamed;

public class ReturnDelay extends Thread
{
  public final DeleteConfirmListener owner;
  
  public ReturnDelay(DeleteConfirmListener owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    try
    {
      // An interrupt ends the pause early, and the menu is still shown below.
      Thread.sleep(2500);
    }
    catch (InterruptedException e)
    {}
    
    // After the 2.5 second pause, the owner's file menu is shown again.
    owner.fileMenu.midlet.showScreen(owner.fileMenu);
  }
}
