/*
 * Builds a WidgetCanvas screen with a title bar at the top and, at the bottom edge, a soft-button
 * bar and a direction-arrow view. It tiles a background image and draws a separator line. After
 * focus moves it keeps the left and right arrows in step with the focus position. Messages are
 * shown through DialogThread, which synchronizes on the lock field.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainScreen extends WidgetCanvas 
{
	public static Image frameBackImage;
	public static Image lineImage;
	public final DirectionView directionView;
	public final TitleBar titleBar;
	public SoftButtonBar infoPanel;
	public final Settings layout;
	/**
	 * Empty array used only as a monitor. DialogThread holds it while it swaps the active widget.
	 */
	public final byte[] lock = new byte[0];
	
	public MainScreen(NamedColor primary, NamedColor secondary, Settings layout) throws IOException {
		if(primary == null || secondary == null)
			throw new NullPointerException();
		this.layout = layout;
		// The images are static and shared by every instance, so each is loaded once under the
		// class lock.
		synchronized(getClass()) {
			if(frameBackImage == null)
				frameBackImage = Image.createImage("/images/gui/frameback.png");
			if(lineImage == null)
				lineImage = Image.createImage("/images/gui/line.png");
		}
		titleBar = new TitleBar(primary, secondary);
		super.addWidget(titleBar);
		infoPanel = new SoftButtonBar(primary, secondary);
		infoPanel.setPosition(0, getHeight() - infoPanel.getHeight()); // position at the very bottom;
		super.addWidget(infoPanel);
		directionView = new DirectionView(NamedColor.LIGHT_PURPLE);
		// Placed at the same bottom edge as infoPanel, so it is drawn over the bar because it is
		// added later.
		directionView.setPosition(0, getHeight() - directionView.getHeight());
		super.addWidget(directionView);
	}
	
	public MainScreen(Settings layout) throws IOException {
		this(NamedColor.WHITE, NamedColor.DARK_BLUE, layout);
	}
	
	public MainScreen() throws IOException {
		this(NamedColor.WHITE, NamedColor.DARK_BLUE, null);
	}
	
	public final synchronized void setTitle(String title) {
		if(title == null)
			throw new NullPointerException();
		titleBar.setTitle(title);
	}
	
	public final synchronized void setInfo(String left, String right) {
		if(left == null || right == null)
			throw new NullPointerException();
		infoPanel.setLeftLabel(left);
		infoPanel.setRightLabel(right);
	}
	
	public final void showMessage(String title, String msg, long duration) {
		if(title == null || msg == null)
			throw new NullPointerException();
		// Only -1 (wait for a key) or a non-negative time in milliseconds is accepted.
		if(duration < 0 && duration != -1)
			throw new IllegalArgumentException();
		new DialogThread(this, title, msg, duration).start();
	}
	
	public final void focusFirst() {
		super.focusFirst();
		updateButtons();
	}
	
	public final void keyPressed(int key) {
		super.keyPressed(key);
		// Arrows are refreshed only when no widget such as a message is active and taking the
		// keys.
		if(super.getActiveWidget() == null)
			updateButtons();
	}
	
	/**
	 * Hides the left arrow at the first focus and the right arrow at the last.
	 */
	private final void updateButtons() {
		if(super.isAtFirstFocus()) // update arrows
			directionView.setLeftActive(false);
		else
			directionView.setLeftActive(true);
		if(super.isAtLastFocus())
			directionView.setRightActive(false);
		else
			directionView.setRightActive(true);
	}
	
	public final void paintBackground(Graphics g) {
		int h = frameBackImage.getHeight();
		// Rounds up so the tiles cover the whole height, e.g. height 100 with 30-pixel tiles gives
		// 3, then 4.
		int count = getHeight() / h;
		if(getHeight() % h != 0)
			count++;
		for(int i = 0; i < count; i++)
			g.drawImage(frameBackImage, 0, i * h, Graphics.TOP | Graphics.LEFT);
		g.drawImage(lineImage, 0, 25, Graphics.TOP | Graphics.LEFT);
	}
	
	public final void setDownArrowVisible(boolean visible) {
		directionView.setDownActive(visible);
	}
	
	public final void setUpArrowVisible(boolean visible) {
		directionView.setUpActive(visible);
	}
}
