package Core;

import java.util.Vector;

/** A phone font with the measures the screens use. */
public final class Font {

    final javax.microedition.lcdui.Font font;

    public final int height;

    Font(javax.microedition.lcdui.Font font) {
        this.font = font;
        this.height = font.getHeight();
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    /** Splits {@code text} at spaces into lines no wider than {@code maxWidth} (a longer word stays whole). */
    public String[] wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        String line = "";
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(' ', start);
            end = end < 0 ? text.length() : end;
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            if (line.length() > 0 && font.stringWidth(joined) > maxWidth) {
                lines.addElement(line);
                line = word;
            } else {
                line = joined;
            }
            start = end + 1;
        }
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
