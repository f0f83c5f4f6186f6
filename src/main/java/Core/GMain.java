/*
 * Builds the game canvas on the first start, after copying an optional Server-Host property into
 * the highscore screen's server host, and shows the canvas on every start. Pausing only raises a
 * flag. Destroying stops the canvas, saves unless noSavedGame is set, then reports destruction.
 */
package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: starts the game canvas. */
public class GMain extends MIDlet {

    public static GMain gMidlet;

    private GameCanvas canvas;

    public GMain() {
        gMidlet = this;
    }

    protected void startApp() {
        if (canvas == null) {
            String host = getAppProperty("Server-Host");
            if (host != null) {
                unnamed.HighscoreScreen.serverHost = host;
            }
            canvas = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
        GameCanvas.pauseRequested = true;
    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
        if (!GameCanvas.noSavedGame) {
            GameCanvas.saveGame();
        }
        notifyDestroyed();
    }
}
