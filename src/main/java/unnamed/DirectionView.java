/*
 * A fixed-size widget that draws a base image and, for each direction flag that is set, overlays
 * the matching up, down, left or right arrow image. The five images are static and loaded under
 * the class lock by the first constructor that finds each one null. The widget takes the base
 * image's size at construction. Each setter stores its flag and requests a repaint, and paint
 * reads the volatile flags to place the arrows around a computed center point.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectionView extends Widget {
    public static Image upImage;
    public static Image downImage;
    public static Image leftImage;
    public static Image rightImage;
    public static Image baseImage;

    /**
     * Written by the setters and read by paint; volatile, so a paint on another thread sees the
     * latest written value without locking.
     */
    public volatile boolean upActive = false;
    public volatile boolean downActive = false;
    public volatile boolean leftActive = false;
    public volatile boolean rightActive = false;

    /**
     * Loads any image that is still null, then sizes the widget to the base image; an IOException
     * from a load propagates, leaving the later images unloaded.
     */
    public DirectionView(NamedColor color) throws IOException {
        synchronized (this.getClass()) {
            if (upImage == null)
                upImage = Image.createImage("/images/directionview/up.png");
            if (downImage == null)
                downImage = Image.createImage("/images/directionview/down.png");
            if (leftImage == null)
                leftImage = Image.createImage("/images/directionview/left.png");
            if (rightImage == null)
                rightImage = Image.createImage(
                        "/images/directionview/right.png");
            if (baseImage == null)
                baseImage = Image.createImage("/images/gui/directionview.png");
        }

        super.setSize(baseImage.getWidth(), baseImage.getHeight());
    }

    public final void setUpActive(boolean value) {
        this.upActive = value;
        super.requestRepaint();
    }

    public final void setDownActive(boolean value) {
        this.downActive = value;
        super.requestRepaint();
    }

    public final void setLeftActive(boolean value) {
        this.leftActive = value;
        super.requestRepaint();
    }

    public final void setRightActive(boolean value) {
        this.rightActive = value;
        super.requestRepaint();
    }

    /**
     * Overridden with an empty body, so this widget cannot be made focusable through this method.
     */
    public final void setFocusable(boolean focusable) {
    }

    public final void paint(Graphics g2d) {
        int width = super.getWidth();
        int height = super.getHeight();

        g2d.drawImage(baseImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // All four arrows are placed using the up image's width and height.
        int arrowWidth = upImage.getWidth();
        int arrowHeight = upImage.getHeight();

        int centerX = width / 2;
        // For height 31, centerY is 15 + 1 = 16; for width 31, centerX is 15.
        int centerY = (height - 1) / 2 + 1;

        int upX = centerX;
        // The up arrow ends at the center line and the down arrow starts there; both are
        // horizontally centered on centerX.
        int upY = centerY - arrowHeight;

        int downX = centerX;
        int downY = centerY;

        // The side arrows are anchored at their horizontal center, one arrow width left or right
        // of centerX, and are vertically centered on centerY.
        int leftX = centerX - arrowWidth;
        int leftY = centerY - arrowHeight / 2;

        int rightX = centerX + arrowWidth;
        int rightY = centerY - arrowHeight / 2;

        if (upActive) {
            g2d.drawImage(upImage, upX, upY, Graphics.TOP | Graphics.HCENTER);
        }
        if (downActive) {
            g2d.drawImage(downImage, downX, downY,
                          Graphics.TOP | Graphics.HCENTER);
        }
        if (leftActive) {
            g2d.drawImage(leftImage, leftX, leftY,
                          Graphics.TOP | Graphics.HCENTER);
        }
        if (rightActive) {
            g2d.drawImage(rightImage, rightX, rightY,
                          Graphics.TOP | Graphics.HCENTER);
        }
    }
}
