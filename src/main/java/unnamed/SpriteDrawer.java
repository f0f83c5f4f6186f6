package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteDrawer
{
	private int anchorX;
	private int anchorY;
	private int transform;

	private Image image;
	private int width;
	private int height;
	private int regionX;
	private int regionY;

	public SpriteDrawer(SpriteFrame frame, int anchorX_, int anchorY_, int transform_)
	{
		this.anchorX = anchorX_;
		this.anchorY = anchorY_;
		this.transform = transform_;
		this.image = frame.image;
		this.width = frame.offsetY;
		this.height = frame.duration;
		this.regionX = frame.frame;
		this.regionY = frame.offsetX;
	}

	public final void drawTransformed(int xPos, int yPos, int directionFlag, int inverse, int op, Graphics g, boolean isBossFlag)
	{
		int drawX = 0;
	    int drawY = 0;
	    switch (op)
	    {
	    case 0:
	    	drawX = xPos + anchorX + directionFlag;
	    	drawY = yPos + anchorY + inverse;
	    	break;
	    case 1:
	    	drawX = xPos - anchorX + directionFlag - width;
	    	drawY = yPos + anchorY + inverse;
	    	break;
	    case 2:
	    	drawX = xPos + anchorX + directionFlag;
	    	drawY = yPos - anchorY + inverse - height;
	    	break;
	    case 3:
	    	drawX = xPos - anchorX + directionFlag - width;
	    	drawY = yPos - anchorY + inverse - height;
	    	break;
	    case 4:
	    	drawX = xPos - anchorY + directionFlag - height;
	    	drawY = yPos + anchorX + inverse;
	    	break;
	    case 5:
	    	drawX = xPos - anchorY + directionFlag - height;
	    	drawY = yPos - anchorX - width + inverse;
	    	break;
	    case 6:
	    	drawX = xPos + anchorY + directionFlag;
	    	drawY = yPos + anchorX + inverse;
	    	break;
	    case 7:
	    	drawX = xPos + anchorY + directionFlag;
	    	drawY = yPos - anchorX + inverse - width;
	    	break;
	    }
	    switch (transform ^ op)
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
	    	if (!isBossFlag) g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_ROT90, drawX, drawY, 20);
	    	else g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_ROT270, drawX, drawY, 20);
	    	break;
	    case 5:
	    	g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_MIRROR_ROT90, drawX, drawY, 20);
	    	break;
	    case 6:
	    	if (!isBossFlag) g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_MIRROR_ROT270, drawX, drawY, 20);
	    	else g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_MIRROR_ROT90, drawX, drawY, 20);
	    	break;
	    case 7:
	    	g.drawRegion(this.image, this.regionX, this.regionY, this.width, this.height, Sprite.TRANS_ROT270, drawX, drawY, 20);
	    	break;
	    }
	}
}
