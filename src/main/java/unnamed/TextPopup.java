/*
 * Timed text box: show() stores the text, starts a 50-tick timer and wraps the text into lines.
 * tick() counts the timer down, and paint() draws a panel with the centred lines while the timer
 * is not zero. Panel size and position come from the owner's clip area.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public class TextPopup {

    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private String text;
    private String[] lines;
    public int timer;
    private ResultHandler owner;

    public TextPopup() {
    }

    /**
     * Decrypts a fixed string with Core.Cipher and reads the result as UTF-8. It returns null if
     * the encoding is unsupported.
     */
    public static String decodeConstant() {
        try {
            Core.Cipher decoder = new Core.Cipher();
            return new String(decoder.decrypt("AAAAEHPivNfZutybrNdz/1NmQnY=".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    TextPopup(ResultHandler owner) {
        this.owner = owner;
        this.timer = 0;
    }

    public void show(String text) {
        this.text = text;
        // The timer must be set before layout(), because layout() returns at once when the timer
        // is zero.
        this.timer = 50;
        this.layout();
    }

    // A timer of -1 keeps the popup visible until hide() is called.
    public void showPersistent(String text) {
        this.show(text);
        this.timer = -1;
    }

    public void hide() {
        this.timer = 0;
    }

    public void tick() {
        // Only positive timers count down, so the -1 set by showPersistent() is never reduced.
        if (this.timer > 0) {
            --this.timer;
        }
    }

    public void paint(Graphics g) {
        if (this.timer == 0 || this.lines == null) {
            return;
        }
        g.setClip(this.owner.clipX, this.owner.clipY, this.owner.clipWidth, this.owner.clipHeight);
        // The panel geometry is read from owner.popup, not from this instance.
        ResultHandler.drawPanel(this.owner, g, this.owner.popup.offsetX, this.owner.popup.offsetY, this.owner.popup.width, this.owner.popup.height, ResultHandler.getPanelSkin(this.owner), 18, 16, 11, 9, 20, 70, 16, 20, true);
        int i = 0;

        while (i < this.lines.length) {
            // Each line is centred on the screen middle, 18 px below the line before it, starting
            // 13 px into the panel.
            ResultHandler.drawText(this.owner, g, this.lines[i], Core.GameCanvas.screenWidth >> 1, this.owner.popup.offsetY + 13 + 18 * i, 2, 13056);
            ++i;
        }
    }

    public void layout() {
        if (this.timer == 0 || this.text == null || this.text.length() == 0) {
            return;
        }
        // With a clip width of 240 the panel is 190 wide and text wraps at 180. Three lines then
        // give a height of 20 + 3 * 18 = 74, which is placed 70 px above the bottom, adjusted by
        // clipY.
        this.width = this.owner.clipWidth - 50;
        this.lines = Core.GameCanvas.fonts.textFont.wrapText(this.text, this.width - 10);
        this.height = 20 + this.lines.length * 18;
        this.offsetX = Core.GameCanvas.screenWidth - this.width >> 1;
        this.offsetY = Core.GameCanvas.screenHeight - this.owner.clipY - this.height - 70;
    }
}
