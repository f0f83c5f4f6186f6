/*
 * Starts the emulator, checks that the first screen is the main menu with id 1 on a 240x320
 * canvas, and then opens and paints it once so any drawing error fails the test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import Core.Emulator;

public class StartTest {

    @Test
    public void gameStartsThroughTheSplashToTheMainMenu() throws Exception {
        Emulator.start();
        assertTrue(Emulator.firstMenu instanceof MainMenuScreen);
        assertEquals(1, Emulator.firstMenu.screenId);
        assertEquals(240, Core.GameCanvas.width);
        assertEquals(320, Core.GameCanvas.height);
        Emulator.open(1);
        Emulator.paint();
    }
}
