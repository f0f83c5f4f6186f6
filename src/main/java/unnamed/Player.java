/*
 * Models the player as a per-tick state machine: updateRunning or updateFalling advances one tick,
 * and draw and drawRocket then render the result. The integer state picks the motion: 1 horizontal
 * run, 2 jump or fall, 3 and 4 bounce, 5 rise, and 6 timed drift. animState indexes the part
 * images and offsets, so the two must stay consistent. The first constructor seeds speed, attack,
 * lives and the bonus cap from GameConfig.REWARD_TABLE using upgrade levels on Core.GameCanvas.
 * Timers count 24 ticks as one second across the effect duration, bonus decay, invulnerability and
 * state 6, and positions are bounded by screen sizes from Core.GameCanvas and LevelScreen.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player {
    public int x;
    public int y;
    public int animState;
    public int animFrame;
    public int state;
    public int velY;
    public int runDistance;
    public int height;
    public int baseHeight;
    /**
     * Signed horizontal step per tick in state 1; startMove sets it to a third of baseSpeed,
     * negative when facing left.
     */
    private int moveSpeed = 10;
    /**
     * Draw offsets indexed [part][animState][x or y], subtracted from the draw point; draw uses
     * part 0 for armor, 1 for boots and 2 for sword.
     */
    public int[][][] offsets;
    private Random random;
    public Image[] armorImages;
    public Image[] bootImages;
    public Image[] swordImages;
    public Image[] attackImages;
    public Image[] rocketImages;
    private Image[] effectImages;
    public boolean facingLeft = false;
    /**
     * True only while a type 6 effect runs; it switches drawing to attackImages and enlarges
     * height and baseHeight to 50.
     */
    private boolean powerActive = false;
    public boolean rocketActive = false;
    public boolean returning = false;
    public boolean falling = false;
    public boolean invulnerable = false;
    /**
     * Counts ticks while powerActive; draw shows attackImages[0] only on even counts, so that
     * overlay flickers.
     */
    private int frameCounter = 0;
    private int baseSpeed;
    public int attackPower;
    public int lives;
    public int maxLives;
    private int bonusLimit;
    private int[] bonusValues;
    /**
     * Cap on bonusLevel, taken from REWARD_TABLE row 7.
     */
    private int maxBonus;
    public int bonusLevel;
    public int bonusTimer;
    public int rocketY;
    public int rocketX;
    private int rocketFrame;
    private int rocketFrameTimer;
    /**
     * Ticks spent invulnerable; at 24 invulnerability ends, and draw uses it for the one-in-four
     * blink.
     */
    private int blinkTimer;
    public int deathTimer;
    public int respawnTimer;
    public double coins = 0.0D;
    private double pendingDistance = 0.0D;
    public double questCoins = 0.0D;
    public boolean dead = false;
    private Image deathImage;
    public int energy;
    /**
     * Tick counter for the one-second bonus decay; every gain resets it, so the countdown
     * restarts.
     */
    private int bonusTicks;
    // type, animation frame, frame ticks, elapsed ticks, duration in seconds
    public int[] effectState;
    /**
     * Height of the rocket body image, used to place the flame below it.
     */
    private int rocketHeight;
    /**
     * Value of attackPower before the current effect, restored when the effect expires.
     */
    private int savedAttackPower;
    public boolean retreating;
    /**
     * Latch for the retreat sequence, set once the rocket has climbed to the player; later ticks
     * then skip the rocket's climb.
     */
    public boolean rocketArrived = false;
    public int phase;
    /**
     * Hold counter for the bounce states 3 and 4.
     */
    private int stateTimer = 0;
    /**
     * Latch set when the retreating player reaches a third of the screen height, which stops
     * further climbing.
     */
    public boolean rocketAtTop = false;

    /**
     * Reads upgrade levels from Core.GameCanvas as 1-based indices into REWARD_TABLE rows: 0
     * lives, 1 attack, 2 speed, 4 maxLives, 7 bonus cap and 8 bonus values, so each level must be
     * at least 1. Starts in animState 6 with no effect active (effectState[0] is -1) and 50
     * energy.
     */
    public Player(Image[] imgArmor, Image[] imgBoot, Image[] imgSword, Image[] imgRocket, int x, int y, Image[] effectImgs) {
        this.setPosition(x, y);
        this.baseSpeed = GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0];
        this.phase = 0;
        this.animState = 6;
        this.animFrame = 0;
        this.offsets = new int[][][]{{{0, -4}, {2, -12}, {2, -6}, {-11, 3}, {-11, 3}, {-2, 12}, {-1, -6}}, {{8, -19}, {-8, -20}, {-11, -14}, {-2, -17}, {-4, -15}, {6, 4}, {-4, -21}}, {{-5, 14}, {-18, -24}, {2, 14}, {29, 12}, {15, -2}, {-1, -16}, {-4, 17}}};
        this.armorImages = imgArmor;
        this.bootImages = imgBoot;
        this.swordImages = imgSword;
        this.height = 40;
        this.baseHeight = 40;
        this.random = new Random();
        this.frameCounter = 0;
        this.attackPower = GameConfig.REWARD_TABLE[1][Core.GameCanvas.swordLevel - 1][0];
        this.lives = GameConfig.REWARD_TABLE[0][Core.GameCanvas.armorLevel - 1][0];
        this.maxLives = GameConfig.REWARD_TABLE[4][Core.GameCanvas.hatLevel - 1][0];
        this.bonusLimit = GameConfig.REWARD_TABLE[7][Core.GameCanvas.numberLevel - 1][0];
        this.maxBonus = this.bonusLimit;
        this.bonusLevel = 0;
        this.bonusValues = new int[2];
        this.bonusValues[0] = GameConfig.REWARD_TABLE[8][Core.GameCanvas.itemTier - 1][0];
        this.bonusValues[1] = GameConfig.REWARD_TABLE[8][Core.GameCanvas.itemTier - 1][1];
        this.rocketImages = imgRocket;
        // imgRocket needs at least one image; its height sets the flame offset.
        this.rocketHeight = imgRocket[0].getHeight();
        // placeRocket reads x and y, which setPosition filled in first.
        this.placeRocket();
        this.rocketActive = false;
        this.rocketFrame = 1;
        this.dead = false;
        if (this.deathImage == null) {
            // A missing or unreadable image leaves deathImage null; the exception is swallowed.
            try {
                this.deathImage = Image.createImage("/player/rip.png");
            } catch (Exception e) {
                
            }
        }

        this.energy = 50;
        this.bonusTicks = 0;
        this.effectState = new int[]{-1, 0, 0, 0, 0};
        this.effectImages = effectImgs;
        this.retreating = false;
    }

    /**
     * Builds a display-only figure with one image per part, so animState 0 is the only valid frame
     * index. Stats, effectState and random are left at their defaults.
     */
    public Player(Image imgArmor, Image imgBoot, Image imgSword, Image imgRocket, int x, int y) {
        this.setPosition(x, y);
        this.offsets = new int[][][]{{{0, -4}, {2, -12}, {2, -6}, {-11, 3}, {-11, 3}, {-2, 12}, {-1, -6}}, {{8, -19}, {-8, -20}, {-11, -14}, {-2, -17}, {-4, -15}, {6, 4}, {-4, -21}}, {{-5, 14}, {-18, -24}, {2, 14}, {29, 12}, {15, -2}, {-1, -16}, {-4, 17}}};
        (this.armorImages = new Image[1])[0] = imgArmor;
        (this.bootImages = new Image[1])[0] = imgBoot;
        (this.swordImages = new Image[1])[0] = imgSword;
        (this.rocketImages = new Image[1])[0] = imgRocket;
        this.animState = 0;
    }

    /**
     * Seats the rocket on the player: 4 px to the right and 5 px down, or 2 px down at rocket
     * level 5. Example: a player at (100, 80) gives the rocket (104, 85).
     */
    public final void placeRocket() {
        if (Core.GameCanvas.rocketLevel != 5) {
            this.rocketY = this.y + 5;
        } else {
            this.rocketY = this.y + 2;
        }

        this.rocketX = this.x + 4;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Ignored in state 6. Sets a velocity of 40 px per tick, positive meaning down the screen.
     * updateFalling turns this into a rise at the screen bottom; updateRunning's state 2 branch
     * has no transition of its own.
     */
    public final void jump() {
        if (this.state != 6) {
            this.state = 2;
            this.animState = 4;
            this.animFrame = 0;
            this.velY = 40;
        }
    }

    /**
     * Picks one of two equally likely bounce variants: state 3 plays animState 0 then 1, and state
     * 4 plays 2 then 3. Both then rise as state 5.
     */
    public final void bounce() {
        if (this.random.nextInt(2) == 0) {
            this.animState = 0;
            this.animFrame = 0;
            this.state = 3;
            this.stateTimer = 0;
        } else {
            this.animState = 2;
            this.animFrame = 0;
            this.state = 4;
            this.stateTimer = 0;
        }
    }

    /**
     * Ignored in state 6. Always resets runDistance to baseSpeed, but position changes only in
     * state 1, so a move made mid-jump or mid-rise takes effect once the state returns to 1.
     * Example: baseSpeed 31 gives a step of 10; runDistance goes 31, 21, 11, 1, so the player
     * takes four steps and moves 40 px.
     */
    public final void startMove(boolean facingLeft) {
        if (this.state != 6) {
            this.facingLeft = facingLeft;
            this.animState = 0;
            this.runDistance = this.baseSpeed;
            int step = this.runDistance / 3;
            if (facingLeft) {
                this.moveSpeed = -step;
            } else {
                this.moveSpeed = step;
            }

            if (this.state != 3 && this.state != 4 && this.state != 5 && this.state != 2) {
                this.state = 1;
            }

            // A move interrupts a bounce, skipping the hold and starting the rise at once.
            if (this.state == 3 || this.state == 4) {
                this.animFrame = 0;
                this.state = 5;
                this.velY = -40;
            }

        }
    }

    /**
     * Advances one tick of the main run in this order: effect timer, death check, bonus decay,
     * fall or retreat climb, rocket flight, the state's motion, edge clamp, rocket return and
     * invulnerability. A dead player only sinks: after 12 ticks, y grows by 10 each tick.
     */
    public final void updateRunning() {
        if (!this.dead) {
            if (this.effectState[0] >= 0) {
                ++this.effectState[2];
                ++this.effectState[3];
                // The effect image frame cycles 0, 1, 2, advancing every 3 ticks.
                if (this.effectState[2] >= 3) {
                    ++this.effectState[1];
                    if (this.effectState[1] > 2) {
                        this.effectState[1] = 0;
                    }

                    this.effectState[2] = 0;
                }

                // Example: a duration of 5 expires after 120 ticks, then restores the saved attack
                // power and the normal size.
                if (this.effectState[3] >= this.effectState[4] * 24) {
                    this.effectState[0] = -1;
                    this.attackPower = this.savedAttackPower;
                    if (this.powerActive) {
                        this.height = 40;
                        this.baseHeight = 40;
                    }
                    this.powerActive = false;
                }
            }

            // Death is only flagged here; the rest of this tick still runs, and later ticks take
            // the dead branch.
            if (this.lives <= 0) {
                this.dead = true;
                this.respawnTimer = 0;
            }

            // Once every 24 ticks bonusTimer drops by one. When it empties, a bonus level is
            // traded for a timer refilled to 10, so each level lasts about 10 s without gains.
            ++this.bonusTicks;
            if (this.bonusTicks >= 24) {
                --this.bonusTimer;
                if (this.bonusTimer <= 0) {
                    if (this.bonusLevel > 0) {
                        --this.bonusLevel;
                        this.bonusTimer = 10;
                    } else {
                        this.bonusTimer = 0;
                    }
                }

                this.bonusTicks = 0;
            }

            // Outside intro mode, falling lifts the player 10 px per tick up to a third of the
            // screen height, then hands over to the rocket's return. Retreating applies even in
            // intro mode, moves only while below screenHeight - 50, and never sets returning.
            if (!LevelScreen.introMode && this.falling || this.retreating) {
                if (this.y > Core.GameCanvas.screenHeight / 3) {
                    if (!this.retreating) {
                        this.y -= 10;
                    } else if (this.y > Core.GameCanvas.screenHeight - 50) {
                        this.y -= 2;
                    }
                } else {
                    this.y = Core.GameCanvas.screenHeight / 3;
                    if (!this.retreating) {
                        this.rocketActive = false;
                        this.returning = true;
                    }

                    this.falling = false;
                    this.state = 1;
                }
            }

            if (this.rocketActive) {
                ++this.rocketFrameTimer;
                // Flame frames alternate between 1 and 2, advancing every third tick.
                if (this.rocketFrameTimer > 2) {
                    ++this.rocketFrame;
                    if (this.rocketFrame > 2) {
                        this.rocketFrame = 1;
                    }
                    this.rocketFrameTimer = 0;
                }

                this.animState = 6;
                // Retreat sequence: the rocket climbs 30 px per tick until it is level with the
                // player. The player then climbs 20 px per tick to a third of the screen height
                // while sliding 5 px per tick toward the horizontal centre, where it snaps.
                if (this.retreating) {
                    this.rocketX = this.x + 4;
                    if (this.rocketY > this.y && !this.rocketArrived) {
                        this.rocketY -= 30;
                    } else {
                        if (this.y > Core.GameCanvas.screenHeight / 3 && !this.rocketAtTop) {
                            this.y -= 20;
                        } else {
                            this.y = Core.GameCanvas.screenHeight / 3;
                            this.rocketAtTop = true;
                        }

                        this.rocketArrived = true;
                        if (this.x > Core.GameCanvas.screenWidth / 2) {
                            this.x -= 5;
                            if (this.x <= Core.GameCanvas.screenWidth / 2) {
                                this.x = Core.GameCanvas.screenWidth / 2;
                            }
                        } else if (this.x < Core.GameCanvas.screenWidth / 2) {
                            this.x += 5;
                            if (this.x >= Core.GameCanvas.screenWidth / 2) {
                                this.x = Core.GameCanvas.screenWidth / 2;
                            }
                        }

                        this.placeRocket();
                    }
                } else {
                    this.placeRocket();
                }
            }

            if (this.state == 1) {
                if (this.runDistance > 0) {
                    this.runDistance -= Math.abs(this.moveSpeed);
                    this.x += this.moveSpeed;
                }
            } else if (this.state == 2) {
                if (this.animState == 4) {
                    ++this.animFrame;
                    if (this.animFrame >= 2) {
                        this.animState = 5;
                        this.animFrame = 0;
                    }
                }

                this.y += this.velY;
            } else if (this.state == 3) {
                if (this.animState == 0) {
                    ++this.animFrame;
                    if (this.animFrame > 1) {
                        this.animState = 1;
                        this.stateTimer = 0;
                    }
                } else if (this.animState == 1) {
                    ++this.stateTimer;
                    if (this.stateTimer > 1) {
                        this.animFrame = 0;
                        this.state = 5;
                        this.velY = -40;
                    }
                }
            } else if (this.state == 4) {
                if (this.animState == 2) {
                    ++this.animFrame;
                    if (this.animFrame > 1) {
                        this.animState = 3;
                        this.stateTimer = 0;
                    }
                } else if (this.animState == 3) {
                    ++this.stateTimer;
                    if (this.stateTimer > 1) {
                        this.animFrame = 0;
                        this.state = 5;
                        this.velY = -40;
                    }
                }
            } else if (this.state == 5) {
                this.y += this.velY;
                // The rise ends at a quarter of the screen height; the +1 lets a position one
                // pixel short snap as well.
                if (this.y <= Core.GameCanvas.screenHeight / 4 + 1) {
                    this.y = Core.GameCanvas.screenHeight / 4;
                    this.state = 1;
                    this.velY = 0;
                    this.animState = 0;
                }
            } else if (this.state == 6) {
                // Drifts by velY and returns to state 1 after 24 ticks; reaching a quarter of the
                // screen height only stops the drift.
                this.y += this.velY;
                ++this.deathTimer;
                if (this.deathTimer >= 24) {
                    this.deathTimer = 0;
                    this.state = 1;
                }

                if (this.y <= Core.GameCanvas.screenHeight / 4 + 1) {
                    this.y = Core.GameCanvas.screenHeight / 4;
                    this.velY = 0;
                    this.animState = 0;
                }
            }

            if (this.powerActive) {
                ++this.frameCounter;
            }

            // Pushes the player back in by half its height at either edge. Example: with height 40
            // and screenWidth 240, x becomes 20 or 220.
            if (this.x <= 0) {
                this.x = this.height / 2;
            } else if (this.x >= LevelScreen.screenWidth) {
                this.x = LevelScreen.screenWidth - this.height / 2;
            }

            // After the hand-off, the rocket drops 10 px per tick until it is 50 px below the
            // screen, which ends both the return and any retreat.
            if (!LevelScreen.introMode && this.returning) {
                if (this.rocketY < Core.GameCanvas.screenHeight + 50) {
                    this.rocketY += 10;
                } else {
                    this.retreating = false;
                    this.returning = false;
                }
            }

            if (this.invulnerable) {
                ++this.blinkTimer;
                if (this.blinkTimer >= 24) {
                    this.invulnerable = false;
                    this.blinkTimer = 0;
                }
            }
        } else {
            ++this.respawnTimer;
            if (this.respawnTimer >= 12) {
                this.y += 10;
            }
        }
    }

    /**
     * Advances one tick of the falling phase. Effect, death, edge clamp and invulnerability work
     * as in updateRunning, but there is no bonus decay and no rocket, fall or return handling.
     * Motion bounces between the screen bottom and 200 px above it.
     */
    public final void updateFalling() {
        if (!this.dead) {
            if (this.lives <= 0) {
                this.dead = true;
                this.respawnTimer = 0;
            }

            if (this.effectState[0] >= 0) {
                ++this.effectState[2];
                ++this.effectState[3];
                if (this.effectState[2] >= 3) {
                    ++this.effectState[1];
                    if (this.effectState[1] > 2) {
                        this.effectState[1] = 0;
                    }

                    this.effectState[2] = 0;
                }

                if (this.effectState[3] >= this.effectState[4] * 24) {
                    this.effectState[0] = -1;
                    this.attackPower = this.savedAttackPower;
                    if (this.powerActive) {
                        this.height = 40;
                        this.baseHeight = 40;
                    }
                    this.powerActive = false;
                }
            }

            if (this.state == 1) {
                if (this.runDistance > 0) {
                    this.runDistance -= Math.abs(this.moveSpeed);
                    this.x += this.moveSpeed;
                }
            } else if (this.state == 2) {
                if (this.animState == 4) {
                    ++this.animFrame;
                    if (this.animFrame >= 2) {
                        this.animState = 5;
                        this.animFrame = 0;
                    }
                }

                this.y += this.velY;
                // Reaching the bottom turns the fall into a rise of 40 px per tick.
                if (this.y >= Core.GameCanvas.screenHeight) {
                    this.animFrame = 0;
                    this.state = 5;
                    this.velY = -40;
                }
            } else if (this.state == 3) {
                if (this.animState == 0) {
                    ++this.animFrame;
                    if (this.animFrame > 1) {
                        this.animState = 1;
                        this.stateTimer = 0;
                    }
                } else if (this.animState == 1) {
                    ++this.stateTimer;
                    if (this.stateTimer > 1) {
                        this.animFrame = 0;
                        this.state = 5;
                        this.velY = -40;
                    }
                }
            } else if (this.state == 4) {
                if (this.animState == 2) {
                    ++this.animFrame;
                    if (this.animFrame > 1) {
                        this.animState = 3;
                        this.stateTimer = 0;
                    }
                } else if (this.animState == 3) {
                    ++this.stateTimer;
                    if (this.stateTimer > 1) {
                        this.animFrame = 0;
                        this.state = 5;
                        this.velY = -40;
                    }
                }
            } else if (this.state == 5) {
                this.y += this.velY;
                // The rise stops 200 px above the bottom; for example, screenHeight 320 stops it
                // at y 120.
                if (this.y < Core.GameCanvas.screenHeight - 200) {
                    this.y = Core.GameCanvas.screenHeight - 200;
                    this.state = 1;
                    this.velY = 0;
                    this.animState = 0;
                }
            } else if (this.state == 6) {
                this.y += this.velY;
                ++this.deathTimer;
                if (this.deathTimer >= 24) {
                    this.deathTimer = 0;
                    this.state = 1;
                }

                // In this phase state 6 stops at a third of the screen height rather than a
                // quarter.
                if (this.y <= Core.GameCanvas.screenHeight / 3 + 1) {
                    this.y = Core.GameCanvas.screenHeight / 3;
                    this.velY = 0;
                    this.animState = 0;
                }
            }

            if (this.powerActive) {
                ++this.frameCounter;
            }

            if (this.x <= 0) {
                this.x = this.height / 2;
            } else if (this.x >= LevelScreen.screenWidth) {
                this.x = LevelScreen.screenWidth - this.height / 2;
            }

            if (this.invulnerable) {
                ++this.blinkTimer;
                if (this.blinkTimer >= 24) {
                    this.invulnerable = false;
                    this.blinkTimer = 0;
                }
            }
        } else {
            ++this.respawnTimer;
            if (this.respawnTimer >= 12) {
                this.y += 10;
            }
        }

    }

    /**
     * offsetX is the screen x to draw at, while y is used unchanged; anchor 3 centres each image
     * on its point. A dead player shows only the rip image.
     */
    public final void draw(Graphics g, int offsetX) {
        if (!this.dead) {
            if (!this.powerActive) {
                if (this.effectState[0] >= 0) {
                    g.drawImage(this.effectImages[this.effectState[1]], offsetX, this.y, 3);
                }

                // While invulnerable, the body is drawn only when blinkTimer is a multiple of 4,
                // one tick in four.
                if (!this.invulnerable || this.blinkTimer % 4 == 0 && this.invulnerable) {
                    // Boots are drawn first, then armor, then sword, so the sword is on top; each
                    // part shifts by offsets[part][animState].
                    g.drawImage(this.bootImages[this.animState], offsetX - this.offsets[1][this.animState][0], this.y - this.offsets[1][this.animState][1], 3);
                    g.drawImage(this.armorImages[this.animState], offsetX - this.offsets[0][this.animState][0], this.y - this.offsets[0][this.animState][1], 3);
                    g.drawImage(this.swordImages[this.animState], offsetX - this.offsets[2][this.animState][0], this.y - this.offsets[2][this.animState][1], 3);
                }
            } else {
                // attackImages 1 to 3 give a pose by state; states 5 and 6 draw no pose, only the
                // flickering overlay.
                if (this.state == 0) {
                    g.drawImage(this.attackImages[3], offsetX, this.y, 3);
                } else if (this.state == 1) {
                    g.drawImage(this.attackImages[1], offsetX, this.y, 3);
                } else if (this.state == 2 || this.state == 3 || this.state == 4) {
                    g.drawImage(this.attackImages[2], offsetX, this.y, 3);
                }

                if (this.frameCounter % 2 == 0) {
                    g.drawImage(this.attackImages[0], offsetX, this.y, 3);
                }
            }

            // The rocket shows during intro, return, fall or retreat, but never in a boss fight.
            if ((LevelScreen.introMode || this.returning || this.falling || this.retreating) && !LevelScreen.bossFightActive) {
                this.drawRocket(g);
            }
        } else {
            g.drawImage(this.deathImage, offsetX, this.y, 3);
        }
    }

    /**
     * Anchor 17 is top plus horizontal centre. The body is placed at rocketX shifted by the
     * camera; the flame follows the player's x and starts 8 px above the body's bottom edge.
     */
    public final void drawRocket(Graphics g) {
        g.drawImage(this.rocketImages[0], (int) (this.rocketX - LevelScreen.cameraX), this.rocketY, 17);
        if (this.rocketActive) {
            g.drawImage(this.rocketImages[this.rocketFrame], (int) (this.x - LevelScreen.cameraX + 4.0F), this.rocketY + this.rocketHeight - 8, 17);
        }
    }

    /**
     * Drops the image references, so draw must not run after this.
     */
    public final void release() {
        this.bootImages = null;
        this.swordImages = null;
        this.armorImages = null;
        this.rocketImages = null;
        this.attackImages = null;
        this.deathImage = null;
    }

    /**
     * Example: with bonusTimer 8, bonusLevel 0 and maxBonus 3, gainBonus(5) fills the timer to 10,
     * raises the level to 1 and resets the timer to 0. Energy then rises by 6, capped at 500.
     */
    public final void gainBonus(int amount) {
        if (this.bonusTimer < 10) {
            this.bonusTimer += 2;
        }

        if (this.bonusTimer >= 10 && this.bonusLevel < this.maxBonus) {
            ++this.bonusLevel;
            this.bonusTimer = 0;
        }

        this.energy += amount + this.bonusLevel;
        if (this.energy > 500) {
            this.energy = 500;
        }

        this.bonusTicks = 0;
    }

    /**
     * Coins count toward both the total and the current quest; like every gain, this restarts the
     * one-second decay countdown.
     */
    public final void addCoins(int amount) {
        this.coins += amount;
        this.questCoins += amount;
        this.bonusTicks = 0;
    }

    public final void addPendingDistance(int amount) {
        this.pendingDistance += amount;
        this.bonusTicks = 0;
    }

    /**
     * Only states 1 and 2 can be hit; bouncing, rising and state 6 pass through. The player's box
     * starts 5 px below y.
     */
    public final boolean collides(int x, int y, int width, int height) {
        if (this.state != 2 && this.state != 1) {
            return false;
        } else {
            return NumberRenderer.isOverlapping(this.x, this.y + 5, this.height, this.baseHeight, x, y, width, height);
        }
    }

    /**
     * duration is in seconds, 24 ticks each. Type 6 also switches drawing to attackImages and sets
     * height and baseHeight to 50 until the effect expires.
     */
    public final void setEffect(int type, int duration, int newAttackPower) {
        this.savedAttackPower = this.attackPower;
        this.effectState[0] = type;
        this.effectState[1] = 0;
        this.effectState[2] = 0;
        this.effectState[3] = 0;
        this.effectState[4] = duration;
        this.attackPower = newAttackPower;
        if (this.effectState[0] == 6) {
            this.powerActive = true;
            this.height = 50;
            this.baseHeight = 50;
        }

    }
}
