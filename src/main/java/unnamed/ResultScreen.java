/*
 * Shows the end-of-game result screen. While the static openState is 1, two walls slide in from
 * the top and bottom edges until they meet at mid-screen. After that, openState becomes 2: the
 * result image and score are drawn, a name can be typed when the score is nonzero, and the score
 * can be sent through Core.MessageSender. setResult and enter must run before tick or paint,
 * because those two read the images, buttonBar and nameField that setResult and enter create. The
 * phase field (0 entering a name, 2 showing a message, 5 after the submit button) and the delay
 * countdown decide when tick returns to screen 1.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends Core.Screen {
	private Image saveIcon;
	private Image turnIcon;
	private Image resultImage;
	private Image textboxImage;
	private Image background;
	/**
	 * Eases from 0 toward 111 during the result display.
	 */
	private int slideOffset;
	private int score;
	/**
	 * Frame countdown before tick may leave the screen. paint also uses delay % 10 as a blink
	 * clock.
	 */
	private int delay;
	private int phase;
	private String message;
	private Core.TextField nameField;
	private Core.ButtonBar buttonBar;
	public static String gameName;
	public static String serverUrl;
	public static String gameCode = "GAME_CODE";
	public String caption;
	public String emptyNameHint;
	private String hintText;
	private String leftHint;
	private String rightHint;
	private String ribbonText;
	private String footerRight;
	private String scoreLabel;
	private String footerLeft;
	private Image edgeImage;
	private Image decorImage;
	private int offsetX;
	private int upperWallY;
	private int lowerWallY;
	private int doorTicks;
	/**
	 * 1 runs the wall animation in tick and paint, and 2 shows the result. tick moves it from 1 to
	 * 2.
	 */
	public static int openState;
	private Image backBuffer;

	public ResultScreen() {
		this.saveIcon = null;
		this.turnIcon = null;
		this.resultImage = null;
		this.textboxImage = null;
		this.background = null;
		this.slideOffset = 0;
		this.delay = 100;
		this.phase = 0;
		this.message = "";
	}

	/**
	 * A loss with a zero score shortens the wait to 30 frames, against 100 otherwise. A result of
	 * 0 picks the lose image and any other value the win image.
	 */
	public final void setResult(final int result, final int score) {
		this.score = score;
		if (result == 0 && score == 0) {
			this.delay = 30;
		} else {
			this.delay = 100;
		}
		try {
			this.resultImage = (result == 0 ? Image.createImage("/lose.png") : Image.createImage("/win.png"));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Decodes each UI label with a fresh Core.Cipher, then loads images and builds the button bar
	 * and a 25-character name field. layout runs last because it positions the bar and field
	 * created here.
	 */
	public final void enter() {
		try {
			this.doorTicks = 0;
			this.caption = new String(new Core.Cipher().decrypt("AAAAN6i50pqaWCs9jtFBH+l7sD0BMBwYwTCS17ASKYGX1oyu7UEnGRk8mQPkuXHTV84MhfDkws4/xH8P".getBytes("UTF-8")), "UTF-8");
			this.emptyNameHint = new String(new Core.Cipher().decrypt("AAAAIqi50pqaWCs9KbDtcT/GQjnCxsn2L/m3qggJ1O/KwIyrcWOhHvYlm6w=".getBytes("UTF-8")), "UTF-8");
			this.hintText = new String(new Core.Cipher().decrypt("AAAAFxruQ2EWVTtBilLAXnDaKkq7n533g0rhbg==".getBytes("UTF-8")), "UTF-8");
			this.leftHint = new String(new Core.Cipher().decrypt("AAAADai50pqaWCs949R7nht6imE=".getBytes("UTF-8")), "UTF-8");
			this.rightHint = new String(new Core.Cipher().decrypt("AAAABFOlCtJAKJt7".getBytes("UTF-8")), "UTF-8");
			this.ribbonText = new String(new Core.Cipher().decrypt("AAAAGejqk9Qf68KjsayoGVPO8JkICdTvysCMqwAQgKy53Xy5".getBytes("UTF-8")), "UTF-8");
			this.footerRight = new String(new Core.Cipher().decrypt("AAAACgbPSe0vYhY2Rqur5+b8EV4=".getBytes("UTF-8")), "UTF-8");
			this.scoreLabel = "Bạn đạt được: ";
			this.footerLeft = new String(new Core.Cipher().decrypt("AAAABUIqUl0PmkaV".getBytes("UTF-8")), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		try {
			this.background = Image.createImage("/menu2/bgMenu.png");
			this.saveIcon = Image.createImage("/IGP/save.png");
			this.turnIcon = Image.createImage("/IGP/turn.png");
			this.textboxImage = Image.createImage("/textbox.png");
			this.edgeImage = Image.createImage("/menu2/m_rangcua.png");
			this.decorImage = Image.createImage("/menu2/tuonggo.png");
			this.buttonBar = new Core.ButtonBar();
			this.buttonBar.configure(-1, -1, true);
			this.nameField = new Core.TextField("", 25, 0);
			Core.Keys.reset();
			this.buttonBar.setImages(this.saveIcon, null, this.turnIcon);
			// The first action commits the name and the second continues, matching the save and
			// turn icons set just above.
			this.buttonBar.setActions(new ResultListener(this), new ContinueAction(this));
			this.layout();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public final void layout() {
		// Button row y is 185 on screens shorter than 360 and 252 otherwise. The last argument is
		// 2 for widths up to 360 and 0 for wider screens.
		this.buttonBar.setLayout(-1, -1, -1, (Core.GameCanvas.height < 360) ? 185 : 252, (Core.GameCanvas.width <= 360) ? (byte) 2 : (byte) 0);
		// The inner touchScreen test is always true inside the outer one. Touch screens therefore
		// get clipY+30 below 300 pixels of height and clipY+90 otherwise, while key-only screens
		// get clipY+clipHeight-70.
		final int y = this.clipY + (Core.GameCanvas.touchScreen ? (Core.GameCanvas.touchScreen ? ((Core.GameCanvas.height < 300) ? 30 : 90) : this.clipHeight) : (this.clipHeight - 70));
		int fieldY = y;
		// keep the name field above the on-screen buttons
		if (this.buttonBar.isVisible() && y + 26 > Core.GameCanvas.height - this.buttonBar.getHeight()) {
			// Example: height 320 and a 40-pixel bar. A y of 270 gives 296, which is more than
			// 280, so the field moves up to 254.
			fieldY = Core.GameCanvas.height - this.buttonBar.getHeight() - 26;
		}
		this.nameField.setBounds(this.clipX + this.clipWidth - 160, fieldY, 150, 25, 16711680);
		this.nameField.refresh();
		this.offsetX = 0;
		// Centres a 360-wide backdrop: a width of 480 gives offsetX 60.
		if (Core.GameCanvas.width > 360) {
			this.offsetX = (Core.GameCanvas.width - 360) / 2;
		}
		// Walls start fully open at the top and bottom edges, and tick closes them toward the
		// middle.
		this.upperWallY = 0;
		this.lowerWallY = Core.GameCanvas.height;
	}

	/**
	 * Only drops these five images and the bar's resources. backBuffer, edgeImage and decorImage
	 * stay referenced.
	 */
	public final void releaseImages() {
		this.saveIcon = null;
		this.turnIcon = null;
		this.resultImage = null;
		this.textboxImage = null;
		this.background = null;
		if (this.buttonBar != null) {
			this.buttonBar.release();
		}
	}

	public final void registerButtons() {
		// Two 70x40 touch zones in the bottom corners. The ids 8 and 2 are the ones
		// onButtonPressed switches on.
		Core.Renderer.addButton(8, 0, Core.GameCanvas.height - 40, 70, 40);
		Core.Renderer.addButton(2, Core.GameCanvas.width - 70, Core.GameCanvas.height - 40, 70, 40);
	}

	public final void onButtonPressed(final int buttonId, final int x, final int y) {
		switch (buttonId) {
			case 8: {
				this.phase = 5;
				this.submitScore();
				break;
			}
			case 2: {
				// The right zone leaves only after phase has moved past 0. While a name is still
				// being typed, it does nothing.
				if (this.phase > 0) {
					this.changeScreen((short) 1);
					MainMenuScreen.screenState = 1;
					break;
				}
				break;
			}
		}
	}

	public final void keyPressed(final int key) {
		// Every key reaches the name field first while entering a name, so FIRE and the soft keys
		// are also passed to it.
		if (this.phase == 0 && this.score != 0) {
			this.nameField.handleKey(key);
			this.nameField.changed = true;
		}
		if (this.phase == 0) {
			if (key == Core.Keys.SOFT_LEFT) {
				this.changeScreen((short) 1);
				MainMenuScreen.screenState = 1;
			} else if (key == Core.Keys.FIRE) {
				this.submitName();
				this.submitScore();
			}
		} else {
			// Outside phase 0, the left soft key resubmits only in phase 1, and the right soft key
			// commits the name and leaves.
			if (key == Core.Keys.SOFT_LEFT && this.phase == 1) {
				this.submitScore();
			} else if (key == Core.Keys.SOFT_RIGHT) {
				this.submitName();
				this.changeScreen((short) 1);
				MainMenuScreen.screenState = 1;
			}
		}
	}

	/**
	 * A zero score has no name to save. Otherwise the text is trimmed, and an empty result is
	 * replaced by the literal "Unknow" before the bar is closed.
	 */
	private void submitName() {
		if (this.score == 0) {
			return;
		}
		this.nameField.setText(this.nameField.getText().trim());
		if (this.nameField.getText().length() == 0) {
			this.nameField.setText("Unknow");
		}
		this.buttonBar.close();
	}

	public final void onPointerPressed(final int id, final int x, final int y) {
		// Pointer input reaches the bar only on touch screens, with a nonzero score and a visible
		// bar.
		if (Core.GameCanvas.touchScreen && this.score != 0 && this.buttonBar.isVisible()) {
			this.buttonBar.pointerPressed(x, y);
		}
	}

	public final void onPointerReleased(final int x, final int y) {
		if (Core.GameCanvas.touchScreen && this.score != 0 && this.buttonBar.isVisible()) {
			this.buttonBar.pointerReleased();
			this.nameField.tap(x, y);
		}
	}

	public final void tick() {
		if (openState == 1) {
			// Each tick moves both walls 5 pixels toward half the height, clamping at it. With
			// height 320, the upper wall reaches 160 after 32 ticks; then 8 more ticks pass before
			// openState becomes 2.
			if (this.upperWallY < Core.GameCanvas.height / 2) {
				this.upperWallY += 5;
			} else {
				this.upperWallY = Core.GameCanvas.height / 2;
			}
			if (this.lowerWallY > Core.GameCanvas.height / 2) {
				this.lowerWallY -= 5;
			} else {
				this.lowerWallY = Core.GameCanvas.height / 2;
			}
			if (this.upperWallY == Core.GameCanvas.height / 2 && this.lowerWallY == Core.GameCanvas.height / 2) {
				++this.doorTicks;
				if (this.doorTicks >= 8) {
					openState = 2;
				}
			}
		} else if (openState == 2) {
			if (this.slideOffset < 111) {
				// Shift binds after the arithmetic, so the step is a quarter of the remaining
				// distance plus 4. From 0 it adds 28, then 21 (reaching 49). A remaining distance
				// of 1 still adds 1, so the value ends exactly at 111.
				this.slideOffset += 111 - this.slideOffset + 4 >> 2;
			}
			// Returning here holds the screen until delay reaches 0. After that, a zero score or
			// phase 2 leaves to screen 1, and otherwise only the name field is ticked.
			if (this.delay > 0) {
				--this.delay;
				return;
			}
			if (this.score == 0) {
				this.changeScreen((short) 1);
				MainMenuScreen.screenState = 1;
			}
			if (this.phase == 2) {
				this.changeScreen((short) 1);
				MainMenuScreen.screenState = 1;
			}
			if (this.score != 0) {
				this.nameField.tick();
			}
		}
	}

	public final void paint(final Graphics graphics) {
		graphics.setColor(0);
		graphics.fillRect(0, 0, Core.GameCanvas.width, Core.GameCanvas.height);
		// The first frame only composes backBuffer: the background, plus edgeImage tiled down the
		// left side and mirrored (transform 2) down the right. No walls are drawn on that frame.
		if (this.backBuffer == null) {
			this.backBuffer = Image.createImage(this.background.getWidth(), this.background.getHeight());
			final Graphics buffer = this.backBuffer.getGraphics();
			buffer.setColor(0);
			buffer.fillRect(0, 0, Core.GameCanvas.width, Core.GameCanvas.height);
			buffer.drawImage(this.background, 0, 0, 20);
			// rows+1 tiles so that a partial last tile still reaches the bottom of the buffer.
			for (int rows = this.background.getHeight() / this.edgeImage.getHeight(), i = 0; i <= rows; ++i) {
				buffer.drawImage(this.edgeImage, 0, this.edgeImage.getHeight() * i, 20);
				buffer.drawRegion(this.edgeImage, 0, 0, this.edgeImage.getWidth(), this.edgeImage.getHeight(), 2, Core.GameCanvas.width - this.edgeImage.getWidth(), this.edgeImage.getHeight() * i, 20);
			}
		} else {
			if (openState == 1) {
				// The buffer appears only while the walls move, centred on a 242-pixel-tall area.
				graphics.drawImage(this.backBuffer, this.offsetX, (Core.GameCanvas.height - 242) / 2, 20);
			}
			// Anchor 33 hangs tiles upward from upperWallY, and anchor 17 stacks them downward
			// from lowerWallY, with enough tiles to cover half the screen each.
			for (int rows = Core.GameCanvas.height / 2 / this.decorImage.getHeight(), j = 0; j <= rows; ++j) {
				graphics.drawImage(this.decorImage, Core.GameCanvas.width / 2, this.upperWallY - j * this.decorImage.getHeight(), 33);
				graphics.drawImage(this.decorImage, Core.GameCanvas.width / 2, this.lowerWallY + j * this.decorImage.getHeight(), 17);
			}
		}
		if (openState == 2) {
			graphics.drawImage(this.resultImage, 5, 5, 20);
			if (this.score != 0 && this.phase == 0) {
				graphics.drawImage(this.textboxImage, this.nameField.x + 2, this.nameField.y, 0);
				this.nameField.paint(graphics);
				// The hint blinks on 7 of every 10 delay values. Once delay has counted down to 0,
				// the test fails and the hint stays hidden.
				if (this.nameField.getText().length() == 0 && this.delay % 10 > 2) {
					this.drawText(graphics, this.hintText, this.nameField.x + 10, this.nameField.y + this.nameField.height / 2 - 7, 0, 0);
				}
				if (!Core.GameCanvas.touchScreen && this.phase == 0) {
					this.drawText(graphics, this.leftHint, Core.GameCanvas.width >> 1, Core.GameCanvas.height - 15, 2, 6238770);
					this.drawText(graphics, this.rightHint, Core.GameCanvas.width - 5, Core.GameCanvas.height - 15, 1, 6238770);
				}
				if (Core.GameCanvas.touchScreen) {
					this.buttonBar.paint(graphics);
				}
			}
			if (this.phase == 2 && this.delay % 10 > 2) {
				this.drawText(graphics, this.message, Core.GameCanvas.width >> 1, this.nameField.y, 2, 16716032);
			}
			if (this.phase == 1) {
				this.drawText(graphics, this.footerRight, Core.GameCanvas.width - 5, Core.GameCanvas.height - 15, 1, 6238770);
				this.drawText(graphics, this.footerLeft, 5, Core.GameCanvas.height - 15, 0, 6238770);
				// Drawn twice one pixel apart in two colours, giving a shadowed ribbon.
				this.drawText(graphics, this.ribbonText, this.clipX + 5, this.clipY + 3, 0, 10066329);
				this.drawText(graphics, this.ribbonText, this.clipX + 6, this.clipY + 3, 0, 16755200);
			} else if (!Core.GameCanvas.touchScreen) {
				this.drawText(graphics, this.footerRight, 5, Core.GameCanvas.height - 15, 0, 6238770);
			}
			// The score label sits at y 10 on screens 240 pixels tall or less, and at y 50
			// otherwise.
			if (Core.GameCanvas.height <= 240) {
				this.drawLabel(graphics, this.scoreLabel + this.score + " điểm", Core.GameCanvas.width - 5, 10, 1);
			} else {
				this.drawLabel(graphics, this.scoreLabel + this.score + " điểm", Core.GameCanvas.width - 5, 50, 1);
			}
		}
	}

	/**
	 * Phase 2 with delay 50 makes tick return to screen 1 after 50 ticks while the message blinks.
	 */
	private void showMessage(final String message) {
		this.message = message;
		this.delay = 50;
		this.phase = 2;
	}

	private void submitScore() {
		// With no recipient configured, the emptyNameHint text is shown and nothing is sent.
		if (ResultScreen.serverUrl.length() == 0) {
			this.showMessage(this.emptyNameHint);
			return;
		}
		final String token = NumberRenderer.buildToken(this.nameField.getText(), this.score);
		// sends "<name> <code> <token>" to the configured recipient
		Core.MessageSender.send(ResultScreen.gameName + " " + ResultScreen.gameCode + " " + token, ResultScreen.serverUrl, new FirstOptionAction(this), new SecondOptionAction(this));
	}

	/**
	 * Static bridges let the separate action classes reach this screen's private methods and
	 * changeScreen.
	 */
	static void commitName(final ResultScreen screen) {
		screen.submitName();
	}

	static void leaveScreen(final ResultScreen screen, final short state) {
		screen.changeScreen(state);
	}

	static void postMessage(final ResultScreen screen, final String message) {
		screen.showMessage(message);
	}
}
