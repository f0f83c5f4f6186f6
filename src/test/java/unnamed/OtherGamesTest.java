/*
 * Drives screen 9 through the emulator to check four things: the game list and info page, how its
 * two HighScoreClient instances queue requests, the popup text for each kind of failed request,
 * and how the game info line is parsed. Network replies arrive on other threads, so the tests poll
 * with await, which ticks the game between checks. Each screen test reopens screen 1 in finally so
 * the next test starts from the main menu. Tests that change shared static fields, such as
 * HighscoreScreen.serverHost, restore them afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import Core.Emulator;

public class OtherGamesTest {

    /**
     * A check that await evaluates again after each tick. Implementations read fields that the
     * network threads update.
     */
    interface Condition {
        boolean holds();
    }

    /** Ticks the game until the condition holds (the network replies on other threads), at most 5 s. */
    static void await(Condition c) throws Exception {
        // 100 rounds of one tick plus a 50 ms sleep bound the wait to about 5 s. The condition is
        // checked before each tick, so a condition that already holds costs no ticks.
        for (int i = 0; i < 100 && !c.holds(); i++) {
            Emulator.tick(1);
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop so that a timeout fails the test
        // instead of returning quietly.
        assertTrue(c.holds());
    }

    /**
     * Reads the popup's private text field by reflection. A timer of 0 is taken as a hidden popup
     * and gives null, so an assertion made while the popup is hidden fails instead of matching old
     * text.
     */
    static String popupText(ResultHandler h) throws Exception {
        Field f = TextPopup.class.getDeclaredField("text");
        f.setAccessible(true);
        return h.popup.timer == 0 ? null : (String) f.get(h.popup);
    }

    @Test
    public void gameInfoShowsTheItemAndScreen9ListsTheGamesAndRefusesADownload() throws Exception {
        Emulator.start();
        assertTrue(MainMenuScreen.altMenuLayout);
        final ResultHandler h = (ResultHandler) Emulator.open(9);
        try {
            // The key and fire start the list request. The awaits below expect state 1 with three
            // entries, and then an icon on the third entry.
            Emulator.key(Canvas.KEY_NUM2);
            Emulator.action(Canvas.FIRE);
            await(new Condition() { public boolean holds() { return h.state == 1 && h.list.size() == 3; } });
            // Waits until the third entry has an icon before sampling the painted screen.
            await(new Condition() { public boolean holds() { return ((ResultHandler.Entry) h.list.elementAt(2)).icon != null; } });
            assertEquals("Rồng Lửa", ((ResultHandler.Entry) h.list.elementAt(0)).name);
            // iconPixel samples the spot where the first entry's icon is painted.
            assertEquals(0xCC3333, iconPixel());
            // Fire on the first entry opens its info page, which the test expects in state 4 under
            // the entry's name.
            Emulator.action(Canvas.FIRE);
            assertEquals(4, h.state);
            assertEquals("Rồng Lửa", h.page.name);
            // A second fire asks for the download. The test waits for the popup and expects the
            // failure text, because the send is not allowed here.
            Emulator.action(Canvas.FIRE);
            await(new Condition() { public boolean holds() { return h.popup.timer != 0; } });
            assertEquals("Gửi tin nhắn để download game không thành công.", popupText(h));
        } finally {
            // Returns to the main menu whether or not the assertions passed.
            Emulator.open(1);
        }
    }

    /** The colour the painted screen 9 shows where the first game's icon goes. */
    static int iconPixel() {
        // With a scan length of 1 and a 1x1 area, getRGB reads the single pixel at (15, 46). The
        // mask drops alpha so the value compares with a plain 0xCC3333.
        int[] rgb = new int[1];
        Emulator.paint().getRGB(rgb, 0, 1, 15, 46, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void aRunningRequestDropsAnEqualOneAndQueuesAnother() throws Exception {
        Emulator.start();
        ResultHandler h = (ResultHandler) Emulator.open(9);
        try {
            HighScoreClient c = h.clients[0];
            // The URL that sendHighScore builds for the path /?ctrl=list&name=a. It is put into
            // slot 0 and the client is marked running by hand, so the next send finds an equal
            // request in flight.
            String running = "http://" + HighscoreScreen.serverHost + "/highscore/?ctrl=list&name=a";
            HighScoreClient.getRequests(c)[0] = running;
            c.running = true;
            // An equal request is dropped: slot 1 stays empty and isStopped stays false.
            c.sendHighScore(1, (short) 0, "/?ctrl=list&name=a");
            assertEquals("", HighScoreClient.getRequests(c)[1]);
            assertTrue(!HighScoreClient.isStopped(c));
            // A different path with code 5 is queued in slot 1 while slot 0 keeps the running
            // request. isStopped then reports true.
            c.sendHighScore(1, (short) 5, "/?ctrl=list&name=b");
            assertEquals(running, HighScoreClient.getRequests(c)[0]);
            assertTrue(HighScoreClient.getRequests(c)[1].endsWith("name=b"));
            assertEquals(5, HighScoreClient.getRequestCodes(c)[1]);
            assertTrue(HighScoreClient.isStopped(c));
            // The second client takes full URLs through sendRequest. A second request replaces the
            // queued one, so slot 1 ends with icon 1 and code 11.
            HighScoreClient icons = h.clients[1];
            icons.running = true;
            icons.sendRequest((short) 10, "http://x/icon/0.png");
            icons.sendRequest((short) 11, "http://x/icon/1.png");
            assertEquals("http://x/icon/1.png", HighScoreClient.getRequests(icons)[1]);
            assertEquals(11, HighScoreClient.getRequestCodes(icons)[1]);
        } finally {
            // Clears the running flags set by hand so the shared clients do not stay marked busy.
            h.clients[0].running = h.clients[1].running = false;
            Emulator.open(1);
        }
    }

    @Test
    public void failedTextRequestsShowTheirTexts() throws Exception {
        Emulator.start();
        final ResultHandler h = (ResultHandler) Emulator.open(9);
        // A local server on a free port (port 0) that answers every path with 503 and no body.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        busy.start();
        String host = HighscoreScreen.serverHost;
        // Each case pairs a host with the popup text expected for it. The cases are the configured
        // host asked for /unknown, the 503 server, and localhost port 1.
        String[][] cases = {
            {host, "Yêu cầu không xác thực!"},
            {"127.0.0.1:" + busy.getAddress().getPort(), "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!"},
            {"127.0.0.1:1", "Lỗi truy cập! Vui lòng thử lại sau!"},
        };
        try {
            for (int i = 0; i < cases.length; i++) {
                HighscoreScreen.serverHost = cases[i][0];
                // Hiding the popup first lets the await below see this case's text and not the
                // previous one's.
                h.popup.hide();
                h.clients[0].sendHighScore(1, (short) 0, "/unknown");
                // The test waits for timer -1, the value the popup holds once the failure text is
                // shown.
                await(new Condition() { public boolean holds() { return h.popup.timer == -1; } });
                assertEquals(cases[i][1], popupText(h));
                // Waits until the client stops and slot 0 is empty, so the next case starts on an
                // idle client.
                await(new Condition() { public boolean holds() { return !h.clients[0].running && HighScoreClient.getRequests(h.clients[0])[0].length() == 0; } });
            }
        } finally {
            // Puts back the shared host so other tests reach the real server.
            HighscoreScreen.serverHost = host;
            busy.stop(0);
            Emulator.open(1);
        }
    }

    @Test
    public void parseGameInfoReadsKeywordNumberPriceAndGold() throws Exception {
        Emulator.start();
        // parseGameInfo is private, so it is looked up and called by reflection with one String
        // argument.
        Method parse = HighscoreScreen.class.getDeclaredMethod("parseGameInfo", new Class[] {String.class});
        parse.setAccessible(true);
        HighscoreScreen s = new HighscoreScreen();
        // Saves the four statics that parseGameInfo writes so that finally can restore them.
        String name = ResultScreen.gameName, number = ResultScreen.serverUrl;
        int price = HighscoreScreen.maxScore, gold = HighscoreScreen.refreshDelay;
        try {
            // The name and number are taken from the first field, split at #, giving KW and 8877.
            // The fourth field 8077 is expected to give a price of 500, and the fifth field gives
            // a gold of 1234.
            parse.invoke(s, "KW#8877:x:TOK:8077:1234");
            assertEquals("KW", ResultScreen.gameName);
            assertEquals("8877", ResultScreen.serverUrl);
            assertEquals(500, HighscoreScreen.maxScore);
            assertEquals(1234, HighscoreScreen.refreshDelay);
            // An empty number after # sets both name and number to empty. A fourth field of 1234
            // is expected to give a price of 20000, and the gold becomes 99, which the later check
            // relies on.
            parse.invoke(s, "KW#:x:TOK:1234:99");
            assertEquals("", ResultScreen.gameName);
            assertEquals("", ResultScreen.serverUrl);
            assertEquals(20000, HighscoreScreen.maxScore);
            // With an empty fourth field the number still becomes 1, but price stays 20000 and
            // gold stays 99, so the 7 is not applied.
            parse.invoke(s, "A#1:x:TOK::7");
            assertEquals("1", ResultScreen.serverUrl);
            assertEquals(20000, HighscoreScreen.maxScore);
            assertEquals(99, HighscoreScreen.refreshDelay);
            // A line with only two colon fields changes nothing, so the name A and number 1 from
            // the previous line remain.
            parse.invoke(s, "B#2:x");
            assertEquals("A", ResultScreen.gameName);
            assertEquals("1", ResultScreen.serverUrl);
        } finally {
            ResultScreen.gameName = name;
            ResultScreen.serverUrl = number;
            HighscoreScreen.maxScore = price;
            HighscoreScreen.refreshDelay = gold;
        }
    }
}
