package com.coffeebreakmedia.chessbuddy;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.DirectionView;
import unnamed.FileMenu;
import unnamed.GameController;
import unnamed.Level;
import unnamed.ListView;
import unnamed.MainScreen;
import unnamed.MessageComponent;
import unnamed.Piece;
import unnamed.Platform;
import unnamed.PromotionScreen;
import unnamed.ScrollableTextPanel;
import unnamed.Services;
import unnamed.Settings;
import unnamed.SettingsMenu;
import unnamed.StringCallback;
import unnamed.WidgetCanvas;

/** The jobs, played through the real MIDlet in MicroEmulator, from its main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChessBuddyTest {
  /**
   * Key codes of the emulated phone: soft keys -6 and -7, arrows -1 to -4, fire -5.
   */
  static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
  /**
   * All tests share one MIDlet and one game and run in name order. Later tests rely on what
   * earlier ones left behind: test06 picks Black, and test07 plays on as Black.
   */
  static ChessBuddy midlet;
  static GameController game;

  @BeforeClass
  public static void start() {
    // The emulator runs on a daemon thread with an in-memory record store, so every run starts
    // with nothing saved. The system class loader gives the tests the same classes and static
    // instances as the MIDlet.
    Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
        "com.coffeebreakmedia.chessbuddy.ChessBuddy"}));
    host.setDaemon(true);
    host.start();
    waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof ChessBuddy);
    midlet = (ChessBuddy) MIDletBridge.getCurrentMIDlet();
    // The menu is the first screen shown after loading and the splash.
    waitFor(() -> midlet.loaded && shown() == midlet.menuScreen);
    game = midlet.getGameController();
  }

  static void waitFor(BooleanSupplier condition) {
    // Polls every 50 ms and fails after 20 s.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
  }

  static Displayable shown() {
    return midlet.display.getCurrent();
  }

  static void press(int... keys) {
    for (int key : keys) {
      // one display for both: Exit ends the MIDlet before its key is up
      DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
      display.keyPressed(key);
      display.keyReleased(key);
    }
  }

  /** Goes back to the main menu with the left soft key, which a message on the screen swallows. */
  static void toMenu() throws InterruptedException {
    // Presses the left soft key, then waits up to 2 s (20 × 100 ms) for the screen to change
    // before pressing again, since a shown message swallows a press.
    long end = System.currentTimeMillis() + 20000;
    while (shown() != midlet.menuScreen) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Displayable was = shown();
      press(LEFT_SOFT);
      for (int i = 0; i < 20 && shown() == was; i++) Thread.sleep(100);
    }
  }

  /** Selects the entry at index of the list shown. */
  static void choose(int index) {
    // Six presses up reach the top of the longest list used, the six-entry main menu.
    for (int i = 0; i < 6; i++) press(UP);
    for (int i = 0; i < index; i++) press(DOWN);
    press(FIRE);
  }

  /** Opens the main menu's entry at index and waits for its screen, free of messages. */
  static void open(int index, Displayable screen) throws InterruptedException {
    toMenu();
    choose(index);
    waitFor(() -> shown() == screen && !messageShown(screen));
  }

  static boolean messageShown(Displayable screen) {
    return ((WidgetCanvas) screen).getActiveWidget() instanceof MessageComponent;
  }

  /** Whether the arrows, painted on black, light the pixel at x, y (the middle is 88, 10). */
  static boolean lit(DirectionView arrows, int x, int y) {
    // Painted on black so any pixel the arrows touch is non-zero; the alpha byte is masked off.
    Image image = Image.createImage(arrows.getWidth(), arrows.getHeight());
    Graphics g = image.getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    arrows.paint(g);
    int[] pixel = new int[1];
    image.getRGB(pixel, 0, 1, x, y, 1, 1);
    return (pixel[0] & 0xFFFFFF) != 0;
  }

  /** Starts a new game and waits until it is the player's turn. */
  static void newGame() throws InterruptedException {
    toMenu();
    choose(0);
    // Not busy means it is the player's turn; when the engine moves first this waits for its
    // answer.
    waitFor(() -> shown() == game.gameScreen && game.isStarted() && !game.isBusy());
  }

  @Test
  public void test01StartShowsTheMainMenu() throws Exception {
    assertSame(midlet.menuScreen, shown());
    // Six entries; index 5 is Exit, used by test10.
    assertEquals(6, midlet.menuScreen.menuList.items.size());
    assertNull(midlet.firstScreen);
    // the list goes on downwards: the down arrow, below the middle
    assertTrue(lit(midlet.menuScreen.directionView, 88, 13));
    // a list keeps its focus when a widget goes, and an empty one takes no fire
    MainScreen screen = new MainScreen();
    ListView first = new ListView(), second = new ListView();
    screen.addWidget(first);
    screen.addWidget(second);
    screen.focusWidget(second);
    screen.removeWidget(first);
    assertSame(second, screen.getFocusedWidget());
    screen.removeWidget(second);
    assertNull(screen.getFocusedWidget());
    final StringBuffer chosen = new StringBuffer();
    first.setStringCallback(new StringCallback() {
      public void onString(String s) {
        chosen.append(s);
      }
    });
    first.keyPressed(FIRE, Canvas.FIRE);
    assertEquals("", chosen.toString());
  }

  @Test
  public void test02NewGameMoveIsAnswered() throws Exception {
    newGame();
    // White is the default colour, until test06 changes it.
    assertTrue(game.playerWhite);
    // the cursor starts on d4: e2, fire, e4, fire
    press(RIGHT, DOWN, DOWN, FIRE, UP, UP, FIRE);
    waitFor(() -> game.board.getSquares()[36] == Piece.WHITE_PAWN);
    // White to move again and not busy means the engine's reply has been played.
    waitFor(() -> game.board.isWhiteTurn() && !game.isBusy());
    assertNull(game.board.getSquares()[52]);
    assertSame(Piece.WHITE_PAWN, game.boardView.squares[36]);
    assertTrue(game.cursor.blinking);
  }

  @Test
  public void test03IllegalMoveIsRefused() throws Exception {
    newGame();
    // e2 to e5
    press(RIGHT, DOWN, DOWN, FIRE, UP, UP, UP, FIRE);
    waitFor(() -> messageShown(game.gameScreen));
    assertSame(Piece.WHITE_PAWN, game.board.getSquares()[52]);
    assertTrue(game.board.isWhiteTurn());
    // Waits for the message to go, so the next test starts without one.
    waitFor(() -> !messageShown(game.gameScreen));
  }

  @Test
  public void test04PromotionMatesAndTheEndIsTold() throws Exception {
    // The current game is stopped before the board is replaced by hand.
    game.stopGame();
    // White: king e1, pawn a7; Black: king h8, pawns g7 h7
    Piece[] squares = new Piece[64];
    squares[60] = Piece.WHITE_KING;
    squares[8] = Piece.WHITE_PAWN;
    squares[7] = Piece.BLACK_KING;
    squares[14] = Piece.BLACK_PAWN;
    squares[15] = Piece.BLACK_PAWN;
    // Material -100: White's pawn at 100 against Black's two pawns at 200, with the kings
    // cancelling out. White is to move and neither side can castle.
    game.board.setState(-100, true, squares, false, false, 0, 0, 0L);
    game.restoreGame();
    game.showBoard();
    // cursor from d5 to a7, fire, a8, fire, then the dialog's first piece
    press(UP, UP, UP, LEFT, LEFT, LEFT, FIRE, UP, FIRE);
    waitFor(() -> game.gameScreen.getActiveWidget() instanceof PromotionScreen);
    press(FIRE);
    waitFor(() -> !game.isStarted() && !game.isBusy() && messageShown(game.gameScreen));
    assertSame(Piece.WHITE_QUEEN, game.board.getSquares()[0]);
    // The end of the game stops the clock.
    assertFalse(game.gameScreen.clock2.isRunning());
    press(FIRE);
    waitFor(() -> game.gameScreen.getActiveWidget() == null);
  }

  @Test
  public void test05SettingsSavedReachTheEngine() throws Exception {
    open(1, midlet.menuScreen.settingsMenu);
    // the focus can go on to the next field: the right arrow, right of the middle
    assertTrue(lit(midlet.menuScreen.settingsMenu.directionView, 95, 10));
    // level 2 to 4 on the first field, then Save
    press(DOWN, DOWN, RIGHT_SOFT);
    waitFor(() -> shown() == midlet.menuScreen);
    // Saving applies the level to the engine straight away.
    assertEquals(Level.LEVEL_4, game.engine.getLevel());
    Settings stored = new Settings();
    RecordStore store = RecordStore.openRecordStore(Platform.STORE, false);
    // Record 1 of the settings store holds the preferences.
    stored.load(new ByteArrayInputStream(store.getRecord(1)));
    store.closeRecordStore();
    assertEquals(4, stored.getInt("level"));
  }

  @Test
  public void test06PlayingBlackTheEngineMovesFirst() throws Exception {
    open(1, midlet.menuScreen.settingsMenu);
    // colour field: Black, then Back applies it for now
    press(RIGHT, DOWN, LEFT_SOFT);
    waitFor(() -> shown() == midlet.menuScreen);
    newGame();
    assertFalse(game.playerWhite);
    assertFalse(game.board.isWhiteTurn());
    assertFalse(game.boardView.white);
    // The engine has already played its first move, and the cursor blinks for the player's reply.
    assertTrue(game.cursor.blinking);
  }

  @Test
  public void test07GameSavedLoadedAndDeleted() throws Exception {
    // The position after the engine's first move as White, from test06. It is saved here and later
    // loaded back.
    Piece[] saved = game.board.getSquares();
    FileMenu file = midlet.menuScreen.fileMenu;
    open(2, file);
    choose(1);
    waitFor(() -> shown() == file.loadSaveScreen);
    choose(0);
    // The in-memory store starts empty, so saving to the first slot makes record 1.
    waitFor(() -> Services.instance.getSlotCount() == 1);
    // Black plays e7-e5 (the board is turned), the engine answers (after 1.d4, with dxe5)
    toMenu();
    press(LEFT_SOFT);
    waitFor(() -> shown() == game.gameScreen);
    press(DOWN, DOWN, FIRE, UP, UP, FIRE);
    waitFor(() -> game.board.getSquares()[12] == null && game.board.getSquares()[20] == null
        && !game.board.isWhiteTurn() && !game.isBusy());
    // an empty slot is refused, the first one loads
    open(2, file);
    choose(0);
    waitFor(() -> shown() == file.loadSaveScreen);
    choose(1);
    // Slot 1 holds no record, so loading it shows a message.
    waitFor(() -> messageShown(file.loadSaveScreen));
    waitFor(() -> !messageShown(file.loadSaveScreen));
    choose(0);
    waitFor(() -> shown() == game.gameScreen && game.isStarted());
    // Loading brings back the board as it was saved, before e7-e5.
    assertArrayEquals(saved, game.board.getSquares());
    // Delete, then Yes
    open(2, file);
    choose(2);
    // Delete asks for confirmation first; the left soft key answers Yes.
    waitFor(() -> shown() != file);
    press(LEFT_SOFT);
    waitFor(() -> Services.instance.getSlotCount() == 0 && shown() == file);
  }

  @Test
  public void test08InstructionsAndCredits() throws Exception {
    SettingsMenu instructions = midlet.menuScreen.instructionsMenu;
    open(3, instructions);
    choose(0);
    waitFor(() -> shown() == instructions.subMenu);
    assertEquals(instructions.generalText, instructions.subMenu.textArea.text);
    open(4, midlet.menuScreen.creditsScreen);
    assertEquals(midlet.menuScreen.creditsText, midlet.menuScreen.creditsScreen.textArea.text);
    // a panel with no text yet, or no room, paints and scrolls nothing
    ScrollableTextPanel blank = new ScrollableTextPanel();
    blank.paint(Image.createImage(20, 20).getGraphics());
    blank.keyPressed(DOWN, Canvas.DOWN);
    assertEquals(0, blank.topLine);
  }

  @Test
  public void test09PauseAndResume() throws Exception {
    toMenu();
    press(LEFT_SOFT);
    waitFor(() -> shown() == game.gameScreen && game.gameScreen.clock1.isRunning());
    // Lifecycle calls made directly: a pause stops the player's clock, and startApp restarts it
    // now that loading is done.
    MIDletBridge.getMIDletAccess().pauseApp();
    assertFalse(game.gameScreen.clock1.isRunning());
    MIDletBridge.getMIDletAccess().startApp();
    assertTrue(game.gameScreen.clock1.isRunning());
  }

  @Test
  public void test10ExitEndsTheMidlet() throws Exception {
    toMenu();
    choose(5);
    waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    // Exit runs destroyApp, which stops the game in progress.
    assertFalse(game.isStarted());
  }
}
