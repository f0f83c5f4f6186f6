/*
 * Runs a two-tab shop screen. The first tab spends GameCanvas.gold on level upgrades for nine
 * REWARD_TABLE categories, and the second replaces one of three quest slots. From this screen the
 * player can either save and switch to screen 14 or switch to screen 1. enter loads images and
 * labels and then calls layout, which computes screen-centred offsets; the first paint after
 * layout only builds cached panel images, and later paints draw from those caches. Pointer taps
 * and the two corner buttons are turned into key codes and fed back into keyPressed, so all
 * behaviour runs through it. The state field gates input, and tick animates the wall halves and
 * times out messages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.MessageSender;
import Core.GameCanvas;
import Core.Keys;
import Core.Renderer;
import Core.Screen;

/**
 * Values of state as used below: 0 is browsing, 1 is the confirm-price dialog, 2 is the dialog
 * shown when gold is too low, and 3 is a timed message from showMessage. Outside state 0 only the
 * two soft keys do anything.
 */
public final class ShopMenu extends Screen {
    /**
     * Indices 0-2 build the full-screen panel, 3-4 are the cap and middle tile of the description
     * bar, and 5-9 build the quest progress header. The array is loaded once and kept across later
     * enter calls until releaseImages clears it.
     */
    private Image[] shopBackgrounds;
    /**
     * Index 0-1 are the cap and middle of the 48 px icon box, 2-3 the cap and middle of the name
     * strip, 4-5 the cap and middle of the level and gold strips, and 6 is a single level pip.
     */
    private Image[] taskImages;
    /**
     * Index 0 is the end cap, drawn mirrored for the right end, and index 1 is the middle tile;
     * only drawStretchedBar uses them.
     */
    private Image[] buttonImages;
    /**
     * Index 0-1 label the two tab buttons and 2-4 the three category buttons, matching the
     * buttonRects entries with the same index.
     */
    private Image[] tabIcons;
    /**
     * Index 0 is drawn rotated under the active tab; index 1 marks the selected row, category
     * button or back entry.
     */
    private Image[] focusImages;
    /**
     * Equipment images for the current levels. A purchase nulls the one whose level changed, so
     * the next loadPlayerImages call reloads only that file.
     */
    private Image swordImage;
    private Image bootsImage;
    private Image armorImage;
    /**
     * The small image is the rocket row icon and rocketImage feeds playerPreview; a rocket upgrade
     * nulls both together.
     */
    private Image smallRocketImage;
    /**
     * Cached full-width background. While null, paint rebuilds caches instead of drawing, and
     * layout nulls it so a size change gets a fresh background.
     */
    private Image panelImage;
    private Image coinImage;
    /**
     * Cached 210x41 row background shared by every upgrade row of categories 0 and 1.
     */
    private Image headerImage;
    private Image[] checkCancelImages;
    /**
     * Tiled in a band across mid-screen behind every dialog.
     */
    private Image fillImage;
    private Image backImage;
    /**
     * Shows the current armor, boots, sword and rocket. After an equipment purchase, slot 0 of its
     * image arrays is swapped for the new images.
     */
    private Player playerPreview;
    /**
     * Vertical margin that centres the 240 px tall layout; it becomes negative on screens shorter
     * than 240.
     */
    private int offsetY;
    /**
     * Horizontal margin: a quarter of the width beyond 320, or 0 on screens 320 wide or less.
     */
    private int offsetX;
    /**
     * Top-left corners of 70x30 hit boxes. Entries 0-1 are the tabs and 2-4 the category buttons;
     * layout fills in the real values.
     */
    private int[][] buttonRects;
    /**
     * 0 is the shop tab and 1 is the quest tab.
     */
    private int tabIndex = 0;
    /**
     * Category within the shop tab: 0 is armor, sword, boots and rocket, 1 is the hat, arrow,
     * world and number upgrades, and 2 is the potion.
     */
    private int subTabIndex = 0;
    /**
     * panelX and panelWidth are set by layout on screens narrower than 320, and by the first paint
     * on wider screens.
     */
    private int panelWidth;
    private int panelX;
    /**
     * X of the level strip inside headerImage, saved so that the level pips line up with it.
     */
    private int levelBarX;
    /**
     * Top-left of each tappable 50x41 row. In the first two shop sub-menus a third element
     * snapshots that row's level for the pip count, so the array must be rebuilt whenever a level
     * changes.
     */
    private int[][] rowRects;
    /**
     * False shows the three category buttons; true shows the rows of the chosen category.
     */
    private boolean inSubMenu;
    /**
     * Row under focus. In a sub-menu the last index is the back entry: 4 for categories 0 and 1,
     * and 1 for the potion.
     */
    private int selectedIndex = 0;
    private int state = 0;
    /**
     * Middle width of the description bar, 164 minus both caps; it also limits the wrap width of
     * description text.
     */
    private int barWidth;
    /**
     * Split from GameCanvas.textData[3]. Entries 0-3 and 12-15 name the rows, and 4-8, 11 and
     * 16-17 are pieces of dialog text.
     */
    private String[] labels;
    private Image hatImage;
    private Image[] arrowImages;
    private Image headImage;
    private Image numberImage;
    private Image medicineImage;
    private Image wallImage;
    /**
     * Both wall edges start at mid-screen, and tick moves them 5 px apart per tick until they
     * reach the layout edges, pulling the wall images off the menu.
     */
    private int scrollTopY;
    private int scrollBottomY;
    /**
     * Number of rowRects entries that onPointerPressed tests; it is kept in step with each
     * rowRects rebuild.
     */
    private int rowCount = 0;
    /**
     * Fourteen icons, selected by the 1-based number stored in column 1 of an achievement table.
     */
    private Image[] questIcons;
    private Image popupImage;
    /**
     * Left offset that centres questHeaderImage inside the 220 px list panel.
     */
    private int questPanelX = 0;
    private Image listPanelImage;
    /**
     * Quest progress header; its width is fixed by endlessMode at the moment it is first built.
     */
    private Image questHeaderImage;
    private Image rocketImage;
    private String message;
    /**
     * Ticks left before state 3 closes by itself.
     */
    private int messageTimer = 20;

    /**
     * Loads images, then labels, then creates playerPreview, then calls layout, which needs
     * playerPreview. Image arrays load only while null, so they survive repeated entries, but the
     * four single images after them are reloaded every time. One catch covers all the loads, so a
     * throw skips the rest of the block and only prints the trace.
     */
    public final void enter() {
        this.loadPlayerImages();
        try {
            if(shopBackgrounds == null) {
                shopBackgrounds = new Image[10];
                shopBackgrounds[0] = Image.createImage("/menu2/shop/bg_shop.png");
                shopBackgrounds[1] = Image.createImage("/menu2/shop/bg_shop1.png");
                shopBackgrounds[2] = Image.createImage("/menu2/shop/bg_shop2.png");
                shopBackgrounds[3] = Image.createImage("/item/info1.png");
                shopBackgrounds[4] = Image.createImage("/item/info2.png");
                shopBackgrounds[5] = Image.createImage("/menu2/pause/bgQuest1.png");
                shopBackgrounds[6] = Image.createImage("/menu2/pause/bgQuest2.png");
                shopBackgrounds[7] = Image.createImage("/menu2/pause/bgQuest3.png");
                shopBackgrounds[8] = Image.createImage("/menu2/pause/quest2.png");
                shopBackgrounds[9] = Image.createImage("/menu2/pause/key.png");
            }
            if(taskImages == null) {
                taskImages = new Image[7];
                taskImages[0] = Image.createImage("/menu2/shop/bgTaskLeft1.png");
                taskImages[1] = Image.createImage("/menu2/shop/bgTaskLeft2.png");
                taskImages[2] = Image.createImage("/menu2/shop/bgTaskRight1.png");
                taskImages[3] = Image.createImage("/menu2/shop/bgTaskRight2.png");
                taskImages[4] = Image.createImage("/menu2/shop/bgTaskSmall1.png");
                taskImages[5] = Image.createImage("/menu2/shop/bgTaskSmall2.png");
                taskImages[6] = Image.createImage("/menu2/shop/upgrade.png");
            }
            if(buttonImages == null) {
                buttonImages = new Image[2];
                buttonImages[0] = Image.createImage("/menu2/shop/bgButton1.png");
                buttonImages[1] = Image.createImage("/menu2/shop/bgButton2.png");
            }
            if(tabIcons == null) {
                tabIcons = new Image[7];
                tabIcons[0] = Image.createImage("/menu2/shop/cuahang.png");
                tabIcons[1] = Image.createImage("/menu2/shop/nhiemvu.png");
                tabIcons[2] = Image.createImage("/menu2/shop/vukhi.png");
                tabIcons[3] = Image.createImage("/menu2/shop/phukien.png");
                tabIcons[4] = Image.createImage("/menu2/shop/thanduoc.png");
                tabIcons[5] = Image.createImage("/menu2/shop/quaylai.png");
                tabIcons[6] = Image.createImage("/menu2/shop/tieptuc.png");
            }
            if(focusImages == null) {
                focusImages = new Image[2];
                focusImages[0] = Image.createImage("/menu2/pause/focusQuest.png");
                focusImages[1] = Image.createImage("/menu2/pause/focus.png");
            }
            if(checkCancelImages == null) {
                checkCancelImages = new Image[2];
                checkCancelImages[0] = Image.createImage("/bt_check.png");
                checkCancelImages[1] = Image.createImage("/bt_cancel.png");
            }
            if(questIcons == null) {
                questIcons = new Image[14];
                // Files are numbered from 1, so slot i holds file q(i+1); the bound of 14 matches
                // the array size.
                for(int index = 0; index < 14; ++index) {
                    questIcons[index] = Image.createImage("/iconQuest/q" + (index + 1) + ".png");
                }
            }
            fillImage = Image.createImage("/menu2/shop/fill.png");
            coinImage = Image.createImage("/menu2/shop/iconCoin.png");
            backImage = Image.createImage("/icon/back.png");
            wallImage = Image.createImage("/menu2/tuonggo.png");
        } catch(Exception e) {
            e.printStackTrace();
        }
        this.loadShopImages();
        this.loadMedicineImage();
        labels = Enemy.split(GameCanvas.textData[3], ";");
        // The starting position comes from panelX and offsetY, but layout below moves the preview
        // with setPosition.
        this.playerPreview = new Player(this.armorImage, this.bootsImage, this.swordImage, this.rocketImage, panelX + 40, offsetY + 80);
        // layout replaces this with its own seven-entry array straight after.
        this.buttonRects = new int[5][2];
        this.layout();
    }

    /**
     * Every key except the two soft keys returns at once unless state is 0, so an open dialog
     * blocks navigation until it is confirmed or cancelled.
     */
    public final void keyPressed(int key) {
        switch(key) {
        case Keys.UP:
            if(this.state != 0) {
                return;
            }

            // UP moves the category cursor, the row cursor or the quest cursor, stopping at 0 in
            // each case.
            if(this.tabIndex == 0 && !this.inSubMenu) {
                if(this.subTabIndex > 0) {
                    --this.subTabIndex;
                }
            } else if(this.tabIndex == 0 && this.inSubMenu) {
                if(this.selectedIndex > 0) {
                    --this.selectedIndex;
                }
            } else if(this.tabIndex == 1 && this.selectedIndex > 0) {
                --this.selectedIndex;
            }
            break;
        case Keys.DOWN:
            if(this.state != 0) {
                return;
            }

            // DOWN limits: categories stop at 2; rows of categories 0 and 1 stop at 4, the back
            // entry; the potion sub-menu stops at 1; quests stop at 2.
            if(this.tabIndex == 0 && !this.inSubMenu) {
                if(this.subTabIndex < 2) {
                    ++this.subTabIndex;
                }
            } else if(this.tabIndex == 0 && this.inSubMenu) {
                if(this.subTabIndex < 2) {
                    if(this.selectedIndex < 4) {
                        ++this.selectedIndex;
                    }
                } else if(this.subTabIndex == 2 && this.selectedIndex <= 0) {
                    ++this.selectedIndex;
                }
            } else if(this.tabIndex == 1 && this.selectedIndex < 2) {
                ++this.selectedIndex;
            }
            break;
        case Keys.LEFT:
            if(this.state != 0) {
                return;
            }

            // LEFT only moves from the quest tab back to the shop tab and resets the cursor; it
            // does not rebuild rowRects.
            if(this.tabIndex > 0) {
                this.tabIndex--;
                this.selectedIndex = 0;
            }
            break;
        case Keys.RIGHT:
            if(this.state != 0) {
                return;
            }

            // RIGHT only moves from tab 0 to tab 1. It rebuilds rowRects for the three quest rows,
            // which sit 45 px apart, and closes any open sub-menu so the shop starts from its
            // category buttons again.
            if(this.tabIndex <= 0) {
                ++this.tabIndex;
                this.selectedIndex = 0;
                this.rowRects = new int[][]{{this.offsetX / 2 + 10, 32 + this.offsetY + 50}, {this.offsetX / 2 + 10, 32 + this.offsetY + 95}, {this.offsetX / 2 + 10, 32 + this.offsetY + 140}};
                this.rowCount = 3;
                this.subTabIndex = 0;
                this.inSubMenu = false;
                this.selectedIndex = 0;
            }
            break;
        case Keys.FIRE:
            if(this.state != 0) {
                return;
            }

            // FIRE inside a sub-menu either opens the price dialog (state 1) or, on the back
            // entry, returns to the category buttons.
            if(this.tabIndex == 0 && this.inSubMenu) {
                int level;
                if(this.subTabIndex == 0) {
                    if(this.selectedIndex >= 0 && this.selectedIndex < 4) {
                        // The default of 1 is overwritten by the current level of whichever of
                        // rows 0-3 is selected.
                        level = 1;
                        if(this.selectedIndex == 0) {
                            level = GameCanvas.armorLevel;
                        } else if(this.selectedIndex == 1) {
                            level = GameCanvas.swordLevel;
                        } else if(this.selectedIndex == 2) {
                            level = GameCanvas.bootLevel;
                        } else if(this.selectedIndex == 3) {
                            level = GameCanvas.rocketLevel;
                        }

                        // Levels top out at 7. Below that a confirm dialog opens; at 7, labels[11]
                        // is shown as a timed message and nothing is bought.
                        if(level < 7) {
                            this.state = 1;
                        } else {
                            this.showMessage(labels[11]);
                        }
                    } else if(this.selectedIndex == 4) {
                        this.selectedIndex = 0;
                        this.subTabIndex = 0;
                        this.inSubMenu = false;
                        this.state = 0;
                    }
                } else if(this.subTabIndex == 1) {
                    if(this.selectedIndex >= 0 && this.selectedIndex < 4) {
                        level = 1;
                        if(this.selectedIndex == 0) {
                            level = GameCanvas.hatLevel;
                        } else if(this.selectedIndex == 1) {
                            level = GameCanvas.arrowLevel;
                        } else if(this.selectedIndex == 2) {
                            level = GameCanvas.worldLevel;
                        } else if(this.selectedIndex == 3) {
                            level = GameCanvas.numberLevel;
                        }

                        if(level < 7) {
                            this.state = 1;
                        } else {
                            this.showMessage(labels[11]);
                        }
                    } else if(this.selectedIndex == 4) {
                        this.selectedIndex = 0;
                        this.subTabIndex = 0;
                        this.inSubMenu = false;
                        this.state = 0;
                    }
                } else if(this.subTabIndex == 2) {
                    if(this.selectedIndex == 0) {
                        if(GameCanvas.potionLevel < 7) {
                            this.state = 1;
                        } else {
                            this.showMessage(labels[11]);
                        }
                    } else if(this.selectedIndex == 1) {
                        this.selectedIndex = 0;
                        this.subTabIndex = 0;
                        this.inSubMenu = false;
                        this.state = 0;
                    }
                }
            } else if(this.tabIndex == 0 && !this.inSubMenu) {
                // Opening a category builds rows at y offsets 50, 94, 137 and 180, plus a back
                // entry near the bottom right. The third element is the level read now, which
                // paint uses as the pip count.
                this.rowCount = 5;
                if(this.subTabIndex == 0) {
                    this.rowRects = new int[][]{{this.offsetX + 5, this.offsetY + 50, GameCanvas.armorLevel}, {this.offsetX + 5, this.offsetY + 94, GameCanvas.swordLevel}, {this.offsetX + 5, this.offsetY + 137, GameCanvas.bootLevel}, {this.offsetX + 5, this.offsetY + 180, GameCanvas.rocketLevel}, {this.offsetX + 185, GameCanvas.screenHeight - this.offsetY - 40}};
                } else if(this.subTabIndex == 1) {
                    this.rowRects = new int[][]{{this.offsetX + 5, this.offsetY + 50, GameCanvas.hatLevel}, {this.offsetX + 5, this.offsetY + 94, GameCanvas.arrowLevel}, {this.offsetX + 5, this.offsetY + 137, GameCanvas.worldLevel}, {this.offsetX + 5, this.offsetY + 180, GameCanvas.numberLevel}, {this.offsetX + 185, GameCanvas.screenHeight - this.offsetY - 40}};
                } else if(this.subTabIndex == 2) {
                    // The potion sub-menu has a single row plus the back entry, so only two hit
                    // boxes are tested.
                    this.rowRects = new int[][]{{this.offsetX + 5, this.offsetY + 50}, {this.offsetX + 185, GameCanvas.screenHeight - this.offsetY - 40}};
                    this.rowCount = 2;
                }
                this.inSubMenu = true;
            } else if(this.tabIndex == 1 && this.selectedIndex >= 0 && this.selectedIndex < 3) {
                if(!GameCanvas.endlessMode) {
                    if(GameCanvas.questSlots[this.selectedIndex] >= 0) {
                        this.state = 1;
                    }
                } else if(GameCanvas.altQuestSlots[this.selectedIndex] >= 0) {
                    this.state = 1;
                }
            }
            break;
        case Keys.SOFT_LEFT:
            // Cancel: from browsing it leaves the shop; from either dialog it closes the dialog
            // without charging anything.
            if(this.state == 0) {
                // Both save flags are cleared before switching to screen 1, and
                // MainMenuScreen.screenState is set only after the switch.
                GameCanvas.hasSavedGame = false;
                GameCanvas.noSavedGame = false;
                this.changeScreen((short)1);
                MainMenuScreen.screenState = 1;
            } else if(this.state == 1) {
                this.state = 0;
            } else if(this.state == 2) {
                this.state = 0;
            }
            break;
        case Keys.SOFT_RIGHT:
            if(this.state != 0) {
                if(this.state == 1) {
                    // The price is column 2 of REWARD_TABLE at row level - 1 of the selected
                    // category; for example, armorLevel 3 reads REWARD_TABLE[0][2][2].
                    int price = 0;
                    if(this.tabIndex == 0) {
                        if(this.subTabIndex == 0) {
                            if(this.selectedIndex == 0) {
                                price = GameConfig.REWARD_TABLE[0][GameCanvas.armorLevel - 1][2];
                            } else if(this.selectedIndex == 1) {
                                price = GameConfig.REWARD_TABLE[1][GameCanvas.swordLevel - 1][2];
                            } else if(this.selectedIndex == 2) {
                                price = GameConfig.REWARD_TABLE[2][GameCanvas.bootLevel - 1][2];
                            } else if(this.selectedIndex == 3) {
                                price = GameConfig.REWARD_TABLE[3][GameCanvas.rocketLevel - 1][2];
                            }

                            // Gold is checked before anything changes. If gold is short, the state
                            // becomes 2 and levels and gold stay as they were.
                            if(GameCanvas.gold >= price) {
                                if(this.selectedIndex == 0) {
                                    // Nulling the image before the level rises makes
                                    // loadPlayerImages below fetch the file for the new level,
                                    // while the other images stay cached.
                                    this.armorImage = null;
                                    ++GameCanvas.armorLevel;
                                } else if(this.selectedIndex == 1) {
                                    this.swordImage = null;
                                    ++GameCanvas.swordLevel;
                                    // Reaching sword level 4 sets itemTier to 2, and level 6 sets
                                    // it to 3; other levels leave itemTier unchanged.
                                    if(GameCanvas.swordLevel == 4) {
                                        GameCanvas.itemTier = 2;
                                    } else if(GameCanvas.swordLevel == 6) {
                                    	GameCanvas.itemTier = 3;
                                    }
                                } else if(this.selectedIndex == 2) {
                                    this.bootsImage = null;
                                    ++GameCanvas.bootLevel;
                                } else if(this.selectedIndex == 3) {
                                    this.smallRocketImage = null;
                                    this.rocketImage = null;
                                    ++GameCanvas.rocketLevel;
                                }

                                // The rows are rebuilt so that element 2 of each, the pip count,
                                // shows the new level.
                                this.rowCount = 5;
                                this.rowRects = new int[][]{{this.offsetX + 5, this.offsetY + 50, GameCanvas.armorLevel}, {this.offsetX + 5, this.offsetY + 94, GameCanvas.swordLevel}, {this.offsetX + 5, this.offsetY + 137, GameCanvas.bootLevel}, {this.offsetX + 5, this.offsetY + 180, GameCanvas.rocketLevel}, {this.offsetX + 185, GameCanvas.screenHeight - this.offsetY - 40}};
                                GameCanvas.gold -= price;
                                // The preview holds its own image arrays, so slot 0 of each is
                                // reassigned to the images just loaded.
                                this.loadPlayerImages();
                                this.playerPreview.armorImages[0] = this.armorImage;
                                this.playerPreview.bootImages[0] = this.bootsImage;
                                this.playerPreview.swordImages[0] = this.swordImage;
                                this.playerPreview.rocketImages[0] = this.rocketImage;
                                this.state = 0;
                            } else {
                                this.state = 2;
                            }
                        } else if(this.subTabIndex == 1) {
                            if(this.selectedIndex == 0) {
                                // Categories 4-7 of REWARD_TABLE belong to sub-tab 1, in the same
                                // row order.
                                price = GameConfig.REWARD_TABLE[4][GameCanvas.hatLevel - 1][2];
                            } else if(this.selectedIndex == 1) {
                                price = GameConfig.REWARD_TABLE[5][GameCanvas.arrowLevel - 1][2];
                            } else if(this.selectedIndex == 2) {
                                price = GameConfig.REWARD_TABLE[6][GameCanvas.worldLevel - 1][2];
                            } else if(this.selectedIndex == 3) {
                                price = GameConfig.REWARD_TABLE[7][GameCanvas.numberLevel - 1][2];
                            }

                            if(GameCanvas.gold >= price) {
                                if(this.selectedIndex == 0) {
                                    this.hatImage = null;
                                    ++GameCanvas.hatLevel;
                                } else if(this.selectedIndex == 1) {
                                    // The arrow row draws fixed icons plus the level as a number,
                                    // so no image needs dropping here.
                                    ++GameCanvas.arrowLevel;
                                } else if(this.selectedIndex == 2) {
                                    this.headImage = null;
                                    ++GameCanvas.worldLevel;
                                } else if(this.selectedIndex == 3) {
                                    this.numberImage = null;
                                    ++GameCanvas.numberLevel;
                                }

                                this.rowCount = 5;
                                this.rowRects = new int[][]{{this.offsetX + 5, this.offsetY + 50, GameCanvas.hatLevel}, {this.offsetX + 5, this.offsetY + 94, GameCanvas.arrowLevel}, {this.offsetX + 5, this.offsetY + 137, GameCanvas.worldLevel}, {this.offsetX + 5, this.offsetY + 180, GameCanvas.numberLevel}, {this.offsetX + 185, GameCanvas.screenHeight - this.offsetY - 40}};
                                GameCanvas.gold -= price;
                                // Only the image nulled above is reloaded; the others are kept.
                                this.loadShopImages();
                                this.state = 0;
                            } else {
                                this.state = 2;
                            }
                        } else if(this.subTabIndex == 2) {
                            // The potion is category 8, the last row group of REWARD_TABLE used
                            // here.
                            price = GameConfig.REWARD_TABLE[8][GameCanvas.potionLevel - 1][2];
                            if(GameCanvas.gold >= price) {
                                ++GameCanvas.potionLevel;
                                // potionBonus grows by one each time the potion reaches level 4 or
                                // level 6.
                                if(GameCanvas.potionLevel == 4) {
                                    ++GameCanvas.potionBonus;
                                } else if(GameCanvas.potionLevel == 6) {
                                    ++GameCanvas.potionBonus;
                                }

                                // loadMedicineImage reloads unconditionally, so the image is not
                                // nulled first.
                                this.loadMedicineImage();
                                GameCanvas.gold -= price;
                                this.rowRects = new int[][]{{this.offsetX + 5, this.offsetY + 50}, {this.offsetX + 185, GameCanvas.screenHeight - this.offsetY - 40}};
                                this.rowCount = 2;
                                this.state = 0;
                            } else {
                                this.state = 2;
                            }
                        }
                    } else if(this.tabIndex == 1) {
                        // Charge the same price the confirm dialog shows for the current mode.
                        if(!GameCanvas.endlessMode) {
                            // Quest prices come in groups of quest ids: id / 8 indexes
                            // GOLD_THRESHOLDS, so ids 16-23 read index 2; in endless mode id / 6
                            // indexes RANK_THRESHOLDS.
                            price = GameConfig.GOLD_THRESHOLDS[GameCanvas.questSlots[this.selectedIndex] / 8];
                        } else {
                            price = GameConfig.RANK_THRESHOLDS[GameCanvas.altQuestSlots[this.selectedIndex] / 6];
                        }
                        if(GameCanvas.gold >= price) {
                            // The replacement quest id is one past the highest id in any slot. The
                            // scan starts from 0, so all-empty slots give highest 0.
                            int highest = 0;
                            int index;
                            if(!GameCanvas.endlessMode) {
                                for(index = 0; index < GameCanvas.questSlots.length; ++index) {
                                    if(GameCanvas.questSlots[index] > highest) {
                                        highest = GameCanvas.questSlots[index];
                                    }
                                }

                                // Example: slots {5, 6, 7} with questCount 4 give highest 7, which
                                // is above 4 and below 39, so the bought slot becomes 8. Otherwise
                                // the slot is emptied to -1. questCount rises in both cases.
                                if(highest > GameCanvas.questCount && highest < 39) {
                                    GameCanvas.questSlots[this.selectedIndex] = highest + 1;
                                } else {
                                    GameCanvas.questSlots[this.selectedIndex] = -1;
                                }

                                ++GameCanvas.questCount;
                            } else {
                                for(index = 0; index < GameCanvas.altQuestSlots.length; ++index) {
                                    if(GameCanvas.altQuestSlots[index] > highest) {
                                        highest = GameCanvas.altQuestSlots[index];
                                    }
                                }

                                // Same rule for endless mode, with a ceiling of 29 and
                                // altQuestCount as the lower bound.
                                if(highest > GameCanvas.altQuestCount && highest < 29) {
                                    GameCanvas.altQuestSlots[this.selectedIndex] = highest + 1;
                                } else {
                                    GameCanvas.altQuestSlots[this.selectedIndex] = -1;
                                }

                                ++GameCanvas.altQuestCount;
                            }

                            GameCanvas.gold -= price;
                            this.state = 0;
                        } else {
                            this.state = 2;
                        }
                    }
                } else if(this.state == 2) {
                    // In the low-gold dialog, confirm sends a MessageSender request built from
                    // ResultScreen's name, code and URL, with TickAction and ClickAction bound to
                    // this screen; state stays 2 here.
                    MessageSender.send(ResultScreen.gameName + " KH " + ResultScreen.gameCode, ResultScreen.serverUrl, new TickAction(this), new ClickAction(this));
                }
            } else {
                // Continue: the game is saved before the screen changes.
                if(GameCanvas.noSavedGame) {
                    GameCanvas.noSavedGame = false;
                }

                GameCanvas.saveGame();
                // changeScreen must run first so that currentScreen is the new screen. The cast
                // relies on screen 14 being a LoadingScreen, whose countdown starts at 5.
                this.changeScreen((short)14);
                ((LoadingScreen)GameCanvas.screenManager.currentScreen).startCountdown((short)5);
            }
        }
    }

    /**
     * Two 40x40 touch areas sit in the bottom corners, id 20 on the left and id 21 on the right,
     * where paint draws the soft-key icons.
     */
    public final void registerButtons() {
        Renderer.clearButtons();
        Renderer.addButton(20, 0, GameCanvas.screenHeight - 40, 40, 40);
        Renderer.addButton(21, GameCanvas.screenWidth - 40, GameCanvas.screenHeight - 40, 40, 40);
    }

    /**
     * Maps the corner buttons to the soft keys, so touch and keys share keyPressed; other ids are
     * ignored, as are the coordinates.
     */
    public final void onButtonPressed(int buttonId, int x, int y) {
        if(buttonId == 20) {
            this.keyPressed(Keys.SOFT_LEFT);
        } else if(buttonId == 21) {
            this.keyPressed(Keys.SOFT_RIGHT);
        }

    }

    /**
     * Tests rows first and then buttons; both loops run on every tap, and each stops at its first
     * hit. A first tap on a row selects it, and a second tap on the same row acts as FIRE.
     */
    public final void onPointerPressed(int pointer, int x, int y) {
        if(this.state != 0) {
            return;
        }

        int index = 0;
        do {
            if(index >= this.rowCount) {
                break;
            }

            // The hit box is 50x41 from the row's top-left corner and includes all four edges.
            if(x >= this.rowRects[index][0] && x <= this.rowRects[index][0] + 50 && y >= this.rowRects[index][1] && y <= this.rowRects[index][1] + 41) {
                if(this.selectedIndex != index) {
                    this.selectedIndex = index;
                } else {
                    this.keyPressed(Keys.FIRE);
                }
                break;
            }

            ++index;
        } while(true);

        // Inside a sub-menu only the two tab buttons are tested, since the category buttons are
        // not drawn there.
        int buttonCount = 5;
        if(this.inSubMenu) {
            buttonCount = 2;
        }

        index = 0;
        do {
            if(index >= buttonCount) {
                break;
            }

            if(x >= this.buttonRects[index][0] && x <= this.buttonRects[index][0] + 70 && y >= this.buttonRects[index][1] && y <= this.buttonRects[index][1] + 30) {
                // Entries 0 and 1 switch tab. Switching to quests does the same reset as the RIGHT
                // key.
                if(index < 2) {
                    if(this.tabIndex != index) {
                        this.tabIndex = index;
                        if(this.tabIndex == 0) {
                            this.selectedIndex = 0;
                        } else if(this.tabIndex == 1) {
                            this.selectedIndex = 0;
                            this.rowRects = new int[][]{{this.offsetX / 2 + 10, 32 + this.offsetY + 50}, {this.offsetX / 2 + 10, 32 + this.offsetY + 95}, {this.offsetX / 2 + 10, 32 + this.offsetY + 140}};
                            this.rowCount = 3;
                            this.subTabIndex = 0;
                            this.inSubMenu = false;
                            this.selectedIndex = 0;
                        }
                    }
                } else if(!this.inSubMenu) {
                    // Entries 2-4 map to categories 0-2. Tapping the category that already has
                    // focus opens it through FIRE.
                    if(this.subTabIndex != index - 2) {
                        this.subTabIndex = index - 2;
                    } else {
                        this.keyPressed(Keys.FIRE);
                    }
                }
                break;
            }

            ++index;
        } while(true);

    }

    /**
     * Resets navigation to the first tab and recomputes geometry for the current screen size. For
     * example, a 400x320 screen gives offsetY 40 and offsetX 20. Nulling panelImage makes the next
     * paint rebuild the background at the new width.
     */
    public final void layout() {
        this.tabIndex = 0;
        this.subTabIndex = 0;
        this.selectedIndex = 0;
        this.inSubMenu = false;
        this.panelImage = null;
        this.offsetY = (GameCanvas.screenHeight - 240) / 2;
        int sideMargin = 0;
        if(GameCanvas.screenWidth > 320) {
            // sideMargin equals offsetX on wide screens, so the buttons beside the gold display
            // move right by twice the margin beyond x 236.
            sideMargin = (GameCanvas.screenWidth - 320) / 4;
            this.offsetX = (GameCanvas.screenWidth - 320) / 4;
        } else {
            this.offsetX = 0;
        }

        this.buttonRects = new int[][]{{5, this.offsetY + 8}, {77, this.offsetY + 8}, {30, this.offsetY + 70}, {30, this.offsetY + 110}, {30, this.offsetY + 150}, {this.offsetX + 232 + 4 + sideMargin, GameCanvas.screenHeight - this.offsetY - 70}, {this.offsetX + 232 + 4 + sideMargin, GameCanvas.screenHeight - this.offsetY - 40}};
        // The preview sits 40 px in from the right margin and 130 px below the top margin.
        this.playerPreview.setPosition(GameCanvas.screenWidth - this.offsetX - 40, this.offsetY + 130);
        // The rows start as the four armor, sword, boots and rocket rows with their current
        // levels.
        this.rowRects = new int[][]{{this.offsetX + 5, this.offsetY + 50, GameCanvas.armorLevel}, {this.offsetX + 5, this.offsetY + 94, GameCanvas.swordLevel}, {this.offsetX + 5, this.offsetY + 137, GameCanvas.bootLevel}, {this.offsetX + 5, this.offsetY + 180, GameCanvas.rocketLevel}};
        this.state = 0;
        // On screens narrower than 320, the gold strip starts at x 149 and runs to 8 px from the
        // right edge.
        if(GameCanvas.screenWidth < 320) {
            this.panelX = 149;
            this.panelWidth = GameCanvas.screenWidth - this.panelX - 8;
        }

        // Both wall edges restart at mid-screen, so the opening animation replays after every
        // layout.
        this.scrollTopY = GameCanvas.screenHeight / 2;
        this.scrollBottomY = GameCanvas.screenHeight / 2;
        this.playerPreview.placeRocket();
    }

    /**
     * Example: with height 320 and offsetY 40, scrollTopY goes 160, 155 and so on, reaching 40
     * after 24 ticks and then staying clamped; scrollBottomY mirrors this and stops at 280.
     */
    public final void tick() {
        if(this.scrollTopY > this.offsetY) {
            this.scrollTopY -= 5;
        } else {
            this.scrollTopY = this.offsetY;
        }

        if(this.scrollBottomY < GameCanvas.screenHeight - this.offsetY) {
            this.scrollBottomY += 5;
        } else {
            this.scrollBottomY = GameCanvas.screenHeight - this.offsetY;
        }

        // A message lasts messageTimer ticks, 20 when set by showMessage, and then returns to
        // browsing.
        if(this.state == 3) {
            --this.messageTimer;
            if(this.messageTimer <= 0) {
                this.state = 0;
            }
        }

    }

    /**
     * Draws count + 1 middle tiles after the left cap, then both caps, the right one mirrored and
     * right-aligned at x + width, so the caps cover any tile overhang. With 10 px caps and 5 px
     * tiles, width 70 gives count 10, and the last tile starts at x + 60 under the right cap.
     */
    private void drawStretchedBar(Graphics g, int x, int y, int width) {
        int count = (width - (this.buttonImages[0].getWidth() << 1)) / this.buttonImages[1].getWidth();

        for(int index = 0; index <= count; ++index) {
            g.drawImage(this.buttonImages[1], x + this.buttonImages[0].getWidth() + index * this.buttonImages[1].getWidth(), y, 20);
        }

        g.drawImage(this.buttonImages[0], x, y, 20);
        g.drawRegion(this.buttonImages[0], 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 2, x + width, y, 24);
    }

    /**
     * Used only on screens at least 320 wide. It draws the strip at offsetY + 50, the coin and
     * gold count, then the preview's boots, armor and sword, each shifted by its entry at index 6
     * of offsets, in that order so later parts overlap earlier ones, and finally the rocket.
     */
    private void drawTopBar(Graphics g) {
        // Five px are subtracted because the right cap ends at panelX + panelWidth - 5 rather than
        // at the full width.
        int count = (this.panelWidth - (this.taskImages[4].getWidth() << 1) - 5) / this.taskImages[5].getWidth();

        for(int index = 0; index <= count; ++index) {
            g.drawImage(this.taskImages[5], this.panelX + this.taskImages[4].getWidth() + index * this.taskImages[5].getWidth(), this.offsetY + 50, 20);
        }

        g.drawImage(this.taskImages[4], this.panelX, this.offsetY + 50, 20);
        g.drawRegion(this.taskImages[4], 0, 0, this.taskImages[4].getWidth(), this.taskImages[4].getHeight(), 2, this.panelX + this.panelWidth - 5, this.offsetY + 50, 24);
        g.drawImage(this.coinImage, this.offsetX + 232 + 15, this.offsetY + 62, 3);
        NumberRenderer.drawSmallNumber(g, (int)GameCanvas.gold, this.offsetX + 232 + 20, this.offsetY + 57, 0, false);
        g.drawImage(this.playerPreview.bootImages[0], this.playerPreview.x - this.playerPreview.offsets[1][6][0], this.playerPreview.y - this.playerPreview.offsets[1][6][1], 3);
        g.drawImage(this.playerPreview.armorImages[0], this.playerPreview.x - this.playerPreview.offsets[0][6][0], this.playerPreview.y - this.playerPreview.offsets[0][6][1], 3);
        g.drawImage(this.playerPreview.swordImages[0], this.playerPreview.x - this.playerPreview.offsets[2][6][0], this.playerPreview.y - this.playerPreview.offsets[2][6][1], 3);
        this.playerPreview.drawRocket(g);
    }

    /**
     * Called only while state is above 0. It draws over the finished panel and walls, so the
     * dialog is always on top.
     */
    private void drawDialog(Graphics g) {
        // Two rows of fill tiles start at center - 40 and at center, with tiles placed every 40 px
        // across.
        for(int row = 0; row < 2; ++row) {
            for(int column = 0; column < GameCanvas.screenWidth / this.fillImage.getWidth(); ++column) {
                g.drawImage(this.fillImage, column * 40, GameCanvas.screenHeight / 2 - 40 + row * 40, 20);
            }
        }

        if(this.state == 1) {
            // State 1 text is labels[4] + price + labels[5]. The price is found as in keyPressed:
            // categories 0-3 are indexed by selectedIndex and categories 4-7 by selectedIndex + 4.
            if(this.tabIndex == 0) {
                if(this.subTabIndex == 0) {
                    if(this.selectedIndex == 0) {
                        drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[this.selectedIndex][GameCanvas.armorLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                    } else if(this.selectedIndex == 1) {
                        drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[this.selectedIndex][GameCanvas.swordLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                    } else if(this.selectedIndex == 2) {
                        drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[this.selectedIndex][GameCanvas.bootLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                    } else if(this.selectedIndex == 3) {
                        drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[this.selectedIndex][GameCanvas.rocketLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                    }
                } else if(this.subTabIndex == 1) {
                    if(this.selectedIndex == 0) {
                        drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[this.selectedIndex + 4][GameCanvas.hatLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                    } else if(this.selectedIndex == 1) {
                        drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[this.selectedIndex + 4][GameCanvas.arrowLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                    } else if(this.selectedIndex == 2) {
                        drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[this.selectedIndex + 4][GameCanvas.worldLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                    } else if(this.selectedIndex == 3) {
                        drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[this.selectedIndex + 4][GameCanvas.numberLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                    }
                } else if(this.subTabIndex == 2) {
                    drawWrappedText(g, labels[4] + GameConfig.REWARD_TABLE[8][GameCanvas.potionLevel - 1][2] + labels[5], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                }
            } else if(this.tabIndex == 1) {
                // The quest price shown follows the same grouping by id as the purchase, so the
                // dialog and the charge agree.
                if(!GameCanvas.endlessMode) {
                    drawWrappedText(g, labels[16] + GameConfig.GOLD_THRESHOLDS[GameCanvas.questSlots[this.selectedIndex] / 8] + labels[17], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                } else {
                    drawWrappedText(g, labels[16] + GameConfig.RANK_THRESHOLDS[GameCanvas.altQuestSlots[this.selectedIndex] / 6] + labels[17], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
                }
            }
        } else if(this.state == 2) {
            // State 2 text places HighscoreScreen.maxScore and refreshDelay between labels 6, 7
            // and 8.
            drawWrappedText(g, labels[6] + HighscoreScreen.maxScore + labels[7] + HighscoreScreen.refreshDelay + labels[8], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 20, 2, GameCanvas.screenWidth - 40);
        } else if(this.state == 3) {
            drawText(g, this.message, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 2);
        }

        // Check and cancel icons appear only for states 1 and 2, because state 3 closes on its
        // own.
        if(this.state < 3) {
            g.drawImage(this.checkCancelImages[0], GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
            g.drawImage(this.checkCancelImages[1], 5, GameCanvas.screenHeight - 5, 36);
        }

    }

    /**
     * Mutable images created here start white, so each one is filled with one background colour
     * before tiles go on. Every cache except panelImage is built only while null, so those survive
     * a layout call.
     */
    public final void paint(Graphics g) {
        g.setColor(16777215);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if(this.panelImage == null) {
            // First frame only builds the cached panel images.
            int index;
            int count;
            if(this.headerImage == null) {
                // Row background: a 48 px icon box from taskImages 0-1, a name strip from
                // taskImages 2-3 spanning x 50 to 210, and a level strip from taskImages 4-5 at y
                // 8, whose left edge is saved as levelBarX.
                this.headerImage = Image.createImage(210, 41);
                Graphics headerGraphics = this.headerImage.getGraphics();
                headerGraphics.setColor(14204827);
                headerGraphics.fillRect(0, 0, 220, 50);

                // Same tiling scheme as drawStretchedBar, fitted to a 48 px box.
                count = (48 - (this.taskImages[0].getWidth() << 1)) / this.taskImages[1].getWidth();

                for(index = 0; index <= count; ++index) {
                    headerGraphics.drawImage(this.taskImages[1], this.taskImages[0].getWidth() + index * this.taskImages[1].getWidth(), 0, 20);
                }

                headerGraphics.drawImage(this.taskImages[0], 0, 0, 20);
                headerGraphics.drawRegion(this.taskImages[0], 0, 0, this.taskImages[0].getWidth(), this.taskImages[0].getHeight(), 2, 48, 0, 24);
                headerGraphics.drawImage(this.taskImages[2], 50, 0, 20);
                headerGraphics.drawRegion(this.taskImages[2], 0, 0, this.taskImages[2].getWidth(), this.taskImages[2].getHeight(), 2, 210, 0, 24);
                count = (160 - (this.taskImages[2].getWidth() << 1)) / this.taskImages[3].getWidth();

                for(index = 0; index <= count; ++index) {
                    headerGraphics.drawImage(this.taskImages[3], 50 + this.taskImages[2].getWidth() + index * this.taskImages[3].getWidth(), 0, 20);
                }

                for(index = 0; index <= 10; ++index) {
                    headerGraphics.drawImage(this.taskImages[5], 210 - this.taskImages[2].getWidth() - 38 + index * this.taskImages[5].getWidth(), 8, 20);
                }

                headerGraphics.drawImage(this.taskImages[4], 210 - this.taskImages[2].getWidth() - 44, 8, 20);
                headerGraphics.drawRegion(this.taskImages[4], 0, 0, this.taskImages[4].getWidth(), this.taskImages[4].getHeight(), 2, 210 - this.taskImages[2].getWidth(), 8, 24);
                this.levelBarX = 210 - this.taskImages[2].getWidth() - 44;
            }

            if(this.popupImage == null) {
                // Potion panel: the 48 px icon box followed by the description bar from
                // shopBackgrounds 3-4, with tiles every 6 px.
                this.popupImage = Image.createImage(215, 118);
                Graphics popupGraphics = this.popupImage.getGraphics();
                popupGraphics.setColor(14204827);
                popupGraphics.fillRect(0, 0, 240, 200);

                count = (48 - (this.taskImages[0].getWidth() << 1)) / this.taskImages[1].getWidth();

                for(index = 0; index <= count; ++index) {
                    popupGraphics.drawImage(this.taskImages[1], this.taskImages[0].getWidth() + index * this.taskImages[1].getWidth(), 0, 20);
                }

                popupGraphics.drawImage(this.taskImages[0], 0, 0, 20);
                popupGraphics.drawRegion(this.taskImages[0], 0, 0, this.taskImages[0].getWidth(), this.taskImages[0].getHeight(), 2, 48, 0, 24);
                this.barWidth = 164 - (this.shopBackgrounds[3].getWidth() << 1);

                for(index = 0; index <= this.barWidth / 6; ++index) {
                    popupGraphics.drawImage(this.shopBackgrounds[4], 50 + this.shopBackgrounds[3].getWidth() + index * 6, 0, 20);
                }

                popupGraphics.drawImage(this.shopBackgrounds[3], 50, 0, 20);
                popupGraphics.drawRegion(this.shopBackgrounds[3], 0, 0, this.shopBackgrounds[3].getWidth(), this.shopBackgrounds[3].getHeight(), 2, 50 + this.barWidth + this.shopBackgrounds[3].getWidth(), 0, 20);
            }

            if(this.listPanelImage == null) {
                // Quest list panel: progress header at the top, then three icon boxes with a
                // description bar beside the first.
                this.listPanelImage = Image.createImage(220, 180);
                Graphics listGraphics = this.listPanelImage.getGraphics();
                listGraphics.setColor(14204827);
                listGraphics.fillRect(0, 0, 220, 180);
                if(this.questHeaderImage == null) {
                    // Wide enough for 40 pips 4 px apart (160) or 30 pips 6 px apart (180), plus
                    // 36 px for the end pieces.
                    this.questHeaderImage = Image.createImage((!GameCanvas.endlessMode ? 160 : 180) + 36, 26);
                    Graphics questGraphics = this.questHeaderImage.getGraphics();
                    questGraphics.setColor(14204827);
                    questGraphics.fillRect(0, 0, 220, 100);
                    int progressWidth = !GameCanvas.endlessMode ? 160 : 180;
                    // Centres the header by splitting the leftover width of the 220 px panel on
                    // both sides.
                    this.questPanelX = (220 - progressWidth - this.shopBackgrounds[8].getWidth()) / 2;

                    for(index = 0; index <= progressWidth / 6; ++index) {
                        questGraphics.drawImage(this.shopBackgrounds[6], this.shopBackgrounds[5].getWidth() + index * 6, 5, 20);
                    }

                    questGraphics.drawImage(this.shopBackgrounds[5], 0, 5, 20);
                    questGraphics.drawImage(this.shopBackgrounds[8], this.shopBackgrounds[5].getWidth() + progressWidth, 0, 20);
                    questGraphics.drawImage(this.shopBackgrounds[9], this.shopBackgrounds[5].getWidth() + progressWidth, 0, 20);
                }

                if(this.questHeaderImage != null) {
                    listGraphics.drawImage(this.questHeaderImage, this.questPanelX, 0, 20);
                }

                int row;
                // Three icon boxes are stacked 45 px apart (41 plus 4), at y 32, 77 and 122 within
                // the panel.
                for(row = 0; row < 3; ++row) {
                    count = (48 - (this.taskImages[0].getWidth() << 1)) / this.taskImages[1].getWidth();

                    for(index = 0; index <= count; ++index) {
                        listGraphics.drawImage(this.taskImages[1], 5 + this.taskImages[0].getWidth() + index * this.taskImages[1].getWidth(), 32 + row * 41 + (row << 2), 20);
                    }

                    listGraphics.drawImage(this.taskImages[0], 5, 32 + row * 41 + (row << 2), 20);
                    listGraphics.drawRegion(this.taskImages[0], 0, 0, this.taskImages[0].getWidth(), this.taskImages[0].getHeight(), 2, 53, 32 + row * 41 + (row << 2), 24);
                }

                this.barWidth = 164 - (this.shopBackgrounds[3].getWidth() << 1);

                for(index = 0; index <= this.barWidth / 6; ++index) {
                    listGraphics.drawImage(this.shopBackgrounds[4], 55 + this.shopBackgrounds[3].getWidth() + index * 6, 32, 20);
                }

                listGraphics.drawImage(this.shopBackgrounds[3], 55, 32, 20);
                listGraphics.drawRegion(this.shopBackgrounds[3], 0, 0, this.shopBackgrounds[3].getWidth(), this.shopBackgrounds[3].getHeight(), 2, 55 + this.barWidth + this.shopBackgrounds[3].getWidth(), 32, 20);
            }

            // Full background, screenWidth wide and 240 tall, rebuilt each time layout clears it.
            this.panelImage = Image.createImage(GameCanvas.screenWidth, 240);
            Graphics panelGraphics = this.panelImage.getGraphics();

            // The base tile repeats every 3 px across the full width.
            for(index = 0; index <= GameCanvas.screenWidth / 3; ++index) {
                panelGraphics.drawImage(this.shopBackgrounds[0], index * 3, 0, 20);
            }

            // The left frame is 230 px wide, starts at offsetX / 2 and sits at y 45, with mirrored
            // caps at both ends.
            count = 230 - (this.shopBackgrounds[2].getWidth() << 1);

            for(index = 0; index <= count / 3; ++index) {
                panelGraphics.drawImage(this.shopBackgrounds[1], this.offsetX / 2 + this.shopBackgrounds[2].getWidth() + index * 3, 45, 20);
            }

            panelGraphics.drawImage(this.shopBackgrounds[2], this.offsetX / 2, 45, 20);
            panelGraphics.drawRegion(this.shopBackgrounds[2], 0, 0, this.shopBackgrounds[2].getWidth(), this.shopBackgrounds[2].getHeight(), 2, this.offsetX / 2 + 230, 45, 24);
            // The right frame and the strip geometry from it exist only on screens at least 320
            // wide.
            if(GameCanvas.screenWidth >= 320) {
                // Width left over on the right after the margins, the left frame and two caps.
                int rightWidth = GameCanvas.screenWidth - this.offsetX - this.offsetX / 2 - 2 - (this.shopBackgrounds[2].getWidth() << 1) - 230;

                for(index = 0; index <= rightWidth / 3; ++index) {
                    panelGraphics.drawImage(this.shopBackgrounds[1], this.offsetX + 232 + this.shopBackgrounds[2].getWidth() + index * 3, 45, 20);
                }

                panelGraphics.drawImage(this.shopBackgrounds[2], this.offsetX + 232, 45, 20);
                panelGraphics.drawRegion(this.shopBackgrounds[2], 0, 0, this.shopBackgrounds[2].getWidth(), this.shopBackgrounds[2].getHeight(), 2, GameCanvas.screenWidth - this.offsetX / 2, 45, 24);
                // The gold strip starts 5 px inside the right frame and is 10 px wider than the
                // frame's middle section.
                this.panelX = this.offsetX + 232 + 5;
                this.panelWidth = rightWidth + 10;
            }
        } else {
            g.setColor(0);
            // Centred on the screen; because the panel is 240 tall, its top lands at offsetY.
            g.drawImage(this.panelImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
            // Transform 5 rotates the focus marker under the active tab. It is drawn before the
            // tab bars, so the bars paint over part of it.
            g.drawRegion(this.focusImages[0], 0, 0, this.focusImages[0].getWidth(), this.focusImages[0].getHeight(), 5, this.buttonRects[this.tabIndex][0] + 35, this.buttonRects[this.tabIndex][1] + 30, 3);
            this.drawStretchedBar(g, this.buttonRects[0][0], this.buttonRects[0][1], 70);
            g.drawImage(this.tabIcons[0], this.buttonRects[0][0] + 35, this.buttonRects[0][1] + 12, 3);
            this.drawStretchedBar(g, this.buttonRects[1][0], this.buttonRects[1][1], 70);
            g.drawImage(this.tabIcons[1], this.buttonRects[1][0] + 35, this.buttonRects[1][1] + 12, 3);
            int index;
            int step;
            if(this.tabIndex == 0) {
                if(!this.inSubMenu) {
                    for(index = 2; index < 5; ++index) {
                        this.drawStretchedBar(g, this.buttonRects[index][0], this.buttonRects[index][1], 80);
                        g.drawImage(this.tabIcons[index], this.buttonRects[index][0] + 40, this.buttonRects[index][1] + 12, 3);
                    }

                    // Category buttons use buttonRects entries 2-4, so focus is at subTabIndex +
                    // 2.
                    g.drawImage(this.focusImages[1], this.buttonRects[this.subTabIndex + 2][0] - 5, this.buttonRects[this.subTabIndex + 2][1], 20);
                } else if(this.subTabIndex == 0 && this.inSubMenu) {
                    for(index = 0; index < 4; ++index) {
                        g.drawImage(this.headerImage, this.rowRects[index][0], this.rowRects[index][1], 20);
                        if(index == 0) {
                            g.drawImage(this.armorImage, this.rowRects[index][0] + 24, this.rowRects[index][1] + 20, 3);
                        }

                        if(index == 1) {
                            g.drawImage(this.swordImage, this.rowRects[index][0] + 24, this.rowRects[index][1] + 20, 3);
                        }

                        if(index == 2) {
                            g.drawImage(this.bootsImage, this.rowRects[index][0] + 24, this.rowRects[index][1] + 20, 3);
                        }

                        if(index == 3) {
                            g.drawImage(this.smallRocketImage, this.rowRects[index][0] + 24, this.rowRects[index][1] + 20, 3);
                        }

                        // Row names for categories 0-3 are labels 0-3, placed right of the 48 px
                        // icon box.
                        drawWrappedText(g, labels[index], this.rowRects[index][0] + 54, this.rowRects[index][1] + 5, 0, 100);

                        // One pip per level, each pip width plus 1 px apart, starting 5 px into
                        // the level strip of headerImage.
                        for(step = 0; step < this.rowRects[index][2]; ++step) {
                            g.drawImage(this.taskImages[6], this.rowRects[index][0] + this.levelBarX + 5 + step * this.taskImages[6].getWidth() + step, this.rowRects[index][1] + 9, 20);
                        }
                    }

                    // Focus goes on a row, or on the back entry at the bottom right when
                    // selectedIndex is 4.
                    if(this.selectedIndex < 4) {
                        g.drawImage(this.focusImages[1], this.rowRects[this.selectedIndex][0] - 5, this.rowRects[this.selectedIndex][1], 20);
                    } else if(this.selectedIndex == 4) {
                        g.drawImage(this.focusImages[1], this.offsetX + 225, GameCanvas.screenHeight - this.offsetY - 15, 20);
                    }
                } else if(this.subTabIndex == 1 && this.inSubMenu) {
                    for(index = 0; index < 4; ++index) {
                        g.drawImage(this.headerImage, this.rowRects[index][0], this.rowRects[index][1], 20);
                        drawWrappedText(g, labels[index + 12], this.rowRects[index][0] + 54, this.rowRects[index][1] + 5, 0, 100);
                        if(index == 0) {
                            g.drawImage(this.hatImage, this.rowRects[index][0] + 24, this.rowRects[index][1] + 20, 3);
                        }

                        if(index == 1) {
                            // Arrow row: two fixed icons side by side centred at x + 24, with the
                            // level drawn as a number beside them.
                            g.drawImage(this.arrowImages[0], this.rowRects[index][0] + 24 - this.arrowImages[0].getWidth() / 2 - this.arrowImages[1].getWidth() / 2, this.rowRects[index][1] + 20, 3);
                            g.drawImage(this.arrowImages[1], this.rowRects[index][0] + 24, this.rowRects[index][1] + 20, 3);
                            NumberRenderer.drawNumber(g, GameCanvas.arrowLevel, this.rowRects[index][0] + 24 + this.arrowImages[1].getWidth() / 2, this.rowRects[index][1] + 10, 0, false);
                        }

                        if(index == 2) {
                            g.drawImage(this.headImage, this.rowRects[index][0] + 24, this.rowRects[index][1] + 20, 3);
                        }

                        if(index == 3) {
                            g.drawImage(this.numberImage, this.rowRects[index][0] + 24, this.rowRects[index][1] + 20, 3);
                        }

                        for(step = 0; step < this.rowRects[index][2]; ++step) {
                            g.drawImage(this.taskImages[6], this.rowRects[index][0] + this.levelBarX + 5 + step * this.taskImages[6].getWidth() + step, this.rowRects[index][1] + 9, 20);
                        }
                    }

                    if(this.selectedIndex < 4) {
                        g.drawImage(this.focusImages[1], this.rowRects[this.selectedIndex][0] - 5, this.rowRects[this.selectedIndex][1], 20);
                    } else if(this.selectedIndex == 4) {
                        g.drawImage(this.focusImages[1], this.offsetX + 225, GameCanvas.screenHeight - this.offsetY - 15, 20);
                    }
                } else if(this.subTabIndex == 2 && this.inSubMenu) {
                    if(this.popupImage != null) {
                        g.drawImage(this.popupImage, this.offsetX + 10, this.offsetY + 70, 20);
                    }

                    g.drawImage(this.medicineImage, this.offsetX + 10 + 24, this.offsetY + 90, 3);
                    if(this.selectedIndex == 0) {
                        g.drawImage(this.focusImages[1], this.offsetX + 10, this.offsetY + 70, 20);
                    } else if(this.selectedIndex == 1) {
                        g.drawImage(this.focusImages[1], this.offsetX + 225, GameCanvas.screenHeight - this.offsetY - 15, 20);
                    }

                    // Potion description for the current level, indexed by potionLevel - 1 and
                    // wrapped to barWidth - 10.
                    drawWrappedText(g, GameTexts.powerUpTexts[GameCanvas.potionLevel - 1], this.offsetX + 68, this.offsetY + 75, 0, this.barWidth - 10);
                }

                // The back icon shows in every sub-menu, next to the back entry's focus position.
                if(this.subTabIndex >= 0 && this.subTabIndex <= 2 && this.inSubMenu) {
                    g.drawImage(this.backImage, this.offsetX + 228, GameCanvas.screenHeight - this.offsetY, 40);
                }
            } else if(this.tabIndex == 1) {
                // The quest list is shown while fewer than 40 quests (30 in endless mode) are
                // complete; after that only the progress header is drawn.
                if(GameCanvas.questCount < 40 && !GameCanvas.endlessMode || GameCanvas.altQuestCount < 30 && GameCanvas.endlessMode) {
                    g.drawImage(this.listPanelImage, this.offsetX + 5, this.offsetY + 50, 20);
                    // Tab 1 rows come from the quest rowRects built by RIGHT or by a tap on the
                    // quest tab.
                    g.drawImage(this.focusImages[1], this.rowRects[this.selectedIndex][0] - 5, this.rowRects[this.selectedIndex][1], 20);
                    if(!GameCanvas.endlessMode) {
                        // One pip per completed quest, 4 px apart; 40 pips fill the 160 px header.
                        for(index = 0; index < GameCanvas.questCount; ++index) {
                            g.drawImage(this.shopBackgrounds[7], this.offsetX + this.questPanelX + 8 + (index << 2), this.offsetY + 56, 20);
                        }

                        drawLabel(g, "HOÀN THÀNH " + GameCanvas.questCount + " / 40", this.offsetX + this.questPanelX + 20, this.offsetY + 56, 0, 0);
                        // The description of the selected quest is drawn only for a non-empty
                        // slot.
                        if(GameCanvas.questSlots[this.selectedIndex] >= 0) {
                            drawWrappedText(g, GameTexts.achievementTable[GameCanvas.questSlots[this.selectedIndex]][0], this.offsetX + 65, this.offsetY + 88, 0, this.barWidth - 10);
                        }

                        for(index = 0; index < 3; ++index) {
                            if(GameCanvas.questSlots[index] >= 0) {
                                // Column 1 of the table holds a 1-based icon number, so 1 is
                                // subtracted to index questIcons.
                                g.drawImage(this.questIcons[Integer.parseInt(GameTexts.achievementTable[GameCanvas.questSlots[index]][1]) - 1], this.rowRects[index][0] + 25, this.rowRects[index][1] + 20, 3);
                            }
                        }
                    } else {
                        for(index = 0; index < GameCanvas.altQuestCount; ++index) {
                            // Endless pips are 6 px apart; 30 of them fill the 180 px header.
                            g.drawImage(this.shopBackgrounds[7], this.offsetX + this.questPanelX + 8 + index * 6, this.offsetY + 56, 20);
                        }

                        drawLabel(g, "HOÀN THÀNH " + GameCanvas.altQuestCount + " / 30", this.offsetX + this.questPanelX + 20, this.offsetY + 56, 0, 0);
                        if(GameCanvas.altQuestSlots[this.selectedIndex] >= 0) {
                            drawWrappedText(g, GameTexts.advancedAchievementTable[GameCanvas.altQuestSlots[this.selectedIndex]][0], this.offsetX + 65, this.offsetY + 88, 0, this.barWidth - 10);
                        }

                        for(index = 0; index < 3; ++index) {
                            if(GameCanvas.altQuestSlots[index] >= 0) {
                                g.drawImage(this.questIcons[Integer.parseInt(GameTexts.advancedAchievementTable[GameCanvas.altQuestSlots[index]][1]) - 1], this.rowRects[index][0] + 25, this.rowRects[index][1] + 20, 3);
                            }
                        }
                    }
                } else {
                    g.drawImage(this.questHeaderImage, this.offsetX + 5 + this.questPanelX, this.offsetY + 50, 20);
                    if(!GameCanvas.endlessMode) {
                        for(index = 0; index < GameCanvas.questCount; ++index) {
                            g.drawImage(this.shopBackgrounds[7], this.offsetX + this.questPanelX + 8 + (index << 2), this.offsetY + 56, 20);
                        }

                        drawLabel(g, "HOÀN THÀNH " + GameCanvas.questCount + " / 40", this.offsetX + this.questPanelX + 20, this.offsetY + 56, 0, 0);
                    } else {
                        for(index = 0; index < GameCanvas.altQuestCount; ++index) {
                            g.drawImage(this.shopBackgrounds[7], this.offsetX + this.questPanelX + 8 + index * 6, this.offsetY + 56, 20);
                        }

                        drawLabel(g, "HOÀN THÀNH " + GameCanvas.altQuestCount + " / 30", this.offsetX + this.questPanelX + 20, this.offsetY + 56, 0, 0);
                    }
                }
            }

            // Wide screens draw the gold strip and the preview; narrow screens draw only a gold
            // strip at offsetY + 10.
            if(GameCanvas.screenWidth >= 320) {
                this.drawTopBar(g);
            } else {
                index = (this.panelWidth - (this.taskImages[4].getWidth() << 1)) / this.taskImages[5].getWidth();

                for(step = 0; step <= index; ++step) {
                    g.drawImage(this.taskImages[5], this.panelX + this.taskImages[4].getWidth() + step * this.taskImages[5].getWidth(), this.offsetY + 10, 20);
                }

                g.drawImage(this.taskImages[4], this.panelX, this.offsetY + 10, 20);
                g.drawRegion(this.taskImages[4], 0, 0, this.taskImages[4].getWidth(), this.taskImages[4].getHeight(), 2, this.panelX + this.panelWidth, this.offsetY + 10, 24);
                g.drawImage(this.coinImage, this.panelX + 10, this.offsetY + 22, 3);
                NumberRenderer.drawSmallNumber(g, (int)GameCanvas.gold, this.panelX + 15, this.offsetY + 17, 0, false);
            }

            // Walls stack upward from scrollTopY (bottom-anchored) and downward from scrollBottomY
            // (top-anchored), with enough copies to cover the screen height.
            for(index = 0; index <= GameCanvas.screenHeight / this.wallImage.getHeight(); ++index) {
                g.drawImage(this.wallImage, GameCanvas.screenWidth / 2, this.scrollTopY - index * this.wallImage.getHeight(), 33);
                g.drawImage(this.wallImage, GameCanvas.screenWidth / 2, this.scrollBottomY + index * this.wallImage.getHeight(), 17);
            }

            // The dialog is drawn after the walls so that it stays visible during the opening
            // animation.
            if(this.state > 0) {
                this.drawDialog(g);
            }

            // Soft-key hints sit in the two corners used by registerButtons; the right one is
            // mirrored.
            if(this.state == 0) {
                g.drawRegion(this.backImage, 0, 0, this.backImage.getWidth(), this.backImage.getHeight(), 2, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, 40);
                g.drawImage(this.backImage, 5, GameCanvas.screenHeight - 5, 36);
            }

        }
    }

    /**
     * Loads only images that are null, using the current level in each file name, so a caller
     * forces a reload by nulling a field first. Any exception is swallowed and skips the remaining
     * loads.
     */
    private void loadPlayerImages() {
        try {
            if(this.armorImage == null) {
                this.armorImage = Image.createImage("/player/ngoi/" + "giap" + GameCanvas.armorLevel + ".png");
            }

            if(this.bootsImage == null) {
                this.bootsImage = Image.createImage("/player/ngoi/" + "giay" + GameCanvas.bootLevel + ".png");
            }

            if(this.swordImage == null) {
                this.swordImage = Image.createImage("/player/ngoi/" + "kiem" + GameCanvas.swordLevel + ".png");
            }

            if(this.smallRocketImage == null) {
                this.smallRocketImage = Image.createImage("/rocket/nho/" + "rocket_lv" + GameCanvas.rocketLevel + ".png");
            }

            if(this.rocketImage == null) {
                this.rocketImage = Image.createImage("/rocket/" + "rocket_lv" + GameCanvas.rocketLevel + ".png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same null-guarded loading for sub-tab 1. The two arrow icons do not depend on level, so they
     * are loaded once.
     */
    private void loadShopImages() {
        try {
            if(this.hatImage == null) {
                this.hatImage = Image.createImage("/menu2/shop/" + "mong" + GameCanvas.hatLevel + ".png");
            }

            if(this.arrowImages == null) {
                this.arrowImages = new Image[2];
                this.arrowImages[0] = Image.createImage("/icon/mui_ten.png");
                this.arrowImages[1] = Image.createImage("/icon/dau_cong.png");
            }

            if(this.headImage == null) {
                this.headImage = Image.createImage("/menu2/shop/" + "dau" + GameCanvas.worldLevel + ".png");
            }

            if(this.numberImage == null) {
                this.numberImage = Image.createImage("/menu2/shop/" + "so" + GameCanvas.numberLevel + ".png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always reloads for the current potionLevel, so calling it after a purchase is enough to
     * update the image.
     */
    private void loadMedicineImage() {
        try {
            this.medicineImage = null;
            this.medicineImage = Image.createImage("/item/" + "thuoc" + GameCanvas.potionLevel + ".png");
        } catch (Exception e) {
        }
    }

    /**
     * Replaces any open dialog with state 3; tick returns to state 0 after 20 ticks.
     */
    public final void showMessage(String message) {
        this.message = message;
        this.messageTimer = 20;
        this.state = 3;
    }

    /**
     * Drops references so the images can be collected; playerPreview.release runs before its
     * reference is cleared. enter must run again before paint or layout, since both read the
     * cleared fields.
     */
    public final void releaseImages() {
        this.shopBackgrounds = null;
        this.taskImages = null;
        this.buttonImages = null;
        this.tabIcons = null;
        this.focusImages = null;
        this.swordImage = null;
        this.bootsImage = null;
        this.armorImage = null;
        this.smallRocketImage = null;
        this.panelImage = null;
        this.coinImage = null;
        this.headerImage = null;
        this.checkCancelImages = null;
        this.fillImage = null;
        this.backImage = null;
        this.playerPreview.release();
        this.playerPreview = null;
        this.buttonRects = null;
        this.rowRects = null;
        this.labels = null;
        this.hatImage = null;
        this.arrowImages = null;
        this.headImage = null;
        this.numberImage = null;
        this.medicineImage = null;
        this.wallImage = null;
        this.listPanelImage = null;
        this.questHeaderImage = null;
        this.popupImage = null;
    }

    /**
     * Gives other classes in the package access to this screen's label table; it returns null
     * after releaseImages.
     */
    static String[] getLabels(ShopMenu shopMenu) {
        return shopMenu.labels;
    }
}
