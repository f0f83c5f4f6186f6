/*
 * Draws and measures text with a bitmap font whose glyphs are stacked vertically in one atlas
 * image, one row of charHeight pixels per glyph. A character's glyph index is its position in
 * primaryChars or, failing that, in secondaryChars, so the same index in both strings shares one
 * glyph and one width. Characters in neither string use glyph 0. drawWrapped splits text into
 * lines using measure and draws each line through drawText, so all three share the same advance of
 * glyph width plus 1 px.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {
   private Image atlas;
   private String primaryChars = "";
   private String secondaryChars = "";
   private int[] charWidths = null;
   private int charHeight = 0;

   public FontRenderer(TextStyle style) {
      this.atlas = style.getAtlas();
      this.primaryChars = style.getPrimaryChars();
      this.secondaryChars = style.getSecondaryChars();
      this.charWidths = style.getCharWidths();
      this.charHeight = style.getCharHeight();
   }

   /**
    * align 0 starts the text at x, 1 ends it at x, and any other value centres it on x. Each glyph
    * is cut from its atlas row, drawn 1 px below y with the top-left anchor (20), and advances the
    * pen by its width plus 1 px.
    */
   public final void drawText(Graphics g, String text, int x, int y, int align) {
      int length = text.length();
      int drawX;
      switch(align) {
      case 0:
         drawX = x;
         break;
      case 1:
         drawX = x - this.measure(text);
         break;
      default:
         drawX = x - (this.measure(text) >> 1);
      }

      char[] chars = text.toCharArray();

      for(int i = 0; i < length; ++i) {
         int index;
         if ((index = this.primaryChars.indexOf(chars[i])) == -1) {
            index = this.secondaryChars.indexOf(chars[i]);
         }

         index = index == -1 ? 0 : index;
         if (index >= 0) {
            g.drawRegion(this.atlas, 0, index * this.charHeight, this.charWidths[index], this.charHeight, 0, drawX, y + 1, 20);
         }

         drawX += this.charWidths[index] + 1;
      }

   }

   /**
    * Returns the height used: charHeight for a single line, otherwise lines × (charHeight + 5);
    * empty text returns 0. Example: with charHeight 10, three lines return 45. Width is checked
    * before each character is appended, so a line can pass maxWidth by one character.
    */
   public final int drawWrapped(Graphics g, String text, int x, int y, int align, int maxWidth) {
      if (text.equals("")) {
         return 0;
      } else {
         int length = text.length();
         String line = "";
         int start = 0;
         int end = 0;
         int lines = 0;

         while(true) {
            if (this.measure(line) < maxWidth) {
               line = line + text.charAt(end);
               if (end != length - 1) {
                  ++end;
                  continue;
               }
            }

            // move the break back to the last word boundary
            if (end != length - 1 && text.charAt(end + 1) != ' ') {
               // If no space comes before the cut within this line, the word is split at the full
               // cut instead.
               int fullEnd = end;

               while((text.charAt(end + 1) != ' ' || text.charAt(end) == ' ') && end != start) {
                  --end;
               }

               if (end == start) {
                  end = fullEnd;
               }
            }

            this.drawText(g, text.substring(start, end + 1), x, y + lines * (this.charHeight + 5), align);
            ++lines;
            if (end == length - 1) {
               if (lines > 1) {
                  return lines * (this.charHeight + 5);
               }

               return this.charHeight;
            }

            // Skips the spaces between lines; if only trailing spaces remain, wrapping stops
            // there.
            for(start = end + 1; start != length - 1 && text.charAt(start) == ' '; ++start) {
            }

            if (start == length - 1 && text.charAt(start) == ' ') {
               if (lines > 1) {
                  return lines * (this.charHeight + 5);
               }

               return this.charHeight;
            }

            end = start;
            line = "";
         }
      }
   }

   /**
    * Sums glyph width plus 1 per character, matching the advance in drawText. Example: widths 5
    * and 6 give 13 for two characters.
    */
   public final int measure(String text) {
      int width = 0;
      char[] chars = text.toCharArray();
      int length;
      if ((length = text.length()) > 0) {
         for(int i = 0; i < length; ++i) {
            int found;
            if ((found = this.primaryChars.indexOf(chars[i])) == -1) {
               found = this.secondaryChars.indexOf(chars[i]);
            }

            int index = found;
            if (found == -1) {
               index = 0;
            }

            width += this.charWidths[index] + 1;
         }

         return width;
      } else {
         return 0;
      }
   }
}
