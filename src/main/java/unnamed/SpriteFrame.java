/*
 * Describes one frame as a region of a SpriteImage: it keeps that image's reference plus the
 * region's x, y, width and height, and does not store the name.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
   public Image image;
   public int x;
   public int y;
   public int width;
   public int height;

   public SpriteFrame(String name, SpriteImage source, int x, int y, int width, int height) {
      this.image = source.image;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
