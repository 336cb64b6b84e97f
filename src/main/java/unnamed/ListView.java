/*
 * A focusable scrolling list of named images that keeps the selected row vertically centered and
 * draws neighbouring rows in a clipped area between two rulers. Key presses and repeats go through
 * one synchronized handler. On confirm it passes the selected string to the callback; otherwise it
 * moves the selection a step, then refreshes the scroll arrows, requests a repaint and updates an
 * optional counter label. The parent serves as the arrow target only when it is a MainScreen.
 * Paint holds the instance lock for the whole frame, and an empty list shows a boxed message
 * instead of rows.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListView extends Widget implements KeyHandler {
    public static final NamedColor rulerNormalColor = new NamedColor("rulernormal", 0xff719f);
    public static final NamedColor rulerLightColor = new NamedColor("rulerlight", 0xffbbff);
    public static final NamedColor rulerDarkColor = new NamedColor("rulerdark", 0x5f005f);

    public static final NamedColor selectorNormalColor = new NamedColor("selectornormal", 0x6218ab);
    public static final NamedColor selectorLightColor = new NamedColor("selectorlight", 0x9c6ce3);
    public static final NamedColor selectorDarkColor = new NamedColor("selectordark", 0x220053);

    public static final NamedColor borderDarkColor = new NamedColor("borderdark", 0x333333);
    public static final NamedColor borderLightColor = new NamedColor("borderlight", 0xffffff);

    /**
     * Row height is the font line height plus 12 pixels.
     */
    public final int itemHeight;
    public final NamedColor lightColor;
    public final NamedColor darkColor;
    public final Font font;
    /**
     * Holds NamedImage elements, which getSelectedString and drawItem cast back.
     */
    public final Vector items;

    /**
     * Shown after the slash in the counter label text.
     */
    public volatile int itemCount;
    public volatile int selectedIndex = 0;
    /**
     * Added to selectedIndex by getAbsoluteIndex for the counter.
     */
    public volatile int topIndex;

    /**
     * Wrapped and drawn inside the empty-state box; when null, the box is drawn without text.
     */
    public String emptyText = "list empty";

    public MainScreen scrollControls;
    /**
     * Optional; when set, it receives the counter text on each selection step, reset and clear.
     */
    public TextField counterLabel;
    /**
     * Receives the selected string on confirm; when null, the confirm branch is skipped.
     */
    public StringCallback stringCallback;

    public ListView() throws IOException {
        this(new NamedColor("lightlist", 0xE0D5FF), new NamedColor("darklist", 0xB197FF), null);
    }

    /**
     * Rejects null colors, though the callback may be null; the row height depends on the font
     * loaded here.
     */
    public ListView(NamedColor lightColor, NamedColor darkColor, StringCallback listener) throws IOException {
        if (lightColor == null || darkColor == null) throw new NullPointerException();
        this.lightColor = lightColor;
        this.darkColor = darkColor;
        stringCallback = listener;
        items = new Vector(10);
        font = Font.getFont(FontFace.ARIAL, 11);
        itemHeight = font.lineHeight() + 12;
        super.setListener(this);
        super.setFocusable(true);
    }

    public final synchronized void setStringCallback(StringCallback listener) {
        this.stringCallback = listener;
    }

    /**
     * Adds a row without repainting, moving the selection or updating the counter.
     */
    public final void append(String string, Image image) {
        items.addElement(new NamedImage(string, image));
    }

    /**
     * Selects the first row; arrows are refreshed only while active, since deactivation hides
     * them.
     */
    public final void reset() {
        selectedIndex = 0;
        updateCounter();
        if (super.isActive()) {
            updateScrollArrows();
        }
        super.requestRepaint();
    }

    /**
     * Empties the list, so paint switches to the empty-state box and the counter reads 0/0.
     */
    public final void clear() {
        items.removeAllElements();
        if (super.isActive()) {
            updateScrollArrows();
        }
        super.requestRepaint();
        updateCounter();
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException when the list is empty.
     */
    public final String getSelectedString() {
        return ((NamedImage) items.elementAt(selectedIndex)).toString();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final int getAbsoluteIndex() {
        return topIndex + selectedIndex;
    }

    public final synchronized void keyPressed(int keyCode, int gameAction) {
        this.handleKey(keyCode, gameAction);
    }

    /**
     * Repeats are handled like presses, so holding a direction keeps stepping and holding confirm
     * calls the callback again.
     */
    public final void keyRepeated(int keyCode, int gameAction) {
        this.handleKey(keyCode, gameAction);
    }

    public final void keyReleased(int keyCode, int gameAction) {
    }

    /**
     * Confirm takes priority when a callback is set and the list is not empty. Otherwise, UP and
     * DOWN step the selection by one without wrapping, and each step refreshes the arrows, the
     * repaint and the counter in that order.
     */
    private final synchronized void handleKey(int keyCode, int gameAction) {
        // key code -23 or FIRE confirms the current item
        if ((keyCode == -23 || gameAction == Canvas.FIRE) &&
            stringCallback != null && !items.isEmpty()) {
            stringCallback.onString(this.getSelectedString());
        } else if (gameAction == Canvas.UP && selectedIndex > 0) {
            selectedIndex--;
            this.updateScrollArrows();
            super.requestRepaint();
            this.updateCounter();
        } else if (gameAction == Canvas.DOWN &&
                   selectedIndex < items.size() - 1) {
            selectedIndex++;
            this.updateScrollArrows();
            super.requestRepaint();
            this.updateCounter();
        }
    }

    /**
     * Rows are 10 pixels narrower than the widget.
     */
    private final int getContentWidth() {
        return super.getWidth() - 10;
    }

    /**
     * Hides the up arrow on the first row and the down arrow on the last, and hides both with
     * fewer than two rows.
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

    private final void updateCounter() {
        if (counterLabel != null) {
            // An empty list gives 0/0; otherwise the text is the absolute index and itemCount, so
            // topIndex 0, selection 2 and itemCount 9 give 2/9.
            String string = items.isEmpty() ? "0/0" :
                            getAbsoluteIndex() + "/" + itemCount;
            counterLabel.setText(string);
        }
    }

    public final synchronized void setParent(WidgetCanvas parent) {
        super.setParent(parent);
        if (parent instanceof MainScreen) {
            scrollControls = (MainScreen) parent;
        }
    }

    /**
     * Hides both arrows after the superclass hook, whatever the selection.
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

    public final void onActivated() {
        super.onActivated();
        this.updateScrollArrows();
    }

    /**
     * The whole frame is drawn under the instance lock, so the synchronized key handler cannot
     * change the selection mid-paint.
     */
    public final void paint(Graphics graphics) {
        int width = super.getWidth();
        int height = super.getHeight();
        synchronized (this) {
            graphics.setColor(NamedColor.DARK_BLUE.getRgb());
            // The dark backdrop behind the rows starts below the 9-pixel top ruler.
            graphics.fillRect(4, 9, this.getContentWidth() + 2, height - 9);

            this.drawRuler(graphics, 0, 0);
            // The second ruler occupies the bottom 9 pixels.
            this.drawRuler(graphics, 0, height - 9);

            if (!items.isEmpty()) {
                // Clips rows to a 4-pixel margin so scrolled rows do not overdraw the edges.
                graphics.setClip(4, 4, width - 8, height - 8);
                int posY = height / 2 - itemHeight / 2;
                // Shifts the list up by selectedIndex rows so the selected row lands at posY;
                // height 100, itemHeight 25 and selection 3 give posY 38 and list top -39, putting
                // row 3 at -39 + 75 + 1 = 37.
                this.drawItems(graphics, 4, posY - (selectedIndex * itemHeight) -
                               2);
                // The clip is widened back to the whole widget before drawing the selection
                // border, which spans the full width.
                graphics.setClip(0, 0, width, height);
                this.drawSelectionBorder(graphics, 0, posY - 2);
            } else {
                this.drawEmptyState(graphics);
            }
        }
    }

    /**
     * Draws a beveled frame that is the full widget width and itemHeight + 4 tall. It has 2-pixel
     * bands, light top and left edges, dark bottom and right edges, and single-pixel corner
     * accents.
     */
    private final void drawSelectionBorder(Graphics g, int x, int y) {
        int width = super.getWidth();

        g.setColor(selectorNormalColor.getRgb());
        g.fillRect(x + 1, y + 1, width - 2, 2);
        g.fillRect(x + 1, y + itemHeight + 1, width - 2, 2);
        g.fillRect(x + 1, y + 3, 2, itemHeight - 2);
        g.fillRect(x + width - 3, y + 3, 2, itemHeight - 2);

        g.setColor(selectorLightColor.getRgb());
        g.drawLine(x + 1, y, x + width - 1, y);
        g.drawLine(x, y + 1, x, y + itemHeight + 3);
        g.drawLine(x + 4, y + itemHeight, x + width - 5, y + itemHeight);
        g.drawLine(x + width - 4, y + 4,
                   x + width - 4, y + (itemHeight - 1));

        g.setColor(selectorDarkColor.getRgb());
        g.drawLine(x + 4, y + 3, x + width - 4, y + 3);
        g.drawLine(x + 3, y + 4, x + 3, y + itemHeight);
        g.drawLine(x + 1, y + itemHeight + 3, x + width - 2,
                   y + itemHeight + 3);
        g.drawLine(x + width - 1, y + 1,
                   x + width - 1, y + itemHeight + 2);

        g.setColor(NamedColor.WHITE.getRgb());
        g.drawLine(x, y, x, y);
        g.drawLine(x + width - 4, y + itemHeight,
                   x + width - 4, y + itemHeight);

        g.setColor(NamedColor.BLACK.getRgb());
        g.drawLine(x + width - 1, y + itemHeight + 3,
                   x + width - 1, y + itemHeight + 3);
        g.drawLine(x + 3, y + 3, x + 3, y + 3);
    }

    private final void drawEmptyState(Graphics g) {
        int width = super.getWidth();
        int height = super.getHeight();

        // The box is 5 pixels narrower than the widget and half its height, centered; width 120
        // and height 100 give a 115 by 50 box at x 3, y 25.
        int paddedWidth = width - 5;
        int paddedHeight = height / 2;
        int x = width / 2 - paddedWidth / 2;
        int y = height / 2 - paddedHeight / 2;

        // Layered fills leave a light inner edge on the top and left and a dark inner edge on the
        // bottom and right, with the list's dark color as the face.
        g.setColor(borderDarkColor.getRgb());
        g.fillRect(x, y, paddedWidth, paddedHeight);

        g.setColor(borderLightColor.getRgb());
        g.fillRect(x + 1, y + 1, paddedWidth - 1, paddedHeight - 1);

        g.setColor(borderDarkColor.getRgb());
        g.fillRect(x + 3, y + 3, paddedWidth - 4, paddedHeight - 4);

        g.setColor(darkColor.getRgb());
        g.fillRect(x + 2, y + 2, paddedWidth - 4, paddedHeight - 4);

        if (emptyText != null) {
            // Text gets 5 pixels of margin on each side; its wrapped height is capped at the box
            // height and used to center it vertically.
            int textWidth = paddedWidth - (5 + 5);
            Vector lines = font.wrapText(emptyText, textWidth);
            int lineCount = lines.size();
            int textHeight = font.heightOf(lineCount);
            if (textHeight > paddedHeight) {
                textHeight = paddedHeight;
            }
            x = super.getWidth() / 2 - textWidth / 2;
            y = height / 2 - textHeight / 2;
            font.drawBoxed(g, emptyText, x, y, textWidth, paddedHeight);
        }
    }

    /**
     * Draws a 9-pixel-tall bar across the full width: a colored band with a 3-pixel black groove,
     * light top and left edges, dark bottom and right edges, and one white and one black corner
     * pixel.
     */
    private final void drawRuler(Graphics g, int x, int y) {
        int width = super.getWidth();

        g.setColor(rulerNormalColor.getRgb());
        g.fillRect(x + 1, y + 1, width - 2, 7);
        g.setColor(NamedColor.BLACK.getRgb());
        g.fillRect(x + 3, y + 3, width - 6, 3);

        g.setColor(rulerLightColor.getRgb());
        g.drawLine(x + 1, y, x + width - 1, y);
        g.drawLine(x, y + 1, x, y + 8);
        g.setColor(rulerDarkColor.getRgb());
        g.drawLine(x + 1, y + 8, x + width - 2, y + 8);
        g.drawLine(x + width - 1, y + 1, x + width - 1, y + 7);

        g.setColor(NamedColor.WHITE.getRgb());
        g.drawLine(x, y, x, y);
        g.setColor(NamedColor.BLACK.getRgb());
        g.drawLine(x + width - 1, y + 8, x + width - 1, y + 8);
    }

    // INVARIANT: this is called from the scope of `paint'
    private final void drawItems(Graphics g, int x, int y) {
        if (items.isEmpty()) {
            return;
        }

        // The frame covers every row plus a 1-pixel border, including rows outside the clip.
        int width = this.getContentWidth() + 2;
        int height = itemHeight * items.size() + 2;

        g.setColor(NamedColor.BLACK.getRgb());
        g.drawRect(x, y, width - 1, height - 1);

        // Rows entirely above the clip are skipped, and the loop stops at the first row starting
        // at or below the clip bottom, so only rows touching the clip are drawn.
        int topY = g.getClipY();
        int bottomY = topY + g.getClipHeight();
        for (int i = 0; i < items.size(); i++) {
            int py = y + i * itemHeight + 1;
            if (py >= bottomY) break;
            if (py + itemHeight >= topY) {
                this.drawItem(g, i, x + 1, y + i * itemHeight + 1);
            }
        }
    }

    // INVARIANT: this is called from the scope of `drawItems' for the
    //			  width to be retrieved correctly; item is rendered at y
    private final void drawItem(Graphics g, int i, int x, int y) {
        NamedImage namedImage = (NamedImage) items.elementAt(i);
        Image image = namedImage.getImage();
        String s = namedImage.toString();
        NamedColor color;

        // Rows alternate colors by index: even rows are light and odd rows are dark.
        if (i % 2 == 0) {
            color = lightColor;
        } else {
            color = darkColor;
        }

        int padding = 3;

        g.setColor(color.getRgb());
        g.fillRect(x, y, this.getContentWidth(), itemHeight);

        if (image != null) {
            g.drawImage(image, x + padding,
                        y +
                        itemHeight / 2 - image.getHeight() / 2,
                        Graphics.TOP | Graphics.LEFT);
            // With an image, text starts after the image plus 3 pixels of padding on each side of
            // it and gets the remaining content width.
            int width = this.getContentWidth() - image.getWidth() -
                        2 * padding;
            font.drawString(g, s, x + 2 * padding + image.getWidth(),
                            y +
                            itemHeight / 2 - font.lineHeight() / 2,
                            width);
        } else {
            // Without an image, text starts 4 pixels in.
            int width = this.getContentWidth() - 2;
            font.drawString(g, s, x +
                            4, y + itemHeight / 2 - font.lineHeight() / 2,
                            width);
        }
    }
}
