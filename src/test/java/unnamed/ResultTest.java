/*
 * Runs the end of a run. A reward is set, the summary panel (screen 27) is confirmed to reach
 * ResultScreen, a name is typed with multi-tap keys, and fire sends the score by SMS. The
 * emulator's SMS Connection refuses sends unless allowSends is set and records sent messages in
 * Connection.sent, so the tests clear that list and reset the flag in finally. sentToken checks
 * the message prefix and decrypts the rest with Core.Cipher to compare the name and score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import Core.Emulator;

public class ResultTest {

    /** Ends a run with {@code score} (the summary panel's OK opens the result screen), presses {@code keys} (0 = wait past the
     *  multi-tap timeout), fires, and returns the outcome text that the screen shows once the SMS has answered. */
    private static String finishRunAndSend(int score, int[] keys) throws Exception {
        Emulator.start();
        MenuPanel.setReward(score, 0, 0, true);
        Emulator.open(27);
        ((MenuPanel) Emulator.current()).selectIds(new int[] {-1, -1, -1});
        // Fire on the summary panel's OK opens the result screen.
        Emulator.action(Canvas.FIRE);
        ResultScreen screen = (ResultScreen) Emulator.current();
        Emulator.tick(41);
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == 0) {
                // Waiting 121 ticks passes the multi-tap timeout, so the next key starts a new
                // letter.
                Emulator.tick(121);
            } else {
                Emulator.key(keys[i]);
            }
        }
        // Painting before the fire runs the drawing code with the typed name in place.
        Emulator.paint();
        Emulator.action(Canvas.FIRE);
        Field message = ResultScreen.class.getDeclaredField("message");
        message.setAccessible(true);
        // The SMS answer arrives on another thread, so this polls up to 100 times 20 ms for
        // message to become non-empty.
        for (int i = 0; i < 100 && ((String) message.get(screen)).length() == 0; i++) {
            Thread.sleep(20);
        }
        Emulator.paint();
        return (String) message.get(screen);
    }

    private static String sentToken() {
        // The first recorded SMS is the number and "|", then the name, a space, the code and a
        // space, then the encrypted token.
        String sms = (String) Connection.sent.elementAt(0);
        String prefix = ResultScreen.serverUrl + "|" + ResultScreen.gameName + " " + ResultScreen.gameCode + " ";
        assertTrue(sms, sms.startsWith(prefix) && ResultScreen.gameCode.equals("GAME01"));
        // Decrypts the token bytes with a Cipher keyed by TextPopup.decodeConstant, both converted
        // with the default charset.
        return new String(new Core.Cipher(TextPopup.decodeConstant().getBytes()).decrypt(sms.substring(prefix.length()).getBytes()));
    }

    @Test
    public void typedNameIsSentWithTheScoreBySms() throws Exception {
        // 2 = a, 6 6 = n, after the timeout 6 = a new m, 3 = d, the right soft key deletes it
        int[] anm = {Canvas.KEY_NUM2, Canvas.KEY_NUM6, Canvas.KEY_NUM6, 0, Canvas.KEY_NUM6, Canvas.KEY_NUM3, -7};
        Connection.sent.removeAllElements();
        // With sends refused the screen shows the failure text and nothing is recorded.
        assertEquals("Gửi điểm không thành công.", finishRunAndSend(1234, anm));
        assertEquals(0, Connection.sent.size());
        // 51 ticks after the failure the screen is expected to return to MainMenuScreen by itself.
        Emulator.tick(51);
        assertTrue(Emulator.current() instanceof MainMenuScreen);
        Connection.allowSends = true;
        try {
            assertEquals("Gửi điểm thành công. Cảm ơn bạn đã chơi!", finishRunAndSend(1234, anm));
        } finally {
            Connection.allowSends = false;
        }
        String token = sentToken();
        // The token is expected as number,0,score,number, then the name, then the score, with |
        // between the parts.
        assertTrue(token, token.matches("\\d+,0,1234,\\d+\\|anm\\|1234"));
    }

    @Test
    public void blankNameIsSentAsUnknow() throws Exception {
        Connection.sent.removeAllElements();
        Connection.allowSends = true;
        try {
            // A single 0 key is expected to leave the name blank, which is sent as Unknow.
            finishRunAndSend(7, new int[] {Canvas.KEY_NUM0});
        } finally {
            Connection.allowSends = false;
        }
        String token = sentToken();
        assertTrue(token, token.endsWith("|Unknow|7"));
    }

    @Test
    public void zeroScoreGoesBackToTheMenuByItself() throws Exception {
        Emulator.start();
        MenuPanel.setReward(0, 0, 0, false);
        Emulator.open(27);
        ((MenuPanel) Emulator.current()).selectIds(new int[] {-1, -1, -1});
        Emulator.action(Canvas.FIRE);
        // After 69 ticks the screen is still ResultScreen. One more tick returns to the main menu
        // with screenState 1.
        Emulator.tick(69);
        assertTrue(Emulator.current() instanceof ResultScreen);
        Emulator.tick(1);
        assertTrue(Emulator.current() instanceof MainMenuScreen);
        assertEquals(1, MainMenuScreen.screenState);
    }
}
