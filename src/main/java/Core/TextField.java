/*
 * Holds the field's text in a StringBuffer. handleKey edits it from the game's key codes, using
 * multi-tap timing counted in calls to tick. A tap inside the bounds opens the phone's TextBox
 * instead, and commandAction copies its text back and sets changed. tick also drives the cursor
 * blink that paint draws. setBounds must run before tap or paint, because both use the bounds.
 */
package Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/** A one-line text field typed with the phone keys (multi-tap), or with the phone's own text box on a tap. */
public final class TextField implements CommandListener {

    /**
     * Indexed by digit key; the first press types the first character and quick repeats step along
     * the string.
     */
    private static final String[] KEY_CHARS = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

    /**
     * A repeat of the same digit within this many tick calls edits the last letter instead of
     * typing a new one.
     */
    private static final int MULTI_TAP_TICKS = 20;

    public int x, y, height;

    public boolean changed;

    private int width, color;

    private final int maxLength;

    /** The input constraint of javax.microedition.lcdui.TextField: ANY (0), or PHONENUMBER (3), where digits type themselves. */
    private final int mode;

    private StringBuffer text;

    /**
     * lastKey is -1 when the next digit must start a new letter.
     */
    private int lastKey = -1, tapIndex, idleTicks, blink;

    private TextBox box;

    public TextField(String text, int maxLength, int mode) {
        this.text = new StringBuffer(text);
        this.maxLength = maxLength;
        this.mode = mode;
    }

    public void setBounds(int x, int y, int w, int h, int color) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.color = color;
    }

    public void refresh() {
        lastKey = -1;
        blink = 0;
    }

    /** A digit types (pressed again soon: the next letter of its key); 17 or 20 deletes the last letter. */
    public void handleKey(int code) {
        // In phone-number mode a digit appends itself with no multi-tap, up to maxLength.
        if (mode == 3 && code >= 0 && code <= 9) {
            if (text.length() < maxLength) {
                text.append((char) ('0' + code));
            }
        } else if (code >= 0 && code <= 9) {
            String chars = KEY_CHARS[code];
            // Key 2 pressed quickly gives "a", then "b", "c", "2", then "a" again. Cycling adds no
            // character, so it still works on a full field.
            if (code == lastKey && idleTicks < MULTI_TAP_TICKS && text.length() > 0) {
                tapIndex = (tapIndex + 1) % chars.length();
                text.setCharAt(text.length() - 1, chars.charAt(tapIndex));
            } else if (text.length() < maxLength) {
                tapIndex = 0;
                text.append(chars.charAt(0));
            } else {
                // The field is full: clearing lastKey keeps the next press of this key from
                // cycling a letter it never typed.
                code = -1;
            }
            lastKey = code;
            idleTicks = 0;
        } else if ((code == Keys.BACK || code == Keys.SOFT_RIGHT) && text.length() > 0) {
            text.setLength(text.length() - 1);
            lastKey = -1;
        }
    }

    public void setText(String text) {
        this.text = new StringBuffer(text);
        lastKey = -1;
    }

    public String getText() {
        return text.toString();
    }

    /** A tap on the field opens the phone's text box. */
    public void tap(int px, int py) {
        if (px >= x && px < x + width && py >= y && py < y + height) {
            // The box uses the same length limit and constraint as this field and starts with its
            // current text.
            box = new TextBox("", getText(), maxLength, mode);
            box.addCommand(new Command("OK", Command.OK, 1));
            box.setCommandListener(this);
            Display.getDisplay(GMain.gMidlet).setCurrent(box);
        }
    }

    public void commandAction(Command c, Displayable d) {
        setText(box.getString());
        changed = true;
        // Returns the display to the game canvas.
        Display.getDisplay(GMain.gMidlet).setCurrent(GameCanvas.screenManager);
        box = null;
    }

    public void tick() {
        idleTicks++;
        blink++;
    }

    public void paint(Graphics g) {
        Font font = GameCanvas.fonts.textFont;
        g.setFont(font.font);
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
        // Centres the text vertically: a 25 px field with a 16 px font gives textY = y + 4.
        int textY = y + (height - font.height) / 2;
        g.drawString(getText(), x + 4, textY, Graphics.LEFT | Graphics.TOP);
        // The cursor shows for 6 ticks, then hides for 6.
        if (blink / 6 % 2 == 0) {
            int cursorX = x + 4 + font.stringWidth(getText());
            g.drawLine(cursorX, textY, cursorX, textY + font.height - 1);
        }
    }
}
