package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * GUI widget.
 */
public abstract class Widget {

    /** This widget's x position */
    public int posX;
    
    /** This widget's y position */
    public int posY;

    /** This widget's width */
    public int width;

    /** This widget's height */
    public int height;

    /** Parent component */
    public WidgetCanvas parent;

    /** Key handler */
    public KeyHandler listener;

    /** If <code>true</code>, this widget can take the focus */
    public volatile boolean focusable = false;

    /** If <code>true</code>, this widget is the active component on its parent */
    public volatile boolean active = false;

    /** Painted flag; cleared whenever a repaint is requested */
    public volatile boolean painted = false;
    
    /** Sets the key listener for this widget. */
    public final synchronized void setListener(KeyHandler listener) {
        this.listener = listener;
    }
    /**
     * Only a negative size is rejected. The position may be negative.
     */
    public synchronized void setBounds(int x, int y, int width, int height) {
        if ((width < 0) || (height < 0)) {
            throw new IllegalArgumentException("width and height should be >= 0");
        }

        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
    }

    public final synchronized int getPosX() {
        return posX;
    }

    public final synchronized int getPosY() {
        return posY;
    }
    public final synchronized int getWidth() {
        return width;
    }

    public final synchronized int getHeight() {
        return height;
    }

    /** Paints this widget's contents on picture. */
    public abstract void paint(Graphics picture);

    /** Sets this widget's position. */
    public final synchronized void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public synchronized void setSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("width and height should be >= 0");
        }

        this.width = width;
        this.height = height;
    }

    /** Notifies this widget's parent that it must be repainted. */
    public final void requestRepaint() {
        // painted is cleared even when there is no parent, so the widget stays marked as needing a
        // paint.
        painted = false;

        // The parent is read through the synchronized getter, but requestRepaint itself takes no
        // lock.
        WidgetCanvas parent = getParent();

        if (parent != null) {
            parent.repaintIfShown();
        }
    }

    /** Services pending repaints of this widget's parent. */    
    public final void flushRepaints() {
        WidgetCanvas parent = getParent();

        if (parent != null) {
            parent.serviceRepaints();
        }
    }

    /** Called when this widget must be activated. */
    public void onActivated() {
        requestRepaint();
    }    
    public void onDeactivated() {
        requestRepaint();
    }
    
    /** Called when this widget must be shown. */    
    public void onShow() {}

    /** Called when this widget must be hidden. */
    public void onHide() {}

    /** Returns this widget's parent */
    public final synchronized WidgetCanvas getParent() {
        return parent;
    }

    /** Returns <code>true</code> if this widget can take the focus. */
    public final boolean isFocusable() {
        return focusable;
    }

   /** Sets whether this widget can take the focus. */
    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /** Returns <code>true</code> if this widget is the UI's active widget. */    
    public final boolean isActive() {
        return active;
    }

    public final void clearPainted() {
        painted = false;
    }

    public final void markPainted() {
        painted = true;
    }

    public final boolean isPainted() {
        return painted;
    }

    /** Called by WidgetCanvas to activate widget */        
    public final void activate() {
        // active is set before the hook runs, so overrides see isActive() as true. The default
        // hook requests a repaint.
        active = true;
        onActivated();
    }

    /** Called by WidgetCanvas to deactivate widget */        
    public final void deactivate() {
        active = false;
        onDeactivated();
    }

    /** Sets this widget's parent. */
    public synchronized void setParent(WidgetCanvas parent) {
        // Removes the widget from its current parent before switching, so it is not left
        // registered with the old one.
        if (this.parent != null) {
            this.parent.removeWidget(this);
        }
        
        this.parent = parent;
    }

    /** Forces this widget to drop a reference to its parent. */
    public final synchronized void clearParent() {
        this.parent = null;
    }

    /**
     * Key events are dropped when no listener is set.
     */
    public final void notifyKeyPressed(int key, int event) {
        if (listener != null) {
            listener.keyPressed(key, event);
        }
    }

    public final void notifyKeyReleased(int key, int event) {
        if (listener != null) {
            listener.keyReleased(key, event);
        }
    }

    public final void notifyKeyRepeated(int key, int event) {
        if (listener != null) {
            listener.keyRepeated(key, event);
        }
    }

}
