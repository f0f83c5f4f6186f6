/*
 * Runs a pause overlay with three action buttons along the bottom and three quest slots showing
 * icons and completed or failed labels. enter loads its image sets, picks quest icons from
 * questSlots or altQuestSlots depending on endlessMode, and calls layout to place the buttons. The
 * first paint bakes the panel, the quest rows and the info box into a 239x219 backBuffer, records
 * each row's centre in questRowY, and drops the source images. Later paints draw the buffer,
 * buttons, focus markers and quest details. setQuestStatus supplies the completed and failed ids
 * compared on each paint, and FIRE runs the selected button's action on the parent LevelScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PauseQuestScreen extends Core.Screen {
    private Image[] pauseBgs;
    private Image[] questImages;
    private Image[] buttonImages;
    private Image titleImage;
    private Image backBuffer;
    private Image focusImage;
    private int panelX;
    private int panelBottom;
    private int[][] buttonPositions;
    /**
     * Index 0 to 2 into buttonPositions, and it also selects which action FIRE runs.
     */
    private int selectedButton = 0;
    private Image fillImage;
    private Image questFocusImage;
    private int infoWidth = 0;
    /**
     * Index 0 to 2 of the quest slot whose description is shown.
     */
    private int selectedQuest;
    /**
     * Buffer-relative y of each quest row's centre, filled only while backBuffer is baked. Add
     * questOffsetY to get the screen y.
     */
    private int[] questRowY;
    /**
     * Converts buffer y to screen y. The buffer is drawn bottom-anchored at screenHeight-40, so
     * its top sits at screenHeight-259; for example, 61 on a 320-pixel screen.
     */
    private int questOffsetY;
    private Image[] questIcons;
    /**
     * Starts at -1, which never equals a drawn slot id because slots below 0 are skipped.
     */
    private int[] completedIds = {-1, -1, -1};
    private int[] failedIds = {-1, -1, -1};
    /**
     * Neither enter nor layout resets this count; each setQuestStatus call adds to it.
     */
    private int completedCount;

    public final void enter() {
        try {
            // Each image group is loaded only when null, because paint nulls pauseBgs and
            // questImages after baking them.
            if (this.pauseBgs == null) {
                this.pauseBgs = new Image[4];
                this.pauseBgs[0] = Image.createImage("/menu2/pause/bgPause_lona.png");
                this.pauseBgs[1] = Image.createImage("/menu2/pause/bgPause_lonb.png");
                this.pauseBgs[2] = Image.createImage("/menu2/pause/bgPause_nhoa.png");
                this.pauseBgs[3] = Image.createImage("/menu2/pause/bgPause_nhob.png");
            }
            if (this.questImages == null) {
                this.questImages = new Image[10];
                this.questImages[0] = Image.createImage("/menu2/pause/bgQuest1.png");
                this.questImages[1] = Image.createImage("/menu2/pause/bgQuest2.png");
                this.questImages[2] = Image.createImage("/menu2/pause/bgQuest3.png");
                this.questImages[3] = Image.createImage("/menu2/pause/bgQuestLeft1.png");
                this.questImages[4] = Image.createImage("/menu2/pause/bgQuestLeft2.png");
                this.questImages[5] = Image.createImage("/item/info1.png");
                this.questImages[6] = Image.createImage("/item/info2.png");
                this.questImages[7] = Image.createImage("/menu2/pause/quest.png");
                this.questImages[8] = Image.createImage("/menu2/pause/quest2.png");
                this.questImages[9] = Image.createImage("/menu2/pause/key.png");
            }
            if (this.buttonImages == null) {
                this.buttonImages = new Image[5];
                this.buttonImages[0] = Image.createImage("/menu2/pause/button1.png");
                this.buttonImages[1] = Image.createImage("/menu2/pause/button2.png");
                this.buttonImages[2] = Image.createImage("/menu2/pause/choilai.png");
                this.buttonImages[3] = Image.createImage("/menu2/pause/cuahang.png");
                this.buttonImages[4] = Image.createImage("/menu2/pause/tieptuc.png");
            }
            // Column 1 of the achievement table row is parsed as an int to build the icon path, so
            // it must be numeric text. A slot below 0 gets no icon, and paint skips it the same
            // way.
            if (this.questIcons == null) {
                this.questIcons = new Image[3];
                int slot;
                if (!Core.GameCanvas.endlessMode) {
                    for (slot = 0; slot < 3; ++slot) {
                        if (Core.GameCanvas.questSlots[slot] >= 0) {
                            this.questIcons[slot] = Image.createImage("/iconQuest/q" + Integer.parseInt(GameTexts.achievementTable[Core.GameCanvas.questSlots[slot]][1]) + ".png");
                        }
                    }
                } else {
                    for (slot = 0; slot < 3; ++slot) {
                        if (Core.GameCanvas.altQuestSlots[slot] >= 0) {
                            this.questIcons[slot] = Image.createImage("/iconQuest/q" + Integer.parseInt(GameTexts.advancedAchievementTable[Core.GameCanvas.altQuestSlots[slot]][1]) + ".png");
                        }
                    }
                }
            }
            this.titleImage = Image.createImage("/menu2/pause/titlePause.png");
            this.focusImage = Image.createImage("/menu2/pause/focus.png");
            this.fillImage = Image.createImage("/menu2/pause/fill.png");
            this.questFocusImage = Image.createImage("/menu2/pause/focusQuest.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the quest selection on each entry, while selectedButton keeps its last value.
        this.selectedQuest = 0;
        this.questRowY = new int[3];
        this.layout();
    }

    /**
     * Both arrays need at least three entries. Their references are stored and read on every
     * paint.
     */
    public final void setQuestStatus(int[] completed, int[] failed) {
        this.completedIds = completed;
        this.failedIds = failed;

        for (int index = 0; index < 3; ++index) {
            if (completed[index] >= 0) {
                ++this.completedCount;
            }
        }

    }

    /**
     * Clears backBuffer together with its sources, so the next enter reloads them and the next
     * paint rebakes.
     */
    public final void releaseImages() {
        this.pauseBgs = null;
        this.questImages = null;
        this.buttonImages = null;
        this.questIcons = null;
        this.titleImage = null;
        this.focusImage = null;
        this.fillImage = null;
        this.backBuffer = null;
        this.questFocusImage = null;
        this.pauseBgs = null;
    }

    public final void onPointerPressed(int areaId, int x, int y) {
        int index;
        // The first tap on an unselected button only selects it. A tap on the already selected
        // button acts as FIRE.
        for (index = 0; index < this.buttonPositions.length; ++index) {
            if (x >= this.buttonPositions[0][0] && x <= this.buttonPositions[index][0] + 80 && y >= this.buttonPositions[index][1] && y <= this.buttonPositions[index][1] + 30) {
                if (this.selectedButton != index) {
                    this.selectedButton = index;
                    return;
                }

                this.keyPressed(Core.Keys.FIRE);
                return;
            }
        }

        // A quest row's hit box is 60 pixels wide from the panel's left edge and 41 pixels tall,
        // starting 20 pixels above the row centre.
        for (index = 0; index < this.questRowY.length; ++index) {
            if (x >= Core.GameCanvas.screenWidth / 2 - 120 && x <= Core.GameCanvas.screenWidth / 2 - 120 + 60 && y >= this.questRowY[index] - 20 + this.questOffsetY && y <= this.questRowY[index] - 20 + this.questOffsetY + 41) {
                this.selectedQuest = index;
                return;
            }
        }

    }

    public final void layout() {
        this.panelX = 0;
        this.panelBottom = 219;
        this.buttonPositions = new int[3][2];

        for (int index = 0; index < 3; ++index) {
            // Buttons are 80 pixels apart starting at the panel's left edge. On a 240-wide screen
            // they sit at x 0, 80 and 160, 35 pixels above the bottom.
            this.buttonPositions[index][0] = Core.GameCanvas.screenWidth / 2 - 120 + index * 80;
            this.buttonPositions[index][1] = Core.GameCanvas.screenHeight - 35;
        }

        // Zeroed here so the next bake computes it again.
        this.infoWidth = 0;
        this.questOffsetY = Core.GameCanvas.screenHeight - 259;
    }

    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        if (this.backBuffer == null) {
            this.backBuffer = Image.createImage(239, 219);
            Graphics buffer = this.backBuffer.getGraphics();
            buffer.drawImage(this.pauseBgs[1], 0, this.panelBottom, 36);
            buffer.drawRegion(this.pauseBgs[1], 0, 0, this.pauseBgs[1].getWidth(), this.pauseBgs[1].getHeight(), 2, 239, this.panelBottom, 40);
            int bigSpan = 240 - (this.pauseBgs[1].getWidth() << 1);

            for (int tile = 0; tile < bigSpan / 6; ++tile) {
                buffer.drawImage(this.pauseBgs[0], 0 + this.pauseBgs[1].getWidth() + tile * 6, this.panelBottom, 36);
            }

            int smallSpan = 220 - (this.pauseBgs[3].getWidth() << 1);

            for (int tile = 0; tile <= smallSpan / 3; ++tile) {
                buffer.drawImage(this.pauseBgs[2], 0 + this.pauseBgs[3].getWidth() + 10 + tile * 3, this.panelBottom - 5, 36);
            }

            buffer.drawImage(this.pauseBgs[3], 10, this.panelBottom - 5, 36);
            buffer.drawRegion(this.pauseBgs[3], 0, 0, this.pauseBgs[3].getWidth(), this.pauseBgs[3].getHeight(), 2, 230, this.panelBottom - 5, 40);
            // The title is baked only on screens at least 280 pixels tall.
            if (Core.GameCanvas.screenHeight >= 280) {
                buffer.drawImage(this.titleImage, 120, this.panelBottom - 219 + 3, 17);
            }

            // Header strip: left cap, middle tiles every 6 pixels, then the mirrored cap anchored
            // TOP|RIGHT at x 220.
            int questSpan = 200 - (this.questImages[0].getWidth() << 1);

            for (int tile = 0; tile <= questSpan / 6; ++tile) {
                buffer.drawImage(this.questImages[1], 20 + this.questImages[0].getWidth() + tile * 6, this.panelBottom - 189 - 5 + 10, 20);
            }

            buffer.drawImage(this.questImages[0], 20, this.panelBottom - 189 - 5 + 10, 20);
            buffer.drawRegion(this.questImages[0], 0, 0, this.questImages[0].getWidth(), this.questImages[0].getHeight(), 2, 220, this.panelBottom - 189 - 5 + 10, 24);
            buffer.drawImage(this.questImages[8], 220, this.panelBottom - 189, 24);
            buffer.drawImage(this.questImages[9], 220, this.panelBottom - 189, 24);
            int row = 0;

            // Draws quest rows 0 to 2, then on the pass where row reaches 3 draws the info box and
            // leaves. Row y is panelBottom-189+30+(10+h)*row. With h = 38 that gives 60, 108 and
            // 156, and questRowY becomes 79, 127 and 175.
            while (true) {
                if (row >= 3) {
                    int infoSpan = 147 - (this.questImages[5].getWidth() << 1);
                    if (this.infoWidth == 0) {
                        this.infoWidth = infoSpan * this.questImages[6].getWidth();
                    }

                    for (int tile = 0; tile <= infoSpan / 6; ++tile) {
                        buffer.drawImage(this.questImages[6], 73 + this.questImages[5].getWidth() + tile * 6, this.panelBottom - 189 + 40, 20);
                    }

                    buffer.drawImage(this.questImages[5], 73, this.panelBottom - 189 + 40, 20);
                    buffer.drawRegion(this.questImages[5], 0, 0, this.questImages[5].getWidth(), this.questImages[5].getHeight(), 2, 220, this.panelBottom - 189 + 40, 24);
                    break;
                }

                buffer.drawImage(this.questImages[3], 20, this.panelBottom - 189 + 30 + (10 + this.questImages[3].getHeight()) * row, 20);
                // The mirrored left piece closes the row 36 pixels right of the left piece's end,
                // and the nine 4-pixel middle tiles fill the gap between them.
                buffer.drawRegion(this.questImages[3], 0, 0, this.questImages[3].getWidth(), this.questImages[3].getHeight(), 2, 20 + this.questImages[3].getWidth() + 36, this.panelBottom - 189 + 30 + (10 + this.questImages[3].getHeight()) * row, 20);

                for (int tile = 0; tile < 9; ++tile) {
                    buffer.drawImage(this.questImages[4], 20 + this.questImages[3].getWidth() + (tile << 2), this.panelBottom - 189 + 30 + (10 + this.questImages[3].getHeight()) * row, 20);
                }

                this.questRowY[row] = this.panelBottom - 189 + 30 + (10 + this.questImages[3].getHeight()) * row + 19;
                ++row;
            }

            // The sources are dropped after baking. A rebake needs releaseImages followed by enter
            // to reload them.
            if (this.pauseBgs != null) {
                this.pauseBgs[0] = null;
                this.pauseBgs[1] = null;
                this.pauseBgs[2] = null;
                this.pauseBgs[3] = null;
                this.pauseBgs = null;
            }

            if (this.questImages != null) {
                this.questImages[0] = null;
                this.questImages[1] = null;
                this.questImages[2] = null;
                this.questImages[3] = null;
                this.questImages[4] = null;
                this.questImages[5] = null;
                this.questImages[6] = null;
                this.questImages[7] = null;
                this.questImages[8] = null;
                this.questImages[9] = null;
                this.questImages = null;
            }
        } else {
            // Covers the screen with whole 40x40 tiles, screenWidth/40 by screenHeight/40 of them.
            for (int tileY = 0; tileY < Core.GameCanvas.screenHeight / 40; ++tileY) {
                for (int tileX = 0; tileX < Core.GameCanvas.screenWidth / 40; ++tileX) {
                    graphics.drawImage(this.fillImage, tileX * 40, tileY * 40, 20);
                }
            }

            // Anchor 36 (BOTTOM|LEFT) places the buffer top at screenHeight-259, matching
            // questOffsetY.
            graphics.drawImage(this.backBuffer, Core.GameCanvas.screenWidth / 2 - 120, Core.GameCanvas.screenHeight - 40, 36);
            int button = 0;

            // Draws the three buttons, then on the pass where button reaches 3 draws the overlays
            // and returns.
            while (true) {
                if (button >= 3) {
                    // Anchor 3 centres the marker (HCENTER|VCENTER) on the selected button, offset
                    // 3 right and 12 down.
                    graphics.drawImage(this.focusImage, this.buttonPositions[this.selectedButton][0] + 3, this.buttonPositions[this.selectedButton][1] + 12, 3);
                    graphics.drawImage(this.questFocusImage, Core.GameCanvas.screenWidth / 2 - 50, this.questRowY[this.selectedQuest] + this.questOffsetY, 3);
                    int slot;
                    int index;
                    if (!Core.GameCanvas.endlessMode) {
                        // Column 0 of the selected slot's table row is its description, wrapped to
                        // 120 pixels beside the rows.
                        if (Core.GameCanvas.questSlots[this.selectedQuest] >= 0) {
                            drawWrappedText(graphics, GameTexts.achievementTable[Core.GameCanvas.questSlots[this.selectedQuest]][0], Core.GameCanvas.screenWidth / 2 + 25, Core.GameCanvas.screenHeight - 180, 2, 120);
                        }

                        for (slot = 0; slot < 3; ++slot) {
                            if (Core.GameCanvas.questSlots[slot] >= 0) {
                                graphics.drawImage(this.questIcons[slot], Core.GameCanvas.screenWidth / 2 - 120 + 43, this.questRowY[slot] + this.questOffsetY, 3);

                                // Each slot is compared with every entry of both lists. At the
                                // same index, a completed match takes precedence over a failed
                                // one. The label sits 10 pixels above the row centre.
                                for (index = 0; index < this.completedIds.length; ++index) {
                                    if (this.completedIds[index] == Core.GameCanvas.questSlots[slot]) {
                                        this.drawTitle(graphics, "Hoàn tất", Core.GameCanvas.screenWidth / 2 - 120 + 43, this.questRowY[slot] - 10 + this.questOffsetY, 2, 0);
                                    } else if (this.failedIds[index] == Core.GameCanvas.questSlots[slot]) {
                                        this.drawTitle(graphics, "Thất bại", Core.GameCanvas.screenWidth / 2 - 120 + 43, this.questRowY[slot] - 10 + this.questOffsetY, 2, 0);
                                    }
                                }
                            }
                        }

                        // The count is shown out of 40 here; endless mode shows altQuestCount out
                        // of 30.
                        this.drawLabel(graphics, new StringBuffer().append("HOÀN THÀNH ").append(Core.GameCanvas.questCount).append(" / 40").toString(), Core.GameCanvas.screenWidth / 2 - 72, Core.GameCanvas.screenHeight - 224, 0);
                    } else {
                        if (Core.GameCanvas.altQuestSlots[this.selectedQuest] >= 0) {
                            drawWrappedText(graphics, GameTexts.advancedAchievementTable[Core.GameCanvas.altQuestSlots[this.selectedQuest]][0], Core.GameCanvas.screenWidth / 2 + 25, Core.GameCanvas.screenHeight - 180, 2, 120);
                        }

                        for (slot = 0; slot < 3; ++slot) {
                            if (Core.GameCanvas.altQuestSlots[slot] >= 0) {
                                graphics.drawImage(this.questIcons[slot], Core.GameCanvas.screenWidth / 2 - 120 + 43, this.questRowY[slot] + this.questOffsetY, 3);

                                for (index = 0; index < this.completedIds.length; ++index) {
                                    if (this.completedIds[index] == Core.GameCanvas.altQuestSlots[slot]) {
                                        this.drawTitle(graphics, "Hoàn tất", Core.GameCanvas.screenWidth / 2 - 120 + 43, this.questRowY[slot] - 10 + this.questOffsetY, 2, 0);
                                    } else if (this.failedIds[index] == Core.GameCanvas.altQuestSlots[slot]) {
                                        this.drawTitle(graphics, "Thất bại", Core.GameCanvas.screenWidth / 2 - 120 + 43, this.questRowY[slot] - 10 + this.questOffsetY, 2, 0);
                                    }
                                }
                            }
                        }

                        this.drawLabel(graphics, new StringBuffer().append("HOÀN THÀNH ").append(Core.GameCanvas.altQuestCount).append(" / 30").toString(), Core.GameCanvas.screenWidth / 2 - 72, Core.GameCanvas.screenHeight - 224, 0);
                    }

                    graphics.setColor(14204827);
                    // Once every quest in the current mode is done, a filled box with a message
                    // covers the description area.
                    if (Core.GameCanvas.questCount == 40 && !Core.GameCanvas.endlessMode || Core.GameCanvas.altQuestCount == 30 && Core.GameCanvas.endlessMode) {
                        graphics.fillRect(Core.GameCanvas.screenWidth / 2 - 100, Core.GameCanvas.screenHeight - 200, 205, 150);
                        this.drawTitle(graphics, "Không có nhiệm vụ nào", Core.GameCanvas.screenWidth / 2, Core.GameCanvas.screenHeight - 150, 2, 0);
                    }

                    return;
                }

                // Button body: 22 middle tiles every 3 pixels after the left cap, the mirrored cap
                // anchored TOP|RIGHT at x+76, and the label image centred at x+38.
                for (int tile = 0; tile <= 21; ++tile) {
                    graphics.drawImage(this.buttonImages[1], this.buttonPositions[button][0] + this.buttonImages[0].getWidth() + tile * 3, this.buttonPositions[button][1], 20);
                }
                graphics.drawImage(this.buttonImages[0], this.buttonPositions[button][0], this.buttonPositions[button][1], 20);
                graphics.drawRegion(this.buttonImages[0], 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 2, this.buttonPositions[button][0] + 76, this.buttonPositions[button][1], 24);
                // Positions 0, 1 and 2 take label images 2, 3 and 4.
                graphics.drawImage(this.buttonImages[button + 2], this.buttonPositions[button][0] + 38, this.buttonPositions[button][1] + 12, 3);
                ++button;
            }
        }
    }

    /**
     * Nothing animates; the overlay only changes on input.
     */
    public final void tick() {
    }

    //Khi ấn nút
    public final void keyPressed(int key) {
        // Both selections are clamped to 0 to 2 and do not wrap.
        if (key == Core.Keys.LEFT) {
            if (this.selectedButton > 0) {
                --this.selectedButton;
            }
        } else if (key == Core.Keys.RIGHT) {
            if (this.selectedButton < 2) {
                ++this.selectedButton;
            }
        } else if (key == Core.Keys.UP) {
            if (this.selectedQuest > 0) {
                --this.selectedQuest;
            }
        } else if (key == Core.Keys.DOWN) {
            if (this.selectedQuest < 2) {
                ++this.selectedQuest;
            }
        } else if (key == Core.Keys.FIRE) {
            // Requires parent to be a LevelScreen. Dismisses the overlay, clears exitRequested,
            // sets resumed, re-runs the parent's enter, resumes the controller and releases this
            // overlay's images.
            if (this.selectedButton == 0) {//choi lai
                this.dismiss();
                ((LevelScreen)this.parent).exitRequested = false;
                ((LevelScreen)this.parent).resumed = true;
                ((LevelScreen)this.parent).enter();
                this.controller.resume();
                this.releaseImages();

            } else if (this.selectedButton == 1) {//cua hang
                // Sets hasSavedGame, releases the parent's images and switches to screen 26. The
                // overlay keeps its own images.
                Core.GameCanvas.hasSavedGame = true;
                ((LevelScreen)this.parent).releaseImages();
                changeScreen((short) 26);

            } else if (this.selectedButton == 2) {//tieptuc
                // Unlike button 0, this resumes without re-running the parent's enter.
                this.dismiss();
                ((LevelScreen) this.parent).exitRequested = false;
                this.controller.resume();
                this.releaseImages();
            }
        }

    }
}
