package unnamed;

/**
 *  Implements a one-level hash table with integers.
 */

public final class ScoreTable {
  /** The number of entries in the table. */
  public int size;
  /** The number of bits needed to represent index as size. */
  public byte sizeBits;
  /** The mask to conjunct with keys to get index. */
  public int mask;

  /** The table itself. */
  public int[] table;
  
  /**
   *  Creates a ScoreTable in memory K large.
   *  @param k the memory.
   */
  public ScoreTable(int k) {
    // k=4 gives 1024 entries, sizeBits 10 and mask 0x3FF. k=3 gives 768 entries but still mask
    // 0x3FF.
    size = k * 256; // how many entries does the table have
    table = new int[size];
    /* Fill with empty to initialize the table. */
    for (int i = 0; i < size; i++) {
      // MIN_VALUE marks an empty slot; get returns it for a key never stored.
      table[i] = Integer.MIN_VALUE;
    }
    /* How many bits does size represent. */
    do {
      sizeBits++;
    } while (Settings.power(2, sizeBits) < size);
    /* Compute the mask. */
    mask = Settings.power(2, sizeBits) - 1;
  }
  
  /**
   *  Puts a score to the hash table.
   *  @param key the key.
   *  @param score the value, must be in the [-32768, 32767].
   *  @throws IllegalArgumentException if score is out of bounds (closed).
   */
  public final void put(int key, int score) throws IllegalArgumentException {
    if (score > 32767 || score < -32768) {
      throw new IllegalArgumentException("score should be between -32768 and 32767");
    }
    // When size is not a power of two the mask can exceed it. With size 768, index 800 folds to
    // 32, so both keys share one slot.
    int idx = mask & key;
    // The top 16 bits of the key are stored as a check and the low 16 bits hold the score. Keys
    // differing only in the remaining bits overwrite each other.
    int keyCtrl = key & ~0xFFFF;
    // relief in case the mask doesn't deliver expected results
    idx = (idx >= size) ? idx - size : idx;
    if (score < 0) {
      // Negative scores are cut to 16 bits so their sign bits do not overwrite keyCtrl; -1 is
      // stored as 0xFFFF.
      table[idx] = keyCtrl | (score & 0xFFFF);
    } else {
      table[idx] = keyCtrl | score;
    }
  }
  
  /**
   *  Fetches a score.
   *  @param key the key.
   *  @return the value, or Integer.MIN_VALUE if the key doesn't exist in the table.
   *  @throws SearchException if the slot holds a different key.
   */
  public final int get(int key) throws SearchException {
    int idx = mask & key;
    int keyCtrl = key & ~0xFFFF;
    // relief in case the mask doesn't deliver expected results
    idx = (idx >= size) ? idx - size : idx;
    int entry = table[idx];
    if (entry == Integer.MIN_VALUE) {
      return Integer.MIN_VALUE;
    }
    if ((entry & ~0xFFFF) == keyCtrl) {
      int scoreHit = entry & 0xFFFF;
      // This sign-extends the 16-bit score: 0xFFFF reads as -1 and 0x8000 as -32768.
      if ((scoreHit & 0x8000) != 0) scoreHit |= 0xFFFF0000;
      return scoreHit;
    } else {
      // A slot holding another key throws rather than reporting a miss, so callers must handle
      // SearchException.
      throw new SearchException(idx, entry, key, entry & ~0xFFFF, keyCtrl);
    }
  }
}
