package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/*
 * The screen layout and the player's preferences.
 */
public final class Platform
{
	public static final Platform instance = new Platform();

	// The record store that keeps the saved preferences.
	public static final String STORE = "prefs";

	public final Settings layout = new Settings();
	public final Settings prefs = new Settings();

	private Platform()
	{
	}

	/*
	 * Loads the layout, the default preferences and, once saved, the stored ones.
	 */
	public final void load() throws IOException
	{
		layout.load(Strings.open("/layout.txt"));
		prefs.load(Strings.open("/prefs.txt"));
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			try {
				prefs.load(new ByteArrayInputStream(store.getRecord(1)));
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreNotFoundException e) {
			// Nothing saved yet: keep the defaults.
		} catch (RecordStoreException e) {
			throw new IOException(e.getMessage());
		}
	}

	/*
	 * Writes the preferences to the record store.
	 */
	public final void save() throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		prefs.save(out);
		byte[] data = out.toByteArray();
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				if (store.getNumRecords() == 0)
					store.addRecord(data, 0, data.length);
				else
					store.setRecord(1, data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			throw new IOException(e.getMessage());
		}
	}

	public final Settings getPrefs()
	{
		return prefs;
	}

	public final Settings getLayout()
	{
		return layout;
	}
}
