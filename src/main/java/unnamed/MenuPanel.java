/*
 * Shows an end-of-run summary as a 240-pixel panel with two tabs: run statistics and the three
 * current quests. setReward stores the run's results in static fields, and selectIds then advances
 * finished quests in GameCanvas's slot arrays, saves the game and sets isReady, which unlocks
 * input. enter loads images and calls layout; the first paint only builds cached panel images, and
 * later paints draw the selected tab. Keys, taps and the on-screen button change the tab or slot,
 * and FIRE opens screen 12 and hands it the result as a ResultScreen. releaseImages drops most
 * caches, so enter must run again before the next paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameCanvas;
import Core.Renderer;
import Core.Screen;

// Summary screen shown after a run: a stats tab and a quest tab.
public final class MenuPanel extends Screen {

	/**
	 * Run score, truncated to int when it is passed to the result screen.
	 */
	public static double rewardValue;
	public static double rewardCoins;
	/**
	 * Picks the first argument of setResult: 1 when the run was won, else 0.
	 */
	private static boolean runWon;

	/**
	 * Left edges used to centre the tab focus marker; tab 0 is 105 pixels left of screen centre
	 * and tab 1 starts at the centre.
	 */
	private int[] tabX;
	private int tabIndex;
	/**
	 * Quest ids finished in the run, one per slot, with -1 meaning none.
	 */
	private int[] completedIds = { -1, -1, -1};
	/**
	 * Per-slot flag set to 1 when a slot got a follow-up quest; in normal mode it decides which
	 * slots show the new mark.
	 */
	private byte[] slotFlags = new byte[3];
	/**
	 * Stays false until selectIds has run, and every input handler ignores input until then.
	 */
	private boolean isReady = false;
	/**
	 * Set when at least one quest finished; shows the new mark on the quest tab and is cleared
	 * when LEFT moves back a tab.
	 */
	private boolean hasNewQuests = false;
	/**
	 * Quest slot under the focus frame, kept in 0..2 by keyPressed.
	 */
	private int selectedSlot = 0;

	/**
	 * One row per quest slot: x, y and a value copied from GameCanvas; rebuilt by layout.
	 */
	private int[][] slotPositions;
	private Image[] princessImages;
	private Image[] coinImages;
	private Image[] questIcons;
	private Image[] questImages;
	private Image[] taskImages;
	private Image[] buttonImages;
	private Image backIcon;
	private Image newMarkImage;
	private Image headerImage;
	private Image[] statLabels;
	private Image panelImage;
	/**
	 * Cached 220x180 quest-tab background; releaseImages keeps it, so it is built only once.
	 */
	private Image overlayImage = null;

	public static int rewardDistance;
	private int panelX;
	/**
	 * Inner width of the quest info box, set while the overlay is built and reused as the title
	 * width limit.
	 */
	private int infoWidth;
	/**
	 * Horizontal shift that centres the quest progress bar inside the 220-pixel overlay.
	 */
	private int headerOffset;
	

	/**
	 * Top of the panel, 240 pixels above the bottom of the screen.
	 */
	private int panelY;
	private Image[] focusImages;

	/**
	 * Must be called before the summary is shown, because paint and keyPressed read these static
	 * values.
	 */
	public static void setReward(double score, double coins, int dist, boolean won) {
		rewardValue = score;
		rewardCoins = coins;
		rewardDistance = dist;
		runWon = won;
	}

	// Advances the finished quests to the next ones and compacts the remaining slots.
	public final void selectIds(int[] ids) {
		// The array is kept as given, so the caller must not reuse it; its three entries line up
		// with the three slots.
		completedIds = ids;

		// The whole update depends on the first entry alone; when it is -1, nothing advances, but
		// the game is still saved and input is unlocked.
		if (completedIds[0] >= 0) {
		hasNewQuests = true;

		if (!GameCanvas.endlessMode) {
			for (int i = 0; i < 3; ++i) {
				if (completedIds[i] != -1)
				{
					for (int j = 0; j < 3; ++j)
					{
						if (GameCanvas.questSlots[j] == completedIds[i])
						{
							// The follow-up quest comes from the highest id held by any slot, not
							// from the finished one.
							int nextQuest = GameCanvas.questSlots[0];
							
							for (int k = 1; k < 3; ++k) {
								if (GameCanvas.questSlots[k] > nextQuest) {
									nextQuest = GameCanvas.questSlots[k];
								}
							}
							
							// Example: slots {3,4,5}, questCount 3, quest 4 finished: the highest
							// id is 5, 5 >= 3 and 5 < 39, so slot 1 becomes 6 and is flagged new.
							// If the highest id is already 39, the slot is emptied instead.
							if (nextQuest >= GameCanvas.questCount && nextQuest < 39)
							{
								GameCanvas.questSlots[j] = ++nextQuest;
								slotFlags[j] = 1;
							} 
							else 
							{
								GameCanvas.questSlots[j] = -1;
								slotFlags[j] = 0;
							}
							
							// Each finished quest adds one to the completed count, which is capped
							// at the 40 quests the tab displays.
							++GameCanvas.questCount;
							
							if (GameCanvas.questCount > 40) {
								GameCanvas.questCount = 40;
							}
						}
					}
				}
			}

			// Moves the filled slots to the front and pads with -1, so {3,-1,5} becomes {3,5,-1};
			// slotFlags are not moved along with them.
			int count = 0;
			int[] compacted = new int[3];
			

			for (int i = 0; i < 3; ++i) 
			{
				if (GameCanvas.questSlots[i] != -1)
				{
					compacted[count] = GameCanvas.questSlots[i];
					++count;
				}
			}
			
			if (count == 0) {
				compacted = new int[] { -1, -1, -1 };
			} 
			else if (count == 1) 
			{
				compacted[1] = -1;
				compacted[2] = -1;
			} 
			else if (count == 2) 
			{
				compacted[2] = -1;
			}

			GameCanvas.questSlots = compacted;
		}
		else
		{
			// Endless mode runs the same steps on the alternate slots, with a highest id of 29 and
			// a cap of 30.
			for (int i = 0; i < 3; ++i) 
			{
				if (completedIds[i] != -1)
				{
					for (int j = 0; j < 3; ++j)
					{
						if (GameCanvas.altQuestSlots[j] == completedIds[i])
						{
							int quest = GameCanvas.altQuestSlots[0];
							
							for (int k = 1; k < 3; ++k)
							{
								if (GameCanvas.altQuestSlots[k] > quest)
								{
									quest = GameCanvas.altQuestSlots[k];
								}
							}
							// Here the new flag is stored under the index of the finished entry,
							// not under the slot index.
							if (quest >= GameCanvas.altQuestCount && quest < 29)
							{
								GameCanvas.altQuestSlots[j] = ++quest;
								slotFlags[i] = 1;
							} 
							else 
							{
								GameCanvas.altQuestSlots[j] = -1;
								slotFlags[i] = 0;
							}
							
							++GameCanvas.altQuestCount;
							
							if (GameCanvas.altQuestCount > 30)
							{
								GameCanvas.altQuestCount = 30;
							}
						}
					}
				}
			}
			
			int count = 0;
			int[] compacted = new int[3];
			
			for (int i = 0; i < 3; ++i) 
			{
				if (GameCanvas.altQuestSlots[i] != -1) 
				{
					compacted[count] = GameCanvas.altQuestSlots[i];
					++count;
				}
			}
			if (count == 0) {
				compacted = new int[] { -1, -1, -1 };
			} 
			else if (count == 1) 
			{
				compacted[1] = -1;
				compacted[2] = -1;
			} 
			else if (count == 2) {
				compacted[2] = -1;
			}
			GameCanvas.altQuestSlots = compacted;
		}
		}
		// The game is saved on every call, even when no quest advanced.
		GameCanvas.saveGame();
		this.isReady = true;
		
	}

	public final void registerButtons() 
	{
		Renderer.clearButtons();
		// Button 20 sits 90 pixels right of centre and 30 above the bottom; onButtonPressed treats
		// it as FIRE.
		Renderer.addButton(20, GameCanvas.width / 2 + 90, GameCanvas.height - 30, 40, 40);
	}

	public final void onButtonPressed(final int buttonId, final int x, final int y) 
	{
		if (!this.isReady)
		{
			return;
		}
		if (buttonId == 20) {
			this.keyPressed(Core.Keys.FIRE);
		}
	}

	public final void onPointerPressed(final int pointer, final int x, final int y) {
		if (!this.isReady) {
			return;
		}
		// A tap in the 40-pixel strip at the panel top, within 120 pixels of centre, picks a tab:
		// the left half gives stats and the right half gives quests.
		if (y >= this.panelY && y <= this.panelY + 40 && x >= GameCanvas.width / 2 - 120 && x <= GameCanvas.width / 2 + 120)
		{
			if (x < GameCanvas.width / 2) {
				this.tabIndex = 0;
			} else {
				this.tabIndex = 1;
			}
		}
		if (this.tabIndex == 1)
		{
			for (int i = 0; i < 3; ++i)
			{
				// Slot hit boxes are 80 wide and 42 tall, counted from the slotPositions origin; a
				// hit only moves the focus.
				if (x >= this.slotPositions[i][0] && x <= this.slotPositions[i][0] + 80 && y >= this.slotPositions[i][1]
						&& y < this.slotPositions[i][1] + 42) 
				{
					if (this.selectedSlot != i)
					{
						this.selectedSlot = i;
					}
					return;
				}
			}
		}
	}

	public final void layout() {
		// The 240-pixel panel is centred, plus a 10-pixel inset; with a 320-pixel-wide screen,
		// panelX = (320-240)/2+10 = 50, and narrower screens use 10.
		this.panelX = GameCanvas.width > 240 ? (GameCanvas.width - 240) / 2 + 10 : 10;
		this.panelY = GameCanvas.height - 240;
		// The slot rows start 80, 129 and 172 pixels below the panel top.
		this.slotPositions = new int[][]
				{
						{	this.panelX + 5,		this.panelY + 80,	GameCanvas.slotValue1 },
						{	this.panelX + 5,		this.panelY + 129,	GameCanvas.slotValue2 },
						{	this.panelX + 5,		this.panelY + 172,	GameCanvas.slotValue3 }
				};
	}

	public final void tick() {
	}

	public final void enter() {
		try	{
			
			// Each group loads only while its field is null, so enter after releaseImages reloads
			// only the dropped arrays.
			if (this.questImages == null)
			{
				this.questImages = new Image[11];
				this.questImages[0] = Image.createImage("/menu2/summary/bgLona.png");
				this.questImages[1] = Image.createImage("/menu2/summary/bgLonb.png");
				this.questImages[2] = Image.createImage("/menu2/summary/bg_nhoa.png");
				this.questImages[3] = Image.createImage("/menu2/summary/bg_nhob.png");
				this.questImages[4] = Image.createImage("/item/info1.png");
				this.questImages[5] = Image.createImage("/item/info2.png");
				this.questImages[6] = Image.createImage("/menu2/pause/bgQuest1.png");
				this.questImages[7] = Image.createImage("/menu2/pause/bgQuest2.png");
				this.questImages[8] = Image.createImage("/menu2/pause/bgQuest3.png");
				this.questImages[9] = Image.createImage("/menu2/pause/quest2.png");
				this.questImages[10] = Image.createImage("/menu2/pause/key.png");
			}

			if (this.buttonImages == null)
			{
				this.buttonImages = new Image[4];
				this.buttonImages[0] = Image.createImage("/menu2/shop/bgButton1.png");
				this.buttonImages[1] = Image.createImage("/menu2/shop/bgButton2.png");
				this.buttonImages[2] = Image.createImage("/menu2/summary/tomluoc.png");
				this.buttonImages[3] = Image.createImage("/menu2/pause/titlePause.png");
			}

			if (this.focusImages == null)
			{
				this.focusImages = new Image[1];
				this.focusImages[0] = Image.createImage("/menu2/pause/focusQuest.png");
			}

			if (this.statLabels == null) 
			{
				this.statLabels = new Image[5];
				this.statLabels[0] = Image.createImage("/menu2/summary/khoangcach.png");
				this.statLabels[1] = Image.createImage("/menu2/summary/kiluc.png");
				this.statLabels[2] = Image.createImage("/menu2/summary/cuopdc.png");
				this.statLabels[3] = Image.createImage("/menu2/summary/vang.png");
				this.statLabels[4] = Image.createImage("/menu2/summary/diemsovang.png");
			}
			if (this.princessImages == null)
			{
				// Entries 0 to 9 are the ten stage portraits, and 10 and 11 are the filled and
				// empty frames.
				this.princessImages = new Image[12];
				
				for (int i = 0; i < 10; ++i)
				{
					this.princessImages[i] = Image.createImage("/congchua/congchua" + (i + 1) + ".png");
				}
				
				this.princessImages[10] = Image.createImage("/menu2/summary/bg_princess1.png");
				this.princessImages[11] = Image.createImage("/menu2/summary/bg_princess2.png");
			}
			if (this.coinImages == null)
			{
				this.coinImages = new Image[7];
				this.coinImages[0] = Image.createImage("/item/tien1.png");
				this.coinImages[1] = Image.createImage("/item/tien2.png");
				this.coinImages[2] = Image.createImage("/item/tien3.png");
				this.coinImages[3] = Image.createImage("/item/tien4.png");
				this.coinImages[4] = Image.createImage("/menu2/shop/iconCoin.png");
				this.coinImages[5] = Image.createImage("/menu2/shop/bgTaskSmall1.png");
				this.coinImages[6] = Image.createImage("/menu2/shop/bgTaskSmall2.png");
				
				// The back icon is loaded together with the coin images, so it stays null if that
				// block never runs.
				this.backIcon = Image.createImage("/icon/back.png");
			}
			if (this.taskImages == null)
			{
				this.taskImages = new Image[7];
				this.taskImages[0] = Image.createImage("/menu2/shop/bgTaskLeft1.png");
				this.taskImages[1] = Image.createImage("/menu2/shop/bgTaskLeft2.png");
				this.taskImages[2] = Image.createImage("/menu2/shop/bgTaskRight1.png");
				this.taskImages[3] = Image.createImage("/menu2/shop/bgTaskRight2.png");
				this.taskImages[4] = Image.createImage("/menu2/shop/bgTaskSmall1.png");
				this.taskImages[5] = Image.createImage("/menu2/shop/bgTaskSmall2.png");
				this.taskImages[6] = Image.createImage("/menu2/shop/upgrade.png");
			}
			if (this.questIcons == null)
			{
				// Quest icon files are numbered from 1, and drawQuestSlots subtracts 1 from the
				// table's icon column.
				this.questIcons = new Image[14];
				
				for (int i = 0; i < 14; ++i)
				{
					this.questIcons[i] = Image.createImage("/iconQuest/q" + (i + 1) + ".png");
				}
			}

			if (newMarkImage == null) 
			{
				newMarkImage = Image.createImage("/menu2/summary/moi.png");
			}

			// Opening the screen always starts on the stats tab.
			this.tabX = new int[] { GameCanvas.width / 2 - 105, GameCanvas.width / 2 };
			this.tabIndex = 0;
		}
		catch (Exception e) {

		}
		// Runs even when loading failed, because the exception is swallowed; pointer and draw code
		// depend on slotPositions.
		this.layout();
	}

	public final void keyPressed(final int key) {
		if (!this.isReady)
		{
			return;
		}
		if (key == Core.Keys.LEFT) {
			if (this.tabIndex > 0)
			{
				--this.tabIndex;
				this.hasNewQuests = false;
			}
		} 
		else if (key == Core.Keys.RIGHT) 
		{
			// Only two tabs exist, so RIGHT moves only from tab 0 to tab 1.
			if (this.tabIndex <= 0)
			{
				++this.tabIndex;
			}
		}
		else if (key == Core.Keys.UP)
		{
			if (this.selectedSlot > 0) 
			{
				--this.selectedSlot;
				return;
			}
		} 
		else if (key == Core.Keys.DOWN) 
		{
			if (this.selectedSlot < 2)
			{
				++this.selectedSlot;
			}
		}
		else if (key == Core.Keys.FIRE || key == Core.Keys.SOFT_RIGHT) 
		{
			// Clears held keys first so the next screen does not get this press again.
			Core.Keys.reset();
			this.changeScreen((short) 12);

			// The cast needs changeScreen to have already made a ResultScreen the current screen.
			if (!runWon)
			{
				((ResultScreen) GameCanvas.screenManager.currentScreen).setResult(0, (int) rewardValue);
			} else {
				((ResultScreen) GameCanvas.screenManager.currentScreen).setResult( 1, (int) rewardValue);
			}
			// Set after setResult so the result screen starts in its first state.
			ResultScreen.openState = 1;

		}
	}

	private void drawButtonBar(final Graphics g, final int x, final int y, final int width) {
		// Fills 100 pixels between two caps: with 10-pixel caps and 8-pixel tiles, count =
		// (100-20)/8 = 10, and 11 tiles are drawn so the last gap is covered.
		for (int count = (100 - (this.buttonImages[0].getWidth() << 1))
				/ this.buttonImages[1].getWidth(), i = 0; i <= count; ++i) {
			g.drawImage(this.buttonImages[1], x + this.buttonImages[0].getWidth() + i * this.buttonImages[1].getWidth(),
					5, 20);
		}
		g.drawImage(this.buttonImages[0], x, 5, 20);
		// Transform 2 mirrors the left cap to form the right one, and anchor 24 (top, right) ends
		// it at x+100.
		g.drawRegion(this.buttonImages[0], 0, 0, this.buttonImages[0].getWidth(), this.buttonImages[0].getHeight(), 2,
				x + 100, 5, 24);
	}

	private void drawQuestSlots(final Graphics g) {
		 {
			// When every quest is done, only the header bar and the "completed n / total" label
			// are drawn, with no slots.
			if ((!GameCanvas.endlessMode && GameCanvas.questCount >= 40)	|| (GameCanvas.endlessMode && GameCanvas.altQuestCount >= 30)) 
			{

				if (!GameCanvas.endlessMode) {
					g.drawImage(this.headerImage, this.panelX + 5 + this.headerOffset, this.panelY + 50, 20);
					for (int i = 0; i < GameCanvas.questCount; ++i) {
						// Each finished quest adds a 4-pixel pip (6 pixels in endless mode), so 40
						// pips fill the 160-pixel bar built in paint, and 30 pips fill 180.
						g.drawImage(this.questImages[8], this.panelX + this.headerOffset + 8 + (i << 2), this.panelY + 56, 20);
					}

					drawLabel(g, "HOÀN THÀNH " + GameCanvas.questCount + " / 40", this.panelX + this.headerOffset + 20,
							this.panelY + 56, 0, 0);

				} else {
 					g.drawImage(this.headerImage, this.panelX + 5 + this.headerOffset - 10, this.panelY + 50, 20);
					for (int i = 0; i < GameCanvas.altQuestCount; ++i) {
						g.drawImage(this.questImages[8], this.panelX + this.headerOffset + 8 + i * 6 - 10,
								this.panelY + 56, 20);
					}

					drawLabel(g, "HOÀN THÀNH " + GameCanvas.altQuestCount + " / 30", this.panelX + this.headerOffset + 20 - 10,
							this.panelY + 56, 0, 0);
				}
			} else {
				// Draws the cached overlay, then the focus frame on the selected slot.
				g.drawImage(this.overlayImage, GameCanvas.width / 2 - 110, GameCanvas.height - 190, 20);
				g.drawImage(this.focusImages[0], this.slotPositions[this.selectedSlot][0] + 44,
						this.slotPositions[this.selectedSlot][1] + 5, 20);

				if (!GameCanvas.endlessMode) 
				{
					for (int i = 0; i < GameCanvas.questCount; ++i) {

						g.drawImage(this.questImages[8], this.panelX - 5 + this.headerOffset + 8 + (i << 2), this.panelY + 56, 20); // X bar hiển thị quest đã hoàn thành.
					}
					
					drawLabel(g, "HOÀN THÀNH " + GameCanvas.questCount + " / 40", this.panelX - 5 + this.headerOffset + 20, this.panelY + 56, 0, 0);
					
					// An empty slot (-1) gets no title and no icon.
					if (GameCanvas.questSlots[this.selectedSlot] >= 0)
					{
						this.drawTitle(g, GameTexts.achievementTable[GameCanvas.questSlots[this.selectedSlot]][0], this.panelX + 65, this.panelY + 88, 0,
								this.infoWidth - 10);
					}
					
					for (int i = 0; i < 3; ++i) 
					{
						if (GameCanvas.questSlots[i] >= 0)
						{
							// Column 1 of the achievement table holds a 1-based icon number, which
							// must be 1..14 to index questIcons.
							g.drawImage(this.questIcons[Integer.parseInt(GameTexts.achievementTable[GameCanvas.questSlots[i]][1]) - 1],
									this.slotPositions[i][0] + 25, this.slotPositions[i][1] + 20, 3);
							
							// Normal mode marks a slot as new from slotFlags.
							if (this.hasNewQuests && this.slotFlags[i] == 1) {
								g.drawImage(this.newMarkImage, this.slotPositions[i][0], this.slotPositions[i][1],
										3);
							}
						}
					}
				} else {

					for (int i = 0; i < GameCanvas.altQuestCount; ++i)
					{
						g.drawImage(this.questImages[8], this.panelX + this.headerOffset + 3 + i * 6,
								this.panelY + 56, 20);
					}
					drawLabel(g, "HOÀN THÀNH " + GameCanvas.altQuestCount + " / 30",
							this.panelX + this.headerOffset + 20, this.panelY + 56, 0, 0);

					if (GameCanvas.altQuestSlots[this.selectedSlot] >= 0) {
						this.drawTitle(g, GameTexts.advancedAchievementTable[GameCanvas.altQuestSlots[this.selectedSlot]][0],
								this.panelX + 65, this.panelY + 88, 0, this.infoWidth - 10);
					}

					for (int i = 0; i < 3; ++i) 
					{
						if (GameCanvas.altQuestSlots[i] >= 0)
						{
							g.drawImage(this.questIcons[Integer.parseInt(GameTexts.advancedAchievementTable[GameCanvas.altQuestSlots[i]][1]) - 1],
									this.slotPositions[i][0] + 25, this.slotPositions[i][1] + 20, 3);
							
							// Endless mode marks a slot when a quest finished at that index and
							// the slot now holds a different id.
							if (this.hasNewQuests && this.completedIds[i] != GameCanvas.altQuestSlots[i]
									&& this.completedIds[i] != -1) 
							{
								g.drawImage(this.newMarkImage, this.slotPositions[i][0], this.slotPositions[i][1],
										3);
							}
						}
					}
				}
			}
		}
	}
	
	public final void paint(final Graphics g) {
		// The first call only builds the cached background images.
		if (this.panelImage == null) 
		{
			// The overlay is created once; later rebuilds of the panel skip it, and infoWidth and
			// headerOffset keep their first values.
			if (this.overlayImage == null) 
			{
				this.overlayImage = Image.createImage(220, 180);
				final Graphics g2d = this.overlayImage.getGraphics();
				g2d.setColor(14204827);
				g2d.fillRect(0, 0, 220, 180);
				int panelWidth;
				if (this.headerImage == null) 
				{
					int barWidth;
					// The header is 36 pixels wider than the pip bar: 196 pixels in normal mode
					// and 216 in endless mode.
					panelWidth = (!GameCanvas.endlessMode ? 160 : 180) + 36;
					this.headerImage = Image.createImage(panelWidth, 26);
					Graphics headerGraphics = this.headerImage.getGraphics();
					headerGraphics.setColor(14204827);
					headerGraphics.fillRect(0, 0, 220, 100);
					if (!GameCanvas.endlessMode) 
					{
						barWidth = 160;
					}
					else 
					{
						barWidth = 180;
					}
					// Centres the bar: normal (220-160-26)/2 = 17, endless (220-180-26)/2 = 7.
					this.headerOffset = (220 - barWidth - 26) / 2;
					// Steps 6 pixels per tile, barWidth/6+1 times, so the tiles reach the end of
					// the bar, where images 9 and 10 are drawn.
					for (int j = barWidth / 6, i = 0; i <= j; ++i) 
					{
						headerGraphics.drawImage(this.questImages[7], this.questImages[6].getWidth() + i * 6, 5, 20);
					}
					headerGraphics.drawImage(this.questImages[6], 0, 5, 20);
					headerGraphics.drawImage(this.questImages[9], this.questImages[6].getWidth() + barWidth, 0, 20);
					headerGraphics.drawImage(this.questImages[10], this.questImages[6].getWidth() + barWidth, 0, 20);
				}

				if (this.headerImage != null) 
				{
					g2d.drawImage(this.headerImage, this.headerOffset, 0, 20);
				}
				
				for (int i = 0; i < 3; ++i) 
				{
					// Each slot background is 48 pixels wide between caps, starting at x=5, with
					// rows 45 pixels apart: y = 32, 77, 122.
					panelWidth = (48 - (this.taskImages[0].getWidth() << 1)) / this.taskImages[1].getWidth();
					
					for (int j = 0; j <= panelWidth; ++j) 
					{
						g2d.drawImage(this.taskImages[1], 5 + this.taskImages[0].getWidth() + this.taskImages[1].getWidth() * j, 32 + (i * 41) + (i << 2), 20);
					}
					
					g2d.drawImage(this.taskImages[0], 5, 32 + (i * 41) + (i << 2), 20);
					g2d.drawRegion(this.taskImages[0], 0, 0, this.taskImages[0].getWidth(), this.taskImages[0].getHeight(), 2, 53, 32 + (i * 41) + (i << 2), 24);
				}
				
				// The info box sits to the right of the slots at x=55, and its tiles fill 164
				// pixels minus both caps.
				this.infoWidth = 164 - (this.questImages[4].getWidth() << 1);
				
				for (int i = 0; i <= this.infoWidth / 6; ++i) 
				{
					g2d.drawImage(this.questImages[5], 55 + this.questImages[5].getWidth() + i * 6, 32, 20);
				}
				
				g2d.drawImage(this.questImages[4], 55, 32, 20);
				// Unlike the other right caps, this one uses anchor 20 and is placed just past the
				// tiles.
				g2d.drawRegion(this.questImages[4], 0, 0, this.questImages[4].getWidth(), this.questImages[4].getHeight(), 2, 55 + this.infoWidth + this.questImages[4].getWidth(), 32, 20);
			}
			// The panel is 240 pixels square: an outer top band, an inner band at y=38 and two tab
			// buttons.
			this.panelImage = Image.createImage(240, 240);
			final Graphics panelGraphics = this.panelImage.getGraphics();
			final int outerTiles = (240 - (this.questImages[0].getWidth() << 1)) / this.questImages[1].getWidth();
			for (int i = 0; i <= outerTiles; ++i) 
			{
				panelGraphics.drawImage(this.questImages[1], this.questImages[0].getWidth() + i * this.questImages[1].getWidth(), 0, 20);
			}
			panelGraphics.drawImage(this.questImages[0], 0, 0, 20);
			panelGraphics.drawRegion(this.questImages[0], 0, 0, this.questImages[0].getWidth(), this.questImages[0].getHeight(),
					2, 240, 0, 24);
			final int innerTiles = (230 - (this.questImages[2].getWidth() << 1)) / this.questImages[3].getWidth();
			for (int i = 0; i <= innerTiles; ++i) 
			{
				panelGraphics.drawImage(this.questImages[3], 5 + this.questImages[2].getWidth() + i * this.questImages[3].getWidth(), 38, 20);
			}
			panelGraphics.drawImage(this.questImages[2], 5, 38, 20);
			panelGraphics.drawRegion(this.questImages[2], 0, 0, this.questImages[2].getWidth(), this.questImages[2].getHeight(), 2, 235, 38, 24);
			// The tab labels are centred at x=65 and x=170, which are the points the focus marker
			// aims at.
			this.drawButtonBar(panelGraphics, 15, 5, 100);
			panelGraphics.drawImage(this.buttonImages[2], 65, 17, 3);
			this.drawButtonBar(panelGraphics, 120, 5, 100);
			panelGraphics.drawImage(this.buttonImages[3], 170, 17, 3);
			// The first paint only builds the caches and draws nothing to the screen.
			return;
		}
		
		// Anchor 17 (top, horizontal centre) puts the panel at panelY.
		g.drawImage(this.panelImage, GameCanvas.width / 2, GameCanvas.height - 240, 17); // draw panel
		// The focus marker is turned 90 degrees and centred at tabX+50: for tab 0 that is 55 left
		// of centre, which is x=65 in the panel, under the first label.
		g.drawRegion(this.focusImages[0], 0, 0, this.focusImages[0].getWidth(), this.focusImages[0].getHeight(), 5,
				this.tabX[this.tabIndex] + 50, GameCanvas.height - 204, 3);
		
		if (this.tabIndex == 0) 
		{
			g.drawImage(this.statLabels[0], GameCanvas.width / 2 - 100, GameCanvas.height - 195, 20);
			this.drawText(g, rewardDistance + "m", GameCanvas.width / 2 + 100, GameCanvas.height - 195, 1);
			g.drawImage(this.statLabels[1], GameCanvas.width / 2 - 100, GameCanvas.height - 180, 20);
			this.drawText(g, GameCanvas.bestMeters + "m", GameCanvas.width / 2 + 100, GameCanvas.height - 180, 1);

			// render princess ui
			for (int i = 0; i < 10; ++i) { 
				// Ten stage cells in two rows of five, 40 pixels apart; the first five use the
				// upper row and the rest the lower row.
				if (i < 5) {
					g.drawImage(this.princessImages[11], GameCanvas.width / 2 - 100 + i * 40, GameCanvas.height - 160, 20);
				} else {
					g.drawImage(this.princessImages[11], GameCanvas.width / 2 - 100 + (i - 5) * 40, GameCanvas.height - 128, 20);
				}
				// A stage shows its frame and portrait only when unlockedStage is greater than its
				// index; the portrait is centred 12 pixels right and 14 pixels down from the cell
				// corner.
				if (GameCanvas.unlockedStage > i) {
					if (i < 5) {
						g.drawImage(this.princessImages[10], GameCanvas.width / 2 - 100 + i * 40, GameCanvas.height - 160, 20);
						g.drawImage(this.princessImages[i], GameCanvas.width / 2 - 88 + i * 40, GameCanvas.height - 160 + 14, 3);
					} else {
						g.drawImage(this.princessImages[10], GameCanvas.width / 2 - 100 + (i - 5) * 40, GameCanvas.height - 128, 20);
						g.drawImage(this.princessImages[i], GameCanvas.width / 2 - 88 + (i - 5) * 40, GameCanvas.height - 128 + 14, 3);
					}
				}

			}

			g.drawImage(this.statLabels[2], GameCanvas.width / 2 - 100, GameCanvas.height - 91, 20);
			// Four collected item kinds, each with its count from LevelScreen, 35 pixels apart
			// after the label.
			for (int i = 0; i < 4; ++i) 
			{
				g.drawImage(this.coinImages[i], GameCanvas.width / 2 - 100 + this.statLabels[2].getWidth() + i * 35, GameCanvas.height - 91 +14, 36);
				this.drawText(g, "X" + LevelScreen.itemCounts[i], GameCanvas.width / 2 - 100 + this.statLabels[2].getWidth() + i * 35 + this.coinImages[i].getWidth(), GameCanvas.height - 91, 0);
			}
			g.drawImage(this.statLabels[3], GameCanvas.width / 2 - 100, GameCanvas.height - 76, 20);
			this.drawText(g, (int)rewardCoins + "", GameCanvas.width / 2 - 100 + this.statLabels[3].getWidth() + 10,	GameCanvas.height - 76, 0);
			g.drawImage(this.statLabels[4], GameCanvas.width / 2, GameCanvas.height - 61, 17);
			
			// Gold bar 140 pixels wide, centred on the screen, with the total gold number centred
			// on it.
			final int barCount = (140 - (this.coinImages[5].getWidth() << 1)) / this.coinImages[6].getWidth();
			for (int i = 0; i <= barCount; ++i) 
			{
				g.drawImage(this.coinImages[6], GameCanvas.width / 2 - 70 + this.coinImages[5].getWidth() + this.coinImages[6].getWidth() * i, GameCanvas.height - 40, 20);
			}
			g.drawImage(this.coinImages[5], GameCanvas.width / 2 - 70, GameCanvas.height - 40, 20);
			g.drawRegion(this.coinImages[5], 0, 0, this.coinImages[5].getWidth(), this.coinImages[5].getHeight(), 2, GameCanvas.width / 2 + 70, GameCanvas.height - 40, 24);
			NumberRenderer.drawNumber(g, (int) GameCanvas.gold, GameCanvas.width / 2, GameCanvas.height - 28, 3, false);
			
		} 
		else if (this.tabIndex == 1) 
		{
			this.drawQuestSlots(g);
		}
		
		// The new-quest mark on the quest tab is drawn on both tabs until LEFT clears it.
		if (this.hasNewQuests) 
		{
			g.drawImage(this.newMarkImage, this.tabX[1] + 90, this.panelY + 30, 3);
		}
		
		// Mirrored back icon anchored at bottom right, near the on-screen FIRE button.
		g.drawRegion(this.backIcon, 0, 0, this.backIcon.getWidth(), this.backIcon.getHeight(), 2, GameCanvas.width / 2 + 110, GameCanvas.height - 5, 40);
	}

	public final void releaseImages() {
		// The overlay, header, button, princess, coin and mark images are kept; slotPositions is
		// rebuilt by layout when enter runs.
		this.panelImage = null;
		this.questImages = null;
		this.statLabels = null;
		this.questIcons = null;
		this.focusImages = null;
		this.taskImages = null;
		this.slotPositions = null;
	}
}
