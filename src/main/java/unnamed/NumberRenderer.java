/*
 * Draws non-negative integers from two digit-strip images and holds small helpers for splitting
 * strings, building tokens and testing box overlap. loadResources must run first, because it loads
 * both strips, takes each glyph width as a tenth of the strip width, and sets
 * ResultScreen.gameCode from a decrypted constant. Until then the glyph sizes are zero. drawNumber
 * places the digit run by Graphics-style anchor flags, while drawSmallNumber draws it from a fixed
 * top-left point.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberRenderer {
    private static Image numberImage = null;
    private static Image smallNumberImage = null;
    /**
     * Sizes are stored as bytes, so they hold true values only for glyphs up to 127 pixels.
     */
    private static byte digitHeight = 0;
    private static byte smallDigitHeight = 0;
    private static byte digitWidth = 0;
    private static byte smallDigitWidth = 0;

    public static void loadResources() {
        try {
            NumberRenderer.numberImage = Image.createImage("/number.png");
            NumberRenderer.smallNumberImage = Image.createImage("/numberSmall.png");
            NumberRenderer.digitHeight = (byte) NumberRenderer.numberImage.getHeight();
            // Each strip holds ten equal glyphs, 0 to 9 from left to right; a 90-pixel-wide strip
            // gives 9-pixel glyphs.
            NumberRenderer.digitWidth = (byte) (NumberRenderer.numberImage.getWidth() / 10);
            NumberRenderer.smallDigitHeight = (byte) NumberRenderer.smallNumberImage.getHeight();
            NumberRenderer.smallDigitWidth = (byte) (NumberRenderer.smallNumberImage.getWidth() / 10);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        try {
            // Decrypts a fixed constant with a default-built Cipher, reading and writing the text
            // as UTF-8.
            ResultScreen.gameCode = new String(new Core.Cipher().decrypt("AAAABkKtfoZqkrLb".getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException unsupportedencodingexception) {
            unsupportedencodingexception.printStackTrace();
        }
    }

    public static void releaseResources() {
        // Only the large strip is dropped, so drawSmallNumber keeps working afterwards.
        NumberRenderer.numberImage = null;
    }

    public static void drawNumber(Graphics g, int number, int x, int y, int anchor, boolean smallFont) {
        // Negative values are drawn as 0.
        if (number < 0) {
            number = 0;
        }

        String digits = new StringBuffer().append(number).append("").toString();
        int posX = x;
        int posY = y;

        // Anchor 0 falls back to LEFT|TOP (4|16).
        if (anchor == 0) {
            anchor = 20;
        }
        // Flags are tested in order, so a later match wins: HCENTER (1) overrides RIGHT (8), and
        // VCENTER (2) overrides BOTTOM (32). Example: three 8-pixel digits anchored RIGHT|TOP at x
        // 100 start at 100 - 24 = 76.
        if ((anchor & 4) == 4) {
            posX = x;
        }
        if ((anchor & 8) == 8) {
            posX = x - digits.length() * NumberRenderer.digitWidth;
        }
        if ((anchor & 16) == 16) {
            posY = y;
        }
        if ((anchor & 32) == 32) {
            posY = y - NumberRenderer.digitHeight;
        }
        if ((anchor & 1) == 1) {
            // Example: three 8-pixel digits centred at x 100 start at 100 - 12 = 88.
            posX = x - digits.length() * NumberRenderer.digitWidth / 2;
        }
        if ((anchor & 2) == 2) {
            posY = y - NumberRenderer.digitHeight / 2;
        }
        if (number < 0) {
            g.drawRegion(NumberRenderer.numberImage, 12 * NumberRenderer.digitWidth, 0, NumberRenderer.digitWidth, NumberRenderer.digitHeight, 0, posX, posY, 20);
        }

        int length = digits.length();
        for (int i = number < 0 ? 1 : 0; i < length; i++) {
            // The character minus '0' picks the glyph's column in the strip, and each glyph sits
            // one width to the right of the one before.
            g.drawRegion(NumberRenderer.numberImage, (digits.charAt(i) - 48) * NumberRenderer.digitWidth, 0, NumberRenderer.digitWidth, NumberRenderer.digitHeight, 0, posX + i * NumberRenderer.digitWidth, posY, 20);
        }
    }

    public static void drawSmallNumber(Graphics g, int number, int posX, int posY, int anchor, boolean smallFont) {
        if (number < 0) {
            number = 0;
        }

        String digits = new StringBuffer().append(number).append("").toString();

        if (number < 0) {
            g.drawRegion(NumberRenderer.smallNumberImage, 12 * NumberRenderer.smallDigitWidth, 0, NumberRenderer.smallDigitWidth, NumberRenderer.smallDigitHeight, 0, posX, posY, 20);
        }

        int length = digits.length();
        for (int i = number < 0 ? 1 : 0; i < length; i++) {
            // Same layout as drawNumber but with the small strip's sizes, always treating posX and
            // posY as the top-left corner.
            g.drawRegion(NumberRenderer.smallNumberImage, (digits.charAt(i) - 48) * NumberRenderer.smallDigitWidth, 0, NumberRenderer.smallDigitWidth, NumberRenderer.smallDigitHeight, 0, posX + i * NumberRenderer.smallDigitWidth, posY, 20);
        }
    }

    /**
     * Keeps empty pieces and always returns at least one element. Example: "a,,b" split on ","
     * yields "a", "", "b", since the loop cuts off "a", then an empty piece, and the remaining "b"
     * is added after it.
     */
    public static String[] split(String text, String delimiter) {
        Vector vector = new Vector();
        for (int index = text.indexOf(delimiter); index >= 0; index = text.indexOf(delimiter)) {
            vector.addElement(text.substring(0, index));
            text = text.substring(index + delimiter.length());
        }

        vector.addElement(text);
        String[] stringArr = new String[vector.size()];
        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); i++) {
                stringArr[i] = (String) vector.elementAt(i);
            }
        }
        return stringArr;
    }

    public static String buildToken(String params, int code) {
        String strTime = "" + System.currentTimeMillis();
        // The token text is "time,0,code,stage|params|code".
        String strTm = strTime + "," + 0L + "," + code + "," + LevelScreen.currentStage;
        String str = strTm + "|" + params + "|" + code;
        String strKey = TextPopup.decodeConstant();
        // The key comes from TextPopup.decodeConstant(), and both getBytes() and new String(raw)
        // use the platform's default charset.
        Core.Cipher cipher = new Core.Cipher(strKey.getBytes());
        byte[] raw = cipher.encrypt(str.getBytes());
        String token = new String(raw);
        return token;
    }

    // Boxes are given by their centres; they overlap when the centre distance is within half the summed sizes.
    public static boolean isOverlapping(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Absolute distance between the centres on each axis.
        int dx = x2 > x1 ? x2 - x1 : x1 - x2;
        int dy = y2 > y1 ? y2 - y1 : y1 - y2;
        // Shift binds looser than addition, so this is (w1 + w2) / 2 rounded down; widths 10 and 7
        // give 8.
        int w = w2 + w1 >> 1;
        int h = h2 + h1 >> 1;
        return dx <= w && dy <= h;
    }
}
