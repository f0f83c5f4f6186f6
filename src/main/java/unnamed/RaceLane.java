/*
 * Keeps and draws one progress row. values[3] is a counter checked against a target in values[1];
 * values[4] is shown as seconds after dividing by 24; values[2] is a limit in those seconds;
 * values[0] picks a mode. setup() fills these values and picks an icon width by type. update()
 * decides activation, finish or failure and slides the row, and draw() paints it at posX. An
 * active row slides in from past the right edge and leaves after 48 updates; an outcome row stops
 * being drawn 72 updates after it is decided.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RaceLane {
    public int type;
    private int posX;
    private int posY;
    public boolean finished = false;
    public boolean failed = false;
    /**
     * Indices 0 to 2 come from setup's init array. Indices 3 and 4 start at 0, and this class does
     * not change them outside setup.
     */
    public float[] values;
    public boolean active = false;
    private Image icon;
    private Image[] frames;
    public int doneTimer = 0;
    public boolean resultShown = false;
    public boolean showAlt = false;
    public float bonus = 0.0f;
    /**
     * The icon is centred at posX + width / 2 + 1 and the text starts at posX + 5 + width. Types
     * not listed in setup keep 0.
     */
    private int width = 0;
    private int frame = 0;
    /**
     * Highest counter seen so far; a higher one brings the row back in.
     */
    public float bestValue;

    /**
     * init needs at least three entries. Flags, timers and bestValue are not reset here.
     */
    public final void setup(int[] init, Image icon, Image[] frames, int type) {
        this.values = new float[5];
        this.type = type;
        this.values[0] = init[0];
        this.values[1] = init[1];
        this.values[2] = init[2];
        this.values[3] = 0.0f;
        this.values[4] = 0.0f;
        this.icon = icon;
        this.frames = frames;
        switch (type) {
            case 0:
                this.width = 22;
                return;
            case 1:
            case 9:
                this.width = 45;
                return;
            case 2:
                this.width = 38;
                return;
            case 3:
            case 8:
                this.width = 32;
                return;
            case 4:
                this.width = 18;
                return;
            case 5:
                this.width = 28;
                return;
            case 6:
                this.width = 41;
                return;
            case 7:
                this.width = 31;
                return;
            case 10:
                this.width = 35;
                return;
            case 11:
            case 15:
                this.width = 19;
                return;
            case 12:
                this.width = 47;
                return;
            case 13:
                this.width = 27;
                return;
            case 14:
                this.width = 39;
                return;
            default:
                return;
        }
    }

    public final void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public final void draw(Graphics graphics) {
        if (!this.finished && !this.failed) {
            // Frame 0 starts the row, and 25 copies of frame 1 at 3-pixel steps cover posX + 6 to
            // posX + 78.
            graphics.drawImage(this.frames[0], this.posX, this.posY, 20);
            for (int i = 0; i < 25; i++) {
                graphics.drawImage(this.frames[1], this.posX + 6 + (i * 3), this.posY, 20);
            }
            graphics.drawImage(this.icon, (this.posX + (this.width >> 1)) + 1, this.posY + 12, 3);
            if (this.type == 5 || this.type == 6) {
                // Shows elapsed whole seconds: a values[4] of 60 shows 2s.
                Core.GameCanvas.hud.font.drawText(graphics, new StringBuffer().append((int) (this.values[4] / 24.0f)).append("s").toString(), this.posX + 5 + this.width, this.posY + 4, 0);
            } else if (this.type == 5 || this.type == 6) {
            } else if (this.type == 8 || this.type == 2) {
                if (this.type == 8 || this.type == 2) {
                    // Type 8, or type 2 in mode 2, shows the counter with an m suffix. Otherwise
                    // type 2 shows time left: a limit of 30 with values[4] at 100 gives (720 -
                    // 100) / 24 = 25.83, shown as 25s.
                    if (this.type != 2 || this.values[0] == 2.0f) {
                        Core.GameCanvas.hud.font.drawText(graphics, new StringBuffer().append((int) this.values[3]).append("m").toString(), this.posX + 5 + this.width, this.posY + 4, 0);
                    } else {
                        Core.GameCanvas.hud.font.drawText(graphics, new StringBuffer().append((int) (((this.values[2] * 24.0f) - this.values[4]) / 24.0f)).append("s").toString(), this.posX + 5 + this.width, this.posY + 4, 0);
                    }
                }
            } else if (!this.showAlt) {
                // Other types show the raw counter, or bonus when showAlt is set.
                Core.GameCanvas.hud.font.drawText(graphics, new StringBuffer().append((int) this.values[3]).append("").toString(), this.posX + 5 + this.width, this.posY + 4, 0);
            } else {
                Core.GameCanvas.hud.font.drawText(graphics, new StringBuffer().append((int) this.bonus).append("").toString(), this.posX + 5 + this.width, this.posY + 4, 0);
            }
        } else if (this.finished && !this.resultShown) {
            graphics.drawImage(this.frames[0], this.posX, this.posY, 20);
            for (int i = 0; i < 25; i++) {
                graphics.drawImage(this.frames[1], this.posX + 6 + (i * 3), this.posY, 20);
            }
            graphics.drawImage(this.icon, (this.posX + (this.width >> 1)) + 1, this.posY + 12, 3);
            Core.GameCanvas.hud.font.drawText(graphics, "Xong", this.posX + 5 + this.width, this.posY + 4, 0);
        } else if (this.failed && !this.resultShown) {
            graphics.drawImage(this.frames[0], this.posX, this.posY, 20);
            for (int i = 0; i < 25; i++) {
                graphics.drawImage(this.frames[1], this.posX + 6 + (i * 3), this.posY, 20);
            }
            Core.GameCanvas.hud.font.drawText(graphics, "Th\u1ea5t b\u1ea1i", this.posX + 40, this.posY + 4, 2);
        }
    }

    public final void update() {
        if (!this.finished && !this.failed) {
            // In any mode but 2, a new best brings the row in, and so does values[4] of at least
            // 24 while it is hidden. With both values back at 0, the row may leave.
            if (this.values[0] != 2.0f) {
                if (this.values[3] > this.bestValue || (this.values[4] >= 24.0f && !this.active)) {
                    this.bestValue = this.values[3];
                    this.frame = 0;
                    this.active = true;
                } else if (this.values[3] == 0.0f && this.values[4] == 0.0f) {
                    this.active = false;
                }
            } else if (this.values[3] > this.bestValue && !this.active) {
                this.bestValue = this.values[3];
                this.frame = 0;
                this.active = true;
            }
            if (this.type != 2 && this.type != 5 && this.type != 6) {
                // In mode 33 there is a deadline: reaching the target before values[4] hits
                // values[2] * 24 finishes, and running out first fails. Other modes finish on the
                // target alone, and type 0 also clears LevelScreen.maxLaunchCount.
                if (this.values[0] != 33.0f) {
                    if (this.values[3] >= this.values[1]) {
                        this.finished = true;
                        this.active = true;
                        if (this.type == 0) {
                            LevelScreen.maxLaunchCount = 0;
                        }
                    }
                } else if (this.values[3] >= this.values[1] && this.values[4] < this.values[2] * 24.0f) {
                    this.active = true;
                    this.finished = true;
                } else if (this.values[4] >= this.values[2] * 24.0f) {
                    this.active = true;
                    this.failed = true;
                }
            } else if (this.type == 2 || this.type == 5 || this.type == 6) {
                switch (this.type) {
                    case 2:
                        if (this.values[0] != 2.0f) {
                            if (this.values[3] >= this.values[1] && this.values[4] < this.values[2] * 24.0f) {
                                this.active = true;
                                this.finished = true;
                                break;
                            } else if (this.values[4] >= this.values[2] * 24.0f) {
                                this.active = true;
                                this.failed = true;
                                break;
                            }
                        } else if (this.values[3] >= this.values[1]) {
                            this.active = true;
                            this.finished = true;
                            break;
                        }
                        break;
                    case 5:
                    case 6:
                        // Types 5 and 6 finish once the limit is reached and never fail here.
                        if (this.values[4] >= this.values[2] * 24.0f) {
                            this.active = true;
                            this.finished = true;
                            break;
                        }
                        break;
                }
            }
        } else if ((this.finished || this.failed) && !this.resultShown) {
            // resultShown is set 72 updates after the outcome, which hides the row in draw().
            this.doneTimer++;
            if (this.doneTimer >= 72) {
                this.doneTimer = 0;
                this.resultShown = true;
            }
        }
        // Finishing or failing sets active, so the outcome row slides into view.
        if (this.active) {
            // The row moves 4 pixels per update and clamps 80 pixels inside the right edge; on a
            // 240-wide screen it goes from 260 to 160 in 25 updates.
            if (this.posX > Core.GameCanvas.width - 80) {
                this.posX -= 4;
            } else {
                this.posX = Core.GameCanvas.width - 80;
            }
            this.frame++;
            // While the row is still running with values[4] at 24 or more, the next update makes
            // it active again.
            if (this.frame >= 48) {
                this.active = false;
                return;
            }
            return;
        }
        // The row parks 20 pixels past the edge; drawing starts at posX, so nothing is visible
        // there.
        if (this.posX < Core.GameCanvas.width + 20) {
            this.posX += 4;
        } else {
            this.posX = Core.GameCanvas.width + 20;
        }
    }
}
