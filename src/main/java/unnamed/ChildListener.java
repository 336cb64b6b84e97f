/*
 * Callbacks for left and right soft-key presses, each receiving a WidgetCanvas.
 */
package unnamed;

public interface ChildListener {
    void leftSoftKeyPressed(WidgetCanvas canvas);

    void rightSoftKeyPressed(WidgetCanvas canvas);
}
