/*
 * Shows a message in white, centred on a black screen, and can switch to another screen after a
 * short delay. enter() measures the message and layout() centres it from that cached width, so
 * layout depends on enter having run. After startCountdown, each tick lowers a five-tick counter,
 * and the stored next screen is entered when it reaches zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LoadingScreen extends Core.Screen {

    private String message;

    private int messageX;

    private int messageY;

    private int messageWidth;

    private short nextScreen;

    private boolean isCounting;

    private int countdown;

    public LoadingScreen() {
        this.message = "\u0110ang t\u1ea3i game...";
    }

    @Override
    public final void enter() {
        this.isCounting = false;
        this.messageWidth = Core.GameCanvas.fonts.textFont.stringWidth(this.message);
        this.layout();
    }

    public final void layout() {
        // Example: a 240-pixel-wide screen and a 100-pixel message give x = 120 - 50 = 70.
        this.messageX = (Core.GameCanvas.width >> 1) - (this.messageWidth >> 1);
        Core.Font font = Core.GameCanvas.fonts.textFont;
        this.messageY = (Core.GameCanvas.height >> 1) - (font.height >> 1);
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameCanvas.width, Core.GameCanvas.height);
        this.drawText(g, this.message, this.messageX, this.messageY, 0, 16777215);
    }

    @Override
    public final void tick() {
        if (this.isCounting) {
            --this.countdown;
            if (this.countdown <= 0) {
                // Cleared before the switch so the change fires only once per countdown.
                this.isCounting = false;
                this.changeScreen(this.nextScreen);

            }
        }
    }

    public final void startCountdown(short nextScreen) {
        this.nextScreen = nextScreen;
        this.countdown = 5;
        this.isCounting = true;
    }

    public final void releaseImages() {
        this.message = null;
    }
}
