/*
 * Full-screen canvas showing a waiting image centred on black; if the image fails to load, only
 * the black fill is painted.
 */
package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PleaseWaitCanvas extends Canvas
{
	public Image pleaseWaitImage;

	public PleaseWaitCanvas(ChessBuddy game)
	{
		setFullScreenMode(true);
		try {
			pleaseWaitImage = Image.createImage("/images/pleasewait.png");
		} catch (IOException e) {
			// Oh well, just won't see the image.
		}
	}

	public final void paint(Graphics g)
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (pleaseWaitImage != null) {
			// Integer halves centre the image: a screen width of 176 and an image width of 100
			// give x = 88 - 50 = 38.
			final int x = getWidth()/2 - pleaseWaitImage.getWidth()/2;
			final int y = getHeight()/2 - pleaseWaitImage.getHeight()/2;
			g.drawImage(pleaseWaitImage, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
