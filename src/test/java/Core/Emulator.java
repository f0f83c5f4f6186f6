package Core;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts the MIDlet Core.GMain once per test run in a headless MicroEmulator (240x320, RMS in memory),
 * in this class loader, waits for the main menu, then stops the game loop so that tests tick and press keys themselves.
 */
public final class Emulator {

    /** The screen that the start reached: the main menu. */
    public static Screen firstMenu;

    public static GameCanvas canvas;

    /** The port of the stand-in game server (stubs/GameServer) that the game is pointed at. */
    public static final int SERVER_PORT = 18089;

    /**
     * Runs once per test run. Later calls return at once.
     */
    public static synchronized void start() throws Exception {
        if (canvas != null) {
            return;
        }
        // The stub server is looked up by name in the default package and started on SERVER_PORT
        // before the game needs it.
        Class.forName("GameServer").getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {new String[] {"" + SERVER_PORT}});
        File jad = File.createTempFile("game", ".jad");
        FileWriter out = new FileWriter(jad);
        // Server-Host points the game at the local stub server.
        out.write("MIDlet-1: Game, , Core.GMain\nMIDlet-Name: Game\nMIDlet-Vendor: test\nMIDlet-Version: 1.0\nServer-Host: 127.0.0.1:" + SERVER_PORT + "\n");
        out.close();
        final EmulatorContext[] holder = new EmulatorContext[1];
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public java.io.InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
            // Platform requests are never carried out.
            public boolean platformRequest(String url) { return false; }
        };
        holder[0] = context;
        Common emulator = new Common(context);
        List params = new ArrayList();
        // The system class loader lets tests see the same static fields as the MIDlet. RMS in
        // memory keeps saved profiles from outliving the run.
        String[] args = {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "--propertiesjad", jad.getPath(), "Core.GMain"};
        for (int i = 0; i < args.length; i++) {
            params.add(args[i]);
        }
        emulator.initParams(params, new DeviceEntry("Resizable device", null, "org/microemu/device/resizable/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
        // Waits at most 200 × 50 ms = 10 s. If the menu never shows, firstMenu stays null.
        for (int i = 0; i < 200 && firstMenu == null; i++) {
            Thread.sleep(50);
            GameCanvas c = GameCanvas.screenManager;
            if (c != null && c.currentScreen instanceof unnamed.MainMenuScreen) {
                firstMenu = c.currentScreen;
            }
        }
        canvas = GameCanvas.screenManager;
        // Stopping the loop hands ticking over to the tests. The 200 ms wait covers a loop pass
        // (one 41 ms frame) still running.
        canvas.stop();
        Thread.sleep(200);
    }

    public static Screen current() {
        return canvas.currentScreen;
    }

    /** Opens screen {@code id} as the game does. */
    public static Screen open(int id) {
        // enter() has already run when this returns.
        canvas.changeScreen((short) id);
        return canvas.currentScreen;
    }

    public static void tick(int count) {
        for (int i = 0; i < count; i++) {
            canvas.tick();
        }
    }

    /** Presses and releases a phone key (a Canvas key code, e.g. Canvas.KEY_NUM5, or -6/-7 for the soft keys). */
    public static void key(int keyCode) {
        canvas.keyPressed(keyCode);
        // The press goes to keyPressed and the release to onGameEvent.
        canvas.keyReleased(keyCode);
    }

    /** Presses and releases the key of a game action (Canvas.UP, Canvas.FIRE, ...). */
    public static void action(int gameAction) {
        key(canvas.getKeyCode(gameAction));
    }

    public static void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.pointerReleased(x, y);
    }

    /** Paints the current screen (with the screen under an overlay) into an image, as the phone does. */
    public static Image paint() {
        Image image = Image.createImage(GameCanvas.width, GameCanvas.height);
        // Calls paint directly under the same lock, so an overlay is drawn over its parent.
        canvas.paint(image.getGraphics());
        return image;
    }
}
