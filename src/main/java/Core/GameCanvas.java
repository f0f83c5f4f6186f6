/*
 * Runs the game on its own thread at about 24 ticks a second and hands key and pointer input to
 * the current Screen. It also keeps the player profile in static fields, stored in an RMS record.
 * A shared lock covers every screen switch, tick, paint and input call, so none of them sees a
 * half-switched screen. Screen 3 is an overlay: it keeps the previous screen as its parent, which
 * is painted under it and restored by dismiss. At startup resetGameData sets the defaults, then
 * loadGame overwrites them from the record; saveGame writes the same layout loadGame reads.
 */
package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/** The game's canvas: the 24-ticks-per-second loop, the screen manager and the saved game state. */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * The single instance, set by the constructor before any Screen is built, because the Screen
     * constructor and Screen.changeScreen and dismiss reach the canvas through this field.
     */
    public static GameCanvas screenManager;

    /**
     * The constructor sets all six to the full-screen canvas size.
     */
    public static int width, height, screenWidth, screenHeight, SCREEN_WIDTH, SCREEN_HEIGHT;

    /**
     * hideNotify sets both flags, while showNotify clears only paused, so pauseRequested stays set
     * until resume or changeScreen clears it.
     */
    public static boolean paused, pauseRequested;

    /**
     * The first lines of /text.dat, one per slot, filled by loadTexts; slots stay null when the
     * file has fewer lines or cannot be read.
     */
    public static String[] textData = new String[4];

    public static final Fonts fonts = new Fonts();

    public static final Hud hud = new Hud();

    /**
     * noSavedGame starts true; loadGame sets it from the record count and a successful saveGame
     * clears it.
     */
    public static boolean endlessMode, touchScreen, noSavedGame = true, skipModeSelect = true;

    public static int soundEffect;

    public static double gold;

    public static int armorLevel, swordLevel, bootLevel, rocketLevel, hatLevel, arrowLevel, worldLevel, numberLevel, potionLevel;

    public static int itemTier, potionBonus;

    public static int[] questSlots, altQuestSlots;

    public static int questCount, altQuestCount, bestMeters, bestDistance, unlockedStage;

    public static int slotValue1, slotValue2, slotValue3;

    public static boolean hasSavedGame, savedBossFight, savedIntroMode;

    public static int savedStage, savedMeters, savedDistance, savedBonusLevel, savedLives;

    /**
     * loadGame replaces this array with one of the stored length, so its size comes from the
     * record, not from this initializer.
     */
    public static int[] highScores = new int[8];

    /**
     * The profile is kept as record 1 of this store.
     */
    static final String STORE_NAME = "profile";

    public Screen currentScreen;

    public String clientId;

    /**
     * Guards currentScreen, because the game thread and the UI event thread both use it.
     */
    private final Object lock = new Object();

    private boolean running;

    public static final class Fonts {
        public Font textFont, titleFont;
    }

    public static final class Hud {
        public unnamed.FontRenderer font;
    }

    /**
     * Order matters: the screen sizes must be set before any Screen exists, because its
     * constructor copies them. resetGameData runs before loadGame, so a missing record leaves the
     * defaults in place. The fonts must exist before the first screen paints.
     */
    public GameCanvas() {
        setFullScreenMode(true);
        screenManager = this;
        width = screenWidth = SCREEN_WIDTH = getWidth();
        height = screenHeight = SCREEN_HEIGHT = getHeight();
        touchScreen = hasPointerEvents();
        // The start time written in base 36; for example, 1000 ms gives "rs".
        clientId = Long.toString(System.currentTimeMillis(), 36);
        resetGameData();
        loadGame();
        loadTexts();
        fonts.textFont = new Font(javax.microedition.lcdui.Font.getFont(0, 0, 8));
        fonts.titleFont = new Font(javax.microedition.lcdui.Font.getFont(0, 1, 0));
        hud.font = new unnamed.FontRenderer(new unnamed.YellowFont());
        unnamed.NumberRenderer.loadResources();
        Screen.soundManager = new Sound();
        Screen first = new unnamed.HighscoreScreen();
        first.controller = this;
        currentScreen = first;
        first.enter();
    }

    /**
     * Reads the whole resource byte by byte, decodes it as UTF-8, splits it at '\n' and strips one
     * trailing '\r', so "A\r\nB" gives "A" and "B". A missing resource makes the read fail; the
     * error is printed and textData keeps its old entries.
     */
    static void loadTexts() {
        try {
            InputStream in = GameCanvas.class.getResourceAsStream("/text.dat");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                bos.write(b);
            }
            in.close();
            String text = new String(bos.toByteArray(), "UTF-8");
            // The condition start <= length means text ending in '\n' yields one extra empty line:
            // "A\n" gives "A" and then "".
            for (int i = 0, start = 0; i < textData.length && start <= text.length(); i++) {
                int end = text.indexOf('\n', start);
                end = end < 0 ? text.length() : end;
                String line = text.substring(start, end);
                textData[i] = line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
                start = end + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown id throws before currentScreen is replaced.
     */
    static Screen createScreen(short id) {
        switch (id) {
            case 1: return new unnamed.MainMenuScreen();
            case 3: return new unnamed.PauseQuestScreen();
            case 5: return new unnamed.LevelScreen();
            case 8: return new unnamed.HighscoreScreen2();
            case 9: return new unnamed.ResultHandler();
            case 10: return new unnamed.HelpScreen();
            case 12: return new unnamed.ResultScreen();
            case 14: return new unnamed.LoadingScreen();
            case 26: return new unnamed.ShopMenu();
            case 27: return new unnamed.MenuPanel();
            default: throw new IllegalArgumentException("screen " + id);
        }
    }

    /** Opens screen {@code id}; its load step has run when this returns. */
    public void changeScreen(short id) {
        // The whole switch holds the lock, so tick and paint never reach the new screen before its
        // enter has run.
        synchronized (lock) {
            Screen old = currentScreen;
            // The overlay (id 3) leaves the old screen's images loaded, because that screen is
            // painted under the overlay and comes back through dismiss.
            if (old != null && id != 3) {
                old.releaseImages();
            }
            Screen next = createScreen(id);
            next.screenId = id;
            next.controller = this;
            // Only the overlay keeps a parent; every other screen starts with null, so paint draws
            // it alone.
            next.parent = id == 3 ? old : null;
            // Clearing the touch areas and held keys stops the old screen's buttons and pending
            // key releases from reaching the new screen.
            Renderer.clearButtons();
            Keys.reset();
            pauseRequested = false;
            currentScreen = next;
            next.enter();
            // This runs after enter, so the touch areas can use whatever enter set up.
            next.registerButtons();
        }
    }

    /**
     * The parent is not entered again and resumes with its state as it was. The overlay must have
     * been opened as id 3, otherwise parent is null.
     */
    void dismiss(Screen overlay) {
        synchronized (lock) {
            currentScreen = overlay.parent;
            Renderer.clearButtons();
            Keys.reset();
            currentScreen.registerButtons();
        }
    }

    public void resume() {
        pauseRequested = false;
        paused = false;
    }

    void start() {
        // The flag stops a second loop thread from starting.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    void stop() {
        running = false;
    }

    /**
     * Each pass runs tick, repaint and serviceRepaints, which waits for the paint, then sleeps the
     * rest of 1000/24 = 41 ms. A 30 ms pass sleeps 11 ms; a 45 ms pass still sleeps the 1 ms
     * minimum.
     */
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            long wait = 1000 / 24 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One game tick of the current screen (the screen under overlay 3 stands still). */
    public void tick() {
        synchronized (lock) {
            currentScreen.tick();
        }
    }

    protected void paint(Graphics g) {
        synchronized (lock) {
            Screen screen = currentScreen;
            // The parent is drawn first, then the clip is reset to the full screen, because the
            // parent's paint may have narrowed it.
            if (screen.parent != null && screen.screenId == 3) {
                screen.parent.paint(g);
                g.setClip(0, 0, width, height);
            }
            screen.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        // Keys.press maps the key and marks it held; keys it cannot map return -1 and are dropped.
        int code = Keys.press(this, keyCode);
        if (code >= 0) {
            synchronized (lock) {
                currentScreen.keyPressed(code);
            }
        }
    }

    protected void keyReleased(int keyCode) {
        // A release counts only for a key pressed since the last Keys.reset, so a key held across
        // a screen change does not fire on the new screen. Releases go to onGameEvent.
        int code = Keys.release(this, keyCode);
        if (code >= 0) {
            synchronized (lock) {
                currentScreen.onGameEvent(code);
            }
        }
    }

    protected void pointerPressed(int x, int y) {
        synchronized (lock) {
            Renderer.lastPointerY = y;
            Screen screen = currentScreen;
            // When touch areas overlap, the one added last wins.
            int id = Renderer.find(x, y);
            if (id >= 0) {
                screen.onButtonPressed(id, x, y);
            }
            // If onButtonPressed switched screens, the new screen does not get this press;
            // otherwise onPointerPressed gets the id, or -1 when no area was hit.
            if (screen == currentScreen) {
                currentScreen.onPointerPressed(id, x, y);
            }
        }
    }

    protected void pointerDragged(int x, int y) {
        synchronized (lock) {
            currentScreen.onPointerDragged(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        synchronized (lock) {
            currentScreen.onPointerReleased(x, y);
        }
    }

    protected void hideNotify() {
        pauseRequested = true;
        paused = true;
    }

    protected void showNotify() {
        paused = false;
    }

    /** A new profile. */
    public static void resetGameData() {
        gold = 0;
        armorLevel = swordLevel = bootLevel = rocketLevel = hatLevel = arrowLevel = worldLevel = numberLevel = potionLevel = 1;
        itemTier = 1;
        potionBonus = 0;
        questSlots = new int[] {0, 1, 2};
        altQuestSlots = new int[] {0, 1, 2};
        questCount = altQuestCount = bestMeters = bestDistance = unlockedStage = 0;
        slotValue1 = slotValue2 = slotValue3 = 0;
        hasSavedGame = savedBossFight = savedIntroMode = false;
        savedStage = savedMeters = savedDistance = savedBonusLevel = savedLives = 0;
        endlessMode = false;
        skipModeSelect = true;
    }

    /** Saves the profile (gold, levels, quests, stats, saved run, high scores) into RMS. */
    public static void saveGame() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            out.writeDouble(gold);
            // 25 values, in the order loadGame's indexes expect: for example ints[9] is itemTier
            // and ints[24] is soundEffect.
            int[] ints = {armorLevel, swordLevel, bootLevel, rocketLevel, hatLevel, arrowLevel, worldLevel, numberLevel, potionLevel,
                    itemTier, potionBonus, questCount, altQuestCount, bestMeters, bestDistance, unlockedStage, slotValue1, slotValue2, slotValue3,
                    savedStage, savedMeters, savedDistance, savedBonusLevel, savedLives, soundEffect};
            writeInts(out, ints);
            writeInts(out, questSlots);
            writeInts(out, altQuestSlots);
            writeInts(out, highScores);
            out.writeBoolean(endlessMode);
            out.writeBoolean(skipModeSelect);
            out.writeBoolean(hasSavedGame);
            out.writeBoolean(savedBossFight);
            out.writeBoolean(savedIntroMode);
            byte[] data = bos.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            try {
                // The first save adds the record, which in a new store gets id 1; later saves
                // overwrite record 1.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                // The store is closed even when the write throws.
                store.closeRecordStore();
            }
            // Reached only after the record was written; any failure before this is printed and
            // noSavedGame stays as it was.
            noSavedGame = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the profile saved by {@link #saveGame()}; {@code noSavedGame} tells whether there was one. */
    public static void loadGame() {
        try {
            // Passing true creates an empty store on first run, so noSavedGame becomes true
            // instead of the call failing.
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            noSavedGame = store.getNumRecords() == 0;
            if (!noSavedGame) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                // A record shorter than this layout throws part way through; fields read before
                // that keep their new values and the rest keep their previous ones.
                gold = in.readDouble();
                int[] ints = readInts(in);
                armorLevel = ints[0]; swordLevel = ints[1]; bootLevel = ints[2]; rocketLevel = ints[3]; hatLevel = ints[4];
                arrowLevel = ints[5]; worldLevel = ints[6]; numberLevel = ints[7]; potionLevel = ints[8]; itemTier = ints[9];
                potionBonus = ints[10]; questCount = ints[11]; altQuestCount = ints[12]; bestMeters = ints[13]; bestDistance = ints[14];
                unlockedStage = ints[15]; slotValue1 = ints[16]; slotValue2 = ints[17]; slotValue3 = ints[18]; savedStage = ints[19];
                savedMeters = ints[20]; savedDistance = ints[21]; savedBonusLevel = ints[22]; savedLives = ints[23]; soundEffect = ints[24];
                questSlots = readInts(in);
                altQuestSlots = readInts(in);
                highScores = readInts(in);
                endlessMode = in.readBoolean();
                skipModeSelect = in.readBoolean();
                hasSavedGame = in.readBoolean();
                savedBossFight = in.readBoolean();
                savedIntroMode = in.readBoolean();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each array is written as its length followed by its elements, which lets readInts rebuild it
     * at the stored size.
     */
    private static void writeInts(DataOutputStream out, int[] values) throws java.io.IOException {
        out.writeInt(values.length);
        for (int i = 0; i < values.length; i++) {
            out.writeInt(values[i]);
        }
    }

    private static int[] readInts(DataInputStream in) throws java.io.IOException {
        int[] values = new int[in.readInt()];
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readInt();
        }
        return values;
    }
}
