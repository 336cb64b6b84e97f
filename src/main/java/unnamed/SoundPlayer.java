package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;

/*
 * Plays the game's sounds when the sound preference is on.
 */
public final class SoundPlayer
{
	public static final SoundPlayer instance = new SoundPlayer();

	private SoundPlayer()
	{
	}

	public final void play(String resource, String mimeType)
	{
		if (!Platform.instance.getPrefs().getBoolean("sound")) return;
		InputStream in = getClass().getResourceAsStream(resource);
		if (in == null) return;
		try {
			Manager.createPlayer(in, mimeType).start();
		} catch (Exception e) {
			// A sound that cannot play, or a phone without sound, is skipped.
		}
	}
}
