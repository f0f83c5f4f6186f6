/*
 * Draws one rectangular region of an image, copied from a SpriteFrame, offset by an anchor and
 * turned by a stored transform combined with a per-call mirror code. drawTransformed first
 * reflects or rotates the anchor offset to find the region's top-left corner, then XORs the two
 * codes to choose the Sprite transform for drawRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteDrawer
{
	/**
	 * Offset from the owner's position to the region's top-left corner before any mirroring.
	 */
	private int anchorX;
	private int anchorY;
	/**
	 * A code from 0 to 7, combined by XOR with the mirror code on each draw.
	 */
	private int transform;

	private Image image;
	private int width;
	private int height;
	private int regionX;
	private int regionY;

	/**
	 * Copies the frame's values once; the image reference is shared with the frame.
	 */
	public SpriteDrawer(SpriteFrame frame, int anchorX_, int anchorY_, int transform_)
	{
		this.anchorX = anchorX_;
		this.anchorY = anchorY_;
		this.transform = transform_;
		this.image = frame.image;
		this.width = frame.width;
		this.height = frame.height;
		this.regionX = frame.x;
		this.regionY = frame.y;
	}

	/**
	 * Example: mirror 1, anchorX 5, width 16, xPos 100 gives drawX 79, so the region spans 79..95,
	 * the reflection of 105..121 about x 100. Cases 4 to 7 swap anchorX/anchorY and width/height
	 * for quarter turns. A mirror code outside 0..7 leaves the corner at (0, 0).
	 */
	public final void drawTransformed(int xPos, int yPos, int offsetX, int offsetY, int mirror, Graphics g, boolean mirrored)
	{
		int drawX = 0;
	    int drawY = 0;
	    switch (mirror)
	    {
	    case 0:
	    	drawX = xPos + anchorX + offsetX;
	    	drawY = yPos + anchorY + offsetY;
	    	break;
	    case 1:
	    	drawX = xPos - anchorX + offsetX - width;
	    	drawY = yPos + anchorY + offsetY;
	    	break;
	    case 2:
	    	drawX = xPos + anchorX + offsetX;
	    	drawY = yPos - anchorY + offsetY - height;
	    	break;
	    case 3:
	    	drawX = xPos - anchorX + offsetX - width;
	    	drawY = yPos - anchorY + offsetY - height;
	    	break;
	    case 4:
	    	drawX = xPos - anchorY + offsetX - height;
	    	drawY = yPos + anchorX + offsetY;
	    	break;
	    case 5:
	    	drawX = xPos - anchorY + offsetX - height;
	    	drawY = yPos - anchorX - width + offsetY;
	    	break;
	    case 6:
	    	drawX = xPos + anchorY + offsetX;
	    	drawY = yPos + anchorX + offsetY;
	    	break;
	    case 7:
	    	drawX = xPos + anchorY + offsetX;
	    	drawY = yPos - anchorX + offsetY - width;
	    	break;
	    }
	    // A combined code outside 0..7 draws nothing; for codes 4 and 6, mirrored picks the
	    // opposite quarter-turn variant.
	    switch (transform ^ mirror)
	    {
	    case 0:
	    	g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_NONE, drawX, drawY, 20);
	    	break;
	    case 1:
	    	g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_MIRROR, drawX, drawY, 20);
	    	break;
	    case 2:
	    	g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_MIRROR_ROT180, drawX, drawY, 20);
	    	break;
	    case 3:
	    	g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_ROT180, drawX, drawY, 20);
	    	break;
	    case 4:
	    	if (!mirrored) g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_ROT90, drawX, drawY, 20);
	    	else g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_ROT270, drawX, drawY, 20);
	    	break;
	    case 5:
	    	g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_MIRROR_ROT90, drawX, drawY, 20);
	    	break;
	    case 6:
	    	if (!mirrored) g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_MIRROR_ROT270, drawX, drawY, 20);
	    	else g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_MIRROR_ROT90, drawX, drawY, 20);
	    	break;
	    case 7:
	    	g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_ROT270, drawX, drawY, 20);
	    	break;
	    }
	}
}
