/*
 * Drives a launched level in the shared emulator, one tick or key at a time, and checks its rules.
 * Each test takes a level from launchedLevel or opens screen 5, sets private state with setField,
 * presses keys and ticks, then asserts on the hero, the quest bars, the stage counters or the
 * current screen. Static state such as GameCanvas.questCount, LevelScreen.currentStage and
 * endlessMode outlives a test, so each test sets what it relies on before ticking. takeItem builds
 * a pickup on the hero, and bossAtAHole brings the stage-10 boss to one of its holes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.PlayTest.field;
import static unnamed.PlayTest.hero;
import static unnamed.PlayTest.launchedLevel;
import static unnamed.PlayTest.monsterSprites;
import static unnamed.PlayTest.monsterOnHero;
import static unnamed.PlayTest.setField;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import Core.Emulator;
import Core.GameCanvas;

/** The rules a run rests on: damage, items, quests, the stage and boss ends, pause and quit. */
public class LevelRulesTest {

    /**
     * The boxed Float is unboxed so that pause and resume checks can compare distances with zero
     * tolerance.
     */
    private static float meters(LevelScreen level) throws Exception {
        return ((Float) field(level, "distanceMeters")).floatValue();
    }

    /** Drops item {@code type} on the hero and lets the hero take it. */
    private static void takeItem(LevelScreen level, int type, int itemLevel) throws Exception {
        Player hero = hero(level);
        // The item gets the hero's attack power and the first two item images as frames, then sits
        // exactly on the hero so the next tick sees the contact.
        Motion item = new Motion(type, itemLevel, hero.attackPower);
        Image[] images = (Image[]) field(level, "itemImages");
        item.frames = new Image[] {images[0], images[1]};
        item.setPosition(hero.x, hero.y);
        ((Vector) field(level, "itemDrops")).addElement(item);
        // The hero is put in state 1 before the single tick that handles the drop.
        hero.state = 1;
        Emulator.tick(1);
    }

    @Test
    public void diveAndContactDamage() throws Exception {
        LevelScreen level = launchedLevel();
        Player hero = hero(level);
        // a monster stronger than the sword survives one dive; the kill-quest bar (quest 1, type 1) does not count it
        RaceLane killQuest = ((RaceLane[]) field(level, "questTasks"))[1];
        Enemy strong = monsterOnHero(level, 2, 2);
        Emulator.action(Canvas.FIRE);
        Emulator.tick(1);
        // One dive leaves this monster at health 1, and the count below stays 0 because it did not
        // die.
        assertEquals(1, strong.health);
        assertEquals(0, (int) killQuest.values[3]);
        // the kill (dive or touch) counts; touching a hovering monster costs one life, then the hero blinks
        monsterOnHero(level, 1, 1);
        Emulator.tick(1);
        // The touch leaves 2 lives and starts the blink.
        assertEquals(2, hero.lives);
        assertTrue(hero.invulnerable);
        assertEquals(1, (int) killQuest.values[3]);
        monsterOnHero(level, 1, 1);
        Emulator.tick(1);
        // A second touch while blinking costs nothing: lives stay at 2.
        assertEquals(2, hero.lives);
        // The blink lasts fewer than 25 ticks (1 + 24) after the hit.
        Emulator.tick(24);
        assertFalse(hero.invulnerable);
    }

    @Test
    public void itemsActOnTheHero() throws Exception {
        LevelScreen level = launchedLevel();
        Player hero = hero(level);
        takeItem(level, 1, 1); // coin: gold, also for the "gold in one run" quest
        // A level-1 coin adds 40 to both the gold and the one-run quest total, and itemCounts[0]
        // counts coins taken.
        assertEquals(40, hero.coins, 0);
        assertEquals(40, hero.questCoins, 0);
        assertEquals(1, LevelScreen.itemCounts[0]);
        hero.lives = 2;
        takeItem(level, 5, 1); // heart: +1 up to armor level + 2
        takeItem(level, 5, 1);
        // From 2 lives, two hearts give 3, not 4: the second is held at the cap.
        assertEquals(3, hero.lives);
        takeItem(level, 6, 1); // big heart: +2
        // The big heart still adds 2 on top of that: 3 + 2 = 5.
        assertEquals(5, hero.lives);
        takeItem(level, 7, 3); // potion: an effect for level * 3 seconds
        assertEquals(2, hero.effectState[0]);
        // A level-3 potion sets effect slot 4 to 3 * 3 = 9.
        assertEquals(9, hero.effectState[4]);
        Enemy monster = monsterOnHero(level, 2, 2);
        // The monster is moved 150 below the hero so it does not touch the hero, and only the bomb
        // can kill it.
        monster.posY = hero.y + 150;
        double gold = hero.coins;
        takeItem(level, 9, 1); // bomb: kills every monster on screen, with its gold
        assertEquals(0, monster.health);
        assertTrue(monster.hidden);
        // The gold rises by exactly that monster's coins, and the quest total follows it.
        assertEquals(gold + monster.coins, hero.coins, 0);
        assertEquals(hero.coins, hero.questCoins, 0);
    }

    @Test
    public void aMaxLaunchDoesTheFirstQuestAndTheSummaryAdvancesTheSlots() throws Exception {
        Emulator.start();
        GameCanvas.resetGameData();
        GameCanvas.rocketLevel = 2;
        LevelScreen level = (LevelScreen) Emulator.open(5);
        // The slider is placed at height - 118, the strongest launch.
        setField(level, "sliderY", new Integer(GameCanvas.height - 118));
        Emulator.action(Canvas.FIRE);
        // The target distance is the launch distance for rocket level 2 plus the reward-table
        // bonus.
        assertEquals(GameConfig.LAUNCH_DISTANCES[2] + GameConfig.REWARD_TABLE[3][1][0], ((Integer) field(level, "targetMeters")).intValue());
        RaceLane launchQuest = ((RaceLane[]) field(level, "questTasks"))[0];
        // 172 ticks are enough to reach that target.
        Emulator.tick(100 + 72);
        assertTrue(launchQuest.finished);
        // The first completed quest is recorded as index 0.
        assertEquals(0, ((int[]) field(level, "completedQuests"))[0]);
        hero(level).lives = 0;
        // Zero lives end the run, and 38 ticks later the summary menu shows with the quest counted
        // and the slots moved on to 3 and 1.
        Emulator.tick(38);
        assertTrue(Emulator.current() instanceof MenuPanel);
        assertEquals(1, GameCanvas.questCount);
        assertEquals(3, GameCanvas.questSlots[0]);
        assertEquals(1, GameCanvas.questSlots[1]);
    }

    @Test
    public void aStageEndsWithThePrincessSurvivalGoesOnAndTheBossNeedsAllQuests() throws Exception {
        LevelScreen level = launchedLevel();
        // The distance starts 20 short of stage 1's end, so 40 ticks cross it.
        setField(level, "distanceMeters", new Float(GameConfig.STAGE_DISTANCES[0] - 20));
        Emulator.tick(40);
        assertEquals(1, GameCanvas.unlockedStage);
        assertEquals(2, LevelScreen.currentStage);
        ((Thread) field(level, "spawnerThread")).join(); // stage 2's monsters load on their own thread

        GameCanvas.resetGameData();
        GameCanvas.endlessMode = true;
        level = (LevelScreen) Emulator.open(5);
        setField(level, "introMode", Boolean.FALSE);
        // In survival, 9990 traveled and two ticks give one boss kill, and the stage number stays
        // at 1.
        setField(level, "distanceTraveled", new Float(9990));
        Emulator.tick(2);
        assertEquals(1, ((Integer) field(level, "bossKills")).intValue());
        assertEquals(1, LevelScreen.currentStage);

        level = launchedLevel(); // campaign, 0 of 40 quests: the boss laughs and the run ends
        LevelScreen.currentStage = 10;
        setField(level, "distanceMeters", new Float(GameConfig.STAGE_DISTANCES[9]));
        Emulator.tick(20 + 60);
        // With no quests done the boss ends in state -2, and within 50 more ticks the run closes
        // to the menu.
        assertEquals(-2, ((Battlefield) field(level, "boss")).state);
        Emulator.tick(50);
        assertTrue(Emulator.current() instanceof MenuPanel);
    }

    @Test
    public void aFlyerFiresItsAimedVolleyAgainAfterItsFirst() throws Exception {
        LevelScreen level = launchedLevel();
        Player hero = hero(level);
        Enemy flyer = new Enemy(7, 1, (AnimatedSprite[]) field(level, "bulletFrames"));
        flyer.sprites = monsterSprites(level);
        flyer.initFlyby();
        int volleys = 0;
        // 24 * 12 = 288 updates. A change from phase 2 to phase 1 counts as one volley, so two or
        // more means the flyer fired again.
        for (int i = 0; i < 24 * 12; i++) {
            int phase = flyer.phase;
            flyer.update(hero.x, hero.y);
            if (phase == 2 && flyer.phase == 1) {
                volleys++;
            }
        }
        assertTrue("volleys: " + volleys, volleys >= 2);
    }

    /** Campaign stage 10 with every quest done: ticks until the boss shows at one of its holes. */
    private static Battlefield bossAtAHole(LevelScreen level) throws Exception {
        // Forty quests meet the boss's condition. Lives are reset to 3 each tick so the hero lives
        // for up to 400 ticks while waiting for dropping; the boss is returned even if it never
        // dropped.
        GameCanvas.questCount = 40;
        LevelScreen.currentStage = 10;
        setField(level, "distanceMeters", new Float(GameConfig.STAGE_DISTANCES[9]));
        Battlefield boss = null;
        for (int i = 0; i < 400 && (boss == null || !boss.dropping); i++) {
            hero(level).lives = 3;
            Emulator.tick(1);
            boss = (Battlefield) field(level, "boss");
        }
        return boss;
    }

    @Test
    public void monstersRespawnOutsideTheHoleTheBossShowsAt() throws Exception {
        LevelScreen level = launchedLevel();
        Battlefield boss = bossAtAHole(level);
        assertEquals(1, boss.state);
        int[] slots = (int[]) field(boss, "slots"); // lastSlot is an index into these
        // lastSlot indexes slots, and slots in turn indexes holePositions.
        int[] hole = boss.holePositions[slots[((Integer) field(boss, "lastSlot")).intValue()]];
        for (int round = 0; round < 30; round++) {
            // The same slots array and zeroed counters are put back each round, with popTimer at
            // 95, so every update runs a fresh pop at the hole read before the loop.
            setField(boss, "slots", slots);
            setField(boss, "popTimer", new Integer(95));
            setField(boss, "popCount", new Integer(0));
            setField(boss, "stepCounter", new Integer(0));
            boss.update(hero(level));
            // Entities are checked from index 1 on, so none may stand at the boss's hole.
            for (int i = 1; i < boss.entities.size(); i++) {
                Stage monster = (Stage) boss.entities.elementAt(i);
                assertFalse(monster.centerX == hole[0] && monster.centerY == hole[1]);
            }
        }
    }

    @Test
    public void theBossBeatenWinsTheCampaign() throws Exception {
        LevelScreen level = launchedLevel();
        Player hero = hero(level);
        Battlefield boss = bossAtAHole(level);
        boss.level = 3;
        boss.health = 1;
        // The hero is placed 60 above the boss before diving, and the boss is at level 3 with 1
        // health, so one dive ends it with state 5.
        hero.x = boss.posX;
        hero.y = boss.posY - 60;
        hero.state = 1;
        Emulator.action(Canvas.FIRE);
        Emulator.tick(1);
        assertEquals(5, boss.state);
        // Up to 200 ticks, with lives refilled, until the level gives way to the summary.
        for (int i = 0; i < 200 && Emulator.current() == level; i++) {
            hero.lives = 3;
            Emulator.tick(1);
        }
        assertEquals(6, boss.state);
        assertTrue(Emulator.current() instanceof MenuPanel);
        assertTrue(MenuPanel.rewardValue >= 10000);
        assertFalse(GameCanvas.skipModeSelect);
    }

    @Test
    public void pauseContinueShopReplayAndQuit() throws Exception {
        LevelScreen level = launchedLevel();
        // The right soft key opens pause screen 3, whose parent is the level.
        Emulator.key(-7);
        Core.Screen pause = Emulator.current();
        assertEquals(3, pause.screenId);
        assertSame(level, pause.parent);
        float meters = meters(level);
        Emulator.tick(10);
        Emulator.paint();
        // Ten ticks and a paint while paused leave the distance unchanged.
        assertEquals(meters, meters(level), 0);
        Emulator.action(Canvas.RIGHT);
        Emulator.action(Canvas.RIGHT);
        // Two RIGHT presses move the focus to continue.
        Emulator.action(Canvas.FIRE); // continue
        assertSame(level, Emulator.current());
        Emulator.tick(1);
        assertTrue(meters(level) > meters);

        // The flag is set as when the phone hides the game, and the next tick opens the same pause
        // screen.
        GameCanvas.pauseRequested = true; // the phone hid the game
        Emulator.tick(1);
        assertEquals(3, Emulator.current().screenId);
        Emulator.action(Canvas.RIGHT);
        // One RIGHT press moves the focus to the shop, screen 26, and a saved game is recorded.
        Emulator.action(Canvas.FIRE); // shop
        assertEquals(26, Emulator.current().screenId);
        assertTrue(GameCanvas.hasSavedGame);
        Emulator.key(-7); // the shop's continue
        Emulator.tick(5);
        LevelScreen resumed = (LevelScreen) Emulator.current();
        assertTrue(resumed != level);
        assertFalse(LevelScreen.introMode);
        // The shop's continue builds a new level past its intro, at the saved distance (truncated
        // to int).
        assertEquals(GameCanvas.savedMeters, (int) meters(resumed));

        Emulator.key(-7);
        Emulator.action(Canvas.FIRE); // replay
        assertSame(resumed, Emulator.current());
        // Replay reuses the resumed level and puts it back into intro mode.
        assertTrue(LevelScreen.introMode);

        Emulator.key(-6); // the quit band stops the run
        meters = meters(resumed);
        Emulator.tick(5);
        assertEquals(meters, meters(resumed), 0);
        Emulator.key(-7); // confirm
        // The confirm leads to screen 1.
        assertEquals(1, Emulator.current().screenId);
    }
}
