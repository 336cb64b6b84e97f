/*
 * Lists five save slots and, depending on mode, either loads the game from the chosen slot or
 * saves the current game into it. Filled slots are taken to be the leading ones, up to the count
 * the store reports, so the list is rebuilt on each showNotify and after each save. The right soft
 * key, or choosing a list entry, acts on the selected index; the list counts from 0 while the
 * store counts slots from 1. A load stops any running game, loads from the store and then starts a
 * LoadGameThread with the controller.
 */
package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/** 
 * Provides an interface for choosing the game save slot.
 *
 */ 

public class SaveSlotScreen extends MainScreen implements ChildListener, StringCallback {

    public final String backLabel;
    public final String emptySlotLabel;
    public final String gameSlotLabel;

    public final Image storedGameIcon, emptySlotIcon;
    public final ChessBuddy app;
    public final Settings bundle;
    public final Services slotStore;
    public final Settings layout;
    public final ListView slotList;
    /** 0 loads a game, 1 saves one */
    public int mode;
    public final Displayable returnScreen;
    /**
     * Number of leading slots holding saved games, refreshed from the store by refreshSlots.
     */
    public int filledSlots;

    /** Creates a new instance of SaveSlotScreen
     * @throws IOException */    
    public SaveSlotScreen(Settings layout, ChessBuddy app, Displayable returnScreen) throws IOException {
        super(layout);

        if (layout == null || app == null || returnScreen == null) {
            throw new NullPointerException();
        }
        
        this.app = app;
        this.returnScreen = returnScreen;
        this.layout = layout;
        bundle = Strings.instance.getBundle();
        backLabel = bundle.getString("back");
        emptySlotLabel = bundle.getString("emptyslot");
        gameSlotLabel = bundle.getString("gameslot");
        slotStore = Services.instance;

        // A missing icon makes the constructor throw IOException.
        storedGameIcon = Image.createImage("/images/icons/storedgame.png");
        emptySlotIcon = Image.createImage("/images/icons/emptyslot.png");

        slotList = new ListView();  // Empty list
        slotList.setStringCallback(this);
        super.addWidget(slotList);        

        applyListLayout();

        // Register this screen as its own child listener
        super.setListener(this);        

        // Setup main screen
        super.setTitle(bundle.getString("choose"));
        super.focusFirst();

        // mode still holds its default 0 here, so a new screen starts in load mode with the load
        // label on the right soft key.
        setMode(this.mode);
    }

    private final void applyListLayout() throws IOException {
        int x = layout.getInt("menu_list_x");
        int y = layout.getInt("menu_list_y");
        int width = layout.getInt("menu_list_width");
        int height = layout.getInt("menu_list_height");

        slotList.setBounds(x, y, width, height);
    }    


    private final void refreshSlots() {
        this.filledSlots = slotStore.getSlotCount();
        slotList.clear();

        // Always shows five entries; with 2 filled slots, entries 0 and 1 read as game slots 1 and
        // 2, and entries 2 to 4 as empty.
        for (int i = 0; i < 5; i++) {
            if (i < filledSlots) { // Existing slot
                slotList.append(gameSlotLabel + " " + (i+1), storedGameIcon);
            } else {
                // Empty slot
                slotList.append(emptySlotLabel, emptySlotIcon);
            }
        }

        // Reset the list
        slotList.reset();
    }

    public final void setMode(int mode) {
        // Any value other than 0 (load) or 1 (save) is rejected before any state changes.
        if (mode != 0 && mode != 1) {
            throw new IllegalArgumentException();
        }

        this.mode = mode;

        if (mode == 0) {
            super.setInfo(backLabel, bundle.getString("load"));
        } else {
            super.setInfo(backLabel, bundle.getString("save"));            
        }
    }    

    public final void showNotify() {
        // Get a list of saved game slots
        super.showNotify();
        // Rebuilt each time the screen appears, so the list matches the store's current slot
        // count.
        refreshSlots();
    }

    /** StringCallback method here */
    public final void onString(String ignore) {
        // Act as if selected so rightSoftKeyPressed handles this event.
        rightSoftKeyPressed(this);
    }

    public final void leftSoftKeyPressed(WidgetCanvas canvas) {
        app.showScreen(returnScreen);
    }    

    public final void rightSoftKeyPressed(WidgetCanvas canvas) {
        int index = slotList.getSelectedIndex();

        if (mode == 0) {
            /*-- Are we trying to load an empty slot? --*/            
            if (index >= filledSlots) {
                super.showMessage(bundle.getString("slotempty"), bundle.getString("slotempty2"), 3000);
                return;
            }

            GameController game = app.getGameController();
            if (game.isStarted()) {
                // Stop the current game
                game.stopGame();
            }

            /*--try and load the game*/
            try {
                // List index 0 maps to store slot 1.
                slotStore.loadGame(index + 1);
            } catch (IOException ioe) {
                super.showMessage(bundle.getString("errorl"), bundle.getString("errorl2"), 3000);
                return;
            } 

            new LoadGameThread(this, game).start();

        } else {
            GameController game = app.getGameController();

            /*--do sanity check (is game in progress?)--*/            
            if (game.isBusy() || !game.isStarted()) {
                super.showMessage(bundle.getString("errors"), bundle.getString("errorsg"), 3000);
                return;
            }

            /* Try to save game at slot */
            try {
                slotStore.saveGame(index+1);
            } catch (IOException ioe) {
                super.showMessage(bundle.getString("errors"), bundle.getString("errorsg2"), 3000);
                return;
            }
            
            // Refreshes so the slot just written shows as filled.
            refreshSlots();
            super.showMessage(bundle.getString("saved"), bundle.getString("saved2"), 3000);
        }
        
    }
}
