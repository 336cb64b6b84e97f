/*
 * Handles commands from a text editor opened for a TextField: the OK command copies the edited
 * string into the field, and every command then returns the display to the field's parent screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class TextBoxListener implements CommandListener {
    public final TextField owner;
    public final Command okCommand;
    public final TextBox textBox;

    public TextBoxListener(TextField owner, Command okCommand, TextBox textBox) {
        this.owner = owner;
        this.okCommand = okCommand;
        this.textBox = textBox;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            owner.setText(textBox.getString());
        }
        // Runs for every command, so any command other than OK discards the edit but still leaves
        // the editor.
        owner.display.setCurrent(owner.getParent());
    }
}
