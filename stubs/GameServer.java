// Stand-in for the game's lost web server (a game server is not rebuilt here).
// Loopback only; port from the first argument (default 8089). It serves:
//   /highscore/?ctrl=gameinfo          the game-info line (the /code.dat format)
//   /highscore/?ctrl=list&name=...     screen 9's list: a title line, then "name|smsNumber|smsText|iconUrl" per game
//   /icon/<n>.png                      a small PNG
// and 404 for anything else.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

public class GameServer {
	static final String GAME_INFO = "GAME#8777:0:TOKEN:8777:300000";
	static final String TITLE = "Game khác";
	// name, SMS number, SMS text
	static final String[][] GAMES = {
		{"Rồng Lửa", "8777", "GAME RONGLUA"},
		{"Đua Xe", "8777", "GAME DUAXE"},
		{"Cờ Tướng", "8577", "GAME COTUONG"},
	};
	static final int[] COLOURS = {0xCC3333, 0x3366CC, 0x33AA33};

	public static void main(String[] args) throws IOException {
		final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getQuery();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (path.equals("/highscore/") && "ctrl=gameinfo".equals(query)) {
				reply(ex, "text/plain; charset=UTF-8", GAME_INFO.getBytes("UTF-8"));
			} else if (path.equals("/highscore/") && query != null && query.startsWith("ctrl=list&name=")) {
				StringBuilder sb = new StringBuilder(TITLE);
				for (int i = 0; i < GAMES.length; i++) {
					sb.append('\n').append(GAMES[i][0]).append('|').append(GAMES[i][1]).append('|').append(GAMES[i][2])
						.append("|http://").append(host != null ? host : "127.0.0.1:" + port).append("/icon/").append(i).append(".png");
				}
				reply(ex, "text/plain; charset=UTF-8", sb.toString().getBytes("UTF-8"));
			} else if (path.matches("/icon/\\d\\.png") && path.charAt(6) - '0' < GAMES.length) {
				reply(ex, "image/png", icon(COLOURS[path.charAt(6) - '0']));
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
			}
		});
		server.start();
		System.out.println("GameServer on 127.0.0.1:" + port);
	}

	// A 16x16 single-colour PNG
	static byte[] icon(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
