/*
 * Shows a list of five instruction topics. On selection, it fills one shared TextScreen with the
 * chosen topic's label as the title and its text as the body, then shows it. The right soft key
 * and the list's string callback run the same dispatch, which compares the selected string with
 * each label; the left soft key shows the screen passed in as previous. Every label and text is
 * read from the string bundle once, in the constructor.
 */
package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class SettingsMenu extends MainScreen implements
  ChildListener, StringCallback
{
  public final ChessBuddy midlet;
  public final Displayable previous;
  public final Settings settings;
  public final TextScreen subMenu;
  
  //Menu entries
  public final String backLabel;
  /**
   * The soft-key captions are kept as fields and passed to setInfo at the end of the constructor.
   */
  public final String selectLabel;
  public final String generalLabel;
  public final String capsLabel;
  public final String castlingLabel;
  public final String savingLabel;
  public final String settingsLabel;
  
  //Submenu texts
  public final String generalText;
  public final String capsText;
  public final String castlingText;
  public final String savingText;
  public final String settingsText;
  
  public final Settings texts;
  
  public final ListView menuList;
  
  public SettingsMenu(Settings settings, ChessBuddy midlet, Displayable previous)
    throws IOException
  {
    super(settings);
    
    if (settings == null || midlet == null || previous == null)
      throw new NullPointerException();
    
    this.midlet = midlet;
    this.previous = previous;
    this.settings = settings;
    
    texts = Strings.instance.getBundle();
    
    backLabel = texts.getString("back");
    selectLabel = texts.getString("select");
    
    //Initializes labels
    generalLabel = texts.getString("general");
    capsLabel = texts.getString("caps");
    castlingLabel = texts.getString("castling");
    savingLabel = texts.getString("saving");
    settingsLabel = texts.getString("settings");
    
    //Initializes submenu texts
    generalText = texts.getString("generaltxt");
    capsText = texts.getString("capstxt");
    castlingText = texts.getString("castlingtxt");
    savingText = texts.getString("savingtxt");
    settingsText = texts.getString("settingstxt");
    
    // One TextScreen serves every topic, with this menu as its previous screen. Each selection
    // overwrites its title and text before it is shown.
    subMenu = new TextScreen(settings, midlet, this);
    
    menuList = new ListView();
    menuList.setStringCallback(this);
    super.addWidget(menuList);
    buildMenu();
    
    super.setInfo(backLabel, selectLabel);
    super.setListener(this);
    super.setTitle(texts.getString("instructions"));
    super.focusFirst();
  }
  
  /**
   * Every entry uses the same instructions icon, loaded once and appended five times.
   */
  private final void buildMenu() throws IOException
  {
    int x = settings.getInt("menu_list_x");
    int y = settings.getInt("menu_list_y");
    int width = settings.getInt("menu_list_width");
    int height = settings.getInt("menu_list_height");
    
    menuList.setBounds(x, y, width, height);
    
    Image instructionsImage = Image.createImage
      ("/images/icons/instructions.png");
    
    menuList.append(generalLabel, instructionsImage);
    menuList.append(capsLabel, instructionsImage);
    menuList.append(castlingLabel, instructionsImage);
    menuList.append(savingLabel, instructionsImage);
    menuList.append(settingsLabel, instructionsImage);
    
    menuList.reset();
  }
  
  public final void rightSoftKeyPressed(WidgetCanvas canvas)
  {
    //Determines selected option
    
    String s = menuList.getSelectedString();
    
    // Matching is by text, so the first equal label wins, and an unmatched string leaves the
    // screen unchanged.
    if (s.equals(generalLabel))
    {
      subMenu.setTitle(generalLabel);
      subMenu.setText(generalText);
      midlet.showScreen(subMenu);
    }
    else if (s.equals(capsLabel))
    {
      subMenu.setTitle(capsLabel);
      subMenu.setText(capsText);
      midlet.showScreen(subMenu);
    }
    else if (s.equals(castlingLabel))
    {
      subMenu.setTitle(castlingLabel);
      subMenu.setText(castlingText);
      midlet.showScreen(subMenu);
    }
    else if (s.equals(savingLabel))
    {
      subMenu.setTitle(savingLabel);
      subMenu.setText(savingText);
      midlet.showScreen(subMenu);
    }
    else if (s.equals(settingsLabel))
    {
      subMenu.setTitle(settingsLabel);
      subMenu.setText(settingsText);
      midlet.showScreen(subMenu);
    }
  }
  
  public final void leftSoftKeyPressed(WidgetCanvas canvas)
  {
    midlet.showScreen(previous);
  }
  
  /**
   * The string argument is unused; the dispatch reads the selection from menuList itself.
   */
  public final void onString(String str)
  {
    rightSoftKeyPressed(this);
  }
}
