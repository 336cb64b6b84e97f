/*
 * Runs on its own thread: shows an updating message, copies the choices into the preferences
 * without saving the store, waits three seconds, then returns to the previous screen.
 */
package unnamed;

public class SettingsApplyThread extends Thread {
    public final SettingsScreen screen;


    public SettingsApplyThread(SettingsScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        /*--show msg--*/        
        screen.showMessage(screen.bundle.getString("updating"), screen.bundle.getString("updatingns"), 3500);

        SettingsScreen.applyChanges(screen);

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {}

        screen.app.showScreen(screen.returnScreen);
    }

}
