/*
 * Runs one visual effect that starts as a single body and can then burst into particles. The
 * constructor sets size, life and particle count by type, and for types 5 and 6 also the speed
 * tables that randomize() picks from. Each update() moves either the body (phase 0) or every
 * particle (phase 5) by rules that depend on the type. startPhase() switches to phase 5 and seeds
 * every particle at the body's current position. draw() paints the body or the particles from the
 * shared parts array, at indices chosen by type, and decay() counts life down to zero.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Effect {

    /**
     * Number of rows in partStates: 3 for types 0 to 5 and 2 for type 6, fixed by the constructor.
     */
    private int partCount;
    public int width;
    public int height;
    public float x;
    public float y;
    public float vx;
    public float vy;
    /**
     * 0 while the single body moves; startPhase() sets 5, after which update() and draw() handle
     * only the particles.
     */
    public int phase;
    public int type;
    /**
     * Added to a particle's y speed on every update, and to the body's y speed in the falling case
     * of types 1 to 3 and the rising case of type 4.
     */
    private float gravity = 1.0F;
    private AnimatedSprite[] parts;
    // Per particle: x, y, x speed, y speed.
    public float[][] partStates;
    public int life;
    private int initialLife;
    /**
     * Horizontal speeds that startPhase() draws from at random for each particle outside type 0.
     */
    private int[] partXSpeeds = new int[]{0, -1, 1, -2, 2};
    /**
     * Vertical launch speeds for particles; all are negative, so particles first go up and then
     * fall back under gravity.
     */
    private int[] partYSpeeds = new int[]{-4, -5, -6, -8};
    /**
     * Body speed tables for randomize(); only types 5 and 6 fill these.
     */
    private int[] xSpeeds;
    private int[] ySpeeds;
    private Random random = new Random();
    /**
     * Multiplied by 24 in update() to give the number of ticks a type 0 body waits before it
     * starts to drop.
     */
    private int spawnDelay;
    private int ticks;
    /**
     * Lowered by decay() and clamped at zero.
     */
    private float energy;

    public Effect(AnimatedSprite[] parts, int type) {
        this.parts = parts;
        this.phase = 0;
        this.type = type;
        switch (type) {
            case 0:
                this.partCount = 3;
                this.vx = 3.0F;
                this.vy = -7.0F;
                this.width = 70;
                this.height = 70;
                this.life = 10;
                this.spawnDelay = 10;
                this.ticks = 0;
                break;
            case 1:
                this.partCount = 3;
                this.width = 55;
                this.height = 60;
                this.life = 2;
                break;
            case 2:
                this.partCount = 3;
                this.width = 35;
                this.height = 35;
                this.life = 1;
                break;
            case 3:
                this.partCount = 3;
                this.width = 20;
                this.height = 20;
                this.life = 1;
                break;
            case 4:
                this.partCount = 3;
                this.width = 50;
                this.height = 50;
                this.life = 7;
                break;
            case 5:
                this.xSpeeds = new int[]{0, 1, 2, 3, 4, 5};
                this.ySpeeds = new int[]{-5, -6, -7, -8, -9, -10, -11, -12};
                this.partCount = 3;
                this.width = 20;
                this.height = 20;
                this.life = 1;
                break;
            case 6:
                this.xSpeeds = new int[]{0, -1, 1, 2, -2, -3, 3, -4, 4, -5, 5};
                this.ySpeeds = new int[]{-5, -6, -7, -8, -9, -10, -11, -12};
                this.partCount = 2;
                this.width = 20;
                this.height = 20;
                this.life = 1;
        }

        // Kept so that decay() can scale its energy step to the starting life.
        this.initialLife = this.life;
        this.partStates = new float[this.partCount][4];
    }

    /**
     * Needs type 5 or 6, because only those constructor branches create xSpeeds and ySpeeds. The
     * start column is one of six slots spaced screenWidth/8 apart: with a width of 240 the x
     * values are 20, 50, ..., 170. y is 30 below the screen bottom, so the negative vy carries the
     * body up into view.
     */
    public final void randomize() {
        this.vx = this.xSpeeds[this.random.nextInt(this.xSpeeds.length)];
        this.vy = this.ySpeeds[this.random.nextInt(this.ySpeeds.length)];
        int i = this.random.nextInt(6);
        this.setPosition(20 + i * (LevelScreen.screenWidth / 8), Core.GameCanvas.screenHeight + 30);
        this.phase = 0;
    }

    public final void setVelocity(int vx, int vy) {
        this.vx = vx;
        this.vy = vy;
    }

    /**
     * The argument picks the launch pattern and can differ from the effect's own type. Pattern 0
     * sends even-indexed particles left at -3 and odd ones right at 3, all at -8 upward. Every
     * other pattern draws random speeds from partXSpeeds and partYSpeeds.
     */
    public final void startPhase(int type) {
        int i;
        this.phase = 5;
        switch (type) {
            case 0:
                for (i = 0; i < this.partCount; ++i) {
                    this.partStates[i][0] = this.x;
                    this.partStates[i][1] = this.y;
                    if (i % 2 == 0) {
                        this.partStates[i][2] = -3.0F;
                    } else {
                        this.partStates[i][2] = 3.0F;
                    }

                    this.partStates[i][3] = -8.0F;
                }
                break;
            case 1:
            case 2:
            case 3:
                for (i = 0; i < this.partCount; ++i) {
                    this.partStates[i][0] = this.x;
                    this.partStates[i][1] = this.y;
                    this.partStates[i][2] = this.partXSpeeds[this.random.nextInt(this.partXSpeeds.length)];
                    this.partStates[i][3] = this.partYSpeeds[this.random.nextInt(this.partYSpeeds.length)];
                }
                break;
            case 4:
                for (i = 0; i < this.partCount; ++i) {
                    this.partStates[i][0] = this.x;
                    this.partStates[i][1] = this.y;
                    this.partStates[i][2] = this.partXSpeeds[this.random.nextInt(this.partXSpeeds.length)];
                    this.partStates[i][3] = this.partYSpeeds[this.random.nextInt(this.partYSpeeds.length)];
                }
                break;
            case 5:
            case 6:
                for (i = 0; i < this.partCount; ++i) {
                    this.partStates[i][0] = this.x;
                    this.partStates[i][1] = this.y;
                    this.partStates[i][2] = this.partXSpeeds[this.random.nextInt(this.partXSpeeds.length)];
                    this.partStates[i][3] = this.partYSpeeds[this.random.nextInt(this.partYSpeeds.length)];
                }
        }

    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void update() {
        int i;
        switch (this.type) {
            case 0:
                if (this.phase == 0) {
                    // The post-increment counts every tick. With the spawnDelay of 10 the body
                    // holds still for 240 ticks and then drops 5 per tick.
                    if (this.ticks++ >= this.spawnDelay * 24) {
                        this.y += 5.0F;
                    }

                    // Undoes the drop once the body passes the floor line, so it comes to rest.
                    // With a screen height of 320 and height 70, the limit is 320 - 50 - 35 = 235.
                    if (this.y > Core.GameCanvas.screenHeight - 50 - this.height / 2) {
                        this.y -= 5.0F;
                    }
                } else if (this.phase == 5) {
                    for (i = 0; i < this.partCount; ++i) {
                        this.partStates[i][0] += this.partStates[i][2];
                        this.partStates[i][1] += this.partStates[i][3];
                        this.partStates[i][3] += this.gravity;
                    }
                }
                break;
            case 1:
            case 2:
            case 3:
                if (this.phase == 0) {
                    this.x += this.vx;
                    this.y += this.vy;
                    // While rising, the body slows by 0.5 per tick; once vy reaches zero or more
                    // it falls faster by the full gravity of 1 per tick.
                    if (this.vy < 0.0F) {
                        this.vy = (float) (this.vy + 0.5D);
                    } else {
                        this.vy += this.gravity;
                    }
                } else if (this.phase == 5) {
                    for (i = 0; i < this.partCount; ++i) {
                        this.partStates[i][0] += this.partStates[i][2];
                        this.partStates[i][1] += this.partStates[i][3];
                        this.partStates[i][3] += this.gravity;
                    }
                }
                break;
            case 4:
                if (this.phase == 0) {
                    this.x += this.vx;
                    this.y += this.vy;
                    // The reverse of types 1 to 3: it brakes hard on the way up and then falls
                    // slowly, gaining only 0.2 per tick.
                    if (this.vy < 0.0F) {
                        this.vy += this.gravity;
                    } else {
                        this.vy = (float) (this.vy + 0.2D);
                    }
                } else if (this.phase == 5) {
                    for (i = 0; i < this.partCount; ++i) {
                        this.partStates[i][0] += this.partStates[i][2];
                        this.partStates[i][1] += this.partStates[i][3];
                        this.partStates[i][3] += this.gravity;
                    }
                }
                break;
            case 5:
            case 6:
                if (this.phase == 0) {
                    this.x += this.vx;
                    this.y += this.vy;
                    // Constant 0.5 per tick, so a body launched by randomize() at vy -12 peaks
                    // after 24 ticks.
                    this.vy = (float) (this.vy + 0.5D);
                } else if (this.phase == 5) {
                    for (i = 0; i < this.partCount; ++i) {
                        this.partStates[i][0] += this.partStates[i][2];
                        this.partStates[i][1] += this.partStates[i][3];
                        this.partStates[i][3] += this.gravity;
                    }
                }
        }

    }

    /**
     * The body is drawn at the caller's screen x but at its own y. Particles keep world x, so
     * LevelScreen.cameraX is subtracted from it. Sprite indices: types 0, 4 and 5 use body 0 and
     * particles 1 to 3; types 1 and 6 use 4 and 5 onward; type 2 uses 8 and 9 to 11; type 3 uses
     * 12 and 13 to 15. parts therefore needs at least 16 entries when type 3 is in use.
     */
    public final void draw(int drawX, Graphics g) {
        int count;
        switch (this.type) {
            case 0:
                if (this.phase == 0) {
                    this.parts[0].paint(drawX, (int) this.y, g);
                } else if (this.phase == 5) {
                    count = this.partCount;

                    for (int i = 0; i < count; ++i) {
                        this.parts[i + 1].paint((int) (this.partStates[i][0] - LevelScreen.cameraX), (int) this.partStates[i][1], g);
                    }
                }
                break;
            case 1:
                if (this.phase == 0) {
                    this.parts[4].paint(drawX, (int) this.y, g);
                } else if (this.phase == 5) {
                    count = this.partCount;

                    for (int i = 0; i < count; ++i) {
                        this.parts[i + 5].paint((int) (this.partStates[i][0] - LevelScreen.cameraX), (int) this.partStates[i][1], g);
                    }
                }
                break;
            case 2:
                if (this.phase == 0) {
                    this.parts[8].paint(drawX, (int) this.y, g);
                } else if (this.phase == 5) {
                    count = this.partCount;

                    for (int i = 0; i < count; ++i) {
                        this.parts[i + 9].paint((int) (this.partStates[i][0] - LevelScreen.cameraX), (int) this.partStates[i][1], g);
                    }
                }
                break;
            case 3:
                if (this.phase == 0) {
                    this.parts[12].paint(drawX, (int) this.y, g);
                } else if (this.phase == 5) {
                    count = this.partCount;

                    for (int i = 0; i < count; ++i) {
                        this.parts[i + 13].paint((int) (this.partStates[i][0] - LevelScreen.cameraX), (int) this.partStates[i][1], g);
                    }
                }
                break;
            case 4:
                if (this.phase == 0) {
                    this.parts[0].paint(drawX, (int) this.y, g);
                } else if (this.phase == 5) {
                    count = this.partCount;

                    for (int i = 0; i < count; ++i) {
                        this.parts[i + 1].paint((int) (this.partStates[i][0] - LevelScreen.cameraX), (int) this.partStates[i][1], g);
                    }
                }
                break;
            case 5:
                if (this.phase == 0) {
                    this.parts[0].paint(drawX, (int) this.y, g);
                } else if (this.phase == 5) {
                    count = this.partCount;

                    for (int i = 0; i < count; ++i) {
                        this.parts[i + 1].paint((int) (this.partStates[i][0] - LevelScreen.cameraX), (int) this.partStates[i][1], g);
                    }
                }
                break;
            case 6:
                if (this.phase == 0) {
                    this.parts[4].paint(drawX, (int) this.y, g);
                } else if (this.phase == 5) {
                    count = this.partCount;

                    for (int i = 0; i < count; ++i) {
                        this.parts[i + 5].paint((int) (this.partStates[i][0] - LevelScreen.cameraX), (int) this.partStates[i][1], g);
                    }
                }
        }

    }

    public final void decay(int level) {
        --this.life;
        // Integer division: an initialLife of 10 gives a step of 3, 7 gives 4, 2 gives 15 and 1
        // gives 30.
        this.energy -= 30 / this.initialLife;
        if (this.life <= 0) {
            this.life = 0;
        }

        if (this.energy <= 0.0F) {
            this.energy = 0.0F;
        }

    }
}
