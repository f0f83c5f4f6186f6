package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {
   public Image image;
   public int frame;
   public int offsetX;
   public int offsetY;
   public int duration;

   public SpriteFrame(String name, SpriteImage source, int frame, int offsetX, int offsetY, int duration) {
      this.image = source.image;
      this.frame = frame;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.duration = duration;
   }
}
