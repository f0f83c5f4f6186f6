/*
 * Models one stage of three kinds. Kind 0 sends 11 or 22 units from fixed start points toward
 * targets on an arc, kind 1 is a target with level×6 energy that spawns level units every 60
 * ticks, and kind 2 has 1 energy. update advances per-kind phase timers, and applyDamage lowers
 * energy and the 40-wide gauge. In kinds 1 and 2, reaching phase 5 plays a final animation before
 * won is set. For kind 0 the constructor runs buildLayout, because spawnUnits reads the points and
 * layout it builds.
 */
package unnamed;

import java.util.Random;

public final class Stage {
	public int variant;
	private Random random;
	public int kind;
	private int level;
	public int centerX;
	public int centerY;
	public AnimatedSprite[] sprites;
	public MovingSprite[] units;
	public int unitCount;
	public int phase;
	public int timer;
	public int energy;
	public int hitWidth;
	public int hitHeight;
	public int gauge;
	public boolean showGauge;
	/**
	 * Each row is start x, start y, then an x and y offset set by buildLayout.
	 */
	public float[][] points;
	private int pattern;
	public boolean won;
	public boolean hitFlash;
	private int startAngle;
	private int angleStep;
	private int[][] layout;
	private int radius;
	private int maxEnergy;

	public Stage(int stageType, int level, AnimatedSprite[] gameSprites, int posX, int posY) {
		this.variant = -1;
		this.random = new Random();
		this.showGauge = false;
		this.pattern = 0;
		this.won = false;
		this.hitFlash = false;
		this.startAngle = 195;
		this.angleStep = 15;
		this.radius = 10;
		this.kind = stageType;
		this.level = level;
		this.centerX = posX;
		this.centerY = posY;
		switch (this.kind) {
			case 0: {
				(this.sprites = new AnimatedSprite[2])[0] = gameSprites[5].copy();
				this.sprites[1] = gameSprites[9].copy();
				this.unitCount = 0;
				this.buildLayout();
				break;
			}
			case 1: {
				(this.sprites = new AnimatedSprite[6])[0] = gameSprites[2].copy();
				for (int i = 1; i < 4; ++i) {
					// Picks three consecutive sprites per level: level 2 uses indices 20, 21 and
					// 22.
					this.sprites[i] = gameSprites[16 + (this.level - 1) * 3 + i].copy();
				}
				this.sprites[4] = gameSprites[10].copy();
				this.sprites[5] = gameSprites[8].copy();
				this.random = new Random();
				this.variant = this.random.nextInt(3);
				// One unit per level, each with its own copy of sprite 4.
				this.units = new MovingSprite[this.unitCount = this.level];
				for (int j = 0; j < this.unitCount; ++j) {
					(this.units[j] = new MovingSprite()).animation = this.sprites[4].copy();
				}
				this.energy = this.level * 6;
				this.hitWidth = 40;
				this.hitHeight = 40;
				break;
			}
			case 2: {
				(this.sprites = new AnimatedSprite[3])[0] = gameSprites[2].copy();
				this.sprites[1] = gameSprites[16].copy();
				this.sprites[2] = gameSprites[8].copy();
				this.energy = 1;
				break;
			}
		}
		// maxEnergy records the starting energy so that applyDamage can scale the gauge down from
		// 40.
		this.gauge = 40;
		this.maxEnergy = this.energy;
	}

	private void spawnUnits() {
		// Kind 1 directions: level 1 gives all units 1, and level 3 gives units 0, 1 and 2. Level
		// 2 uses the constructor's variant to choose two of those three.
		if (this.kind == 1) {
			if (this.level == 2) {
				if (this.variant == 0) {
					this.units[0].direction = 0;
					this.units[1].direction = 2;
				} else if (this.variant == 1) {
					this.units[0].direction = 1;
					this.units[1].direction = 2;
				} else if (this.variant == 2) {
					this.units[0].direction = 0;
					this.units[1].direction = 1;
				}
			}
			for (int i = 0; i < this.unitCount; ++i) {
				if (this.level == 1) {
					this.units[i].direction = 1;
				} else if (this.level == 3) {
					this.units[i].direction = i;
				}
				this.units[i].resetFacing(this.centerX, this.centerY, false);
				this.units[i].hitWidth = 20;
				this.units[i].hitHeight = 20;
			}
		} else if (this.kind == 0) {
			// Patterns 0 and 1 use 11 units. Pattern 2 uses 22, in two groups of 11 that share the
			// same start points and targets. All units share the one sprites[1] object.
			this.pattern = this.random.nextInt(3);
			if (this.pattern == 2) {
				this.unitCount = 22;
			} else {
				this.unitCount = 11;
			}
			this.units = new MovingSprite[this.unitCount];
			for (int j = 0; j < this.unitCount; ++j) {
				this.units[j] = new MovingSprite();
				this.units[j].animation = this.sprites[1];
				this.units[j].state = -1;
			}
			if (this.pattern == 0) {
				// For 11 units, k falls in 2..8, so neither of the two end units on each side is
				// picked.
				final int k = this.random.nextInt(this.unitCount - 4) + 2;
				for (int l = 0; l < this.unitCount; ++l) {
					this.units[l].resetFacing((int) this.points[l][0], (int) this.points[l][1], false);
					this.units[l].hits = 0;
					this.units[l].moveCounter = 0;
					this.units[l].hitWidth = 20;
					this.units[l].hitHeight = 20;
					this.units[l].targetX = this.layout[l][0];
					this.units[l].targetY = this.layout[l][1];
					this.units[l].frameCounter = 0;
					this.units[l].kind = 0;
				}
				this.units[k].state = -1;
			} else if (this.pattern == 1) {
				final int k = this.random.nextInt(this.unitCount - 4) + 2;
				this.variant = this.random.nextInt(2);
				for (int l = 0; l < this.unitCount; ++l) {
					this.units[l].resetFacing((int) this.points[l][0], (int) this.points[l][1], false);
					this.units[l].state = -1;
					this.units[l].hits = 0;
					this.units[l].moveCounter = 0;
					this.units[l].hitWidth = 20;
					this.units[l].hitHeight = 20;
					this.units[l].targetX = this.layout[l][0];
					this.units[l].targetY = this.layout[l][1];
					if (this.variant == 0) {
						// Counters step by 8: 0, -8, …, -80 in index order, or -88, -80, …, -8
						// when variant is 1, which reverses which end has the lowest value.
						this.units[l].frameCounter = l * -8;
					} else {
						this.units[l].frameCounter = -88 + l * 8;
					}
					this.units[l].kind = 1;
				}
				this.units[k].state = -2;
			} else if (this.pattern == 2) {
				// One unit in each group gets state -2: k in 2..8 for the first group and k2 in
				// 13..19 for the second.
				final int k = this.random.nextInt(7) + 2;
				for (int l = 0; l < 11; ++l) {
					this.units[l].resetFacing((int) this.points[l][0], (int) this.points[l][1], false);
					this.units[l].hits = 0;
					this.units[l].moveCounter = 0;
					this.units[l].hitWidth = 20;
					this.units[l].hitHeight = 20;
					this.units[l].targetX = this.layout[l][0];
					this.units[l].targetY = this.layout[l][1];
					this.units[l].frameCounter = 0;
					this.units[l].kind = 0;
				}
				this.units[k].state = -2;
				final int k2 = this.random.nextInt(7) + 13;
				this.variant = this.random.nextInt(2);
				for (int l = 11; l < 22; ++l) {
					this.units[l].resetFacing((int) this.points[l - 11][0], (int) this.points[l - 11][1], false);
					this.units[l].state = -1;
					this.units[l].hits = 0;
					this.units[l].moveCounter = 0;
					this.units[l].hitWidth = 20;
					this.units[l].hitHeight = 20;
					this.units[l].targetX = this.layout[l - 11][0];
					this.units[l].targetY = this.layout[l - 11][1];
					if (this.variant == 0) {
						this.units[l].frameCounter = -8 * (l - 11);
					} else {
						this.units[l].frameCounter = -88 + 8 * (l - 11);
					}
					this.units[l].kind = 1;
				}
				this.units[k2].state = -2;
			}
		}
	}

	public final void update() {
		switch (this.kind) {
			case 0: {
				// Kind 0 waits 72 ticks, spawns once, and then stays in phase 1.
				if (this.phase == 0) {
					++this.timer;
					if (this.timer >= 72) {
						this.phase = 1;
						this.timer = 0;
						this.spawnUnits();
					}
					break;
				}
				break;
			}
			case 1: {
				// Kind 1 cycles 48 ticks in phase 0 and 12 in phase 1, spawning at the end of each
				// 60-tick round.
				if (this.phase == 0) {
					++this.timer;
					if (this.timer >= 48) {
						this.phase = 1;
						this.timer = 0;
					}
				} else if (this.phase == 1) {
					++this.timer;
					if (this.timer >= 12) {
						this.spawnUnits();
						this.phase = 0;
						this.timer = 0;
					}
				} else if (this.phase == 5 && this.sprites[5].advance()) {
					this.phase = -1;
					this.won = true;
				}
				// The hit flash plays the same sprite as the phase-5 ending and clears when
				// advance() returns true.
				if (this.hitFlash && this.sprites[5].advance()) {
					this.hitFlash = false;
				}
				break;
			}
			case 2: {
				if (this.phase == 5 && this.sprites[2].advance()) {
					this.phase = -1;
					this.won = true;
				}
				if (this.hitFlash && this.sprites[2].advance()) {
					this.hitFlash = false;
				}
				break;
			}
		}
	}

	public final void applyDamage(final int amount) {
		// The gauge is computed before the clamp. With maxEnergy 12, a 3-point hit at 12 gives
		// gauge 30. A 3-point hit at 1 leaves gauge at -80/12 = -6, while energy is clamped to 0.
		this.energy -= amount;
		this.gauge = 40 * this.energy / this.maxEnergy;
		if (this.energy < 0) {
			this.energy = 0;
		}
	}

	private void buildLayout() {
		// target positions on an arc of radius 150 around the centre
		this.layout = new int[11][2];
		for (int i = 0; i < 11; ++i) {
			final double angle = this.startAngle * Math.PI / 180.0;
			final int x = (int) (this.centerX + 150.0 * Math.cos(angle));
			final int y = (int) (this.centerY + 10 + 150.0 * Math.sin(angle));
			this.layout[i][0] = x;
			this.layout[i][1] = y;
			this.startAngle += this.angleStep;
		}
		this.points = new float[][] {{LevelScreen.screenWidth / 2 - 32, Core.GameCanvas.height - 30, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 - 32, Core.GameCanvas.height - 33, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 - 26, Core.GameCanvas.height - 33, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 - 24, Core.GameCanvas.height - 45, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 - 17, Core.GameCanvas.height - 42, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 - 11, Core.GameCanvas.height - 48, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 - 5, Core.GameCanvas.height - 43, 0.0f, 0.0f},
				{LevelScreen.screenWidth / 2 + 3, Core.GameCanvas.height - 45, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 + 5, Core.GameCanvas.height - 37, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 + 12, Core.GameCanvas.height - 37, 0.0f, 0.0f}, {LevelScreen.screenWidth / 2 + 11, Core.GameCanvas.height - 30, 0.0f, 0.0f}};
		int i = 0;
		// per-point velocity in the last two columns, from angles 15..165 degrees
		for (int j = 15; j < 180; j += 15) {
			// Dividing by tan gives -cos·radius for x. For j 15 that is about (-9.66, -2.59), and
			// for j 165 about (9.66, -2.59). The eleven angles match the eleven points.
			final double offsetY = -Math.sin(Math.PI * j / 180.0) * this.radius;
			double offsetX = offsetY / Math.tan(Math.PI * j / 180.0);
			// Forces an exact 0, since cos of 90 degrees in floating point is only near zero.
			if (j == 90) {
				offsetX = 0.0;
			}
			this.points[i][2] = (float) offsetX;
			this.points[i][3] = (float) offsetY;
			++i;
		}
	}
}
