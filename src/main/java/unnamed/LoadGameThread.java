/*
 * Shows a two-line "loaded" message on the save slot screen, pauses about 2.5 seconds on this
 * separate thread, then has the game controller restore the game and show the board.
 */
package unnamed;

public class LoadGameThread extends Thread {
    public final SaveSlotScreen screen;
    public final GameController game;

    public LoadGameThread(SaveSlotScreen screen, GameController game) {
        this.screen = screen;
        this.game = game;
    }

    public final void run() {
        /*--show msg--*/        
        screen.showMessage(screen.bundle.getString("loaded"), screen.bundle.getString("loaded2"), 3000);

        try {
            // If interrupted, the catch only cuts the pause short; the restore below still runs.
            Thread.sleep(2500);
        } catch (InterruptedException e) {}


        game.restoreGame();
        game.showBoard();
    }
}
