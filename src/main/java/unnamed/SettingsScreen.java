/*
 * Edits four preferences: difficulty level, player color, sound and board skin. Each has a label
 * field above a choice field, placed at positions read from the layout settings. The constructor
 * places the rows, adds labels and choices, fills the choices and then selects the entries that
 * match the stored preferences. The left soft key applies the selections to the preferences and
 * returns; the right one also saves the store. Both start a thread that copies the selections back
 * through applyChanges.
 */
package unnamed;

import com.coffeebreakmedia.chessbuddy.ChessBuddy;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Displayable;

/** 
 * ChessBuddy's settings screen
 *
 */ 
public final class SettingsScreen extends MainScreen implements ChildListener {

    public final String onLabel;
    public final String offLabel;
    public final String whiteLabel;
    public final String blackLabel;

    /** Adjustable settings */
    public final int itemWidth, itemHeight, choiceWidth, choiceHeight;    
    public final ChoiceField levelChoice, colorChoice, soundChoice, boardChoice;
    public final TextField levelItem, colorItem, soundItem, boardItem;

    /** Screen to show upon exiting this screen */    
    public final Displayable returnScreen;

    /** Application settings store */
    public final Platform settingsStore;

    public final Settings layout;
    public final Settings prefs;

    /** Application reference */    
    public final ChessBuddy app;

    public final Settings bundle;
    
    public SettingsScreen(Settings layout, ChessBuddy app, Displayable returnScreen) throws IOException {
        super(layout);
        
        if (app==null || returnScreen==null)
            throw new NullPointerException();
        
        this.app = app;
        this.returnScreen = returnScreen;
        this.bundle = Strings.instance.getBundle();
        this.onLabel = bundle.getString("on");
        this.offLabel = bundle.getString("off");
        this.whiteLabel = bundle.getString("white");
        this.blackLabel = bundle.getString("black");
        this.settingsStore = Platform.instance;
        this.prefs = settingsStore.getPrefs();
        // The field comes from the settings store, while the layout parameter, which shadows it
        // inside the constructor, is what the four size lookups below read.
        this.layout = settingsStore.getLayout();

        super.setInfo(bundle.getString("back"), bundle.getString("save"));
        super.setListener(this);
        super.setTitle(bundle.getString("settings"));

        itemWidth = layout.getInt("settingsmenu_fwidth");
        itemHeight = layout.getInt("settingsmenu_fheight");
        choiceWidth = layout.getInt("settingsmenu_cwidth");
        choiceHeight = layout.getInt("settingsmenu_cheight");

        levelItem = new TextField();
        colorItem = new TextField();
        soundItem = new TextField();
        boardItem = new TextField();        

        levelChoice = new ChoiceField(NamedColor.WHITE);
        colorChoice = new ChoiceField(NamedColor.WHITE);        
        soundChoice = new ChoiceField(NamedColor.WHITE);
        boardChoice = new ChoiceField(NamedColor.WHITE);        


         // Configure all text fields, choice fields, layout and all
        layoutItems();     

        super.focusFirst();        
    }

    private final void layoutItems() {
        placeItem(levelItem, this.levelChoice, 1);
        placeItem(colorItem, this.colorChoice, 2);
        placeItem(soundItem, this.soundChoice, 3);
        placeItem(boardItem, this.boardChoice, 4);

        // Filling comes before loading because loadSettings selects entries by index and by label
        // text.
        addItems();
        fillChoices();
        loadSettings();

    }
    
    /**
     * Adds the four labels before fillChoices adds the choice fields, so the labels come first in
     * the widget order.
     */
    private final void addItems() {
        levelItem.setFocusable(false);
        colorItem.setFocusable(false);
        soundItem.setFocusable(false);
        boardItem.setFocusable(false);
        
        levelItem.setStyle(1);
        colorItem.setStyle(1);
        soundItem.setStyle(1);
        boardItem.setStyle(1);        
        
        levelItem.setText(bundle.getString("level"));
        colorItem.setText(bundle.getString("pcolor"));
        soundItem.setText(bundle.getString("snd"));
        boardItem.setText(bundle.getString("bskin"));
        

        super.addWidget(levelItem);
        super.addWidget(colorItem);
        super.addWidget(soundItem);
        super.addWidget(boardItem);
    }

    private final void fillChoices() {
        // Level choices
        Enumeration levels = Level.elements();

        while (levels.hasMoreElements()) {
            Level level = ((Level) levels.nextElement());
            // Level choices follow the order Level.elements returns them in, and the stored level
            // is treated as that position plus one.
            levelChoice.append(level.toString());
        }

        // Sound choices
        soundChoice.append(onLabel);
        soundChoice.append(offLabel);

        // Color choices
        colorChoice.append(whiteLabel);
        colorChoice.append(blackLabel);

        /*--add board skins--*/        
        int skins = layout.getInt("board_colors_available");
        // Skin labels come from bundle keys skin1 to skinN; with 3 skins available, the keys are
        // skin1, skin2 and skin3.
        for (int i=1; i<=skins; i++)
        {    
            boardChoice.append(bundle.getString("skin"+i));
        }

        super.addWidget(levelChoice);
        super.addWidget(colorChoice);
        super.addWidget(soundChoice);
        super.addWidget(boardChoice);
    }    

    private final void loadSettings() {
        // Get settings
        int difficulty = prefs.getInt("level");

        // Stored levels start at 1 and choice indices at 0, so level 3 selects index 2;
        // storeSettings adds the 1 back.
        levelChoice.setSelectedIndex(difficulty-1);

        if (prefs.getBoolean("sound") == true) {
            soundChoice.setSelectedString(onLabel);
        } else {
            soundChoice.setSelectedString(offLabel);
        }

        // playercolor true means the player has white.
        if (prefs.getBoolean("playercolor") == true) {
            colorChoice.setSelectedString(whiteLabel);
        } else {
            colorChoice.setSelectedString(blackLabel);
        }

        int boardcolor = prefs.getInt("boardcolor");
        // The same 1-based to 0-based shift as the level, e.g. boardcolor 1 selects the first
        // skin.
        boardChoice.setSelectedIndex(boardcolor - 1);
    }

    private final void placeItem(TextField item, ChoiceField choice, int index) {
            int x = layout.getInt("settingsmenu_bx_" + index);
            int y = layout.getInt("settingsmenu_by_" + index);
            
            // The label sits one pixel right of the row origin, and the choice itemHeight plus 4
            // pixels below it; with by_1 at 40 and a 14-pixel label, the level choice starts at y
            // 58.
            item.setBounds(x + 1, y, itemWidth, itemHeight);
            choice.setBounds(x, y + itemHeight + 4, choiceWidth, choiceHeight);
    }

    private final void storeSettings() {
        // Store settings
        int difficulty = levelChoice.getSelectedIndex();
        
        prefs.setInt("level", difficulty+1);
        
        // Sound and color are stored by comparing the selected label text, so they rely on the
        // same bundle strings that filled these choices.
        if (soundChoice.getSelectedString().equals(onLabel)) {
            prefs.setBoolean("sound", true);
        } else {
            prefs.setBoolean("sound", false);
        } 
        
        if (colorChoice.getSelectedString().equals(whiteLabel)) {
            prefs.setBoolean("playercolor", true);
        } else {
            prefs.setBoolean("playercolor", false);
        }

        int boardcolor = boardChoice.getSelectedIndex();
        prefs.setInt("boardcolor", boardcolor + 1);
    }
    

    public final void rightSoftKeyPressed(WidgetCanvas canvas) {
        new SettingsSaveThread(this).start();
    }
    
    public final void leftSoftKeyPressed(WidgetCanvas canvas) {
        new SettingsApplyThread(this).start();
    }    

    /**
     * Lets the thread classes reach the private storeSettings; it only sets values through prefs,
     * and writing the store is done separately by SettingsSaveThread.
     */
    public static void applyChanges(SettingsScreen screen) {
        screen.storeSettings();
    }
}
