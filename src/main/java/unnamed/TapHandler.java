package unnamed;

public class TapHandler implements KeyHandler
{
    public final ScreenTransition transition;
    public final Widget target;

    public TapHandler(ScreenTransition transition, Widget target)
    {
        this.transition = transition;
        this.target = target;
    }

    public final void keyPressed(int code, int count)
    {
        if(this.target != null)
            ((WidgetCanvas)this.transition.owner).setActiveWidget(this.target);
        else ((WidgetCanvas)this.transition.owner).clearActiveWidget();
    }

    public final void keyReleased(int code, int count)
    {}

    public final void keyRepeated(int code, int count)
    {}
}
