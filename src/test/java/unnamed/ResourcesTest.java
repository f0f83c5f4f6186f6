/*
 * Checks that the resources the game opens exist and fit its arithmetic. It covers image lists
 * expanded from compact patterns, the font and digit strip sizes, sprite files with enough
 * animations to index, the WAV headers of the sounds, and code.dat plus the text table split the
 * way the screens split them. Missing images are collected and reported together instead of
 * failing on the first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import Core.Emulator;

public class ResourcesTest {

    /** Folder, then the images the code opens there; "name1-7" stands for name1 .. name7 (the generated families). */
    private static final String[] IMAGES = {
        "/ bt_cancel bt_check fill muiten number numberSmall jamo lose win textbox titleHelp titleHighscore",
        "/IGP/ save turn",
        "/img_font/ yellow",
        "/background/ begin1-4 power1-2 tugo1-9 bgLeft_lv1-8 bgCenter_lv1-8 tuong_lv1-8 window_lv1-8 xich_lv1-8 bgDoor_lv1-8 tuong1_lv1-8",
        "/player/ rip hieu_ung1-3 bo/bong bo/bay bo/tancong bo/ngoi",
        "/rocket/ lua lua1 khoi rocket_lv1-7 nho/rocket_lv1-7",
        "/icon/ back pause bongbong1-4 dau_cong dung_nham fill_mau khung_so mui_ten thanhGioihan",
        "/item/ bubbleOfItem tien1-4 bomb1-3 mau1-2 ken1-3 quaimini info1-2 thuoc1-7",
        "/iconQuest/ q1-14",
        "/congchua/ congchua1-10",
        "/menu2/ bar bgMenu campaign survival focusmenu gameName m_muiten m_rangcua tuonggo soundon soundoff"
            + " m_choi m_choitiep m_tuychon m_gamekhac m_gioithieu m_diemcao m_thoat m_amthanh",
        "/menu2/pause/ bgPause_lona bgPause_lonb bgPause_nhoa bgPause_nhob bgQuest1-3 bgQuestLeft1-2 button1-2"
            + " choilai cuahang tieptuc fill focus focusQuest key quest quest2 titlePause",
        "/menu2/shop/ bg_shop bg_shop1 bg_shop2 bgButton1-2 bgTaskLeft1-2 bgTaskRight1-2 bgTaskSmall1-2 cuahang nhiemvu"
            + " vukhi phukien thanduoc quaylai tieptuc fill iconCoin upgrade mong1-7 dau1-7 so1-7",
        "/menu2/summary/ bgLona bgLonb bg_nhoa bg_nhob bg_princess1-2 cuopdc diemsovang khoangcach kiluc moi tomluoc vang",
        "/quai/ blank",
    };

    /** The player's seven poses (LevelScreen animState 0..6), each with armor, boots and sword of levels 1..7. */
    private static final String[] POSES = {"chem1_1", "chem1_2", "chem2_1", "chem2_2", "dam1_1", "dam1_2", "ngoi"};

    /** Highest level L of /quai/quai<T>_<L>.sprite for each monster type T (LevelScreen.initMonsterTable). */
    private static final int[] MONSTER_LEVELS = {7, 3, 4, 6, 4, 4, 3, 3, 3, 3};

    /**
     * The first word is the folder prefix and every other word is a file name. A word ending in
     * N-M becomes the names N through M inclusive, for example "/iconQuest/ q1-14" gives
     * /iconQuest/q1.png through /iconQuest/q14.png.
     */
    private static List<String> expand(String line) {
        String[] words = line.split(" ");
        List<String> paths = new ArrayList<String>();
        // The lazy prefix with a greedy digit run splits "bgLeft_lv1-8" into "bgLeft_lv", 1 and 8.
        // A word without a dash and number range, such as "lua1", does not match and is kept as
        // written.
        Pattern range = Pattern.compile("(.*?)(\\d+)-(\\d+)");
        for (int i = 1; i < words.length; i++) {
            Matcher m = range.matcher(words[i]);
            if (!m.matches()) {
                paths.add(words[0] + words[i] + ".png");
                continue;
            }
            for (int n = Integer.parseInt(m.group(2)); n <= Integer.parseInt(m.group(3)); n++) {
                paths.add(words[0] + m.group(1) + n + ".png");
            }
        }
        return paths;
    }

    @Test
    public void everyImageTheCodeOpensLoads() throws Exception {
        Emulator.start();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < IMAGES.length; i++) {
            paths.addAll(expand(IMAGES[i]));
        }
        // Each pose folder holds armor, boots and sword at levels 1 to 7: 21 images per pose and
        // 147 for the seven poses.
        for (int i = 0; i < POSES.length; i++) {
            paths.addAll(expand("/player/" + POSES[i] + "/ giap1-7 giay1-7 kiem1-7"));
        }
        List<String> missing = new ArrayList<String>();
        for (String path : paths) {
            try {
                // createImage throws for a file it cannot open. The exception text is kept so the
                // report shows why each path failed.
                Image.createImage(path);
            } catch (Exception e) {
                missing.add(path + " (" + e + ")");
            }
        }
        assertTrue("cannot open " + missing, missing.isEmpty());
    }

    @Test
    public void imageSizesFitTheCodesArithmetic() throws Exception {
        Emulator.start();
        Image font = Image.createImage("/img_font/yellow.png");
        YellowFont style = new YellowFont();
        // The font image must hold exactly one glyph row of getCharHeight pixels for each
        // character of getPrimaryChars.
        assertEquals("whole glyph rows", font.getHeight(), style.getCharHeight() * style.getPrimaryChars().length());
        assertTrue(style.getCharHeight() >= 8);
        String[] digits = {"/number.png", "/numberSmall.png"};
        for (int i = 0; i < digits.length; i++) {
            Image image = Image.createImage(digits[i]);
            // Both digit strips must split into ten cells of equal width. A cell's width and the
            // strip's height are asserted to stay at or under 127.
            assertEquals(digits[i] + ": ten equal digit cells", 0, image.getWidth() % 10);
            assertTrue(image.getWidth() / 10 <= 127 && image.getHeight() <= 127);
        }
        // HelpScreen, HighscoreScreen2, PauseQuestScreen cut lonb to lona's width
        assertTrue(Image.createImage("/menu2/pause/bgPause_lona.png").getWidth()
            <= Image.createImage("/menu2/pause/bgPause_lonb.png").getWidth());
    }

    @Test
    public void everySpriteParsesIntoTheAnimsTheCodeIndexes() throws Exception {
        Emulator.start();
        // name, ANIMs indexed, an ANIM whose fourth AF is drawn (-1: none)
        List<Object[]> sprites = new ArrayList<Object[]>();
        // Each entry holds a sprite name, the number of ANIMs the code indexes (the file needs at
        // least that many), and an ANIM that needs at least four AFs, or -1 for none.
        sprites.add(new Object[] {"dan", 12, 11});
        sprites.add(new Object[] {"boss", 26, 9});
        sprites.add(new Object[] {"bossken-lv1", 16, -1});
        sprites.add(new Object[] {"bossken-lv2", 4, -1});
        sprites.add(new Object[] {"bossken-lv3", 7, -1});
        // Adds every monster sprite: for type t, levels 1 to MONSTER_LEVELS[t], for example
        // quai0_1 to quai0_7.
        for (int t = 0; t < MONSTER_LEVELS.length; t++) {
            for (int l = 1; l <= MONSTER_LEVELS[t]; l++) {
                sprites.add(new Object[] {"quai" + t + "_" + l, 12, -1});
            }
        }
        // A scratch 64x64 image to paint every frame into, so a missing image or a module outside
        // it fails here.
        Graphics g = Image.createImage(64, 64).getGraphics();
        for (Object[] s : sprites) {
            String path = "/quai/" + s[0] + ".sprite";
            // Checking the stream first gives a failure that names the path before load is tried.
            assertNotNull(path, SpriteLoader.class.getResourceAsStream(path));
            SpriteLoader loader = new SpriteLoader();
            loader.load(path);
            assertTrue(path + " has " + loader.frames.length + " ANIMs", loader.frames.length >= (Integer) s[1]);
            int fourAf = (Integer) s[2];
            // A value of -1 short-circuits the check for sprites without a four-AF ANIM.
            assertTrue(path + " ANIM " + fourAf, fourAf < 0 || loader.frames[fourAf].frames.length >= 4);
            for (int a = 0; a < loader.frames.length; a++) {
                // its image loaded and every module lies inside it
                for (int f = 0; f < loader.frames[a].frames.length; f++) {
                    loader.frames[a].frames[f].paint(20, 20, g);
                }
            }
        }
    }

    @Test
    public void dataTablesAndSoundsOpen() throws Exception {
        Emulator.start();
        // Bytes 0 to 3 must read RIFF and bytes 8 to 11 WAVE, the WAV header markers. Bytes 4 to 7
        // hold the chunk size and are skipped.
        for (int i = 0; i < SoundFiles.FILE_NAMES.length; i++) {
            InputStream in = SoundFiles.class.getResourceAsStream("/" + SoundFiles.FILE_NAMES[i]);
            assertNotNull(SoundFiles.FILE_NAMES[i], in);
            byte[] head = new byte[12];
            // The test expects one read to return all 12 header bytes.
            assertEquals(12, in.read(head));
            assertEquals("RIFFWAVE", new String(head, 0, 4, "ISO-8859-1") + new String(head, 8, 4, "ISO-8859-1"));
        }
        InputStream code = ResourcesTest.class.getResourceAsStream("/code.dat");
        assertNotNull("/code.dat", code);
        // Only the first line is read. ISO-8859-1 maps each byte to one char.
        String info = new java.util.Scanner(code, "ISO-8859-1").nextLine();
        String[] fields = Enemy.split(info, ":");
        // The line needs at least five colon fields and a '#' after the start of the first field,
        // the shape that parseGameInfo reads.
        assertTrue(info, fields.length >= 5 && fields[0].indexOf('#') > 0);
        // the text table as the screens split it
        String[] text = Core.GameCanvas.textData;
        // text[0] splits at # into two parts, and the second part must have at least as many
        // ;-items as the first. The lines after check text[1] has exactly three items, text[2] is
        // not empty, and text[3] has at least 18 items.
        String[] help = Enemy.split(text[0], "#");
        assertTrue(Enemy.split(help[1], ";").length >= Enemy.split(help[0], ";").length);
        assertEquals(3, Enemy.split(text[1], ";").length);
        assertTrue(text[2].length() > 0);
        assertTrue(Enemy.split(text[3], ";").length >= 18);
    }
}
