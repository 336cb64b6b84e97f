package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A component that displays text inside a framed border.
 */
public final class MessageComponent extends Widget
{
	public String text;
	public FrameStyle border;
	public Font font;

	/**
	 * Creates a new custom message display.
	 * @param title the title of the frame
	 * @param text the text for the body of the frame
	 * @param settings accessor to various persistent settings
	 */
	public MessageComponent(String title, String text, Settings settings)
	{
		this(title, text, settings, null, null);
	}

	/**
	 * Creates a new custom message display.
	 * @param title the title of the frame
	 * @param text the text for the body of the frame
	 * @param settings accessor to various persistent settings
	 * @param titleColor color of the title text
	 * @param backColor color of the component area
	 */
	public MessageComponent(String title, String text, Settings settings, NamedColor titleColor, NamedColor backColor)
	{
		// Both strings are required; only the colours and settings may be null.
		if (title == null || text == null) throw new NullPointerException();

		this.text = text;
		initBorder(title, titleColor, backColor);
		try {
			// If the font fails to load, paint draws the frame and body but no text.
			font = Font.getFont(FontFace.ARIAL, 11);
		} catch (FontException e) {
			font = null;
		}
		
		int w, h;
		if (settings != null) {
			w = settings.getInt("messagecomponent_width");
			h = settings.getInt("messagecomponent_height");
		} else {
			// Without settings, the component defaults to 96×96.
			w = 96;
			h = 96;
		}
		
		setSize(w, h);
	}

	/*
	 * Sets up the frame border with the given title.
	 */
	private final void initBorder(String title, NamedColor titleColor, NamedColor backColor)
	{
		if (titleColor == null || backColor == null)
			border = new FrameStyle();
		else
			border = new FrameStyle(titleColor, backColor);
		border.setTitle(title);
	}

	public final void paint(Graphics g)
	{
		if (border != null) border.paint(this, g);
		final Insets insets = border.getInsets(this);
		final int left = insets.getLeft();
		final int right = insets.getRight();
		final int top = insets.getTop();
		final int bottom = insets.getBottom();
		g.setColor(border.getBodyColor().getRgb());
		g.fillRect(left, top, getWidth() - (left + right), getHeight() - (top + bottom));

		if (font != null) {
			// Keeps 3 px of padding on each side. For example, width 96 with 4 px insets on both
			// sides leaves 96 − 8 − 6 = 82 px of text.
			final int w = getWidth() - (left + right) - 2*3;
			final int h = getHeight() - (top + bottom) - 2*3;
			font.drawBoxed(g, text, left + 3, top + 3, w, h);
		}
	}
}
