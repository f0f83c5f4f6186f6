/*
 * Shows the help text as a slowly scrolling list of titled sections inside a framed panel, with
 * two wall images sliding apart above and below it. enter reads the section titles and bodies from
 * the first text entry and loads the images, then layout word-wraps every body into lines under
 * 190 pixels. tick moves the walls outward until they meet the panel edges. The first paint bakes
 * the panel into backBuffer; later paints draw it with the walls, then draw the visible text lines
 * and move scrollY up one pixel per frame unless scrolling is paused.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends Core.Screen {
    private Image backIcon = null;
    private Image backBuffer;
    private int scrollY;
    private boolean autoScrollPaused;
    private String[][] wrappedLines = null;
    private int upperWallY;
    private int lowerWallY;
    private int topY;
    private int pageIndex;
    private int bgY;
    private Image[] bgImages;
    private Image wallImage;
    private Image titleImage;
    private String[] helpTexts;
    private String[] helpTitles;

    public HelpScreen() {
        // enter overwrites this starting value before anything is painted.
        this.scrollY = clipY + clipHeight - 30;
        this.autoScrollPaused = false;
    }

    public final void enter() {
        // Equals topY + 180, the same restart position paint uses once the text has scrolled out,
        // so the text starts near the bottom of the 219-pixel panel.
        this.scrollY = (Core.GameCanvas.screenHeight - 219) / 2 + 180;
        // textData[0] needs at least one '#': titles come before it and bodies after, each list
        // split on ';'. paint indexes wrappedLines by the title count, so there must be at least
        // as many bodies as titles.
        this.helpTitles = Enemy.split(Enemy.split(Core.GameCanvas.textData[0], "#")[0], ";");
        this.helpTexts = Enemy.split(Enemy.split(Core.GameCanvas.textData[0], "#")[1], ";");

        // An IOException is swallowed, which leaves every image after the failing one null.
        try {
            // Only reloaded when null, because paint drops these images once they are baked into
            // backBuffer. releaseImages clears both the images and backBuffer, so the next enter
            // reloads them.
            if (this.bgImages == null) {
                this.bgImages = new Image[4];
                this.bgImages[0] = Image.createImage("/menu2/pause/bgPause_lona.png");
                this.bgImages[1] = Image.createImage("/menu2/pause/bgPause_lonb.png");
                this.bgImages[2] = Image.createImage("/menu2/pause/bgPause_nhoa.png");
                this.bgImages[3] = Image.createImage("/menu2/pause/bgPause_nhob.png");
            }

            this.backIcon = Image.createImage("/icon/back.png");
            this.wallImage = Image.createImage("/menu2/tuonggo.png");
            this.titleImage = Image.createImage("/titleHelp.png");
        } catch (IOException e) {
        }

        // Must run after helpTexts is set, because layout wraps those strings.
        this.layout();
    }

    public final void layout() {
        this.pageIndex = 0;
        // The bottom edge of the panel inside the 239x219 buffer, because the panel pieces are
        // drawn bottom-anchored.
        this.bgY = 219;
        this.topY = (Core.GameCanvas.screenHeight - 219) / 2;
        // Both walls start at mid-screen and tick spreads them apart.
        this.upperWallY = Core.GameCanvas.screenHeight / 2;
        this.lowerWallY = Core.GameCanvas.screenHeight / 2;
        this.wrappedLines = new String[this.helpTexts.length][];

        // Every body must be non-empty, since the first pass reads charAt(0).
        for (int section = 0; section < this.wrappedLines.length; ++section) {
            FontRenderer renderer = Core.GameCanvas.hud.font;
            String text = this.helpTexts[section];
            Vector lines = new Vector();
            int length = text.length();
            String line = "";
            int start = 0;
            int end = 0;

            while (true) {
                // Width is measured before the next character is added, so a line may end up one
                // character past 190 pixels. Characters are appended until that check fails or the
                // last character is reached.
                if (renderer.measure(line) < 190) {
                    line = new StringBuffer().append(line).append(text.charAt(end)).toString();
                    if (end != length - 1) {
                        ++end;
                        continue;
                    }
                }

                //lùi về khoảng trắng để không cắt giữa từ
                if (end != length - 1 && text.charAt(end + 1) != ' ') {
                    // The cut fell inside a word. Step end back until text[end] is a non-space and
                    // text[end+1] is a space, so the line ends on a whole word.
                    int overflowEnd = end;
                    while ((text.charAt(end + 1) != ' ' || text.charAt(end) == ' ') && end != start) {
                        --end;
                    }
                    // The line is one word longer than the width, so restore the overflow point
                    // and cut mid-word.
                    if (end == start) {
                        end = overflowEnd;
                    }
                }

                // end is inclusive, hence end + 1.
                lines.addElement(text.substring(start, end + 1));
                if (end == length - 1) {
                    break;
                }

                //bỏ khoảng trắng đầu dòng tiếp theo
                for (start = end + 1; start != length - 1 && text.charAt(start) == ' '; ++start) {
                }
                // If only spaces remain, stop without adding an empty line.
                if (start == length - 1 && text.charAt(start) == ' ') {
                    break;
                }

                // A new line starts at the first non-space character after the break.
                end = start;
                line = "";
            }

            // Copies the Vector into a String array so paint can index it directly.
            String[] wrapped = new String[lines.size()];

            for (int index = 0; index < lines.size(); ++index) {
                wrapped[index] = (String)lines.elementAt(index);
            }

            this.wrappedLines[section] = wrapped;
        }
    }

    /**
     * Also drops the titles and bodies, so enter must run again before the next paint.
     */
    public final void releaseImages() {
        this.backIcon = null;

        for (int section = 0; section < this.wrappedLines.length; ++section) {
            this.wrappedLines[section] = null;
        }

        this.bgImages = null;
        this.backBuffer = null;
        this.wallImage = null;
        this.backIcon = null;
        this.helpTitles = null;
        this.helpTexts = null;
    }

    public final void registerButtons() {
        // Registers area id 2, a 50x50 square in the bottom-right corner, which onPointerPressed
        // maps to BACK.
        Core.Renderer.addButton(2, Core.GameCanvas.screenWidth - 50, Core.GameCanvas.screenHeight - 50, 50, 50);
    }

    //khi ấn nút
    public final void keyPressed(int key) {
        switch(key) {
            case Core.Keys.BACK:
            case Core.Keys.SOFT_RIGHT:
                changeScreen((short)1);
                // Sets the main menu's screenState to 1 alongside the switch to screen 1.
                MainMenuScreen.screenState = 1;
                break;
            case Core.Keys.FIRE:
                this.autoScrollPaused = !this.autoScrollPaused;
                break;
            default:
                break;
        }

    }

    //khi ấn vào màn hình phone
    public final void onPointerPressed(int areaId, int x, int y) {
        // areaId -1 toggles the pause like FIRE does, 2 acts as BACK, and any other id is ignored.
        if (areaId == -1) {
            this.autoScrollPaused = !this.autoScrollPaused;
        } else {
            if (areaId == 2) {
                this.keyPressed(Core.Keys.BACK);
            }

        }
    }

    public final void tick() {
        // Each wall moves 5 pixels per tick and is clamped at the panel edge. For example, with
        // screenHeight 320, topY is 50 and the upper wall goes from 160 to 50 in 22 ticks, while
        // the lower wall goes from 160 to 270.
        if (this.upperWallY > this.topY) {
            this.upperWallY -= 5;
        } else {
            this.upperWallY = this.topY;
        }

        if (this.lowerWallY < Core.GameCanvas.screenHeight - this.topY) {
            this.lowerWallY += 5;
        } else {
            this.lowerWallY = Core.GameCanvas.screenHeight - this.topY;
        }

    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        if (this.backBuffer == null) {
            this.backBuffer = Image.createImage(239, 219);
            Graphics buffer = this.backBuffer.getGraphics();
            // Anchor 36 is BOTTOM|LEFT. The same corner piece is then drawn mirrored (transform 2)
            // at the right edge with anchor 40, BOTTOM|RIGHT.
            buffer.drawImage(this.bgImages[1], 0, this.bgY, 36);
            buffer.drawRegion(this.bgImages[1], 0, 0, this.bgImages[1].getWidth(), this.bgImages[1].getHeight(), 2, 239, this.bgY, 40);
            // The gap between the two corner pieces is filled with middle tiles every 6 pixels,
            // then an inner strip 5 pixels higher is tiled every 3 pixels.
            int bigSpan = 240 - (this.bgImages[1].getWidth() << 1);

            for (int tile = 0; tile < bigSpan / 6; ++tile) {
                buffer.drawImage(this.bgImages[0], 0 + this.bgImages[1].getWidth() + tile * 6, this.bgY, 36);
            }

            int smallSpan = 220 - (this.bgImages[3].getWidth() << 1);

            for (int tile = 0; tile <= smallSpan / 3; ++tile) {
                buffer.drawImage(this.bgImages[2], 0 + this.bgImages[3].getWidth() + 10 + tile * 3, this.bgY - 5, 36);
            }

            buffer.drawImage(this.bgImages[3], 10, this.bgY - 5, 36);
            buffer.drawRegion(this.bgImages[3], 0, 0, this.bgImages[3].getWidth(), this.bgImages[3].getHeight(), 2, 230, this.bgY - 5, 40);
            buffer.drawImage(this.titleImage, 120, this.bgY - 219 + 3, 17);
            // The source images are released once baked. A later rebuild needs releaseImages
            // followed by enter to reload them.
            if (this.bgImages != null) {
                this.bgImages[0] = null;
                this.bgImages[1] = null;
                this.bgImages[2] = null;
                this.bgImages[3] = null;
                this.bgImages = null;
            }

            this.titleImage = null;
        } else {
            // Centres the 240-wide panel horizontally at topY.
            graphics.drawImage(this.backBuffer, Core.GameCanvas.screenWidth / 2 - 120, this.topY, 20);
            // Enough wall tiles to cover half the screen. Upper tiles hang upward from upperWallY
            // (BOTTOM|HCENTER) and lower tiles stack downward from lowerWallY (TOP|HCENTER).
            int rows = Core.GameCanvas.screenHeight / 2 / this.wallImage.getHeight();

            for (int row = 0; row <= rows; ++row) {
                graphics.drawImage(this.wallImage, Core.GameCanvas.screenWidth / 2, this.upperWallY - row * this.wallImage.getHeight(), 33);
                graphics.drawImage(this.wallImage, Core.GameCanvas.screenWidth / 2, this.lowerWallY + row * this.wallImage.getHeight(), 17);
            }
        }

        // Clips drawing to the text window, 220x200 starting 20 pixels below the panel top.
        graphics.setClip(Core.GameCanvas.screenWidth / 2 - 120, this.topY + 20, 220, 200);
        int y = this.scrollY;

        for (int section = 0; section < this.helpTitles.length; ++section) {
            // Only rows between topY+30 and topY+200 are drawn, while y still advances for hidden
            // rows so the layout stays fixed.
            if (y > this.topY + 30 && y < this.topY + 200) {
                this.drawTitle(graphics, this.helpTitles[section], clipX + (clipWidth >> 1), y, 2, 0);
            }

            y += Core.GameCanvas.fonts.titleFont.height + 10;

            for (int line = 0; line < this.wrappedLines[section].length; ++line) {
                if (y > this.topY + 30 && y < this.topY + 200) {
                    this.drawText(graphics, this.wrappedLines[section][line], clipX + (clipWidth >> 1), y, 2);
                }

                y += Core.GameCanvas.fonts.textFont.height;
            }

            y += Core.GameCanvas.fonts.textFont.height;
        }

        if (!this.autoScrollPaused) {
            // y is now just below the last section. Once that has risen above topY+30, the text
            // restarts at topY+180. Otherwise the text climbs one pixel per paint, so scroll speed
            // follows the frame rate.
            if (y < this.topY + 30) {
                this.scrollY = this.topY + 180;
            } else {
                --this.scrollY;
            }
        }

        this.paintCommands(graphics);
        // Anchor 40 puts the icon's bottom-right corner 10 pixels in from the screen corner.
        graphics.drawImage(this.backIcon, Core.GameCanvas.screenWidth - 10, Core.GameCanvas.screenHeight - 10, 40);

    }
}
