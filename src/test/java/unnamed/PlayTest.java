package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import Core.Emulator;
import Core.GameCanvas;

/** A run as the engine drives it: launch, a kill, the last life lost, the summary. */
public class PlayTest {

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so an inherited field throws
        // NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static Player hero(LevelScreen level) throws Exception {
        return (Player) field(level, "hero");
    }

    /** Opens a new level on a new profile, stops the power slider with fire and ticks until the rocket has climbed. */
    static LevelScreen launchedLevel() throws Exception {
        Emulator.start();
        // Every level starts on a new profile, so earlier tests' gold and upgrades don't carry
        // over.
        GameCanvas.resetGameData();
        LevelScreen level = (LevelScreen) Emulator.open(5);
        Emulator.action(Canvas.FIRE);
        // The intro is given at most 300 ticks to end.
        for (int i = 0; i < 300 && LevelScreen.introMode; i++) {
            Emulator.tick(1);
        }
        assertFalse(LevelScreen.introMode);
        return level;
    }

    /** Copies of the sprites of stage 1's third monster (type 4), as the level gives each monster its own. */
    static AnimatedSprite[] monsterSprites(LevelScreen level) throws Exception {
        AnimatedSprite[] frames = ((AnimatedSprite[][]) field(level, "monsterFrames"))[2];
        AnimatedSprite[] sprites = new AnimatedSprite[frames.length];
        for (int i = 0; i < frames.length; i++) {
            // Copies, so the test monster's animation does not advance the frames the level
            // shares.
            sprites[i] = frames[i].copy();
        }
        return sprites;
    }

    /** Clears the monsters and items and puts one of stage 1's (type 4) on the hero; phase 1 is its harmful hover. */
    static Enemy monsterOnHero(LevelScreen level, int monsterLevel, int phase) throws Exception {
        Player hero = hero(level);
        Enemy monster = new Enemy(4, monsterLevel, (AnimatedSprite[]) field(level, "bulletFrames"));
        monster.sprites = monsterSprites(level);
        monster.phase = phase;
        monster.posX = hero.x;
        // Five below the hero is close enough to touch.
        monster.posY = hero.y + 5;
        Vector enemies = (Vector) field(level, "enemies");
        // Only this monster remains, with no items and a spawn count of 0.
        enemies.removeAllElements();
        enemies.addElement(monster);
        ((Vector) field(level, "itemDrops")).removeAllElements();
        setField(level, "spawnTicks", new Integer(0));
        hero.state = 1;
        return monster;
    }

    @Test
    public void aRunLaunchesSteersKillsLosesTheLastLifeAndEndsOnTheSummary() throws Exception {
        // Zeroed scores make this run's score land in slot 0.
        GameCanvas.highScores = new int[8];
        LevelScreen level = launchedLevel();
        Player hero = hero(level);
        assertEquals(GameConfig.LAUNCH_DISTANCES[0], ((Integer) field(level, "targetMeters")).intValue());
        assertTrue(((Float) field(level, "distanceMeters")).floatValue() >= GameConfig.LAUNCH_DISTANCES[0]);

        int x = hero.x;
        level.keyPressed(14); // left held: the hero runs by half the boots' step a tick
        Emulator.tick(3);
        // Three ticks at half the boots' step, using integer division: x - 3 * (step / 2).
        assertEquals(x - 3 * (GameConfig.REWARD_TABLE[2][0][0] / 2), hero.x);
        level.onGameEvent(14); // released
        Emulator.tick(3);
        // After release the hero stands still.
        assertEquals(x - 3 * (GameConfig.REWARD_TABLE[2][0][0] / 2), hero.x);

        Enemy monster = monsterOnHero(level, 1, 2);
        Emulator.action(Canvas.FIRE);
        Emulator.tick(1);
        assertEquals(0, monster.health);
        // Phase 5 is the killed monster, and the dive costs the hero no life.
        assertEquals(5, monster.phase);
        assertEquals(3, hero.lives);
        assertTrue(hero.coins >= monster.coins);

        hero.lives = 1;
        monsterOnHero(level, 1, 1); // touching it costs the last life (and kills it too)
        Emulator.tick(1);
        assertEquals(0, hero.lives);
        Emulator.tick(38); // dead for 36 ticks, then the run ends
        assertTrue(Emulator.current() instanceof MenuPanel);
        assertEquals(27, Emulator.current().screenId);
        assertEquals(2 * 1200, (int) MenuPanel.rewardValue);
        assertEquals(2 * 1200, GameCanvas.highScores[0]);
        assertEquals(hero.coins, GameCanvas.gold, 0);
        // The summary must paint without error.
        Emulator.paint();

        Emulator.action(Canvas.FIRE);
        // Fire on the summary opens screen 12.
        assertEquals(12, Emulator.current().screenId);
    }
}
