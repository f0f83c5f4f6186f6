package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void gameStartsThroughTheSplashToTheMainMenu() throws Exception {
        Emulator.start("127.0.0.1:1");
        Core.Screen menu = Emulator.waitFor(MainMenuScreen.class);
        assertEquals(1, menu.screenId);
        assertEquals(240, Core.GameCanvas.width);
        assertEquals(320, Core.GameCanvas.height);
        Emulator.paint();
    }
}
