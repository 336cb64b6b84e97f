/*
 * A boxed single-line text display that, once a Display has been set, opens a native MIDP TextBox
 * editor on any key press. The editor is built from the label, current text, maxSize and
 * constraints fields, with OK and Cancel commands. These commands are handed to a TextBoxListener
 * together with this field. setText trims its argument and repaints. paint draws either a beveled
 * box or a box with a cut top-right corner depending on style, then the text.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class TextField extends Widget implements KeyHandler {
    public final NamedColor borderDarkColor = new NamedColor("borderdark", 0x333333);
    public final NamedColor borderLightColor = new NamedColor("borderlight", 0xffffff);
    public final NamedColor focusColor = NamedColor.YELLOW;

    public final Font font;
    public final NamedColor backgroundColor;

    /**
     * 0 selects the beveled box and 1 the cut-corner box; setStyle accepts only these two values.
     */
    public volatile int style = 0;
    /**
     * Passed to TextBox as its capacity; MIDP rejects a non-positive size, or initial text longer
     * than it, with IllegalArgumentException.
     */
    public volatile int maxSize = 200;
    /**
     * TextBox input constraints, where 0 is TextField.ANY in MIDP.
     */
    public volatile int constraints = 0;
    public String label = "";
    /**
     * Null until setText is called; paint draws no text while it is null, and TextBox treats null
     * as empty.
     */
    public String text;
    /**
     * While null, key presses do nothing.
     */
    public Display display;

    public TextField() throws IOException {
        font = Font.getFont(FontFace.ARIAL, 11);

        backgroundColor = NamedColor.BLUE;
        super.setListener(this);
    }

    /**
     * No repaint is requested here, so the new look appears on the next paint.
     */
    public final void setStyle(int value) throws IllegalArgumentException {
        if (value != 1 && value != 0) {
            throw new IllegalArgumentException();
        }
        this.style = value;
    }

    /**
     * Whitespace at both ends is removed before storing, so " abc " becomes "abc"; null throws
     * before anything changes.
     */
    public final void setText(String value) {
        if (value == null) throw new NullPointerException();
        synchronized (this) {
            this.text = value.trim();
        }
        super.requestRepaint();
    }

    /**
     * Any key code or game action builds a fresh TextBox from the current fields and makes it the
     * Display's current screen.
     */
    public final synchronized void keyPressed(int keyCode, int gameAction) {
        if (display != null) {
            TextBox textBox = new TextBox(label, text, maxSize, constraints);
            Command okCommand = new Command("OK", Command.OK, 1);
            Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
            textBox.addCommand(okCommand);
            textBox.addCommand(cancelCommand);
            textBox.setCommandListener(new TextBoxListener(this, okCommand,
                    textBox));
            display.setCurrent(textBox);
        }
    }

    public final void keyReleased(int keyCode, int gameAction) {
    }

    public final void keyRepeated(int keyCode, int gameAction) {
    }

    public final synchronized void paint(Graphics g) {
        NamedColor color;

        if (super.isActive()) {
            color = focusColor;
        } else {
            color = backgroundColor;
        }

        int width = super.getWidth();
        int height = super.getHeight();

        // Style 0: layered fills give a bevel with a light inner edge at the top and left and a
        // dark one at the bottom and right.
        if (style == 0) {
            g.setColor(borderDarkColor.getRgb());
            g.fillRect(0, 0, width, height);

            g.setColor(borderLightColor.getRgb());
            g.fillRect(1, 1, width - 1, height - 1);

            g.setColor(borderDarkColor.getRgb());
            g.fillRect(3, 3, width - 4, height - 4);

            g.setColor(color.getRgb());
            g.fillRect(2, 2, width - 4, height - 4);
        } else {
            // Style 1 cuts an 8-pixel diagonal off the top-right corner: the body stops 8 pixels
            // short of the right edge, a strip fills the right side from y 8 down, and a triangle
            // fills the slope between them.
            int shadowSize = 8;

            g.setColor(borderLightColor.getRgb());
            g.drawLine(0, 0, width - (shadowSize + 1), 0);
            g.drawLine(0, 1, 0, height - 2);

            // Dark bottom and right edges; the right edge starts below the cut corner.
            g.setColor(borderDarkColor.getRgb());
            g.drawLine(0, height - 1, width - 1, height - 1);
            g.drawLine(width - 1, height - 2,
                       width - 1, 0 + shadowSize);

            g.setColor(color.getRgb());
            g.fillRect(1, 1, width - (shadowSize + 1), height - 2);
            g.fillRect(width - shadowSize, 0 + shadowSize,
                       shadowSize - 1, height - (shadowSize + 1));

            g.fillTriangle(width - shadowSize, 0,
                           width - shadowSize, 0 + shadowSize,
                           width,
                           0 + shadowSize);
        }

        if (text != null) {
            // Text starts 4 pixels in, is vertically centered one pixel high, and is limited to
            // the width minus 6.
            font.drawString(g, text, 2 + 2, height / 2 - font.lineHeight() / 2 -
                            1,
                            width -
                            2 - 4);
        }
    }
}
