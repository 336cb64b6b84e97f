package unnamed;

import java.util.Random;

/**
 *  Random subclass that filters its output so it never repeats any values.
 */

public final class FilteredRandom extends Random {
    /** The tree used to filter the outputs. */
  public IntTree filter = new IntTree(0);
  
  /**
   *  Overrides the regular method to ensure values will never repeat themselves.
   *  @return a random integer not accepted before by the filter.
   */
  public final int nextInt() {
    int value = super.nextInt();
    while (!filter.add(value)) {
      value = super.nextInt();
    }
    return value;
  }
}
