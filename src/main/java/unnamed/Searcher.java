package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 *  Contains that actual search method. Also acts as a go-between between the worker thread and
 *  the gui. This class, apart from the search() method is not thread-safe and requires external
 *  synchronization.
 */

public class Searcher {
  /** The board. */
  public final Board board;
  
  /** The current ply. */
  public int ply;
  /** The best move found during the search so far. */
  public Move bestMove;
  /** The move table. */
  public MoveTable history;

  /* These three variables are taken from the current level. */
  /** Time limit of a search, in tenths of a second. */
  public int levelTimeLimit;
  /** Max depth for the iterative deepening loop. */
  public int levelMaxDepth;
  /** Max search till this depth in alpha-beta quiescence. */
  public int levelQuiescenceDepth;
  
  /** The current difficulty level set. */
  public Level level;

  /* If set to true, current search must terminate. */
  public volatile boolean stopRequested;
  /* If set to true, iterative deepening loop must terminate (at current depth). */
  public volatile boolean stopAtDepth;

  /** True when the searcher is idle. */
  public volatile boolean idle;
  /** True when the current search has been aborted. */
  public volatile boolean aborted;

  /* A reference to the thread actually doing the search. */
  public SearchThread thread;
  
  /** The object used to lock the search. */
  public final byte[] lock = new byte[0];
  
  /**
   *  Creates a Searcher for the specified board. The searcher is initially idle and ready.
   *  @param board the board that is going to be searched.
   */
  public Searcher(Board board) {
    this.board = board;
    idle = true;
    setLevel(Level.LEVEL_2);
  }
  
  /**
   *  Sets the current difficulty level.
   *  @param level the new level.
   */
  public final synchronized void setLevel(Level level) {
    levelTimeLimit = level.getTimeLimit();
    levelMaxDepth = level.getMaxDepth();
    levelQuiescenceDepth = level.getQuiescenceDepth();
    this.level = level;
  }
  
  /**
   *  Returns the current difficulty level.
   *  @return the current level.
   */
  public final synchronized Level getLevel() {
    return level;
  }

  /**
   *  Determines whether the Searcher is currently searching. This method will
   *  report true even if the search has been paused with pause.
   *  @return true if the search thread is running.
   */
  public final boolean isSearching() {
    return !idle;
  }
  
  /**
   *  Waits for the current search thread to exit, if any. Signals for the current
   *  search to abort even if it has been paused with pause.
   */
  public final void stop() {
    // The flags are set before waiting so the running search sees them. The finally block in
    // search() then sets idle and notifies.
    aborted = true;
    stopRequested = true;
    synchronized (this) {
      // idle is rechecked after every wake-up and interrupts are swallowed, so this returns only
      // once the search has finished.
      while (!idle) {
        try {
          wait();
        } catch (InterruptedException e) {
          ;
        }
      }
    }
  }
  
  /**
   *  Pauses a currently running search.
   */
  public final synchronized void pauseSearch() {
    // thread is non-null whenever idle is false, because search() sets both under this monitor.
    if (!idle) thread.pauseThread();
  }
  
  /**
   *  Resumes a paused search.
   */
  public final synchronized void resumeSearch() {
    if (thread != null) {
      thread.resumeThread();
    }
  }

  /**
   *  Performs a search. This method is the only one in this class which is both synchronous
   *  and complete. It will return only when the search has been finished, and is thread-safe.
   *  This method spawns a thread. Returns the resulting ScoredItem, or null if the search has
   *  been aborted. It is safe to use the Searcher result an aborted search, because the
   *  actual method adjusts everything properly before returning.
   */
  public final ScoredItem search() {
    synchronized (lock) {
      stopRequested = false;
      stopAtDepth = false;
      aborted = false;
      synchronized (this) {
        // idle and thread change together under this monitor so that stop and pauseSearch see a
        // consistent pair.
        idle = false;
        thread = new SearchThread(this);
      }
      thread.start();
      int priority = Thread.currentThread().getPriority();
      ScoredItem result;
      try {
        result = iterateDeepening();
      } finally {
        // The priority is restored here because iterateDeepening lowers it on this same calling
        // thread.
        Thread.currentThread().setPriority(priority);
        thread.finishThread();
        synchronized (this) {
          idle = true;
          notifyAll();
        }
      }
      // Only stop() sets aborted, so a stopAtDepth exit still returns a result.
      return aborted ? null : result;
    }
  }

  /**
   *  Uses iterative deepening and the negamax method to search for the best move
   *  in the current position.
   */
  private final ScoredItem iterateDeepening() {
    // lower the priority of the searching thread, for this search only
    Thread.currentThread().setPriority(Math.max(Thread.MIN_PRIORITY, Thread.currentThread().getPriority() - 1));
    // start iterative deepening
    bestMove = null;
    Move lastBestMove = null;
    ply = 0;
    maxDepth = levelMaxDepth;
    history = new MoveTable(25, 2);
    int score = board.evaluate();
    int lastScore = score, delta = 50;
    for (depth = 1; depth <= maxDepth; depth++) {
      // aspiration window, researched with a full window if it fails
      score = negamax(depth, score - delta, score + delta);
      if (score <= lastScore - delta || score >= lastScore + delta) {
        score = negamax(depth, -10000, 10000);
      }  
      // An iteration cut short by stopRequested is discarded, keeping the previous depth's move
      // and score.
      if (stopRequested == false) {
        lastScore = score;
        lastBestMove = bestMove;
        if (stopAtDepth) break;
      }
    }
    ScoredItem result;
    // The root is ply 1: -9899 is mate with no legal move, 9898 is a move that mates, ±4999 is
    // stalemate at the root, ±4998 is a move that stalemates, and ±6999 is repetition.
    if (lastScore == -9899) {
      result = new ScoredItem(null, 1);
    } else if (lastScore == 9898) {
      result = new ScoredItem(lastBestMove, 2);
    } else if (Math.abs(lastScore) == 4999) {
      result = new ScoredItem(null, 3);
    } else if (Math.abs(lastScore) == 4998) { 
      result = new ScoredItem(lastBestMove, 3);
    } else if (Math.abs(lastScore) == 6999) { 
      result = new ScoredItem(lastBestMove, 4);
    } else {
      result = new ScoredItem(lastBestMove, 0);
    }
    return result;
  }
  
  /**
   *  Negamax alpha-beta searcher.
   */
  private final int negamax(int depth, int alpha, int beta) {
    // Every return path must decrement ply to match this increment.
    ply++;
    int value = -10000;
    // abort if the search has been stopped
    if (stopRequested) {
      ply--;
      return value;
    }
    boolean isMove = false;
    // extend the search when in check
    boolean inCheck = board.hasOpponentCapture(board.isWhiteTurn());
    // Extensions apply only while ply+depth-1 < 6, which bounds how far they can deepen the
    // search.
    if (inCheck && ply + depth - 1 < 6) depth++;
    // test for dead end, call quiescence search
    if (depth == 0) {
      int moveScore = quiescence(depth, alpha, beta);
      ply--;
      return moveScore;
    } else {
      Vector moves = board.generateMoves();
      // extend positions with a single reply
      if (moves.size() == 1 && inCheck == false && ply + depth - 1 < 6) depth++;
      Enumeration list = new PriorityEnumeration(moves,
          history, ply);
      // start the main searching loop
      while (list.hasMoreElements() && value < beta) {
        if (value > alpha) alpha = value;
        Move move = (Move) list.nextElement();
        if (board.makeMove(move) == false) {
          ply--;
          // 12345 is a sentinel. The parent negates it to -12345 and skips the move.
          return 12345;
        }
        int moveScore;
        // When the side was in check, a move leaving its king attacked gets -12345 and is skipped.
        if (inCheck == true && board.hasOpponentCapture(!board.isWhiteTurn())) {
          moveScore = -12345;
        } else {
          // test draw by repetition
          if (board.probeTranspositions().getCount() >= 3) {
            // 7000 => draw by repetition
            int score = board.evaluate();
            if (score < 0) {
              moveScore = -(7000 - ply);
            } else {
              moveScore = 7000 - ply;
            }
          } else {
            moveScore = -negamax(depth - 1, -beta, -alpha);
          }
        }
        // The move is unmade before any continue, so the board is restored for skipped moves too.
        board.unmakeMove(move);
        // skip moves that leave the king in check
        if (moveScore == -12345) continue;
        isMove = true;
        // test the results
        if (moveScore > value) {
          // update stats
          value = moveScore;
          // Only root moves can become bestMove.
          if (ply == 1) bestMove = move;
        }
        // update move table
        if (value >= beta) {
          history.record(move, ply);
        }
      }
      // test for end of game
      if (isMove == false) {
        // the position is a stalemate or mate
        if (inCheck == true) {
          // The mate score shrinks with ply, so nearer mates rank higher: a mate at ply 3 scores
          // -9897.
          value = -(9900 - ply); // 9900 => checkmate
        } else {
          int score = board.evaluate();
          if (score > 0) {
            // A stalemate with evaluation above zero counts as a loss for the side to move;
            // otherwise it counts as a gain.
            value = -(5000 - ply); // 5000 => stalemate
          } else {
            value = 5000 - ply;
          }
        }
      }
    }
    ply--;
    return value;
  }
  
  private final int quiescence(int depth, int alpha, int beta) {
    ply++;
    // at leaf, start from the static evaluation
    int value = board.evaluate();
    // If the static evaluation already reaches beta, the node is cut off without trying captures.
    if (value >= beta) {
      ply--;
      return value;
    } else {
      // Depth counts down from 0. With levelQuiescenceDepth 4, depths 0 to -3 expand captures;
      // once stopAtDepth is set, only 0 to -2 do.
      if (depth > -levelQuiescenceDepth && (!stopAtDepth || depth >= -2)) {
        boolean isMove = false;
        // Generate the best capturing moves to test.
        Enumeration list = new PriorityEnumeration(
            board.generateCaptures(), history, ply);
        // Start the main searching loop.
        while (list.hasMoreElements() && value < beta) {
          if (value > alpha) alpha = value;
          Move move = (Move) list.nextElement();
          if (board.makeMove(move) == false) {
            ply--;
            return 12345;
          }
          int moveScore;
          // The first capture gets the full window. Later ones get a null window and are
          // re-searched only if the result falls inside (alpha, beta).
          if (isMove == false) {
            moveScore = -quiescence(depth - 1, -beta, -alpha);
          } else {
            // null window search, researched with the full window if it fails high
            moveScore = -quiescence(depth - 1, -alpha - 1, -alpha);
            if (moveScore > alpha && moveScore < beta) {
              moveScore = -quiescence(depth - 1, -beta, -alpha);
            }
          }
          board.unmakeMove(move);
          if (moveScore == -12345) continue;
          isMove = true;
          // test up results
          if (moveScore > value) value = moveScore;
          // update move table
          if (value >= beta) {
            history.record(move, ply);
          }
        }
      } else if (board.hasOpponentCapture(!board.isWhiteTurn())) {
        // The parent negates this to -12345 and skips the move at the check below.
        value = 12345; // the opponent can go on grabbing to the end
      }
      ply--;
      return value;
    }
  }

  /** Used during search and represents the current depth. */
  public int depth;
  /** Used during search and represents the maximum depth. */
  public int maxDepth;
}
