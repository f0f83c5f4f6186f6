package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Base of every screen: one method per lifecycle step, called by {@link GameCanvas}, and the drawing helpers. */
public abstract class Screen {

    public static Sound soundManager;

    private static Image fillImage;

    public short screenId;

    public Screen parent;

    public GameCanvas controller;

    public int clipX, clipY, clipWidth, clipHeight;

    protected Screen() {
        this.controller = GameCanvas.screenManager;
        this.clipWidth = GameCanvas.width;
        this.clipHeight = GameCanvas.height;
    }

    /** Load step, run when the screen opens. */
    public void enter() {
    }

    public void layout() {
    }

    /** Registers the screen's touch areas (Renderer.addButton). */
    public void registerButtons() {
    }

    /** A press inside the touch area {@code id}. */
    public void onButtonPressed(int id, int x, int y) {
    }

    public void keyPressed(int code) {
    }

    /** Key release. */
    public void onGameEvent(int code) {
    }

    public void onPointerPressed(int id, int x, int y) {
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void tick() {
    }

    public void paint(Graphics g) {
    }

    /** Release step, run when the screen is left. */
    public void releaseImages() {
    }

    public void changeScreen(short id) {
        GameCanvas.screenManager.changeScreen(id);
    }

    /** Closes this overlay and gives the screen under it back its input and ticks. */
    public void dismiss() {
        GameCanvas.screenManager.dismiss(this);
    }

    public void drawText(Graphics g, String text, int x, int y, int align) {
        GameCanvas.hud.font.drawText(g, text, x, y, align);
    }

    public void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        drawLine(g, GameCanvas.fonts.textFont, text, x, y, anchor, color);
    }

    public int drawWrappedText(Graphics g, String text, int x, int y, int align, int maxWidth) {
        return GameCanvas.hud.font.drawWrapped(g, text, x, y, align, maxWidth);
    }

    public void drawTitle(Graphics g, String text, int x, int y, int align, int maxWidth) {
        Font font = GameCanvas.fonts.titleFont;
        String[] lines = maxWidth > 0 ? font.wrapText(text, maxWidth) : new String[] {text};
        for (int i = 0; i < lines.length; i++) {
            drawLine(g, font, lines[i], x, y + i * font.height, align, 0xFFFF66);
        }
    }

    public void drawLabel(Graphics g, String text, int x, int y, int align, int extra) {
        drawLabel(g, text, x, y, align);
    }

    public void drawLabel(Graphics g, String text, int x, int y, int align) {
        drawLine(g, GameCanvas.fonts.textFont, text, x, y, align, 0xFFFFFF);
    }

    /** Darkens the whole screen with the translucent fill tile. */
    public void drawOverlay(Graphics g) {
        try {
            if (fillImage == null) {
                fillImage = Image.createImage("/fill.png");
            }
            for (int x = 0; x < GameCanvas.width; x += 40) {
                for (int y = 0; y < GameCanvas.height; y += 40) {
                    g.drawImage(fillImage, x, y, 20);
                }
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /** The soft-key strip: draws nothing, and gives the whole screen back to the clip. */
    public void paintCommands(Graphics g) {
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    public void setDesignSize(int width, int height, int bottomMargin) {
    }

    private static void drawLine(Graphics g, Font font, String text, int x, int y, int align, int color) {
        g.setFont(font.font);
        g.setColor(color);
        g.drawString(text, x, y, (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER) | Graphics.TOP);
    }
}
