package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainScreen extends WidgetCanvas 
{
	public static Image frameBackImage;
	public static Image lineImage;
	public final DirectionView softKeyBar;
	public final TitleBar titleBar;
	public SoftButtonBar infoPanel;
	public final Settings listener2;
	public final byte[] lock = new byte[0];
	
	public MainScreen(NamedColor primary, NamedColor secondary, Settings listener2) throws IOException {
		if(primary == null || secondary == null)
			throw new NullPointerException();
		this.listener2 = listener2;
		synchronized(getClass()) {
			if(frameBackImage == null)
				frameBackImage = Image.createImage("/images/gui/frameback.png");
			if(lineImage == null)
				lineImage = Image.createImage("/images/gui/line.png");
		}
		titleBar = new TitleBar(primary, secondary);
		super.addWidget(titleBar);
		infoPanel = new SoftButtonBar(primary, secondary);
		infoPanel.setPosition(0, getHeight() - infoPanel.getHeight2()); // position at the very bottom;
		super.addWidget(infoPanel);
		softKeyBar = new DirectionView(NamedColor.LIGHT_PURPLE);
		softKeyBar.setPosition(0, getHeight() - softKeyBar.getHeight2());
		super.addWidget(softKeyBar);
	}
	
	public MainScreen(Settings listener2) throws IOException {
		this(NamedColor.WHITE, NamedColor.DARK_BLUE, listener2);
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
		if(super.getActiveWidget() == null)
			updateButtons();
	}
	
	private final void updateButtons() {
		if(super.hasPreviousFocus()) // update arrows
			softKeyBar.setLeftActive(false);
		else
			softKeyBar.setLeftActive(true);
		if(super.hasNextFocus())
			softKeyBar.setRightActive(false);
		else
			softKeyBar.setRightActive(true);
	}
	
	public final void paintBackground(Graphics g) {
		int h = frameBackImage.getHeight();
		int count = getHeight() / h;
		if(getHeight() % h != 0)
			count++;
		for(int i = 0; i < count; i++)
			g.drawImage(frameBackImage, 0, i * h, 0x14);
		g.drawImage(lineImage, 0, 25, 0x14);
	}
	
	public final void setMenuVisible(boolean menuVisible) {
		softKeyBar.setDownActive(menuVisible);
	}
	
	public final void setBackVisible(boolean backVisible) {
		softKeyBar.setUpActive(backVisible);
	}
}
