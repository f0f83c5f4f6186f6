/*
 * Shows a table of high scores over a black background. enter() loads the images and calls
 * layout(), which centres a 219-pixel panel vertically and puts two tile columns at mid-screen.
 * Each tick() moves the columns apart until they reach the panel's edges, which uncovers the list.
 * The first paint() only builds the panel offscreen and frees its source images; later calls draw
 * the panel, eight numbered rows, the tiles and the back icon. The back key, the right soft key
 * and the bottom-right touch button all return to screen 1.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighscoreScreen2 extends Core.Screen {
    private Image backIcon = null;
    /**
     * Each row reads Core.GameCanvas.highScores[i], so that array needs at least this many
     * entries.
     */
    private int itemCount = 8;
    private Image[] bgImages;
    private Image titleImage;
    /**
     * Built once from bgImages and titleImage; while it is set, paint() only draws it.
     */
    private Image cachedPanel;
    private Image tileImage;
    private int offset;
    private int panelY;
    private int rowHeight;
    /**
     * Bottom edge of the upper tile column and top edge of the lower one.
     */
    private int scrollTop;
    private int scrollBottom;
    private int panelOffset;

    public final void enter() {
        try {
            // The first paint frees these images, so they are reloaded on each later entry.
            if (this.bgImages == null) {
                this.bgImages = new Image[4];
                this.bgImages[0] = Image.createImage("/menu2/pause/bgPause_lona.png");
                this.bgImages[1] = Image.createImage("/menu2/pause/bgPause_lonb.png");
                this.bgImages[2] = Image.createImage("/menu2/pause/bgPause_nhoa.png");
                this.bgImages[3] = Image.createImage("/menu2/pause/bgPause_nhob.png");
            }
            this.backIcon = Image.createImage("/icon/back.png");
            this.tileImage = Image.createImage("/menu2/tuonggo.png");
            this.titleImage = Image.createImage("/titleHighscore.png");
            layout();
            // Set after layout(); paint() places rows this far apart.
            this.rowHeight = 20;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void releaseImages() {
        // Clearing cachedPanel makes the next paint rebuild it, and that needs enter() to reload
        // bgImages first.
        this.titleImage = null;
        this.bgImages = null;
        this.cachedPanel = null;
        this.tileImage = null;
        this.backIcon = null;
    }

    public final void registerButtons() {
        Core.Renderer.addButton(2, Core.GameCanvas.width - 50, Core.GameCanvas.height - 50, 50, 50);
    }

    public final void onButtonPressed(int buttonId, int x, int y) {
        if (buttonId == 2) {
            keyPressed(Core.Keys.BACK);
        }
    }

    public final void keyPressed(int command) {
        switch (command) {
            case Core.Keys.BACK:
            case Core.Keys.SOFT_RIGHT:
                changeScreen((short) 1);
                MainMenuScreen.screenState = 1;
                break;
            default:
                return;
        }
    }

    public final void layout() {
        this.offset = 0;
        this.panelY = 219;
        // On a 320-pixel screen this gives 50, with the panel filling y 50 to 269.
        this.panelOffset = (Core.GameCanvas.height - 219) / 2;
        this.scrollTop = Core.GameCanvas.height / 2;
        this.scrollBottom = Core.GameCanvas.height / 2;
    }

    public final void tick() {
        if (this.scrollTop > this.panelOffset) {
            // The columns move 5 pixels per tick and then clamp; on a 320 screen the top goes from
            // 160 to 50 in 22 ticks.
            this.scrollTop -= 5;
        } else {
            this.scrollTop = this.panelOffset;
        }
        if (this.scrollBottom < Core.GameCanvas.height - this.panelOffset) {
            this.scrollBottom += 5;
        } else {
            this.scrollBottom = Core.GameCanvas.height - this.panelOffset;
        }
    }

    private void drawTiles(Graphics graphics) {
        // Because of the <= test the loop draws one tile more, so each column spans at least half
        // the screen.
        int tileCount = (Core.GameCanvas.height / 2) / this.tileImage.getHeight();
        for (int i = 0; i <= tileCount; i++) {
            // Anchor 33 is BOTTOM|HCENTER, so tiles stack upward from scrollTop; anchor 17 is
            // TOP|HCENTER, so tiles stack downward from scrollBottom.
            graphics.drawImage(this.tileImage, Core.GameCanvas.width / 2, this.scrollTop - (this.tileImage.getHeight() * i), 33);
            graphics.drawImage(this.tileImage, Core.GameCanvas.width / 2, this.scrollBottom + (this.tileImage.getHeight() * i), 17);
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Core.GameCanvas.width, Core.GameCanvas.height);
        if (this.cachedPanel == null) {
            // Build the panel once, then release the source images
            this.cachedPanel = Image.createImage(239, 219);
            Graphics panelGraphics = this.cachedPanel.getGraphics();
            // Anchor 36 is BOTTOM|LEFT against the panel's bottom edge. Transform 2 is
            // Sprite.TRANS_MIRROR and mirrors the piece onto the right edge.
            panelGraphics.drawImage(this.bgImages[1], 0, this.panelY, 36);
            panelGraphics.drawRegion(this.bgImages[1], 0, 0, this.bgImages[1].getWidth(), this.bgImages[1].getHeight(), 2, 239, this.panelY, 40);
            // This is the gap between the two end pieces, filled with copies every 6 pixels; a
            // 30-pixel piece leaves 180 and gives 30 copies.
            int k = 240 - (this.bgImages[1].getWidth() << 1);
            for (int i = 0; i < k / 6; i++) {
                panelGraphics.drawImage(this.bgImages[0], 0 + this.bgImages[1].getWidth() + (i * 6), this.panelY, 36);
            }
            int j = 220 - (this.bgImages[3].getWidth() << 1);
            for (int i = 0; i <= j / 3; i++) {
                panelGraphics.drawImage(this.bgImages[2], 0 + this.bgImages[3].getWidth() + 10 + (i * 3), this.panelY - 5, 36);
            }
            panelGraphics.drawImage(this.bgImages[3], 10, this.panelY - 5, 36);
            panelGraphics.drawRegion(this.bgImages[3], 0, 0, this.bgImages[3].getWidth(), this.bgImages[3].getHeight(), 2, 230, this.panelY - 5, 40);
            panelGraphics.drawImage(this.titleImage, 120, (this.panelY - 219) + 3, 17);
            // This paint returns without drawing the panel, so the panel first appears on the next
            // paint.
            if (this.bgImages != null) {
                this.bgImages[0] = null;
                this.bgImages[1] = null;
                this.bgImages[2] = null;
                this.bgImages[3] = null;
                this.bgImages = null;
                return;
            }
            return;
        }
        graphics.drawImage(this.cachedPanel, (Core.GameCanvas.width / 2) - 120, this.panelOffset, 20);
        for (int i = 0; i < this.itemCount; i++) {
            // Row i is at y = panelOffset + 40 + i * rowHeight, so i = 2 is at panelOffset + 80.
            // Scores are drawn with anchor 24 (TOP|RIGHT), so they end 90 pixels right of centre.
            drawLabel(graphics, new StringBuffer().append(i + 1).append(".").toString(), (Core.GameCanvas.width / 2) - 90, this.panelOffset + 40 + (i * this.rowHeight), 0, 50);
            NumberRenderer.drawNumber(graphics, Core.GameCanvas.highScores[i], (Core.GameCanvas.width / 2) + 90, this.panelOffset + 40 + (i * this.rowHeight), 24, false);
        }
        // The tiles are drawn over the list, so they hide it until tick() has moved them apart.
        drawTiles(graphics);
        graphics.drawImage(this.backIcon, Core.GameCanvas.width - 10, Core.GameCanvas.height - 10, 40);
    }
}
