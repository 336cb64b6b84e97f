/*
 * Runs on its own thread to show a centred message widget over the owner screen. It restores the
 * previously active widget after the given delay, or on the next key press when the duration is
 * -1.
 */
package unnamed;

public class ScreenTransition extends Thread
{
    public final long durationMillis;
    public final GameScreen owner;
    public final String title;
    public final String text;

    public ScreenTransition(GameScreen owner, String title, String text, long durationMillis)
    {
        this.owner = owner;
        this.title = title;
        this.text = text;
        this.durationMillis = durationMillis;
    }

    public final void run()
    {
        // The lock is held through the sleep, so other code waiting on widgetLock blocks until the
        // timed message is gone.
        synchronized(this.owner.widgetLock)
        {
            Widget message = new MessageComponent(this.title, this.text, this.owner.settings);
            // Centring example: a 240-pixel-wide owner and a 100-pixel message give x = 120 - 50 =
            // 70.
            message.setPosition((this.owner.getWidth()/2) - message.getWidth()/2, (this.owner.getHeight()/2) - (message.getHeight()/2));
            Widget activeWidget = this.owner.getActiveWidget();
            this.owner.setActiveWidget(message);
            if(this.durationMillis != -1)
            {
                try{ Thread.sleep(this.durationMillis); }catch(InterruptedException e){}
                if(activeWidget != null)
                    this.owner.setActiveWidget(activeWidget);
                else this.owner.clearActiveWidget();
            }
            else
            {
// the message stays until a key press, which restores the previous widget
                message.setListener(new TapHandler(this, activeWidget));
            }
        }
    }
}
