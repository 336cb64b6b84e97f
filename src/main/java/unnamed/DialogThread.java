/*
 * Shows a titled message centered on a MainScreen from its own thread, holding the screen's lock
 * while it runs. The message becomes the active widget. A timed message is later replaced by the
 * earlier widget, or the active widget is cleared, while an untimed one leaves that to a key
 * listener.
 */
package unnamed;

public class DialogThread extends Thread {
	public final String title;
	public final String message;
	public final long duration;
	public final MainScreen master;
	
	public DialogThread(MainScreen master, String title, String msg, long duration) {
		this.master = master;
		this.title = title;
		message = msg;
		this.duration = duration;
	}
	
	public final void run() {
		synchronized(master.lock) {
			MessageComponent mc = new MessageComponent(title, message, master.layout);
			mc.setPosition(master.getWidth()/2 - mc.getWidth()/2, master.getHeight()/2
			- mc.getHeight()/2);
			Widget previousWidget = master.getActiveWidget();
			master.setActiveWidget(mc);
			// A duration of -1 means the message stays until a key is pressed. The sleep holds
			// master.lock, so other code locking it waits that long.
			if(duration != -1) {
				try {
					Thread.sleep(duration);
				} catch(InterruptedException e) {}
				if(previousWidget != null)
					master.setActiveWidget(previousWidget);
				else
					master.clearActiveWidget();
			} else {
				mc.setListener(new ScreenAdvance(this, previousWidget));
			}
		}
	}
}
