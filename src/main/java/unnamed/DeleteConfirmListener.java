/*
 * Handles the two soft keys of the delete confirmation screen. The right key returns to the file
 * menu. The left key deletes the saved games, shows a success or failure message on the same
 * screen for 3000, then starts a ReturnDelay with this listener.
 */
package unnamed;

import java.io.IOException;

public class DeleteConfirmListener implements ChildListener
{
  public final TextScreen confirmScreen;
  public final FileMenu fileMenu;
  
  public DeleteConfirmListener(FileMenu fileMenu, TextScreen confirmScreen)
  {
    this.fileMenu = fileMenu;
    this.confirmScreen = confirmScreen;
  }
  
  public final void rightSoftKeyPressed(WidgetCanvas canvas)
  {
    //No
    fileMenu.midlet.showScreen(fileMenu);
  }
  
  public final void leftSoftKeyPressed(WidgetCanvas canvas)
  {
    try
    {
      Services.instance.deleteGames();
      
      confirmScreen.showMessage
        (fileMenu.texts.getString("gdeleted"),
          fileMenu.texts.getString("gdeleted2"), 3000);
    }
    catch (IOException e)
    {
      confirmScreen.showMessage
        (fileMenu.texts.getString("problem"),
          fileMenu.texts.getString("problem2"), 3000);
    }
    
    //Return to File menu after a few seconds
    new ReturnDelay(this).start();
  }
}
