/*
 * Framed, focusable text box that word-wraps its text inside the bevel and scrollbar column,
 * scrolls one line per UP or DOWN, and draws a proportional scrollbar. Resizing recomputes the
 * text area and re-wraps the text. A MainScreen parent has its up and down arrows kept in step
 * with the scroll position. When the panel is editable and has a display, FIRE opens a system text
 * box on the current text.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class ScrollableTextPanel extends Widget implements KeyHandler
{
	public static final NamedColor textColor = NamedColor.LIGHT_BLUE;
	public static final NamedColor focusedColor = NamedColor.YELLOW;
	public static final NamedColor boxNormalColor = new NamedColor("boxnormal", 0x6600CC);
	public static final NamedColor boxLightColor = new NamedColor("boxlight", 0xB380E6);
	public static final NamedColor boxDarkColor = new NamedColor("boxdark", 0x281465);
	public static final NamedColor boxAreaDarkColor = new NamedColor("boxareadark", 0x424256);

	/**
	 * Index of the first wrapped line shown; handleKey keeps it between 0 and lines.size() -
	 * linesPerPage, and setText resets it to 0.
	 */
	public volatile int topLine = 0;
	public final Font font;
	public final NamedColor unfocusedColor;
	public String text;
	/**
	 * Wrapped lines from font.wrapText; null until the first setText.
	 */
	public Vector lines;
	public volatile int linesPerPage;
	public int textWidth;
	public int textHeight;
	/**
	 * Set only when the parent is a MainScreen; otherwise it stays null, and the arrow updates
	 * then do nothing.
	 */
	public MainScreen scrollControls;
	public volatile boolean editable = false;
	public volatile boolean highlighted = true;
	public volatile int maxSize = 2000;
	public String editHint = "";
	public Display display;
	
	public ScrollableTextPanel() throws IOException
	{
		font = Font.getFont(FontFace.ARIAL, 11);
		unfocusedColor = textColor;
		init();
	}

	private final void init()
	{
		setListener(this);
		setFocusable(true);
	}
	
	private final void updateLayout()
	{
		// The 18 covers a 6-pixel border on the left and 12 on the right, where the scrollbar
		// sits; the 2 is one pixel of padding on each side. A width of 176 gives textWidth 156.
		textWidth = getWidth() - 18 - 2;
		textHeight = getHeight() - 12 - 2;
		linesPerPage = font.linesForHeight(textHeight);
		// Re-wrapping at the new width also sends the view back to the first line.
		if (text != null) setText(text);
	}
	
	public final synchronized void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		updateLayout();
	}
	
	public final synchronized void setSize(int width, int height)
	{
		super.setSize(width, height);
		updateLayout();
	}
	
	/*
	 * Sets the text to display.
	 */
	public final void setText(String text)
	{
		if (text == null) throw new NullPointerException();
		synchronized (this) {
			this.text = text.trim();
			lines = font.wrapText(this.text, textWidth);
			// Reset because the old offset may lie past the end of the new line list.
			topLine = 0;
			updateScrollControls();
		}
		requestRepaint();
	}
	
	/*
	 * Makes the text editable by the user.
	 */
	public final void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	
	/*
	 * Enables or disables the panel's highlighted state.
	 */
	public final void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	public final void keyPressed(int keyCode, int gameAction)
	{
		handleKey(keyCode, gameAction);
	}
	
	public final void keyReleased(int keyCode, int gameAction)
	{
		// Nothing to do.
	}
	
	public final void keyRepeated(int keyCode, int gameAction)
	{
		handleKey(keyCode, gameAction);
	}
	
	/*
	 * Allows scrolling of the text using the keypad.
	 */
	private final synchronized void handleKey(int keyCode, int gameAction)
	{
		if (gameAction == Canvas.FIRE) {
			if (editable && display != null) {
				// The box starts from the current text, capped at maxSize characters; the OK
				// command and the box are handed to TextEntryListener.
				TextBox box = new TextBox(editHint, text, maxSize, TextField.ANY);
				Command okCmd = new Command("OK", Command.OK, 1);
				Command cancelCmd = new Command("Cancel", Command.CANCEL, 1);
				box.addCommand(okCmd);
				box.addCommand(cancelCmd);
				box.setCommandListener(new TextEntryListener(this, okCmd, box));
				display.setCurrent(box);
			}
		}
		else if (gameAction == Canvas.UP && topLine > 0) {
			--topLine;
			updateScrollControls();
			requestRepaint();
		} else if (gameAction == Canvas.DOWN && lines != null && topLine < lines.size() - linesPerPage) {
			++topLine;
			updateScrollControls();
			requestRepaint();
		}
	}
	
	/*
	 * Gets a reference to the scroll controls.
	 */
	public final void setParent(WidgetCanvas parent)
	{
		super.setParent(parent);
		synchronized (this) {
			if (parent instanceof MainScreen) {
				scrollControls = (MainScreen) parent;
			}
		}
	}
	
	public final void onDeactivated()
	{
		// Arrows are hidden when this panel loses activation; onActivated recomputes them.
		super.onDeactivated();
		synchronized (this) {
			if (scrollControls != null) {
				scrollControls.setUpArrowVisible(false);
				scrollControls.setDownArrowVisible(false);
			}
		}
	}
	
	public final void onActivated()
	{
		super.onActivated();
		updateScrollControls();
	}
	
	private final synchronized void updateScrollControls()
	{
		if (scrollControls != null) {
			// Arrows appear only when the text overflows a page; up is hidden at the first line,
			// and down is hidden once the last page is reached.
			if (lines != null && lines.size() > linesPerPage) {
				if (topLine == 0)
					scrollControls.setUpArrowVisible(false);
				else
					scrollControls.setUpArrowVisible(true);
				if (topLine == lines.size() - linesPerPage)
					scrollControls.setDownArrowVisible(false);
				else
					scrollControls.setDownArrowVisible(true);
			} else {
				scrollControls.setUpArrowVisible(false);
				scrollControls.setDownArrowVisible(false);
			}
		}
	}

	public final synchronized void paint(Graphics g)
	{
		NamedColor color;

		// Get color again in case it changed.
		if (super.isActive() && highlighted) color = focusedColor;
		else color = unfocusedColor;
		
		// Draw the 3D border. 
		drawFrame(g);

		// Text panel background.
		g.setColor(color.getRgb());
		g.fillRect(6, 6, textWidth + 2, textHeight + 2);
		
		// Text.
		if (text != null) font.drawLines(g, lines, topLine, 6 + 1, 6 + 1, textWidth, textHeight);
		
		// Scroll bar, once there are lines and room for them.
		if (lines == null || linesPerPage == 0) return;
		int scrollHeight = getHeight() - 12;
		// pageWeight is the text length as a percentage of a page. With height 100, 20 lines and 8
		// per page: scrollHeight is 88, pageWeight 250 and barHeight 35, and topLine 6 puts the
		// bar at 26.
		int pageWeight = lines.size() * 100 / linesPerPage;
		// Empty text would make it 0; using 1 gives a huge bar that the clamp below cuts to the
		// full track.
		if (pageWeight == 0) pageWeight = 1;
		int barHeight = (100 * scrollHeight / pageWeight);
		int pos = 0;
		if (barHeight < 3) barHeight = 3;
		if (barHeight > scrollHeight) barHeight = scrollHeight;
		int numLines = lines.size();
		// Position is proportional to topLine, but at the last page it is replaced by the track
		// bottom: topLine 12 in the example gives 52, which would leave a one-pixel gap, so the
		// bar goes to 53.
		if (numLines != 0)
			pos = scrollHeight * topLine / numLines;
		// Tweaks to keep bar onscreen.
		if (pos + barHeight > scrollHeight || topLine == lines.size() - linesPerPage)
			pos = scrollHeight - barHeight;
		g.setColor(NamedColor.WHITE.getRgb());
		// The 4-pixel bar sits inside the 6-wide scrollbar column that drawFrame fills at w - 11.
		g.fillRect(getWidth() - 6 - 4, 6 + pos, 4, barHeight);
	}
	
	/*
	 * Draws a 3D gray box.
	 */
	private final void drawFrame(Graphics g)
	{
		final int w = getWidth();
		final int h = getHeight();

		// Dark lines.
		g.setColor(boxDarkColor.getRgb());
		g.drawLine(0, 0, w - 1, 0);
		g.drawLine(0, 1, 0, h - 1);
		g.drawLine(3, h - 3, w - 4, h - 3);
		g.drawLine(2, h - 2, w - 3, h - 2);
		g.drawLine(w - 3, 3, w - 3, h - 4);
		g.drawLine(w - 2, 2, w - 2, h - 3);
		g.drawLine(4, 4, w - 4, 4);
		g.drawLine(4, 5, 4, h - 4);

		// Light lines.
		g.setColor(boxLightColor.getRgb());
		g.drawLine(2, 1, w - 3, 1);
		g.drawLine(3, 2, w - 4, 2);
		g.drawLine(1, 2, 1, h - 3);
		g.drawLine(2, 3, 2, h - 4);
		g.drawLine(w - 5, 5, w - 5, h - 6);
		g.drawLine(5, h - 5, w - 6, h - 5);

		// White corners.
		g.setColor(0xFFFFFF);
		g.drawLine(1, 1, 1, 1);
		g.drawLine(2, 2, 2, 2);
		g.drawLine(w - 5, h - 5, w - 5, h - 5);
		g.drawLine(5, 5, w - 13, 5);
		g.drawLine(5, 6, 5, h - 7);
		
		// Bottom right darkness.
		g.setColor(0xCDBDFF);
		g.drawLine(1, h - 1, w - 1, h - 1);
		g.drawLine(w - 1, 1, w - 1, h - 2);
		g.setColor(boxAreaDarkColor.getRgb());
		g.drawLine(5, h - 6, w - 12, h - 6);
		g.drawLine(w - 12, 5, w - 12, h - 7);

		// Darkest corner.
		g.setColor(0x000000);
		g.drawLine(w - 2, h - 2, w - 2, h - 2);
		g.drawLine(w - 3, h - 3, w - 3, h - 3);
		
		// Normal square.
		g.setColor(boxNormalColor.getRgb());
		g.drawRect(3, 3, w - 7, h - 7);
		
		// Top right and bottom left corners.
		g.drawLine(w - 2, 1, w - 2, 1);
		g.drawLine(w - 3, 2, w - 3, 2);
		g.drawLine(1, h - 2, 1, h - 2);
		g.drawLine(2, h - 3, 2, h - 3);

		// Scroll bar frame.
		g.fillRect(w - 11, 5, 6, h - 10);
	}
}
