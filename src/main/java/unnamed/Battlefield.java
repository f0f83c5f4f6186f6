package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Battlefield {

    public AnimatedSprite[] parts;

    private AnimatedSprite[] sourceParts;

    public int baseX;
    public int groundY;

    public int state;
    public int level;

    private int hitTimer;

    public int posY;
    private int timer;
    public int posX;
    public int targetY;
    public boolean dropping = false;
    public Vector entities;
    private Random rng;
    private Stage currentEntity;
    private int stepCounter = 0;
    private int lastSlot = -1;
    private boolean retreating;
    private int popCount;
    private int retreatTimer;
    public int health = 0;
    private float gaugeWidth;
    private float healthScale;
    private int[] slots;

    public int[][] holePositions = {
        {LevelScreen.screenWidth / 2 + -73, Core.GameCanvas.height - 80 + -44}, {LevelScreen.screenWidth / 2 + -5, Core.GameCanvas.height - 80 + -44},
        {LevelScreen.screenWidth / 2 + 62, Core.GameCanvas.height - 80 + -44}, {LevelScreen.screenWidth / 2 + -110, Core.GameCanvas.height - 80 + 4},
        {LevelScreen.screenWidth / 2 + -51, Core.GameCanvas.height - 80 + 4}, {LevelScreen.screenWidth / 2 + 34, Core.GameCanvas.height - 80 + 4},
        {LevelScreen.screenWidth / 2 + 95, Core.GameCanvas.height - 80 + 4}, {LevelScreen.screenWidth / 2 + -139, Core.GameCanvas.height - 80 + 53},
        {LevelScreen.screenWidth / 2 + -84, Core.GameCanvas.height - 80 + 53}, {LevelScreen.screenWidth / 2 + -11, Core.GameCanvas.height - 80 + 53},
        {LevelScreen.screenWidth / 2 + 61, Core.GameCanvas.height - 80 + 53}, {LevelScreen.screenWidth / 2 + 129, Core.GameCanvas.height - 80 + 53}};

    public Battlefield(AnimatedSprite[] group, int y, int baseX, int groundY) {
        this.parts = new AnimatedSprite[8];
        this.parts[0] = group[0].copy();
        this.parts[1] = group[1].copy();
        this.parts[2] = group[3].copy();
        this.parts[3] = group[4].copy();
        this.parts[4] = group[6].copy();
        this.parts[5] = group[7].copy();
        this.parts[6] = group[14].copy();
        this.parts[7] = group[8].copy();
        timer = 0;
        posY = Core.GameCanvas.height - 180;
        targetY = Core.GameCanvas.height - 180;

        state = -1;

        rng = new Random();
        level = 1;
        health = 60;
        gaugeWidth = 40;
        sourceParts = group;

        stepCounter = 0;
        popCount = 0;

        entities = new Vector();
        Stage uMonster = new Stage(0, 1, sourceParts, holePositions[9][0], holePositions[9][1]);
        uMonster.phase = -1;
        entities.addElement(uMonster);

        posX = LevelScreen.screenWidth / 2;
        healthScale = health;

        this.baseX = baseX;
        this.groundY = groundY;

        posY = targetY = groundY - 95;

        holePositions = new int[][]{
            {LevelScreen.screenWidth / 2 + -73, groundY + -39}, {LevelScreen.screenWidth / 2 + -5, groundY + -39},
            {LevelScreen.screenWidth / 2 + 62, groundY + -39}, {LevelScreen.screenWidth / 2 + -110, groundY + 9}, {LevelScreen.screenWidth / 2 + -51, groundY + 9},
            {LevelScreen.screenWidth / 2 + 34, groundY + 9}, {LevelScreen.screenWidth / 2 + 95, groundY + 9}, {LevelScreen.screenWidth / 2 + -139, groundY + 58},
            {LevelScreen.screenWidth / 2 + -84, groundY + 58}, {LevelScreen.screenWidth / 2 + -11, groundY + 58}, {LevelScreen.screenWidth / 2 + 61, groundY + 58},
            {LevelScreen.screenWidth / 2 + 129, groundY + 58}};
    }

    public final void restart(int level) {
        posY = Core.GameCanvas.height - 180;
        targetY = Core.GameCanvas.height - 180;

        health = 60 + 30 * (level - 1);
        this.level = level;

        gaugeWidth = 40;

        posX = LevelScreen.screenWidth / 2;

        healthScale = health;

        Stage uMonster = (Stage) entities.elementAt(0);
        entities = null;
        entities = new Vector();
        entities.addElement(uMonster);

        state = 0;
    }

    public final void update(Player player) {
        if (state != 6 && state != -1) {
            hitTimer += 1;
            if (hitTimer >= 48 * 2) {
                int nui = player.spriteSet;
                Battlefield mGUMonster = this;
                if (!retreating) {
                    mGUMonster.popCount += 1;
                    if (mGUMonster.popCount > 4) {
                        ((Stage) mGUMonster.entities.elementAt(0)).phase = 0;
                        mGUMonster.retreating = true;
                        mGUMonster.retreatTimer = 0;
                    } else {
                        Stage u = (Stage) mGUMonster.entities.elementAt(0);
                        mGUMonster.entities = null;
                        mGUMonster.entities = new Vector();
                        mGUMonster.entities.addElement(u);
                        // free holes (hole 9 excluded), minus the one used last
                        int[] temp = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11};
                        int len = 11;
                        if (mGUMonster.lastSlot >= 0) {
                            for (int i = 0; i < 11; i++) {
                                if (temp[i] == mGUMonster.slots[mGUMonster.lastSlot]) {
                                    for (int j = i; j < 10; j++) {
                                        temp[j] = temp[j + 1];
                                    }
                                    len--;
                                    break;
                                }
                            }
                        }
                        // spawn four entities in distinct random holes
                        for (int i = 0; i < 4; i++) {
                            int t;
                            int type = ((t = mGUMonster.rng.nextInt(4)) == 0) ? 2 : 1;
                            int seed = mGUMonster.rng.nextInt(len);
                            mGUMonster.currentEntity = new Stage(type, mGUMonster.level, mGUMonster.sourceParts, mGUMonster.holePositions[temp[seed]][0],
                                mGUMonster.holePositions[temp[seed]][1]);
                            if (mGUMonster.currentEntity.kind == 1 && mGUMonster.currentEntity.energy > nui)
                                mGUMonster.currentEntity.finished = true;
                            for (int j = seed; j < len - 1; j++) {
                                temp[j] = temp[j + 1];
                            }
                            len--;
                            mGUMonster.entities.addElement(mGUMonster.currentEntity);
                        }
                        mGUMonster.slots = new int[len];
                        System.arraycopy(temp, 0, mGUMonster.slots, 0, len);
                    }
                }
                hitTimer = 0;
            }
            if (retreating) {
                retreatTimer += 1;
                if (retreatTimer >= 504 && ((Stage) entities.elementAt(0)).phase == 0) {
                    retreating = false;
                    popCount = 0;
                    ((Stage) entities.elementAt(0)).phase = -1;
                }
            }
        }
        if (state == -1) {
            if (groundY > Core.GameCanvas.height - 80 - 5) {
                groundY -= 4;
                posY -= 4;
                targetY -= 4;
                for (int i = 0; i < holePositions.length; i++) {
                    holePositions[i][1] -= 4;
                }
                return;
            }
        } else if (state == 0) {
            if (timer > 0) {
                timer -= 2;
                posY -= 2;
                targetY -= 2;
            } else
                dropping = false;
            stepCounter += 1;
            if (stepCounter >= 120 && !retreating) {
                stepCounter = 0;
                state = 1;
                timer = 40;
                lastSlot = rng.nextInt(slots.length);
                posX = holePositions[slots[lastSlot]][0];
                posY = holePositions[slots[lastSlot]][1];
                return;
            }
        } else if (state == 1) {
            if (timer > 0) {
                timer -= 2;
                posY += 2;
                targetY += 2;
            } else
                dropping = true;
            stepCounter += 1;
            if (stepCounter >= 48) {
                stepCounter = 0;
                state = 0;
                timer = 40;
                posX = LevelScreen.screenWidth / 2;
                posY = targetY;
                lastSlot = -1;
                return;
            }
        } else if (state == 6) {
            parts[7].advance();
            posY += 3;
            targetY += 3;
            groundY += 3;
            for (int i = 0, len = holePositions.length; i < len; i++) {
                holePositions[i][1] += 3;
            }
            entities = null;
        }
    }

    public final void render(Graphics g, int y) {
        parts[4].paint(y, targetY, g);
        if (!dropping)
            parts[5].paint((int) (posX - LevelScreen.cameraX), posY, g);
        parts[0].paint(y, groundY, g);
        for (int i = 0, len = holePositions.length; i < len; i++) {
            if (i != 9)
                parts[1].paint((int) (holePositions[i][0] - LevelScreen.cameraX), holePositions[i][1], g);
            else
                parts[3].paint((int) (holePositions[i][0] - LevelScreen.cameraX), holePositions[i][1], g);
        }
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                Stage u = (Stage) entities.elementAt(i);
                int posX = (int) (u.centerX - LevelScreen.cameraX);
                Graphics g1 = g;
                Stage u1 = u;
                switch (u.kind) {
                    case 0:
                        if (u1.phase == 0 || u1.phase == 1)
                            u1.sprites[0].paint(posX, u1.centerY, g1);
                        else if (u1.phase == 5)
                            u1.sprites[3].paint(posX, u1.centerY, g1);
                        break;
                    case 1:
                        if (u1.finished && u1.phase >= 0 && u1.phase < 5) {
                            g1.setColor(255);
                            g1.fillRect(posX - 20, u1.centerY - u1.hitHeight, u1.gauge, 5);
                        }
                        if (u1.phase == 0 || u1.phase == 2) {
                            u1.sprites[0].paint(posX, u1.centerY, g1);
                            u1.sprites[1 + u1.variant].paint(posX, u1.centerY, g1);
                        } else if (u1.phase == 1) {
                            u1.sprites[0].paint(posX, u1.centerY, g1);
                            if (u1.timer % 3 == 0)
                                u1.sprites[1 + u1.variant].paint(posX, u1.centerY, g1);
                        } else if (u1.phase == 5) {
                            u1.sprites[0].paint(posX, u1.centerY, g1);
                            u1.sprites[5].paint(posX, u1.centerY, g1);
                        }
                        if (u1.locked)
                            u1.sprites[5].paint(posX, u1.centerY, g1);
                        break;
                    case 2:
                        if (u1.phase == 0) {
                            u1.sprites[0].paint(posX, u1.centerY, g1);
                            u1.sprites[1].paint(posX, u1.centerY, g1);
                        } else if (u1.phase == 5) {
                            u1.sprites[0].paint(posX, u1.centerY, g1);
                            u1.sprites[2].paint(posX, u1.centerY, g1);
                        }
                        if (u1.locked)
                            u1.sprites[2].paint(posX, u1.centerY, g1);
                        break;
                }
            }
            for (int i = 0, len = entities.size(); i < len; i++) {
                Stage u = (Stage) entities.elementAt(i);
                for (int j = 0; j < u.unitCount; j++) {
                    if (u.kind == 0) {
                        MovingSprite ni = u.units[j];
                        int posX = (int) (u.units[j].posX - LevelScreen.cameraX);
                        Graphics g1 = g;
                        MovingSprite ni1 = ni;
                        if (ni.state == 0) {
                            g1.setColor(16062252);
                            g1.drawLine(posX, (int) ni1.posY, (int) (ni1.targetX - LevelScreen.cameraX), ni1.targetY);
                        } else if (ni1.state == 1)
                            ni1.animation.frames[ni1.hits].paint(posX, (int) ni1.posY, g1);
                    } else if (u.kind == 1) {
                        MovingSprite ni = u.units[j];
                        int posX = (int) (u.units[j].posX - LevelScreen.cameraX);
                        Graphics g1 = g;
                        MovingSprite ni1 = ni;
                        if (ni.state == 0)
                            ni1.animation.paint(posX, (int) ni1.posY, g1);
                    }
                }
            }
        }
        if (state == 1 && dropping) {
            g.setColor(255);
            g.fillRect((int) (posX - 20 - LevelScreen.cameraX), posY - 70, (int) gaugeWidth, 5);
            parts[2].paint((int) (posX - LevelScreen.cameraX), posY - 40, g);
        }
        if (state == 5)
            parts[7].paint((int) (posX - LevelScreen.cameraX), posY, g);
        else if (state == 6) {
            for (int i = 0, len = holePositions.length; i < len; i++) {
                parts[7].paint((int) (holePositions[i][0] - LevelScreen.cameraX), holePositions[i][1], g);
            }
        }
    }

    public final void damage(int d) {
        health -= d;
        gaugeWidth -= 40 / healthScale * d;
        if (health < 0) {
            health = 0;
        }
    }
}
