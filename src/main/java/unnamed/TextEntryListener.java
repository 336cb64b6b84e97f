/*
 * Handles commands from a TextBox editing a ScrollableTextPanel, and copies the box's text into
 * the owner only when the OK command fires.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class TextEntryListener implements CommandListener
{
	public final ScrollableTextPanel owner;
	public final Command okCommand;
	public final TextBox textBox;
	
	public TextEntryListener(ScrollableTextPanel owner, Command okCmd, TextBox box)
	{
		this.owner = owner;
		this.okCommand = okCmd;
		this.textBox = box;
	}
	
	public final void commandAction(Command cmd, Displayable d)
	{
		if (cmd == okCommand) owner.setText(textBox.getString());
		// This runs for any command, so other commands drop the typed text and still show the
		// owner's parent.
		owner.display.setCurrent(owner.getParent());
	}
}
