package unnamed;

/*
 * Finds and plays the engine's move, then gives the turn back or ends the game.
 */
public class EngineThread extends Thread
{
	public final GameController controller;

	public EngineThread(GameController controller)
	{
		this.controller = controller;
	}

	public final void run()
	{
		try {
			play();
		} finally {
			// In a finally block, so the controller is marked free even when the search stops
			// early or throws.
			GameController.markBusy(controller, false);
		}
	}

	private final void play()
	{
		ScoredItem result = null;

		// Take the book's reply while the game is in the book.
		if (controller.inBook) {
			Move reply = controller.book.nextMove();
			if (reply != null) result = new ScoredItem(reply, 0);
		}
		// The search is used once the game has left the book, or when no followed line has another
		// move.
		if (result == null) result = controller.engine.search();

		// The search was stopped.
		if (result == null) return;

		Move move = result.getItem();
		if (move != null) {
			controller.board.tryMove(move);
			// matches also moves the book one ply on. Once it reports no line left, the book is
			// not asked again this game.
			if (controller.inBook && !controller.book.matches(move)) controller.inBook = false;
			Piece[] squares = controller.board.getSquares();
			controller.boardView.setSquares(squares);
			controller.capsIndicator.setCaptures(squares);
		}

		GameScreen screen = GameController.gameScreenOf(controller);
		String key;
		// Score codes: 0 means the game goes on with the player to move; 1 is won, 2 lost, 3
		// stalemate, and any other code is a draw.
		switch (result.getScore()) {
		case 0:
			screen.updateSwitches(true, false);
			screen.setClockRunning(true, false);
			controller.cursor.setBlinking(true);
			return;
		case 1:
			key = "won";
			break;
		case 2:
			key = "lost";
			break;
		case 3:
			key = "stalemate";
			break;
		default:
			key = "draw";
			break;
		}

		// The game is over.
		screen.setClockRunning(false, false);
		controller.cursor.setBlinking(false);
		controller.started = false;
		// Each outcome has two texts: the key itself and the key with "2" added.
		screen.showMessage(controller.messages.getString(key), controller.messages.getString(key + "2"), -1);
	}
}
