package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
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

/** Test helper: starts the MIDlet Core.GMain in a headless MicroEmulator (240x320, RMS in memory), in this class loader. */
final class Emulator {

    private static boolean started;

    static synchronized void start(String serverHost) throws Exception {
        if (started) {
            return;
        }
        started = true;
        File jad = File.createTempFile("game", ".jad");
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-1: Game, , Core.GMain\nMIDlet-Name: Game\nMIDlet-Vendor: test\nMIDlet-Version: 1.0\nServer-Host: " + serverHost + "\n");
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
            public boolean platformRequest(String url) { return false; }
        };
        holder[0] = context;
        Common emulator = new Common(context);
        List params = new ArrayList();
        String[] args = {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "--propertiesjad", jad.getPath(), "Core.GMain"};
        for (int i = 0; i < args.length; i++) {
            params.add(args[i]);
        }
        emulator.initParams(params, new DeviceEntry("Resizable device", null, "org/microemu/device/resizable/device.xml", true, false), J2SEDevice.class);
        emulator.initMIDlet(true);
    }

    /** Waits until {@code screenClass} is the current screen. */
    static Core.Screen waitFor(Class screenClass) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Core.GameCanvas canvas = Core.GameCanvas.screenManager;
            if (canvas != null && screenClass.isInstance(canvas.currentScreen)) {
                return canvas.currentScreen;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("screen " + screenClass.getName() + " never opened");
    }

    /** Paints the current screen into an image, as the phone does. */
    static void paint() {
        Image image = Image.createImage(Core.GameCanvas.width, Core.GameCanvas.height);
        Graphics g = image.getGraphics();
        Core.GameCanvas.screenManager.currentScreen.paint(g);
    }
}
