package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/*
 * Plays the game's sounds when the sound preference is on.
 */
public final class SoundPlayer implements PlayerListener
{
	public static final SoundPlayer instance = new SoundPlayer();

	private SoundPlayer()
	{
	}

	public final void play(String resource, String mimeType)
	{
		// The preference is read on every call, so switching sound off takes effect at the next
		// sound.
		if (!Platform.instance.getPrefs().getBoolean("sound")) return;
		InputStream in = getClass().getResourceAsStream(resource);
		if (in == null) return;
		Player player = null;
		try {
			player = Manager.createPlayer(in, mimeType);
			// The listener is added before start, so the end of a short sound is not missed.
			player.addPlayerListener(this);
			player.start();
		} catch (Exception e) {
			// A sound that cannot play, or a phone without sound, is skipped and let go.
			if (player != null) player.close();
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	/*
	 * Lets a player and its stream go once its sound is over.
	 */
	public final void playerUpdate(Player player, String event, Object data)
	{
		// Closing on end or on error frees each player once its sound is over; nothing else holds
		// it.
		if (END_OF_MEDIA.equals(event) || ERROR.equals(event)) player.close();
	}
}
