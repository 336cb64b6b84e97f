package unnamed;

public interface KeyHandler {
    // the listener's responsibility is to manage synchronization
    // if it wants to
    void keyPressed(int keyCode, int gameAction);

    void keyReleased(int keyCode, int gameAction);

    void keyRepeated(int keyCode, int gameAction);
}
