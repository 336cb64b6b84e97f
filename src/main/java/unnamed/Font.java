package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A class representing a font for
 * displaying text from a font image.
 * This class requires a font image
 * and a data file containing rules
 * regarding characters, widths, etc.
 */
public final class Font {
	/**
	 * Fonts are cached per face, size and color. Font data is cached per directory, so all colors
	 * of one face and size share a single FontData.
	 */
	public final static Hashtable instances = new Hashtable();
	public final static Hashtable fontDataCache = new Hashtable();
	
	public final Image image;
	public final FontData data;
	
	private Font(FontFace face, int pixelSize, NamedColor foregroundColor) throws FontException {
		String dataDirectory = "/fonts/" + face + "/" + pixelSize + "/";
		try {
			image = Image.createImage(dataDirectory + foregroundColor + "/font_image.png");
			// The directory holds no color, so this lookup reuses data loaded for another color of
			// the same face and size.
			FontData fd = (FontData) fontDataCache.get(dataDirectory);
			if(fd == null) {
				data = new FontData(dataDirectory);
				fontDataCache.put(dataDirectory, data);
			} else
				data = fd;
		} catch(IOException ioe) {
			throw new FontException("Font not found: face: " + face + ", size: "
			+ pixelSize + ", frontColor: " + foregroundColor);		
		}
	}
	
	/**
	 * Synchronized so two threads asking for the same key cannot both build a Font. The
	 * constructor is private, so the caches are only filled from here.
	 */
	public final static synchronized Font getFont(FontFace face, int pixelSize, NamedColor foregroundColor) throws FontException {
		if(face == null || foregroundColor == null)
			throw new NullPointerException("face or frontColor is null");
		FontCacheKey fck = new FontCacheKey(face, pixelSize, foregroundColor);
		Font f = (Font) instances.get(fck);
		if(f != null)
			return f;
		Font font = new Font(face, pixelSize, foregroundColor);
		instances.put(fck, font);
		return font;
	}
	
	/**
	 * Get a font instance in the default black foreground color.
	 */
	public final static synchronized Font getFont(FontFace face, int pixelSize) throws FontException {
		return getFont(face, pixelSize, NamedColor.BLACK);
	}
	
	public final int stringWidth(String str) {
		// Starting at -1 counts the one-pixel gap between characters but not after the last one.
		// Widths 3 and 4 give -1+3+1+4+1 = 8, which is 3+1+4. An empty string gives 0.
		int w = -1;
		for(int i = 0; i < str.length(); i++) {
			w += data.charWidth(str.charAt(i));
			w++;
		}
		return (w == -1) ? 0 : w;
	}
	
	public final int lineHeight() {
		return image.getHeight();
	}
	
	public final int heightOf(int lines) {
		int ls = 0; // line spacing
		// Spacing goes between lines only. With spacing 2, three 10-pixel lines would take 34
		// pixels.
		return lines * (image.getHeight() + ls) - ls;
	}
	
	/**
	 * Determines the amount of text this font can draw
	 * within a certain height.
	 */
	public final int linesForHeight(int height) {
		int ls = 0;
		// Integer division rounds down, so a height of 25 with 10-pixel lines fits 2 lines.
		return (height + ls) / (lineHeight() + ls);
	}
	
	/**
	 * Draw this font's text to the Graphics g and is limited
	 * by the width <code>w</code>. The Graphics should not
	 * be altered in any way -- cliped regions, width, etc.
	 * are fully restored after this methods has been called.
	 * A width of 0 will draw nothing. 
	 */
	public final void drawString(Graphics g, String str, int x, int y, int w) {
		if(g == null || str == null)
			throw new NullPointerException();
		int sw = stringWidth(str);
		int lh = image.getHeight();
		if(sw == 0 || w == 0)
			return;
		sw = (sw > w) ? w : sw;
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		for(int i = 0, ix = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			int chw = data.charWidth(ch); // character's width
			int chx = data.charOffset(ch);
			// A character that would cross the width is dropped whole, not cut.
			if(ix + chw > sw) // don't draw past the specified width
				break;
			// clipRect intersects with the caller's clip, so a glyph never draws outside it. The
			// clip is restored after each glyph so it does not narrow the next one.
			g.clipRect(x + ix, y, chw, lh);
			// The image holds every glyph side by side. Shifting it left by the glyph's offset
			// lines that glyph up with the clipped window.
			g.drawImage(image, x + ix - chx, y, Graphics.TOP | Graphics.LEFT);
			ix += chw + 1;
			g.setClip(clipX, clipY, clipW, clipH); // restore
		}
	}
	
	public final void drawBoxed(Graphics g, String str, int x, int y, int w, int h) {
		if(g == null || str == null)
			throw new NullPointerException();
		// Less than one line of height draws nothing.
		if(h < lineHeight() || w == 0)
			return;
		Vector ls = wrapText(str, w);
		drawLines(g, ls, 0, x, y, w, h);
	}
	
	public final void drawLines(Graphics g, Vector ls, int start, int x, int y, int w, int h) {
		if(g == null || ls == null)
			throw new NullPointerException();
		int lineCount = linesForHeight(h);
		// If start is past the end this is negative, and the loop draws nothing.
		int lsr = ls.size() - start;
		if(lineCount > lsr) // lines remaining
			lineCount = lsr;
		int lineSpacing = 0;
		for(int i = start; i < lineCount + start; i++)
			drawString(g, (String)ls.elementAt(i), x, y + ((i - start) * (lineHeight() + lineSpacing)), w);
	}
	
	/**
	 * Split a string up until the pieces fit within
	 * a certain width. This method can be useful
	 * to find out just how many pieces a string would
	 * me split into.
	 * 
	 */
	public final Vector wrapText(String str, int w) {
		Vector ls = new Vector(10);
		int lastSpace = 0;
		// Same convention as stringWidth: each character adds its width plus a one-pixel gap.
		int cw = -1; // current width, auto space
		int s = 0;
		for(int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if(ch == ' ')
				lastSpace = i;
			int chW = data.charWidth(ch);
			chW++;
			if(cw + chW > w) { // finish a line
				// With no space to break at, the line is cut mid-word and the current character
				// starts the next line.
				if(lastSpace == 0) { // no space found on this line
					ls.addElement(str.substring(s, i));
					s = i;
					cw = chW;
				} else {
					// The space itself is dropped. Setting i back lets the loop's i++ rescan from
					// the character after it.
					ls.addElement(str.substring(s, lastSpace));
					s = lastSpace + 1;
					i = lastSpace;
					cw = 0;
				}
				lastSpace = 0;
			} else
				cw += chW;
		}
		// The remainder is always added, so an empty string yields one empty line.
		ls.addElement(str.substring(s));
		return ls;
	}
}
