/*
 * Like the apply thread, but after copying the choices and waiting it writes the settings store;
 * it returns to the previous screen only if saving succeeds, and otherwise shows an error and
 * stays.
 */
package unnamed;

import java.io.IOException;

public class SettingsSaveThread extends Thread {
    public final SettingsScreen screen;

    public SettingsSaveThread(SettingsScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        /*--show msg--*/        
        screen.showMessage(screen.bundle.getString("updating"), screen.bundle.getString("updatingsv"), 3500);

        SettingsScreen.applyChanges(screen);

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {}


        try {
            screen.settingsStore.save();
            screen.app.showScreen(screen.returnScreen);
        } catch (IOException e) {
            /*--show error--*/            
            screen.showMessage(screen.bundle.getString("errors"), screen.bundle.getString("errors2"), 3500);
        }
    }

}
