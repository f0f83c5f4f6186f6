/*
 * Runs the main menu as a small state machine keyed on the static screenState: 0 asks about sound,
 * 1 shows the scrolling item list, 2 shows a single sound toggle bar, and 3 offers a choice of two
 * play modes. enter loads images and builds the item list, then layout derives every position from
 * the screen size. tick slides two pillar columns apart, lowers the title and scrolls the list
 * toward the selection or along a drag. paint draws the cached background and the current state's
 * widgets. Keys, soft buttons and pointer events all lead into keyPressed, activateMenuItem or
 * confirmSelection, which change screenState or call changeScreen.
 */
package unnamed;

import Core.GMain;
import Core.GameCanvas;
import Core.Keys;
import Core.Renderer;
import Core.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Screen {
	    private Image checkButton;
	    private Image cancelButton;
	    /**
	     * Static, so its value survives across instances; enter does not reset it, and every
	     * input, tick and paint method branches on it.
	     */
	    public static int screenState;
	    private Image menuBackground;
	    private Image pillarImage;
	    private Image frameTile;
	    private Image backBuffer;
	    private Image menuBar;
	    private Image arrowImage;
	    /**
	     * Vertical margin that centres a 242-pixel-tall layout; on a 320-pixel screen it is (320 -
	     * 242) / 2 = 39.
	     */
	    private int topOffset;
	    private int pillarTopY;
	    private int pillarBottomY;
	    private int visibleItems;
	    private int titleY;

	    /**
	     * Added to each item's y when drawing; 0 means unscrolled and negative means the list has
	     * moved up. tick changes it only in steps of 4.
	     */
	    private int scrollOffset;
	    private int menuHeight;
	    /**
	     * itemPositions holds each item's unscrolled [x, y] from layout; tick shifts the y of
	     * scrollPositions together with scrollOffset, and onPointerPressed hit-tests against it.
	     */
	    private int[][] itemPositions;
	    private int[][] scrollPositions;

	    /**
	     * Set by onPointerDragged; while either is true, tick follows the drag instead of the
	     * selection. Only UP/DOWN key moves clear them.
	     */
	    private boolean draggingUp;
	    private boolean draggingDown;

	    private Image[] modeImages; 
	    private int[] modeButtonY;
	    private int modeIndex;
	    private boolean showConfirmDialog;
	    private Image fillImage;
	    private int marginX;
	    /**
	     * Remaining drag scroll in pixels, set to 24 or 48 by onPointerDragged and used up 4 per
	     * tick.
	     */
	    private int dragOffset; 
	    private Image gameNameImage; 

	    private String[] soundNames ={"m_amthanh"};
	    private Image[] soundImages= new Image[soundNames.length];
	    private Image soundOnImage;
	    private Image soundOffImage;
	    private String[] menuItemNames;
	    private Image focusImage;

	    private Image[] menuItemImages;
	    /**
	     * Sets a default six-entry list; enter usually replaces it before anything is drawn.
	     */
	    public MainMenuScreen() {
			checkButton = null;
			cancelButton = null;
			soundImages = new Image[soundNames.length];
			soundOnImage = null;
			modeIndex = 0;
			menuItemNames = new String[] {"m_choi", "m_gamekhac", "m_gioithieu", "m_diemcao", "m_tuychon", "m_thoat"};
			showConfirmDialog = false;
			dragOffset = 0;
			menuItemImages = new Image[menuItemNames.length];
		}
	    /**
	     * The first block loads the shared artwork; an IOException skips the remaining loads and
	     * leaves those fields null.
	     */
	    public final void enter() {
	        try {
	        	
	            selectedIndex = 0;
	            cancelButton = Image.createImage("/bt_cancel.png");
	            checkButton = Image.createImage("/bt_check.png");
	            menuBackground = Image.createImage( "/menu2/bgMenu.png");
	            gameNameImage = Image.createImage("/menu2/gameName.png");
	            pillarImage = Image.createImage( "/menu2/tuonggo.png");
	            frameTile = Image.createImage("/menu2/m_rangcua.png");
	            menuBar = Image.createImage( "/menu2/bar.png");
	            arrowImage = Image.createImage("/menu2/m_muiten.png");
	            
	            // Mode images are loaded only once, because releaseImages does not clear them.
	            if (modeImages == null) {
	                modeImages = new Image[2];
	                modeImages[0] = Image.createImage("/menu2/campaign.png");
	                modeImages[1] = Image.createImage("/menu2/survival.png");
	            }
	            
	            if (fillImage == null) {
	                fillImage = Image.createImage("/menu2/shop/fill.png");
	            }
	            
	        } 
	        catch (IOException e) {
	        	
	        }
	        // The constructor allocates menuItemImages but not focusImage, so this block runs on
	        // first entry and again after releaseImages.
	        if (menuItemImages == null || focusImage == null)
			{
				try
				{
					if (this.soundImages != null)
					{
						for (int i = 0; i < this.soundImages.length; i++)
						{
							this.soundImages[i] = null;
						}
					}
					this.soundImages = null;
					this.focusImage = null;
					this.soundOffImage = null;
					this.soundOnImage = null;
					selectedIndex = 0;
					this.itemHeight = 24;
					this.itemWidth = 86;
					// With a saved game, a "continue" entry is put in front, so every later
					// entry's index moves up by one.
					if (!GameCanvas.noSavedGame)
					{
						this.menuItemNames = new String[] { "m_choitiep", "m_choi" , "m_gamekhac", "m_gioithieu", "m_diemcao", "m_tuychon", "m_thoat" };
					}
					// When altMenuLayout is false the list is rebuilt without the second default
					// entry; activateMenuItem's index mapping must match whichever order is chosen
					// here.
					if (!altMenuLayout)
					{
						String[] names = new String[] { "m_choi", "m_gioithieu", "m_diemcao", "m_tuychon", "m_thoat" };
						if (!GameCanvas.noSavedGame)
						{
							names = new String[] { "m_choitiep", "m_choi", "m_gioithieu", "m_diemcao", "m_tuychon", "m_thoat" };
						}
						this.menuItemNames = names;
					}
					this.initialIndex = 0;
					// itemCount must equal menuItemImages.length, since drawItems and layout index
					// both arrays up to itemCount.
					itemCount = menuItemNames.length;
					this.menuItemImages = new Image[this.menuItemNames.length];
					for (int i = 0; i < this.menuItemNames.length; i++)
					{
						this.menuItemImages[i] = Image.createImage("/menu2/" + this.menuItemNames[i] + ".png");
					}
					this.focusImage = Image.createImage("/menu2/focusmenu.png");
					soundManager.play(0, -1);
					this.soundImages = new Image[this.soundNames.length];
					for (int i = 0; i < this.soundNames.length; i++)
					{
						this.soundImages[i] = Image.createImage("/menu2/" + this.soundNames[i] + ".png");
					}
					this.soundOffImage = Image.createImage("/menu2/soundoff.png");
					this.soundOnImage = Image.createImage("/menu2/soundon.png");
				} catch (IOException ex) {	}
			}
	        // Must run after itemCount is final, because it sizes the position arrays from it.
	        layout();
	    }

	    private int itemHeight;
	    private int itemWidth;
	    private int itemCount;
	    private int initialIndex;
	    
	    /**
	     * Example on a 320x240 screen: topOffset 39, pillars start at 160, title at -53, the first
	     * item at 320 - 39 - 85 = 196 and each next item 26 pixels lower. marginX centres a
	     * 360-pixel-wide area only on wider screens, for example (480 - 360) / 2 = 60.
	     */
	    public final void layout() {
	        topOffset = (GameCanvas.SCREEN_HEIGHT - 242) / 2;
	        pillarTopY = GameCanvas.SCREEN_HEIGHT / 2;
	        pillarBottomY = GameCanvas.SCREEN_HEIGHT / 2;
	        titleY = -(GameCanvas.SCREEN_HEIGHT / 6);
	        itemPositions = new int[itemCount][2];
	        scrollPositions = new int[itemCount][2];
	        
	        marginX = 0;
	        if (GameCanvas.SCREEN_WIDTH > 360) {
	            marginX = (GameCanvas.SCREEN_WIDTH - 360) / 2;
	        }
	        
	        int length = itemPositions.length;
	        for (int i = 0; i < length; i++) {
	            itemPositions[i][0] = marginX + 10;
	            itemPositions[i][1] = (GameCanvas.SCREEN_HEIGHT - topOffset) - 85 + itemHeight * i + i * 2;
	            scrollPositions[i][1] = marginX + 10;
	            scrollPositions[i][1] = (GameCanvas.SCREEN_HEIGHT - topOffset) - 85 + itemHeight * i + i * 2;
	        }
	        
	        // The visible window spans three rows: 3 * 24 + 2 * 2 = 76 pixels.
	        visibleItems = 3;
	        menuHeight = visibleItems * itemHeight + 2 * (visibleItems - 1);
	        scrollOffset = 0;

	        // Two mode bars 26 pixels apart; on a 320-high screen they sit at 226 and 252.
	        modeButtonY = new int[] {
	            (GameCanvas.SCREEN_HEIGHT - topOffset) - 55,
	            (GameCanvas.SCREEN_HEIGHT - topOffset) - 29
	        };
	    }

	    /**
	     * Releasing menuItemImages and focusImage makes the next enter rebuild the list. Clearing
	     * backBuffer makes paint rebuild it, which needs menuBackground and frameTile, so enter
	     * must run before the next paint.
	     */
	    public final void releaseImages() {
	    	checkButton = null;
	        cancelButton = null;
	        menuBackground = null;
	        gameNameImage = null;
	        backBuffer = null;
	        pillarImage = null;
	        frameTile = null;
	        menuItemImages = null;
			soundImages = null;
	        menuBar = null;
	        focusImage = null;
	        pillarImage = null;
	        fillImage = null;
	    }
	    /**
	     * Two 70x40 touch zones in the bottom corners: id 0 on the left and id 2 on the right.
	     */
	    public final void registerButtons()
		{
	    	Renderer.addButton(0, 0, GameCanvas.SCREEN_HEIGHT - 40, 70, 40);
			Renderer.addButton(2, GameCanvas.SCREEN_WIDTH - 70, GameCanvas.SCREEN_HEIGHT - 40, 70, 40);
		}

		/**
		 * Soft buttons act only on the sound prompt or while the confirm dialog is open; otherwise
		 * touches go through the pointer handlers.
		 */
		public final void onButtonPressed(int buttonId, int x, int y)
		{
			if (screenState == 0)
			{
				if (buttonId == 0)
				{
					keyPressed(Keys.SOFT_LEFT);
				}
				else if (buttonId == 2)
				{
					keyPressed(Keys.SOFT_RIGHT);
				}
			}
			else if (screenState == 1 && showConfirmDialog)
			{
				if (buttonId == 0)
				{
					keyPressed(Keys.SOFT_LEFT);
				}
				else if (buttonId == 2)
				{
					keyPressed(Keys.SOFT_RIGHT);
				}
			}
		}

		public final void keyPressed(int command)
		{
			if (screenState == 0)
			{
				switch (command)
				{
					// Either answer moves on to the list; only the right choice turns sound on and
					// starts track 0.
					case Keys.SOFT_LEFT:
						soundManager.setEnabled(false);
						screenState++;
						break;
					case Keys.SOFT_RIGHT:
						soundManager.setEnabled(true);
						soundManager.play(0, -1);
						screenState++;
						break;
					default:
						break;
				}
			}
			else if (screenState == 1)
			{
				switch (command)
				{
					// A key move cancels any drag so that tick scrolls to follow the selection
					// again.
					case Keys.UP:
						if (selectedIndex > 0)
						{
							selectedIndex--;
							draggingDown = false;
							draggingUp = false;
						}
						break;
					case Keys.DOWN:
						if (selectedIndex < itemCount - 1)
						{
							selectedIndex++;
							draggingDown = false;
							draggingUp = false;
						}
						break;
					case Keys.FIRE:
						// FIRE is ignored until tick has finished raising the top pillar to
						// topOffset.
						if (selectedIndex >= 0 && pillarTopY == topOffset)
						{
							activateMenuItem();
						}
						break;
					default:
						break;
				}
				// Checked after the switch: soft left only closes the dialog, and soft right also
				// resets game data before switching screen.
				if (showConfirmDialog)
				{
					if (command == Keys.SOFT_LEFT)
					{
						showConfirmDialog = false;
					}
					else if (command == Keys.SOFT_RIGHT)
					{
						showConfirmDialog = false;
						GameCanvas.resetGameData();
						changeScreen((short)26);
					}
				}
			}
			else if (screenState == 2)
			{
				switch (command)
				{
					// Leaving the sound bar resets the list to its unscrolled state and copies the
					// rest positions back so hit tests match.
					case Keys.LEFT:
					case Keys.RIGHT:
						screenState = 1;
						selectedIndex = 0;
						scrollOffset = 0;
						for (int row = 0; row < itemCount; row++)
						{
							scrollPositions[row][0] = itemPositions[row][0];
							scrollPositions[row][1] = itemPositions[row][1];
						}
						break;
					case Keys.FIRE:
						confirmSelection();
						break;
					default:
						break;
				}
			}
			else if (screenState == 3)
			{
				// Keeps modeIndex within 0..1: DOWN increments only from 0.
				if (command == Keys.UP)
				{
					if (modeIndex > 0)
					{
						modeIndex--;
					}
				}
				else if (command == Keys.DOWN)
				{
					if (modeIndex <= 0)
					{
						modeIndex++;
					}
				}
				else if (command == Keys.FIRE)
				{
					confirmSelection();
				}
			}
		}

		/**
		 * Only state 1 animates. Pillars move 5 pixels per tick and are snapped to their end
		 * points; on a 320-high screen the top one goes from 160 to 39 in 25 ticks. The title
		 * moves 4 per tick from -53 to 53.
		 */
		public final void tick()
		{
			if (screenState == 1)
			{
				if (pillarTopY > topOffset)
				{
					pillarTopY -= 5;
				}
				else
				{
					pillarTopY = topOffset;
				}
				if (pillarBottomY < GameCanvas.SCREEN_HEIGHT - topOffset)
				{
					pillarBottomY += 5;
				}
				else
				{
					pillarBottomY = GameCanvas.SCREEN_HEIGHT - topOffset;
				}
				if (titleY < GameCanvas.SCREEN_HEIGHT / 6)
				{
					titleY += 4;
				}
				else
				{
					titleY = GameCanvas.SCREEN_HEIGHT / 6;
				}
				if (itemPositions != null)
				{
					if (!draggingUp && !draggingDown)
					{
						// Selected row lies above the window, so scroll down 4 pixels per tick.
						if (itemPositions[selectedIndex][1] + scrollOffset < itemPositions[0][1])
						{
							scrollOffset += 4;
							for (int row = 0; row < scrollPositions.length; row++)
							{
								scrollPositions[row][1] += 4;
							}
						}
						// Keeps one row below the selection visible, except for the last item.
						// Example: selectedIndex 2 of 6 needs 4 * 24 + 4 = 100 > 76 pixels, so it
						// scrolls up until scrollOffset is -24.
						if (itemPositions[0][1] + itemHeight * (selectedIndex < itemCount - 1 ? selectedIndex + 2 : selectedIndex + 1) + scrollOffset + 2 * (visibleItems - 1) > itemPositions[0][1] + menuHeight)
						{
							scrollOffset -= 4;
							for (int row = 0; row < scrollPositions.length; row++)
							{
								scrollPositions[row][1] -= 4;
							}
						}
					}
					else if (draggingUp || draggingDown)
					{
						if (!draggingUp && draggingDown)
						{
							// Finger moved down: scroll back toward 0 while drag budget remains.
							if (scrollOffset < 0 && dragOffset > 0)
							{
								dragOffset -= 4;
								scrollOffset += 4;
								for (int row = 0; row < scrollPositions.length; row++)
								{
									scrollPositions[row][1] += 4;
								}
							}
						}
						else if (draggingUp && !draggingDown)
						{
							// Finger moved up: scroll up while the list bottom is still below the
							// window bottom.
							if (itemPositions[0][1] + scrollOffset + itemCount * itemHeight + 2 *(itemCount - 1) > itemPositions[0][1] + menuHeight && dragOffset > 0)
							{
								scrollOffset -= 4;
								dragOffset -= 4;
								for (int row = 0; row < scrollPositions.length; row++)
								{
									scrollPositions[row][1] -= 4;
								}
							}
						}
					}
				}
			}
		}

		/**
		 * On the first call after entry it only builds backBuffer, so that frame shows no
		 * background.
		 */
		public final void paint(Graphics graphics)
		{
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
			if (backBuffer == null)
			{
				backBuffer = Image.createImage(GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
				Graphics gr = backBuffer.getGraphics();
				gr.setColor(0);
				gr.fillRect(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
				// Anchor 20 is TOP|LEFT; the border tile runs down both sides, and transform 2
				// (TRANS_MIRROR) flips the right-hand copy.
				gr.drawImage(menuBackground, 0, 0, 20);
				// Integer division drops a partial tile, so the loop's <= draws one extra row to
				// cover it.
				int rows = menuBackground.getHeight() / frameTile.getHeight();
				for (int row = 0; row <= rows; row++)
				{
					gr.drawImage(frameTile, 0, frameTile.getHeight() * row, 20);
					gr.drawRegion(frameTile, 0, 0, frameTile.getWidth(), frameTile.getHeight(), 2, GameCanvas.SCREEN_WIDTH - frameTile.getWidth(), frameTile.getHeight() * row, 20);
				}
				// The source images are only needed to build the cache, so they are released here.
				menuBackground = null;
				frameTile = null;
			}
			else
			{
				graphics.drawImage(backBuffer, 0, topOffset, 20);
			}
			if (screenState == 1)
			{
				drawItems(graphics);
			}
			else if (screenState == 2)
			{
				drawItems(graphics);
				Graphics gr = graphics;
				// The sound bar sits marginX + 20 from the right edge and 30 above the layout's
				// bottom; onPointerPressed hit-tests the same rectangle.
				gr.drawImage(menuBar, GameCanvas.SCREEN_WIDTH - marginX - 20 - itemWidth, GameCanvas.SCREEN_HEIGHT - topOffset - 30, 20);
				gr.drawImage(soundImages[0], GameCanvas.SCREEN_WIDTH - marginX - 20 - itemWidth / 2, GameCanvas.SCREEN_HEIGHT - topOffset - 30 + itemHeight / 2 - 4, 3);
				gr.drawImage(focusImage, GameCanvas.SCREEN_WIDTH - marginX - 20 - itemWidth, GameCanvas.SCREEN_HEIGHT - topOffset - 30, 20);
				if (soundManager.isEnabled())
				{
					gr.drawImage(soundOnImage, GameCanvas.SCREEN_WIDTH - marginX - 15, GameCanvas.SCREEN_HEIGHT - topOffset - 30 + itemHeight / 2, 3);
				}
				else
				{
					gr.drawImage(soundOffImage, GameCanvas.SCREEN_WIDTH - marginX - 15, GameCanvas.SCREEN_HEIGHT - topOffset - 30 + itemHeight / 2, 3);
				}
			}
			else if (screenState == 3)
			{
				drawItems(graphics);
				// Labels are centred (anchor 3) on each bar; the focus frame is drawn over the bar
				// at modeButtonY[modeIndex].
				graphics.drawImage(menuBar, GameCanvas.SCREEN_WIDTH - 96, modeButtonY[0], 20);
				graphics.drawImage(modeImages[0], GameCanvas.SCREEN_WIDTH - 96 + 43, modeButtonY[0] + 11, 3);
				graphics.drawImage(menuBar, GameCanvas.SCREEN_WIDTH - 96, modeButtonY[1], 20);
				graphics.drawImage(modeImages[1], GameCanvas.SCREEN_WIDTH - 96 + 43, modeButtonY[1] + 11, 3);
				graphics.drawImage(focusImage, GameCanvas.SCREEN_WIDTH - 96, modeButtonY[modeIndex], 20);
			}
			// Tiles stack upward from pillarTopY (anchor 33, bottom-centre) and downward from
			// pillarBottomY (anchor 17, top-centre), one more than half the screen height needs.
			int rows = GameCanvas.SCREEN_HEIGHT / 2 / pillarImage.getHeight();
			for (int row = 0; row <= rows; row++)
			{
				graphics.drawImage(pillarImage, GameCanvas.SCREEN_WIDTH / 2, pillarTopY - row * pillarImage.getHeight(), 33);
				graphics.drawImage(pillarImage, GameCanvas.SCREEN_WIDTH / 2, pillarBottomY + row * pillarImage.getHeight(), 17);
			}
			if (screenState == 1 && showConfirmDialog)
			{
				Graphics gr = graphics;
				// 40-pixel tiles cover the whole screen, with <= adding an extra row and column
				// for remainders.
				for (int col = 0; col <= GameCanvas.SCREEN_WIDTH / 40; col++)
				{
					for (int row = 0; row <= GameCanvas.SCREEN_HEIGHT / 40; row++)
					{
						gr.drawImage(fillImage, col * 40, row * 40, 20);
					}
				}
				drawWrappedText(gr, "Dữ liệu sẽ được làm mới,bạn có muốn tiếp tục không?", GameCanvas.SCREEN_WIDTH >> 1, GameCanvas.SCREEN_HEIGHT / 2, 2, GameCanvas.SCREEN_WIDTH - 20);
				gr.drawImage(cancelButton, 10, GameCanvas.SCREEN_HEIGHT - 10, 36);
				gr.drawImage(checkButton, GameCanvas.SCREEN_WIDTH - 10, GameCanvas.SCREEN_HEIGHT - 10, 40);
			}
			if (screenState == 0)
			{
				Graphics gr = graphics;
				drawOverlay(gr);
				drawWrappedText(gr, GameCanvas.textData[2], GameCanvas.SCREEN_WIDTH >> 1, GameCanvas.SCREEN_HEIGHT >> 1, 2, GameCanvas.SCREEN_WIDTH);
				gr.drawImage(cancelButton, 10, GameCanvas.SCREEN_HEIGHT - 10, 36);
				gr.drawImage(checkButton, GameCanvas.SCREEN_WIDTH - 10, GameCanvas.SCREEN_HEIGHT - 10, 40);
			}
			// Drawn last so the title stays above pillars and dialogs.
			if (gameNameImage != null)
			{
				graphics.drawImage(gameNameImage, GameCanvas.SCREEN_WIDTH / 2, titleY, 3);
			}
		}

		/**
		 * In state 2 it flips sound and keeps track 0 in step with the new setting. In state 3 it
		 * stores the chosen mode, then switches screen.
		 */
		private void confirmSelection()
		{
			if (screenState == 2)
			{
				soundManager.setEnabled(!soundManager.isEnabled());
				if (!soundManager.isEnabled())
				{
					soundManager.stop(0);
				}
				else if (!soundManager.isPlaying(0))
				{
					soundManager.play(0, -1);
				}
			}
			else if (screenState == 3)
			{
				if (modeIndex == 0)
				{
					GameCanvas.endlessMode = false;
				}
				else if (modeIndex == 1)
				{
					GameCanvas.endlessMode = true;
				}
				changeScreen((short)26);
			}
		}

		public final void onPointerPressed(int pointerId, int x, int y)
		{
			if (screenState == 1)
			{
				// Only taps inside the three-row window column count as item hits.
				if (scrollPositions != null && x >= itemPositions[0][0] && x <= itemPositions[0][0] + itemWidth && y >= itemPositions[0][1] && y <= itemPositions[0][1] + menuHeight)
				{
					int index;
					// Rows are itemHeight + 2 apart. Example: window top 196 scrolled by -24 gives
					// scrollPositions[0][1] = 172, and a tap at y 210 gives 38 / 26 = 1. A tap on
					// the selected row activates it, with no check on the pillar animation.
					if ((index = (y - scrollPositions[0][1]) / (itemHeight + 2)) >= 0 && index <= itemCount - 1)
					{
						if (index == selectedIndex)
						{
							activateMenuItem();
						}
						else
						{
							selectedIndex = index;
						}
					}
					else
					{
						selectedIndex = 0;
					}
				}
				// Stores the press point as the origin against which onPointerDragged measures.
				Renderer.lastPointerY = y;
			}
			else if (screenState == 2)
			{
				// A tap inside the sound bar toggles sound; a tap anywhere else returns to the
				// list and resets its scroll.
				if (y >= GameCanvas.SCREEN_HEIGHT - topOffset - 30 && y <= GameCanvas.SCREEN_HEIGHT - topOffset - 30 + itemHeight && x >= GameCanvas.SCREEN_WIDTH - marginX - 20 - itemWidth && x <= GameCanvas.SCREEN_WIDTH - marginX - 20)
				{
					confirmSelection();
				}
				else
				{
					screenState = 1;
					selectedIndex = 0;
					scrollOffset = 0;
					for (int row = 0; row < itemCount; row++)
					{
						scrollPositions[row][0] = itemPositions[row][0];
						scrollPositions[row][1] = itemPositions[row][1];
					}
				}
			}
			else if (screenState == 3)
			{
				if (modeButtonY != null && y >= modeButtonY[0] && y <= modeButtonY[1] + itemHeight && x >= GameCanvas.SCREEN_WIDTH - 96 && x <= GameCanvas.SCREEN_WIDTH - 96 + itemWidth)
				{
					int index;
					// Bars are treated as itemHeight apart and the result is clamped to 0..1; for
					// bars at 226 and 252, a tap at y 255 gives 29 / 24 = 1.
					if ((index = (y - modeButtonY[0]) / itemHeight) > 1)
					{
						index = 1;
					}
					else if (index < 0)
					{
						index = 0;
					}
					if (index == modeIndex)
					{
						confirmSelection();
					}
					else
					{
						modeIndex = index;
					}
				}
			}
		}

		/**
		 * Distance is measured from the press point. Positive means the finger moved up, which
		 * sets draggingUp.
		 */
		public final void onPointerDragged(int x, int y)
		{
			if (screenState == 1)
			{
				dragOffset = Renderer.lastPointerY - y;
				if (Math.abs(dragOffset) > 20)
				{
					if (dragOffset > 0)
					{
						draggingDown = false;
						draggingUp = true;
					}
					else
					{
						draggingUp = false;
						draggingDown = true;
					}
					dragOffset = Math.abs(dragOffset);
					// Any drag over 20 pixels becomes a fixed budget: 48 pixels (12 ticks) for
					// long drags and 24 pixels (6 ticks) otherwise.
					if (dragOffset >= 48)
					{
						dragOffset = 48;
					}
					else
					{
						dragOffset = 24;
					}
				}
			}
		}

		private void drawItems(Graphics graphics)
		{
			// Clips to the three visible rows: 52 + 24 + 2 = 78 pixels. Indexing row visibleItems
			// - 1 here, and row 2 below, needs at least three items.
			graphics.setClip(itemPositions[0][0], itemPositions[0][1], itemWidth, itemPositions[visibleItems - 1][1] + itemHeight - itemPositions[0][1] + 2);
			for (int i = 0; i < itemCount; i++)
			{
				graphics.drawImage(menuBar, itemPositions[i][0], itemPositions[i][1] + scrollOffset, 20);
				graphics.drawImage(menuItemImages[i], itemPositions[i][0] + itemWidth / 2, itemPositions[i][1] + itemHeight / 2 - 2 + scrollOffset, 3);
			}
			graphics.drawImage(focusImage, itemPositions[selectedIndex][0], itemPositions[selectedIndex][1] + scrollOffset, 20);
			// The clip is restored before the arrows, which lie outside the window.
			graphics.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
			if (scrollOffset < 0)
			{
				graphics.drawImage(arrowImage, itemPositions[0][0] + itemWidth / 2, itemPositions[0][1] - 10, 3);
			}
			if (itemPositions[0][1] + scrollOffset + itemCount * itemHeight > itemPositions[0][1] + menuHeight)
			{
				// Transform 3 (TRANS_ROT180) turns the arrow to point down; it is shown while
				// content extends below the window.
				graphics.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 3, itemPositions[0][0] + itemWidth / 2, itemPositions[2][1] + itemHeight + 5, 3);
			}
		}

		/**
		 * Dispatches on selectedIndex in four layouts matching the lists enter can build. Play
		 * leads to mode choice unless skipModeSelect is set, the "continue" list's second entry
		 * opens the reset dialog, the options entry opens the sound bar, and the last entry ends
		 * the MIDlet.
		 */
		private void activateMenuItem()
		{
			if (altMenuLayout)
			{
				if (GameCanvas.noSavedGame)
				{
					if (selectedIndex == 0)
					{
						selectedIndex = 0;
						if (GameCanvas.skipModeSelect)
						{
							changeScreen((short)26);
						}
						else
						{
							screenState = 3;
						}
					}
					else if (selectedIndex == 1)
					{
						soundManager.stopAll();
						changeScreen((short)9);
					}
					else if (selectedIndex == 2)
					{
						changeScreen((short)10);
					}
					else if (selectedIndex == 3)
					{
						changeScreen((short)8);
					}
					else if (selectedIndex == 4)
					{
						screenState = 2;
						modeIndex = 0;
					}
					else if (selectedIndex == 5)
					{
						GMain.gMidlet.destroyApp(true);
					}
				}
				else
				{
					if (selectedIndex == 0)
					{
						selectedIndex = 0;
						if (GameCanvas.skipModeSelect)
						{
							changeScreen((short)26);
						}
						else
						{
							screenState = 3;
						}
					}
					else if (selectedIndex == 1)
					{
						showConfirmDialog = true;
					}
					else if (selectedIndex == 2)
					{
						soundManager.stopAll();
						changeScreen((short)9);
					}
					else if (selectedIndex == 3)
					{
						changeScreen((short)10);
					}
					else if (selectedIndex == 4)
					{
						changeScreen((short)8);
					}
					else if (selectedIndex == 5)
					{
						screenState = 2;
						modeIndex = 0;
					}
					else if (selectedIndex == 6)
					{
						GMain.gMidlet.destroyApp(true);
					}
				}
			}
			else
			{
				if (GameCanvas.noSavedGame)
				{
					if (selectedIndex == 0)
					{
						if (GameCanvas.skipModeSelect)
						{
							changeScreen((short)26);
						}
						else
						{
							screenState = 3;
						}
					}
					else if (selectedIndex == 1)
					{
						changeScreen((short)10);
					}
					else if (selectedIndex == 2)
					{
						changeScreen((short)8);
					}
					else if (selectedIndex == 3)
					{
						screenState = 2;
						modeIndex = 0;
					}
					else if (selectedIndex == 4)
					{
						GMain.gMidlet.destroyApp(true);
					}
				}
				else
				{
					if (selectedIndex == 0)
					{
						if (GameCanvas.skipModeSelect)
						{
							changeScreen((short)26);
						}
						else
						{
							screenState = 3;
						}
					}
					else if (selectedIndex == 1)
					{
						showConfirmDialog = true;
					}
					else if (selectedIndex == 2)
					{
						changeScreen((short)10);
					}
					else if (selectedIndex == 3)
					{
						changeScreen((short)8);
					}
					else if (selectedIndex == 4)
					{
						screenState = 2;
						modeIndex = 0;
					}
					else if (selectedIndex == 5)
					{
						GMain.gMidlet.destroyApp(true);
					}
				}
			}
		}
		/**
		 * Static and shared across instances; enter resets it to 0.
		 */
		private static int selectedIndex = 0;
		/**
		 * Chooses which item list enter builds and how activateMenuItem maps indices, so it must
		 * be set before enter.
		 */
		public static boolean altMenuLayout;
	    
}
