/*
 * Holds up to three images drawn in one row, checks presses against the left and right images, and
 * on release runs the action of the button that was pressed. Only the top value from setLayout and
 * the flag from configure affect placement and drawing. The x positions come from a fixed 10-pixel
 * margin and GameCanvas.width. A press must reach pointerPressed before pointerReleased, because
 * the release only reads the index the press stored.
 */
package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The on-screen buttons of a touch phone: a left one (an Action) and a right one (a Callback). */
public final class ButtonBar {

    private Image left, middle, right;

    private Action leftAction;

    private Callback rightAction;

    private boolean visible;

    /**
     * pressed keeps the buttonAt result of the last press (0, 2 or -1) until the next release
     * clears it.
     */
    private int top, pressed = -1;

    public void configure(int x, int y, boolean visible) {
        this.visible = visible;
    }

    public void setImages(Image left, Image middle, Image right) {
        this.left = left;
        this.middle = middle;
        this.right = right;
    }

    public void setActions(Action left, Callback right) {
        this.leftAction = left;
        this.rightAction = right;
    }

    public void setLayout(int x, int y, int width, int top, byte mode) {
        this.top = top;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The bar is as tall as its taller side image, and the middle image is not counted. With no
     * side images the height is 0, so no press can hit.
     */
    public int getHeight() {
        int h = left == null ? 0 : left.getHeight();
        return right != null && right.getHeight() > h ? right.getHeight() : h;
    }

    public void close() {
        visible = false;
    }

    public void release() {
        left = middle = right = null;
        visible = false;
    }

    /** 0 for the left button, 2 for the right one, -1 for none. */
    private int buttonAt(int x, int y) {
        if (y < top || y >= top + getHeight()) {
            return -1;
        }
        if (left != null && x >= 10 && x < 10 + left.getWidth()) {
            return 0;
        }
        if (right != null && x >= GameCanvas.width - 10 - right.getWidth() && x < GameCanvas.width - 10) {
            return 2;
        }
        return -1;
    }

    public void pointerPressed(int x, int y) {
        pressed = buttonAt(x, y);
    }

    /** Runs the action of the button pressed last. */
    public void pointerReleased() {
        int button = pressed;
        // Cleared before the action runs, so a repeated release does nothing.
        pressed = -1;
        if (button == 0 && leftAction != null) {
            leftAction.perform();
        } else if (button == 2 && rightAction != null) {
            rightAction.execute();
        }
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        if (left != null) {
            g.drawImage(left, 10, top, Graphics.LEFT | Graphics.TOP);
        }
        if (middle != null) {
            g.drawImage(middle, GameCanvas.width / 2, top, Graphics.HCENTER | Graphics.TOP);
        }
        if (right != null) {
            g.drawImage(right, GameCanvas.width - 10, top, Graphics.RIGHT | Graphics.TOP);
        }
    }
}
