package unnamed;

import javax.microedition.lcdui.Canvas;

public class ScreenTransition extends Thread
{
    public final long durationMillis;
    public final GameScreen owner;
    public final String screenName;
    public final String screenVariant;

    public ScreenTransition(GameScreen owner, String screenName, String screenVariant, long durationMillis)
    {
        this.owner = owner;
        this.screenName = screenName;
        this.screenVariant = screenVariant;
        this.durationMillis = durationMillis;
    }

    public final void run()
    {
        synchronized(this.owner.widgetLock)
        {
            Widget message = new MessageComponent(this.screenName, this.screenVariant, this.owner.settings);
            message.setPosition((((Canvas)this.owner).getWidth()/2) - message.getWidth()/2, (((Canvas)this.owner).getHeight()/2) - (message.getHeight()/2));
            Widget activeWidget = ((WidgetCanvas)this.owner).getActiveWidget();
            ((WidgetCanvas)this.owner).setActiveWidget(message);
            if(this.durationMillis != -1)
            {
                try{ Thread.sleep(this.durationMillis); }catch(InterruptedException e){}
                if(activeWidget != null)
                    ((WidgetCanvas)this.owner).setActiveWidget(activeWidget);
                else ((WidgetCanvas)this.owner).clearActiveWidget();
            }
            else
            {
// the message stays until a key press, which restores the previous widget
                message.setListener(new TapHandler(this, activeWidget));
            }
        }
    }
}
