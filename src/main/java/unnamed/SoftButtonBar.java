/*
 * Bar that paints a shared background image and centres a left and a right label over 54-pixel
 * button areas at its two edges. The image is loaded once for all instances under a class lock and
 * fixes the bar's size. Labels stay unpainted until set, and the setters reject null and request a
 * repaint.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SoftButtonBar extends Widget
{
	public static Image softButtonsImage;
	public String leftLabel;
	public String rightLabel;
	public final Font font;
	
	public SoftButtonBar(NamedColor fontColor, NamedColor bkColor) throws IOException
	{
		if (fontColor == null || bkColor == null) throw new NullPointerException();

		// Load the background once.
		synchronized (getClass()) {
			// If loading throws, the field stays null and the next construction tries again.
			if (softButtonsImage == null) softButtonsImage = Image.createImage("/images/gui/softbuttons.png");
		}
		
		// Font for the labels.
		font = Font.getFont(FontFace.IMPACT, 11, fontColor);
		setSize(softButtonsImage.getWidth(), softButtonsImage.getHeight());
	}
	
	public final synchronized void setLeftLabel(String label)
	{
		if (label == null) throw new NullPointerException();
		leftLabel = label;
		requestRepaint();
	}
	
	public final synchronized void setRightLabel(String label)
	{
		if (label == null) throw new NullPointerException();
		rightLabel = label;
		requestRepaint();
	}
	
	// Selection has no visual effect here.
	public final synchronized void setFocusable(boolean focusable)
	{
		// Do nothing.
	}
	
	public final void paint(Graphics g)
	{
		// First draw the background image.
		final int w = getWidth();
		final int h = getHeight();
		final int buttonWidth = 54;
		g.drawImage(softButtonsImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		synchronized (this) {
			// Left button.
			if (leftLabel != null) {
				final int maxLabelWidth = buttonWidth - 2;
				// Centring uses the width capped at 52, matching the clip: a 30-pixel label gives
				// x = 27 - 15 = 12.
				final int labelWidth = font.stringWidth(leftLabel) > maxLabelWidth ? maxLabelWidth : font.stringWidth(leftLabel);
				final int labelX = (buttonWidth/2 - labelWidth/2);
				font.drawString(g, leftLabel, labelX, h/2 - font.lineHeight()/2, maxLabelWidth);
			}
			
			// Right button.
			if (rightLabel != null) {
				final int maxLabelWidth = buttonWidth - 2;
				final int labelWidth = font.stringWidth(rightLabel) > maxLabelWidth ? maxLabelWidth : font.stringWidth(rightLabel);
				// The label is centred on w - 27: a width of 176 and a 30-pixel label give x =
				// 134.
				final int labelX = w - buttonWidth/2 - labelWidth/2;
				font.drawString(g, rightLabel, labelX, h/2 - font.lineHeight()/2, maxLabelWidth);
			}
		}
	}
}
