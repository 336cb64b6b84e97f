/*
 * Loads the game's resources off the UI thread, then either shows an error and stops, or displays
 * the first screen, starts its animation and marks the game loaded.
 */
package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;

/**
 * Thread that loads all the resources for the game.
 */
public class GameLoaderThread extends Thread
{
	public final ChessBuddy game;
	
	public GameLoaderThread(ChessBuddy game)
	{
		this.game = game;
	}
	
	public final void run()
	{
		String error = null;
		
		try {
			ChessBuddy.loadGame(game);
		}
		catch (OutOfMemoryError e) {
			// Dropping the partly built objects lets the collector reclaim them before the error
			// screen is shown.
			game.gameController = null;
			game.menuScreen = null;
			game.firstScreen = null;
			error = "Not enough memory";
		}
		catch (IOException e) {
			error = "Image problem";
		}
		catch (Exception e) {
			error = "Serious problem";
		}
		
		if (error != null) {
			game.showError(error);
			return;
		}
		
		game.display.setCurrent(game.firstScreen);
		game.firstScreen.startAnimation();
		game.firstScreen = null;
		game.loaded = true;
	}
}
