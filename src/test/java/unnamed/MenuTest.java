/*
 * Exercises the main menu in the shared emulator. Each test opens screen 1 with a chosen
 * MainMenuScreen.screenState and layout flags, acts by key, game action or tap, and checks the
 * resulting screen id, sound state or saved data. Rec is a Graphics that records texts and sprite
 * cells, so frames can be compared without pixels. withExitHook swaps in a MicroEmulator proxy so
 * that an exit surfaces as an exception instead of ending the MIDlet that every test shares. start
 * and restoreLayout keep the altMenuLayout found at start for the other classes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import Core.Emulator;
import Core.GameCanvas;
import Core.Screen;

/** The main menu's jobs besides play and the shop: sound prompt, help, high scores, sound row, mode choice, exit. */
public class MenuTest {

    /** Records what a screen draws: drawString texts, drawRegion cells (srcX / w) with their place. */
    static final class Rec extends Graphics {
        final List<String> strings = new ArrayList<String>();
        final List<int[]> cells = new ArrayList<int[]>();
        /**
         * Each text is stored with its y, so rows can be grouped; lastIndexOf('@') strips the y
         * even if the text itself has an '@'.
         */
        public void drawString(String s, int x, int y, int a) { strings.add(s + "@" + y); }
        /**
         * sx / w gives the cell index in a strip, e.g. sx 30 with w 10 gives 3; the score test
         * reads these indexes as digits.
         */
        public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { cells.add(new int[] {sx / w, x, y}); }
        /**
         * Calls that change nothing the tests compare are ignored.
         */
        public void setColor(int c) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void drawImage(Image i, int x, int y, int a) { }
        public void setClip(int x, int y, int w, int h) { }
        public void setFont(Font f) { }
    }

    private static boolean altAtStart;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        // The layout from the game info at start is saved before any test changes it.
        altAtStart = MainMenuScreen.altMenuLayout;
    }

    /** Gives the other classes the layout that the game info set at start. */
    @AfterClass
    public static void restoreLayout() {
        MainMenuScreen.altMenuLayout = altAtStart;
    }

    private static MainMenuScreen menu(boolean alt, boolean noSaved) throws Exception {
        MainMenuScreen.altMenuLayout = alt;
        GameCanvas.noSavedGame = noSaved;
        // State 1 is set before open so the screen starts on the item list.
        MainMenuScreen.screenState = 1;
        MainMenuScreen menu = (MainMenuScreen) Emulator.open(1);
        Emulator.tick(30); // the doors open: fire acts only then
        return menu;
    }

    /** Runs {@code r} with the emulator's notifyDestroyed throwing "destroyed" instead of ending the shared MIDlet. */
    private static void withExitHook(Runnable r) {
        // Every method except notifyDestroyed is forwarded to the real emulator, and the finally
        // block puts the real one back even if the run fails.
        final MicroEmulator real = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(MicroEmulator.class.getClassLoader(),
                new Class[] {MicroEmulator.class}, (p, m, a) -> {
                    if (m.getName().equals("notifyDestroyed")) {
                        throw new IllegalStateException("destroyed");
                    }
                    return m.invoke(real, a);
                }));
        try {
            r.run();
        } finally {
            MIDletBridge.setMicroEmulator(real);
        }
    }

    @Test
    public void soundPromptYesByTouchEnablesSoundNoByKeyDisables() throws Exception {
        // State 0 is the sound prompt.
        MainMenuScreen.screenState = 0;
        Emulator.open(1);
        Emulator.tap(GameCanvas.width - 10, GameCanvas.height - 10); // check mark: area 2
        assertTrue(Screen.soundManager.isEnabled());
        assertEquals(1, MainMenuScreen.screenState);
        MainMenuScreen.screenState = 0;
        // The left soft key answers no.
        Emulator.key(-6);
        assertFalse(Screen.soundManager.isEnabled());
        assertEquals(1, MainMenuScreen.screenState);
    }

    @Test
    public void helpScrollsTheTextTableTitlesFirePausesBackReturnsToTheList() throws Exception {
        Screen help = Emulator.open(10);
        // The table's first entry, cut at '#' and split on ';', gives the titles in order, e.g.
        // "A;B#..." gives [A, B].
        List<String> titles = Arrays.asList(GameCanvas.textData[0].split("#")[0].split(";"));
        List<String> seen = new ArrayList<String>();
        // Only paint is called in this loop, so the titles must scroll into view through painting
        // alone, within 5000 frames.
        for (int i = 0; i < 5000 && seen.size() < titles.size(); i++) {
            Rec g = new Rec();
            help.paint(g);
            for (String s : g.strings) {
                String title = s.substring(0, s.lastIndexOf('@'));
                if (!seen.contains(title)) {
                    seen.add(title);
                }
            }
        }
        // Titles must appear in the same order as in the table.
        assertEquals(titles, seen);
        Emulator.action(Canvas.FIRE);
        // After one FIRE, two frames in a row match; after the second they differ again.
        assertEquals(frame(help), frame(help));
        Emulator.action(Canvas.FIRE);
        assertNotEquals(frame(help), frame(help));
        MainMenuScreen.screenState = 0;
        Emulator.tap(GameCanvas.width - 10, GameCanvas.height - 10); // back icon: area 2
        assertTrue(Emulator.current() instanceof MainMenuScreen);
        assertEquals(1, MainMenuScreen.screenState);
    }

    private static String frame(Screen screen) {
        Rec g = new Rec();
        screen.paint(g);
        StringBuilder b = new StringBuilder(g.strings.toString());
        for (int[] c : g.cells) {
            b.append(Arrays.toString(c));
        }
        return b.toString();
    }

    @Test
    public void highScoresShowTheTableTopDownAndBackReturnsToTheList() throws Exception {
        GameCanvas.highScores = new int[] {90210, 5400, 777, 300, 42, 7, 0, 0};
        Screen scores = Emulator.open(8);
        // The first paint builds the panel, so only the second is recorded.
        scores.paint(new Rec()); // first frame builds the panel
        Rec g = new Rec();
        scores.paint(g);
        // A TreeMap keyed by y sorts the rows top to bottom, and each row joins its digit cells,
        // so a zero score reads "0".
        TreeMap<Integer, StringBuilder> rows = new TreeMap<Integer, StringBuilder>();
        for (int[] c : g.cells) {
            if (!rows.containsKey(c[2])) {
                rows.put(c[2], new StringBuilder());
            }
            rows.get(c[2]).append(c[0]);
        }
        assertEquals("[90210, 5400, 777, 300, 42, 7, 0, 0]", rows.values().toString());
        MainMenuScreen.screenState = 0;
        Emulator.key(-8); // clear = back
        assertTrue(Emulator.current() instanceof MainMenuScreen);
        assertEquals(1, MainMenuScreen.screenState);
    }

    @Test
    public void soundRowFireTurnsSoundOffAndStopsTheMusicTouchTurnsItOn() throws Exception {
        Screen.soundManager.setEnabled(true);
        MainMenuScreen.screenState = 2;
        Emulator.open(1);
        // getState reports state[0], close sets it to CLOSED, and every other call returns null.
        final int[] state = {Player.STARTED};
        Player music = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, (p, m, a) -> {
            if (m.getName().equals("close")) {
                state[0] = Player.CLOSED;
            }
            return m.getName().equals("getState") ? Integer.valueOf(state[0]) : null;
        });
        Field players = Core.Sound.class.getDeclaredField("players");
        players.setAccessible(true);
        ((Player[]) players.get(Screen.soundManager))[0] = music; // the music, as a phone with audio plays it
        Emulator.action(Canvas.FIRE);
        assertFalse(Screen.soundManager.isEnabled());
        assertEquals(Player.CLOSED, state[0]);
        // Tapping the row turns sound back on while the menu stays in state 2.
        Emulator.tap(170, 260); // the sound row (no audio here: play must stay silent)
        assertTrue(Screen.soundManager.isEnabled());
        assertEquals(2, MainMenuScreen.screenState);
        // With a 480 width the row keeps a margin of 60, so the tap lands at 480 - 60 - 20 - 80 =
        // 320; the finally block restores the width.
        GameCanvas.SCREEN_WIDTH = 480; // a wide screen: the row keeps a margin of (480 - 360) / 2
        try {
            Emulator.open(1);
            Emulator.tap(480 - 60 - 20 - 80, 260);
            assertFalse(Screen.soundManager.isEnabled());
            assertEquals(2, MainMenuScreen.screenState);
        } finally {
            GameCanvas.SCREEN_WIDTH = GameCanvas.width;
        }
    }

    @Test
    public void modeChoiceSetsSurvivalOrCampaignAndOpensTheShop() throws Exception {
        // With mode select not skipped, FIRE on play opens the mode choice, state 3.
        GameCanvas.skipModeSelect = false;
        menu(false, true);
        Emulator.action(Canvas.FIRE);
        assertEquals(3, MainMenuScreen.screenState);
        Emulator.action(Canvas.DOWN);
        // DOWN then FIRE picks survival and opens the shop, screen 26.
        Emulator.action(Canvas.FIRE);
        assertTrue(GameCanvas.endlessMode);
        assertEquals(26, Emulator.current().screenId);
        menu(false, true);
        Emulator.action(Canvas.FIRE);
        Emulator.tap(150, 236); // campaign, already focused
        assertFalse(GameCanvas.endlessMode);
        assertEquals(26, Emulator.current().screenId);
    }

    @Test
    public void exitByTouchSavesTheProfileAndEndsTheMidlet() throws Exception {
        menu(false, false); // a profile exists: exit saves it
        // Five DOWN presses reach the last of six items.
        for (int i = 0; i < 5; i++) {
            Emulator.action(Canvas.DOWN); // "Thoát", the last of 6
        }
        Emulator.tick(30);
        GameCanvas.gold = 4321;
        withExitHook(() -> {
            try {
                Emulator.tap(40, 270); // lower half of the focused last row
                // Reaching this line means the tap returned without exiting.
                throw new AssertionError("the MIDlet did not end");
            } catch (IllegalStateException e) {
                assertEquals("destroyed", e.getMessage());
            }
        });
        GameCanvas.gold = 0;
        // The gold is cleared first, so reloading 4321 proves the exit saved the profile.
        GameCanvas.loadGame();
        assertEquals(4321, GameCanvas.gold, 0);
    }

    @Test
    public void eachLayoutMapsItsItemsToTheirActions() throws Exception {
        // Each row gives altMenuLayout, noSavedGame and the expected item>action pairs, where an
        // action is a screen id, mode, options, new or exit.
        Object[][] layouts = {
            {true, true, "m_choi>mode m_gamekhac>9 m_gioithieu>10 m_diemcao>8 m_tuychon>options m_thoat>exit"},
            {true, false, "m_choitiep>mode m_choi>new m_gamekhac>9 m_gioithieu>10 m_diemcao>8 m_tuychon>options m_thoat>exit"},
            {false, true, "m_choi>mode m_gioithieu>10 m_diemcao>8 m_tuychon>options m_thoat>exit"},
            {false, false, "m_choitiep>mode m_choi>new m_gioithieu>10 m_diemcao>8 m_tuychon>options m_thoat>exit"},
        };
        Field labels = MainMenuScreen.class.getDeclaredField("menuItemNames");
        labels.setAccessible(true);
        for (Object[] layout : layouts) {
            boolean alt = (Boolean) layout[0], noSaved = (Boolean) layout[1];
            String[] names = (String[]) labels.get(menu(alt, noSaved));
            StringBuilder got = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                GameCanvas.skipModeSelect = false;
                // The menu is reopened for every item, so each FIRE starts from the item list with
                // the focus moved i steps down.
                final MainMenuScreen menu = menu(alt, noSaved);
                for (int k = 0; k < i; k++) {
                    Emulator.action(Canvas.DOWN);
                }
                final String[] action = {null};
                withExitHook(() -> {
                    try {
                        Emulator.action(Canvas.FIRE);
                    } catch (IllegalStateException e) {
                        action[0] = "exit";
                    }
                });
                // The outcome is read in this order: a new screen gives its id; a changed state
                // gives mode (state 3) or options; otherwise the new-game warning is answered yes
                // and the shop means new.
                if (action[0] == null && Emulator.current() != menu) {
                    action[0] = "" + Emulator.current().screenId;
                } else if (action[0] == null && MainMenuScreen.screenState != 1) {
                    action[0] = MainMenuScreen.screenState == 3 ? "mode" : "options";
                } else if (action[0] == null) {
                    Emulator.key(-7); // the new-game warning: yes
                    action[0] = Emulator.current().screenId == 26 ? "new" : "none";
                }
                got.append(i == 0 ? "" : " ").append(names[i]).append('>').append(action[0]);
            }
            assertEquals("altMenuLayout " + alt + ", noSavedGame " + noSaved, layout[2], got.toString());
        }
    }
}
