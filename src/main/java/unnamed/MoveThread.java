package unnamed;

/*
 * Shows the player's move, then hands the turn to the engine.
 */
public class MoveThread extends Thread
{
	public final GameController controller;
	public final Move move;

	public MoveThread(GameController controller, Move move)
	{
		this.controller = controller;
		this.move = move;
	}

	public final void run()
	{
		Piece[] squares = controller.board.getSquares();
		// The view and the captures indicator get the board as it stands after the player's move.
		controller.boardView.setSquares(squares);
		controller.capsIndicator.setCaptures(squares);

		GameScreen screen = GameController.gameScreenOf(controller);
		// Hands the switches and the clock to the engine's side; EngineThread sets the reverse
		// when the turn comes back.
		screen.updateSwitches(false, true);
		screen.setClockRunning(false, true);
		controller.cursor.setBlinking(false);

		// The controller stays busy until the engine has answered.
		GameController.launchEngine(controller);
	}
}
