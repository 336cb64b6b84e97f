/*
 * Title strip drawn from a shared image that is loaded once under a class lock, placed at (48, 0)
 * and sized to that image, with the title right-aligned near its right edge.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleBar extends Widget
{
	public static Image titleImage;
	public volatile String title;
	public final Font font;
	
	public TitleBar(NamedColor fontColor, NamedColor bkColor) throws IOException
	{
		if (fontColor == null || bkColor == null) throw new NullPointerException();
		
		// Font for the screen title.
		font = Font.getFont(FontFace.IMPACT, 11, fontColor);
		
		// Load the background once.
		synchronized (getClass()) {
			if (titleImage == null) titleImage = Image.createImage("/images/gui/title.png");
		}
		
		// Size to the background image.
		setBounds(48, 0, titleImage.getWidth(), titleImage.getHeight());
	}
	
	public final void setTitle(String title)
	{
		if (title == null) throw new NullPointerException();
		this.title = title;
		requestRepaint();
	}
	
	// Selection has no visual effect here.
	public final void setFocusable(boolean focusable)
	{
		// Do nothing.
	}
	
	public final void paint(Graphics g)
	{
		// First draw the background image.
		final int w = getWidth();
		final int h = getHeight();
		g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		if (title != null) {
			// The title is clipped to w - 44 and placed 3 pixels from the right: w 128 and a
			// 50-pixel title give maxTitleWidth 84 and x 75. Vertical centring leaves out the
			// bottom 3 pixels.
			final int maxTitleWidth = w - 44;
			final int titleWidth = font.stringWidth(title) > maxTitleWidth ? maxTitleWidth : font.stringWidth(title);
			font.drawString(g, title, w - 3 - titleWidth, (h-3)/2 - font.lineHeight()/2, maxTitleWidth);
		}
	}
}
