/*
 * Holds a glyph atlas and derives fixed glyph sizes from it. setImage must run before the sizes
 * mean anything, since the height and widths stay 0 until then.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// A bitmap font: one column of glyphs, glyph i drawn for primaryChars.charAt(i) (or secondaryChars.charAt(i)).
public class TextStyle {
    private static final String ASCII = " 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz.,:;!?'\"-+*/%()#&<>=_@[]";
    private Image atlas;
    private String primaryChars = ASCII + "àáảãạăằắẳẵặâầấẩẫậèéẻẽẹêềếểễệìíỉĩịòóỏõọôồốổỗộơờớởỡợùúủũụưừứửữựỳýỷỹỵđ";
    private String secondaryChars = ASCII + "ÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬÈÉẺẼẸÊỀẾỂỄỆÌÍỈĨỊÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢÙÚỦŨỤƯỪỨỬỮỰỲÝỶỸỴĐ";
    private int[] charWidths = new int[this.primaryChars.length()];
    private int charHeight = 0;

    public TextStyle() {
    }

    public void setImage(Image image) {
        this.atlas = image;
        // Integer division: a 1000-pixel atlas over 100 glyphs gives 10-pixel cells, and leftover
        // rows are ignored.
        this.charHeight = image.getHeight() / this.primaryChars.length();
        for (int i = 0; i < this.charWidths.length; ++i) {
            // Every glyph gets the full atlas width, so the font is fixed-width.
            this.charWidths[i] = image.getWidth();
        }
    }

    public Image getAtlas() {
        return this.atlas;
    }

    public String getPrimaryChars() {
        return this.primaryChars;
    }

    public String getSecondaryChars() {
        return this.secondaryChars;
    }

    public int[] getCharWidths() {
        // Returns the array itself, so a caller's writes change the widths every later reader
        // sees.
        return this.charWidths;
    }

    public int getCharHeight() {
        return this.charHeight;
    }
}
