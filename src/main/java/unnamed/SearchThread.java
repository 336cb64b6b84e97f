package unnamed;

/**
 *  Times one search: when the level's time has run it tells the searcher to stop
 *  after the depth in hand. The countdown can be paused and resumed.
 */

public final class SearchThread extends Thread {
  /** The searcher timed. */
  public final Searcher searcher;
  /** Milliseconds left, as of mark. */
  public long remaining;
  /** When remaining was last brought up to date. */
  public long mark;
  /** True while the countdown is held. */
  public boolean paused;
  /** True once the search is over. */
  public boolean finished;

  /**
   *  Creates the timer of the searcher's next search.
   *  @param searcher the searcher; its levelTimeLimit is the time in tenths of a second.
   */
  public SearchThread(Searcher searcher) {
    this.searcher = searcher;
    // The level limit is in tenths of a second: a limit of 50 gives 5000 ms.
    remaining = searcher.levelTimeLimit * 100L;
    mark = System.currentTimeMillis();
  }

  /** Counts the time run since mark, unless paused. */
  private void account() {
    long now = System.currentTimeMillis();
    // Time spent paused is never deducted. mark still moves, so that time is not counted later
    // either.
    if (!paused) remaining -= now - mark;
    mark = now;
  }

  public final void run() {
    synchronized (this) {
      while (!finished) {
        // Brought up to date on every wake-up, whether it came from a timeout, a notify or nothing
        // at all.
        account();
        try {
          if (paused) {
            // No timeout while paused; resumeThread or finishThread wakes the thread.
            wait();
          } else if (remaining <= 0) {
            // The searcher is only told to stop after the depth in hand, and the thread ends.
            searcher.stopAtDepth = true;
            return;
          } else {
            wait(remaining);
          }
        } catch (InterruptedException e) {
          // An interrupt does not end the thread; only finished or the time running out does.
          ;
        }
      }
    }
  }

  /**
   *  Holds the countdown.
   */
  public final synchronized void pauseThread() {
    account();
    paused = true;
    notifyAll();
  }

  /**
   *  Goes on with the time left. Harmless once the thread has ended.
   */
  public final synchronized void resumeThread() {
    account();
    paused = false;
    notifyAll();
  }

  /**
   *  Ends the thread and waits for it, so it never touches a later search.
   */
  public final void finishThread() {
    // finished is set under the lock and notified, so a thread waiting in run wakes at once.
    synchronized (this) {
      finished = true;
      notifyAll();
    }
    boolean interrupted = false;
    // Joins until the thread has ended. An interrupt meanwhile is remembered and restored
    // afterwards, so the caller's interrupt status is kept.
    while (isAlive()) {
      try {
        join();
      } catch (InterruptedException e) {
        interrupted = true;
      }
    }
    if (interrupted) Thread.currentThread().interrupt();
  }
}
