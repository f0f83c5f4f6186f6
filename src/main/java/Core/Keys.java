package Core;

import javax.microedition.lcdui.Canvas;

/** Maps the phone's keys to the game's key codes and remembers which are held. */
public final class Keys {

    public static final int UP = 12, DOWN = 13, LEFT = 14, RIGHT = 15, BACK = 17, FIRE = 18, SOFT_LEFT = 19, SOFT_RIGHT = 20;

    private static final boolean[] held = new boolean[21];

    /** The game's code for a phone key: 0-9 digits, 10 '*', 11 '#', 12-15 arrows, 17 clear, 18 fire, 19/20 soft keys; -1 for none. */
    public static int map(Canvas canvas, int keyCode) {
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return keyCode - Canvas.KEY_NUM0;
        }
        switch (keyCode) {
            case Canvas.KEY_STAR: return 10;
            case Canvas.KEY_POUND: return 11;
            case -6: case -21: return SOFT_LEFT;
            case -7: case -22: return SOFT_RIGHT;
            case -8: return BACK;
        }
        int action;
        try {
            action = canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        switch (action) {
            case Canvas.UP: return UP;
            case Canvas.DOWN: return DOWN;
            case Canvas.LEFT: return LEFT;
            case Canvas.RIGHT: return RIGHT;
            case Canvas.FIRE: return FIRE;
            default: return -1;
        }
    }

    static int press(Canvas canvas, int keyCode) {
        int code = map(canvas, keyCode);
        if (code >= 0) {
            held[code] = true;
        }
        return code;
    }

    /** The code of a released key, or -1 when it was not pressed since the last {@link #reset()}. */
    static int release(Canvas canvas, int keyCode) {
        int code = map(canvas, keyCode);
        if (code < 0 || !held[code]) {
            return -1;
        }
        held[code] = false;
        return code;
    }

    /** Forgets the held keys: their releases no longer reach the screen. */
    public static void reset() {
        for (int i = 0; i < held.length; i++) {
            held[i] = false;
        }
    }
}
