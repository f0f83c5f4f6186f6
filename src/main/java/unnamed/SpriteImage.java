package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// Class quai dinh nghia hinh anh quai ;)
public final class SpriteImage
{
	// Hinh anh
	public Image image;

	// phuong thuc khoi tao
	public SpriteImage(int imageId, String fileName, int hexValue)
	{
		try
		{
			// Images load from the /quai/ folder; on an IOException, image stays null.
			image = Image.createImage("/quai/" + fileName);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
