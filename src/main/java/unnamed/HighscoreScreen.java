/*
 * Shows a splash image for about a second while setting up game info. enter reads the bundled
 * /code.dat, parses it, then asks the server for fresh game info and parses that too, turning
 * MainMenuScreen.altMenuLayout off when the request fails or returns nothing usable. tick waits
 * until more than 1000 ms have passed since the image loaded, then switches to screen 1 on the
 * following tick. parseGameInfo writes the game name, server URL, token, score limit and refresh
 * delay into static fields.
 */
package unnamed;

import Core.GMain;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HighscoreScreen extends Core.Screen {

    private int loadStep = 0;

    private Image image = null;

    private long startTime;

    /**
     * Third field of the parsed info; sent in the User-Agent of the game info request.
     */
    private String serverToken;

    public static String serverHost = "highscore.example";

    public static int maxScore = 15000;

    public static int refreshDelay = 300000;

    public final void enter() {
        try {
            String gameInfoRaw = readCodeFile();

            parseGameInfo(gameInfoRaw);

            // Set first so any failure below only needs to clear it.
            MainMenuScreen.altMenuLayout = true;

            String url = new StringBuffer().append("http://").append(serverHost).append("/highscore/?ctrl=gameinfo").toString();
            try {
                InputStream input = null;

                HttpConnection conn = (HttpConnection) Connector.open(url, Connector.READ);
                // Identifies the client as game code, client id and token, so the local file must
                // be parsed before this request.
                conn.setRequestProperty("User-Agent", new StringBuffer().append("J2ME;").append(ResultScreen.gameCode).append("-").append(Core.GameCanvas.screenManager.clientId).append(";").append(serverToken).toString());

                if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                    input = conn.openInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    for (int i; (i = input.read()) != -1; ) {
                        bos.write(i);
                    }
                    byte[] data = bos.toByteArray();
                    bos.close();
                    String result = new String(data);

                    // A reply starting with R: or an empty reply leaves the local values in place;
                    // any other body is parsed over them.
                    if (result.startsWith("R:") || "".equals(result)) {
                        MainMenuScreen.altMenuLayout = false;
                    } else {
                        parseGameInfo(result);
                    }
                } else {
                    MainMenuScreen.altMenuLayout = false;
                }
            } catch (SecurityException e) {
                MainMenuScreen.altMenuLayout = false;
            } catch (IOException e) {
                MainMenuScreen.altMenuLayout = false;
            } catch (Exception e) {
                MainMenuScreen.altMenuLayout = false;
            }

            // If loading the image throws, startTime stays 0 and tick moves on at once.
            image = Image.createImage("/jamo.png");
            startTime = System.currentTimeMillis();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void releaseImages() {
        image = null;
    }

    /**
     * loadStep 0 waits; any later value calls changeScreen on every tick.
     */
    public final void tick() {
        switch (loadStep) {
            case 0:
                if (System.currentTimeMillis() - startTime > 1000L) {
                    loadStep += 1;
                }
                break;
            default:
                changeScreen((short) 1);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Core.GameCanvas.width, Core.GameCanvas.height);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        g.drawImage(image, Core.GameCanvas.width >> 1, Core.GameCanvas.height >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Returns the trimmed resource text with CR, LF and tab bytes removed, each byte mapped
     * directly to one char; on IOException the untrimmed text read so far is returned.
     */
    private static String readCodeFile() {
        String code = "";
        try {
            InputStream input = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");
            // keep everything except line breaks and tabs
            for (int i; (i = input.read()) != -1; ) {
                if ((i != 13) && (i != 10) && (i != 9)) {
                    code = new StringBuffer().append(code).append((char) i).toString();
                }
            }
            input.close();
            code = code.trim();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Expects fields from Enemy.split on ':': 0 is name#url, 2 the token, 3 a score code, 4 the
     * refresh delay. Errors such as too few fields are swallowed, keeping whatever was set before
     * them: with only three fields the token and name are updated but maxScore is not.
     */
    private void parseGameInfo(String raw) {
        if (!raw.equals("") && raw != null) {
            try {
                String[] all = Enemy.split(raw, ":");
                serverToken = all[2];

                int p1 = -1;
                p1 = raw.indexOf('#');

                if (all.length > 0) {
                    raw = all[0];
                }

                // The '#' must come after the first char and before the last: "Game#srv" gives
                // name Game and URL srv, otherwise both are cleared.
                if ((p1 = raw.indexOf('#')) > 0 && p1 < raw.length() - 1) {
                    ResultScreen.gameName = raw.substring(0, p1).trim();
                    ResultScreen.serverUrl = raw.substring(p1 + 1).trim();
                } else {
                    ResultScreen.serverUrl = "";
                    ResultScreen.gameName = "";
                }

                // Listed codes map to fixed limits and any other non-empty code gives 20000; an
                // empty code skips both maxScore and refreshDelay.
                if (!all[3].equals("")) {
                    if (all[3].equals("8077")) {
                        maxScore = 500;
                    } else if (all[3].equals("8177")) {
                        maxScore = 1000;
                    } else if (all[3].equals("8277")) {
                        maxScore = 2000;
                    } else if (all[3].equals("8377")) {
                        maxScore = 3000;
                    } else if (all[3].equals("8477")) {
                        maxScore = 4000;
                    } else if (all[3].equals("8577")) {
                        maxScore = 5000;
                    } else if (all[3].equals("8677")) {
                        maxScore = 10000;
                    } else if (all[3].equals("8777")) {
                        maxScore = 15000;
                    } else if (all[3].equals("8977")) {
                        maxScore = 30000;
                    } else {
                        maxScore = 20000;
                    }

                    refreshDelay = Integer.parseInt(all[4]);
                }
            } catch (Exception e) {
            }
        }
    }
}
