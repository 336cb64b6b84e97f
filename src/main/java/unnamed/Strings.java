package unnamed;

import java.io.IOException;
import java.io.InputStream;

/*
 * The texts the screens show, read from the string bundle resource.
 */
public final class Strings
{
	public static final Strings instance = new Strings();

	public final Settings bundle = new Settings();

	private Strings()
	{
	}

	/*
	 * Loads the bundle and names the levels from it.
	 */
	public final void load() throws IOException
	{
		bundle.load(open("/strings.txt"));
		Level.loadNames(bundle);
	}

	public final Settings getBundle()
	{
		return bundle;
	}

	/*
	 * Opens a resource of the application.
	 */
	public static InputStream open(String name) throws IOException
	{
		InputStream in = Strings.class.getResourceAsStream(name);
		if (in == null) throw new IOException("Missing resource: " + name);
		return in;
	}
}
