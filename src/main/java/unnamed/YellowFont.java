/*
 * TextStyle using the yellow font image; if loading fails the stack trace is printed and no image
 * is set.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class YellowFont extends TextStyle {

    public YellowFont() {
        try {
            setImage(Image.createImage("/img_font/yellow.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
