package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;

/*
 * Controls the flow of the game.
 */
public final class GameController implements KeyHandler, ChildListener, SettingsListener
{
	public final ChessBuddy app;
	public final Settings messages;
	public final GameScreen gameScreen;
	public final BoardView boardView;
	public final PieceSelector capsIndicator;
	public final Cursor cursor;
	public final Board board;
	public final Searcher engine;
	public final MoveRules book;
	public final Settings settings;
	public final Settings layout;
	public final SoundPlayer sound;
	public volatile boolean started;
	public volatile boolean busy;
	public volatile boolean playerWhite;
	public volatile boolean inBook;
	
	public GameController(ChessBuddy app) throws IOException
	{
		this.app = app;
		messages = Strings.instance.getBundle();
		sound = SoundPlayer.instance;
		settings = Platform.instance.getPrefs();
		layout = Platform.instance.getLayout();
		settings.addListener(this);
		gameScreen = new GameScreen(layout, settings);
		board = new Board();
		engine = new Searcher(board);
		book = new MoveRules();
		gameScreen.setListener(this);
		// The stored level counts from 1, so it is shifted to index Level.VALUES; a stored 1 picks
		// VALUES[0]. A stored 0 or a value above the table size throws
		// ArrayIndexOutOfBoundsException here.
		int level = settings.getInt("level") - 1;
		engine.setLevel(Level.VALUES[level]);

		// Publish where others can find them.
		Services services = Services.instance;
		services.setBoard(board);
		services.setGameScreen(gameScreen);

		// Find the child components.
		boardView = gameScreen.getBoardView();
		boardView.setListener(this);
		cursor = boardView.getCursor();
		capsIndicator = gameScreen.getCapsIndicator();

		started = false;
		busy = false;
		inBook = false;
	}

	/*
	 * Starts a new game.
	 */
	public final synchronized void startGame() throws IllegalStateException
	{
		// Only a stopped controller may start; call stopGame first, or the board would be reset
		// under a running game.
		if (started) throw new IllegalStateException();
		board.reset();
		gameScreen.resetClocks();
		book.reset();
		inBook = true;
		playerWhite = settings.getBoolean("playercolor");
		refreshBoard(playerWhite, true);
		started = true;
	}

	/*
	 * Restores an existing game.
	 */
	public final synchronized void restoreGame()
	{
		if (started) throw new IllegalStateException();
		inBook = false;
		// The restored player is whoever is to move, so refreshBoard gets equal sides, takes the
		// player branch and never launches the engine.
		playerWhite = board.isWhiteTurn();
		refreshBoard(playerWhite, playerWhite);
		started = true;
	}

	/*
	 * Refreshes the images of the board.
	 */
	private final void refreshBoard(boolean keepSide, boolean playingSide)
	{
		cursor.reset();
		Piece[] squares = board.getSquares();

		// Orient the board widget.
		boardView.setSide(keepSide);
		boardView.setSquares(squares);

		// Update the caps panel.
		capsIndicator.setSide(keepSide);
		capsIndicator.setCaptures(squares);

		// Show which side is moving, and send focus accordingly.
		if (keepSide == playingSide) {
			// Equal sides means the human is to move: the player's clock runs and the cursor
			// blinks.
			gameScreen.updateSwitches(true, false);
			gameScreen.setClockRunning(true, false);
			cursor.setBlinking(true);
		} else {
			// Engine's turn. Busy is set before the engine thread starts, so keys are ignored and
			// stopGame waits from the first moment.
			gameScreen.updateSwitches(false, true);
			gameScreen.setClockRunning(false, true);
			cursor.setBlinking(false);

			// Tell the engine to move.
			setBusy(true);
			startEngineThread();
		}
	}

	/*
	 * Stops the game.
	 */
	public final synchronized void stopGame()
	{
		if (!started) throw new IllegalStateException();

		// Stop the engine first.
		if (engine.isSearching()) engine.stop();
		// wait() releases the monitor so setBusy(false) can run and notify. Interrupts are
		// swallowed, and the loop keeps waiting until busy is false.
		while (busy) {
			try {
				wait();
			} catch (InterruptedException e) {
				// Do nothing.
			}
		}

		// Stop both clocks, no matter what.		
		gameScreen.setClockRunning(false, false);
		cursor.setBlinking(false);

		// Ready to start over.
		started = false;
	}

	/*
	 * Shows the gameplay screen.
	 */
	public final void showBoard()
	{
		app.showScreen(gameScreen);
	}

	/*
	 * Returns whether the game has started.
	 */
	public final synchronized boolean isStarted() { return started; }

	/*
	 * Is the controller busy working?
	 */
	public final synchronized boolean isBusy() { return busy; }

	/*
	 * Marks this controller as busy or not.
	 */
	private final synchronized void setBusy(boolean busy)
	{
		this.busy = busy;
		notifyAll();
	}

	/*
	 * Starts a thread for the engine to make its move.
	 */
	private final void startEngineThread()
	{
		Thread thread = new EngineThread(this);
		thread.start();
	}

	/*
	 * Starts a thread to execute a move.
	 */
	private final void tryMove(Move move)
	{
		// Busy is set only for a legal move; an illegal one leaves the controller idle and plays a
		// warning instead.
		if (board.tryMove(move)) {
			// Give immediate feedback to UI.
			setBusy(true);
			if (inBook) {
				// Once a move leaves the book, inBook stays false until the next startGame.
				if (!book.matches(move)) inBook = false;
			}

			// Process the move on its own thread.
			Thread moveThread = new MoveThread(this, move);
			moveThread.start();
		} else {
			gameScreen.showMessage(messages.getString("illegal"), messages.getString("illegal2"), 2500);
			sound.play("/sounds/cosmic.wav", "audio/x-wav");
		}
	}

	public final void leftSoftKeyPressed(WidgetCanvas canvas)
	{
		app.showMenu();
	}

	public final void rightSoftKeyPressed(WidgetCanvas canvas)
	{
		// Confirming is allowed only in an idle, started game, the same rule handleKey applies.
		if (!busy && started) confirmSquare();
	}

	public final void keyPressed(int keyCode, int gameAction)
	{
		handleKey(keyCode, gameAction);
	}

	public final void keyRepeated(int keyCode, int gameAction)
	{
		handleKey(keyCode, gameAction);
	}

	private final void handleKey(int keyCode, int gameAction)
	{
		// Ignore keys during busy times.
		if (busy || !started) return;

		// Key codes are checked first, so a keypad digit that also maps to a game action moves the
		// cursor only once. Key code -23 is treated the same as KEY_NUM5.
		switch (keyCode) {
		// Unselect square.
		case Canvas.KEY_NUM0:
			cursor.setSelected(false);
			break;
			
		// Make move using keypad or a device-specific select key.
		case -23:
		case Canvas.KEY_NUM5:
			confirmSquare();
			break;
			
		// Move cursor using keypad.
		case Canvas.KEY_NUM1:
			cursor.moveUpLeft();
			break;
		case Canvas.KEY_NUM2:
			cursor.moveUp();
			break;
		case Canvas.KEY_NUM3:
			cursor.moveUpRight();
			break;
		case Canvas.KEY_NUM4:
			cursor.moveLeft();
			break;
		case Canvas.KEY_NUM6:
			cursor.moveRight();
			break;
		case Canvas.KEY_NUM7:
			cursor.moveDownLeft();
			break;
		case Canvas.KEY_NUM8:
			cursor.moveDown();
			break;
		case Canvas.KEY_NUM9:
			cursor.moveDownRight();
			break;

		// Move cursor with the directional keys.
		default:
			// Only keys unmatched by code reach the game-action check. Other actions are ignored.
			switch (gameAction) {
			case Canvas.UP:
				cursor.moveUp();
				break;
			case Canvas.DOWN:
				cursor.moveDown();
				break;
			case Canvas.LEFT:
				cursor.moveLeft();
				break;
			case Canvas.RIGHT:
				cursor.moveRight();
				break;
				
			// Select or deselect square.
			case Canvas.FIRE:
				confirmSquare();
				break;
			}
		}
	}

	public final void keyReleased(int keyCode, int gameAction)
	{
		// No functionality needed.
	}
	
	/*
	 * Selects or tries to carry out a move.
	 */
	private final void confirmSquare()
	{
		// -1 means no square is selected, so this press selects rather than moves.
		if (cursor.getSelectedSquare() == -1) {
			// Tell the board to select this piece, if possible.
			if (boardView.canSelect())
				cursor.setSelected(true);
		} else {
			// Try to move piece.
			int first = cursor.getSelectedSquare();
			int last = cursor.getCursorSquare();
			Piece[] squares = board.getSquares();
			Move move;

			// Ask which piece a promoting pawn becomes.
			if (squares[first] == Piece.WHITE_PAWN && first >= 8 && first <= 15 && board.tryMoveTo(first, last)) {
				gameScreen.showDialog(this, true);
			} else if (squares[first] == Piece.BLACK_PAWN && first >= 48 && first <= 55 && board.tryMoveTo(first,  last)) {
				gameScreen.showDialog(this, false);
			} else {
				// Ordinary move.
				move = new Move(first, last);
				// The selection is cleared before trying the move, so an illegal move also drops
				// it.
				cursor.setSelected(false);
				tryMove(move);
			}
		}
	}
	
	/*
	 * Promotes the piece.
	 */
	public final void promote(Piece piece)
	{
		// Depends on the selection left in place by confirmSquare; the last argument is passed as
		// 0.
		Move move = new Move(cursor.getSelectedSquare(), cursor.getCursorSquare(), null, piece, 0);
		cursor.setSelected(false);
		tryMove(move);
	}

	// Pauses the search while busy, then the clocks.
	public final void pauseGame()
	{
		// The search is paused only while the controller is busy, since that is when a search can
		// be running.
		if (isBusy()) engine.pauseSearch();
		gameScreen.pauseClocks();
	}

	// Resumes the search, then the clocks.
	public final void resumeGame()
	{
		engine.resumeSearch();
		gameScreen.resumeClocks();
	}

	/**
	 * Parses the new level as 1-based, like the constructor. A non-numeric value throws
	 * NumberFormatException.
	 */
	public final void onSettingChanged(Settings settings, String key, String oldValue, String value)
	{
		// Pass event to engine if it affects it.
		if (key.equals("level")) engine.setLevel(Level.VALUES[Integer.parseInt(value) - 1]);
	}

	// Used by the worker threads.
	public static GameScreen gameScreenOf(GameController controller)
	{
		return controller.gameScreen;
	}

	public static void markBusy(GameController controller, boolean busy)
	{
		controller.setBusy(busy);
	}

	public static void launchEngine(GameController controller)
	{
		controller.startEngineThread();
	}
}
