package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *  Baseclass that allows for Widgets to be easily painted on Canvas instances.
 *  This class manages the widgets in the following manner: some of then may be focused/focusable,
 *  and a focused widget (there may be at most one) will receive all key events.
 *  The Widgets so linked to the Canvas may paint only in the bounds assigned to them.
 *  Additionally, the canvas supports an impromptu screen called activeWidget that will paint
 *  on the whole screen.
 */

public class WidgetCanvas extends Canvas {
  /** Holds the Widgets belonging to this Canvas. */
  public final Vector widgets;
  
  /** Index of the focused widget, or -1 if none is focused. */
  public volatile int focusIndex = -1;
  /** True when the focus cannot move further back. */
  public volatile boolean atFirstFocus = true;
  /** True when the focus cannot move further forward. */
  public volatile boolean atLastFocus = true;
  
  /** The listener currently listening for events, if any. */
  public ChildListener listener;
  
  /**
   *  Creates an empty WidgetCanvas.
   */
  public WidgetCanvas() {
    widgets = new Vector();
    /* Sets fullscreen mode. */
    setFullScreenMode(true);
    // background is static and shared by every canvas. The class lock lets only the first canvas
    // create it, sized to that canvas's full-screen width.
    synchronized (getClass()) {
      if (background == null) {
        createBackground();
      }
    }
  }
  
  /**
   *  Sets this canvas' listener. Initially, there will be no listener registed and all
   *  keypressed events will be delegated to the focused widgets.
   *  @param listener the new listener for this screen.
   */
  public final synchronized void setListener(ChildListener listener) {
    this.listener = listener;
  }
  
  /**
   *  Adds a new Widget to the canvas. Doesn't update anything on the screen, it's done
   *  by the widget itself
   *  @param w the new Widget.
   */
  public final synchronized void addWidget(Widget w) {
    // Re-adding a widget already present resets its parent and painted flag without duplicating
    // it.
    w.setParent(this);
    w.clearPainted();
    if (!widgets.contains(w)) {
      widgets.addElement(w);
    }
  }

  /**
   *  Removes a Widget from the canvas. Doesn't update anything on the screen, it's done
   *  by the widget itself.
   *  @param w the widget to remove.
   */
  public final synchronized void removeWidget(Widget w) {
    // The index is read before removal so focus can shift: removing index 1 while index 3 has
    // focus moves focus to 2. atFirstFocus and atLastFocus are not updated.
    w.clearParent();
    int index = widgets.indexOf(w);
    widgets.removeElement(w);
    if (index == focusIndex) {
      focusIndex = -1;
    } else if (index != -1 && index < focusIndex) {
      focusIndex--;
    }
    w.clearPainted();
  }

  /* The current active widget. If this widget is non null, it will receive all input, and
     the canvas will paint if on top of all other widgets. */
  public volatile Widget activeWidget = null;
  
  /**
   *  Sets the active widget.
   *  @param w the new active widget
   */
  public final void setActiveWidget(Widget w) {
    // setParent runs outside the canvas lock.
    w.setParent(this);
    synchronized (this) {
      if (activeWidget == null) {
        // activeChanged is set only when going from no active widget to one. Replacing one active
        // widget with another does not tile again.
        activeChanged = true;
      }
      activeWidget = w;
    }
    repaintIfShown();
  }
  
  /**
   *  Returns the active widget, if any.
   *  @return the active widget, or null if there isn't any.
   */
  public final synchronized Widget getActiveWidget() {
    return activeWidget;
  }
  
  /**
   *  Cancels the active widget, if any, and resets the state to show the actual board.
   */
  public final void clearActiveWidget() {
    Widget w = getActiveWidget();
    if (w != null) w.clearParent();
    synchronized (this) {
      activeWidget = null;
    }
    // Everything is repainted because the tiles covered the whole screen.
    invalidate();
  }
  
  /**
   *  Repaints the entire canvas, only if it is showing.
   */
  public final void repaintIfShown() {
    if (isShown()) repaint();
  }
  
  /* The lock to perform synchronization during painting. */ 
  public Object paintLock = new byte[0];
  /* The flag determining whether the background needs to be repainted. */
  public volatile boolean needsRepaint = true;
  
  /**
   *  Invalidates the contents of the Canvas. The Canvas should be repainted at some moment in
   *  the future.
   *  Used whenever paint needs to perform updates on the whole screen, e.g. when a focus
   *  moves or when the canvas has just shown.
   */
  public final void invalidate() {
    // This runs under paintLock so paintAll never sees a half-cleared set of flags.
    synchronized (paintLock) {
      needsRepaint = true;
      Enumeration list = widgets.elements();
      while (list.hasMoreElements()) {
        ((Widget) list.nextElement()).clearPainted();
      }
    }
    repaintIfShown();
  }
  
  /**
   *  Focuses the first widget registed with the Canvas.
   *  @throws ArrayIndexOutOfBoundsException if no widgets are present.
   */
  public synchronized void focusFirst() {
    int focused = focusIndex;
    // findNextFocusable skips the focused index, so focus is cleared briefly or a focused first
    // widget would be passed over. It is restored before focusWidget so the old widget gets
    // deactivate.
    focusIndex = -1; // the focused widget may be the first
    Widget w = findNextFocusable(0);
    focusIndex = focused;
    if (w != null) {
      atFirstFocus = true;
      focusWidget(w);
      // focusIndex now points at the first widget, so this search skips it.
      if (findNextFocusable(focusIndex) == null) {
        atLastFocus = true;
      } else {
        atLastFocus = false;
      }
    } else {
      atFirstFocus = true;
      atLastFocus = true;  
    }
  }
  
  /**
   *  Returns true if the focus cannot move back from the focused widget, false
   *  if there is a focusable Widget before it.
   *  @return true if there are no available Widgets before the focused one.
   */
  public final boolean isAtFirstFocus() {
    return atFirstFocus;
  }
  
  /**
   *  Returns true if the focus cannot move forward from the focused widget, false
   *  if there is a focusable Widget after it.
   *  @return true if there are no available Widgets after the focused one.
   */
  public final boolean isAtLastFocus() {
    return atLastFocus;
  }
  
  /**
   *  Returns the widget that is focused at the moment.
   *  @return the focused widget, or null if no widgets are present or none is focused.
   */
  public final synchronized Widget getFocusedWidget() {
    if (focusIndex == -1) {
      return null;
    } else {
      return (Widget) widgets.elementAt(focusIndex);
    }
  }
  
  /**
   *  Focuses the specified Widget.
   *  @param w the Widget to focus. The widget must be currently on the
   *  canvas, and must be in an isFocusable() state.
   *  @return true if the widget was focused, false otherwise.
   */
  public final synchronized boolean focusWidget(Widget w) {
    if (w.isFocusable()) {
      final int prevIndex = focusIndex;
      final int index = widgets.indexOf(w);
      if (index == -1) {
        return false;
      } else {
        /* Elements are different. */
        if (index != prevIndex) {
          Widget prev = getFocusedWidget();
          if (prev != null) {
            prev.deactivate();
          }
          focusIndex = index;
          w.activate();
        }
        return true;
      }
    } else {
      return false;
    }
  }
  
  /**
   *  Returns the next focusable Widget in the collection at or after the given index,
   *  without actually giving the focus to that Widget, and excluding the currently focused
   *  one.
   *  @param startIndex the index at which to start checking for Widgets.
   *  The Widget must be currently on the
   *  canvas, and must be in an isFocusable() state; must be a valid index in the collection.
   *  @return the next available widget that is not focused, or null if there aren't any.
   *  @throws ArrayIndexOutOfBoundsException if startIndex is not a valid index in the collection.
   */
  public final synchronized Widget findNextFocusable(final int startIndex) {
    // An empty widget list throws even for index 0.
    if (startIndex >= widgets.size()) {
      throw new ArrayIndexOutOfBoundsException("Illegal startIndex: " + startIndex);
    }
    for (int i = startIndex; i < widgets.size(); i++) {
      Widget w = (Widget) widgets.elementAt(i);
      if (w.isFocusable() && i != focusIndex) {
        return w;
      }
    }
    return null;
  }
  
  /**
   *  Returns the next focusable Widget in the collection at or before the given index.
   *  @param startIndex the index at which to start checking for Widgets.
   *  The Widget must be currently on the
   *  canvas, and must be in an isFocusable() state; must be a valid index in the collection, positive.
   *  @return the next available widget that is not focused, or null if there aren't any.
   *  @throws ArrayIndexOutOfBoundsException if startIndex is not a valid index in the collection.
   */
  public final synchronized Widget findPrevFocusable(final int startIndex) {
    if (startIndex < 0) {
      throw new ArrayIndexOutOfBoundsException("Illegal startIndex: " + startIndex);
    }
    for (int i = startIndex; i >= 0; i--) {
      Widget w = (Widget) widgets.elementAt(i);
      if (w.isFocusable() && i != focusIndex) {
        return w;
      }
    }
    return null;
  }
  
  /**
   *  Paints the entire canvas, including all widgets and any available active widget
   *  @param g the display context to use for painting.
   */
  public final void paint(Graphics g) {
    // Without platform double buffering, the frame is drawn into one shared static image, created
    // at the first canvas's size, then copied in a single drawImage.
    if (!isDoubleBuffered()) {
      synchronized (getClass()) {
        if (offscreenBuffer == null) {
          offscreenBuffer = Image.createImage(getWidth(), getHeight());
        }
      }
      paintAll(offscreenBuffer.getGraphics());
      g.drawImage(offscreenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    } else {
      paintAll(g);
    }
  }
  
  /** Cached copy of an offscreen buffer image to use for user defined screens. */
  public static Image offscreenBuffer;
  
  /**
   *  Paints the background of this screen.
   */
  public void paintBackground(Graphics g) {
  }
  
  /**
   *  Does all the painting for paint().
   */
  private final void paintAll(Graphics g) {
    // The background is drawn only when needsRepaint is set. Widgets are drawn only if unmarked,
    // so a repaint without invalidate redraws just the widgets whose painted flag was cleared.
    synchronized (paintLock) {
      /* Repaint the background if necessary. */
      if (needsRepaint) {
        paintBackground(g);
        needsRepaint = false;
        // If an active widget was already up, repainting the background must tile it again so it
        // stays dimmed.
        if (activeWidget != null && !activeChanged) {
          tileBackground(g);        
        }
      }
      
      /* First paint all the widgets. */
      paintWidgets(g);
    }
    
    /* If present, paint active widget too. */
    paintActive(g);
  }

  /**
   *  Paints the active widget, if any.
   */
  public final void paintActive(Graphics g) {
    /* If present, paint active widget too. */
    Widget w = getActiveWidget();
    if (w != null) {
      // The first paint after a widget becomes active covers the whole canvas once with the
      // translucent strips.
      if (activeChanged) {
        tileBackground(g);
        activeChanged = false;
      }
      paintWidget(w, g);
    }
  }
  
  public void showNotify() {
    // invalidate runs before onShow, so the widgets are marked unpainted before they are notified.
    invalidate();
    Enumeration list = widgets.elements();
    while (list.hasMoreElements()) {
      ((Widget) list.nextElement()).onShow();
    }
  }
  
  public void hideNotify() {
    Enumeration list = widgets.elements();
    while (list.hasMoreElements()) {
      ((Widget) list.nextElement()).onHide();
    }
  }

  /**
   *  Paints all widgets in this canvas. Translates the graphics object
   *  before handing it to paintWidget(Widget, Graphics) for painting.
   *  Only widgets not yet marked are painted, and they are marked as they are painted.
   *  @param g the Graphics context to use for painting.
   */
  private final void paintWidgets(Graphics g) {
    Enumeration list = widgets.elements();
    while (list.hasMoreElements()) {
      Widget w = (Widget) list.nextElement();
      if (!w.isPainted()) {
        // The widget is marked before painting, so a clearPainted that arrives during the paint
        // gets it painted again.
        w.markPainted();
        paintWidget(w, g);
      }
    }
  }

  /* Flag to control tiling. */
  public volatile boolean activeChanged = false;
  
  /**
   *  Paints a single widget.
   */
  private final void paintWidget(Widget w, Graphics g) {
    g.translate(w.getPosX(), w.getPosY());
    g.setClip(0, 0, w.getWidth(), w.getHeight());
    w.paint(g);
    // While an active widget is shown, each widget repainted beneath it gets the strips again. g
    // is translated and clipped, so only that widget's area is dimmed.
    if (activeWidget != null && !activeChanged && w != activeWidget) {
      tileBackground(g);
    }
    // Subtracting the current translation returns g to the canvas origin whatever the widget did
    // to it.
    g.translate(0 - g.getTranslateX(), 0 - g.getTranslateY());
    g.setClip(0, 0, this.getWidth(), this.getHeight());
  }

  /* The global background used as a basis on the whole screen when
     there is an active widget. */
  public static Image background = null;
  
  /**
   *  Tiles the background on the entire canvas.
   */
  private final void tileBackground(Graphics g) {
    final int size = background.getHeight();
    int count = getHeight() / size;
    // The count rounds up: 208 pixels over 20-pixel strips gives 11, and the last strip is
    // clipped.
    if (getHeight() % size != 0) count++;
    for (int i = 0; i < count; i++) {
      g.drawImage(background, 0, i * size, Graphics.TOP | Graphics.LEFT);
    }
  }
  
  /**
   *  Reacts to keyPressed events.
   *  If an active widget is present, the event is routed directly to it.
   *  @param keyCode as specified in MIDP.
   */
  public void keyPressed(int keyCode) {
    int gameAction;
    try {
      gameAction = getGameAction(keyCode);
    } catch (IllegalArgumentException ie) {
      // getGameAction throws for codes with no action; 0 matches none of the actions tested below.
      gameAction = 0;
    }
    /* Is there an active widget? */
    Widget w = getActiveWidget();
    // An active widget takes every key, including soft keys and LEFT/RIGHT.
    if (w != null) {
      w.notifyKeyPressed(keyCode, gameAction);
      return;
    }
    ChildListener listener;
    /* Read the listener atomically. */
    synchronized (this) {
      listener = this.listener;
    }
    if (listener != null) {
      // -6 goes to the left soft-key handler and -7 to the right. Without a listener they fall
      // through like any other key.
      if (keyCode == -6) {
        listener.leftSoftKeyPressed(this);
        return;
      } else if (keyCode == -7) {
        listener.rightSoftKeyPressed(this);
        return;
      }
    }
    
    /* Cycle between next and previous. */
    if (!atFirstFocus && gameAction == LEFT) {
      // LEFT/RIGHT only move focus here. At either end they fall through to the focused widget.
      w = findPrevFocusable(focusIndex);
      // After moving back there is always a widget after the focused one, so atLastFocus is
      // cleared.
      atLastFocus = false;
      focusWidget(w);
      if (findPrevFocusable(focusIndex) == null) {
        atFirstFocus = true;
      }
    } else if (!atLastFocus && gameAction == RIGHT) {
      w = findNextFocusable(focusIndex);
      atFirstFocus = false;
      focusWidget(w);
      if (findNextFocusable(focusIndex) == null) {
        atLastFocus = true;
      }
    } else {
      /* Get the focused widget. */
      w = getFocusedWidget();
      if (w != null) {
        w.notifyKeyPressed(keyCode, gameAction);
      }
    }
  }
  
  /**
   *  Reacts to KeyReleased events. 
   *  If an active widget is present, the event is routed directly to it.
   *  @param keyCode as specified in MIDP.
   */
  public final void keyReleased(int keyCode) {
    int gameAction;
    try {
      gameAction = getGameAction(keyCode);
    } catch (IllegalArgumentException ie) {      
      gameAction = 0;
    }
    /* Is there an active widget? */
    Widget w = getActiveWidget();
    if (w != null) {
      w.notifyKeyReleased(keyCode, gameAction);
    } else {
      /* Get the focused widget. */
      w = getFocusedWidget();
      if (w != null) {
        w.notifyKeyReleased(keyCode, gameAction);
      }
    }
  }
  
  /**
   *  Reacts to keyRepeated events. 
   *  If an active widget is present, the event is routed directly to it.
   *  @param keyCode as specified in MIDP.
   */
  public final void keyRepeated(int keyCode) {
    int gameAction;
    try {
      gameAction = getGameAction(keyCode);
    } catch (IllegalArgumentException ie) {      
      gameAction = 0;
    }
    /* Is there an active widget? */
    Widget w = getActiveWidget();
    if (w != null) {
      w.notifyKeyRepeated(keyCode, gameAction);
    } else {
      /* Get the focused widget. */
      w = getFocusedWidget();
      if (w != null) {
        w.notifyKeyRepeated(keyCode, gameAction);
      }
    }
  }
  
  /**
   *  Creates an image used for the canvas' background: a translucent strip as wide as
   *  the canvas and 20 pixels tall.
   */
  private final void createBackground() {
    final int width = getWidth();
    final int height = 20;
    int[] array = new int[width * height];
    // An alpha of 0x99 is 153 of 255, about 60% opaque.
    final int translucentWhite = 0x99FFFFFF;
    for (int i = 0; i < array.length; i++) {
      array[i] = translucentWhite;
    }
    // The true flag makes the alpha channel apply, so the strip dims rather than covers.
    background = Image.createRGBImage(array, width, height, true);
  }
}
