/*
 * Drives screen 9 as a small state machine. The player enters a name, and FIRE starts the list
 * request while the screen waits. In the list, one extra row after the games opens the
 * friend's-number input, which sends the app by SMS; a game row opens that game's page, which
 * sends its SMS. Replies come in on another thread through handleResult, which only sets fields.
 * tick polls the first client's request slot to leave the waiting state, and fetches icons one at
 * a time through the second client.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Screen 9, "Game khác": other games by SMS, send the app to a friend.
// List reply (code 0): "R:<message>", or line 1 = title, then one game a line "name|smsNumber|smsText|iconUrl".
// Icon reply (code 10 + index): the PNG bytes.
public final class ResultHandler extends Core.Screen
{
	/**
	 * One game from the list reply; its icon arrives later, if at all.
	 */
	static final class Entry
	{
		String name, number, text, url;
		Image icon;
	}

	/**
	 * index is the selected row, where list.size() is the "send to friend" row; y is the first
	 * visible row.
	 */
	static final class Cursor
	{
		int index, x, y;

		void setPosition(int x, int y)
		{
			this.x = x;
			this.y = y;
		}
	}

	static final class ItemList extends Vector
	{
		public void clear()
		{
			removeAllElements();
		}
	}

	// Runs a notifier where MessageSender wants an Action
	static final class Notify implements Core.Action
	{
		private final Core.Callback callback;

		Notify(Core.Callback callback)
		{
			this.callback = callback;
		}

		public void perform()
		{
			callback.execute();
		}
	}

	TextPopup popup;
	HighScoreClient[] clients;
	ResourceCache[] notifiers;
	Core.TextField nameInput, phoneInput;
	ItemList list;
	Cursor cursor;
	Entry smsTarget;
	MenuState page;
	String title, statusText;
	/**
	 * cursorY is the prompt's y in the input states and the highlight's top in the list.
	 */
	int state, cursorY, screenHeight;
	/**
	 * The next list index whose icon has not been requested yet.
	 */
	private int nextIcon;

	// 0 name input, 1 list, 2 waiting, 3 friend's number input, 4 a game's page
	public void enter()
	{
		popup = new TextPopup(this);
		clients = new HighScoreClient[] {new HighScoreClient(this), new HighScoreClient(this)};
		notifiers = new ResourceCache[5];
		for(int i = 0; i < 5; i++)
		{
			notifiers[i] = new ResourceCache(this);
		}
		list = new ItemList();
		nextIcon = 0;
		cursor = new Cursor();
		nameInput = new Core.TextField("", 25, 0);
		phoneInput = new Core.TextField("", 15, 3); // 3 = PHONENUMBER
		title = "Game khác";
		statusText = "Nhập tên của bạn";
		state = 0;
		layout();
	}

	public void layout()
	{
		screenHeight = Core.GameCanvas.screenHeight;
		// The prompt sits just above the middle and the fields sit 20 px below it: a 320 px screen
		// gives 155 and 175, and a 240 px width puts the 150 px fields at x = 45.
		cursorY = (screenHeight >> 1) - 5;
		nameInput.setBounds((Core.GameCanvas.screenWidth - 150) >> 1, cursorY + 20, 150, 25, 16711680);
		phoneInput.setBounds((Core.GameCanvas.screenWidth - 150) >> 1, cursorY + 20, 150, 25, 16711680);
	}

	// Keeps the cursor row in view; cursorY = its top
	public void refresh()
	{
		// Scrolls cursor.y so that index stays within [y, y + rows). For example, with a 320 px
		// height there are 11 rows, and index 12 moves y to 2 and cursorY to clipY + 255.
		int rows = (screenHeight - 60) / 22;
		if(cursor.index < cursor.y)
		{
			cursor.setPosition(0, cursor.index);
		}
		else if(cursor.index >= cursor.y + rows)
		{
			cursor.setPosition(0, cursor.index - rows + 1);
		}
		cursorY = clipY + 35 + (cursor.index - cursor.y) * 22;
	}

	public void keyPressed(int code)
	{
		// While the popup shows, any key only closes it.
		if(popup.timer != 0)
		{
			popup.hide();
		}
		else if((state == 3 && code == Core.Keys.SOFT_LEFT) || (state == 4 && (code == Core.Keys.SOFT_LEFT || code == Core.Keys.BACK)))
		{
			state = 1;
		}
		else if(code == Core.Keys.SOFT_LEFT || (code == Core.Keys.BACK && state != 0 && state != 3))
		{
			changeScreen((short) 1);
			// Set after changeScreen has already run the main menu's enter.
			MainMenuScreen.screenState = 1;
		}
		else if(state == 0 && code == Core.Keys.FIRE)
		{
			new StartGameAction(this).execute();
		}
		else if(state == 0)
		{
			nameInput.handleKey(code);
		}
		else if(state == 3 && code == Core.Keys.FIRE && phoneInput.getText().trim().length() > 0)
		{
			// Returns to the list at once; the notifiers report whether the SMS carrying the game
			// name and code was sent.
			state = 1;
			Core.MessageSender.send(ResultScreen.gameName + " " + ResultScreen.gameCode, phoneInput.getText().trim(), new Notify(new SmsSuccessNotifier(this)), new Notify(new SmsSendFailedNotifier(this)));
		}
		else if(state == 4 && code == Core.Keys.FIRE)
		{
			Core.MessageSender.send(smsTarget.text, smsTarget.number, new Notify(new SmsSentNotifier(this)), new Notify(new DownloadFailedNotifier(this)));
		}
		else if(state == 3)
		{
			phoneInput.handleKey(code);
		}
		else if(state == 1)
		{
			if(code == Core.Keys.UP && cursor.index > 0)
			{
				cursor.index--;
			}
			else if(code == Core.Keys.DOWN && cursor.index < list.size())
			{
				cursor.index++;
			}
			else if(code == Core.Keys.FIRE && cursor.index < list.size())
			{
				// smsTarget keeps the chosen entry, because the FIRE press in state 4 sends its
				// SMS.
				smsTarget = (Entry) list.elementAt(cursor.index);
				page = new MenuState(this);
				page.name = smsTarget.name;
				page.icon = smsTarget.icon;
				page.caption = "Soạn " + smsTarget.text + " gửi " + smsTarget.number;
				state = 4;
			}
			else if(code == Core.Keys.FIRE)
			{
				statusText = "Nhập số điện thoại người nhận";
				state = 3;
			}
			// Runs after every list key, so the highlight stays on screen.
			refresh();
		}
	}

	public void tick()
	{
		popup.tick();
		if(state == 0)
		{
			nameInput.tick();
		}
		else if(state == 3)
		{
			phoneInput.tick();
		}
		// the list request is over when its slot empties
		if(state == 2 && HighScoreClient.getRequests(clients[0])[0].length() == 0)
		{
			// By now handleResult has already filled the list or shown the popup.
			setBusy(this, false);
			refresh();
		}
		// one icon at a time: the client keeps one waiting request only
		if(state == 1 && nextIcon < list.size() && HighScoreClient.getRequests(clients[1])[0].length() == 0)
		{
			Entry e = (Entry) list.elementAt(nextIcon);
			// Entries without a URL get no request but still advance nextIcon.
			if(e.url.length() > 0)
			{
				// The code is 10 + index, so the byte reply finds its entry: code 13 goes to
				// element 3.
				clients[1].sendRequest((short) (10 + nextIcon), e.url);
			}
			nextIcon++;
		}
	}

	public void paint(Graphics g)
	{
		int w = Core.GameCanvas.screenWidth;
		g.setClip(0, 0, w, Core.GameCanvas.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, w, Core.GameCanvas.screenHeight);
		// Centred (align 2) and not wrapped (maxWidth 0).
		drawTitle(g, title, w >> 1, clipY + 5, 2, 0);
		if(state == 1)
		{
			g.setColor(0x335577);
			g.fillRect(5, cursorY, w - 10, 22);
			// Draws rows from the first visible one, including the extra row at i == list.size(),
			// until a row would start in the bottom 25 px.
			for(int i = cursor.y; i <= list.size() && clipY + 35 + (i - cursor.y) * 22 < screenHeight - 25; i++)
			{
				int y = clipY + 35 + (i - cursor.y) * 22;
				Entry e = (i < list.size()) ? (Entry) list.elementAt(i) : null;
				if(e != null && e.icon != null)
				{
					g.drawImage(e.icon, 10, y + 11, Graphics.LEFT | Graphics.VCENTER);
				}
				drawText(g, (e != null) ? e.name : "Gửi cho bạn bè", 32, y + 3, 0, 0xFFFFFF);
			}
		}
		else if(state == 4)
		{
			if(page.icon != null)
			{
				g.drawImage(page.icon, w >> 1, clipY + 70, Graphics.HCENTER | Graphics.VCENTER);
			}
			drawText(g, page.name, w >> 1, clipY + 95, 2, 0xFFFFFF);
			drawText(g, page.caption, w >> 1, clipY + 120, 2, 0xFFFFFF);
		}
		else
		{
			// In the name input, waiting and number-input states only the prompt shows; the field
			// is hidden while waiting.
			drawText(g, statusText, w >> 1, cursorY, 2, 0xFFFFFF);
			if(state != 2)
			{
				((state == 0) ? nameInput : phoneInput).paint(g);
			}
		}
		drawText(g, "Trở về", 5, Core.GameCanvas.screenHeight - 15, 0, 6238770);
		drawText(g, "Chọn", w - 5, Core.GameCanvas.screenHeight - 15, 1, 6238770);
		// Painted last, so it covers everything else.
		popup.paint(g);
	}

	/**
	 * changeScreen calls this when screen 9 is left.
	 */
	public void releaseImages()
	{
		new UpdateThread(this).start();
	}

	// On the fetch thread: only sets fields (tick() leaves the waiting state). null = the request failed.
	public void handleResult(short code, String body)
	{
		// An "R:" reply shows only its message and leaves the list as it was.
		if(body != null && body.startsWith("R:"))
		{
			popup.show(body.substring(2));
		}
		else if(body != null)
		{
			String[] lines = Enemy.split(body, "\n");
			title = lines[0].trim();
			for(int i = 1; i < lines.length; i++)
			{
				String[] f = Enemy.split(lines[i].trim(), "|");
				// Lines with fewer than three fields are skipped, and the URL is optional: "A|1|B"
				// gives an entry whose url is "".
				if(f.length >= 3)
				{
					Entry e = new Entry();
					e.name = f[0];
					e.number = f[1];
					e.text = f[2];
					e.url = (f.length > 3) ? f[3] : "";
					list.addElement(e);
				}
			}
		}
	}

	/**
	 * A bad index or image data that fails to decode leaves the icon null.
	 */
	public void handleResult(short code, byte[] data)
	{
		try
		{
			((Entry) list.elementAt(code - 10)).icon = Image.createImage(data, 0, data.length);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Switches between waiting (2) and the list (1).
	 */
	static void setBusy(ResultHandler h, boolean busy)
	{
		h.state = busy ? 2 : 1;
	}

	static Vector getItems(ResultHandler h)
	{
		return h.list;
	}

	// The list request: "/?ctrl=list&name=<name, UTF-8 %-encoded>"
	static void startRequest(ResultHandler h, short code, int id)
	{
		StringBuffer name = new StringBuffer();
		try
		{
			byte[] b = h.nameInput.getText().trim().getBytes("UTF-8");
			for(int i = 0; i < b.length; i++)
			{
				int c = b[i] & 0xFF;
				if((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
				{
					name.append((char) c);
				}
				else
				{
					name.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
				}
			}
		}
		catch(UnsupportedEncodingException e)
		{
		}
		h.clients[0].sendHighScore(id, code, "/?ctrl=list&name=" + name.toString());
	}

	/**
	 * Draws a plain filled box with a one-pixel border; skin and the int parameters after it do
	 * not change the output.
	 */
	static void drawPanel(ResultHandler h, Graphics g, int x, int y, int w, int height, Image skin, int a, int b, int c, int d, int e, int f, int i, int j, boolean framed)
	{
		g.setColor(0xFFF0C0);
		g.fillRect(x, y, w, height);
		g.setColor(0x805020);
		g.drawRect(x, y, w - 1, height - 1);
	}

	static Image getPanelSkin(ResultHandler h)
	{
		return null;
	}

	/**
	 * Lets static helpers draw through the instance's text-font drawText.
	 */
	static void drawText(ResultHandler h, Graphics g, String text, int x, int y, int anchor, int color)
	{
		h.drawText(g, text, x, y, anchor, color);
	}
}
