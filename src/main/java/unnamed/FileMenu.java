/*
 * Builds a menu with load, save and delete entries and acts on the chosen one by comparing the
 * list's selected string with each label. Load and save both open one SaveSlotScreen, created once
 * here, after switching it to mode 0 or 1. Delete builds a fresh confirmation TextScreen wired to
 * a DeleteConfirmListener. The list's string callback and the right soft key run the same
 * dispatch, and the left soft key shows the screen passed in as previous.
 */
package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class FileMenu extends MainScreen implements ChildListener,
  StringCallback
{
  public final ChessBuddy midlet;
  public final Displayable previous;
  public final Settings settings;
  public final SaveSlotScreen loadSaveScreen;
  
  //Menu entries
  public final String loadLabel;
  public final String saveLabel;
  public final String deleteLabel;
  
  public final Settings texts;
  
  public final ListView menuList;
  
  public FileMenu(Settings settings, ChessBuddy midlet, Displayable previous)
    throws IOException
  {
    super(settings);
    
    if (settings == null || midlet == null || previous == null)
      throw new NullPointerException();
    
    this.midlet = midlet;
    this.previous = previous;
    this.settings = settings;
    
    // The bundle must be loaded before the labels, and the labels before buildMenu, which appends
    // them to the list.
    texts = Strings.instance.getBundle();
    
    //Initializes labels
    loadLabel = texts.getString("loadgame");
    saveLabel = texts.getString("savegame");
    deleteLabel = texts.getString("deletegame");
    
    loadSaveScreen = new SaveSlotScreen(settings, midlet, this);
    
    menuList = new ListView();
    menuList.setStringCallback(this);
    
    buildMenu();
    
    super.addWidget(menuList);
    super.setInfo(texts.getString("back"), texts.getString("select"));
    super.setListener(this);
    super.setTitle(texts.getString("filemenu"));
    super.focusFirst();
  }
  
  private final void buildMenu() throws IOException
  {
    Image loadImage = Image.createImage
      ("/images/icons/opengame.png");
    Image saveImage = Image.createImage
      ("/images/icons/savegame.png");
    Image deleteImage = Image.createImage
      ("/images/icons/trash.png");
    
    int x = settings.getInt("menu_list_x");
    int y = settings.getInt("menu_list_y");
    int width = settings.getInt("menu_list_width");
    int height = settings.getInt("menu_list_height");
    
    menuList.setBounds(x, y, width, height);
    menuList.append(loadLabel, loadImage);
    menuList.append(saveLabel, saveImage);
    menuList.append(deleteLabel, deleteImage);
    menuList.reset();
  }
  
  public final void rightSoftKeyPressed(WidgetCanvas canvas)
  {
    //Determines selected option
    
    String selected = menuList.getSelectedString();
    
    // Labels are compared by text, so if two labels were equal the earlier branch would always
    // win. An unmatched string does nothing.
    if (selected.equals(loadLabel))
    {
      //0: load mode
      loadSaveScreen.setMode(0);
      midlet.showScreen(loadSaveScreen);
    }
    else if (selected.equals(saveLabel))
    {
      //1: save mode
      loadSaveScreen.setMode(1);
      midlet.showScreen(loadSaveScreen);
    }
    else if (selected.equals(deleteLabel))
    {
      confirmDelete();
    }
  }
  
  public final void leftSoftKeyPressed(WidgetCanvas canvas)
  {
    midlet.showScreen(previous);
  }
  
  /**
   * The string the list passes in is ignored; the dispatch reads the selection again from
   * menuList.
   */
  public final void onString(String str)
  {
    rightSoftKeyPressed(this);
  }
  
  private final void confirmDelete()
  {
    TextScreen confirmScreen;
    
    // If the confirmation screen cannot be built, a message is shown on this menu and nothing else
    // changes.
    try
    {
      confirmScreen = new TextScreen(settings, midlet, this);
    }
    catch (IOException e)
    {
      super.showMessage(texts.getString("mproblem"),
        texts.getString("mproblem2"), 3000);
      return;
    }
    
    confirmScreen.setTitle(texts.getString("confirm"));
    confirmScreen.setText(texts.getString("confirm2"));
    confirmScreen.setInfo(texts.getString("yes"), texts.getString("no"));
    confirmScreen.setListener(new DeleteConfirmListener(this, confirmScreen));
    
    midlet.showScreen(confirmScreen);
  }
}
