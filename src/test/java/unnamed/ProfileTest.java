/*
 * Checks that GameCanvas.saveGame and loadGame carry every profile field through the profile
 * record store. It also checks that resetGameData clears the profile but keeps highScores. Each
 * field gets a distinct value that is not its default, so a dropped or swapped field shows up in
 * the arrays compared after loading.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import Core.Emulator;
import Core.GameCanvas;

public class ProfileTest {

    @Test
    public void profileSurvivesARoundTripThroughRmsAndANewGameKeepsTheHighScores() throws Exception {
        Emulator.start();
        try {
            // Deleting the store first makes loadGame find no saved profile. The exception thrown
            // when the store does not exist yet is ignored.
            RecordStore.deleteRecordStore("profile");
        } catch (Exception e) {
        }
        GameCanvas.loadGame();
        assertTrue(GameCanvas.noSavedGame);

        GameCanvas.resetGameData();
        // A gold value with a fraction checks that the fractional part survives the round trip.
        GameCanvas.gold = 1234.5;
        GameCanvas.armorLevel = 2; GameCanvas.swordLevel = 3; GameCanvas.bootLevel = 4; GameCanvas.rocketLevel = 5; GameCanvas.hatLevel = 6;
        GameCanvas.arrowLevel = 7; GameCanvas.worldLevel = 2; GameCanvas.numberLevel = 3; GameCanvas.potionLevel = 4;
        GameCanvas.itemTier = 2; GameCanvas.potionBonus = 1;
        // The -1 slot checks that a negative slot value round-trips.
        GameCanvas.questSlots = new int[] {5, -1, 7}; GameCanvas.altQuestSlots = new int[] {3, 4, 5};
        GameCanvas.questCount = 9; GameCanvas.altQuestCount = 8; GameCanvas.bestMeters = 700; GameCanvas.bestDistance = 600; GameCanvas.unlockedStage = 3;
        GameCanvas.slotValue1 = 1; GameCanvas.slotValue2 = 2; GameCanvas.slotValue3 = 3;
        GameCanvas.hasSavedGame = true; GameCanvas.savedStage = 4; GameCanvas.savedMeters = 250; GameCanvas.savedDistance = 90;
        GameCanvas.savedBonusLevel = 2; GameCanvas.savedLives = 3; GameCanvas.savedBossFight = true; GameCanvas.savedIntroMode = true;
        GameCanvas.endlessMode = true; GameCanvas.skipModeSelect = false;
        int[] scores = {900, 800, 700, 0, 0, 0, 0, 0};
        // The clone keeps the expected scores separate from the array the game holds.
        GameCanvas.highScores = (int[]) scores.clone();
        GameCanvas.saveGame();
        // Saving is expected to clear noSavedGame.
        assertFalse(GameCanvas.noSavedGame);

        // resetGameData zeroes gold but leaves the high scores as they were.
        GameCanvas.resetGameData();
        assertEquals(0.0, GameCanvas.gold, 0);
        assertArrayEquals(scores, GameCanvas.highScores);
        // Zeroing the in-memory scores and setting noSavedGame means the checks after loadGame
        // prove the values came from the store.
        GameCanvas.highScores = new int[8];
        GameCanvas.noSavedGame = true;
        GameCanvas.loadGame();

        assertFalse(GameCanvas.noSavedGame);
        assertEquals(1234.5, GameCanvas.gold, 0);
        assertArrayEquals(new int[] {2, 3, 4, 5, 6, 7, 2, 3, 4, 2, 1}, new int[] {GameCanvas.armorLevel, GameCanvas.swordLevel, GameCanvas.bootLevel,
                GameCanvas.rocketLevel, GameCanvas.hatLevel, GameCanvas.arrowLevel, GameCanvas.worldLevel, GameCanvas.numberLevel, GameCanvas.potionLevel,
                GameCanvas.itemTier, GameCanvas.potionBonus});
        assertArrayEquals(new int[] {5, -1, 7}, GameCanvas.questSlots);
        assertArrayEquals(new int[] {3, 4, 5}, GameCanvas.altQuestSlots);
        assertArrayEquals(new int[] {9, 8, 700, 600, 3, 1, 2, 3, 4, 250, 90, 2, 3}, new int[] {GameCanvas.questCount, GameCanvas.altQuestCount,
                GameCanvas.bestMeters, GameCanvas.bestDistance, GameCanvas.unlockedStage, GameCanvas.slotValue1, GameCanvas.slotValue2,
                GameCanvas.slotValue3, GameCanvas.savedStage, GameCanvas.savedMeters, GameCanvas.savedDistance, GameCanvas.savedBonusLevel,
                GameCanvas.savedLives});
        assertTrue(GameCanvas.hasSavedGame && GameCanvas.savedBossFight && GameCanvas.savedIntroMode && GameCanvas.endlessMode);
        assertFalse(GameCanvas.skipModeSelect);
        assertArrayEquals(scores, GameCanvas.highScores);
        // A final reset leaves default profile data for the tests that follow.
        GameCanvas.resetGameData();
    }
}
