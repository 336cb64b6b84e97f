/*
 * Builds the top-level menu of six entries and sends each selection to a screen or an action.
 * Every child screen is built once in the constructor, sharing the layout settings and the text
 * bundle, so failing to load any resource makes the constructor throw IOException. A selection can
 * come from the right soft key or from the list's string callback; both read the selected label
 * and compare it with each entry's text. The left soft key returns to the game board through the
 * game controller.
 */
package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Main menu of the application.
 * This menu contains the following options:
 * New game
 * Settings
 * File
 * Instructions
 * Credits
 * Exit
 */
public class MainMenu extends MainScreen implements ChildListener, StringCallback
{
  //Menu entries
  public final String newGameLabel;
  public final String settingsLabel;
  public final String fileLabel;
  public final String instructionsLabel;
  public final String creditsLabel;
  public final String exitLabel;
  
  public final ChessBuddy midlet;
  
  public final Settings settings;
  public final Settings texts;
  
  /**
   * List that contains the menu options
   */
  public ListView menuList;
  
  /**
   * Kept so it can be placed into creditsScreen once, in the constructor.
   */
  public final String creditsText;
  public final SettingsScreen settingsMenu;
  public final FileMenu fileMenu;
  /**
   * The instructions entry opens a SettingsMenu instance, whose own title is the instructions
   * text.
   */
  public final SettingsMenu instructionsMenu;
  public final TextScreen creditsScreen;
  
  /**
   * Constructs a new MainMenu.
   * @param	midlet	the MIDlet that contains this menu
   * @throws	NullPointerException	if this parameter is null
   * @throws	IOException	if a resource couldn't be found
   */
  public MainMenu(ChessBuddy midlet) throws IOException
  {
    if (midlet == null)	throw new NullPointerException();
    
    this.midlet = midlet;
    
    texts = Strings.instance.getBundle();
    
    creditsText = texts.getString("creditstxt");
    
    //Initializes labels
    newGameLabel = texts.getString("newgame");
    settingsLabel = texts.getString("settings");
    fileLabel = texts.getString("file");
    instructionsLabel = texts.getString("instructions");
    creditsLabel = texts.getString("credits");
    exitLabel = texts.getString("exit");
    
    // The layout must be fetched before buildMenu, which reads the list bounds from it.
    settings = Platform.instance.getLayout();
    
    //Builds the list
    buildMenu();
    super.addWidget(menuList);
    
    // This menu is passed to each child as its previous screen. FileMenu and SettingsMenu show
    // that screen again from their left soft key.
    settingsMenu = new SettingsScreen(settings, midlet, this);
    fileMenu = new FileMenu(settings, midlet, this);
    instructionsMenu = new SettingsMenu(settings, midlet, this);
    
    creditsScreen = new TextScreen(settings, midlet, this);
    creditsScreen.setTitle(texts.getString("credits"));
    creditsScreen.setText(creditsText);
    
    super.setInfo(texts.getString("board"),
      texts.getString("select"));
    
    super.setListener(this);
    super.setTitle(texts.getString("cbmenu"));
    super.focusFirst();
  }
  
  private final void buildMenu() throws IOException
  {
    //Loads Images
    Image newGameImage = Image.createImage
      ("/images/icons/newgame.png");
    Image settingsImage = Image.createImage
      ("/images/icons/settings.png");
    Image fileImage = Image.createImage
      ("/images/icons/file.png");
    Image instructionsImage = Image.createImage
      ("/images/icons/instructions.png");
    Image creditsImage = Image.createImage
      ("/images/icons/credits.png");
    Image exitImage = Image.createImage
      ("/images/icons/exit.png");
    
    // The list is created here rather than at the field, so buildMenu must run before addWidget
    // uses menuList.
    menuList = new ListView();
    menuList.setStringCallback(this);
    
    int x = settings.getInt("menu_list_x");
    int y = settings.getInt("menu_list_y");
    int width = settings.getInt("menu_list_width");
    int height = settings.getInt("menu_list_height");
    menuList.setBounds(x, y, width, height);
    
    menuList.append(newGameLabel, newGameImage);
    menuList.append(settingsLabel, settingsImage);
    menuList.append(fileLabel, fileImage);
    menuList.append(instructionsLabel, instructionsImage);
    menuList.append(creditsLabel, creditsImage);
    menuList.append(exitLabel, exitImage);
    
    menuList.reset();
  }
  
  public final void onString(String str)
  {
    rightSoftKeyPressed(this);
  }
  
  public final void rightSoftKeyPressed(WidgetCanvas canvas)
  {
    // Matching is by text: the first equal label wins, and an unmatched string does nothing.
    String s = menuList.getSelectedString();
    
    //Which option was selected?
    if (s.equals(newGameLabel))
    {
      // A new game first stops any game already running, then starts a fresh one and shows the
      // board.
      GameController gc = midlet.getGameController();
      
      if (gc.isStarted())
        gc.stopGame();
      
      gc.startGame();
      gc.showBoard();
    }
    else if (s.equals(settingsLabel))
    {
      midlet.showScreen(settingsMenu);
    }
    else if (s.equals(fileLabel))
    {
      midlet.showScreen(fileMenu);
    }
    else if (s.equals(instructionsLabel))
    {
      midlet.showScreen(instructionsMenu);
    }
    else if (s.equals(creditsLabel))
    {
      midlet.showScreen(creditsScreen);
    }
    else if (s.equals(exitLabel))
    {
      midlet.exit();
    }
  }
  
  public final void leftSoftKeyPressed(WidgetCanvas canvas)
  {
    midlet.getGameController().showBoard();
  }
}
