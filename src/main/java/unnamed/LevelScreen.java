/*
 * Runs one play session from rocket launch to result screen. enter() loads images and sprite
 * frames, restores any saved run and builds up to three quest trackers. Each tick() then advances
 * one of three phases: the launch phase (updateLaunch); the climb, where enemy waves, item drops,
 * energy, lava and quests interact; or the boss fight driven by a Battlefield. paint() draws
 * whatever state tick left behind, and input handlers only set flags or call tapAction, so all
 * movement happens in tick. Once gameOverFlag or won is set, the next tick stores rewards,
 * releases images and changes screen.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LevelScreen extends Core.Screen {

	private Image[] hudBars;
	private Image[] effectImages;
	/**
	 * Raised when the end-of-stage cabinet sequence or the final boss fight starts; while it is
	 * set, every live enemy is pushed 10 px down per tick, and it is cleared once the enemy list
	 * has emptied.
	 */
	private boolean bossWarning = false;

	// --- Breaking cabinet and princess ---
	private int[][] cabinetPieces;
	/**
	 * Screen y of the falling cabinet. It starts 600 px above the screen and drops 40 px per tick
	 * while hero.retreating. Each new end-of-stage sequence puts it back at -600.
	 */
	private int cabinetY = -600;
	/**
	 * 0 while the cabinet is whole and falling, 1 once it has passed the hero and broken apart; it
	 * also indexes cabinetImages for the main cabinet picture.
	 */
	private int cabinetState = 0;
	/**
	 * Princess position and velocity, set by initPrincess and moved in tick with 1 px per tick of
	 * added downward speed while cabinetState is 1.
	 */
	private int princessX;
	private int princessY;
	private int princessVx;
	private int princessVy;
	private Image princessImage;

	/**
	 * Counts of collected coin drops per kind: a drop of type t in 1..4 adds one at index t - 1.
	 * Recreated as four zeros on each enter().
	 */
	public static int[] itemCounts;
	/**
	 * Ticks spent with the boss in state -2; at 48 the run ends.
	 */
	private int countdown;
	private Image fillImage;
	/**
	 * Endless-mode boss count. Each time the distance threshold is reached it adds one, raising
	 * the shown target by 10000 m and feeding quests of type 14.
	 */
	private int bossKills = 0;
	/**
	 * Set once energy hits 0 while lava is active. From then on the lava climbs an extra 5 px per
	 * tick and is drawn down to the bottom of the screen instead of lavaDepth tall.
	 */
	private boolean lavaRising = false;
	private boolean bossSpawned = false;

	// --- Quest State ---
	private int[][][] questTable;
	/**
	 * One tracker per non-negative quest slot, so at most three; questCount holds how many are
	 * filled. Each is set up from a row of questTable.
	 */
	private RaceLane[] questTasks;
	private int questCount;
	private Image[] questIcons;
	private Image[] questBackgrounds;
	/**
	 * Number of launches made at full power (launchPower 2). It is static, so it outlives a single
	 * enter(), and type-0 quests start their progress from it.
	 */
	public static int maxLaunchCount = 0;
	/**
	 * Ids (values[0]) of quests finished during this run, with -1 marking an empty slot; the array
	 * is handed to the pause screen and to MenuPanel.
	 */
	private int[] completedQuests = { -1, -1, -1 };
	private int completedCount = 0;

	/**
	 * When true, enter() keeps the existing quest trackers and only clears progress on unfinished
	 * ones instead of building new trackers.
	 */
	public boolean resumed = false;
	/**
	 * LoadTask started after an end-of-stage sequence in campaign stages below 10.
	 */
	private Thread spawnerThread;
	private Image[] buttonImages;
	/**
	 * While set, tick() does nothing, and paint() shows the credit panel with its two buttons in
	 * place of the back and pause icons.
	 */
	private boolean paused = false;
	/**
	 * The touch steering arrows are shown while this is set, and tick hides them when arrowsTimer
	 * reaches 72. enter() starts the timer at -48, so arrows turned on at the end of the launch
	 * without a touch stay for 120 ticks; a touch resets the timer to 0 for 72 ticks.
	 */
	private boolean arrowsVisible;
	private Image arrowIcon;
	private int arrowsTimer;
	/**
	 * Guards the launch-count quest so one full-power launch is counted only once per enter().
	 */
	private boolean maxLaunchCounted;
	/**
	 * Set by releaseImages(). paint, tick and keyPressed return at once afterwards, because the
	 * images and hero they need are gone.
	 */
	private boolean released = false;
	/**
	 * Ids of quests failed this run, filled the same way as completedQuests.
	 */
	private int[] failedQuests;
	private int failedCount;
	/**
	 * Endless mode only: distance since the last boss threshold, reset to 0 each time it nears
	 * 10000.
	 */
	private float distanceTraveled = 0.0F;
	/**
	 * Shows the new-quest text for 36 ticks after loadNextQuests.
	 */
	private boolean newQuestBanner = false;
	private int newQuestTimer = 0;

	// --- Game State ---
	private boolean won;
	/**
	 * Together with won, ends the run on the next tick. It is set by the lava, by the boss refusal
	 * countdown or by the hero's death.
	 */
	private static boolean gameOverFlag;
	private static boolean roundEnd;
	/**
	 * Sizes comboCounts to 16 entries.
	 */
	private static int maxSpawnCount = 15;
	private static int score;
	/**
	 * 1-based stage index, used as STAGE_DISTANCES[currentStage - 1]. Stages 8 and above load no
	 * new background set.
	 */
	public static int currentStage = 1;

	private Image pauseIcon;
	private Image backIcon;
	private boolean showStageIntro;
	/**
	 * Zeroed on every enter().
	 */
	private int[] skillTimers = new int[7];
	public boolean exitRequested = false;
	private int[] comboCounts = new int[LevelScreen.maxSpawnCount + 1];
	private int pauseButtonX = Core.GameCanvas.width - 3;
	private int menuTimer = 0;

	// --- Player Assets & Models ---
	private Image[] armorImages;
	private Image[] bootImages;
	private Image[] swordImages;
	private Player hero;
	/**
	 * True while a left or right press is held. Each tick it moves the hero half the boot speed
	 * from REWARD_TABLE[2] toward the side hero.facingLeft names. Cleared on pointer release and
	 * by onGameEvent for LEFT or RIGHT.
	 */
	private boolean touchHeld = false;
	private Image[] attackImages;

	// --- Enemy Sprites ---
	private SpriteLoader spriteLoader;
	/**
	 * Template sprite frames, one array per monsterTable row in the same order. spawnWave copies
	 * them for each new enemy, so enemies don't share animation state.
	 */
	private AnimatedSprite[][] monsterFrames;
	/**
	 * Rows of {enemy type, level} for the current stage; the same pair also names the sprite file
	 * loaded in loadMonsterFrames.
	 */
	private int[][] monsterTable;
	/**
	 * Ticks since the last wave. Setting it to 80 makes the next climb tick spawn a wave at once,
	 * because the threshold is 72.
	 */
	private int spawnTicks;

	// --- Launch phase ---
	private int sliderY;
	/**
	 * Chosen on the launch tap as 0, 1 or 2 from sliderY; it indexes LAUNCH_DISTANCES,
	 * LAUNCH_SPEEDS and hintMessages.
	 */
	private int launchPower;
	private boolean sliderDown = false;
	/**
	 * introMode is true until the launch reaches targetMeters. launchStarted becomes true on the
	 * tap that fires the rocket and false again when the launch ends.
	 */
	public static boolean introMode = true;
	private static boolean launchStarted = false;
	/**
	 * Meters climbed in the current run; drives the stage end, the rarer drops and the status bar.
	 */
	private float distanceMeters = 0.0F;

	// --- Environment ---
	private Image[] backgroundImages;
	/**
	 * Eight vertical offsets. Entries 0 and 1 place two copies of backBuffer one screen apart so
	 * they tile as they scroll; entries 2..7 place six decorations. layerResetOffsets keeps the
	 * same starting values unchanged, because wrapped decorations take their new offset from it.
	 */
	private int[] layerOffsets;
	private int[] layerResetOffsets;
	/**
	 * One value per decoration, 0..4, picking backgroundImages[variant + 2]; re-rolled each time
	 * that decoration wraps.
	 */
	private int[] layerVariant;
	/**
	 * X position of each of the six decorations, set by layout().
	 */
	private int[] decorX;
	/**
	 * Y of the three ground images shown during the launch; they move down by
	 * LAUNCH_SPEEDS[launchPower] per tick once the rocket fires.
	 */
	private int[] overlayY;
	private Image[] introImages;
	private Image[] rocketImages;
	private String[] hintMessages;
	/**
	 * Counts ticks so that the hero sinks 1 px every second tick.
	 */
	private int sinkTicks = 0;
	private AnimatedSprite[] bulletFrames;
	/**
	 * True while enemies holds Effect objects from spawnBossPattern rather than Enemy objects.
	 * tick and paint cast by this flag, and it is cleared when that list empties.
	 */
	private boolean isBossRound = false;
	/**
	 * Set by picking up a type-0 drop. When the enemy list is empty, spawnBossPattern(pendingWave)
	 * runs and clears it.
	 */
	private boolean pendingBossSpawn = false;
	/**
	 * Switches tick to the Battlefield branch and hides quests and lava in paint.
	 */
	public static boolean bossFightActive;
	private boolean lavaActive;
	/**
	 * Pattern for the next spawnBossPattern, taken as the collected type-0 drop's level minus one,
	 * so levels 1..3 give patterns 0..2.
	 */
	private int pendingWave;
	private AnimatedSprite[] bossFrames;
	private AnimatedSprite[] bossFrames2;
	private AnimatedSprite[] bossFrames3;
	/**
	 * Ticks since a bonus pattern started. At 240 the pieces start dropping 10 px per tick and are
	 * removed rather than recycled.
	 */
	private int phaseTimer;
	/**
	 * Kills this run; higher counts unlock the rarer branches in spawnDrop.
	 */
	private int hitStreak;
	/**
	 * Kills since the last guaranteed drop; the 10th kill always spawns one and resets the count.
	 */
	private int hitCounter;
	private Image[] itemImages;
	private Image[] cabinetImages;
	/**
	 * Motion objects for items on screen, drawn in paint and collected in tick.
	 */
	private Vector itemDrops;
	private AnimatedSprite[] bossSprites;
	private Battlefield boss;
	/**
	 * Ticks since energy was last drained; at 24, energy drops by 2.
	 */
	private int tickCounter;
	private Image[] bubbleImages;
	private Image[] guideImages;

	// --- Lava State ---
	private int[][] lavaBubbles;
	/**
	 * lavaDepth is a quarter of the screen height: the lava rises to that height above the bottom
	 * and rests there unless lavaRising. lavaY is the lava surface, parked below the screen until
	 * lava starts.
	 */
	private int lavaDepth;
	private int lavaY;

	private Vector enemies;
	private Random random;

	// --- Dimensions ---
	private static int screenOffset = 0;
	/**
	 * Logical play width. Screens 240 px wide or narrower play on a 320 px field that the camera
	 * scrolls across, with screenOffset half the difference; wider screens use their own width.
	 */
	public static int screenWidth;

	// --- Camera ---
	public static float cameraX;

	/**
	 * Pre-rendered wall background, built on the first paint and again whenever it is set to null
	 * on a stage change.
	 */
	private Image backBuffer;
	/**
	 * Random 0..4 px offset applied to the Graphics while the rocket is active or the boss is
	 * beaten.
	 */
	private int shakeX;
	private int shakeY;
	private int shakeTimer;
	/**
	 * Meters at which the launch ends, set on the launch tap from the chosen power plus the
	 * rocket-level bonus; half of it bounds how long the hint text shows.
	 */
	private int targetMeters;
	/**
	 * Enemy being processed in the current tick loop; set back to null once it stays on screen.
	 */
	private Enemy currentEnemy;
	/**
	 * Set when the third boss level dies. It keeps the screen shaking and, with boss.state 6,
	 * leads to the win.
	 */
	private boolean bossDefeated;
	private Image coinIcon;

	/**
	 * Resets the shared statics and picks the quest table for the current mode. The table is
	 * chosen only here, so it follows the mode that was active when the screen was constructed.
	 */
	public LevelScreen() {
		bossFightActive = false;
		pendingWave = -1;
		phaseTimer = 0;
		itemDrops = new Vector();
		tickCounter = 0;
		enemies = new Vector();
		random = new Random();
		shakeX = 0;
		shakeY = 0;
		shakeTimer = 0;
		currentEnemy = null;
		currentStage = 1;
		score = 0;
		if (!Core.GameCanvas.endlessMode) {
			// Campaign quest table, indexed [category][typeIdx], with both indices read from
			// columns 2 and 3 of GameTexts.achievementTable. Each entry is the three-int row
			// passed to RaceLane.setup; for example questTable[2][1] is {11, 1000, 40}.
			questTable = new int[][][] { { { 0, 1, 0 }, { 8, 2, 0 }, { 22, 3, 0 }, { 29, 4, 0 } },
					{ { 1, 25, 0 }, { 12, 50, 0 }, { 16, 100, 0 }, { 27, 250, 0 } },
					{ { 2, 500, 0 }, { 11, 1000, 40 }, { 14, 3500, 50 }, { 30, 7500, 40 } },
					{ { 3, 8, 0 }, { 20, 15, 0 }, { 25, 35, 0 } }, { { 4, 1000, 0 }, { 9, 1500, 0 }, { 13, 2000, 0 }, { 26, 2500, 0 } },
					{ { 5, 1, 10 }, { 19, 2, 15 }, { 34, 3, 20 } }, { { 6, 0, 25 }, { 32, 0, 35 } },
					{ { 7, 3, 0 }, { 23, 4, 0 }, { 28, 30, 0 } },
					{ { 10, 1000, 0 }, { 21, 2250, 0 }, { 33, 5250, 30 }, { 38, 10000, 0 } }, { { 15, 10, 0 }, { 39, 30, 0 } },
					{ { 18, 3, 0 }, { 35, 3, 0 } }, { { 17, 25, 0 }, { 36, 50, 0 } }, { { 24, 200, 0 }, { 37, 300, 0 } }, { { 31, 2, 0 } } };
		} else {
			// Endless-mode table, used the same way but indexed from
			// GameTexts.advancedAchievementTable.
			questTable = new int[][][] { { { 2, 4, 0 }, { 22, 10, 0 } }, { { 9, 750, 0 } }, { { 17, 20000, 90 } }, { { 15, 25, 0 }, { 27, 50, 0 } },
					{ { 10, 3000, 0 }, { 18, 3500, 0 } }, { { 3, 4, 20 }, { 19, 5, 30 } }, { { 28, 0, 30 } }, { { 6, 25, 0 }, { 23, 55, 0 } },
					{ { 1, 10000, 0 }, { 16, 15000, 0 } }, { { 11, 10, 0 } }, { { 5, 2, 0 }, { 7, 4, 0 }, { 12, 4, 0 } },
					{ { 20, 50, 0 }, { 25, 75, 0 }, { 29, 125, 0 } }, { { 8, 350, 0 }, { 21, 400, 0 } }, { { 4, 3, 0 }, { 24, 5, 0 } },
					{ { 0, 2, 0 }, { 13, 5, 0 }, { 26, 10, 0 } }, { { 14, 3, 0 } } };
		}
		resumed = false;
		// maxLaunchCount is static, so a fresh screen starts the launch count over.
		maxLaunchCount = 0;
	}

	/**
	 * Prepares a run, and the order of steps matters. The monster table must exist before its
	 * frames load, layout() must set screenWidth before the hero is placed, and the hero must
	 * exist before updateCameraX and the saved-game restore. Image arrays already loaded are kept
	 * and only null ones are reloaded, so a second enter() reuses most assets until
	 * releaseImages() clears them.
	 */
	public final void enter() {
		Core.Keys.reset();
		lavaRising = false;
		itemCounts = new int[4];
		tickCounter = 0;
		hintMessages = Enemy.split(Core.GameCanvas.textData[1], ";");
		// The background copies start at -height and 0, so the pair covers two screens. The
		// decoration offsets are spread from half a screen above to half a screen below, and the
		// last two start at negative widths. With height 260 the array begins {-260, 0, 230, 0,
		// 130, -30, ...}.
		layerOffsets = new int[] { -Core.GameCanvas.height, 0, Core.GameCanvas.height / 2 + 100, 0, Core.GameCanvas.height / 2, -Core.GameCanvas.height / 2 + 100, -Core.GameCanvas.width, -Core.GameCanvas.width / 2 };
		layerResetOffsets = new int[] { -Core.GameCanvas.height, 0, Core.GameCanvas.height / 2 + 100, 0, Core.GameCanvas.height / 2, -Core.GameCanvas.height / 2 + 100, -Core.GameCanvas.width, -Core.GameCanvas.width / 2 };
		layerVariant = new int[6];
		for (int i = 0; i < 6; i++) {
			layerVariant[i] = random.nextInt(5);
		}
		showStageIntro = false;
		introMode = true;
		launchStarted = false;
		pauseButtonX = Core.GameCanvas.width - 3;
		menuTimer = 0;
		score = 0;
		// A previous run that ended past stage 1 left another stage's backgrounds loaded, so they
		// are dropped to make loadBackgrounds reload. The saved stage is capped at 7 here, so a
		// save from stage 9 loads stage 7 backgrounds before currentStage is set to the full saved
		// stage further down.
		if (currentStage != 1) { backgroundImages = null; backBuffer = null; } currentStage = Core.GameCanvas.hasSavedGame ? Math.min(Core.GameCanvas.savedStage, 7) : 1;
		won = false;
		gameOverFlag = false;
		roundEnd = false;
		bossSprites = null;
		boss = null;
		for (int i = 0; i < skillTimers.length; i++)
			skillTimers[i] = 0;
		for (int i = 0; i < comboCounts.length; i++)
			comboCounts[i] = 0;
		// The pause and back icons stay loaded across runs once created.
		if (pauseIcon == null) {
			try {
				pauseIcon = Image.createImage("/icon/pause.png");
				backIcon = Image.createImage("/icon/back.png");
			} catch (IOException e) {
			}
		}
		hitStreak = 0;

		// One try covers all these loads, so an IOException on any file skips every later load in
		// the block and leaves those arrays null.
		try {

			coinIcon = Image.createImage("/menu2/shop/iconCoin.png");

			if (introImages == null) {

				introImages = new Image[6];
				introImages[0] = Image.createImage("/background/begin1.png");
				introImages[1] = Image.createImage("/background/begin2.png");
				introImages[2] = Image.createImage("/background/begin3.png");
				introImages[3] = Image.createImage("/background/begin4.png");
				introImages[4] = Image.createImage("/background/power1.png");
				introImages[5] = Image.createImage("/background/power2.png");
			}

			// The rocket picture is chosen by rocketLevel only when the array is null; a later
			// level change takes effect only after releaseImages().
			if (rocketImages == null) {
				rocketImages = new Image[4];
				rocketImages[0] = Image.createImage("/rocket/rocket_lv" + Core.GameCanvas.rocketLevel + ".png");
				rocketImages[1] = Image.createImage("/rocket/lua.png");
				rocketImages[2] = Image.createImage("/rocket/lua1.png");
				rocketImages[3] = Image.createImage("/rocket/khoi.png");
			}
			// Each sprite set gets its own SpriteLoader, and only its frames array is kept.
			if (bulletFrames == null) {
				spriteLoader = null;
				spriteLoader = new SpriteLoader();
				spriteLoader.load("/quai/dan.sprite");
				bulletFrames = spriteLoader.frames;
			}
			if (bossFrames == null) {
				spriteLoader = null;
				spriteLoader = new SpriteLoader();
				spriteLoader.load("/quai/bossken-lv1.sprite");
				bossFrames = spriteLoader.frames;
			}
			if (bossFrames2 == null) {
				spriteLoader = null;
				spriteLoader = new SpriteLoader();
				spriteLoader.load("/quai/bossken-lv2.sprite");
				bossFrames2 = spriteLoader.frames;
			}
			if (bossFrames3 == null) {
				spriteLoader = null;
				spriteLoader = new SpriteLoader();
				spriteLoader.load("/quai/bossken-lv3.sprite");
				bossFrames3 = spriteLoader.frames;
			}

			if (itemImages == null) {
				// How the indices are used. Slot 0 is drawn behind every drop. Slots 1..4 are coin
				// drop types 1..4, and 8 and 9 are drop types 5 and 6 (8 also marks lives in the
				// HUD). Slots 10..12 are type-0 drops of level 1..3, and type-7 drops use 13 +
				// potionLevel - 1. Type 9 uses 4 + itemTier and type 8 uses 20.
				itemImages = new Image[21];
				itemImages[0] = Image.createImage("/item/bubbleOfItem.png");
				itemImages[1] = Image.createImage("/item/tien1.png");
				itemImages[2] = Image.createImage("/item/tien2.png");
				itemImages[3] = Image.createImage("/item/tien3.png");
				itemImages[4] = Image.createImage("/item/tien4.png");
				itemImages[5] = Image.createImage("/item/bomb1.png");
				itemImages[6] = Image.createImage("/item/bomb2.png");
				itemImages[7] = Image.createImage("/item/bomb3.png");
				itemImages[8] = Image.createImage("/item/mau1.png");
				itemImages[9] = Image.createImage("/item/mau2.png");
				itemImages[10] = Image.createImage("/item/ken2.png");
				itemImages[11] = Image.createImage("/item/ken3.png");
				itemImages[12] = Image.createImage("/item/ken1.png");
				itemImages[13] = Image.createImage("/item/thuoc1.png");
				itemImages[14] = Image.createImage("/item/thuoc2.png");
				itemImages[15] = Image.createImage("/item/thuoc3.png");
				itemImages[16] = Image.createImage("/item/thuoc4.png");

				itemImages[17] = Image.createImage("/item/thuoc5.png");
				itemImages[18] = Image.createImage("/item/thuoc6.png");
				itemImages[19] = Image.createImage("/item/thuoc7.png");
				itemImages[20] = Image.createImage("/item/quaimini.png");
			}
			if (bubbleImages == null) {
				bubbleImages = new Image[5];
				bubbleImages[0] = Image.createImage("/icon/dung_nham.png");
				bubbleImages[1] = Image.createImage("/icon/bongbong1.png");
				bubbleImages[2] = Image.createImage("/icon/bongbong2.png");
				bubbleImages[3] = Image.createImage("/icon/bongbong3.png");
				bubbleImages[4] = Image.createImage("/icon/bongbong4.png");
			}
			if (guideImages == null) {
				guideImages = new Image[2];
				guideImages[0] = Image.createImage("/icon/mui_ten.png");
				guideImages[1] = Image.createImage("/icon/dau_cong.png");
			}
			if (hudBars == null) {
				hudBars = new Image[3];
				hudBars[0] = Image.createImage("/icon/thanhGioihan.png");
				hudBars[1] = Image.createImage("/icon/khung_so.png");
				hudBars[2] = Image.createImage("/icon/fill_mau.png");
			}

			if (effectImages == null) {
				effectImages = new Image[3];
				effectImages[0] = Image.createImage("/player/hieu_ung1.png");
				effectImages[1] = Image.createImage("/player/hieu_ung2.png");
				effectImages[2] = Image.createImage("/player/hieu_ung3.png");
			}

			if (buttonImages == null) {
				buttonImages = new Image[2];
				buttonImages[0] = Image.createImage("/bt_check.png");
				buttonImages[1] = Image.createImage("/bt_cancel.png");
			}
			if (fillImage == null) {
				fillImage = Image.createImage("/fill.png");
			}
			if (arrowIcon == null) {
				arrowIcon = Image.createImage("/muiten.png");
			}

			// Cabinet images reload on every enter(), unlike the arrays above.
			loadCabinetImages();
		} catch (Exception e) {
		}

		// Must run before loadMonsterFrames, which sizes monsterFrames from monsterTable.
		initMonsterTable();

		try {
			// Each equipment array holds seven poses, and the equipped level is baked into each
			// file path when the array is first loaded.
			if (armorImages == null) {

				armorImages = new Image[7];
				armorImages[0] = Image.createImage("/player/chem1_1/giap" + Core.GameCanvas.armorLevel + ".png");
				armorImages[1] = Image.createImage("/player/chem1_2/giap" + Core.GameCanvas.armorLevel + ".png");
				armorImages[2] = Image.createImage("/player/chem2_1/giap" + Core.GameCanvas.armorLevel + ".png");
				armorImages[3] = Image.createImage("/player/chem2_2/giap" + Core.GameCanvas.armorLevel + ".png");
				armorImages[4] = Image.createImage("/player/dam1_1/giap" + Core.GameCanvas.armorLevel + ".png");
				armorImages[5] = Image.createImage("/player/dam1_2/giap" + Core.GameCanvas.armorLevel + ".png");
				armorImages[6] = Image.createImage("/player/ngoi/giap" + Core.GameCanvas.armorLevel + ".png");
			}
			if (bootImages == null) {
				bootImages = new Image[7];
				bootImages[0] = Image.createImage("/player/chem1_1/giay" + Core.GameCanvas.bootLevel + ".png");
				bootImages[1] = Image.createImage("/player/chem1_2/giay" + Core.GameCanvas.bootLevel + ".png");
				bootImages[2] = Image.createImage("/player/chem2_1/giay" + Core.GameCanvas.bootLevel + ".png");
				bootImages[3] = Image.createImage("/player/chem2_2/giay" + Core.GameCanvas.bootLevel + ".png");
				bootImages[4] = Image.createImage("/player/dam1_1/giay" + Core.GameCanvas.bootLevel + ".png");
				bootImages[5] = Image.createImage("/player/dam1_2/giay" + Core.GameCanvas.bootLevel + ".png");
				bootImages[6] = Image.createImage("/player/ngoi/giay" + Core.GameCanvas.bootLevel + ".png");
			}
			if (swordImages == null) {
				swordImages = new Image[7];
				swordImages[0] = Image.createImage("/player/chem1_1/kiem" + Core.GameCanvas.swordLevel + ".png");
				swordImages[1] = Image.createImage("/player/chem1_2/kiem" + Core.GameCanvas.swordLevel + ".png");
				swordImages[2] = Image.createImage("/player/chem2_1/kiem" + Core.GameCanvas.swordLevel + ".png");
				swordImages[3] = Image.createImage("/player/chem2_2/kiem" + Core.GameCanvas.swordLevel + ".png");
				swordImages[4] = Image.createImage("/player/dam1_1/kiem" + Core.GameCanvas.swordLevel + ".png");
				swordImages[5] = Image.createImage("/player/dam1_2/kiem" + Core.GameCanvas.swordLevel + ".png");
				swordImages[6] = Image.createImage("/player/ngoi/kiem" + Core.GameCanvas.swordLevel + ".png");
			}
			if (attackImages == null) {
				attackImages = new Image[4];
				attackImages[0] = Image.createImage("/player/bo/bong.png");
				attackImages[1] = Image.createImage("/player/bo/bay.png");
				attackImages[2] = Image.createImage("/player/bo/tancong.png");
				attackImages[3] = Image.createImage("/player/bo/ngoi.png");
			}

			loadMonsterFrames();
			// Stage 8 and above keep whatever background set was loaded last.
			if (currentStage < 8) {
				loadBackgrounds();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sets screenWidth, which the hero's start position below depends on.
		layout();

		// Places the hero on the launch pad above the rocket; at rocket level 5 it sits 8 px
		// lower.
		if (Core.GameCanvas.rocketLevel != 5) {
			hero = new Player(armorImages, bootImages, swordImages, rocketImages, screenWidth / 2, (Core.GameCanvas.height - 50) - rocketImages[0].getHeight() - 8, effectImages);
		} else {
			hero = new Player(armorImages, bootImages, swordImages, rocketImages, screenWidth / 2, (Core.GameCanvas.height - 50) - rocketImages[0].getHeight(), effectImages);
		}
		hero.attackImages = attackImages;
		hero.coins = 0.0;
		sliderY = Core.GameCanvas.height - 78;
		soundManager.play(0, -1);
		// overlayY[0] centers the middle ground image half its height above the ground strip, so
		// its bottom rests on the strip. overlayY[1] is the top of that strip, and overlayY[2] is
		// the screen bottom where the strip is drawn.
		overlayY = new int[] { Core.GameCanvas.height - introImages[0].getHeight() - introImages[1].getHeight() / 2, Core.GameCanvas.height - introImages[0].getHeight(), Core.GameCanvas.height };

		updateCameraX();
		// Twenty lava bubbles, each {x, y below lavaY, delay, image index}. lavaY starts 200 px
		// below the screen, so no lava shows.
		lavaBubbles = new int[20][4];
		lavaY = Core.GameCanvas.height + 200;
		bossKills = 0;
		distanceTraveled = 0;
		distanceMeters = 0;
		targetMeters = 0;

		bossSpawned = false;
		bossFightActive = false;
		enemies = new Vector();
		itemDrops = new Vector();

		maxLaunchCounted = false;
		// A saved run resumes in one of three ways: mid-climb, still on the launch pad, or in the
		// final boss fight.
		if (Core.GameCanvas.hasSavedGame) {

			currentStage = Core.GameCanvas.savedStage;
			if (!Core.GameCanvas.savedBossFight) {

				// Mid-climb: the hero is placed a third of the way down and set running (state 1),
				// and distances and lives come from the save.
				if (!Core.GameCanvas.savedIntroMode) {
					hero.setPosition(screenWidth / 2, Core.GameCanvas.height / 3);
					distanceMeters = Core.GameCanvas.savedMeters;
					distanceTraveled = Core.GameCanvas.savedDistance;
					hero.state = 1;
					hero.animState = 0;
					hero.lives = Core.GameCanvas.savedLives;
					introMode = false;
					launchStarted = false;

					// 80 is past the 72-tick spawn threshold, so the first wave comes on the next
					// climb tick.
					spawnTicks = 80;
				} else {

					// Still on the launch pad: the hero and launch state are built again exactly
					// as above.
					if (Core.GameCanvas.rocketLevel != 5) {
						hero = new Player(armorImages, bootImages, swordImages, rocketImages, screenWidth / 2, (Core.GameCanvas.height - 50) - rocketImages[0].getHeight() - 8, effectImages);
					} else {
						hero = new Player(armorImages, bootImages, swordImages, rocketImages, screenWidth / 2, (Core.GameCanvas.height - 50) - rocketImages[0].getHeight(), effectImages);
					}
					hero.attackImages = attackImages;
					hero.coins = 0.0;
					sliderY = Core.GameCanvas.height - 78;
					soundManager.play(0, -1);
					overlayY = new int[] { Core.GameCanvas.height - introImages[0].getHeight() - introImages[1].getHeight() / 2, Core.GameCanvas.height - introImages[0].getHeight(), Core.GameCanvas.height };
				}
			} else {
				// Boss fight: the run jumps straight to the end of its stage's distance, and the
				// boss is created half a screen below the bottom edge.
				introMode = false;
				launchStarted = false;
				bossSpawned = false;
				isBossRound = false;
				distanceMeters = GameConfig.STAGE_DISTANCES[currentStage - 1];
				hero.rocketActive = false;
				bossFightActive = true;
				hero.retreating = false;
				loadBossFrames();

				boss = new Battlefield(bossSprites, 1, screenWidth / 2, Core.GameCanvas.height / 2 + Core.GameCanvas.height);
			}
			hero.bonusLevel = Core.GameCanvas.savedBonusLevel;

			// Cleared so the save is applied only once.
			Core.GameCanvas.hasSavedGame = false;
		}

		if (!resumed) {

			if (!Core.GameCanvas.endlessMode) {

				// A quest count below 40 means campaign quests remain. Slots set to -1 are skipped
				// and the rest are packed to the front; for example questSlots {5, -1, 9} gives
				// slots {5, 9} and questCount 2.
				if (Core.GameCanvas.questCount < 40) {

					questCount = 0;
					int[] slots = new int[3];

					for (int i = 0; i < 3; i++) {
						if (Core.GameCanvas.questSlots[i] >= 0) {
							slots[questCount] = Core.GameCanvas.questSlots[i];
							questCount++;
						}
					}

					questTasks = new RaceLane[questCount];

					try {
						// Icons load only when the array is null; a failed image leaves the try
						// with the remaining icons null.
						if (questIcons == null) {
							questIcons = new Image[questCount];
							for (int i = 0; i < questCount; i++) {
								questIcons[i] = Image.createImage("/iconQuest/q" + Integer.parseInt(GameTexts.achievementTable[slots[i]][1]) + ".png");
							}
						}
						if (questBackgrounds == null) {
							questBackgrounds = new Image[2];
							questBackgrounds[0] = Image.createImage("/menu2/shop/bgTaskSmall1.png");
							questBackgrounds[1] = Image.createImage("/menu2/shop/bgTaskSmall2.png");
						}
					} catch (Exception e) {
					}

					for (int i = 0; i < questCount; i++) {
						questTasks[i] = new RaceLane();
						int category = Integer.parseInt(GameTexts.achievementTable[slots[i]][2]);
						int typeIdx = Integer.parseInt(GameTexts.achievementTable[slots[i]][3]);

						// Trackers start just off the right edge, stacked 35 px apart from y 10.
						questTasks[i].setup(questTable[category][typeIdx], questIcons[i], questBackgrounds, category);
						questTasks[i].setPosition(Core.GameCanvas.width + 20, 10 + i * 35);

						// Launch-count quests resume from the running total rather than from zero.
						if (questTasks[i].type == 0) {
							questTasks[i].values[3] = maxLaunchCount;
						}
					}

					completedCount = 0;
					completedQuests = new int[] { -1, -1, -1 };
					failedCount = 0;
					failedQuests = new int[] { -1, -1, -1 };
				}
			} else if (Core.GameCanvas.endlessMode && Core.GameCanvas.altQuestCount < 30) {

				// Endless mode with fewer than 30 finished quests uses the same packing, with the
				// advanced table.
				questCount = 0;
				int[] slots = new int[3];

				for (int i = 0; i < 3; i++) {
					if (Core.GameCanvas.altQuestSlots[i] >= 0) {
						slots[questCount] = Core.GameCanvas.altQuestSlots[i];
						questCount++;
					}
				}

				questTasks = new RaceLane[questCount];

				try {
					if (questIcons == null) {
						questIcons = new Image[questCount];
						for (int i = 0; i < questCount; i++) {
							questIcons[i] = Image.createImage("/iconQuest/q" + Integer.parseInt(GameTexts.advancedAchievementTable[slots[i]][1]) + ".png");
						}
					}
					if (questBackgrounds == null) {
						questBackgrounds = new Image[2];
						questBackgrounds[0] = Image.createImage("/menu2/shop/bgTaskSmall1.png");
						questBackgrounds[1] = Image.createImage("/menu2/shop/bgTaskSmall2.png");
					}
				} catch (Exception e) {
				}

				for (int i = 0; i < questCount; i++) {
					questTasks[i] = new RaceLane();
					int category = Integer.parseInt(GameTexts.advancedAchievementTable[slots[i]][2]);
					int typeIdx = Integer.parseInt(GameTexts.advancedAchievementTable[slots[i]][3]);

					questTasks[i].setup(questTable[category][typeIdx], questIcons[i], questBackgrounds, category);
					questTasks[i].setPosition(Core.GameCanvas.width + 20, 10 + i * 35);

					if (questTasks[i].type == 0) {
						questTasks[i].values[3] = maxLaunchCount;
					}
				}

				completedCount = 0;
				completedQuests = new int[] { -1, -1, -1 };
				failedCount = 0;
				failedQuests = new int[] { -1, -1, -1 };
			}
		} else if ((!Core.GameCanvas.endlessMode && Core.GameCanvas.questCount < 40 || Core.GameCanvas.endlessMode && Core.GameCanvas.altQuestCount < 30) && questTasks != null) {

			// Resumed run: finished trackers and launch-count trackers keep their progress. The
			// rest restart from zero, and the failed list is emptied.
			for (int i = 0; i < questCount; i++) {
				if (questTasks[i].finished || questTasks[i].type == 0)
					continue;

				questTasks[i].values[3] = 0;
				questTasks[i].values[4] = 0;
				questTasks[i].bestValue = 0;
			}

			failedCount = 0;
			failedQuests = new int[] { -1, -1, -1 };
		}
		arrowsVisible = false;
		// Arrows stay hidden until a touch or the end of the launch; starting the timer at -48
		// lengthens that first display to 120 ticks.
		arrowsTimer = -48;
	}

	/**
	 * Builds the break-apart state at the current cabinetY. Each cabinetPieces row is {x, y, vx,
	 * vy} for piece i, drawn with cabinetImages[i + 2]. Every vy starts between -13 and -18, so
	 * pieces jump up before tick's gravity and extra 10 px fall pull them down. The princess
	 * starts at the cabinet center, moving 3 px left or right at random and 12 px up.
	 */
	private void initPrincess() {
		cabinetPieces = new int[][] { { Core.GameCanvas.width / 2 - 100, cabinetY - 100, -4, -15 }, { Core.GameCanvas.width / 2, cabinetY - 150, -5, -15 }, { Core.GameCanvas.width / 2 - 100, cabinetY + 100, 5, -15 }, { Core.GameCanvas.width / 2 - 40, cabinetY + 120, 3, -15 }, { Core.GameCanvas.width / 2 + 120, cabinetY, 2, -13 }, { Core.GameCanvas.width / 2 - 80, cabinetY, -5, -18 }, { Core.GameCanvas.width / 2, cabinetY, 3, -15 } };
		princessX = Core.GameCanvas.width / 2;
		princessY = cabinetY;
		if (random.nextInt(2) == 0) {
			princessVx = -3;
		} else {
			princessVx = 3;
		}
		princessVy = -12;
	}

	private void initMonsterTable() {
		// Restarts the spawn timer whenever the table changes.
		spawnTicks = 0;

		// Campaign stages 1..10 each list their own {type, level} mix; a stage outside 1..10 keeps
		// the previous table.
		if (!Core.GameCanvas.endlessMode) {
			switch (currentStage) {
			case 1:
				monsterTable = new int[][] { { 0, 1 }, { 3, 1 }, { 4, 1 } };
				break;
			case 2:
				monsterTable = new int[][] { { 0, 2 }, { 3, 1 }, { 3, 2 }, { 2, 1 }, { 4, 1 }, { 5, 1 }, { 7, 1 } };
				break;
			case 3:
				monsterTable = new int[][] { { 0, 2 }, { 0, 3 }, { 3, 2 }, { 3, 3 }, { 2, 1 }, { 9, 1 }, { 4, 1 }, { 1, 1 }, { 8, 1 }, { 5, 1 }, { 7, 1 } };
				break;
			case 4:
				monsterTable = new int[][] { { 0, 3 }, { 3, 3 }, { 2, 1 }, { 9, 1 }, { 4, 1 }, { 4, 2 }, { 6, 1 }, { 1, 1 }, { 8, 1 }, { 5, 1 }, { 7, 1 } };
				break;
			case 5:
				monsterTable = new int[][] { { 0, 3 }, { 0, 4 }, { 3, 3 }, { 3, 4 }, { 2, 2 }, { 9, 1 }, { 4, 2 }, { 6, 1 }, { 1, 1 }, { 8, 1 }, { 5, 1 }, { 7, 1 }, { 7, 2 } };
				break;
			case 6:
				monsterTable = new int[][] { { 0, 4 }, { 3, 4 }, { 2, 2 }, { 9, 2 }, { 4, 2 }, { 6, 1 }, { 1, 1 }, { 8, 1 }, { 8, 2 }, { 5, 2 }, { 7, 2 } };
				break;
			case 7:
				monsterTable = new int[][] { { 0, 4 }, { 0, 5 }, { 3, 4 }, { 3, 5 }, { 2, 2 }, { 2, 3 }, { 9, 2 }, { 4, 2 }, { 4, 3 }, { 6, 1 }, { 6, 2 }, { 1, 2 }, { 8, 2 }, { 5, 2 }, { 7, 2 } };
				break;
			case 8:
				monsterTable = new int[][] { { 0, 5 }, { 3, 5 }, { 2, 3 }, { 9, 2 }, { 4, 3 }, { 6, 2 }, { 1, 2 }, { 8, 2 }, { 5, 2 }, { 7, 2 } };
				break;
			case 9:
				monsterTable = new int[][] { { 0, 5 }, { 0, 6 }, { 3, 5 }, { 2, 3 }, { 9, 2 }, { 4, 3 }, { 6, 2 }, { 1, 2 }, { 8, 2 }, { 5, 2 }, { 5, 3 }, { 7, 2 } };
				break;
			case 10:
				monsterTable = new int[][] { { 0, 6 }, { 3, 5 }, { 2, 3 }, { 9, 2 }, { 4, 3 }, { 6, 2 }, { 1, 2 }, { 8, 2 }, { 5, 3 }, { 7, 2 } };
				break;
			}
		} else {

			// Endless mode always uses one table with one entry per type 0..9.
			monsterTable = new int[][] { { 0, 7 }, { 1, 3 }, { 2, 4 }, { 3, 6 }, { 4, 4 }, { 5, 4 }, { 6, 3 }, { 7, 3 }, { 8, 3 }, { 9, 3 } };
		}
	}

	/**
	 * Picks three random rows of monsterTable and builds an Enemy from each, with its own copies
	 * of that row's frames. The type's init method places it, and it is appended to enemies.
	 * Because a second type-5 pick is discarded, a wave adds two or three enemies.
	 */
	private void spawnWave() {
		Enemy enemy;
		boolean spawnedType5 = false;

		for (int i = 0; i < 3; i++) {

			int typeIndex = random.nextInt(monsterTable.length);

			enemy = new Enemy(monsterTable[typeIndex][0], monsterTable[typeIndex][1], bulletFrames);
			enemy.sprites = new AnimatedSprite[monsterFrames[typeIndex].length];

			for (int j = 0; j < monsterFrames[typeIndex].length; j++) {
				enemy.sprites[j] = monsterFrames[typeIndex][j].copy();
			}

			switch (enemy.type) {

			case 0:
				enemy.initEntrance();
				break;
			case 1:
				enemy.initDrop();
				break;
			case 2:
				enemy.initRandomSide();
				break;
			case 3:
				enemy.initDiagonal();
				break;
			case 4:
				enemy.initEntranceAlt();
				break;
			case 5:
				enemy.initSpritesAndBullets();
				break;
			case 6:
				enemy.initTrail();
				break;
			case 7:
				enemy.initFlyby();
				break;
			case 8:
				enemy.initCircling();
				break;
			case 9:
				enemy.initCross();
				break;
			}

			// Gives the three enemies idleTicks of 0, -4 and -8, so they don't start in step.
			enemy.idleTicks = i * (-4);

			// A health bar shows only for enemies that survive one hit at the hero's current
			// attack power.
			if (enemy.health > hero.attackPower)
				enemy.showHealthBar = true;

			// at most one enemy of type 5 per wave
			if (enemy.type != 5 || spawnedType5 == false) {
				if (enemy.type == 5) {

					spawnedType5 = true;
					enemies.addElement(enemy);
				} else {
					enemies.addElement(enemy);
				}
			}
		}
	}

	/**
	 * Replaces the enemy list with Effect pieces for a bonus round and switches tick and paint to
	 * Effect handling through isBossRound. Pattern 0 is one piece rising from below. Pattern 1 is
	 * two pieces launched 15 px up and 2 px apart sideways. Pattern 2 is twenty randomized pieces
	 * whose second argument is 5 about one time in three and otherwise 6.
	 */
	private void spawnBossPattern(int pattern) {
		Effect effect;

		enemies = null;

		switch (pattern) {

		// Any other pattern leaves enemies null, so that round has nothing to draw or update.
		default:
			break;
		case 0:
			enemies = new Vector();
			effect = new Effect(bossFrames, 0);
			effect.setPosition(screenWidth / 2, Core.GameCanvas.height + 100);
			enemies.addElement(effect);
			break;

		case 1:
			enemies = new Vector();
			effect = new Effect(bossFrames2, 4);
			effect.setPosition(screenWidth / 2, Core.GameCanvas.height + effect.height / 2);
			effect.setVelocity(-2, -15);
			enemies.addElement(effect);

			effect = new Effect(bossFrames2, 4);
			effect.setPosition(screenWidth / 2, Core.GameCanvas.height + effect.height / 2);
			effect.setVelocity(2, -15);
			enemies.addElement(effect);
			break;

		case 2:
			phaseTimer = 0;
			enemies = new Vector();

			for (int i = 0; i < 20; i++) {
				int partCount;

				if (random.nextInt(3) == 0) {
					partCount = 5;
				} else {
					partCount = 6;
				}

				effect = new Effect(bossFrames3, partCount);
				effect.randomize();
				enemies.addElement(effect);
			}
			break;
		}

		isBossRound = true;
		phaseTimer = 0;
	}

	/**
	 * Activates lava 50 px below the screen and scatters its bubbles. Each bubble takes a random
	 * column c and row r, with x = 10 + c * screenWidth / 8 + 2 * (10 - c), since the shift binds
	 * after the subtraction; for screenWidth 320 and c = 3 that is 10 + 120 + 14 = 144. Its y
	 * offset is 5 + 2r, and its delay starts at -r so bubbles don't animate in step.
	 */
	private void startLava() {
		lavaActive = true;
		lavaY = Core.GameCanvas.height + 50;
		for (int i = 0; i < 20; i++) {
			int row = random.nextInt(10);
			int column = random.nextInt(10);
			lavaBubbles[i][0] = 10 + (column * screenWidth / 8 + (10 - column << 1));
			lavaBubbles[i][1] = 5 + row * 2;
			lavaBubbles[i][2] = -row;
			lavaBubbles[i][3] = 1;
		}
	}

	/**
	 * Chooses one drop from a 0..99 roll. Under 10 gives a type-0 drop if hitStreak >= 50; 10..26
	 * coin type 1, 27..41 type 2, 42..51 type 3, 52..59 type 4, 60..67 type 5, 68..75 type 6,
	 * 76..85 a type-7 drop. 86..90 gives type 8 if hitStreak >= 60 and 10000 m are reached, and
	 * anything else falls to type 9. A roll under 10 with a lower streak, or 86..90 failing its
	 * gates, ends up as type 9.
	 */
	private void spawnDrop(int x, int y) {

		int itemType = random.nextInt(100);
		Motion drop = null;

		if (itemType < 10 && hitStreak >= 50) {

			int variant = random.nextInt(10);

			// The type-0 level depends on arrowLevel. At 1 it is always level 1. At 2, variants
			// 0..4 give level 1 and 5..9 give level 2 if hitStreak >= 70 and 5000 m are reached.
			// Otherwise 0..3 give level 1, 4..6 give level 2 under that gate, and 7..9 give level
			// 3 with hitStreak >= 100 and 8000 m. A variant whose gate fails leaves drop null, so
			// no item appears.
			if (Core.GameCanvas.arrowLevel == 1) {
				drop = new Motion(0, 1, 0);
				drop.frames = new Image[2];
				drop.frames[0] = itemImages[0];
				drop.frames[1] = itemImages[10];
			} else if (Core.GameCanvas.arrowLevel == 2) {
				if (variant >= 0 && variant < 5) {
					drop = new Motion(0, 1, 0);
					drop.frames = new Image[2];
					drop.frames[0] = itemImages[0];
					drop.frames[1] = itemImages[10];
				} else if (variant >= 5 && variant < 10 && hitStreak >= 70 && distanceMeters >= 5000) {
					drop = new Motion(0, 2, 0);
					drop.frames = new Image[2];
					drop.frames[0] = itemImages[0];
					drop.frames[1] = itemImages[11];
				}
			} else {
				if (variant >= 0 && variant < 4) {
					drop = new Motion(0, 1, 0);
					drop.frames = new Image[2];
					drop.frames[0] = itemImages[0];
					drop.frames[1] = itemImages[10];
				} else if (variant >= 4 && variant < 7 && hitStreak >= 70 && distanceMeters >= 5000) {
					drop = new Motion(0, 2, 0);
					drop.frames = new Image[2];
					drop.frames[0] = itemImages[0];
					drop.frames[1] = itemImages[11];
				} else if (variant >= 7 && variant < 10 && hitStreak >= 100 && distanceMeters >= 8000) {
					drop = new Motion(0, 3, 0);
					drop.frames = new Image[2];
					drop.frames[0] = itemImages[0];
					drop.frames[1] = itemImages[12];
				}
			}
		} else if (itemType >= 10 && itemType < 27) {
			drop = new Motion(1, 1, 0);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[1];
		} else if (itemType >= 27 && itemType < 42) {
			drop = new Motion(2, 1, 0);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[2];
		} else if (itemType >= 42 && itemType < 52) {
			drop = new Motion(3, 1, 0);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[3];
		} else if (itemType >= 52 && itemType < 60) {
			drop = new Motion(4, 1, 0);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[4];
		} else if (itemType >= 60 && itemType < 68) {
			drop = new Motion(5, 1, 0);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[8];
		} else if (itemType >= 68 && itemType < 76) {
			drop = new Motion(6, 1, 0);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[9];
		} else if (itemType >= 76 && itemType < 86) {
			drop = new Motion(7, Core.GameCanvas.potionLevel, hero.attackPower);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[13 + (Core.GameCanvas.potionLevel - 1)];
		} else if (itemType >= 86 && itemType < 91 && hitStreak >= 60 && distanceMeters >= 10000) {
			drop = new Motion(8, 1, 0);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[20];
		} else {
			drop = new Motion(9, Core.GameCanvas.itemTier, hero.attackPower);
			drop.frames = new Image[2];
			drop.frames[0] = itemImages[0];
			drop.frames[1] = itemImages[4 + Core.GameCanvas.itemTier];
		}

		if (drop != null) {
			if (drop.type != 8) {
				drop.setPosition(x, y);
			} else {
				// A type-8 drop always enters from beyond the left edge, 40 px above the bottom,
				// instead of where the enemy died.
				drop.setPosition(-50, Core.GameCanvas.height - 40);
			}
			itemDrops.addElement(drop);
		}
	}

	/**
	 * Rolls 0..49 for a drop left by a defeated boss entity. 0..2 gives a type-7 drop with 0 in
	 * place of the attack power, 3..4 type 9, 5..7 type 5, 8..9 type 6, and 10..49 nothing, so 80%
	 * of calls add no item.
	 */
	private void spawnSmallDrop(int x, int y) {
		int chance = random.nextInt(50);
		Motion d = null;

		if (chance < 3) {
			d = new Motion(7, Core.GameCanvas.potionLevel, 0);
			d.frames = new Image[2];
			d.frames[0] = itemImages[0];
			d.frames[1] = itemImages[13 + (Core.GameCanvas.potionLevel - 1)];
		} else if (chance >= 3 && chance < 5) {
			d = new Motion(9, Core.GameCanvas.itemTier, hero.attackPower);
			d.frames = new Image[2];
			d.frames[0] = itemImages[0];
			d.frames[1] = itemImages[4 + Core.GameCanvas.itemTier];
		} else if (chance >= 5 && chance < 10) {
			if (chance < 8) {
				d = new Motion(5, 1, 0);
				d.frames = new Image[2];
				d.frames[0] = itemImages[0];
				d.frames[1] = itemImages[8];
			} else {
				d = new Motion(6, 1, 0);
				d.frames = new Image[2];
				d.frames[0] = itemImages[0];
				d.frames[1] = itemImages[9];
			}
		}

		if (d != null) {
			d.setPosition(x, y);
			itemDrops.addElement(d);
		}
	}

	public final void layout() {

		setDesignSize(320, 260, Core.GameCanvas.touchScreen ? 0 : 20);

		// Example: a 240 px screen gets screenOffset 40 and a 320 px field.
		if (Core.GameCanvas.width <= 240) {
			screenOffset = (320 - Core.GameCanvas.width) / 2;
			screenWidth = 320;
		} else {
			screenOffset = 0;
			screenWidth = Core.GameCanvas.width;
		}

		// Decorations sit at the quarter points, two per column; for a width of 320 that is x =
		// 80, 160 and 240.
		decorX = new int[] { screenWidth / 4, (screenWidth / 4) << 1, (screenWidth / 4) * 3, screenWidth / 4, (screenWidth / 4) << 1, (screenWidth / 4) * 3 };
		lavaDepth = Core.GameCanvas.height / 4;
	}

	/**
	 * On screens 320 px or wider the field fits and cameraX stays 0. Otherwise the camera centers
	 * on the hero and is clamped to 0..320 - width. For width 240 and hero.x 300, 300 - 120 = 180,
	 * but 300 + 120 > 320, so cameraX becomes 80.
	 */
	private void updateCameraX() {
		if (Core.GameCanvas.width >= 320) {
			cameraX = 0;
			return;
		} else {
			cameraX = hero.x - Core.GameCanvas.width / 2;
			if (hero.x - Core.GameCanvas.width / 2 < 0) {
				cameraX = 0;
			}
			if (hero.x + Core.GameCanvas.width / 2 > 320) {
				cameraX = 320 - Core.GameCanvas.width;
			}
		}
	}

	/**
	 * Drops every image and sprite reference, releases the hero and raises released so that paint,
	 * tick and key handling stop; System.gc then asks the VM to reclaim the memory.
	 */
	public final void releaseImages() {

		pauseIcon = null;
		backIcon = null;
		effectImages = null;

		armorImages = null;
		attackImages = null;
		introImages = null;
		backgroundImages = null;
		bubbleImages = null;

		itemImages = null;
		pauseIcon = null;
		guideImages = null;
		rocketImages = null;
		backBuffer = null;

		bootImages = null;

		swordImages = null;
		hudBars = null;
		cabinetImages = null;
		bossFrames = null;

		bossFrames2 = null;
		bossFrames3 = null;
		bossSprites = null;
		bulletFrames = null;
		monsterFrames = null;
		spriteLoader = null;

		if (hero != null) {
			hero.release();
		}
		hero = null;
		enemies = null;
		monsterTable = null;
		itemDrops = null;
		princessImage = null;
		released = true;
		boss = null;
		bulletFrames = null;
		buttonImages = null;
		arrowIcon = null;
		System.gc();
	}

	public final void onButtonPressed(int buttonId, int x, int y) {
		// Button ids match registerButtons: 0 is the bottom-left button acting as the left soft
		// key, and 2 is the bottom-right one acting as the right soft key.
		switch (buttonId) {
		case 0:
			keyPressed(Core.Keys.SOFT_LEFT);
			break;
		case 2:
			keyPressed(Core.Keys.SOFT_RIGHT);
			return;
		default:
			break;
		}
	}

	/**
	 * Copies the run's position into the GameCanvas save fields and opens screen 3. The cast that
	 * follows expects screen 3 to be current at that point and to be a PauseQuestScreen, which
	 * then receives this run's finished and failed quest ids.
	 */
	private void saveProgress() {
		exitRequested = true;

		Core.GameCanvas.savedStage = currentStage;
		Core.GameCanvas.savedMeters = (int) distanceMeters;
		Core.GameCanvas.savedDistance = (int) distanceTraveled;
		Core.GameCanvas.savedBossFight = bossFightActive;
		Core.GameCanvas.savedBonusLevel = hero.bonusLevel;
		Core.GameCanvas.savedIntroMode = introMode;
		Core.GameCanvas.savedLives = hero.lives;

		changeScreen((short) 3);

		PauseQuestScreen pauseMenu = (PauseQuestScreen) Core.GameCanvas.screenManager.currentScreen;
		pauseMenu.setQuestStatus(completedQuests, failedQuests);
	}

	public final void registerButtons() {
		// Non-touch devices use soft keys instead of on-screen buttons.
		if (!Core.GameCanvas.touchScreen) {
			return;
		}

		Core.Renderer.clearButtons();

		// 30 px square buttons in the bottom corners, over the back and pause icons drawn by
		// paint.
		Core.Renderer.addButton(2, Core.GameCanvas.width - 30, Core.GameCanvas.height - 30, 30, 30);
		Core.Renderer.addButton(0, 0, Core.GameCanvas.height - 30, 30, 30);
	}

	/**
	 * The first call after backBuffer is cleared only builds that buffer, drawing at most the
	 * steering arrows, so one frame is skipped on each stage change. Later calls draw back to
	 * front: walls and decorations, launch overlay, enemies or Effect pieces, boss, items, cabinet
	 * and hero, lava, texts, quests, buttons and the status bar. World x positions are shifted by
	 * -cameraX; HUD positions are screen coordinates.
	 */
	public final void paint(Graphics g) {

		if (released) {
			return;
		}

		if (backBuffer == null) {
			// first frame: pre-render the static wall background
			backBuffer = Image.createImage(screenWidth, Core.GameCanvas.height);
			Graphics pg = backBuffer.getGraphics();
			pg.setColor(0);
			pg.fillRect(0, 0, screenWidth, Core.GameCanvas.height);

			// The edge column is drawn as tileH + 1 rows of 84 px tiles. tileW counts 40 px center
			// tiles between two 40 px margins; for width 240 and offset 40, tileW = (240 - 80 +
			// 80) / 40 = 6.
			int tileH = Core.GameCanvas.height / 84;
			int tileW = (Core.GameCanvas.width - 40 * 2 + (screenOffset << 1)) / 40;

			for (int y = 0; y < Core.GameCanvas.height / 40; y++) {
				for (int x = 0; x < tileW; x++) {
					pg.drawImage(backgroundImages[1], 40 + x * 40, y * 40, Graphics.TOP | Graphics.LEFT);
				}
			}

			for (int y = 0; y <= tileH; y++) {

				pg.drawImage(backgroundImages[0], 0, y * 84, Graphics.TOP | Graphics.LEFT);

				// The right edge is the left edge image mirrored and anchored at width + 2 *
				// screenOffset, which is 320 on a narrow screen.
				pg.drawRegion(backgroundImages[0], 0, 0, backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), Sprite.TRANS_MIRROR, Core.GameCanvas.width + (screenOffset << 1), y * 84, Graphics.RIGHT | Graphics.TOP);
			}

			// Only the edge and center tiles are baked into the buffer; decoration images 2..6
			// stay loaded for drawing every frame.
			backgroundImages[0] = null;
			backgroundImages[1] = null;
		} else {

			// The translate applies to everything drawn after it in this frame, the HUD included.
			if ((bossDefeated || hero.rocketActive) && !exitRequested && !paused) {
				shakeX = random.nextInt(5);
				shakeY = random.nextInt(5);
				g.translate(shakeX, shakeY);
				shakeTimer = 0;
			}

			// Draw Background Layers
			g.drawImage(backBuffer, (int) -cameraX, layerOffsets[0], Graphics.TOP | Graphics.LEFT);
			// Two copies of the buffer, one screen apart, give a continuous wall as their offsets
			// wrap.
			g.drawImage(backBuffer, (int) -cameraX, layerOffsets[1], Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < 6; i++) {
				g.drawImage(backgroundImages[layerVariant[i] + 2], (int) (decorX[i] - cameraX), layerOffsets[i + 2], Graphics.VCENTER | Graphics.HCENTER);
			}

			// Draw Intro Overlay
			if (introMode) {
				// The clip limits the launch overlay to the logical field.
				g.setClip(-screenOffset, 0, screenWidth, Core.GameCanvas.height);
				// The ground strip tile is repeated one more time than fits, covering a partial
				// tile at the right.
				for (int i = 0; i <= screenWidth / introImages[0].getWidth(); i++) {
					g.drawImage(introImages[0], (int) (-screenOffset + i * introImages[0].getWidth() - cameraX), overlayY[2], Graphics.BOTTOM | Graphics.LEFT);
				}
				g.drawImage(introImages[1], (int) (screenWidth / 2 - cameraX), overlayY[0], Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(introImages[2], (int) (screenWidth / 2 - introImages[1].getWidth() / 2 - cameraX), overlayY[1], Graphics.BOTTOM | Graphics.RIGHT);
				g.drawImage(introImages[3], (int) (screenWidth / 2 + introImages[1].getWidth() / 2 - cameraX), overlayY[1], Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(introImages[4], 20, Core.GameCanvas.height - 120, Graphics.TOP | Graphics.LEFT);
				g.drawImage(introImages[5], 27, sliderY, Graphics.TOP | Graphics.HCENTER);
			}

			try {
				// Draw Enemies
				if (enemies != null) {
					if (!isBossRound) {
						int enemyCount = enemies.size();
						for (int i = 0; i < enemyCount; i++) {
							Enemy e = (Enemy) enemies.elementAt(i);
							e.paint(g, (int) (e.posX - cameraX));

							// Draw Bonus Info
							if (e.phase == 5 && !bossFightActive) {
								// In the death phase (5) an enemy shows its power, a marker and
								// the hero's bonus level. The marker sits left of the number by 16
								// px per digit, so a power of 25 puts its right edge 4 + 32 px
								// left of the enemy.
								NumberRenderer.drawNumber(g, e.power, (int) (e.posX - cameraX - 2.0F), (int) (e.posY - e.height), 10, false);
								String powerStr = e.power + "";
								g.drawImage(guideImages[0], (int) (e.posX - cameraX - 4.0F - (powerStr.length() << 4)), (int) (e.posY - e.height), Graphics.VCENTER | Graphics.RIGHT);
								g.drawImage(guideImages[1], (int) (e.posX - cameraX + 2.0F), (int) (e.posY - e.height), Graphics.VCENTER | Graphics.LEFT);
								NumberRenderer.drawNumber(g, hero.bonusLevel, (int) (e.posX - cameraX + 19.0F), (int) (e.posY - e.height), 6, false);
							}
						}
					} else {
						// Boss Stage Minions
						int minionCount = enemies.size();
						for (int i = 0; i < minionCount; i++) {
							Effect m = (Effect) enemies.elementAt(i);
							m.draw((int) (m.x - cameraX), g);
							if (m.phase == 5 && !bossFightActive) {
								// Effect pieces in phase 5 show a reward of 20 coins, the same
								// amount addCoins(20) pays in tick.
								g.drawImage(coinIcon, (int) (m.x - 10.0F - cameraX), (int) (m.y - 10.0F), Graphics.VCENTER | Graphics.HCENTER);
								NumberRenderer.drawNumber(g, 20, (int) (m.x - cameraX), (int) (m.y - 20.0F), 0, false);
							}
						}
					}
				}

				// Draw Boss & Items
				if (boss != null && bossFightActive) {
					boss.render(g, (int) (boss.baseX - cameraX));
				}

				if (itemDrops != null && itemDrops.size() > 0) {
					int dropCount = itemDrops.size();
					for (int i = 0; i < dropCount; i++) {
						Motion d = (Motion) itemDrops.elementAt(i);

						// Draw Item Sprites
						if (d.state == 0) {
							// State 0 is an uncollected item inside its bubble, state 1 is the
							// item alone after pickup, and state 5 is a collected coin showing its
							// value above it.
							g.drawImage(d.frames[0], (int) (d.x - cameraX), d.y, Graphics.VCENTER | Graphics.HCENTER);
							g.drawImage(d.frames[1], (int) (d.x - cameraX), d.y, Graphics.VCENTER | Graphics.HCENTER);
						} else if (d.state == 1) {
							g.drawImage(d.frames[1], (int) (d.x - cameraX), d.y, Graphics.VCENTER | Graphics.HCENTER);
						}

						// Draw Gold Indicator
						if (d.state == 5) {
							g.drawImage(coinIcon, (int) (d.x - 10 - cameraX), d.y - 10, Graphics.VCENTER | Graphics.HCENTER);
							// The value shown is the same d.speed + hero.maxLives that the pickup
							// added to coins.
							NumberRenderer.drawNumber(g, d.speed + hero.maxLives, (int) (d.x - cameraX), d.y - 20, 0, false);
						}
					}
				}

				if (hero != null) {
					// Draw Princess Effects
					if (hero.retreating && cabinetState == 1) {
						// After the cabinet breaks, it, its pieces and the princess are drawn
						// behind the hero; while whole (state 0) the cabinet is drawn in front of
						// the hero.
						g.drawImage(cabinetImages[cabinetState], Core.GameCanvas.width / 2, cabinetY, Graphics.VCENTER | Graphics.HCENTER);
						for (int i = 0; i < cabinetPieces.length; i++) {
							g.drawImage(cabinetImages[i + 2], cabinetPieces[i][0], cabinetPieces[i][1], Graphics.TOP | Graphics.LEFT);
						}
						if (!Core.GameCanvas.endlessMode && princessImage != null) {
							g.drawImage(princessImage, princessX, princessY, Graphics.VCENTER | Graphics.HCENTER);
						}
					}

					// Draw Player
					hero.draw(g, (int) (hero.x - cameraX));

					if (hero.retreating && cabinetState == 0 && cabinetImages != null && cabinetImages[cabinetState] != null) {
						g.drawImage(cabinetImages[cabinetState], Core.GameCanvas.width / 2, cabinetY, Graphics.VCENTER | Graphics.HCENTER);
					}

					// Draw Lives UI
					NumberRenderer.drawNumber(g, hero.lives, Core.GameCanvas.width / 2 - 10, 5, 20, false);
					// The lives icon follows the number at 16 px per digit.
					g.drawImage(itemImages[8], Core.GameCanvas.width / 2 - 10 + ((hero.lives + "").length() << 4), 5, Graphics.TOP | Graphics.LEFT);
				}

				// Draw Lava
				if (lavaActive && !bossFightActive) {
					drawLava(g);
				}

				// Boss Reward & Taunt
				if (bossFightActive && boss != null) {
					// State 6 is the beaten boss, shown with its 5000 coin reward. State -2 is the
					// boss refusing to fight, shown with a banner of fill tiles and text until the
					// countdown ends the run.
					if (boss.state == 6) {
						g.drawImage(coinIcon, (int) (boss.baseX - 10 - cameraX), Core.GameCanvas.height - 185, Graphics.VCENTER | Graphics.HCENTER);
						NumberRenderer.drawNumber(g, 5000, (int) (boss.baseX - cameraX), Core.GameCanvas.height - 195, 0, false);
					}
					if (boss.state == -2) {
						for (int x = 0; x <= Core.GameCanvas.width / 40; x++) {
							g.drawImage(fillImage, x * 40, 20, Graphics.TOP | Graphics.LEFT);
							g.drawImage(fillImage, x * 40, 60, Graphics.TOP | Graphics.LEFT);
						}
						drawWrappedText(g, "Chưa hoàn thành hết nhiệm vụ mà đòi gặp ta sao,đừng vọng tưởng...hahaha", Core.GameCanvas.width / 2, 40, 2, Core.GameCanvas.width - 40);
					}
				}

				// Intro Hints
				if (introMode && distanceMeters < targetMeters / 2) {
					// Hints show only during the first half of the launch; launchPower picks the
					// text for the chosen power.
					drawWrappedText(g, hintMessages[launchPower], Core.GameCanvas.width / 2, Core.GameCanvas.height / 4, 3, Core.GameCanvas.width - 20);
				}

				// Draw Quests
				if (!bossFightActive && questTasks != null) {
					for (int i = 0; i < questCount; i++) {
						questTasks[i].draw(g);
					}
				}
			} catch (Exception e) {
			}

			// Drawn outside the try, so an exception above does not hide it.
			if (newQuestBanner) {
				drawText(g, "Có nhiệm vụ mới!!!", Core.GameCanvas.width / 2, 40, 2);
			}

			// UI Buttons
			if (!paused) {
				g.drawImage(backIcon, 0, Core.GameCanvas.height, Graphics.BOTTOM | Graphics.LEFT);
				g.drawImage(pauseIcon, pauseButtonX, Core.GameCanvas.height, Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				// When paused, the back and pause icons give way to the credit panel and its
				// confirm and cancel images.
				drawCredit(g);
			}

			drawStatusBar(g);
		}

		// Touch steering arrows
		if (Core.GameCanvas.touchScreen && arrowsVisible) {
			// Drawn outside the if/else, so the arrows can show even on the frame that only builds
			// backBuffer.
			g.drawImage(arrowIcon, Core.GameCanvas.width - Core.GameCanvas.width / 10, Core.GameCanvas.height / 2, Graphics.VCENTER | Graphics.HCENTER);
			g.drawRegion(arrowIcon, 0, 0, arrowIcon.getWidth(), arrowIcon.getHeight(), Sprite.TRANS_MIRROR, Core.GameCanvas.width / 10, Core.GameCanvas.height / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	private void drawStatusBar(Graphics g) {
		// Stacks one fill bar per unit of hero.bonusTimer, 2 px apart from the bottom of the
		// number frame upward, then draws the frame, the bonus level, the limit bar, the energy
		// value and the distance text.
		for (int i = 0; i < hero.bonusTimer; i++) {
			g.drawImage(hudBars[2], 12, 5 + hudBars[1].getHeight() - (i << 1) - 1, Graphics.BOTTOM | Graphics.LEFT);
		}
		g.drawImage(hudBars[1], 10, 5, Graphics.TOP | Graphics.LEFT);
		NumberRenderer.drawNumber(g, hero.bonusLevel, 13, 7, 20, false);
		g.drawImage(hudBars[0], 10 + hudBars[1].getWidth(), 10, Graphics.TOP | Graphics.LEFT);
		drawWrappedText(g, hero.energy + "", hudBars[1].getWidth() + 23, 9, 0, 150);

		if (!Core.GameCanvas.endlessMode) {
			drawWrappedText(g, (int) distanceMeters + "m/" + GameConfig.STAGE_DISTANCES[currentStage - 1] + "m", 33, 22, 0, 150);
		} else {
			// The endless target grows by 10000 per boss threshold: 10000 with no kills, 30000
			// after two.
			drawWrappedText(g, (int) distanceMeters + "m/" + (10000 + bossKills * 10000) + "m", 33, 22, 0, 150);
		}
	}

	private void drawLava(Graphics g) {
		g.setColor(16763908);
		// The lava body is a quarter screen tall, or reaches the bottom once rising. The 24 px
		// surface image is tiled along lavaY, and each bubble draws its current image at its own
		// offset.
		if (!lavaRising) {
			g.fillRect(0, lavaY, Core.GameCanvas.width, lavaDepth);
		} else {
			g.fillRect(0, lavaY, Core.GameCanvas.width, Core.GameCanvas.height);
		}
		for (int i = 0; i <= Core.GameCanvas.width / 24; i++) {
			g.drawImage(bubbleImages[0], i * 24, lavaY, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < 20; i++) {
			g.drawImage(bubbleImages[lavaBubbles[i][3]], (int) (lavaBubbles[i][0] - cameraX), lavaY + lavaBubbles[i][1], Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	private void drawCredit(Graphics g) {
		int i;
		// Pause screen: a strip of 40 px fill tiles across the middle, the credit text and the
		// confirm and cancel buttons.
		for (i = 0; i <= Core.GameCanvas.width / 40; i++) {
			g.drawImage(fillImage, i * 40, Core.GameCanvas.height / 2 - 20, Graphics.TOP | Graphics.LEFT);
		}
		drawText(g, ".Cung cấp bởi E.X.A.M.P.L.E", Core.GameCanvas.width / 2, Core.GameCanvas.height / 2 - 5, 2);
		g.drawImage(buttonImages[0], Core.GameCanvas.width - 5, Core.GameCanvas.height - 5, Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(buttonImages[1], 5, Core.GameCanvas.height - 5, Graphics.LEFT | Graphics.BOTTOM);
	}

	public final void onGameEvent(int keyCode) {
		// Releasing a direction key stops the held movement.
		if (keyCode == Core.Keys.LEFT || keyCode == Core.Keys.RIGHT) {
			touchHeld = false;
		}
	}

	/**
	 * The single action for fire, down and taps outside the arrows. Before the launch tap, it
	 * fires the rocket once and fixes targetMeters and launchPower from sliderY. During the launch
	 * or rocket flight, later taps do nothing. In the climb it makes the hero jump, and in the
	 * boss fight it does so unless the hero is retreating.
	 */
	private void tapAction() {

		if (!bossFightActive) {
			if (introMode || hero.rocketActive) {
				if (!launchStarted) {
					launchStarted = true;
					hero.rocketActive = true;

					// launch power depends on where the slider was stopped
					if (sliderY > Core.GameCanvas.height - 92) {
						// Below height - 92 gives power 0, height - 116 to height - 92 gives power
						// 1, and higher gives power 2. Because the slider moves in 4 px steps from
						// height - 78, power 2 is only reached at its top stop, height - 118.
						targetMeters = GameConfig.LAUNCH_DISTANCES[0] + GameConfig.REWARD_TABLE[3][Core.GameCanvas.rocketLevel - 1][0];
						launchPower = 0;
					} else if (sliderY <= Core.GameCanvas.height - 92 && sliderY > Core.GameCanvas.height - 116) {
						targetMeters = GameConfig.LAUNCH_DISTANCES[1] + GameConfig.REWARD_TABLE[3][Core.GameCanvas.rocketLevel - 1][0];
						launchPower = 1;
					} else {
						targetMeters = GameConfig.LAUNCH_DISTANCES[2] + GameConfig.REWARD_TABLE[3][Core.GameCanvas.rocketLevel - 1][0];
						launchPower = 2;
					}
				}
			} else {
				// Outside the launch, a tap is a jump.
				hero.jump();
			}
		} else {
			if (!hero.retreating) {
				hero.jump();
			}
		}
	}

	/**
	 * Ignored once released or when the hero is dead. Direction and fire keys act only when not
	 * paused. Left and right do nothing while retreating, and during the launch they act only
	 * after the rocket fired, when they also set animation 6. The right soft key saves and leaves
	 * when running, or goes to the main menu when paused. The left soft key pauses, or unpauses
	 * when already paused; other keys return before the final unpause.
	 */
	public final void keyPressed(int keyCode) {

		if (released)
			return;

		if (hero != null && !hero.dead) {
			if (!paused) {
				if (keyCode == Core.Keys.FIRE || keyCode == Core.Keys.DOWN) {
					hero.phase = 0;
					tapAction();
				}
				if (keyCode == Core.Keys.LEFT) {
					if (hero.retreating)
						return;
					if (introMode && launchStarted || !introMode) {
						hero.startMove(true);
						touchHeld = true;
					}
					if (introMode && launchStarted) {
						hero.animState = 6;
					}
				}
				if (keyCode == Core.Keys.RIGHT) {
					if (hero.retreating)
						return;
					if (introMode && launchStarted || !introMode) {
						hero.startMove(false);
						touchHeld = true;
					}
					if (introMode && launchStarted) {
						hero.animState = 6;
					}
				}
			}
			if (keyCode == Core.Keys.SOFT_RIGHT) {
				if (!paused) {
					saveProgress();
					return;
				}
				changeScreen((short) 1);
				MainMenuScreen.screenState = 1;
			} else {
				if (keyCode != Core.Keys.SOFT_LEFT) {
					return;
				}
				if (!paused) {
					paused = true;
					return;
				}
			}
			paused = false;
			return;
		}
	}

	public final void onPointerDragged(int x, int y) {
	}

	public final void onPointerReleased(int x, int y) {
		touchHeld = false;
	}

	/**
	 * Touches in the two bottom 50 px corners belong to the on-screen buttons and are ignored
	 * here. Other touches show the arrows. Inside a 100 px tall band at mid-height, touches within
	 * 50 px of x = width / 10 steer left and those within 50 px of x = width - width / 10 steer
	 * right. Anything else is a tap.
	 */
	public final void onPointerPressed(int id, int x, int y) {
		if (hero == null)
			return;

		if (x <= 50 && y >= Core.GameCanvas.height - 50) {
			return;
		}

		if (x >= Core.GameCanvas.width - 50 && y >= Core.GameCanvas.height - 50) {
			return;
		}

		if (paused)
			return;
		arrowsVisible = true;
		arrowsTimer = 0;

		if (y >= Core.GameCanvas.height / 2 - 50 && y <= Core.GameCanvas.height / 2 + 50) {
			if (x >= Core.GameCanvas.width / 10 - 50 && x <= Core.GameCanvas.width / 10 + 50) {
				keyPressed(Core.Keys.LEFT);
			}
			if (x <= Core.GameCanvas.width - Core.GameCanvas.width / 10 + 50 && x >= Core.GameCanvas.width - Core.GameCanvas.width / 10 - 50) {
				keyPressed(Core.Keys.RIGHT);
			}
			// For width 240 the steering zones are x up to 74 and x from 166; a steering touch
			// returns here, so it doesn't also count as a tap.
			if (x <= Core.GameCanvas.width / 10 + 50 || x >= Core.GameCanvas.width - Core.GameCanvas.width / 10 - 50) {
				return;
			}
		}
		tapAction();
	}

	/**
	 * Runs every tick of introMode. Before the tap, only the power slider moves. After it the hero
	 * can steer, and distance grows by the REWARD_TABLE[6] value for the world level divided by 6
	 * over the first two thirds of targetMeters, then by 10. The scroll speed also switches there,
	 * from LAUNCH_SPEEDS to SCROLL_SPEEDS. The rocket turns back at five sixths, and at
	 * targetMeters the launch images are dropped and the climb begins.
	 */
	private void updateLaunch() {
		float speed;

		if (!launchStarted) {

			// power slider moves up and down until the player taps
			if (sliderDown == false) {
				if (sliderY > Core.GameCanvas.height - 118) {
					sliderY -= 4;
				} else {
					sliderDown = true;
					sliderY = Core.GameCanvas.height - 118;
				}
			} else {
				if (sliderY < Core.GameCanvas.height - 78) {
					sliderY += 4;
				} else {
					sliderDown = false;
					sliderY = Core.GameCanvas.height - 78;
				}
			}
		} else {

			if (touchHeld) {

				if (hero.facingLeft) {
					// Half the boot speed from REWARD_TABLE[2] is applied per tick, and the hero
					// moves only when a full step keeps x within 0..screenWidth.
					if (hero.x >= GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2) {
						hero.x -= GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2;
					}
				} else {
					if (hero.x <= screenWidth - GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2) {
						hero.x += GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2;
					}
				}
				hero.runDistance = 0;
			}

			int offset = GameConfig.LAUNCH_SPEEDS[Core.GameCanvas.rocketLevel - 1];

			// Example with a per-world value of 60: 10 m per tick until two thirds of the target,
			// then 6 m per tick.
			if (distanceMeters < (targetMeters << 1) / 3) {
				distanceMeters += GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] / 6.0F;
				speed = GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] / 6.0F;
			} else {
				distanceMeters += GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] / 10.0F;
				speed = GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] / 10.0F;
				offset = GameConfig.SCROLL_SPEEDS[Core.GameCanvas.worldLevel - 1];
			}

			// From five sixths of the target the rocket stops, and hero.returning makes it drop
			// back by a quarter of LAUNCH_SPEEDS[launchPower] per tick.
			if (distanceMeters > targetMeters * 5 / 6) {
				hero.rocketActive = false;
				hero.returning = true;
			}

			for (int i = 0; i < 3; i++) {
				overlayY[i] += GameConfig.LAUNCH_SPEEDS[launchPower];
			}

			if (distanceMeters >= targetMeters) {
				introMode = false;
				launchStarted = false;
				hero.state = 1;
				hero.animState = 0;
				// The launch images are dropped for good here; enter() reloads them only because
				// the array becomes null.
				if (introImages != null) {
					introImages[0] = null;
					introImages[1] = null;
					introImages[2] = null;
					introImages[3] = null;
					introImages[4] = null;
					introImages[5] = null;
				}
				introImages = null;

				// The arrows come on as the climb starts, and the -48 timer from enter() keeps
				// them up for 120 ticks if no touch came earlier.
				arrowsVisible = true;
			}

			if (questTasks != null) {
				for (int i = 0; i < questCount; i++) {

					questTasks[i].update();
					// Quest progress follows the climb's rules. Distance quests add the tick's
					// distance, and coin quests mirror hero.questCoins. Type 5 counts consecutive
					// ticks at the target bonus level, type 6 counts consecutive ticks not in
					// state 2, and type 12 mirrors energy. A full-power launch counts once for
					// type 0.
					if (questTasks[i].type == 2 || questTasks[i].type == 8) {

						if (questTasks[i].type == 2) {

							if (questTasks[i].values[0] != 17) {
								questTasks[i].values[3] += speed;
								questTasks[i].values[4] += 1;
							} else {
								questTasks[i].values[3] += speed;

								// Falling 100 px below the screen while effectState[0] is 1 or
								// less resets quest 17's progress.
								if (hero.y >= (Core.GameCanvas.height + 100) && hero.effectState[0] <= 1) {

									questTasks[i].values[3] = 0;
									questTasks[i].bestValue = 0;
								}
							}

						} else if (questTasks[i].type == 8) {

							questTasks[i].values[3] += speed;

							if (questTasks[i].values[0] == 33) {
								questTasks[i].values[4] += 1;
							}

							// For type 8, the same fall fails the quest outright.
							if (hero.y >= (Core.GameCanvas.height + 100) && hero.effectState[0] <= 1) {

								questTasks[i].values[3] = 0;
								questTasks[i].bestValue = 0;

								questTasks[i].active = true;
								questTasks[i].failed = true;
							}
						}
					} else if (questTasks[i].type == 4) {

						questTasks[i].values[3] = (int) hero.questCoins;
					} else if (questTasks[i].type == 5) {

						if (hero.bonusLevel == questTasks[i].values[1]) {
							questTasks[i].values[4] += 1;
						} else {
							questTasks[i].values[4] = 0;
						}
					} else if (questTasks[i].type == 6) {

						if (hero.state != 2) {
							questTasks[i].values[4] += 1;
						} else {
							questTasks[i].values[4] = 0;
						}
					} else if (questTasks[i].type == 12) {
						questTasks[i].values[3] = hero.energy;
					} else if (questTasks[i].type == 0 && !maxLaunchCounted && launchPower == 2) {
						questTasks[i].values[3] += 1;
						maxLaunchCount++;
						maxLaunchCounted = true;
					} else if (questTasks[i].resultShown && questTasks[i].doneTimer == 0) {

						if (questTasks[i].type == 4) {
							hero.questCoins = 0.0;
						}

						if (questTasks[i].finished) {
							completedQuests[completedCount] = (int) questTasks[i].values[0];
							// The completed and failed counts stop at 2 here, so any further
							// result overwrites the third slot.
							if (completedCount < 2)
								completedCount++;
						} else if (questTasks[i].failed) {
							failedQuests[failedCount] = (int) questTasks[i].values[0];
							if (failedCount < 2)
								failedCount++;
						}

						// doneTimer 1 marks the result as recorded, so it is not added again on
						// the next tick.
						questTasks[i].doneTimer = 1;
					}
				}
			}

			if (hero.returning) {

				hero.rocketY += GameConfig.LAUNCH_SPEEDS[launchPower] / 4;
			}

			// Each layer moves down by offset. The backgrounds wrap from height back to -height. A
			// decoration passing height + 50 jumps back to a stored start and picks a new image:
			// decorations at 2..4 take start entries 5..7, so for height 260 entry 2 resets to
			// -30.
			for (int i = 0; i < layerOffsets.length; i++) {
				layerOffsets[i] += offset;

				if (i < 2) {
					if (layerOffsets[i] >= Core.GameCanvas.height) {
						layerOffsets[i] = -Core.GameCanvas.height;
					}
				} else {

					if (layerOffsets[i] >= Core.GameCanvas.height + 50) {
						int resetIndex;

						if (i < 5) {
							resetIndex = i + 3;
						} else {
							resetIndex = i;
						}

						layerOffsets[i] = layerResetOffsets[resetIndex];

						layerVariant[i - 2] = random.nextInt(5);
					}
				}
			}

			hero.updateRunning();

			// After the launch, the hero rises 2 px per tick toward a third of the screen height
			// and is snapped there once above it.
			if (hero.y > Core.GameCanvas.height / 3) {
				hero.y -= 2;
			} else if (hero.y < Core.GameCanvas.height / 3) {
				hero.y = Core.GameCanvas.height / 3;
				hero.state = 1;
				hero.animState = 0;
			}

			updateCameraX();
		}
	}

	/**
	 * One frame of game logic. It returns early when paused, when GameCanvas.pauseRequested is set
	 * (saving first), after release, when the run ends, and during the launch. Any exception is
	 * swallowed, so a failure skips the rest of that frame but not the next one.
	 */
	public final void tick() {

		try {

			if (paused)
				return;

			if (Core.GameCanvas.pauseRequested) {
				saveProgress();
				return;
			}

			if (released)
				return;

			// The run is over. Coins go to gold, the coin and meter bests update, and the score is
			// inserted into highScores. The game is then saved and the results go to MenuPanel
			// before the images are released and the result screen opens.
			if (gameOverFlag || won) {

				hero.rocketActive = false;
				hero.retreating = false;
				hero.falling = false;
				hero.returning = true;

				Core.GameCanvas.gold += hero.coins;
				if (hero.coins > Core.GameCanvas.bestDistance) {
					Core.GameCanvas.bestDistance = (int) hero.coins;
				}
				if (distanceMeters > Core.GameCanvas.bestMeters) {
					Core.GameCanvas.bestMeters = (int) distanceMeters;
				}

				// highScores is kept in descending order: the first lower entry makes room by
				// shifting the rest down one, dropping the last. For example {500, 300, 100} with
				// score 350 becomes {500, 350, 300}.
				for (int i = 0; i < Core.GameCanvas.highScores.length; i++) {
					if (score > Core.GameCanvas.highScores[i]) {
						for (int j = Core.GameCanvas.highScores.length - 1; j > i; j--) {
							Core.GameCanvas.highScores[j] = Core.GameCanvas.highScores[j - 1];
						}
						Core.GameCanvas.highScores[i] = score;
						break;
					}
				}
				Core.GameCanvas.saveGame();

				// The last argument is true for a win and false for a game over.
				MenuPanel.setReward(score, hero.coins, (int) distanceMeters, !gameOverFlag);
				MenuPanel.rewardCoins = (int) hero.coins;
				MenuPanel.rewardValue = score;
				MenuPanel.rewardDistance = (int) distanceMeters;

				releaseImages();
				changeScreen((short) 27);

				((MenuPanel) Core.GameCanvas.screenManager.currentScreen).selectIds(completedQuests);

				Core.Keys.reset();

				return;
			}

			// The spawn and shake timers pause during a bonus round.
			if (!isBossRound) {
				spawnTicks++;
				shakeTimer++;
			}

			if (introMode) {
				updateLaunch();
				return;
			}

			if (arrowsVisible) {
				arrowsTimer++;
				if (arrowsTimer >= 72) {
					arrowsVisible = false;
					arrowsTimer = 0;
				}
			}

			if (!bossFightActive) {

				if (newQuestBanner) {
					newQuestTimer++;
					if (newQuestTimer >= 36) {
						newQuestBanner = false;
					}
				}

				tickCounter++;
				// Energy drains 2 points per 24 ticks; lava starts once it is 30 or less.
				if (tickCounter >= 24) {
					hero.energy -= 2;
					if (hero.energy <= 0) {
						hero.energy = 0;
					}
					tickCounter = 0;
				}

				if (hero.energy <= 30 && !lavaActive) {
					startLava();
				}

				// The climb adds a 24th of the per-world value per tick, so a value of 60 gives
				// 2.5 m per tick.
				distanceMeters += GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] / 24.0F;
				if (Core.GameCanvas.endlessMode) {
					distanceTraveled += GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] / 24.0F;
				}

				float speed = GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] / 24.0F;

				if (!Core.GameCanvas.endlessMode) {

					// The stage end begins one and a half times the per-world value before the
					// stage distance. The hero stops climbing and rides the rocket, the cabinet
					// drops from 600 px above, and bossSpawned stops this from running twice.
					// Energy below 40 is raised to 50, which also starts pushing any lava back
					// down.
					if (distanceMeters >= GameConfig.STAGE_DISTANCES[currentStage - 1] - GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] * 3.0F / 2.0F && !bossSpawned) {
						bossWarning = true;
						hero.retreating = true;
						hero.rocketActive = true;

						hero.rocketX = hero.x + 4;
						hero.rocketY = Core.GameCanvas.height + 50;
						hero.rocketArrived = false;
						cabinetY = -600;
						cabinetState = 0;

						hero.state = 0;
						hero.animState = 6;
						hero.falling = false;
						hero.rocketAtTop = false;

						pendingBossSpawn = false;
						bossSpawned = true;

						soundManager.play(3);

						if (hero.energy < 40) {
							hero.energy = 50;
						}
					}

					// Reaching the stage distance moves on to the next stage. Below stage 8 the
					// background set and buffer are rebuilt; at stage 10 the boss fight starts
					// instead.
					if (distanceMeters >= GameConfig.STAGE_DISTANCES[currentStage - 1] && currentStage < 10) {

						bossSpawned = false;

						if (++currentStage < 8) {
							backgroundImages = null;
							backBuffer = null;
							loadBackgrounds();
						}
					} else if (distanceMeters >= GameConfig.STAGE_DISTANCES[currentStage - 1] && currentStage == 10) {
						// The final fight pins distance at the stage total, creates the boss half
						// a screen below the bottom and sets both hero height values to 25.
						bossSpawned = false;
						distanceMeters = GameConfig.STAGE_DISTANCES[currentStage - 1];

						hero.rocketActive = false;
						bossFightActive = true;
						hero.retreating = false;
						loadBossFrames();

						boss = new Battlefield(bossSprites, 1, screenWidth / 2, Core.GameCanvas.height / 2 + Core.GameCanvas.height);
						hero.height = 25;
						hero.baseHeight = 25;
						bossWarning = true;
					}
				} else if (distanceTraveled >= 10000.0F - GameConfig.REWARD_TABLE[6][Core.GameCanvas.worldLevel - 1][0] * 2.0F) {
					// Endless mode runs the same retreat each time distanceTraveled nears 10000,
					// then restarts that count and adds a boss kill.
					bossWarning = true;
					hero.retreating = true;
					hero.rocketActive = true;

					hero.rocketX = hero.x + 4;
					hero.rocketY = Core.GameCanvas.height + 50;
					hero.rocketArrived = false;
					cabinetY = -600;
					cabinetState = 0;

					hero.state = 0;
					hero.animState = 6;
					hero.falling = false;
					hero.rocketAtTop = false;

					distanceTraveled = 0.0F;
					soundManager.play(3);

					bossKills++;
				}

				if (questTasks != null) {
					for (int i = 0; i < questCount; i++) {

						// Trackers update until their result shows; after that, the result is
						// recorded once.
						if (!questTasks[i].resultShown) {

							questTasks[i].update();
							if (questTasks[i].type == 2 || questTasks[i].type == 8) {
								if (questTasks[i].type == 2) {

									if (questTasks[i].values[0] != 17) {
										questTasks[i].values[3] += speed;
										questTasks[i].values[4] += 1;
									} else {
										questTasks[i].values[3] += speed;

										if (hero.y >= (Core.GameCanvas.height + 100) && hero.effectState[0] <= 1) {

											questTasks[i].values[3] = 0;
											questTasks[i].bestValue = 0;
										}
									}

									// values[3] and distanceMeters grow by the same amount each
									// tick, so their gap changes only when values[3] is reset by a
									// fall; the quest fails once distanceMeters is at least 500
									// ahead.
									if (distanceMeters >= questTasks[i].values[3] + 500) {
										questTasks[i].values[3] = 0;
										questTasks[i].bestValue = 0;

										questTasks[i].failed = true;
										questTasks[i].active = true;
									}

								} else if (questTasks[i].type == 8) {

									questTasks[i].values[3] += speed;

									if (questTasks[i].values[0] == 33) {
										questTasks[i].values[4] += 1;
									}

									// A type-8 quest fails and loses its progress if the hero
									// falls 100 px below the screen while effectState[0] is 1 or
									// less.
									if (hero.y >= (Core.GameCanvas.height + 100) && hero.effectState[0] <= 1) {

										questTasks[i].values[3] = 0;
										questTasks[i].values[4] = 0;
										questTasks[i].bestValue = 0;

										questTasks[i].failed = true;
										questTasks[i].active = true;
									}
								}
							} else if (questTasks[i].type == 4) {

								questTasks[i].values[3] = (int) hero.questCoins;
							} else if (questTasks[i].type == 5) {

								if (hero.bonusLevel == questTasks[i].values[1]) {
									questTasks[i].values[4] += 1;
								} else {
									questTasks[i].values[4] = 0;
								}
							} else if (questTasks[i].type == 6) {

								if (hero.state != 2) {
									questTasks[i].values[4] += 1;
								} else {
									questTasks[i].values[4] = 0;
								}
							} else if (questTasks[i].type == 12) {

								questTasks[i].values[3] = hero.energy;
							} else if (questTasks[i].type == 0 && !maxLaunchCounted && launchPower == 2) {
								questTasks[i].values[3] += 1;
								maxLaunchCount++;
								maxLaunchCounted = true;
							} else if (questTasks[i].type == 14) {
								// Type 14 mirrors the endless boss count.
								questTasks[i].values[3] = bossKills;
							}

						} else if (questTasks[i].resultShown && questTasks[i].doneTimer == 0) {

							if (questTasks[i].type == 4) {
								hero.questCoins = 0.0;
							}

							if (questTasks[i].finished) {
								completedQuests[completedCount] = (int) questTasks[i].values[0];
								completedCount++;
							} else if (questTasks[i].failed) {
								failedQuests[failedCount] = (int) questTasks[i].values[0];
								if (failedCount < 2)
									failedCount++;
							}

							// Three completed quests replace the whole set with the next ones.
							if (completedCount >= 3) {
								loadNextQuests();
							}

							questTasks[i].doneTimer = 1;
						}
					}
				}

				if (hero.retreating) {
					cabinetY += 40;

					if (cabinetY > hero.y && cabinetState == 0) {

						// The next stage unlocks only when the current stage is the newest
						// unlocked one.
						if (Core.GameCanvas.unlockedStage == currentStage - 1) {
							Core.GameCanvas.unlockedStage++;
						}

						// Each stage has its own princess image; a failed load leaves it null, and
						// paint then skips it.
						try {
							princessImage = null;
							princessImage = Image.createImage("/congchua/congchua" + currentStage + ".png");
						} catch (Exception e) {
						}
						initPrincess();
						cabinetState = 1;
					}

					if (cabinetState == 1) {
						princessX += princessVx;
						princessY += princessVy;
						princessVy++;

						for (int i = 0; i < cabinetPieces.length; i++) {
							cabinetPieces[i][0] += cabinetPieces[i][2];
							// Pieces fall faster than the princess: each tick adds vy + 10 to y
							// and grows vy by 1. Piece 0 starts with vy -15, so its first move is
							// 5 px up.
							cabinetPieces[i][1] += cabinetPieces[i][3] + 10;
							cabinetPieces[i][3]++;

							// Once piece 0 is 100 px below the screen, the retreat ends and the
							// hero returns to running. The check repeats for every piece but gives
							// the same result.
							if (cabinetPieces[0][1] >= Core.GameCanvas.height + 100) {
								hero.returning = true;
								hero.rocketActive = false;
								hero.state = 1;
								hero.animState = 0;
							}
						}
					}
				}

				if (!Core.GameCanvas.endlessMode) {
					// Campaign waves come at tick 48 with a one-in-three chance, or else at 72;
					// endless mode always waits the full 72.
					if (spawnTicks == 48) {

						if (random.nextInt(3) == 0) {
							spawnWave();
							spawnTicks = 0;
						}
					} else if (spawnTicks >= 72) {
						spawnWave();
						spawnTicks = 0;
					}
				} else {
					if (spawnTicks >= 72) {
						spawnWave();
						spawnTicks = 0;
					}
				}

				// Steering is ignored in state 6, which the type-9 shot puts the hero in.
				if (touchHeld && hero.state != 6) {

					if (hero.facingLeft) {
						if (hero.x >= GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2) {
							hero.x -= GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2;
						}
					} else {
						if (hero.x <= screenWidth - GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2) {
							hero.x += GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2;
						}
					}
					hero.runDistance = 0;
				}

				if (!isBossRound) {

					// enemyCount is adjusted as entries are removed, so the loop index stays
					// within the list.
					if (enemies != null) {
						int enemyCount = 0;
						if (enemies != null) {
							enemyCount = enemies.size();
						}
						for (int i = 0; i < enemyCount; i++) {

							currentEnemy = (Enemy) enemies.elementAt(i);

							if (!currentEnemy.hidden) {
								currentEnemy.update(hero.x, hero.y);

								// During a warning or before a bonus round, enemies are pushed
								// down to clear the screen.
								if (pendingBossSpawn || bossWarning) {
									currentEnemy.posY += 10.0F;
								}

								// Type 6 (trail) is checked per trail segment
								if (currentEnemy.type != 6) {
									// A stomp needs the hero in state 1 or 2, alive and off the
									// rocket, and the enemy not yet dying (phase 2 or below). The
									// hero is hurt only by the listed type and phase pairs, and
									// only when not invulnerable and with effectState[0] at 3 or
									// below. In every stomp the enemy still takes the hero's
									// attack power.
									if (hero.collides((int) currentEnemy.posX, (int) currentEnemy.posY, currentEnemy.width, currentEnemy.height) && currentEnemy.phase <= 2 && (hero.state == 2 || hero.state == 1) && !hero.dead && !hero.rocketActive) {
										if (hero.effectState[0] <= 3 && !hero.invulnerable) {
											if ((currentEnemy.type == 2 && currentEnemy.phase == 2) || (currentEnemy.type == 4 && currentEnemy.phase == 1) || (currentEnemy.type == 8 && currentEnemy.phase == 2) || (currentEnemy.type == 9 && currentEnemy.phase == 2)) {
												hero.lives--;
												hero.invulnerable = true;
											}
										}
										currentEnemy.takeDamage(hero.attackPower);

										// A kill pays out power, coins and points and starts the
										// death animation. It also credits type-1 kill quests,
										// type 9 while the hero is running, and type 11 while
										// effectState[0] is not negative.
										if (currentEnemy.health <= 0) {
											hero.gainBonus(currentEnemy.power);
											hero.addCoins(currentEnemy.coins);
											hero.addPendingDistance(currentEnemy.points);
											currentEnemy.fillSegmentPositions();
											currentEnemy.health = 0;
											score += currentEnemy.points;
											hitCounter++;
											hitStreak++;

											for (int jt = 0; jt < questCount; jt++) {
												if (questTasks[jt].type == 1) {
													questTasks[jt].values[3] += 1;
												} else if (questTasks[jt].type == 9 && hero.state == 1) {
													questTasks[jt].values[3] += 1;
												} else if (questTasks[jt].type == 11 && hero.effectState[0] >= 0) {
													questTasks[jt].values[3] += 1;
												}
											}

											if (hitCounter >= 10) {
												spawnDrop((int) currentEnemy.posX, (int) currentEnemy.posY);
												hitCounter = 0;
											} else if (hitCounter > 0) {
												// Between guaranteed drops, each kill has a
												// (maxLives + 1) in 100 chance, since the roll runs
												// 0..99 and passes up to maxLives.
												int roll = random.nextInt(100);
												if (roll >= 0 && roll <= hero.maxLives) {
													spawnDrop((int) currentEnemy.posX, (int) currentEnemy.posY);
												}
											}
										}

										if (Core.GameCanvas.soundEffect != 23) {
											soundManager.play(2);
										}
										hero.bounce();
										// The hero is placed on top of the enemy, half of each
										// height apart, so the bounce starts from its surface.
										hero.y = (int) (currentEnemy.posY - currentEnemy.height / 2 - hero.baseHeight / 2);
									}
								} else {
									int t;
									boolean hit;

									for (t = 0; t < 5; t++) {
										// Segment 0 is the head and acts like a normal enemy that
										// can be killed but never hurts; segments 1..4 are 25 px
										// boxes that only hurt. The loop stops at the first hit,
										// so one tick counts at most one contact.
										if (t == 0) {
											hit = hero.collides((int) currentEnemy.posX, (int) currentEnemy.posY, currentEnemy.width, currentEnemy.height) && currentEnemy.phase <= 2 && (hero.state == 2 || hero.state == 1) && !hero.dead && !hero.rocketActive;
											if (hit) {
												currentEnemy.takeDamage(hero.attackPower);
												if (currentEnemy.health <= 0) {
													hero.gainBonus(currentEnemy.power);
													hero.addCoins(currentEnemy.coins);
													hero.addPendingDistance(currentEnemy.points);
													currentEnemy.fillSegmentPositions();
													currentEnemy.health = 0;
													score += currentEnemy.points;
													hitCounter++;
													hitStreak++;

													for (int jt = 0; jt < questCount; jt++) {
														if (questTasks[jt].type == 1) {
															questTasks[jt].values[3] += 1;
														} else if (questTasks[jt].type == 9 && hero.state == 1) {
															questTasks[jt].values[3] += 1;
														} else if (questTasks[jt].type == 11 && hero.effectState[0] >= 0) {
															questTasks[jt].values[3] += 1;
														}
													}

													if (hitCounter >= 10) {
														spawnDrop((int) currentEnemy.posX, (int) currentEnemy.posY);
														hitCounter = 0;
													} else if (hitCounter > 0) {
														int roll = random.nextInt(100);
														if (roll >= 0 && roll <= hero.maxLives) {
															spawnDrop((int) currentEnemy.posX, (int) currentEnemy.posY);
														}
													}
												}

												if (Core.GameCanvas.soundEffect != 23) {
													soundManager.play(2);
												}
												hero.bounce();
												hero.y = (int) (currentEnemy.posY - currentEnemy.height / 2 - hero.baseHeight / 2);
												break;
											}
										} else {
											hit = hero.collides(currentEnemy.trailX[t], currentEnemy.trailY[t], 25, 25) && currentEnemy.phase <= 2 && (hero.state == 2 || hero.state == 1) && !hero.dead && !hero.rocketActive;
											if (hit) {
												if (Core.GameCanvas.soundEffect != 23) {
													soundManager.play(2);
												}
												hero.bounce();
												hero.y = (int) (currentEnemy.posY - currentEnemy.height / 2 - hero.baseHeight / 2);
												if (hero.effectState[0] <= 3 && !hero.invulnerable) {
													hero.lives--;
													hero.invulnerable = true;
												}
												break;
											}
										}
									}
								}
							}

							// Bullets
							if (currentEnemy.type == 1) {
								if (currentEnemy.bullets != null) {
									// bulletIndex is the last active slot of a four-slot pool.
									// Bullets that leave 50 px past either side or hit the hero
									// are retired. For example [A, B, C, D] with B spent becomes
									// [A, C, D, B], and bulletIndex drops by one.
									for (int b = 0; b <= currentEnemy.bulletIndex; b++) {
										currentEnemy.bullets[b].advance();
										boolean hit = hero.collides((int) currentEnemy.bullets[b].posX, (int) currentEnemy.bullets[b].posY, currentEnemy.bullets[b].hitWidth, currentEnemy.bullets[b].hitHeight);
										if ((currentEnemy.bullets[b].state == 0 && (currentEnemy.bullets[b].posX > screenWidth + 50 || currentEnemy.bullets[b].posX < -50.0F)) || (hit && !hero.invulnerable)) {
											if (hero.effectState[0] <= 3 && hit && !hero.invulnerable && !hero.rocketActive) {
												hero.invulnerable = true;
												hero.lives--;
											}
											currentEnemy.bullets[b].state = -1;
											// move the spent bullet to the end of the pool
											MovingSprite spent = currentEnemy.bullets[b];
											for (int k = b; k < 3; k++) {
												currentEnemy.bullets[k] = currentEnemy.bullets[k + 1];
											}
											currentEnemy.bullets[3] = spent;
											currentEnemy.bulletIndex--;
										}
									}
								}
							} else if (currentEnemy.type == 5) {
								if (currentEnemy.bullets != null) {
									// Type-5 and type-7 bullets retire when they pass 50 px above
									// the screen or hit; state -1 keeps them from counting again.
									for (int b = 0; b < currentEnemy.bulletCount && currentEnemy.bullets[b] != null; b++) {
										currentEnemy.bullets[b].playKindAnimation();
										boolean hit = hero.collides((int) currentEnemy.bullets[b].posX, (int) currentEnemy.bullets[b].posY, currentEnemy.bullets[b].hitWidth, currentEnemy.bullets[b].hitHeight);
										if (currentEnemy.bullets[b].state == 0 && (currentEnemy.bullets[b].posY < -50.0F || (hit && !hero.invulnerable))) {
											if (hero.effectState[0] <= 3 && hit && !hero.invulnerable && !hero.rocketActive) {
												hero.invulnerable = true;
												hero.lives--;
											}
											currentEnemy.bullets[b].state = -1;
										}
									}
								}
							} else if (currentEnemy.type == 7) {
								if (currentEnemy.bullets != null) {
									for (int b = 0; b < 3 && currentEnemy.bullets[b] != null; b++) {
										currentEnemy.bullets[b].applyVelocity();
										boolean hit = hero.collides((int) currentEnemy.bullets[b].posX, (int) currentEnemy.bullets[b].posY, currentEnemy.bullets[b].hitWidth, currentEnemy.bullets[b].hitHeight);
										if (currentEnemy.bullets[b].state == 0 && (currentEnemy.bullets[b].posY < -50.0F || (hit && !hero.invulnerable))) {
											if (hero.effectState[0] <= 3 && hit && !hero.invulnerable && !hero.rocketActive) {
												hero.invulnerable = true;
												hero.lives--;
											}
											currentEnemy.bullets[b].state = -1;
										}
									}
								}
							} else if (currentEnemy.type == 8) {
								// Type-8 bullets are stored relative to their enemy and fly only
								// during phase 3. They retire on leaving any side of the field or
								// on a hit.
								if (currentEnemy.bullets != null && currentEnemy.phase == 3) {
									for (int b = 0; b < currentEnemy.bulletCount; b++) {
										currentEnemy.bullets[b].stepPath();
										boolean hit = hero.collides((int) (currentEnemy.bullets[b].posX + currentEnemy.posX), (int) (currentEnemy.bullets[b].posY + currentEnemy.posY), currentEnemy.bullets[b].hitWidth, currentEnemy.bullets[b].hitHeight);
										if (currentEnemy.bullets[b].state == 1 && (currentEnemy.bullets[b].posY + currentEnemy.posY < -50.0F || currentEnemy.posY + currentEnemy.bullets[b].posY > Core.GameCanvas.height + 100 || currentEnemy.posX + currentEnemy.bullets[b].posX < -50.0F || currentEnemy.posX + currentEnemy.bullets[b].posX > screenWidth + 50 || (hit && !hero.invulnerable))) {
											if (hero.effectState[0] <= 3 && hit && !hero.invulnerable && !hero.rocketActive) {
												hero.invulnerable = true;
												hero.lives--;
											}
											currentEnemy.bullets[b].state = -1;
										}
									}
								}
							} else if (currentEnemy.type == 9 && currentEnemy.bullets != null) {
								currentEnemy.bullets[0].startFlight();
								// A hit from the type-9 shot also sets velY to -40 and state 6 and
								// starts deathTimer.
								if (hero.effectState[0] <= 3 && currentEnemy.bullets[0].state == 1 && hero.collides((int) currentEnemy.bullets[0].posX, (int) (currentEnemy.bullets[0].posY - currentEnemy.bullets[0].hitHeight / 2), currentEnemy.bullets[0].hitWidth, currentEnemy.bullets[0].hitHeight) && !hero.invulnerable && hero.state != 6 && !hero.rocketActive) {
									hero.invulnerable = true;
									hero.lives--;
									hero.velY = -40;
									hero.state = 6;
									hero.deathTimer = 0;
								}
							}

							// Hidden enemies, such as those cleared by a type-9 drop, stay hidden
							// until their shared sprite's advance() reports true.
							if (currentEnemy.hidden && currentEnemy.sharedSprites[0].advance()) {
								currentEnemy.hidden = false;
							}

							// A type-9 enemy's shot is also retired during its death phase.
							if (currentEnemy.phase == 5) {

								if (currentEnemy.type == 9) {
									currentEnemy.bullets[0].state = -1;
								}
								// segment positions are followed by their velocities
								int t = (currentEnemy.segmentCount << 1);
								// Example with segmentCount 2: entries 0..3 are x0, y0, x1, y1 and
								// 4..7 are their velocities. Each position adds its velocity, and
								// each y velocity grows by 1 per tick so the pieces fall. The
								// enemy is removed once the first piece's y passes height + 300.
								for (int j = 0; j < (currentEnemy.segmentCount << 1); j++) {

									float step = currentEnemy.segmentPositions[t];
									currentEnemy.segmentPositions[j] += step;

									if (j % 2 != 0) {
										currentEnemy.segmentPositions[t] += 1.0F;
									}
									t++;
								}
								if (currentEnemy.segmentPositions[1] >= Core.GameCanvas.height + 300) {
									enemies.removeElementAt(i);
									i--;
									enemyCount--;
									continue;
								}
							}

							// Live enemies are kept while between 100 px above the screen and 200
							// px below it.
							if (!(currentEnemy.posY >= Core.GameCanvas.height + 200) && !(currentEnemy.posY < -100.0F)) {
								currentEnemy = null;
							} else {
								enemies.removeElementAt(i);
								i--;
								enemyCount--;
							}
						}
					}
				} else {
					phaseTimer++;

					if (enemies != null) {
						int enemyCount = 0;
						if (enemies != null) {
							enemyCount = enemies.size();
						}
						for (int i = 0; i < enemyCount; i++) {
							Effect effect = (Effect) enemies.elementAt(i);
							effect.update();
							// After 240 ticks, every piece sinks 10 px per tick.
							if (phaseTimer >= 240) {
								effect.y += 10.0F;
							}
							// Pieces can be stomped only in phase 0, with the hero jumping (state
							// 2). Each stomp pays 20 coins and a bonus equal to the current bonus
							// level, then decays the piece by 1.
							if (hero.collides((int) effect.x, (int) effect.y, effect.width, effect.height) && effect.phase == 0 && hero.state == 2) {
								hero.y = (int) (effect.y - effect.height / 2 - hero.baseHeight / 2);
								if (Core.GameCanvas.soundEffect != 23) {
									soundManager.play(2);
								}
								hero.bounce();
								hero.addCoins(20);
								hero.gainBonus(hero.bonusLevel);
								effect.decay(1);
								// A type 0, 1 or 2 piece whose life runs out splits into two
								// pieces built with the next number. They are thrown 20 px to each
								// side, or 10 px for type 2; type 3 pieces don't split.
								if (effect.life <= 0) {
									effect.startPhase(effect.type);
									effect.life = 0;

									// split into two smaller pieces
									if (effect.type == 0) {
										Effect cc;
										cc = new Effect(bossFrames, 1);
										cc.setPosition((int) (effect.x - 20.0F), (int) effect.y);
										cc.setVelocity(-3, -6);
										enemies.addElement(cc);
										cc = new Effect(bossFrames, 1);
										cc.setPosition((int) (effect.x + 20.0F), (int) effect.y);
										cc.setVelocity(3, -6);
										enemies.addElement(cc);
									} else if (effect.type == 1) {
										Effect cc;
										cc = new Effect(bossFrames, 2);
										cc.setPosition((int) (effect.x - 20.0F), (int) effect.y);
										cc.setVelocity(-2, -5);
										enemies.addElement(cc);
										cc = new Effect(bossFrames, 2);
										cc.setPosition((int) (effect.x + 20.0F), (int) effect.y);
										cc.setVelocity(2, -5);
										enemies.addElement(cc);
									} else if (effect.type == 2) {
										Effect cc;
										cc = new Effect(bossFrames, 3);
										cc.setPosition((int) (effect.x - 10.0F), (int) effect.y);
										cc.setVelocity(-1, -4);
										enemies.addElement(cc);
										cc = new Effect(bossFrames, 3);
										cc.setPosition((int) (effect.x + 10.0F), (int) effect.y);
										cc.setVelocity(1, -4);
										enemies.addElement(cc);
									}
								} else {
									// A hit piece that survives, other than type 0, is sent up at
									// 4 px when below a third of the screen and sideways by 2 px
									// in a random direction.
									if (effect.life > 0 && effect.type != 0) {
										if (effect.y > Core.GameCanvas.height / 3) {
											effect.vy = -4.0F;
										}
										if (random.nextInt(2) == 0) {
											effect.vx = -2.0F;
										} else {
											effect.vx = 2.0F;
										}
									}
								}
							}
							if (effect != null) {
								// Types 5 and 6 are recycled with randomize() when they fall off
								// before 240 ticks and removed after that. Other types are removed
								// once they or their first part are 100 px below the screen.
								// Removing the last piece ends the bonus round.
								if (phaseTimer < 240) {
									if ((effect.type == 5 || effect.type == 6) && (effect.y > Core.GameCanvas.height + 100 || (effect.partStates[0][1] > Core.GameCanvas.height + 100 && effect.phase == 5))) {
										effect.randomize();
									}
								} else {
									if ((effect.type == 5 || effect.type == 6) && effect.y > Core.GameCanvas.height + 100) {
										enemies.removeElementAt(i);
										i--;
										enemyCount--;
										if (enemyCount <= 0) {
											isBossRound = false;
										}
										continue;
									}
								}

								if ((effect.phase == 5 && effect.partStates[0][1] > Core.GameCanvas.height + 100) || effect.y > Core.GameCanvas.height + 100) {
									if (effect.type != 5 && effect.type != 6) {
										enemies.removeElementAt(i);
										i--;
										enemyCount--;
										if (enemyCount <= 0) {
											isBossRound = false;
										}
									}
								}
							}
						}
					}
				}

				// Both follow-ups wait for the enemy list to empty. Either a pending bonus round
				// starts, or, after an end-of-stage warning, the spawn timer is primed and a
				// LoadTask starts in campaign stages below 10.
				if ((enemies != null) && (enemies.size() <= 0) && (pendingBossSpawn || bossWarning)) {
					if (pendingBossSpawn == true) {
						spawnBossPattern(pendingWave);
						pendingBossSpawn = false;
						bossWarning = false;
					} else if (bossWarning && isBossRound == false) {
						bossWarning = false;
						pendingBossSpawn = false;
						spawnTicks = 80;

						if (!Core.GameCanvas.endlessMode && currentStage < 10) {
							spawnerThread = new LoadTask(this);
							spawnerThread.start();
						}
					}
				}

				// Item drops
				if ((itemDrops != null) && (itemDrops.size() > 0)) {
					int dropCount = itemDrops.size();
					for (int i = 0; i < dropCount; i++) {
						Motion d = (Motion) itemDrops.elementAt(i);
						d.update();
						// Pickup needs the hero to touch an uncollected item (state 0), and it
						// bounces the hero off the item's top.
						if (hero.collides(d.x, d.y, d.boxWidth, d.boxHeight) && d.state == 0) {
							d.state = 1;
							if (Core.GameCanvas.soundEffect != 23) {
								soundManager.play(2);
							}
							hero.bounce();
							hero.y = d.y - d.boxHeight / 2 - hero.baseHeight / 2;
							applyDropEffect(i);

							// A pickup credits only the first type-3 quest.
							for (int q = 0; q < questCount; q++) {
								if (questTasks[q].type == 3) {
									questTasks[q].values[3] += 1;
									break;
								}
							}

							// Coins (types 1..4) stay in state 5, showing their value, until their
							// motion finishes; all other items vanish on pickup.
							if (d.type != 1 && d.type != 2 && d.type != 3 && d.type != 4) {
								itemDrops.removeElement(d);
								i--;
								dropCount--;
								continue;
							}
							d.state = 5;
						}
						if (d.finished && d.type > 0 && d.type < 5) {
							itemDrops.removeElement(d);
							i--;
							dropCount--;
						}
					}
				}

				for (int i = 0; i < layerOffsets.length; i++) {
					// Lava slows scrolling: world levels 1 and 2 scroll at half speed, and higher
					// levels use the previous level's speed.
					if (!lavaActive) {
						layerOffsets[i] += GameConfig.SCROLL_SPEEDS[Core.GameCanvas.worldLevel - 1];
					} else {
						if (Core.GameCanvas.worldLevel <= 2) {
							layerOffsets[i] += GameConfig.SCROLL_SPEEDS[Core.GameCanvas.worldLevel - 1] / 2;
						} else {
							layerOffsets[i] += GameConfig.SCROLL_SPEEDS[Core.GameCanvas.worldLevel - 2];
						}
					}

					if (i < 2) {
						if (layerOffsets[i] >= Core.GameCanvas.height) {
							layerOffsets[i] = -Core.GameCanvas.height;
						}
					} else {
						if (layerOffsets[i] >= Core.GameCanvas.height + 50) {
							int resetIdx;
							if (i < 5) {
								resetIdx = i + 3;
							} else {
								resetIdx = i;
							}
							layerOffsets[i] = layerResetOffsets[resetIdx];
							layerVariant[i - 2] = random.nextInt(5);
						}
					}
				}

				// the hero slowly sinks while not falling
				if (!introMode && !hero.falling) {
					sinkTicks++;
					if (sinkTicks > 1) {
						hero.y++;
						sinkTicks = 0;
					}
				}

				hero.updateRunning();

				// Falling 100 px below the screen with effectState[0] at 1 or less calls the
				// rocket back to rescue the hero, at a cost of 15 energy. With a higher effect
				// state, the hero is sent back up from 10 px below the screen in state 5 instead.
				if (hero.effectState[0] <= 1) {
					if ((hero.state == 2 || hero.state == 1) && hero.y >= Core.GameCanvas.height + 100) {
						hero.falling = true;
						hero.rocketActive = true;
						hero.returning = false;
						hero.state = 0;
						hero.animState = 6;
						hero.placeRocket();
						hero.energy -= 15;
						soundManager.play(3);
					}
				} else if ((hero.state == 2 || hero.state == 1) && hero.y >= Core.GameCanvas.height + 10) {
					hero.animFrame = 0;
					hero.state = 5;
					hero.velY = -40;
				}

				// Lava Logic
				if (lavaActive) {

					// The lava rises 2 px per tick until its surface is lavaDepth above the
					// bottom.
					if (lavaY > Core.GameCanvas.height - lavaDepth) {
						lavaY -= 2;
					}

					if (hero.energy <= 0 && !lavaRising) {
						lavaRising = true;
					}

					if (lavaRising) {
						lavaY -= 5;
					}

					// With energy at 40 or more, the lava sinks 5 px per tick and switches off
					// once below the screen; if it is also rising, the two 5 px moves cancel.
					if (hero.energy >= 40) {
						lavaY += 5;
						if (lavaY > Core.GameCanvas.height) {
							lavaActive = false;
						}
					}

					for (int i = 0; i < 20; i++) {
						lavaBubbles[i][2]++;
						// Each bubble changes image every fourth tick through images 1..4. After
						// image 4 it moves to a new random column, with y offset 5 + 2 * dx and
						// delay -2 * dx.
						if (lavaBubbles[i][2] > 3) {
							lavaBubbles[i][2] = 0;
							lavaBubbles[i][3]++;
							if (lavaBubbles[i][3] > 4) {
								lavaBubbles[i][3] = 0;
								int dx = random.nextInt(10);
								lavaBubbles[i][0] = 10 + (dx * screenWidth / 8 + (10 - dx << 1));
								lavaBubbles[i][1] = 5 + dx * 2;
								lavaBubbles[i][2] = dx * -2;
								lavaBubbles[i][3] = 1;
							}
						}
					}
				}

				// Lava contact means being 20 px below its surface while it shows at least 10 px
				// above the bottom. With effectState[0] above 3 and the lava not rising, the hero
				// is sent back up; otherwise the run ends.
				if (hero.y > lavaY + 20 && lavaY < Core.GameCanvas.height - 10) {
					if (hero.effectState[0] > 3 && !lavaRising) {
						hero.animFrame = 0;
						hero.state = 5;
						hero.velY = -40;
					} else {
						gameOverFlag = true;
					}
				}

				updateCameraX();

			} else {

				updateCameraX();
				if (boss != null) {
					// State -1 is the boss coming in to land.
					boss.update(hero);

					// Boss landing
					if (boss.state == -1) {
						// The boss is pinned once its ground line reaches 85 px above the bottom.
						// Its body sits 95 px above that line, and its twelve hole positions are
						// laid out in three rows below it.
						if (boss.groundY <= Core.GameCanvas.height - 85) {
							boss.groundY = Core.GameCanvas.height - 85;
							boss.posY = boss.targetY = boss.groundY - 95;
							boss.holePositions = new int[][] { { screenWidth / 2 - 73, boss.groundY - 39 }, { screenWidth / 2 - 5, boss.groundY - 39 }, { screenWidth / 2 + 62, boss.groundY - 39 }, { screenWidth / 2 - 110, boss.groundY + 9 }, { screenWidth / 2 - 51, boss.groundY + 9 }, { screenWidth / 2 + 34, boss.groundY + 9 }, { screenWidth / 2 + 95, boss.groundY + 9 }, { screenWidth / 2 - 139, boss.groundY + 58 }, { screenWidth / 2 - 84, boss.groundY + 58 }, { screenWidth / 2 - 11, boss.groundY + 58 }, { screenWidth / 2 + 61, boss.groundY + 58 }, { screenWidth / 2 + 129, boss.groundY + 58 } };

							// the boss only fights once all quests are done
							if (!Core.GameCanvas.endlessMode && Core.GameCanvas.questCount == 40 || Core.GameCanvas.endlessMode && Core.GameCanvas.altQuestCount == 30) {
								boss.state = 0;
							} else {
								// Unfinished quests make the boss refuse, which starts a 48-tick
								// countdown to game over.
								boss.state = -2;
								countdown = 0;
							}
						}
					} else if (boss.state == -2) {
						countdown++;
						if (countdown >= 48) {
							gameOverFlag = true;
							countdown = 0;
						}
					}

					// Attack boss
					if (hero.collides(boss.posX, boss.posY - 40, 35, 45) && hero.state == 2 && boss.dropping && boss.state == 1) {
						// The boss takes damage only when a jumping hero touches a 35 by 45 box 40
						// px above its position while it is dropping in state 1.
						boss.damage(hero.attackPower);
						if (Core.GameCanvas.soundEffect != 23) {
							soundManager.play(2);
						}
						hero.bounce();
						if (boss.health <= 0) {
							boss.state = 5;
						}
					}

					// Boss Death Sequence
					if (boss.state == 5 && boss.parts[7].advance()) {
						// Each boss level scatters items when it dies. Levels 1 and 2 restart one
						// level higher; level 3 ends in state 6 with 10000 points and 5000 coins.
						spawnBossItems();
						if (boss.level < 3) {
							boss.restart(boss.level + 1);
						} else {
							boss.state = 6;
							bossDefeated = true;
							boss.entities = null;
							score += 10000;
							hero.coins += 5000.0;
						}
					}

					// Win Condition
					if (boss.state == 6 && bossDefeated && boss.groundY > Core.GameCanvas.height + Core.GameCanvas.height / 2) {
						// Won once the beaten boss's ground has sunk half a screen below the
						// bottom.
						won = true;
						Core.GameCanvas.skipModeSelect = false;
					}

					// Boss Entities
					if (boss.entities != null && boss.state != 6) {
						int eCount = boss.entities.size();
						for (int i = 0; i < eCount; i++) {
							Stage e = (Stage) boss.entities.elementAt(i);
							e.update();

							// Entities of any kind but 0 can be stomped in phases 0..4, and kind 2
							// also hurts the hero on the stomp. An entity at 0 energy moves to
							// phase 5. One that reaches phase -1 with won set leaves one small
							// drop, and phase -6 marks it as paid.
							if (e.phase >= 0 && e.phase < 5 && e.kind != 0 && hero.collides(e.centerX, e.centerY, e.hitWidth, e.hitHeight) && hero.state == 2) {
								if (Core.GameCanvas.soundEffect != 23) {
									soundManager.play(2);
								}
								hero.bounce();
								hero.y = e.centerY - e.hitHeight / 2;
								e.applyDamage(hero.attackPower);
								if (e.kind == 2 && !hero.invulnerable && hero.effectState[0] <= 3) {
									hero.invulnerable = true;
									hero.lives--;
								}
							}

							if (e.energy <= 0 && e.kind != 0 && e.phase >= 0 && e.phase < 5) {
								e.energy = 0;
								e.phase = 5;
							}

							if (e.phase == -1 && e.won) {
								spawnSmallDrop(e.centerX, e.centerY);
								e.phase = -6;
							}

							for (int k = 0; k < e.unitCount; k++) {
								if (e.kind != 0) {
									e.units[k].shiftHorizontal();
								} else if (e.kind == 0) {
									// Kind 0 units follow the velocity pairs in columns 2 and 3 of
									// points; units from 11 on reuse rows 0 onward. The entity
									// returns to phase 0 when its last unit, or unit unitCount -
									// 11 for variant 1, reaches state 1.
									if (k < 11) {
										e.units[k].updateMovement(e.points[k][2], e.points[k][3]);
									} else {
										e.units[k].updateMovement(e.points[k - 11][2], e.points[k - 11][3]);
									}
									if (e.variant == 1) {
										if (e.units[e.unitCount - 11].state == 1) {
											e.phase = 0;
										}
									} else {
										if (k == e.unitCount - 1 && e.units[k].state == 1) {
											e.phase = 0;
										}
									}
								}

								// A unit hurts on contact while active: state 1 for kind 0, state
								// 0 for other kinds. Setting it to -2 stops it hitting again.
								if (hero.collides((int) e.units[k].posX, (int) e.units[k].posY, e.units[k].hitWidth, e.units[k].hitHeight) && !hero.invulnerable && hero.state != 6 && ((e.units[k].state == 1 && e.kind == 0) || (e.kind != 0 && e.units[k].state == 0)) && hero.effectState[0] <= 3) {
									hero.lives--;
									hero.invulnerable = true;
									e.units[k].state = -2;
								}
							}
						}
					}

					// The boss fight uses updateFalling where the climb uses updateRunning.
					hero.updateFalling();

					if (touchHeld && hero.state != 6) {
						if (hero.facingLeft) {
							if (hero.x >= GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2) {
								hero.x -= GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2;
							}
						} else {
							if (hero.x <= screenWidth - GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2) {
								hero.x += GameConfig.REWARD_TABLE[2][Core.GameCanvas.bootLevel - 1][0] / 2;
							}
						}
						hero.runDistance = 0;
					}

					// Boss Drops
					if (itemDrops != null && itemDrops.size() > 0) {
						int dropCount = itemDrops.size();
						for (int i = 0; i < dropCount; i++) {
							Motion d = (Motion) itemDrops.elementAt(i);
							d.update();
							if (hero.collides(d.x, d.y, d.boxWidth, d.boxHeight) && d.state == 0) {
								d.state = 1;
								if (Core.GameCanvas.soundEffect != 23) {
									soundManager.play(2);
								}
								hero.bounce();
								hero.y = d.y - d.boxHeight / 2 - hero.baseHeight / 2;
								// In the fight every item vanishes on pickup, coins included.
								applyDropEffect(i);
								itemDrops.removeElement(d);
								i--;
								dropCount--;
							}
						}
					}

					// Remaining enemies leave the screen
					if (enemies != null) {
						int enemyCount = 0;
						if (enemies != null) {
							enemyCount = enemies.size();
						}
						for (int i = 0; i < enemyCount; i++) {
							if (!isBossRound) {
								currentEnemy = (Enemy) enemies.elementAt(i);
								if (!currentEnemy.hidden) {
									currentEnemy.update(hero.x, hero.y);
									if (bossWarning) {
										currentEnemy.posY += 10.0F;
										if (currentEnemy.posY >= Core.GameCanvas.height + 100) {
											enemies.removeElementAt(i);
											i--;
											enemyCount--;
										}
									}
								}
							} else {
								Effect effect = (Effect) enemies.elementAt(i);
								effect.update();
								if (bossWarning) {
									effect.y += 10.0F;
									if (effect.y >= Core.GameCanvas.height + 100) {
										enemies.removeElementAt(i);
										i--;
										enemyCount--;
									}
								}
							}
						}
						// Once the leftover enemies are gone, the climb's sprite sets are freed.
						if (enemies.size() <= 0 && bossWarning) {
							bossWarning = false;
							enemies = null;
							resetLevelLists();
						}
					}

					for (int i = 0; i < layerOffsets.length; i++) {
						layerOffsets[i] += GameConfig.SCROLL_SPEEDS[Core.GameCanvas.worldLevel - 1];

						if (i < 2) {
							if (layerOffsets[i] >= Core.GameCanvas.height) {
								layerOffsets[i] = -Core.GameCanvas.height;
							}
						} else {
							if (layerOffsets[i] >= Core.GameCanvas.height + 50) {
								int szIdx;
								if (i < 5) {
									szIdx = i + 3;
								} else {
									szIdx = i;
								}
								layerOffsets[i] = layerResetOffsets[szIdx];
								layerVariant[i - 2] = random.nextInt(5);
							}
						}
					}
				}
			}

			// Death ends the run once respawnTimer reaches 36.
			if (hero.dead && hero.respawnTimer >= 36) {
				gameOverFlag = true;
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Drops the climb-only sprite and image sets and leaves an empty enemy list, so later checks
	 * find a Vector rather than null.
	 */
	private void resetLevelLists() {
		bossFrames = null;
		bossFrames2 = null;
		bossFrames3 = null;
		bulletFrames = null;
		introImages = null;
		bubbleImages = null;
		rocketImages = null;
		cabinetImages = null;
		monsterFrames = null;
		enemies = new Vector();
	}

	/**
	 * Moves each filled slot on to a new quest number and counts one more quest as done, then
	 * rebuilds the trackers as enter() does and shows the banner. A slot takes one more than the
	 * highest slot present at that moment, if that is above the done count and below the last
	 * quest; otherwise it becomes -1. Example: questSlots {4, 5, 6} with questCount 3 becomes {7,
	 * 8, 9} and questCount 6, since the maximum is recomputed after each change.
	 */
	private void loadNextQuests() {
		int i;
		int[] slots;
		int category, typeIdx, maxSlot;

		if (!Core.GameCanvas.endlessMode) {
			for (i = 0; i < 3; i++) {
				if (Core.GameCanvas.questSlots[i] >= 0) {
					maxSlot = Core.GameCanvas.questSlots[0];
					for (int j = 1; j < 3; j++) {
						if (maxSlot < Core.GameCanvas.questSlots[j]) {
							maxSlot = Core.GameCanvas.questSlots[j];
						}
					}

					// The bound 39 keeps new campaign slots at 39 or below; the endless branch
					// uses 29.
					if (maxSlot > Core.GameCanvas.questCount && maxSlot < 39) {
						Core.GameCanvas.questSlots[i] = maxSlot + 1;
					} else {
						Core.GameCanvas.questSlots[i] = -1;
					}

					Core.GameCanvas.questCount++;
					// The cap keeps the count at exactly 40, the value the boss fight checks for.
					if (Core.GameCanvas.questCount > 40) {
						Core.GameCanvas.questCount = 40;
					}
				}
			}

			questCount = 0;
			slots = new int[3];

			for (i = 0; i < 3; i++) {
				if (Core.GameCanvas.questSlots[i] >= 0) {
					slots[questCount] = Core.GameCanvas.questSlots[i];
					questCount++;
				}
			}

			// Cleared so icons for the new slots load instead of reusing the old ones.
			questIcons = null;

			questTasks = new RaceLane[questCount];

			try {
				if (questIcons == null) {
					questIcons = new Image[questCount];
					for (i = 0; i < questCount; i++) {
						questIcons[i] = Image.createImage("/iconQuest/q" + Integer.parseInt(GameTexts.achievementTable[slots[i]][1]) + ".png");
					}
				}
				if (questBackgrounds == null) {
					questBackgrounds = new Image[2];
					questBackgrounds[0] = Image.createImage("/menu2/shop/bgTaskSmall1.png");
					questBackgrounds[1] = Image.createImage("/menu2/shop/bgTaskSmall2.png");
				}
			} catch (Exception e) {
			}

			for (i = 0; i < questCount; i++) {
				questTasks[i] = new RaceLane();
				category = Integer.parseInt(GameTexts.achievementTable[slots[i]][2]);
				typeIdx = Integer.parseInt(GameTexts.achievementTable[slots[i]][3]);

				questTasks[i].setup(questTable[category][typeIdx], questIcons[i], questBackgrounds, category);

				questTasks[i].setPosition(Core.GameCanvas.width + 20, 10 + i * 35);

				if (questTasks[i].type == 0) {
					questTasks[i].values[3] = maxLaunchCount;
				}
			}
		} else {
			for (i = 0; i < 3; i++) {
				if (Core.GameCanvas.altQuestSlots[i] >= 0) {

					maxSlot = Core.GameCanvas.altQuestSlots[0];
					for (int j = 1; j < 3; j++) {
						if (maxSlot < Core.GameCanvas.altQuestSlots[j]) {
							maxSlot = Core.GameCanvas.altQuestSlots[j];
						}
					}

					if (maxSlot > Core.GameCanvas.altQuestCount && maxSlot < 29) {
						Core.GameCanvas.altQuestSlots[i] = maxSlot + 1;
					} else {
						Core.GameCanvas.altQuestSlots[i] = -1;
					}
					Core.GameCanvas.altQuestCount++;
					if (Core.GameCanvas.altQuestCount > 30) {
						Core.GameCanvas.altQuestCount = 30;
					}
				}
			}

			questCount = 0;
			slots = new int[3];

			for (i = 0; i < 3; i++) {
				if (Core.GameCanvas.altQuestSlots[i] >= 0) {
					slots[questCount] = Core.GameCanvas.altQuestSlots[i];
					questCount++;
				}
			}

			questIcons = null;
			questTasks = new RaceLane[questCount];

			try {
				if (questIcons == null) {
					questIcons = new Image[questCount];
					for (i = 0; i < questCount; i++) {
						questIcons[i] = Image.createImage("/iconQuest/q" + Integer.parseInt(GameTexts.advancedAchievementTable[slots[i]][1]) + ".png");
					}
				}
				if (questBackgrounds == null) {
					questBackgrounds = new Image[2];
					questBackgrounds[0] = Image.createImage("/menu2/shop/bgTaskSmall1.png");
					questBackgrounds[1] = Image.createImage("/menu2/shop/bgTaskSmall2.png");
				}
			} catch (Exception e) {
			}

			for (i = 0; i < questCount; i++) {
				questTasks[i] = new RaceLane();
				category = Integer.parseInt(GameTexts.advancedAchievementTable[slots[i]][2]);
				typeIdx = Integer.parseInt(GameTexts.advancedAchievementTable[slots[i]][3]);

				questTasks[i].setup(questTable[category][typeIdx], questIcons[i], questBackgrounds, category);

				questTasks[i].setPosition(Core.GameCanvas.width + 20, 10 + i * 35);

				if (questTasks[i].type == 0) {
					questTasks[i].values[3] = maxLaunchCount;
				}
			}
		}

		completedCount = 0;
		completedQuests = new int[] { -1, -1, -1 };
		failedCount = 0;
		failedQuests = new int[] { -1, -1, -1 };
		newQuestBanner = true;
		newQuestTimer = 0;
	}

	/**
	 * Applies a collected item by its type; it must be called while index still points at that
	 * item, before the caller removes it from itemDrops.
	 */
	private void applyDropEffect(int index) {
		Motion d = (Motion) itemDrops.elementAt(index);
		int choice;

		switch (d.type) {
		case 0:

			// Type 0 queues a bonus round with pattern level - 1. It also credits the first
			// type-10 quest that matches: ids 18 and 12 count level-1 items, and ids 35, 5 and 7
			// count level-3 items.
			pendingWave = d.level - 1;

			for (int q = 0; q < questCount; q++) {
				if (questTasks[q].type == 10) {

					if ((questTasks[q].values[0] == 18 || questTasks[q].values[0] == 12) && d.level == 1) {
						questTasks[q].values[3] += 1;
						break;
					}
					if ((questTasks[q].values[0] == 35 || questTasks[q].values[0] == 5 || questTasks[q].values[0] == 7) && d.level == 3) {
						questTasks[q].values[3] += 1;
						break;
					}
				}
			}

			pendingBossSpawn = true;
			return;

		case 1:
		case 2:
		case 3:
		case 4:

			// Coins add d.speed plus hero.maxLives to both coin totals; a boss coin of speed 60
			// with maxLives 5 adds 65.
			itemCounts[d.type - 1]++;
			hero.questCoins += d.speed + hero.maxLives;
			hero.coins += d.speed + hero.maxLives;
			return;

		case 5:
			hero.lives++;
			// Type 5 adds a life, capped at armorLevel + 2; type 6 adds two with no cap.
			if (hero.lives > (Core.GameCanvas.armorLevel + 2)) {
				hero.lives = Core.GameCanvas.armorLevel + 2;
				return;
			}
			break;

		case 6:
			hero.lives += 2;
			return;

		case 7:
			// Type 7 hands its level, power and reach to hero.setEffect and counts toward every
			// type-15 quest.
			hero.setEffect(d.level - 1, d.power, d.reach);

			for (int q = 0; q < questCount; q++) {
				if (questTasks[q].type == 15) {
					questTasks[q].values[3] += 1;
				}
			}
			return;

		case 8: {

			// Type 8 bursts into 3 to 5 items on one row 10 px above it, spaced one box width
			// apart around its center.
			int[][] positions = { { d.x, d.y - 10 }, { d.x - d.boxWidth, d.y - 10 }, { d.x + d.boxWidth, d.y - 10 }, { d.x - 2 * d.boxWidth, d.y - 10 }, { d.x + 2 * d.boxWidth, d.y - 10 } };

			int count = 3 + random.nextInt(3);
			int[] itemTypes = { 1, 2, 3, 4, 5, 6, 7, 9 };

			for (int h = 0; h < count; h++) {

				choice = random.nextInt(8);
				Motion drop = new Motion(itemTypes[choice], Core.GameCanvas.itemTier, hero.attackPower);
				drop.setPosition(positions[h][0], positions[h][1]);
				drop.frames = new Image[2];
				drop.frames[0] = itemImages[0];

				if (drop.type == 1) {
					drop.frames[1] = itemImages[1];
				} else if (drop.type == 2) {
					drop.frames[1] = itemImages[2];
				} else if (drop.type == 3) {
					drop.frames[1] = itemImages[3];
				} else if (drop.type == 4) {
					drop.frames[1] = itemImages[4];
				} else if (drop.type == 5) {
					drop.frames[1] = itemImages[8];
				} else if (drop.type == 6) {
					drop.frames[1] = itemImages[9];
				} else if (drop.type == 7) {
					// Type 7 and 9 items are rebuilt with potionLevel or itemTier; 12 +
					// potionLevel is the same image as spawnDrop's 13 + potionLevel - 1.
					drop = new Motion(itemTypes[choice], Core.GameCanvas.potionLevel, hero.attackPower);
					drop.setPosition(positions[h][0], positions[h][1]);
					drop.frames = new Image[2];
					drop.frames[0] = itemImages[0];
					drop.frames[1] = itemImages[12 + Core.GameCanvas.potionLevel];
				} else if (drop.type == 9) {
					drop = new Motion(itemTypes[choice], Core.GameCanvas.itemTier, hero.attackPower);
					drop.setPosition(positions[h][0], positions[h][1]);
					drop.frames = new Image[2];
					drop.frames[0] = itemImages[0];
					drop.frames[1] = itemImages[4 + Core.GameCanvas.itemTier];
				}
				itemDrops.addElement(drop);
			}

			// Each burst credits every type-13 quest.
			for (int q = 0; q < questCount; q++) {
				if (questTasks[q].type == 13) {
					questTasks[q].values[3] += 1;
				}
			}
			return;
		}

		case 9:
			// Type 9 acts only outside a bonus round. During the climb it kills every enemy not
			// already dying, and whenever a boss is present it damages every boss entity not
			// already dying.
			if (!isBossRound) {
				if (!bossFightActive) {

					int size = enemies.size();
					for (int h = 0; h < size; h++) {

						Enemy enemy = (Enemy) enemies.elementAt(h);

						// Cleared enemies are hidden and get the same rewards, kill quests and
						// drop rolls as a stomp kill.
						if (enemy.phase != 5) {
							enemy.hidden = true;
							enemy.health -= d.reach;
							hero.gainBonus(enemy.power);
							hero.addCoins(enemy.coins);
							hero.addPendingDistance(enemy.points);
							enemy.fillSegmentPositions();
							enemy.health = 0;
							score += enemy.points;
							hitCounter++;
							hitStreak++;

							for (int j = 0; j < questCount; j++) {

								if (questTasks[j].type == 1) {
									questTasks[j].values[3] += 1;
								} else if (questTasks[j].type == 9 && hero.state == 1) {
									questTasks[j].values[3] += 1;
								} else if (questTasks[j].type == 11 && hero.effectState[0] >= 0) {
									questTasks[j].values[3] += 1;
								} else if (questTasks[j].type == 7) {
									// Type-7 quests count each kill. Except for ids 28, 6 and 23,
									// the check runs on the last enemy in the list. If the target
									// values[1] is met the quest finishes; otherwise the alternate
									// result shows, with the count saved in bonus and progress
									// cleared.
									questTasks[j].values[3] += 1;

									if (questTasks[j].values[0] == 28 || questTasks[j].values[0] == 6 || questTasks[j].values[0] == 23) {
									} else if ((h == size - 1) && questTasks[j].values[3] >= questTasks[j].values[1]) {

										questTasks[j].active = true;
										questTasks[j].finished = true;
									} else if ((h == size - 1) && questTasks[j].values[3] < questTasks[j].values[1]) {
										questTasks[j].active = true;
										questTasks[j].showAlt = true;
										questTasks[j].bonus = (int) questTasks[j].values[3];
										questTasks[j].values[3] = 0;
									}
								}
							}

							if (hitCounter >= 10) {
								spawnDrop((int) enemy.posX, (int) enemy.posY);
								hitCounter = 0;
							} else if (hitCounter > 0) {
								choice = random.nextInt(100);
								if (choice >= 0 && choice <= hero.maxLives) {
									spawnDrop((int) enemy.posX, (int) enemy.posY);
								}
							}
						}
					}
				}

				// Damage boss entities
				if (boss != null && !bossDefeated && boss.entities != null) {
					// Boss entities of kind 0, and those already in phase 5, are skipped; the rest
					// take reach damage and flash.
					int size = boss.entities.size();
					for (int h = 0; h < size; h++) {
						Stage s = (Stage) boss.entities.elementAt(h);
						if (s.phase != 5 && s.kind != 0) {
							s.applyDamage(d.reach);
							s.hitFlash = true;
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Scatters 3 to 5 random items around the boss when one of its levels dies. Coin items get
	 * fixed values of 40, 60, 80 and 100 by type, and the pickup adds maxLives on top.
	 */
	private void spawnBossItems() {

		int[][] positions = { { boss.posX, boss.posY - 40 }, { boss.posX - 20, boss.posY - 60 }, { boss.posX + 20, boss.posY - 70 }, { boss.posX - 40, boss.posY - 30 }, { boss.posX + 40, boss.posY - 20 } };

		int count = 3 + random.nextInt(3);
		int[] itemTypes = { 1, 2, 3, 4, 5, 6, 7, 9 };

		for (int h = 0; h < count; h++) {

			int choice = random.nextInt(8);
			Motion d = new Motion(itemTypes[choice], Core.GameCanvas.itemTier, hero.attackPower);
			d.setPosition(positions[h][0], positions[h][1]);
			d.frames = new Image[2];
			d.frames[0] = itemImages[0];

			switch (d.type) {
			case 1:
				d.frames[1] = itemImages[1];
				d.speed = 40;
				break;
			case 2:
				d.frames[1] = itemImages[2];
				d.speed = 60;
				break;
			case 3:
				d.frames[1] = itemImages[3];
				d.speed = 80;
				break;
			case 4:
				d.frames[1] = itemImages[4];
				d.speed = 100;
				break;
			case 5:
				d.frames[1] = itemImages[8];
				break;
			case 6:
				d.frames[1] = itemImages[9];
				break;
			case 7:
				d = new Motion(itemTypes[choice], Core.GameCanvas.potionLevel, hero.attackPower);
				d.setPosition(positions[h][0], positions[h][1]);
				d.frames = new Image[2];
				d.frames[0] = itemImages[0];
				d.frames[1] = itemImages[12 + Core.GameCanvas.potionLevel];
				break;
			case 9:
				d = new Motion(itemTypes[choice], Core.GameCanvas.itemTier, hero.attackPower);
				d.setPosition(positions[h][0], positions[h][1]);
				d.frames = new Image[2];
				d.frames[0] = itemImages[0];
				d.frames[1] = itemImages[4 + Core.GameCanvas.itemTier];
				break;
			}

			itemDrops.addElement(d);
		}
	}

	/**
	 * Loads one sprite file per monsterTable row, named from its type and level; the row {3, 2}
	 * loads "/quai/quai3_2.sprite". Must follow initMonsterTable.
	 */
	private void loadMonsterFrames() {
		monsterFrames = new AnimatedSprite[monsterTable.length][];

		for (int i = 0; i < monsterTable.length; i++) {

			spriteLoader = null;
			spriteLoader = new SpriteLoader();
			spriteLoader.load("/quai/quai" + monsterTable[i][0] + "_" + monsterTable[i][1] + ".sprite");
			monsterFrames[i] = spriteLoader.frames;
		}
	}

	/**
	 * Slots 0 and 1 feed backBuffer and are nulled once it is built; slots 2..6 are the
	 * decorations. Endless mode loads one fixed set, while the campaign loads the current stage's
	 * set. Both load only when the array is null, so callers clear it to switch stages, and an
	 * exception leaves later slots null.
	 */
	private void loadBackgrounds() {
		try {

			if (Core.GameCanvas.endlessMode) {
				if (backgroundImages == null) {
					backgroundImages = new Image[7];
					backgroundImages[0] = Image.createImage("/background/bgLeft_lv8.png");
					backgroundImages[1] = Image.createImage("/background/bgCenter_lv8.png");

					backgroundImages[2] = Image.createImage("/background/tuong_lv8.png");
					backgroundImages[3] = Image.createImage("/background/window_lv8.png");
					backgroundImages[4] = Image.createImage("/background/xich_lv8.png");
					backgroundImages[5] = Image.createImage("/background/bgDoor_lv8.png");
					backgroundImages[6] = Image.createImage("/background/tuong1_lv8.png");
				}
			} else {

				if (backgroundImages != null)
					return;

				backgroundImages = new Image[7];
				backgroundImages[0] = Image.createImage("/background/bgLeft_lv" + currentStage + ".png");
				backgroundImages[1] = Image.createImage("/background/bgCenter_lv" + currentStage + ".png");

				backgroundImages[2] = Image.createImage("/background/tuong_lv" + currentStage + ".png");
				backgroundImages[3] = Image.createImage("/background/window_lv" + currentStage + ".png");
				backgroundImages[4] = Image.createImage("/background/xich_lv" + currentStage + ".png");
				backgroundImages[5] = Image.createImage("/background/bgDoor_lv" + currentStage + ".png");
				backgroundImages[6] = Image.createImage("/background/tuong1_lv" + currentStage + ".png");
			}
		} catch (Exception e) {
		}
	}

	private void loadCabinetImages() {
		try {
			// Slots 0 and 1 are the cabinet whole and broken; 2..8 are the seven pieces matching
			// the rows of cabinetPieces.
			cabinetImages = new Image[9];
			cabinetImages[0] = Image.createImage("/background/tugo1.png");
			cabinetImages[1] = Image.createImage("/background/tugo2.png");
			cabinetImages[2] = Image.createImage("/background/tugo3.png");
			cabinetImages[3] = Image.createImage("/background/tugo4.png");
			cabinetImages[4] = Image.createImage("/background/tugo5.png");
			cabinetImages[5] = Image.createImage("/background/tugo6.png");
			cabinetImages[6] = Image.createImage("/background/tugo7.png");
			cabinetImages[7] = Image.createImage("/background/tugo8.png");
			cabinetImages[8] = Image.createImage("/background/tugo9.png");
		} catch (Exception e) {
		}
	}

	/**
	 * Reuses the spriteLoader left by the last load, so one must exist; on an exception
	 * bossSprites keeps its previous value.
	 */
	private void loadBossFrames() {
		try {
			spriteLoader.load("/quai/boss.sprite");
			bossSprites = spriteLoader.frames;
		} catch (Exception e) {
		}
	}

	/**
	 * Static helpers let code elsewhere in the package replace the enemy list or rebuild the
	 * monster table and frames; reloadMonsterTable must run before reloadMonsterFrames.
	 */
	static Vector assignEnemies(LevelScreen screen, Vector enemies) {
		screen.enemies = enemies;
		return enemies;
	}

	static void reloadMonsterTable(LevelScreen screen) {
		screen.initMonsterTable();
	}

	static void reloadMonsterFrames(LevelScreen screen) {
		screen.loadMonsterFrames();
	}
}
