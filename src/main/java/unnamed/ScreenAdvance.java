/*
 * Key listener that DialogThread sets on an untimed message. A key press restores the widget
 * active before it, or clears the active widget if there was none. Repeats and releases do
 * nothing.
 */
package unnamed;

public class ScreenAdvance implements KeyHandler {
	public final Widget previousWidget;
	public final DialogThread dialog;
	
	public ScreenAdvance(DialogThread dialog, Widget previousWidget) {
		this.dialog = dialog;
		this.previousWidget = previousWidget;
	}
	
	public final void keyPressed(int keyCode, int gameAction) {
		if(previousWidget != null)
			dialog.master.setActiveWidget(previousWidget);
		else
			dialog.master.clearActiveWidget();
	}
	
	public final void keyRepeated(int keyCode, int gameAction) {}   	public final void keyReleased(int keyCode, int gameAction) {}   
}
