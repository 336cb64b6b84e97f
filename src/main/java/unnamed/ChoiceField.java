/*
 * A focusable single-line selector that shows one string from its list at a time, with an arrows
 * image at the left and the selected text beside it. Up and down game actions move the selection
 * one step without wrapping, then refresh the parent's scroll arrows and request a repaint. The
 * parent is used for the arrows only when it is a MainScreen, which setParent records. Activation
 * shows the arrows that fit the selection, and deactivation hides both. Most state changes are
 * synchronized on the instance, and the arrows image is static and loaded lazily by the first
 * constructor that finds it null.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChoiceField extends Widget implements KeyHandler {
    public final NamedColor borderDarkColor = new NamedColor("borderdark", 0x333333);
    public final NamedColor borderLightColor = new NamedColor("borderlight", 0xffffff);
    public final NamedColor focusColor = NamedColor.YELLOW;

    /**
     * Shared by all instances and null until a constructor loads it; paint relies on it being set.
     */
    public static Image arrowsImage;

    /**
     * Set only by setParent when the parent is a MainScreen; while it is null, arrow updates are
     * skipped.
     */
    public MainScreen scrollControls;
    public final Font font;
    public final NamedColor backgroundColor;
    /**
     * Holds only String elements, because append rejects null and getSelectedString casts each
     * element to String.
     */
    public final Vector items;

    /**
     * Index into items; it is also 0 when the list is empty, so paint checks isEmpty before
     * reading it.
     */
    public volatile int selectedIndex = 0;

    /**
     * Loads the arrows image if it is still null, then registers this field as its own key handler
     * and makes it focusable; an IOException from the image load propagates to the caller.
     */
    public ChoiceField(Font font, NamedColor backgroundColor) throws IOException {
        this.font = font;
        this.backgroundColor = backgroundColor;
        items = new Vector();

        // Locking on the class object serializes the null check, so concurrent constructions do
        // not load the image twice.
        synchronized (this.getClass()) {
            if (arrowsImage == null)
                arrowsImage = Image.createImage(
                        "/images/choicefield/choicearrows.png");
        }

        super.setListener(this);
        super.setFocusable(true);
    }

    public ChoiceField(NamedColor backgroundColor) throws IOException {
        this(Font.getFont(FontFace.ARIAL, 11), backgroundColor);
    }

    public ChoiceField() throws IOException {
        this(Font.getFont(FontFace.ARIAL, 11), NamedColor.BLUE);
    }

    /**
     * Each append moves the selection back to the first item; for example, appending a third item
     * while the second is selected selects the first again. No repaint is requested.
     */
    public final void append(String stringItem) {
        if (stringItem == null) throw new NullPointerException();
        items.addElement(stringItem);
        selectedIndex = 0;
    }

    public final synchronized int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Valid indices run from 0 to size minus 1, so every index throws on an empty list; unlike key
     * navigation, this does not refresh the scroll arrows.
     */
    public final synchronized void setSelectedIndex(int index) {
        if (index < 0 || index > items.size() - 1) {
            throw new IndexOutOfBoundsException();
        }
        selectedIndex = index;
        super.requestRepaint();
    }

    /**
     * Reads the index without locking; on an empty list, Vector.elementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    public final String getSelectedString() {
        return (String) items.elementAt(selectedIndex);
    }

    /**
     * Selects the first element equal to the string, as Vector.indexOf uses equals; a string not
     * in the list throws IllegalArgumentException and leaves the selection unchanged.
     */
    public final synchronized void setSelectedString(String string) {
        if (string == null) throw new NullPointerException();
        int index = items.indexOf(string);

        if (index != -1) {
            selectedIndex = index;
            super.requestRepaint();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Moves at most one step and stops at either end, so UP on index 0 or DOWN on the last item
     * does nothing and requests no repaint.
     */
    public final synchronized void keyPressed(int keyCode, int gameAction) {
        if (gameAction == Canvas.UP && selectedIndex > 0) {
            selectedIndex--;
            this.updateScrollArrows();
            super.requestRepaint();
        } else if (gameAction == Canvas.DOWN &&
                   selectedIndex < items.size() - 1) {
            selectedIndex++;
            this.updateScrollArrows();
            super.requestRepaint();
        }
    }

    /**
     * Hides the up arrow on the first item and the down arrow on the last, and hides both with
     * zero or one item; for example, three items with index 1 show both.
     */
    private final synchronized void updateScrollArrows() {
        if (scrollControls != null) {
            if (items.size() > 1) {
                if (selectedIndex == 0) {
                    scrollControls.setUpArrowVisible(false);
                } else {
                    scrollControls.setUpArrowVisible(true);
                }

                if (selectedIndex == items.size() - 1) {
                    scrollControls.setDownArrowVisible(false);
                } else {
                    scrollControls.setDownArrowVisible(true);
                }
            } else {
                scrollControls.setUpArrowVisible(false);
                scrollControls.setDownArrowVisible(false);
            }
        }
    }

    public final void keyReleased(int keyCode, int gameAction) {
    }

    public final void keyRepeated(int keyCode, int gameAction) {
    }

    /**
     * Both arrows are hidden whatever the selection, after the superclass hook has run.
     */
    public final void onDeactivated() {
        super.onDeactivated();
        synchronized (this) {
            if (scrollControls != null) {
                scrollControls.setUpArrowVisible(false);
                scrollControls.setDownArrowVisible(false);
            }
        }
    }

    /**
     * Restores arrow visibility from the current selection after the superclass activation logic.
     */
    public final void onActivated() {
        super.onActivated();
        this.updateScrollArrows();
    }

    public final synchronized void setParent(WidgetCanvas parent) {
        super.setParent(parent);
        if (parent instanceof MainScreen) {
            scrollControls = (MainScreen) parent;
        }
    }

    public final void paint(Graphics g2d) {
        NamedColor color;

        if (super.isActive()) {
            color = focusColor;
        } else {
            color = backgroundColor;
        }

        int width = super.getWidth();
        int height = super.getHeight();

        // Overlapping fills build a bevel: for width 100, the dark base covers x 0..99, the light
        // fill x 1..99, the inner dark fill x 3..98 and the face x 2..97. This leaves dark at x 0
        // and 98 and light at x 1 and 99.
        g2d.setColor(borderDarkColor.getRgb());
        g2d.fillRect(0, 0, width, height);

        g2d.setColor(borderLightColor.getRgb());
        g2d.fillRect(1, 1, width - 1, height - 1);

        g2d.setColor(borderDarkColor.getRgb());
        g2d.fillRect(3, 3, width - 4, height - 4);

        g2d.setColor(color.getRgb());
        g2d.fillRect(2, 2, width - 4, height - 4);

        int arrowsX = 4;
        // Centers the image vertically; height 20 with a 10-pixel image gives y 5.
        int arrowsY = height / 2 - arrowsImage.getHeight() / 2;

        g2d.drawImage(arrowsImage, arrowsX, arrowsY,
                      Graphics.TOP | Graphics.LEFT);

        if (!items.isEmpty()) {
            int padding = 4;
            // Text starts 4 pixels after the image and is limited to the widget width minus 6
            // pixels.
            int x = arrowsX + padding + arrowsImage.getWidth();
            String currentItem = (String) items.elementAt(selectedIndex);
            // Vertically centers one text line, shifted up by one pixel.
            int y = height / 2 - font.lineHeight() / 2 - 1;
            font.drawString(g2d, currentItem, x, y,
                            (width - 2) - 4);
        }
    }
}
