/*
 * Models one enemy whose size, stats and behaviour are chosen by a type from 0 to 9 and a level.
 * The constructor calls configure to set size, rewards and the segment buffer; an init method then
 * places it off screen and seeds its motion, and sprites must be populated before update runs.
 * Each tick, update(heroX, heroY) steps a per-type phase machine, and paint(g, x) draws the body
 * at the given screen x plus any bullets, trail or segments. takeDamage lowers health and shortens
 * the bar, and at zero calls fillSegmentPositions, which switches to phase 5 and scatters the body
 * into segments. A static string split helper sits alongside.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Enemy
{
	/**
	 * Selects the branch taken in configure, update and paint; each of 0 through 9 has its own
	 * stats, motion and drawing.
	 */
	public int type;
	/**
	 * Chooses the stat row inside a type, and also the sprite layout and bullet count in
	 * initSpritesAndBullets and the bullet animation for type 9.
	 */
	private int level;
	/**
	 * State for the per-type machine in update: -1 until the first update, 0 for the entrance, 1
	 * to 3 for type-specific behaviour, and 5 once fillSegmentPositions has broken the enemy
	 * apart. paint and the health bar key off the same values.
	 */
	public int phase;
	/**
	 * Current hit points; takeDamage clamps it at 0 and uses reaching 0 as the trigger for
	 * breaking apart.
	 */
	public int health;
	/**
	 * Strength from the level table plus the bonus added at the end of configure.
	 */
	public int power;
	public int coins;
	public int points;
	/**
	 * Phase lengths in units of 24 update ticks, so a value of 3 means 72 ticks; which phases read
	 * index 0 and index 1 depends on the type.
	 */
	private int[] phaseDurations;
	/**
	 * Tick count for type 1 inside its drift and attack phases; 48 ticks of drift lead to an
	 * attack, and the attack ends on its twelfth tick.
	 */
	private int counter;
	/**
	 * Collision size, 40 by 40 unless configure overrides it; width also spaces bullet launch
	 * points and height places the health bar.
	 */
	public int width;
	public int height;
	/**
	 * Per-tick displacement in pixels; init methods and update both rewrite these, and some types
	 * move by fixed steps instead.
	 */
	private float velocityX;
	private float velocityY;
	public float posX;
	public float posY;
	/**
	 * For type 0 the per-tick gravity added once the enemy starts falling; initSpritesAndBullets
	 * reuses it as a random 0 to 2 spawn-distance factor.
	 */
	private float speedScale;
	/**
	 * Pixels left to travel for type 1: first the rise set by initDrop, then each short drift leg.
	 */
	private int distanceLeft;
	/**
	 * Type 1 ticks since the drift direction was last chosen; 24 in the drift phase and 6 in the
	 * attack phase trigger a new choice.
	 */
	private int timer;
	/**
	 * Type 1 lifetime in ticks; at 240 it switches to phase 3 and sinks 10 pixels per tick.
	 */
	private int ageFrames;
	/**
	 * Which way the enemy travels or faces. The screen direction it stands for depends on the
	 * type: type 2 moves left while it is true, whereas types 5, 6, 7 and 9 move right; paint also
	 * uses it to pick plain or mirrored frames.
	 */
	private boolean facingLeft;
	/**
	 * Even when true, the bar is drawn only in phases 0 and 1.
	 */
	public boolean showHealthBar;
	/**
	 * When true, paint draws sharedSprites[0] at the enemy position in place of the type's own
	 * frames.
	 */
	public boolean hidden;
	/**
	 * Per-enemy animations, indexed by spriteIndex for the body and by consecutive indices for the
	 * destroyed segments. configure allocates an empty array only for type 0 level 1, and update
	 * and paint dereference entries directly, so the array must be populated before they run.
	 */
	public AnimatedSprite[] sprites;
	/**
	 * Animations shared across enemies: index 0 is the hidden placeholder, 2 and 3 are bullets for
	 * types 1 and 7, 4 to 9 the three bullet kinds for type 5, and 10 and 11 the type 9 bullet.
	 */
	public AnimatedSprite[] sharedSprites;
	private Random random;
	/**
	 * Four floats per segment: x,y pairs in the first half and x,y velocities in the second half,
	 * filled by fillSegmentPositions.
	 */
	public float[] segmentPositions;
	/**
	 * Speed tables sampled uniformly per segment, so a value listed twice is twice as likely; both
	 * end in 0, so some pieces stay still on that axis.
	 */
	private int[] segmentSpeedsLeftUp;
	private int[] segmentSpeedsRight;
	/**
	 * Shared tick counter for the phase timing of types 2, 4, 5, 7, 8 and 9; most phase changes
	 * reset it, and aimBullet resets it after the third aimed shot.
	 */
	private int stateTimer;
	/**
	 * Index into sprites for the body frame; set per phase in update and read by paint.
	 */
	private int spriteIndex;
	/**
	 * Bullet positions are absolute screen-world coordinates, except for type 8 whose positions
	 * are offsets from the enemy.
	 */
	public MovingSprite[] bullets;
	public int bulletCount;
	/**
	 * Number of pieces the enemy breaks into; segmentPositions holds four floats for each.
	 */
	public int segmentCount;
	/**
	 * Next bullet for fireNextBullet to launch; only construction and a negative value set it back
	 * to 0, so once it reaches 3 nothing more is launched.
	 */
	public int bulletIndex;
	/**
	 * Sway turning point: swayPhase climbs from 1 to this value, then runs from -1 down to its
	 * negative, so it must stay below swayTable.length.
	 */
	private int swayRange;
	/**
	 * Vertical step per tick indexed by the absolute swayPhase. The down stroke adds entries 1 to
	 * swayRange and the up stroke subtracts the same entries, so each cycle nets zero drift; with
	 * this table and range 10 the enemy sinks 20 pixels over 10 ticks and rises 20 over the next
	 * 10.
	 */
	private int[] swayTable;
	/**
	 * Firing pattern chosen by initSpritesAndBullets: -1 until chosen, then 0, 1 or 2; level 1
	 * passes it straight through as the bullet kind.
	 */
	private int shotMode;
	/**
	 * Five trail points for type 6, kept 20 pixels apart behind the head; trailY doubles as a
	 * short history of the head's y.
	 */
	public int[] trailY;
	public int[] trailX;
	/**
	 * Gap between trail points, set to 20 by initTrail.
	 */
	private int trailSpacing;
	/**
	 * Pixel width of the health bar, 30 at full health and scaled down by takeDamage in proportion
	 * to initialHealth.
	 */
	private float healthBarWidth;
	private int initialHealth;
	/**
	 * Times type 6 has crossed and re-entered; from 3 on it also sinks 20 pixels per tick.
	 */
	private int wrapCount;
	/**
	 * Sign gives the sway direction, positive sinking and negative rising, and the magnitude is
	 * the table index.
	 */
	private int swayPhase;
	/**
	 * Ticks since the type 6 trail last shifted; it shifts when this exceeds 1, so every second
	 * tick.
	 */
	private int trailCounter;
	/**
	 * Next type 8 bullet to launch in phase 0; reset to 0 once all have launched.
	 */
	private int spawnIndex;
	/**
	 * Counts updates made in phase -1; update leaves that phase as soon as this is above 0.
	 */
	public int idleTicks;
	/**
	 * Working angle in degrees while initCircling builds circlePoints; angleStep 30 gives 360 / 30
	 * = 12 points.
	 */
	private int angle;
	private int angleStep;
	/**
	 * Twelve integer offsets on a radius-30 circle around the enemy, shared by every type 8 bullet
	 * as its path.
	 */
	private int[][] circlePoints;

	/**
	 * Sets defaults, then lets configure override size and stats. sharedSprites and phaseDurations
	 * are assigned before configure because it writes phaseDurations and reads sharedSprites for
	 * bullet animations.
	 */
	public Enemy(int type, int level, AnimatedSprite[] sharedSprites)
	{
		this.velocityX = 5.0F;
		this.speedScale = 1.0F;
		this.facingLeft = false;
		this.segmentSpeedsLeftUp = new int[] { 4, 4, 2, 1, 0 };
		this.segmentSpeedsRight = new int[] { 3, 2, 2, 1, 0 };
		this.spriteIndex = 0;
		this.swayRange = 10;
		this.swayTable = new int[] { 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 1, 1 };
		this.shotMode = -1;
		this.wrapCount = 0;
		this.swayPhase = 0;
		this.trailCounter = 0;
		this.spawnIndex = 0;
		this.idleTicks = 0;
		this.angle = 0;
		this.angleStep = 30;

		this.random = new Random();
		this.level = level;
		this.type = type;
		this.distanceLeft = 150;
		this.counter = 0;
		this.sharedSprites = sharedSprites;
		this.phaseDurations = new int[2];

		this.width = 40;
		this.height = 40;

		configure(type, level);
		this.showHealthBar = false;
		this.bulletIndex = 0;
		// Set after configure so sway starts on its down stroke; 0 would leave it idle, since
		// update only moves while the value is non-zero.
		this.swayPhase = 1;
		// Cleared after configure, so the counts configure chose only sized the bullets arrays;
		// initSpritesAndBullets and initCircling set it again.
		this.bulletCount = 0;
		// Starts at 30 pixels, the same full-health width that takeDamage divides by
		// initialHealth.
		this.healthBarWidth = 30.0F;
	}

	// Sets size, segment count and stats for the given enemy type and level.
	private void configure(int type, int level)
	{
		// A level outside a type's cases matches nothing, leaving health, power, coins and points
		// at 0 and, for type 0, segmentCount at 0. Width and height keep the 40 default unless the
		// type or level sets them.
		switch (type)
		{
		case 0:
			switch (level)
			{
			case 1:
				this.segmentCount = 3;
				// Only this branch allocates sprites, as five empty slots; every other type needs
				// the array supplied from outside.
				this.sprites = new AnimatedSprite[5];
				this.health = 1;
				this.power = 1;
				this.coins = 3;
				this.points = 500;
				break;
			case 2:
				this.segmentCount = 4;
				this.health = 2;
				this.power = 2;
				this.coins = 4;
				this.points = 800;
				break;
			case 3:
				this.segmentCount = 3;
				this.health = 3;
				this.power = 3;
				this.coins = 5;
				this.points = 1200;
				break;
			case 4:
				this.segmentCount = 5;
				this.health = 4;
				this.power = 4;
				this.coins = 6;
				this.points = 1600;
				break;
			case 5:
				this.segmentCount = 4;
				this.health = 5;
				this.power = 5;
				this.coins = 7;
				this.points = 2000;
				break;
			case 6:
				this.segmentCount = 4;
				this.health = 6;
				this.power = 6;
				this.coins = 8;
				this.points = 2400;
				break;
			case 7:
				this.segmentCount = 4;
				this.health = 7;
				this.power = 7;
				this.coins = 9;
				this.points = 3000;
			}

			break;
		case 1:
			this.width = 30;
			this.height = 60;
			this.segmentCount = 3;
			this.bulletCount = 4;
			this.bullets = new MovingSprite[this.bulletCount];
			for (int i = 0; i < this.bulletCount; i++)
			{
				this.bullets[i] = new MovingSprite();
				this.bullets[i].animation = this.sharedSprites[2].copy();
			}

			switch (level)
			{
			case 1:
				this.health = 3;
				this.power = 6;
				this.coins = 8;
				this.points = 2000;
				break;
			case 2:
				this.health = 6;
				this.power = 7;
				this.coins = 10;
				this.points = 3000;
				break;
			case 3:
				this.health = 12;
				this.power = 10;
				this.coins = 16;
				this.points = 6000;
			}

			break;
		case 2:
			// Type 2 alternates phases 1 and 2 every 3 * 24 = 72 ticks.
			this.phaseDurations[0] = 3;
			this.phaseDurations[1] = 3;
			this.segmentCount = 4;
			switch (level)
			{
			case 1:
				this.health = 2;
				this.power = 2;
				this.coins = 4;
				this.points = 800;
				break;
			case 2:
				this.health = 5;
				this.power = 5;
				this.coins = 6;
				this.points = 1100;
				break;
			case 3:
				this.health = 7;
				this.power = 7;
				this.coins = 8;
				this.points = 1500;
				break;
			case 4:
				this.health = 9;
				this.power = 9;
				this.coins = 10;
				this.points = 2000;
			}

			break;
		case 3:
			this.segmentCount = 3;
			switch (level)
			{
			case 1:
				this.width = 25;
				this.height = 20;
				this.health = 1;
				this.power = 2;
				this.coins = 1;
				this.points = 600;
				break;
			case 2:
				this.health = 2;
				this.power = 3;
				this.coins = 2;
				this.points = 900;
				break;
			case 3:
				this.health = 3;
				this.power = 4;
				this.coins = 3;
				this.points = 1300;
				break;
			case 4:
				this.segmentCount = 4;
				this.health = 5;
				this.power = 5;
				this.coins = 4;
				this.points = 1700;
				break;
			case 5:
				this.health = 6;
				this.power = 6;
				this.coins = 5;
				this.points = 2100;
				break;
			case 6:
				this.health = 7;
				this.power = 9;
				this.coins = 6;
				this.points = 2500;
			}

			break;
		case 4:
			this.segmentCount = 3;
			switch (level)
			{
			case 1:
				this.health = 1;
				this.power = 2;
				this.coins = 1;
				this.points = 1200;
				break;
			case 2:
				this.health = 2;
				this.power = 4;
				this.coins = 5;
				this.points = 1600;
				break;
			case 3:
				this.health = 3;
				this.power = 6;
				this.coins = 9;
				this.points = 2000;
				break;
			case 4:
				this.health = 5;
				this.power = 8;
				this.coins = 13;
				this.points = 2400;
			}

			// One unit: type 4 hovers until stateTimer exceeds 24, that is for 25 ticks.
			this.phaseDurations[0] = 1;
			break;
		case 5:
			this.segmentCount = 4;
			// Type 5 patrols for 4 * 24 = 96 ticks between volleys.
			this.phaseDurations[0] = 4;
			switch (level)
			{
			case 1:
				this.width = 30;
				this.height = 30;
				this.health = 2;
				this.power = 3;
				this.coins = 2;
				this.points = 800;
				break;
			case 2:
				this.segmentCount = 6;
				this.health = 4;
				this.power = 4;
				this.coins = 4;
				this.points = 1200;
				break;
			case 3:
				this.segmentCount = 3;
				this.health = 6;
				this.power = 5;
				this.coins = 6;
				this.points = 1600;
				break;
			case 4:
				this.health = 8;
				this.power = 6;
				this.coins = 8;
				this.points = 2000;
			}

			break;
		case 6:
			this.segmentCount = 3;
			switch (level)
			{
			case 1:
				this.health = 5;
				this.power = 5;
				this.coins = 4;
				this.points = 2000;
				break;
			case 2:
				this.health = 10;
				this.power = 7;
				this.coins = 8;
				this.points = 2500;
				break;
			case 3:
				this.health = 20;
				this.power = 9;
				this.coins = 16;
				this.points = 3000;
			}

			this.width = 45;
			this.height = 45;
			break;
		case 7:
			this.segmentCount = 5;
			this.bulletCount = 3;
			this.bullets = new MovingSprite[this.bulletCount];
			for (int i = 0; i < this.bulletCount; i++)
			{
				this.bullets[i] = new MovingSprite();
				this.bullets[i].animation = this.sharedSprites[3].copy();
			}
			switch (level)
			{
			case 1:
				this.health = 5;
				this.power = 4;
				this.coins = 3;
				this.points = 1200;
				break;
			case 2:
				this.health = 7;
				this.power = 6;
				this.coins = 5;
				this.points = 1700;
				break;
			case 3:
				this.health = 9;
				this.power = 8;
				this.coins = 7;
				this.points = 2200;
			}

			// Type 7 aims its first shot once stateTimer reaches 96.
			this.phaseDurations[0] = 4;
			break;
		case 8:
			// No bullets are created here; type 8 gets its six orbiting bullets from initCircling.
			this.phaseDurations[0] = 4;
			this.bulletCount = 8;
			this.segmentCount = 5;
			switch (level)
			{
			case 1:
				this.health = 5;
				this.power = 8;
				this.coins = 10;
				this.points = 1500;
				break;
			case 2:
				this.health = 10;
				this.power = 10;
				this.coins = 12;
				this.points = 2000;
				break;
			case 3:
				this.health = 20;
				this.power = 12;
				this.coins = 14;
				this.points = 2500;
			}

			break;
		case 9:
			this.segmentCount = 5;
			// Type 9 wanders for 5 * 24 = 120 ticks, then holds its shot for 3 * 24 = 72.
			this.phaseDurations[0] = 5;
			this.phaseDurations[1] = 3;
			this.bulletCount = 1;
			this.bullets = new MovingSprite[this.bulletCount];
			this.bullets[0] = new MovingSprite();
			switch (level)
			{
			case 1:
				this.health = 4;
				this.power = 3;
				this.coins = 5;
				this.points = 1300;
				this.bullets[0].animation = this.sharedSprites[10].copy();
				break;
			case 2:
				this.segmentCount = 3;
				this.health = 6;
				this.power = 7;
				this.coins = 8;
				this.points = 1800;
				this.bullets[0].animation = this.sharedSprites[10].copy();
				break;
			case 3:
				this.segmentCount = 3;
				this.health = 8;
				this.power = 9;
				this.coins = 12;
				this.points = 2400;
				this.bullets[0].animation = this.sharedSprites[11].copy();
			}

			break;
		}

		// Shifting left by 2 multiplies by 4: for 3 segments that is 12 floats, positions in 0..5
		// and velocities in 6..11.
		this.segmentPositions = new float[this.segmentCount << 2];
		// Captured after the level's value is set and before any damage, as the divisor for
		// shrinking the health bar.
		this.initialHealth = this.health;

		// Added after the per-level value so the bonus stacks on it; arrowLevel is read 1-based,
		// so a value of 0 would index -1 and throw.
		this.power += GameConfig.REWARD_TABLE[5][Core.GameCanvas.arrowLevel - 1][0];

	}

	private void setPosition(int x, int y)
	{
		this.posX = x;
		this.posY = y;
	}

	/**
	 * Launches the next type 1 bullet 20 pixels ahead on the facing side and 20 pixels above,
	 * passing the inverted facing flag as the bullet direction. The guard admits indices 0 to 2
	 * only, so at most three launches happen per enemy; a negative index is pulled back to 0
	 * first.
	 */
	private void fireNextBullet()
	{
		if (this.bullets == null) return;
		if (this.bulletIndex < 3)
		{
			if (this.bulletIndex < 0)
			{
				this.bulletIndex = 0;
			}
			if (this.bullets[this.bulletIndex] == null) return;
			if (!this.facingLeft)
			{
				this.bullets[this.bulletIndex].resetFacing((int)this.posX + 20, (int)this.posY - 20, !this.facingLeft);
			}
			else
			{
				this.bullets[this.bulletIndex].resetFacing((int)this.posX - 20, (int)this.posY - 20, !this.facingLeft);
			}
			this.bulletIndex += 1;
		}
	}

	/**
	 * Fires bullet idx from the enemy's position toward the target. Outside the near-zero case,
	 * vertical speed is fallSpeed toward the target and horizontal speed is fallSpeed /
	 * tan(angle), so their ratio follows the slope; at 45 degrees both equal fallSpeed.
	 */
	private void aimBullet(int targetX, int targetY, int idx)
	{
		// State 0 marks the bullet live for paint; resetFacing moves it onto the enemy first, so
		// the angle below is measured from that spot.
		this.bullets[idx].state = 0;
		this.bullets[idx].resetFacing((int)this.posX, (int)this.posY, false);
		MovingSprite bullet = this.bullets[idx];
		double angle;
		// Under 1 degree the division by tan would give an enormous horizontal speed, so only
		// exact horizontal or vertical alignment is handled, moving at half speed along the
		// horizontal.
		if ((angle = MathUtil.angleDegrees((int)Math.abs(targetY - bullet.posY), (int)Math.abs(targetX - bullet.posX))) < 1.0D)
		{
			if (targetY == bullet.posY)
			{
				if (bullet.posX < targetX)
				{
					bullet.velX = bullet.fallSpeed / 2;
				}
				else if (bullet.posX > targetX)
				{
					bullet.velX = (-bullet.fallSpeed / 2);
				}
			}
			else if (targetX == bullet.posX)
			{
				if (bullet.posY > targetY)
				{
					bullet.velY = (-bullet.fallSpeed);
				}
				else if (bullet.posY < targetY) bullet.velY = bullet.fallSpeed;
			}
		}
		else
		{
			if (bullet.posY > targetY)
			{
				bullet.velY = (-bullet.fallSpeed);
			}
			else if (bullet.posY < targetY)
			{
				bullet.velY = bullet.fallSpeed;
			}
			// Converts degrees to radians for Math.tan; a 60-degree line gives fallSpeed / 1.732,
			// about 0.58 of the vertical speed.
			float velX = (float)(bullet.fallSpeed / Math.tan(angle * Math.PI / 180.0D));
			if (bullet.posX < targetX)
			{
				bullet.velX = velX;
			}
			else if (bullet.posX > targetX)
			{
				bullet.velX = -velX;
			}
		}
		// The third shot ends a volley: type 7 calls this with idx 0, 1 and 2, so here it picks a
		// random direction and returns to patrol phase 1 with a cleared timer.
		if (idx == 2)
		{
			if (this.random.nextInt(2) == 0)
			{
				this.facingLeft = false;
			}
			else
			{
				this.facingLeft = true;
			}
			this.phase = 1;
			this.stateTimer = 0;
		}
	}

	/**
	 * Places the enemy 50 pixels below the screen in one of ten columns and launches it upward at
	 * 12 to 14 pixels per tick, drifting toward the middle. The column formula multiplies before
	 * dividing; with a 240 pixel width and k = 7 it gives 10 + 168 = 178, right of centre, so
	 * velocityX becomes negative and facingLeft true.
	 */
	public final void initEntrance()
	{
		this.phase = -1;
		this.velocityY = (-12 - this.random.nextInt(3));
		setPosition(10 + this.random.nextInt(10) * LevelScreen.screenWidth / 10, Core.GameCanvas.screenHeight + 50);
		// Maps 0..3 onto horizontal speeds 5, 6, 0 and 3, so one launch in four rises straight up.
		int rnd = this.random.nextInt(4);
		if (rnd == 0)
		{
			rnd = 5;
		}
		else if (rnd == 1)
		{
			rnd = 6;
		}
		else if (rnd == 2)
		{
			rnd = 0;
		}
		else
		{
			rnd = 3;
		}
		if (this.posX >= LevelScreen.screenWidth / 2)
		{
			this.velocityX = (-rnd);
		}
		else
		{
			this.velocityX = rnd;
		}
		if (this.posX >= LevelScreen.screenWidth / 2)
		{
			this.facingLeft = true;
		}
		else
		{
			this.facingLeft = false;
		}
	}

	/**
	 * Same launch as initEntrance, with horizontal speeds 6, 4, 0 and 2 instead.
	 */
	public final void initEntranceAlt()
	{
		this.phase = -1;
		this.velocityY = (-12 - this.random.nextInt(3));
		setPosition(10 + this.random.nextInt(10) * LevelScreen.screenWidth / 10, Core.GameCanvas.screenHeight + 50);
		int rnd = this.random.nextInt(4);
		if (rnd == 0)
		{
			rnd = 6;
		}
		else if (rnd == 1)
		{
			rnd = 4;
		}
		else if (rnd == 2)
		{
			rnd = 0;
		}
		else
		{
			rnd = 2;
		}
		if (this.posX >= LevelScreen.screenWidth / 2)
		{
			this.velocityX = (-rnd);
		}
		else
		{
			this.velocityX = rnd;
		}
		if (this.posX >= LevelScreen.screenWidth / 2)
		{
			this.facingLeft = true;
		}
		else
		{
			this.facingLeft = false;
		}
	}

	/**
	 * Builds a per-instance sprite array from the template in sprites and creates the bullets.
	 * Levels 1 and 2 take a body pair from the facing (shotMode 0 or 1) and then, one time in
	 * three, replace it with pair 4 and 5 (shotMode 2); levels 3 and 4 fire all three kinds. A
	 * level outside 1 to 4 leaves the new array null and the copies throw.
	 */
	public final void initSpritesAndBullets()
	{
		this.shotMode = -1;
		this.velocityX = 2.0F;
		this.phase = -1;
		if (random.nextInt(2) == 0)
		{
			this.facingLeft = true;
		}
		else
		{
			this.facingLeft = false;
		}
		// nextInt(3) yields 0, 1 or 2, pushing the spawn point 40 pixels further sideways and 30
		// pixels higher per step.
		this.speedScale = random.nextInt(3);
		AnimatedSprite[] sprites = null;
		// The template must hold at least 10 entries for level 1, 12 for level 2, 5 for level 3
		// and 6 for level 4, since the copies below read up to those indices.
		if ((this.level == 1) || (this.level == 4))
		{
			sprites = new AnimatedSprite[6];
		}
		else if (this.level == 2)
		{
			sprites = new AnimatedSprite[8];
		}
		else if (this.level == 3)
		{
			sprites = new AnimatedSprite[5];
		}
		if (this.level <= 2)
		{
			if (!this.facingLeft)
			{
				this.shotMode = 0;
				sprites[0] = this.sprites[0].copy();
				sprites[1] = this.sprites[1].copy();
			}
			else if (this.facingLeft)
			{
				this.shotMode = 1;
				sprites[0] = this.sprites[2].copy();
				sprites[1] = this.sprites[3].copy();
			}
			if (random.nextInt(3) == 0)
			{
				this.shotMode = 2;
				sprites[0] = this.sprites[4].copy();
				sprites[1] = this.sprites[5].copy();
			}
			if (this.level == 1)
			{
				this.bulletCount = 1;
				sprites[2] = this.sprites[6].copy();
				sprites[3] = this.sprites[7].copy();
				sprites[4] = this.sprites[8].copy();
				sprites[5] = this.sprites[9].copy();
			}
			else if (this.level == 2)
			{
				sprites[2] = this.sprites[6].copy();
				sprites[3] = this.sprites[7].copy();
				sprites[4] = this.sprites[8].copy();
				sprites[5] = this.sprites[9].copy();
				sprites[6] = this.sprites[10].copy();
				sprites[7] = this.sprites[11].copy();
				this.bulletCount = 2;
			}
		}
		else
		{
			sprites[0] = this.sprites[0].copy();
			sprites[1] = this.sprites[1].copy();
			if (this.level == 3)
			{
				sprites[2] = this.sprites[2].copy();
				sprites[3] = this.sprites[3].copy();
				sprites[4] = this.sprites[4].copy();
			}
			else if (this.level == 4)
			{
				sprites[2] = this.sprites[2].copy();
				sprites[3] = this.sprites[3].copy();
				sprites[4] = this.sprites[4].copy();
				sprites[5] = this.sprites[5].copy();
			}
			this.bulletCount = 3;
		}
		this.bullets = new MovingSprite[this.bulletCount];
		for (int i = 0; i < this.bulletCount; i++)
		{
			this.bullets[i] = new MovingSprite();
			// Each bullet keeps one animation per kind, chosen by the kind given to resetKind; the
			// same sharedSprites objects go into every bullet rather than copies.
			if (this.level < 4)
			{
				this.bullets[i].animations[0] = this.sharedSprites[4];
				this.bullets[i].animations[2] = this.sharedSprites[5];
				this.bullets[i].animations[1] = this.sharedSprites[6];
			}
			else
			{
				this.bullets[i].animations[0] = this.sharedSprites[7];
				this.bullets[i].animations[2] = this.sharedSprites[8];
				this.bullets[i].animations[1] = this.sharedSprites[9];
			}
		}
		this.sprites = sprites;
		// facingLeft starts the enemy past the left edge, since type 5 moves right while the flag
		// is true; speedScale 2 gives x = -130 and y = screenHeight - 110.
		if (this.facingLeft)
		{
			setPosition((int)(-50.0F - 40.0F * this.speedScale), (int)(Core.GameCanvas.screenHeight - 50 - 30.0F * this.speedScale));
		}
		else
		{
			setPosition((int)(LevelScreen.screenWidth + 50 + 40.0F * this.speedScale), (int)(Core.GameCanvas.screenHeight - 50 - 30.0F * this.speedScale));
		}
	}

	/**
	 * Sets up the path and trail read by the type 6 branches of update and paint: one of three
	 * sway tables, a start 100 pixels beyond a side, and five trail points behind the head. pos 0
	 * to 2 raises the start by screenHeight / 7 per step above a base 50 pixels from the bottom.
	 */
	public final void initTrail()
	{
		int pos = random.nextInt(3);
		int side = random.nextInt(2);
		if (pos == 0)
		{
			this.swayTable = new int[] { 8, 8, 8, 7, 7, 6, 6, 6, 6, 5, 5, 5, 5, 4, 4, 4, 4, 4, 3, 3, 3, 2, 2, 2, 1, 1, 0 };
		}
		else if (pos == 1)
		{
			this.swayTable = new int[] { 5, 5, 5, 5, 4, 4, 4, 4, 3, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0 };
		}
		else
		{
			this.swayTable = new int[] { 8, 7, 7, 6, 6, 5, 5, 4, 4, 5, 5, 6, 7, 8, 7, 6, 5, 4, 3, 2, 1, 3, 4, 5, 7, 8, 4 };
		}
		this.facingLeft = true;
		if (side == 0)
		{
			this.facingLeft = false;
			setPosition(LevelScreen.screenWidth + 100, Core.GameCanvas.screenHeight - Core.GameCanvas.screenHeight / 7 * pos - 50);
		}
		else
		{
			setPosition(-100, Core.GameCanvas.screenHeight - Core.GameCanvas.screenHeight / 7 * pos - 50);
		}
		this.phase = -1;
		this.velocityX = (1 + random.nextInt(2));
		// A range of 15 to 20 stays inside the 27-entry tables, since at most index swayRange is
		// read.
		this.swayRange = (15 + random.nextInt(6));
		this.trailSpacing = 20;
		this.trailY = new int[5];
		this.trailX = new int[5];
		// Trail points start 20 pixels behind the head and continue every 20: with posX =
		// screenWidth + 100 and facingLeft false, trailX runs from screenWidth + 120 to
		// screenWidth + 200.
		for (int i = 0; i < this.trailY.length; i++)
		{
			this.trailY[i] = ((int)this.posY);
			if (!this.facingLeft)
			{
				this.trailX[i] = ((int)this.posX + 10 + this.trailSpacing / 2 + this.trailSpacing * i);
			}
			else
			{
				this.trailX[i] = ((int)this.posX - 10 - this.trailSpacing / 2 - this.trailSpacing * i);
			}
		}
	}

	/**
	 * Picks one of four lanes, two starting 100 pixels left of the screen with facingLeft true and
	 * two 100 pixels right with it false, plus a gentle 13-entry sway table.
	 */
	public final void initFlyby()
	{
		this.velocityX = 1.0F;
		this.swayTable = new int[] { 2, 2, 2, 2, 1, 1, 1, 1, 1, 2, 2, 2, 2 };
		this.phase = -1;
		int rand = random.nextInt(4);
		if (rand == 0)
		{
			setPosition(-100, Core.GameCanvas.screenHeight - 40);
			this.facingLeft = true;
		}
		else
		{
			if (rand == 1)
			{
				setPosition(-100, Core.GameCanvas.screenHeight - 70);
				this.facingLeft = true;
			}
			else
			{
				if (rand == 2)
				{
					setPosition(LevelScreen.screenWidth + 100, Core.GameCanvas.screenHeight - 30);
					this.facingLeft = false;
					return;
				}
				if (rand == 3)
				{
					setPosition(LevelScreen.screenWidth + 100, Core.GameCanvas.screenHeight - 80);
					this.facingLeft = false;
				}
			}
		}
	}

	/**
	 * Places the enemy at a random spot in the lower half and precomputes the orbit for six
	 * bullets. circlePoints holds integer offsets on a radius-30 circle, such as (30, 0) at 0
	 * degrees and (0, 30) at 90; bulletOffsets holds per-step moves whose vertical part is 3 and
	 * horizontal part 3 / tan(angle), which points from the centre toward the matching circle
	 * point.
	 */
	public final void initCircling()
	{
		this.phase = -1;
		int n = this.random.nextInt(3);
		// Row n of 0..2 puts y at one half, two thirds or five sixths of the screen height.
		this.posY = (Core.GameCanvas.screenHeight / 2 + n * (Core.GameCanvas.screenHeight / 6));

		// Column k of 0..5 gives x = 5 + k * screenWidth / 6.
		this.posX = (5 + this.random.nextInt(6) * LevelScreen.screenWidth / 6);

		this.angle = 0;
		this.circlePoints = new int[360 / this.angleStep][2];
		for (int i = 0; i < 360 / this.angleStep; i++)
		{
			double rad = this.angle * Math.PI / 180.0D;
			int sx = (int)(30.0D * Math.cos(rad));
			int sy = (int)(30.0D * Math.sin(rad));
			this.circlePoints[i][0] = sx;
			this.circlePoints[i][1] = sy;
			this.angle += this.angleStep;
		}
		this.bulletCount = 6;
		this.bullets = new MovingSprite[this.bulletCount];

		// Sized 12 and sign-ranged for twelve 30-degree steps, so it lines up with circlePoints
		// only while angleStep stays 30.
		float[][] bulletOffsets = new float[12][2];
		int count = 360 / this.angleStep;
		for (int s = 0; s < count; s++)
		{
			int sx = 3;
			int sy = 3;

			float ssx = (float)(sx / Math.tan(Math.PI * (s * this.angleStep) / 180.0D));
			// Division by tan gives infinity at steps 0 and 6 and a near-zero value at 3 and 9, so
			// those four steps are pinned to (3, 0), (-3, 0), (0, 3) and (0, -3).
			if ((s == 0) || (s == 6))
			{
				bulletOffsets[s][1] = 0.0F;
				if (s == 0) ssx = sx;
				else {
					ssx = -sx;
				}
			}
			else if ((s > 0) && (s < 6))
			{
				bulletOffsets[s][1] = sy;
			}
			else {
				bulletOffsets[s][1] = (-sy);
			}
			if ((s == 3) || (s == 9))
			{
				ssx = 0.0F;
				if (s == 3) bulletOffsets[s][1] = sy;
				else {
					bulletOffsets[s][1] = (-sy);
				}
			}
			// Quadrant signs: steps 1, 2, 10 and 11 lie right of centre so x is positive, steps 5,
			// 7 and 8 lie left so x is negative, and step 4 already gets a negative value from
			// tan(120 degrees).
			if (((s > 0) && (s < 3)) || ((s > 9) && (s < 12)))
			{
				bulletOffsets[s][0] = Math.abs(ssx);
			}
			else if (((s > 4) && (s < 6)) || ((s > 6) && (s < 9)))
			{
				bulletOffsets[s][0] = (-Math.abs(ssx));
			}
			else {
				bulletOffsets[s][0] = ssx;
			}
		}
		for (int i = 0; i < this.bulletCount; i++)
		{
			this.bullets[i] = new MovingSprite();
			// The template must hold at least 9 entries: index 7 for the orbiting look here and
			// index 8 for the swap in update.
			this.bullets[i].animation = this.sprites[7].copy();
			this.bullets[i].moveOffsets = bulletOffsets;

			this.bullets[i].pathPoints = this.circlePoints;

			// Spaces the six bullets two points apart, at 0, 60, ..., 300 degrees, all sharing the
			// same offset and path arrays.
			this.bullets[i].frameIndex = (i * (this.circlePoints.length / this.bulletCount));
		}
	}

	/**
	 * Starts 150 pixels beyond one edge and 70 pixels above the bottom, with facingLeft true on
	 * the left side, at speed 2 with its own sway table.
	 */
	public final void initCross()
	{
		this.velocityX = 2.0F;
		this.swayTable = new int[] { 2, 2, 1, 3, 2, 2, 1, 3, 3, 1, 1, 2, 1 };
		if (this.random.nextInt(2) == 0)
		{
			setPosition(-150, Core.GameCanvas.screenHeight - 70);
			this.facingLeft = true;
		}
		else
		{
			setPosition(LevelScreen.screenWidth + 150, Core.GameCanvas.screenHeight - 70);
			this.facingLeft = false;
		}
		this.phase = -1;
	}

	/**
	 * Starts 40 pixels below the screen, 30 pixels in from a random side, with a rise of 120 to
	 * 180 pixels in steps of 20 that type 1's phase 0 spends at 10 pixels per tick.
	 */
	public final void initDrop()
	{
		if (this.random.nextInt(2) == 0)
		{
			this.facingLeft = true;
			setPosition(LevelScreen.screenWidth - 30, Core.GameCanvas.screenHeight + 40);
		}
		else
		{
			this.facingLeft = false;
			setPosition(30, Core.GameCanvas.screenHeight + 40);
		}
		this.distanceLeft = (120 + this.random.nextInt(4) * 20);
		this.phase = -1;
	}

	/**
	 * Half of each side's starts lie beyond the side edge and half below the bottom near the
	 * middle, with r of 0..3 spreading them 20 pixels apart horizontally.
	 */
	public final void initRandomSide()
	{
		if (random.nextInt(2) == 0)
			this.facingLeft = true;
		else {
			this.facingLeft = false;
		}
		int r = random.nextInt(4);
		if (this.facingLeft)
		{
			if (random.nextInt(2) == 0)
				setPosition(LevelScreen.screenWidth + 50 + r * 20, Core.GameCanvas.screenHeight / 2 + r * 30);
			else
				setPosition(LevelScreen.screenWidth / 2 + r * 20, Core.GameCanvas.screenHeight + 50);
		}
		else if (random.nextInt(2) == 0)
			setPosition(-50 - r * 20, Core.GameCanvas.screenHeight / 2 + r * 30);
		else
			setPosition(LevelScreen.screenWidth / 2 - r * 20, Core.GameCanvas.screenHeight + 50);
		this.phase = -1;
	}

	/**
	 * Starts beyond a side edge moving inward at 5 pixels per tick; a low start gets an upward
	 * velocityY of -r and a start at a third of the height a downward r, so r = 0 travels flat.
	 */
	public final void initDiagonal()
	{
		if (random.nextInt(2) == 0)
			this.facingLeft = true;
		else {
			this.facingLeft = false;
		}
		int r = random.nextInt(4);
		if (this.facingLeft)
		{
			if (random.nextInt(2) == 0)
			{
				setPosition(LevelScreen.screenWidth + 50 + r * 20, Core.GameCanvas.screenHeight - 20 - r * 20);
				this.velocityY = (-r);
			}
			else
			{
				setPosition(LevelScreen.screenWidth + 50 + r * 20, Core.GameCanvas.screenHeight / 3 + r * 20);
				this.velocityY = r;
			}
			this.velocityX = (-5.0F);
		}
		else
		{
			if (random.nextInt(2) == 0)
			{
				setPosition(-50 - r * 20, Core.GameCanvas.screenHeight / 3 + r * 20);
				this.velocityY = r;
			}
			else
			{
				setPosition(-50 - r * 20, Core.GameCanvas.screenHeight - 50 - r * 20);
				this.velocityY = (-r);
			}
			this.velocityX = 5.0F;
		}
		this.phase = -1;
	}

	// Enters the destroyed phase: the first half of segmentPositions holds each
	// segment's position, the second half its random velocity.
	public final void fillSegmentPositions()
	{
		// Each case below writes exactly segmentCount position pairs, matching the counts
		// configure chose for that type and level, so every piece starts at the enemy's current
		// position; setting the phase first makes update and paint take their destroyed branches
		// from the next call.
		this.phase = 5;
		switch (this.type)
		{
		case 0:
			switch (this.level)
			{
			case 1:
			case 3:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				break;
			case 2:
			case 5:
			case 6:
			case 7:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				this.segmentPositions[6] = this.posX;
				this.segmentPositions[7] = this.posY;
				break;
			case 4:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				this.segmentPositions[6] = this.posX;
				this.segmentPositions[7] = this.posY;
				this.segmentPositions[8] = this.posX;
				this.segmentPositions[9] = this.posY;
			}

			break;
		case 1:
			this.segmentPositions[0] = this.posX;
			this.segmentPositions[1] = this.posY;
			this.segmentPositions[2] = this.posX;
			this.segmentPositions[3] = this.posY;
			this.segmentPositions[4] = this.posX;
			this.segmentPositions[5] = this.posY;
			break;
		case 2:
			this.segmentPositions[0] = this.posX;
			this.segmentPositions[1] = this.posY;
			this.segmentPositions[2] = this.posX;
			this.segmentPositions[3] = this.posY;
			this.segmentPositions[4] = this.posX;
			this.segmentPositions[5] = this.posY;
			this.segmentPositions[6] = this.posX;
			this.segmentPositions[7] = this.posY;
			break;
		case 3:
			switch (this.level)
			{
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				break;
			case 4:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				this.segmentPositions[6] = this.posX;
				this.segmentPositions[7] = this.posY;
			}

			break;
		case 4:
		case 6:
			this.segmentPositions[0] = this.posX;
			this.segmentPositions[1] = this.posY;
			this.segmentPositions[2] = this.posX;
			this.segmentPositions[3] = this.posY;
			this.segmentPositions[4] = this.posX;
			this.segmentPositions[5] = this.posY;
			break;
		case 5:
			switch (this.level)
			{
			case 1:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				this.segmentPositions[6] = this.posX;
				this.segmentPositions[7] = this.posY;
				break;
			case 2:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				this.segmentPositions[6] = this.posX;
				this.segmentPositions[7] = this.posY;
				this.segmentPositions[8] = this.posX;
				this.segmentPositions[9] = this.posY;
				this.segmentPositions[10] = this.posX;
				this.segmentPositions[11] = this.posY;
				break;
			case 3:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				break;
			case 4:
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				this.segmentPositions[6] = this.posX;
				this.segmentPositions[7] = this.posY;
			}

			break;
		case 7:
			this.segmentPositions[0] = this.posX;
			this.segmentPositions[1] = this.posY;
			this.segmentPositions[2] = this.posX;
			this.segmentPositions[3] = this.posY;
			this.segmentPositions[4] = this.posX;
			this.segmentPositions[5] = this.posY;
			this.segmentPositions[6] = this.posX;
			this.segmentPositions[7] = this.posY;
			this.segmentPositions[8] = this.posX;
			this.segmentPositions[9] = this.posY;
			break;
		case 8:
			this.segmentPositions[0] = this.posX;
			this.segmentPositions[1] = this.posY;
			this.segmentPositions[2] = this.posX;
			this.segmentPositions[3] = this.posY;
			this.segmentPositions[4] = this.posX;
			this.segmentPositions[5] = this.posY;
			this.segmentPositions[6] = this.posX;
			this.segmentPositions[7] = this.posY;
			this.segmentPositions[8] = this.posX;
			this.segmentPositions[9] = this.posY;
			break;
		case 9:
			if (this.level == 1)
			{
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
				this.segmentPositions[6] = this.posX;
				this.segmentPositions[7] = this.posY;
				this.segmentPositions[8] = this.posX;
				this.segmentPositions[9] = this.posY;
			}
			else
			{
				this.segmentPositions[0] = this.posX;
				this.segmentPositions[1] = this.posY;
				this.segmentPositions[2] = this.posX;
				this.segmentPositions[3] = this.posY;
				this.segmentPositions[4] = this.posX;
				this.segmentPositions[5] = this.posY;
			}
		}
		// For 3 segments, indices 6, 8 and 10 get x speeds, right from segmentSpeedsRight or left
		// from segmentSpeedsLeftUp at even odds, and 7, 9 and 11 get y speeds that are never
		// positive, so pieces start moving up or stay level.
		for (int i = this.segmentCount << 1; i < this.segmentCount << 2; i++)
			if (i % 2 == 0)
			{
				if (this.random.nextInt(2) == 0)
					this.segmentPositions[i] = this.segmentSpeedsRight[this.random.nextInt(this.segmentSpeedsRight.length)];
				else
					this.segmentPositions[i] = (-this.segmentSpeedsLeftUp[this.random.nextInt(this.segmentSpeedsLeftUp.length)]);
			}
			else
				this.segmentPositions[i] = (-this.segmentSpeedsLeftUp[this.random.nextInt(this.segmentSpeedsLeftUp.length)]);
	}

	/**
	 * Advances one tick of the type's state machine; heroX and heroY are used only by type 7 to
	 * aim. Phase -1 turns into 0 within the same call, so the entrance branch already runs on the
	 * first update.
	 */
	public final void update(int heroX, int heroY)
	{
		if (this.phase == -1)
		{
			this.idleTicks += 1;
			if (this.idleTicks > 0)
			{
				this.phase = 0;
			}
		}
		switch (this.type)
		{
		case 0:
			// Type 0 flies a ballistic arc: while rising, velocityY gains 0.5 per tick, so a
			// launch at -12 peaks after 24 ticks; from then on it gains speedScale per tick.
			// Sprite 0 shows while rising and 1 while falling.
			Enemy _this = this;
			if (this.phase == 0)
			{
				_this.posX += _this.velocityX;
				_this.posY += _this.velocityY;
				if (_this.velocityY < 0.0F)
					_this.velocityY += 0.5D;
				else
					_this.velocityY += _this.speedScale;
				if (_this.velocityY < 0.0F)
					_this.spriteIndex = 0;
				else
					_this.spriteIndex = 1;
				_this.sprites[_this.spriteIndex].advance();
			}
			break;
		// Type 1 rises, then alternates drift (phase 1) and attack (phase 2) until its 240-tick
		// lifetime sends it down in phase 3.
		case 1:
			_this = this;
			_this.ageFrames += 1;
			if (_this.phase == 0)
			{
				// Rises 10 pixels per tick until the distance from initDrop is spent.
				if (_this.distanceLeft > 0)
				{
					_this.posY -= 10.0F;
					_this.distanceLeft -= 10;
				}
				else
				{
					_this.phase = 1;
					_this.timer = 0;
				}
			}
			else if (_this.phase == 1)
			{
				_this.counter += 1;
				_this.timer += 1;
				if (_this.timer >= 24)
				{
					if (_this.random.nextInt(2) == 0)
						_this.velocityY = -2.0F;
					else
						_this.velocityY = 2.0F;
					// A leg of 10 + 4 * (0..4) = 10 to 26 pixels at 2 per tick lasts 5 to 13
					// ticks, so in drift it ends before the next 24-tick pick.
					_this.distanceLeft = (10 + (_this.random.nextInt(5) << 2));
					_this.timer = 0;
				}
				if (_this.distanceLeft > 0)
				{
					_this.posY += _this.velocityY;
					_this.distanceLeft -= Math.abs(_this.velocityY);
				}
				if (_this.counter >= 48)
				{
					_this.phase = 2;
					_this.counter = 0;
				}
			}
			else if (_this.phase == 2)
			{
				_this.counter += 1;
				_this.timer += 1;
				// During an attack a new drift leg is picked every 6 ticks, and shots go out on
				// the first and twelfth attack tick before returning to drift.
				if (_this.timer >= 6)
				{
					if (_this.random.nextInt(2) == 0)
						_this.velocityY = -2.0F;
					else
						_this.velocityY = 2.0F;
					_this.distanceLeft = (10 + (_this.random.nextInt(5) << 2));
					_this.timer = 0;
				}
				if (_this.distanceLeft > 0)
				{
					_this.posY += _this.velocityY;
					_this.distanceLeft -= Math.abs(_this.velocityY);
				}
				if (_this.counter == 1)
				{
					_this.fireNextBullet();
				}
				else if (_this.counter == 12)
				{
					_this.fireNextBullet();
					_this.phase = 1;
					_this.counter = 0;
				}
			}
			else if (_this.phase == 3)
				_this.posY += 10.0F;
			// Type 1 never changes spriteIndex, so this always advances sprite 0 while paint
			// chooses frames by phase itself.
			_this.sprites[_this.spriteIndex].advance();
			// Checked after the phase logic and skipped for phases 3 and 5, so a destroyed enemy
			// is never sent back to leaving.
			if ((_this.ageFrames >= 240) && (_this.phase != 3) && (_this.phase != 5))
				_this.phase = 3;
			break;
		// Type 2 first slides in from its side at 5 pixels per tick, then rises until it is 60
		// pixels above the bottom, before patrolling.
		case 2:
			_this = this;
			if (this.phase == 0)
			{
				if ((_this.facingLeft) && (_this.posX > LevelScreen.screenWidth - 50))
					_this.posX -= 5.0F;
				else if ((!_this.facingLeft) && (_this.posX < 50.0F))
				{
					_this.posX += 5.0F;
					_this.posY += 1.0F;
				}
				else if (_this.posY > Core.GameCanvas.screenHeight - 60)
					_this.posY -= 5.0F;
				else {
					_this.phase = 1;
				}
				_this.spriteIndex = 0;
			}
			else if (_this.phase == 1)
			{
				_this.stateTimer += 1;
				// Phases 1 and 2 patrol identically at 3 pixels per tick between 20 and
				// screenWidth - 20; they differ only in the sprite shown, swapping every 72 ticks.
				if (_this.stateTimer >= _this.phaseDurations[0] * 24)
				{
					_this.phase = 2;
					_this.stateTimer = 0;
				}
				if (_this.facingLeft)
				{
					if (_this.posX > 20.0F)
					{
						_this.posX -= 3.0F;
						_this.posY += _this.velocityY;
					}
					else
					{
						_this.facingLeft = false;
						// At each wall the vertical drift is re-picked as 1 pixel per tick up or
						// down.
						if (_this.random.nextInt(2) == 0)
							_this.velocityY = -1.0F;
						else
							_this.velocityY = 1.0F;
					}
				}
				else if (_this.posX < LevelScreen.screenWidth - 20)
				{
					_this.posX += 3.0F;
					_this.posY += _this.velocityY;
				}
				else
				{
					if (_this.random.nextInt(2) == 0)
						_this.velocityY = 1.0F;
					else
						_this.velocityY = -1.0F;
					_this.facingLeft = true;
				}
				_this.spriteIndex = 0;
			}
			else if (_this.phase == 2)
			{
				_this.stateTimer += 1;
				if (_this.stateTimer >= _this.phaseDurations[1] * 24)
				{
					_this.phase = 1;
					_this.stateTimer = 0;
				}
				if (_this.facingLeft)
				{
					if (_this.posX > 20.0F)
					{
						_this.posX -= 3.0F;
						_this.posY += _this.velocityY;
					}
					else
					{
						_this.facingLeft = false;
						if (_this.random.nextInt(2) == 0)
							_this.velocityY = -1.0F;
						else
							_this.velocityY = 1.0F;
					}
				}
				else if (_this.posX < LevelScreen.screenWidth - 20)
				{
					_this.posX += 3.0F;
					_this.posY += _this.velocityY;
				}
				else
				{
					if (_this.random.nextInt(2) == 0)
						_this.velocityY = 1.0F;
					else
						_this.velocityY = -1.0F;
					_this.facingLeft = true;
				}
				_this.spriteIndex = 1;
			}
			_this.sprites[_this.spriteIndex].advance();
			break;
		// Type 3 moves in a straight line at the velocities an init method set; nothing here
		// changes them.
		case 3:
			_this = this;
			if (this.phase == 0)
			{
				_this.posX += _this.velocityX;
				_this.posY += _this.velocityY;
				_this.spriteIndex = 0;
			}
			_this.sprites[_this.spriteIndex].advance();
			break;
		// Type 4 rises, pauses and falls. Starting from a whole-number velocityY, steps of 0.5
		// land exactly on 0, so the hover has no vertical speed and phase 2 falls from rest with
		// the same sideways speed.
		case 4:
			_this = this;
			if (this.phase == 0)
			{
				_this.posX += _this.velocityX;
				_this.posY += _this.velocityY;
				_this.velocityY += 0.5D;
				if (_this.velocityY >= 0.0F)
				{
					_this.phase = 1;
					_this.stateTimer = 0;
				}
				_this.spriteIndex = 0;
			}
			else if (_this.phase == 1)
			{
				_this.stateTimer += 1;
				// Strictly greater, so one duration unit ends the hover on its 25th tick.
				if (_this.stateTimer > _this.phaseDurations[0] * 24)
				{
					_this.phase = 2;
				}
				_this.spriteIndex = 1;
			}
			else if (_this.phase == 2)
			{
				_this.posX += _this.velocityX;
				_this.posY += _this.velocityY;
				_this.velocityY += 0.5D;
				_this.spriteIndex = 0;
			}
			_this.sprites[_this.spriteIndex].advance();
			break;
		// Type 5 enters until within 20 pixels of the edges, patrols between 40 and screenWidth -
		// 40 for 96 ticks, then fires a volley once sprites[1].advance() returns true.
		case 5:
			_this = this;
			if (this.phase == 0)
			{
				_this.spriteIndex = 0;
				if ((_this.facingLeft) && (_this.posX < 20.0F))
					_this.posX += _this.velocityX;
				else if ((!_this.facingLeft) && (_this.posX > LevelScreen.screenWidth - 20))
					_this.posX -= _this.velocityX;
				else {
					_this.phase = 1;
				}
				// posY moves by swayTable[|swayPhase|] while swayPhase counts toward plus or minus
				// swayRange and flips sign; types 6, 7 and 9 repeat this block.
				if (_this.swayPhase > 0)
				{
					_this.posY += _this.swayTable[_this.swayPhase];
					_this.swayPhase += 1;
					if (_this.swayPhase > _this.swayRange)
					{
						_this.swayPhase = -1;
					}
				}
				else if (_this.swayPhase < 0)
				{
					_this.posY -= _this.swayTable[(-_this.swayPhase)];
					_this.swayPhase -= 1;
					if (_this.swayPhase < -_this.swayRange)
					{
						_this.swayPhase = 1;
					}
				}
			}
			else if (_this.phase == 1)
			{
				_this.stateTimer += 1;
				_this.spriteIndex = 0;
				if (_this.facingLeft)
				{
					_this.posX += _this.velocityX;
					if (_this.posX > LevelScreen.screenWidth - 40)
						_this.facingLeft = false;
				}
				else
				{
					_this.posX -= _this.velocityX;
					if (_this.posX < 40.0F)
						_this.facingLeft = true;
				}
				if (_this.swayPhase > 0)
				{
					_this.posY += _this.swayTable[_this.swayPhase];
					_this.swayPhase += 1;
					if (_this.swayPhase > _this.swayRange)
					{
						_this.swayPhase = -1;
					}
				}
				else if (_this.swayPhase < 0)
				{
					_this.posY -= _this.swayTable[(-_this.swayPhase)];
					_this.swayPhase -= 1;
					if (_this.swayPhase < -_this.swayRange)
					{
						_this.swayPhase = 1;
					}
				}
				if ((_this.stateTimer >= _this.phaseDurations[0] * 24) && (_this.phase != 2))
				{
					_this.phase = 2;
					_this.stateTimer = 0;
				}
			}
			else if (_this.phase == 2)
			{
				_this.spriteIndex = 1;
				// The attack sprite is advanced only inside this test, which is why the shared
				// advance after the phases skips phase 2 and never steps it twice.
				if (_this.sprites[1].advance())
				{
					Enemy enemy = _this;
					switch (_this.level)
					{
					case 1:
						if (enemy.shotMode == 0)
						{
							// Launch points sit a third of the width left, centred or right, half
							// the height above posY; for level 1's 30 by 30 size that is 10 pixels
							// sideways and 15 up. Kinds 0, 2 and 1 always go left, centre and
							// right.
							enemy.bullets[0].resetKind((int)enemy.posX - enemy.width / 3, (int)(enemy.posY - enemy.height / 2), enemy.shotMode);
						}
						else if (enemy.shotMode == 1)
						{
							enemy.bullets[0].resetKind((int)enemy.posX + enemy.width / 3, (int)(enemy.posY - enemy.height / 2), enemy.shotMode);
						}
						else if (enemy.shotMode == 2)
							enemy.bullets[0].resetKind((int)enemy.posX, (int)(enemy.posY - enemy.height / 2), enemy.shotMode);
						break;
					case 2:
						// Level 2 fires two of the three lanes, always including the one matching
						// shotMode.
						if (enemy.shotMode == 0)
						{
							enemy.bullets[0].resetKind((int)enemy.posX - enemy.width / 3, (int)(enemy.posY - enemy.height / 2), 0);

							enemy.bullets[1].resetKind((int)enemy.posX, (int)(enemy.posY - enemy.height / 2), 2);
						}
						else if (enemy.shotMode == 1)
						{
							enemy.bullets[0].resetKind((int)enemy.posX - enemy.width / 3, (int)(enemy.posY - enemy.height / 2), 0);

							enemy.bullets[1].resetKind((int)enemy.posX + enemy.width / 3, (int)(enemy.posY - enemy.height / 2), 1);
						}
						else if (enemy.shotMode == 2)
						{
							enemy.bullets[0].resetKind((int)enemy.posX, (int)(enemy.posY - enemy.height / 2), 2);

							enemy.bullets[1].resetKind((int)enemy.posX + enemy.width / 3, (int)(enemy.posY - enemy.height / 2), 1);
						}
						break;
					case 3:
					case 4:
						enemy.bullets[0].resetKind((int)enemy.posX - enemy.width / 3, (int)(enemy.posY - enemy.height / 2), 0);

						enemy.bullets[1].resetKind((int)enemy.posX, (int)(enemy.posY - enemy.height / 2), 2);

						enemy.bullets[2].resetKind((int)enemy.posX + enemy.width / 3, (int)(enemy.posY - enemy.height / 2), 1);
					}

					// Back to patrol with stateTimer already 0 from the phase change, so the next
					// volley comes 96 ticks later.
					_this.phase = 1;
				}
			}
			if ((_this.phase == 0) || (_this.phase == 1))
				_this.sprites[_this.spriteIndex].advance();
			break;
		// Type 6 sweeps across and wraps 200 pixels past each edge, reversing and rebuilding the
		// trail behind the new direction; after three wraps it also sinks 20 pixels per tick.
		case 6:
			_this = this;
			if (this.phase == 0)
			{
				if (_this.facingLeft)
				{
					_this.posX += _this.velocityX;
					if (_this.posX > LevelScreen.screenWidth + 200)
					{
						_this.wrapCount += 1;
						_this.facingLeft = false;
						for (int i = 0; i < _this.trailY.length; i++)
						{
							_this.trailX[i] = ((int)_this.posX + 10 + _this.trailSpacing / 2 + _this.trailSpacing * i);
						}
					}
				}
				else
				{
					_this.posX -= _this.velocityX;
					if (_this.posX < -200.0F)
					{
						_this.wrapCount += 1;
						_this.facingLeft = true;
						for (int i = 0; i < _this.trailY.length; i++)
						{
							_this.trailX[i] = ((int)_this.posX - 10 - _this.trailSpacing / 2 - _this.trailSpacing * i);
						}
					}
				}
				if (_this.swayPhase > 0)
				{
					_this.posY += _this.swayTable[_this.swayPhase];
					_this.swayPhase += 1;
					if (_this.swayPhase > _this.swayRange)
						_this.swayPhase = -1;
				}
				else if (_this.swayPhase < 0)
				{
					_this.posY -= _this.swayTable[(-_this.swayPhase)];
					_this.swayPhase -= 1;
					if (_this.swayPhase < -_this.swayRange)
						_this.swayPhase = 1;
				}
				if (_this.wrapCount >= 3)
				{
					_this.posY += 20.0F;
				}
				// Each point takes the previous point's y, and x moves by 2 * velocityX, the
				// head's travel over two ticks, so the 20-pixel spacing holds.
				if (_this.trailCounter > 1)
				{
					for (int i = _this.trailY.length - 1; i > 0; i--)
					{
						_this.trailY[i] = _this.trailY[(i - 1)];
						if (_this.facingLeft) {
							_this.trailX[i] += 2.0F * _this.velocityX;
						} else
						{
							_this.trailX[i] -= 2.0F * _this.velocityX;
						}
					}
					_this.trailY[0] = ((int)_this.posY);
					if (!_this.facingLeft)
					{
						_this.trailX[0] = ((int)_this.posX + 10 + _this.trailSpacing / 2);
					}
					else
					{
						_this.trailX[0] = ((int)_this.posX - 10 - _this.trailSpacing / 2);
					}
					_this.trailCounter = 0;
				}
				_this.trailCounter += 1;
			}
			else if (_this.phase == 5) {
				for (int i = 0; i < _this.trailY.length; i++)
				{
					_this.trailY[i] += 10;
				}
			}

			break;
		// Type 7 slides in at 5 pixels per tick, patrols with sway, then aims three shots at the
		// hero 6 ticks apart.
		case 7:
			_this = this;

			if (_this.phase == 0)
			{
				// Entry ticks count toward the patrol timer, since stateTimer is not reset on
				// entering phase 1.
				_this.stateTimer += 1;
				if (_this.posX > LevelScreen.screenWidth - 50)
					_this.posX -= 5.0F;
				else if (_this.posX < 50.0F)
					_this.posX += 5.0F;
				else
					_this.phase = 1;
				_this.spriteIndex = 0;
				_this.sprites[_this.spriteIndex].advance();
			}
			else if (_this.phase == 1)
			{
				if (_this.facingLeft)
				{
					_this.posX += _this.velocityX;
					if (_this.posX > LevelScreen.screenWidth - 40)
						_this.facingLeft = false;
				}
				else
				{
					_this.posX -= _this.velocityX;
					if (_this.posX < 40.0F)
						_this.facingLeft = true;
				}
				if (_this.swayPhase > 0)
				{
					_this.posY += _this.swayTable[_this.swayPhase];
					_this.swayPhase += 1;
					if (_this.swayPhase > _this.swayRange)
					{
						_this.swayPhase = -1;
					}
				}
				else if (_this.swayPhase < 0)
				{
					_this.posY -= _this.swayTable[(-_this.swayPhase)];
					_this.swayPhase -= 1;
					if (_this.swayPhase < -_this.swayRange)
					{
						_this.swayPhase = 1;
					}
				}
				_this.stateTimer += 1;
				// An equality test, so it fires on the single tick stateTimer reaches 96; phase 2
				// then sees that same value on its first tick.
				if (_this.stateTimer == _this.phaseDurations[0] * 24)
					_this.phase = 2;
				_this.spriteIndex = 0;
				_this.sprites[_this.spriteIndex].advance();
			}
			else if (_this.phase == 2)
			{
				_this.spriteIndex = 1;
				_this.sprites[_this.spriteIndex].advance();
				// With duration 4 the shots go at stateTimer 96, 102 and 108; the third aimBullet
				// sets stateTimer to 0 and phase to 1, and the increment below leaves it at 1.
				if (_this.stateTimer == _this.phaseDurations[0] * 24)
				{
					_this.aimBullet(heroX, heroY, 0);
				}
				else if (_this.stateTimer == (_this.phaseDurations[0] + 1) * 24 - 18)
				{
					_this.aimBullet(heroX, heroY, 1);
				}
				else if (_this.stateTimer == (_this.phaseDurations[0] + 1) * 24 - 12)
				{
					_this.aimBullet(heroX, heroY, 2);
				}
				_this.stateTimer += 1;
			}
			break;
		// Type 8 launches six orbiting bullets, circles them, changes their look, releases them
		// and relocates. It relies on initCircling having built circlePoints and bullets.
		case 8:
			_this = this;
			if (_this.phase == 0)
			{
				_this.stateTimer += 1;
				// Bullet n appears at tick 12 + 4n, so the six launch at 12, 16, ..., 32, each on
				// its circle point relative to the enemy.
				if (_this.stateTimer >= 12 + (_this.spawnIndex << 2))
				{
					_this.bullets[_this.spawnIndex].state = 0;
					_this.bullets[_this.spawnIndex].posX = _this.circlePoints[_this.bullets[_this.spawnIndex].frameIndex][0];
					_this.bullets[_this.spawnIndex].posY = _this.circlePoints[_this.bullets[_this.spawnIndex].frameIndex][1];
					_this.spawnIndex += 1;
					if (_this.spawnIndex == _this.bulletCount)
					{
						_this.phase = 1;
						_this.stateTimer = 0;
						_this.spawnIndex = 0;
					}
				}
				_this.spriteIndex = 0;
			}
			else if (_this.phase == 1)
			{
				_this.spriteIndex = 1;
				_this.stateTimer += 1;
				if (_this.bullets != null) {
					for (int s = 0; s < _this.bulletCount; s++)
					{
						_this.bullets[s].stepPath();
						// At tick 72 each bullet switches to sprites[8]; the phase change waits
						// for the last bullet so all swap on the same tick.
						if (_this.stateTimer == 72)
						{
							_this.bullets[s].animation = _this.sprites[8];
							if (s == _this.bulletCount - 1)
							{
								_this.phase = 2;
								_this.stateTimer = 0;
							}
						}
					}
				}
			}
			else if (_this.phase == 2)
			{
				_this.spriteIndex = 1;
				_this.stateTimer += 1;
				if (_this.bullets != null) {
					for (int s = 0; s < _this.bulletCount; s++)
					{
						_this.bullets[s].stepPath();
						// After 48 ticks every bullet gets state 1; paint still draws them, since
						// it draws any state of 0 or more.
						if (_this.stateTimer >= 48)
						{
							_this.bullets[s].state = 1;
							if (s == _this.bulletCount - 1)
							{
								_this.phase = 3;
								_this.stateTimer = 0;
							}
						}
					}
				}
			}
			else if (_this.phase == 3)
			{
				_this.stateTimer += 1;
				// After 96 ticks the enemy jumps to a new spot chosen as in initCircling, and its
				// bullets get state -2, which paint skips, with their orbit animation restored
				// from sprites[7].
				if (_this.stateTimer >= _this.phaseDurations[0] * 24)
				{
					_this.phase = 0;
					int n = _this.random.nextInt(3);
					_this.posY = (Core.GameCanvas.screenHeight / 2 + n * (Core.GameCanvas.screenHeight / 6));

					_this.posX = (5 + _this.random.nextInt(6) * LevelScreen.screenWidth / 6);
					_this.stateTimer = 0;
					for (int i = 0; i < _this.bulletCount; i++)
					{
						_this.bullets[i].state = -2;
						_this.bullets[i].animation = _this.sprites[7].copy();

						_this.bullets[i].pathPoints = _this.circlePoints;
					}
				}
			}
			_this.sprites[_this.spriteIndex].advance();
			break;
		// Type 9 slides in, patrols between 50 and screenWidth - 50 with sway, then after 120
		// ticks launches its single bullet and holds 72 ticks before turning randomly.
		case 9:
			_this = this;
			if (_this.phase == 0)
			{
				if ((_this.facingLeft) && (_this.posX < 50.0F)) {
					_this.posX += 5.0F;
				}
				else if ((!_this.facingLeft) && (_this.posX > LevelScreen.screenWidth + 50))
					_this.posX -= 5.0F;
				else {
					_this.phase = 1;
				}
				_this.spriteIndex = 1;
			}
			else if (_this.phase == 1)
			{
				_this.stateTimer += 1;
				_this.spriteIndex = 1;
				if (_this.facingLeft)
				{
					if (_this.posX < LevelScreen.screenWidth - 50)
					{
						_this.posX += _this.velocityX;
					}
					else
						_this.facingLeft = false;
				}
				else if (_this.posX > 50.0F)
					_this.posX -= _this.velocityX;
				else
					_this.facingLeft = true;
				if (_this.swayPhase > 0)
				{
					_this.posY += _this.swayTable[_this.swayPhase];
					_this.swayPhase += 1;
					if (_this.swayPhase > _this.swayRange)
					{
						_this.swayPhase = -1;
					}
				}
				else if (_this.swayPhase < 0)
				{
					_this.posY -= _this.swayTable[(-_this.swayPhase)];
					_this.swayPhase -= 1;
					if (_this.swayPhase < -_this.swayRange)
					{
						_this.swayPhase = 1;
					}
				}
				if (_this.stateTimer >= _this.phaseDurations[0] * 24)
				{
					_this.phase = 2;
					Enemy enemy = _this;
					enemy.bullets[0].state = 0;
					if (enemy.facingLeft) {
						// The bullet starts a quarter width ahead of the body on its travel side
						// and one full height above posY.
						enemy.bullets[0].posX = (enemy.posX + enemy.width / 4);
					} else {
						enemy.bullets[0].posX = (enemy.posX - enemy.width / 4);
					}
					enemy.bullets[0].posY = (enemy.posY - enemy.height);

					_this.stateTimer = 0;
				}
			}
			else if (_this.phase == 2)
			{
				_this.spriteIndex = 0;
				_this.stateTimer += 1;
				if (_this.stateTimer >= _this.phaseDurations[1] * 24)
				{
					_this.phase = 1;
					if (_this.random.nextInt(2) == 0)
						_this.facingLeft = true;
					else
						_this.facingLeft = false;
					_this.stateTimer = 0;
					// State -1 retires the bullet; paint draws only states 0 and 1.
					_this.bullets[0].state = -1;
				}
			}

			_this.sprites[_this.spriteIndex].advance();
		}
	}

	/**
	 * Draws the body at screen x, which the caller supplies, while segments and bullets subtract
	 * LevelScreen.cameraX themselves; y is never shifted. Segment frames come from consecutive
	 * indices from a per-type base (2 for most types, 1 for type 3, 5 for type 6, 3 for type 9),
	 * so sprites needs base + segmentCount entries.
	 */
	public final void paint(Graphics g, int x)
	{
		if (!this.hidden)
		{
			Graphics g2 = g;
			Enemy _this = this;
			switch (_this.type)
			{
			case 0:
			{
				if (_this.phase == 0)
				{
					_this.sprites[_this.spriteIndex].paint(x, (int)_this.posY, g2);
				}
				else if (_this.phase == 5)
				{
					int sprInd = 2;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						// facingLeft draws frames as stored and false mirrors them, the reverse of
						// the body rule for types 2 and 3.
						if (_this.facingLeft)
						{
							_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						else {
							_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						sprInd++;
					}
				}
				break;
			}
			case 1:
			{
				if (_this.bullets != null) {
					// Walks bullets 0 through bulletIndex and draws only live ones, mirroring
					// those with facingRight set.
					for (int s = 0; s <= _this.bulletIndex; s++)
					{
						MovingSprite b = _this.bullets[s];
						if (b.state == 0)
						{
							if (!b.facingRight)
							{
								b.animation.paint((int)(b.posX - LevelScreen.cameraX), (int)b.posY, g2);
							}
							else {
								b.animation.paintMirrored((int)(b.posX - LevelScreen.cameraX), (int)b.posY, g2);
							}
						}
					}
				}
				// Phases 0, 1 and 3 draw sprite 0, phase 2 the attack sprite 1, and phase 5 the
				// segments.
				if ((_this.phase != 0) && (_this.phase != 1) && (_this.phase != 3))
				{
					if (_this.phase == 2)
					{
						if (_this.facingLeft)
						{
							_this.sprites[1].paint(x, (int)_this.posY, g2);
						}
						else {
							_this.sprites[1].paintMirrored(x, (int)_this.posY, g2);
						}
					} else if (_this.phase == 5)
					{
						int sprInd = 2;
						for (int i = 0; i < _this.segmentCount << 1; i += 2)
						{
							int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
							if (_this.facingLeft)
							{
								_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
							}
							else {
								_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
							}
							sprInd++;
						}
					}
				}
				else if (_this.facingLeft)
					_this.sprites[0].paint(x, (int)_this.posY, g2);
				else {
					_this.sprites[0].paintMirrored(x, (int)_this.posY, g2);
				}
				break;
			}
			case 2:
			{
				if ((_this.phase == 0) || (_this.phase == 1) || (_this.phase == 2))
				{
					if (!_this.facingLeft)
					{
						_this.sprites[_this.spriteIndex].paint(x, (int)_this.posY, g2);
					}
					else {
						_this.sprites[_this.spriteIndex].paintMirrored(x, (int)_this.posY, g2);
					}
				} else if (_this.phase == 5) {
					int sprInd = 2;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						if (_this.facingLeft)
						{
							_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						else {
							_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						sprInd++;
					}
				}
				break;
			}
			case 3:
			{
				if (_this.phase == 5)
				{
					int sprInd = 1;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						if (_this.facingLeft)
						{
							_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						else {
							_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						sprInd++;
					}
				}
				else if (!_this.facingLeft) {
					_this.sprites[_this.spriteIndex].paint(x, (int)_this.posY, g2);
				}
				else {
					_this.sprites[_this.spriteIndex].paintMirrored(x, (int)_this.posY, g2);
				}
				break;
			}
			case 4:
			{
				// Phases up to 2 share one branch; type 4 never mirrors, body or segments.
				if (_this.phase <= 2)
				{
					_this.sprites[_this.spriteIndex].paint(x, (int)_this.posY, g2);
				}
				else if (_this.phase == 5)
				{
					int sprInd = 2;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);

						sprInd++;
					}
				}
				break;
			}
			case 5:
			{
				if (_this.bullets != null) {
					for (int s = 0; s < _this.bulletCount; s++)
					{
						MovingSprite b = _this.bullets[s];
						if (b.state == 0)
						{
							// Each bullet picks its animation by the kind set in resetKind.
							b.animations[b.kind].paint((int)(b.posX - LevelScreen.cameraX), (int)b.posY, g2);
						}
					}
				}
				if (_this.phase == 5)
				{
					int sprInd = 2;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						if (_this.facingLeft)
						{
							_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						else {
							_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						sprInd++;
					}
				}
				else
				{
					_this.sprites[_this.spriteIndex].paint(x, (int)_this.posY, g2);
				}
				break;
			}
			case 6:
			{
				// Trail points 0 to 3 use sprites 1 to 4 and point 4 reuses sprites[1] mirrored,
				// so segments start after them at index 5.
				for (int i = 0; i < _this.trailX.length; i++) {
					if (i < 4)
					{
						_this.sprites[(i + 1)].paint((int)(_this.trailX[i] - LevelScreen.cameraX), _this.trailY[i], g2);

					}
					else
					{
						_this.sprites[(i + 1 - 4)].paintMirrored((int)(_this.trailX[i] - LevelScreen.cameraX), _this.trailY[i], g2);
					}
				}
				int sprInd;
				if (_this.phase == 0)
				{
					_this.sprites[0].paint(x, (int)_this.posY, g2);
				}
				else if (_this.phase == 5)
				{
					sprInd = 5;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						if (_this.facingLeft)
						{
							_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						else {
							_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						sprInd++;
					}
				}
				break;
			}
			case 7:
			{
				if ((_this.phase == 0) || (_this.phase == 1) || (_this.phase == 2))
				{
					_this.sprites[_this.spriteIndex].paint(x, (int)_this.posY, g2);
				} else if (_this.phase == 5)
				{
					int sprInd = 2;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						if (_this.facingLeft)
						{
							_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						else {
							_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						sprInd++;
					}
				}
				if (_this.bullets != null) {
					// Always three bullets, matching the three aimBullet shots; bulletCount is not
					// consulted.
					for (int s = 0; s < 3; s++)
					{
						MovingSprite b = _this.bullets[s];
						if (b.state == 0)
						{
							b.animation.paint((int)(b.posX - LevelScreen.cameraX), (int)b.posY, g2);
						}
					}
				}
				break;
			}
			case 8:
			{
				MovingSprite b;
				if (_this.phase <= 2)
				{
					_this.sprites[_this.spriteIndex].paint(x, (int)_this.posY, g2);
				}
				else if (_this.phase == 5)
				{
					int sprInd = 2;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						if (_this.facingLeft)
						{
							_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						else {
							_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						sprInd++;
					}
				}
				if (_this.bullets != null) {
					for (int s = 0; s < _this.bulletCount; s++)
					{
						b = _this.bullets[s];
						// Type 8 bullet positions are offsets from the enemy, so posX and posY are
						// added before the camera shift.
						int cx = (int)(_this.bullets[s].posX + _this.posX - LevelScreen.cameraX);
						int cy = (int)(_this.bullets[s].posY + _this.posY);
						if (b.state >= 0)
						{
							b.animation.paint(cx, cy, g2);
						}
					}
				}
				break;
			}
			case 9:
			{
				MovingSprite b = _this.bullets[0];
				if (b.state == 0)
				{
					b.animation.paint((int)(b.posX - LevelScreen.cameraX), (int)b.posY, g2);
				}
				else if (b.state == 1)
				{
					// State 1 shows the bullet fixed on frames[3] of its animation.
					b.animation.frames[3].paint((int)(b.posX - LevelScreen.cameraX), (int)b.posY, g2);
				}
				if ((_this.phase == 0) || (_this.phase == 1))
				{
					if (_this.facingLeft)
					{
						_this.sprites[1].paint(x, (int)_this.posY, g2);
					}
					else {
						_this.sprites[2].paint(x, (int)_this.posY, g2);
					}
				} else if (_this.phase == 2)
				{
					if (_this.facingLeft)
					{
						_this.sprites[0].paint(x, (int)_this.posY, g2);
					}
					else {
						_this.sprites[0].paintMirrored(x, (int)_this.posY, g2);
					}
				} else if (_this.phase == 5)
				{
					int sprInd = 3;
					for (int i = 0; i < _this.segmentCount << 1; i += 2)
					{
						int x2 = (int)(_this.segmentPositions[i] - LevelScreen.cameraX);
						if (_this.facingLeft)
						{
							_this.sprites[sprInd].paint(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						else {
							_this.sprites[sprInd].paintMirrored(x2, (int)_this.segmentPositions[(i + 1)], g2);
						}
						sprInd++;
					}
				}
				break;
			}
			default:
				break;
			}
		}
		else
		{
			this.sharedSprites[0].paint(x, (int)this.posY, g);
		}
		// The bar starts 15 pixels left of x and is 30 wide at full health, so it is centred on x
		// until it shrinks from the right; it sits height - 10 pixels above posY.
		if ((this.showHealthBar) && ((this.phase == 0) || (this.phase == 1)))
		{
			g.setColor(6283096);
			g.fillRect(x - 15, (int)(this.posY - this.height + 10.0F), (int)this.healthBarWidth, 2);
		}
	}

	/**
	 * Shrinks the bar by 30 / initialHealth pixels per point: with initialHealth 4, a hit of 1
	 * removes 7.5 pixels. At zero health it clamps and calls fillSegmentPositions; damage arriving
	 * after that calls it again, putting the segments back at posX and posY with new velocities.
	 */
	public final void takeDamage(int amount)
	{
		this.health -= amount;
		this.healthBarWidth -= 30.0F / this.initialHealth * amount;
		if (this.health <= 0)
		{
			this.health = 0;
			fillSegmentPositions();
		}
		// Overkill, such as 3 damage against 2 health, would push the width negative, so it is
		// held at 0.
		if (this.healthBarWidth <= 0.0F)
			this.healthBarWidth = 0.0F;
	}

	/**
	 * Leaves every field at its Java default and skips configure, so random, the arrays and the
	 * speed and sway tables set by the other constructor are absent.
	 */
	public Enemy()
	{
	}

	// Splits a string at every occurrence of the delimiter.
	public static String[] split(String toSplit, String delimiter)
	{
		// Peels off the text before each delimiter and keeps scanning the rest; adjacent or
		// trailing delimiters yield empty pieces, so "a,,b," split on "," gives "a", "", "b" and
		// "". Text without the delimiter comes back as a one-element array.
		Vector nodes = new Vector();

		int index = toSplit.indexOf(delimiter);
		while (index >= 0)
		{
			nodes.addElement(toSplit.substring(0, index));
			toSplit = toSplit.substring(index + delimiter.length());
			index = toSplit.indexOf(delimiter);
		}

		// The remainder after the last delimiter is always appended, so the result is never empty.
		nodes.addElement(toSplit);

		String[] result = new String[nodes.size()];

		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++)
				result[loop] = ((String)nodes.elementAt(loop));
		}
		return result;
	}
}
