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
			GameController.markBusy(controller, false);
		}
	}

	private final void play()
	{
		GameController c = controller;
		ScoredItem result = null;

		// Take the book's reply while the game is in the book.
		if (c.humanTurn) {
			Move reply = c.rules.nextMove();
			if (reply != null) result = new ScoredItem(reply, 0);
		}
		if (result == null) result = c.engine.search();

		// The search was stopped.
		if (result == null) return;

		Move move = result.getItem();
		if (move != null) {
			c.board.tryMove(move);
			if (c.humanTurn && !c.rules.matches(move)) c.humanTurn = false;
			Piece[] squares = c.board.getSquares();
			c.topPanel.setSquares(squares);
			c.bottomPanel.setCaptures(squares);
		}

		GameScreen screen = GameController.gameScreenOf(c);
		Settings texts = c.messages;
		String key;
		switch (result.getScore()) {
		case 0:
			screen.updateSwitches(true, false);
			screen.setClockRunning(true, false);
			c.cursor.setBlinking(true);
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
		c.cursor.setBlinking(false);
		c.started = false;
		screen.launchTask(texts.getString(key), texts.getString(key + "2"), -1);
	}
}
