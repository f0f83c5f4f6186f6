/*
 * Runs one board of twelve holes. update drives a small state machine that raises the board into
 * place, moves the piece drawn at posX, posY into a random free hole and back, and every 96 ticks
 * refills the holes with four new Stage entities. render draws everything back to front, and
 * damage lowers health and shrinks a 40-pixel gauge in proportion to the starting health. Entity 0
 * is created once in hole 9 and survives every refill.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Battlefield {

    /**
     * Eight sprites copied from the group so their animation timing is independent of it; render
     * picks them by index.
     */
    public AnimatedSprite[] parts;

    private AnimatedSprite[] sourceParts;

    public int baseX;
    public int groundY;

    /**
     * -1 while the board rises, then 0 and 1 alternate; 6 slides everything down and drops the
     * entities, and render also handles 5.
     */
    public int state;
    public int level;

    /**
     * Counts ticks toward the next refill, which comes every 96 ticks outside states -1 and 6.
     */
    private int popTimer;

    public int posY;
    private int timer;
    public int posX;
    public int targetY;
    /**
     * True once the piece has finished sinking into a hole in state 1; render then hides parts[5]
     * and draws the gauge and parts[2] instead.
     */
    public boolean dropping = false;
    public Vector entities;
    private Random rng;
    private Stage currentEntity;
    private int stepCounter = 0;
    /**
     * Index into slots of the hole used by the current state 1 visit, or -1 when none; a refill
     * keeps that hole free of entities.
     */
    private int lastSlot = -1;
    private boolean retreating;
    private int popCount;
    private int retreatTimer;
    public int health = 0;
    /**
     * Gauge bar width in pixels, starting at 40 and shrunk by damage.
     */
    private float gaugeWidth;
    /**
     * Health at the last restart, used to scale damage onto the 40-pixel gauge.
     */
    private float healthScale;
    /**
     * Holes left free after the last refill; state 0 picks its next hole from here.
     */
    private int[] slots;

    /**
     * Replaced in the constructor by a table measured from groundY; three rows of 3, 4 and 5
     * holes, with index 9 kept for entity 0.
     */
    public int[][] holePositions = {
        {LevelScreen.screenWidth / 2 + -73, Core.GameCanvas.height - 80 + -44}, {LevelScreen.screenWidth / 2 + -5, Core.GameCanvas.height - 80 + -44},
        {LevelScreen.screenWidth / 2 + 62, Core.GameCanvas.height - 80 + -44}, {LevelScreen.screenWidth / 2 + -110, Core.GameCanvas.height - 80 + 4},
        {LevelScreen.screenWidth / 2 + -51, Core.GameCanvas.height - 80 + 4}, {LevelScreen.screenWidth / 2 + 34, Core.GameCanvas.height - 80 + 4},
        {LevelScreen.screenWidth / 2 + 95, Core.GameCanvas.height - 80 + 4}, {LevelScreen.screenWidth / 2 + -139, Core.GameCanvas.height - 80 + 53},
        {LevelScreen.screenWidth / 2 + -84, Core.GameCanvas.height - 80 + 53}, {LevelScreen.screenWidth / 2 + -11, Core.GameCanvas.height - 80 + 53},
        {LevelScreen.screenWidth / 2 + 61, Core.GameCanvas.height - 80 + 53}, {LevelScreen.screenWidth / 2 + 129, Core.GameCanvas.height - 80 + 53}};

    public Battlefield(AnimatedSprite[] group, int y, int baseX, int groundY) {
        // Only group entries 0, 1, 3, 4, 6, 7, 14 and 8 are used, so group needs at least 15
        // entries.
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
        // Entity 0 sits in hole 9 with phase -1 and is kept by every refill and restart.
        Stage firstEntity = new Stage(0, 1, sourceParts, holePositions[9][0], holePositions[9][1]);
        firstEntity.phase = -1;
        entities.addElement(firstEntity);

        posX = LevelScreen.screenWidth / 2;
        healthScale = health;

        this.baseX = baseX;
        this.groundY = groundY;

        // Overrides the height-based values set above with ones 95 pixels above groundY.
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

        // Health grows 30 per level: level 1 gives 60, level 3 gives 120; healthScale copies it so
        // the gauge always starts full at 40 pixels.
        health = 60 + 30 * (level - 1);
        this.level = level;

        gaugeWidth = 40;

        posX = LevelScreen.screenWidth / 2;

        healthScale = health;

        Stage firstEntity = (Stage) entities.elementAt(0);
        entities = null;
        entities = new Vector();
        entities.addElement(firstEntity);

        state = 0;
    }

    public final void update(Player player) {
        // Refills and retreats run in every state except -1 and 6.
        if (state != 6 && state != -1) {
            popTimer += 1;
            // Every 96 ticks: the first four times this respawns the entities, the fifth sets
            // entity 0 to phase 0 and starts a retreat instead.
            if (popTimer >= 48 * 2) {
                int playerAttack = player.attackPower;
                if (!retreating) {
                    popCount += 1;
                    if (popCount > 4) {
                        ((Stage) entities.elementAt(0)).phase = 0;
                        retreating = true;
                        retreatTimer = 0;
                    } else {
                        // Rebuild the list around entity 0 so the previous four entities are
                        // discarded.
                        Stage firstEntity = (Stage) entities.elementAt(0);
                        entities = null;
                        entities = new Vector();
                        entities.addElement(firstEntity);
                        // free holes (hole 9 excluded), minus the one used last
                        int[] freeHoles = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 11};
                        int len = 11;
                        // lastSlot is 0 or more only between entering and leaving state 1, so the
                        // hole the piece occupies is removed by shifting later entries left,
                        // leaving 10 candidates.
                        if (lastSlot >= 0) {
                            for (int i = 0; i < 11; i++) {
                                if (freeHoles[i] == slots[lastSlot]) {
                                    for (int j = i; j < 10; j++) {
                                        freeHoles[j] = freeHoles[j + 1];
                                    }
                                    len--;
                                    break;
                                }
                            }
                        }
                        // spawn four entities in distinct random holes
                        for (int i = 0; i < 4; i++) {
                            // Type 2 with odds 1 in 4, otherwise type 1.
                            int type = (rng.nextInt(4) == 0) ? 2 : 1;
                            int pick = rng.nextInt(len);
                            currentEntity = new Stage(type, level, sourceParts, holePositions[freeHoles[pick]][0],
                                holePositions[freeHoles[pick]][1]);
                            // A kind 1 entity whose energy exceeds the player's attack power shows
                            // its gauge.
                            if (currentEntity.kind == 1 && currentEntity.energy > playerAttack)
                                currentEntity.showGauge = true;
                            // Removing the chosen hole by shifting keeps the four picks distinct;
                            // len ends at 7, or 6 when a hole was excluded above.
                            for (int j = pick; j < len - 1; j++) {
                                freeHoles[j] = freeHoles[j + 1];
                            }
                            len--;
                            entities.addElement(currentEntity);
                        }
                        // The leftover holes become the choices for the piece's next visit.
                        slots = new int[len];
                        System.arraycopy(freeHoles, 0, slots, 0, len);
                    }
                }
                popTimer = 0;
            }
            if (retreating) {
                retreatTimer += 1;
                // The retreat ends only after 504 ticks and while entity 0 is still in phase 0;
                // refills then resume with a fresh count.
                if (retreatTimer >= 504 && ((Stage) entities.elementAt(0)).phase == 0) {
                    retreating = false;
                    popCount = 0;
                    ((Stage) entities.elementAt(0)).phase = -1;
                }
            }
        }
        if (state == -1) {
            // Rise 4 pixels per tick, moving holes and the piece with the ground, until groundY
            // reaches height - 85; after that nothing happens in state -1 (restart sets state 0).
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
            // After returning from a hole the piece climbs 2 pixels per tick for 20 ticks (timer
            // 40); after construction timer is 0, so the first cycle does not move.
            if (timer > 0) {
                timer -= 2;
                posY -= 2;
                targetY -= 2;
            } else
                dropping = false;
            stepCounter += 1;
            // After 120 ticks, unless retreating, jump to a random free hole. slots must already
            // exist: from a fresh start the refill at tick 96 comes first.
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
            // Sinks 2 pixels per tick for 20 ticks, then sets dropping.
            if (timer > 0) {
                timer -= 2;
                posY += 2;
                targetY += 2;
            } else
                dropping = true;
            stepCounter += 1;
            // After 48 ticks in the hole return to the centre; posY snaps back to targetY.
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
            // Slides the board and all holes down 3 pixels per tick while parts[7] keeps
            // animating; clearing entities stops render from drawing them.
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

    public final void render(Graphics g, int x) {
        // Draw order sets layering: parts[4] first, then the piece, the ground, holes and
        // entities, with the gauge and parts[7] on top. The x argument places parts[4] and
        // parts[0]; everything else is shifted by the camera.
        parts[4].paint(x, targetY, g);
        if (!dropping)
            parts[5].paint((int) (posX - LevelScreen.cameraX), posY, g);
        parts[0].paint(x, groundY, g);
        for (int i = 0, len = holePositions.length; i < len; i++) {
            // Hole 9, home of entity 0, uses parts[3] instead of parts[1].
            if (i != 9)
                parts[1].paint((int) (holePositions[i][0] - LevelScreen.cameraX), holePositions[i][1], g);
            else
                parts[3].paint((int) (holePositions[i][0] - LevelScreen.cameraX), holePositions[i][1], g);
        }
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                Stage entity = (Stage) entities.elementAt(i);
                int drawX = (int) (entity.centerX - LevelScreen.cameraX);
                switch (entity.kind) {
                    case 0:
                        if (entity.phase == 0 || entity.phase == 1)
                            entity.sprites[0].paint(drawX, entity.centerY, g);
                        else if (entity.phase == 5)
                            entity.sprites[3].paint(drawX, entity.centerY, g);
                        break;
                    case 1:
                        // Bar of width gauge drawn hitHeight pixels above the centre, only in
                        // phases 0 to 4.
                        if (entity.showGauge && entity.phase >= 0 && entity.phase < 5) {
                            g.setColor(255);
                            g.fillRect(drawX - 20, entity.centerY - entity.hitHeight, entity.gauge, 5);
                        }
                        if (entity.phase == 0 || entity.phase == 2) {
                            entity.sprites[0].paint(drawX, entity.centerY, g);
                            entity.sprites[1 + entity.variant].paint(drawX, entity.centerY, g);
                        } else if (entity.phase == 1) {
                            entity.sprites[0].paint(drawX, entity.centerY, g);
                            // Phase 1 blinks the variant overlay, showing it on one tick in three.
                            if (entity.timer % 3 == 0)
                                entity.sprites[1 + entity.variant].paint(drawX, entity.centerY, g);
                        } else if (entity.phase == 5) {
                            entity.sprites[0].paint(drawX, entity.centerY, g);
                            entity.sprites[5].paint(drawX, entity.centerY, g);
                        }
                        if (entity.hitFlash)
                            entity.sprites[5].paint(drawX, entity.centerY, g);
                        break;
                    case 2:
                        if (entity.phase == 0) {
                            entity.sprites[0].paint(drawX, entity.centerY, g);
                            entity.sprites[1].paint(drawX, entity.centerY, g);
                        } else if (entity.phase == 5) {
                            entity.sprites[0].paint(drawX, entity.centerY, g);
                            entity.sprites[2].paint(drawX, entity.centerY, g);
                        }
                        if (entity.hitFlash)
                            entity.sprites[2].paint(drawX, entity.centerY, g);
                        break;
                }
            }
            // Units are drawn in a second pass so they sit above every entity.
            for (int i = 0, len = entities.size(); i < len; i++) {
                Stage entity = (Stage) entities.elementAt(i);
                for (int j = 0; j < entity.unitCount; j++) {
                    if (entity.kind == 0) {
                        MovingSprite unit = entity.units[j];
                        int drawX = (int) (entity.units[j].posX - LevelScreen.cameraX);
                        // Kind 0 units in state 0 draw a line to their target; in state 1 the
                        // entry is chosen by the hits count.
                        if (unit.state == 0) {
                            g.setColor(16062252);
                            g.drawLine(drawX, (int) unit.posY, (int) (unit.targetX - LevelScreen.cameraX), unit.targetY);
                        } else if (unit.state == 1)
                            unit.animation.frames[unit.hits].paint(drawX, (int) unit.posY, g);
                    } else if (entity.kind == 1) {
                        MovingSprite unit = entity.units[j];
                        int drawX = (int) (entity.units[j].posX - LevelScreen.cameraX);
                        if (unit.state == 0)
                            unit.animation.paint(drawX, (int) unit.posY, g);
                    }
                }
            }
        }
        // The gauge is 70 pixels above the piece and starts 20 pixels to its left; its width
        // follows damage.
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
        // healthScale is a float, so the shrink is fractional: starting health 120 and d 30 take
        // 40/120*30 = 10 pixels.
        gaugeWidth -= 40 / healthScale * d;
        if (health < 0) {
            health = 0;
        }
    }
}
