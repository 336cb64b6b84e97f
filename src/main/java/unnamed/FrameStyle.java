/*
 * Paints a framed panel on a widget: a white background with black corner brackets and an outline,
 * a body fill, and a centered title bar in its own color. Colors are fixed at construction, and
 * the title can be changed through setTitle. Each constructor loads the font; if that fails, the
 * font is null and paint omits the title text. getInsets returns the same constant for every
 * widget.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FrameStyle {
    /**
     * One shared instance, returned by getInsets for every widget.
     */
    public static final Insets defaultInsets = new Insets(27, 7, 7, 7);
    public static final NamedColor defaultBodyColor = NamedColor.DARK_PURPLE;
    public static final NamedColor defaultTitleColor = NamedColor.LIGHT_PURPLE;
    public final NamedColor titleColor;

    public final NamedColor bodyColor;
    /**
     * Null when the font could not be loaded; paint checks this before drawing the title.
     */
    public Font font;
    public String title;

    /**
     * Rejects null colors before assigning anything.
     */
    public FrameStyle(NamedColor titleColor, NamedColor bodyColor) {
        if (titleColor == null || bodyColor == null) {
            throw new NullPointerException();
        }
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
        this.loadFont();
        title = "";
    }

    public FrameStyle() {
        this.titleColor = FrameStyle.defaultTitleColor;
        this.bodyColor = FrameStyle.defaultBodyColor;
        this.loadFont();
        title = "";
    }

    // This should be called from the constructor
    private final void loadFont() {
        try {
            font = Font.getFont(FontFace.IMPACT, 11);
        } catch (FontException e) {
            font = null;
        }
    }

    /**
     * Null is rejected because paint measures and draws the title whenever a font is present.
     */
    public final synchronized void setTitle(String value) {
        if (value == null) throw new NullPointerException();
        title = value;
    }

    public final NamedColor getTitleColor() {
        return titleColor;
    }

    public final NamedColor getBodyColor() {
        return bodyColor;
    }

    public final Insets getInsets(Widget widget) {
        return FrameStyle.defaultInsets;
    }

    public final void paint(Widget widget, Graphics g) {
        int width = widget.getWidth();
        int height = widget.getHeight();

        g.setColor(NamedColor.WHITE.getRgb());
        g.fillRect(0, 0, width, height);

        g.setColor(NamedColor.BLACK.getRgb());
        // Each corner gets two 10-pixel black strokes meeting at the corner pixel, forming
        // L-shaped brackets.
        g.drawLine(0, 0, 0 + (10 - 1), 0);
        g.drawLine(0, 0, 0, 0 + (10 - 1));

        g.drawLine(width - 1, 0, width - 10, 0);
        g.drawLine(width - 1, 0, width - 1, 0 + (10 - 1));

        g.drawLine(0, height - 1, 0 + (10 - 1), height - 1);
        g.drawLine(0, height - 1, 0, height - 10);

        g.drawLine(width - 1, height - 1, width - 10, height - 1);
        g.drawLine(width - 1, height - 1, width - 1, height - 10);

        // drawRect spans width minus 6 pixels, so the outline runs from x 3 to width minus 4, and
        // the body fill starts one pixel further in.
        g.drawRect(3, 3, width - 7, height - 7);

        g.setColor(bodyColor.getRgb());
        g.fillRect(4, 4, width - 8, height - 8);

        // The title bar leaves 7 pixels on each side and is 16 pixels tall from y 7.
        int titleWidth = width - 7 - 7;
        g.setColor(titleColor.getRgb());
        g.fillRect(0 + 7, 0 + 7, titleWidth, 16);

        if (font != null) {
            int stringWidth = titleWidth - 4;
            // The measured width is capped at the bar width minus 4 and then turned into a left
            // edge that centers it; width 120 gives a 106-pixel bar, and a 40-pixel title starts
            // at 7 + 53 - 20 = 40.
            int stringX = font.stringWidth(title);
            if (stringX > stringWidth) {
                stringX = stringWidth;
            }
            stringX = 0 + 7 + (titleWidth / 2 -
                               stringX /
                               2);
            // Centers one line on the bar's middle row, y 15.
            int stringY = 0 + 7 + 8 - font.lineHeight() / 2;
            font.drawString(g, title, stringX, stringY, stringWidth);
        }
    }
}
