/*
 * Key handler for a screen message that waits for input: any key press puts back the widget that
 * was active before the message, or clears the active widget when there was none.
 */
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

    public final void keyPressed(int keyCode, int gameAction)
    {
        if(this.target != null)
            this.transition.owner.setActiveWidget(this.target);
        else this.transition.owner.clearActiveWidget();
    }

    /**
     * Releases and repeats are ignored.
     */
    public final void keyReleased(int keyCode, int gameAction)
    {}

    public final void keyRepeated(int keyCode, int gameAction)
    {}
}
