package unnamed;

public class ScreenAdvance implements KeyHandler {
	public final Widget next;
	public final DialogThread transition;
	
	public ScreenAdvance(DialogThread transition, Widget next) {
		this.transition = transition;
		this.next = next;
	}
	
	public final void keyPressed(int key, int count) {
		if(next != null)
			((WidgetCanvas) transition.master).setActiveWidget(next);
		else
			((WidgetCanvas) transition.master).clearActiveWidget();
	}
	
	public final void keyRepeated(int key, int count) {}   	public final void keyReleased(int key, int count) {}   
}
