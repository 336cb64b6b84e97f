package unnamed;

import java.io.IOException;

public class SettingsSaveThread extends Thread {
    public final SettingsScreen settings;

    public SettingsSaveThread(SettingsScreen settings) {
        this.settings = settings;
    }

    public final void run() {
        /*--show msg--*/        
        settings.showMessage(settings.bundle.getString("updating"), settings.bundle.getString("updatingsv"), 3500);

        SettingsScreen.applyChanges(settings);

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {}


        try {
            settings.settingsStore.save();
            settings.app.showScreen(settings.returnScreen);
        } catch (IOException e) {
            /*--show error--*/            
            settings.showMessage(settings.bundle.getString("errors"), settings.bundle.getString("errors2"), 3500);
        }
    }

}
