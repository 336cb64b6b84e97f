package unnamed;

public class SettingsApplyThread extends Thread {
    public final SettingsScreen settings;


    public SettingsApplyThread(SettingsScreen settings) {
        this.settings = settings;
    }

    public final void run() {
        /*--show msg--*/        
        settings.showMessage(settings.bundle.getString("updating"), settings.bundle.getString("updatingns"), 3500);

        SettingsScreen.applyChanges(settings);

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {}

        settings.app.showScreen(settings.returnScreen);
    }

}
