/*
 * Shows read-only text in a scrollable panel at fixed bounds, with a back soft key that returns to
 * the given screen; the text is supplied through setText.
 */
package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;

public class TextScreen extends MainScreen implements ChildListener {
    public final ChessBuddy app;
    public final Settings bundle; 
    public final Displayable returnScreen;
    public final ScrollableTextPanel textArea;

    public TextScreen(Settings layout, ChessBuddy app, Displayable returnScreen) throws IOException {
        super(layout);
        
        if (layout == null || app == null || returnScreen == null) {
            throw new NullPointerException();
        }

        this.app = app;
        this.returnScreen = returnScreen;
        this.bundle = Strings.instance.getBundle();

        // The right soft key gets an empty label, and its handler does nothing.
        super.setInfo(bundle.getString("back"), "");
        super.setListener(this);

        textArea = new ScrollableTextPanel();
        textArea.setEditable(false);

        super.addWidget(textArea);
        // Fixed pixel bounds, not read from the layout settings.
        textArea.setBounds(4, 32, 168, 159);
        textArea.setHighlighted(false);

        super.focusFirst();
    }

    public final void setText(String text) {
        textArea.setText(text);
    }

    public final void rightSoftKeyPressed(WidgetCanvas canvas) {}

    public final void leftSoftKeyPressed(WidgetCanvas canvas) {
        app.showScreen(returnScreen);
    }
}
