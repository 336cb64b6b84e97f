package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/*
 * The saved games, one record a slot: slot n is record n.
 */
public final class Services
{
	public static final Services instance = new Services();

	// The record store that keeps the saved games.
	public static final String STORE = "games";

	public Board board;
	public GameScreen gameScreen;

	private Services()
	{
	}

	public final synchronized void setBoard(Board board)
	{
		this.board = board;
	}

	public final synchronized void setGameScreen(GameScreen gameScreen)
	{
		this.gameScreen = gameScreen;
	}

	/*
	 * Saves the board and the clocks, replacing the slot or adding a record after the last.
	 */
	public final synchronized void saveGame(int slot) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Read back in the same order by loadGame: board first, then clocks.
		board.save(out);
		gameScreen.saveClocks(out);
		byte[] data = out.toByteArray();
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				// Record ids start at 1 and records are never deleted one by one, so the ids are 1
				// to the count. A slot up to the count replaces its record; any higher slot is
				// added under the next id, count + 1.
				if (slot <= store.getNumRecords())
					store.setRecord(slot, data, 0, data.length);
				else
					store.addRecord(data, 0, data.length);
			} finally {
				// Every open is matched by a close, even when the write fails.
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// Store errors reach callers as IOException, the only exception they handle.
			throw new IOException(e.getMessage());
		}
	}

	/*
	 * Reads the board and the clocks back from a slot.
	 */
	public final synchronized void loadGame(int slot) throws IOException
	{
		byte[] data;
		try {
			// A missing store, or a slot with no record, ends in IOException.
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			try {
				data = store.getRecord(slot);
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			throw new IOException(e.getMessage());
		}
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		board.load(in);
		gameScreen.loadClocks(in);
	}

	/*
	 * Returns how many slots hold a game.
	 */
	public final synchronized int getSlotCount()
	{
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, false);
			try {
				return store.getNumRecords();
			} finally {
				store.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			// No store at all counts as no saved games.
			return 0;
		}
	}

	/*
	 * Deletes the saved games.
	 */
	public final synchronized void deleteGames() throws IOException
	{
		try {
			// Removes every slot at once. The next save creates the store again, and its ids start
			// at 1 again.
			RecordStore.deleteRecordStore(STORE);
		} catch (RecordStoreNotFoundException e) {
			// Nothing saved: nothing to delete.
		} catch (RecordStoreException e) {
			throw new IOException(e.getMessage());
		}
	}
}
