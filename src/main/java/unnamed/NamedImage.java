/*
 * Pairs a required name with an image, which may be null; the name doubles as the string form.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class NamedImage
{
	public final String name;
	public final Image image;

	public NamedImage(String name, Image img)
	{
		if (name == null) throw new NullPointerException();
		this.name = name;
		image = img;
	}

	public final String toString()
	{
		return name;
	}

	public final Image getImage()
	{
		return image;
	}
}
