/*
 * Exercises ShopMenu (screen 26) through keys: upgrade purchases, the price rule and the level 7
 * cap, quest skips, and gold bought by SMS. openShop resets the profile before each test so gold
 * and levels start from defaults. buy presses fire on the selected row and then answers the
 * confirm dialog with the right soft key. The private fields state and message are read by
 * reflection.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import Core.Emulator;
import Core.GameCanvas;

public class ShopTest {

    private ShopMenu shop;

    @Before
    public void openShop() throws Exception {
        Emulator.start();
        GameCanvas.resetGameData();
        GameCanvas.paused = false;
        shop = (ShopMenu) Emulator.open(26);
    }

    private Object field(String name) throws Exception {
        Field f = ShopMenu.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(shop);
    }

    private int state() throws Exception {
        return ((Integer) field("state")).intValue();
    }

    /** Fire on the selected row, then the right soft key: the shop's confirm dialog answered yes. */
    private void buy() {
        Emulator.action(Canvas.FIRE);
        Emulator.key(-7);
    }

    private String smsReply() throws Exception {
        // The right soft key sends the SMS. The reply comes on another thread, so this polls up to
        // about 5 s for state 3 and then returns the shown message.
        Emulator.key(-7);
        for (int i = 0; i < 100 && state() != 3; i++) {
            Thread.sleep(50);
        }
        return (String) field("message");
    }

    @Test
    public void buyingAnUpgradeTakesTheGoldRaisesTheLevelAndIsSavedOnContinue() throws Exception {
        // Fire and down select the row that raises swordLevel. Buying it from level 1 is expected
        // to leave 300 of the 1000 gold, a price of 700.
        GameCanvas.gold = 1000;
        Emulator.action(Canvas.FIRE);
        Emulator.action(Canvas.DOWN);
        buy();
        assertEquals(2, GameCanvas.swordLevel);
        assertEquals(300.0, GameCanvas.gold, 0);
        Emulator.paint();
        // The right soft key leaves for screen 14. Resetting the values and then calling loadGame
        // proves the purchase was saved.
        Emulator.key(-7);
        assertEquals(14, Emulator.current().screenId);
        GameCanvas.swordLevel = 1;
        GameCanvas.gold = 0;
        GameCanvas.loadGame();
        assertEquals(2, GameCanvas.swordLevel);
        assertEquals(300.0, GameCanvas.gold, 0);
    }

    @Test
    public void priceIsTheRowsLevelPriceAndLevelSevenIsTheTop() throws Exception {
        Emulator.action(Canvas.DOWN);
        GameCanvas.hatLevel = 2;
        // One gold short of REWARD_TABLE[4][1][2], the price of moving hat from level 2 to 3. The
        // buy is refused (state 2 and the level stays 2), the left soft key closes the dialog, and
        // with one more gold the buy succeeds and leaves exactly 0.
        GameCanvas.gold = GameConfig.REWARD_TABLE[4][1][2] - 1;
        Emulator.action(Canvas.FIRE);
        buy();
        assertEquals(2, state());
        assertEquals(2, GameCanvas.hatLevel);
        Emulator.key(-6);
        GameCanvas.gold += 1;
        buy();
        assertEquals(3, GameCanvas.hatLevel);
        assertEquals(0.0, GameCanvas.gold, 0);
        // At level 7 fire shows label 11 in state 3 instead of offering a purchase.
        GameCanvas.hatLevel = 7;
        Emulator.action(Canvas.FIRE);
        assertEquals(3, state());
        assertEquals(ShopMenu.getLabels(shop)[11], field("message"));
    }

    @Test
    public void questSkipTakesTheNextQuestOrEmptiesTheSlotAfterTheLast() throws Exception {
        // GOLD_THRESHOLDS[0] is exactly the price of the first quest skip, so gold ends at 0. The
        // slots are expected to become {3, 1, 2} and questCount 1.
        GameCanvas.gold = GameConfig.GOLD_THRESHOLDS[0];
        Emulator.action(Canvas.RIGHT);
        buy();
        assertArrayEquals(new int[] {3, 1, 2}, GameCanvas.questSlots);
        assertEquals(1, GameCanvas.questCount);
        assertEquals(0.0, GameCanvas.gold, 0);
        GameCanvas.endlessMode = true;
        GameCanvas.altQuestSlots = new int[] {29, 28, -1};
        GameCanvas.altQuestCount = 28;
        // The skip price is indexed by altQuestCount / 6: 28 / 6 = 4. Skipping quest 28 finds no
        // quest after it, so its slot becomes -1 and the count rises to 29.
        GameCanvas.gold = GameConfig.RANK_THRESHOLDS[28 / 6];
        Emulator.action(Canvas.DOWN);
        buy();
        assertArrayEquals(new int[] {29, -1, -1}, GameCanvas.altQuestSlots);
        assertEquals(29, GameCanvas.altQuestCount);
        assertEquals(0.0, GameCanvas.gold, 0);
        Emulator.action(Canvas.DOWN);
        // Fire on an empty slot (-1) opens nothing, so state stays 0.
        Emulator.action(Canvas.FIRE);
        assertEquals(0, state());
    }

    @Test
    public void smsGoldIsRefusedByDefaultAndCreditedWhenTheTestAllowsTheSend() throws Exception {
        // With sends refused the first row's purchase ends on label 10 and credits no gold.
        Emulator.action(Canvas.FIRE);
        buy();
        assertEquals(2, state());
        assertEquals(ShopMenu.getLabels(shop)[10], smsReply());
        assertEquals(0.0, GameCanvas.gold, 0);
        Emulator.tick(20);
        org.microemu.cldc.sms.Connection.allowSends = true;
        try {
            buy();
            assertEquals(ShopMenu.getLabels(shop)[9], smsReply());
            // A successful send credits refreshDelay as gold, the field that parseGameInfo fills
            // from the info line. The SMS text is expected as number|name KH code.
            assertEquals((double) HighscoreScreen.refreshDelay, GameCanvas.gold, 0);
            String sent = (String) org.microemu.cldc.sms.Connection.sent.lastElement();
            assertEquals(ResultScreen.serverUrl + "|" + ResultScreen.gameName + " KH " + ResultScreen.gameCode, sent);
        } finally {
            org.microemu.cldc.sms.Connection.allowSends = false;
        }
    }
}
