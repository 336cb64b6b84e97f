package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  Implements the board screen where the game is being displayed.
 */

public final class GameScreen extends WidgetCanvas {
  /** The widget used to show the board. */
  public final BoardView boardView;
  /** The caps indicator. */
  public final PieceSelector capsIndicator;
  /** My clock. */
  public final ChessClock clock1;
  /** The enemy clock. */
  public final ChessClock clock2;
  /** My moves switch. */
  public final MoveSwitch switch1;
  /** Enemy moves switch. */
  public final MoveSwitch switch2;

  /** The settings of the game. */
  public final Settings settings;
  /** The lock used for widgetOperations. */
  public final byte[] widgetLock = new byte[0];
  
  /** The clocks and moves map lock. */
  public final byte[] switchLock = new byte[0];

  /* The next two objects represent images to be painted on the side
     and at the bottom. */
  /** The image to paint on the side. */
  public volatile Image sideImage;  
  /** The image to paint at the bottom. */
  public volatile Image bottomImage;
  
  /** Is clock 1 running. */
  public boolean clock1Running;
  /** Is clock 2 running. */
  public boolean clock2Running;
  /** Used to force clocks to stop (inside move calculation). */
  public boolean clocksPaused;
  
  /**
   *  Creates a new GameScreen that uses the skins from prefs.
   *  @param settings the settings used to build and place the widgets.
   *  @param prefs the preferences naming the skin to be loaded.
   *  @throws IOException if the skins are not available.
   */
  public GameScreen(Settings settings, Settings prefs) throws IOException {
    this.settings = settings;
    /* The name of the skin. Assumed to be named skin followed by the
       number of the skin. */
    String skinName = new StringBuffer().append("skin").append(prefs.getInt("boardcolor")).toString();
    // load images
    loadImages(skinName);
    // create all pieces
    boardView = new BoardView(skinName, settings);
    clock1 = new ChessClock(skinName, settings);
    clock2 = new ChessClock(skinName, settings);
    switch1 = new MoveSwitch(skinName, 1, settings);
    switch2 = new MoveSwitch(skinName, 2, settings);
    capsIndicator = new PieceSelector(skinName, settings);
    // placeWidgets has to run after all six widgets are built, because it calls setPosition on
    // each of the final fields. Moving it earlier throws NullPointerException.
    placeWidgets(settings);
    // init clock vars
    clock1Running = false;
    clock2Running = false;
    clocksPaused = false;
    // build the screen
    /* Order is important, in the case two widgets overlap, the one that appears
       ealier will be hidden by the one that appears later. */
    super.addWidget(boardView);
    // The add order is also the order used for focus. focusFirst and the LEFT/RIGHT keys walk the
    // widgets by index, so reordering changes which widget gets focus first.
    super.addWidget(clock1);
    super.addWidget(clock2);
    super.addWidget(switch1);
    super.addWidget(switch2);
    super.addWidget(capsIndicator);
    // This must run after the widgets are added. With no widgets, findNextFocusable(0) throws
    // ArrayIndexOutOfBoundsException.
    focusFirst();
  }
  
  /**
   *  Places all widgets using the settings.
   */
  private final void placeWidgets(Settings settings) {
    int posx, posy;
    posx = settings.getInt("boardscreen_location_x_board");
    posy = settings.getInt("boardscreen_location_y_board");
    boardView.setPosition(posx, posy);
    posx = settings.getInt("boardscreen_location_x_clock1");
    posy = settings.getInt("boardscreen_location_y_clock1");
    clock1.setPosition(posx, posy);
    posx = settings.getInt("boardscreen_location_x_clock2");
    posy = settings.getInt("boardscreen_location_y_clock2");
    clock2.setPosition(posx, posy);
    posx = settings.getInt("boardscreen_location_x_switch1");
    posy = settings.getInt("boardscreen_location_y_switch1");
    switch1.setPosition(posx, posy);
    posx = settings.getInt("boardscreen_location_x_switch2");
    posy = settings.getInt("boardscreen_location_y_switch2");
    switch2.setPosition(posx, posy);
    posx = settings.getInt("boardscreen_location_x_caps");
    posy = settings.getInt("boardscreen_location_y_caps");
    capsIndicator.setPosition(posx, posy);
  }
  
  /**
   *  Loads the two side images for painting.
   *  @param skinName the name of the skin in the resources.
   *  @throws IOException as returned by Image.createImage().
   */
  private final void loadImages(String skinName) throws IOException {
    /* Resource names. */
    sideImage = Image.createImage(new StringBuffer().append("/images/").append(skinName).append("/side.png").toString());
    // Both images come from the same skin folder: prefs value 3 gives "/images/skin3/side.png" and
    // "/images/skin3/bottom.png". A missing file throws IOException out of the constructor.
    bottomImage = Image.createImage(new StringBuffer().append("/images/").append(skinName).append("/bottom.png").toString());
  }

  /**
   *  Shows a message over the board.
   *  @param title the title of the message.
   *  @param text the text of the message.
   *  @param timeout timeout in the transition.
   *  @throws IllegalArgumentException if timeout is less than 0 and timeout != -1.
   *  @throws NullPointerException if title or text are null.
   */
  public final void showMessage(String title, String text, long timeout) {
    if (title == null || text == null) throw new NullPointerException();
    // -1 is the only negative timeout accepted; zero and any positive value also pass.
    if (timeout < 0 && timeout != -1) throw new IllegalArgumentException();
    new ScreenTransition(this, title, text, timeout).start();
  }
  
  /**
   *  Shows the promotion dialog, centered on the screen, as the active widget.
   *  @param controller the controller attached to the dialog.
   *  @param isWhite the side whose pieces are offered.
   *  @throws NullPointerException if controller is null.
   */
  public final void showDialog(GameController controller, boolean isWhite) {
    if (controller == null) {
      throw new NullPointerException();
    }
    // widgetLock serialises creating and activating the dialog with other holders of widgetLock.
    // setActiveWidget separately locks the canvas.
    synchronized (widgetLock) {
      Widget s = new PromotionScreen(controller, isWhite, settings);
      // Centres the dialog with integer division: a 176x208 canvas and a 100x60 dialog give
      // position (38, 74).
      s.setPosition(getWidth() / 2 - s.getWidth() / 2, getHeight() / 2 - s.getHeight() / 2);
      setActiveWidget(s);
    }
  }
  
  /**
   *  Returns the chess board set by this screen.
   *  @return the board.
   */
  public final BoardView getBoardView() {
    return boardView;
  }

  /**
   *  Returns the PieceSelector controlled by this screen.
   *  @return the selector.
   */
  public final PieceSelector getCapsIndicator() {
    return capsIndicator;
  }

  /**
   *  Enables or disables the local and remote moves switches.
   *  @param local true if the local switch should be enabled, false otherwise.
   *  @param remote true if the remote switch should be enabled, false otherwise.
   */
  public final void updateSwitches(boolean local, boolean remote) {
    synchronized (switchLock) {
      /* Close if currently open and enable not set. */
      if (!local && switch1.isOpen()) {
        switch1.move(true);
      }
      if (!remote && switch2.isOpen()) {
        // The blink is stopped before switch2 closes and started only after it opens, so the
        // remote switch blinks only while open.
        switch2.stopBlink();
        switch2.move(true);
      }
      /* Open if currently close and enable set. */
      if (local && !switch1.isOpen()) {
        switch1.move(false);
      }
      if (remote && !switch2.isOpen()) {
        switch2.move(false);
        switch2.startBlink();
      }
    }
  }
  
  /**
   *  Turns off the remote switch blink.
   */
  public final void turnOffSwitch2() {
    synchronized (switchLock) {
      // This does nothing when switch2 is closed, because updateSwitches already stops the blink
      // when it closes.
      if (switch2.isOpen()) {
        switch2.stopBlink();
      }
    }
  }
  
  /**
   *  Starts or stops the specified clocks.
   *  @param c1 true to start clock1, false otherwise.
   *  @param c2 true to start clock2, false otherwise.
   */
  public final synchronized void setClockRunning(boolean c1, boolean c2) {
    // The flags keep the requested state even when a clock cannot start yet. resumeClocks and
    // showNotify read them later to start it.
    clock1Running = c1;
    clock2Running = c2;
    
    if (clock1Running) {
      // clock1 starts only while the screen is shown and not paused. clock2 ignores isShown, so it
      // runs even while the screen is hidden.
      if (!clock1.isRunning() && isShown() && !clocksPaused) {
        clock1.start();
      }
    } else {
      if (clock1.isRunning()) {
        clock1.stop();
      }
    }
    if (clock2Running) {
      if (!clock2.isRunning() && !clocksPaused) {
        clock2.start();
      }
    } else {
      if (clock2.isRunning()) {
        clock2.stop();
      }
    }
  }
  
  /**
   *  Pauses the clocks thread until resumed. Clock1Running/clock2Running are not altered.
   */
  public final synchronized void pauseClocks() {
    // The running flags keep their values so resumeClocks knows which clocks to restart.
    clocksPaused = true;
    if (clock2Running && clock2.isRunning()) {
      clock2.stop();
    }
    if (clock1Running && clock1.isRunning()) {
      clock1.stop();
    }
  }
  
  /**
   *  Resumes the clocks thread.
   */
  public final synchronized void resumeClocks() {
    clocksPaused = false;
    if (clock2Running && !clock2.isRunning()) {
      clock2.start();
    }
    // If the screen is hidden, clock1 stays stopped here; showNotify starts it once shown.
    if (clock1Running && isShown() && !clock1.isRunning()) {
      clock1.start();
    }
  }
  
  /** Invoked by MIDP. */
  public final synchronized void hideNotify() {
    // Only clock1 stops on hide, and clock2 keeps counting. These calls share the monitor with
    // setClockRunning and pauseClocks, so starts and stops cannot interleave.
    if (clock1Running && clock1.isRunning()) {
      clock1.stop();
    }
    super.hideNotify();
  }
  
  /** Invoked by MIDP. */
  public final synchronized void showNotify() {
    // clocksPaused is checked so that showing the screen during a pause does not restart clock1.
    if (clock1Running && !clocksPaused && !clock1.isRunning()) {
      clock1.start();
    }
    super.showNotify();
  }
  
  /**
   *  Resets the clocks.
   */
  public final synchronized void resetClocks() {
    // The flags are cleared as well, so a later resumeClocks or showNotify starts nothing.
    clock1Running = false;
    clock2Running = false;
    clock1.reset();
    clock2.reset();
  }
  
  /**
   *  Serializes the clocks to the output stream.
   *  @param o the streams to write to.
   *  @throws IOException as thrown by writeInt() and flush().
   *  @throws NullPointerException if o is null.
   */
  public final synchronized void saveClocks(OutputStream o) throws IOException {
    if (o == null) {
      throw new NullPointerException();
    }
    DataOutputStream ps = new DataOutputStream(o);
    // The format is two big-endian 4-byte ints, clock1 then clock2, 8 bytes in all; loadClocks
    // reads them in the same order. o is flushed but not closed.
    ps.writeInt(clock1.getSeconds());
    ps.writeInt(clock2.getSeconds());
    ps.flush();
  }
  
  /**
   *  Reads the clocks from the input stream, after cancelling any currently running clock.
   *  @param i the stream to read from.
   *  @throws IOException as thrown by readInt().
   *  @throws NullPointerException if i is null.
   */
  public final synchronized void loadClocks(InputStream i) throws IOException {
    if (i == null) {
      throw new NullPointerException();
    }
    // The reset comes first, so after loading neither clock runs until setClockRunning. If the
    // stream ends after 4 bytes, clock1 is already set when EOFException is thrown.
    resetClocks();
    DataInputStream ps = new DataInputStream(i);
    clock1.setSeconds(ps.readInt());
    clock2.setSeconds(ps.readInt());
  }
  
  /**
   *  Overrided version that knows to paint the two background images.
   */
  public final void paintBackground(Graphics g) {
    // The positions are fixed pixels and are not scaled to the canvas size. This is called only
    // when needsRepaint is set.
    g.drawImage(sideImage, 150, 0, Graphics.TOP | Graphics.LEFT);
    g.drawImage(bottomImage, 0, 198, Graphics.TOP | Graphics.LEFT);
  }
}
