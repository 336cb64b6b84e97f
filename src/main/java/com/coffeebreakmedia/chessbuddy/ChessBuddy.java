/*
 * The MIDlet entry point. On the first startApp it shows a wait screen and starts a loader thread;
 * on later calls it resumes the game, but only once loaded is true. loadGame reads the texts and
 * settings, then builds the controller, the main menu and the splash screen. pauseApp and
 * destroyApp reach the controller only after loading.
 */
package com.coffeebreakmedia.chessbuddy;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameController;
import unnamed.GameLoaderThread;
import unnamed.MainMenu;
import unnamed.Platform;
import unnamed.PleaseWaitCanvas;
import unnamed.SplashCanvas;
import unnamed.Strings;

/*
 * The MIDlet the phone starts.
 */
public class ChessBuddy extends MIDlet
{
	public Display display;
	public GameController gameController;
	public MainMenu menuScreen;
	public SplashCanvas firstScreen;
	/**
	 * Volatile, so the lifecycle methods see a change made on another thread before they touch
	 * gameController.
	 */
	public volatile boolean loaded;

	// Set once the loader has been started.
	private boolean started;

	public ChessBuddy()
	{
		display = Display.getDisplay(this);
	}

	/*
	 * Loads the texts and the settings, then builds the screens.
	 */
	public static void loadGame(ChessBuddy game) throws IOException
	{
		Strings.instance.load();
		Platform.instance.load();
		game.gameController = new GameController(game);
		game.menuScreen = new MainMenu(game);
		game.firstScreen = new SplashCanvas(game.display, game.menuScreen);
	}

	public final GameController getGameController()
	{
		return gameController;
	}

	public final void showScreen(Displayable screen)
	{
		display.setCurrent(screen);
	}

	public final void showMenu()
	{
		display.setCurrent(menuScreen);
	}

	public final void showError(String message)
	{
		Alert alert = new Alert("Chess Buddy", message, null, AlertType.ERROR);
		// FOREVER keeps the error up until the user dismisses it.
		alert.setTimeout(Alert.FOREVER);
		display.setCurrent(alert);
	}

	public final void exit()
	{
		// notifyDestroyed does not call destroyApp, so exit stops the game itself first.
		destroyApp(true);
		notifyDestroyed();
	}

	protected void startApp()
	{
		// startApp runs again after every pause, and this flag keeps the loader from starting
		// twice.
		if (!started) {
			started = true;
			display.setCurrent(new PleaseWaitCanvas(this));
			new GameLoaderThread(this).start();
		} else if (loaded) {
			gameController.resumeGame();
		}
	}

	protected void pauseApp()
	{
		if (loaded) gameController.pauseGame();
	}

	protected void destroyApp(boolean unconditional)
	{
		// If no game is running, or loading has not finished, this does nothing.
		if (loaded && gameController.isStarted()) gameController.stopGame();
	}
}
