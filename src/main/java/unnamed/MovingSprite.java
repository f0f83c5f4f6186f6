/*
 * Sprite with a float position, a hit box and a small state machine, driven by whichever movement
 * method the caller uses. Different methods read different inputs: a fixed heading, a kind index
 * into animations, a looping list of path points followed by offsets, a timed wait followed by
 * caller-given steps, or a stored velocity. Most movement happens only in state 0, and state 1 is
 * the moving or launched state. The reset methods set the position, state 0 and the hit box size.
 */
package unnamed;

public final class MovingSprite {

    public int hitWidth;
    public int hitHeight;
    public AnimatedSprite animation;
    public int frameIndex;
    public int frameCounter;
    public int[][] pathPoints;
    public int direction;
    public float posX;
    public float posY;
    public float[][] moveOffsets;
    public int hits;
    public int state;
    public int moveCounter;
    public int kind;
    int fallSpeed;
    public float velX;
    public float velY;
    public int targetX;
    public int targetY;
    public boolean facingRight;
    public AnimatedSprite[] animations;

    public MovingSprite() {
        animation = null;
        direction = -1;
        hits = 0;
        moveCounter = 0;
        kind = -1;
        fallSpeed = 5;
        // A state of -2 matches no branch of any movement method, so the sprite stays put until it
        // is reset or its state is set elsewhere.
        state = -2;
        animations = new AnimatedSprite[3];
        hitWidth = 20;
        hitHeight = 20;
    }

    /**
     * direction 0 moves the start point 10 px left and direction 2 moves it 10 px right; any other
     * value leaves it unchanged.
     */
    public final void resetFacing(int x, int y, boolean facingRight) {
        this.posX = x;
        this.posY = y;
        this.facingRight = facingRight;
        this.state = 0;
        this.hitWidth = 30;
        this.hitHeight = 25;
        if (this.direction == 0) {
            this.posX -= 10.0F;
        } else if (this.direction == 2) {
            this.posX += 10.0F;
        }

    }

    public final void resetKind(int x, int y, int kind) {
        this.posX = x;
        this.posY = y;
        this.state = 0;
        this.hitWidth = 22;
        this.hitHeight = 22;
        this.kind = kind;
    }


    public final void advance() {
        if (this.facingRight) {
            this.posX += 4.0F;
        } else {
            this.posX -= 4.0F;
        }

        this.animation.advance();
    }

    /**
     * kind indexes animations, which has three slots, so only kinds 0 to 2 are valid here. Kinds 0
     * and 1 drift diagonally up by 5 px, and kind 2 goes straight up.
     */
    public final void playKindAnimation() {
        if (this.state == 0) {
            if (this.kind == 0) {
                this.posX -= 5.0F;
                this.posY -= 5.0F;
            } else if (this.kind == 1) {
                this.posX += 5.0F;
                this.posY -= 5.0F;
            } else if (this.kind == 2) {
                this.posY -= 5.0F;
            }

            this.animations[this.kind].advance();
        }

    }

    /**
     * In state 0 the sprite jumps to the next path point on every third call, since the counter
     * reaches 3 first, and wraps to point 0 after the last. In state 1 it adds the moveOffsets row
     * for the current point on every call, so that array needs as many rows as pathPoints.
     */
    public final void stepPath() {
        if (this.state == 0) {
            ++this.frameCounter;
            if (this.frameCounter > 2) {
                ++this.frameIndex;
                if (this.frameIndex > this.pathPoints.length - 1) {
                    this.frameIndex = 0;
                }

                this.posX = this.pathPoints[this.frameIndex][0];
                this.posY = this.pathPoints[this.frameIndex][1];
                this.frameCounter = 0;
            }
        } else if (this.state == 1) {
            this.posX += this.moveOffsets[this.frameIndex][0];
            this.posY += this.moveOffsets[this.frameIndex][1];
        }

    }

    /**
     * Switches to state 1 once animation.advance() returns true, and widens the hit box into a
     * tall column of 26 by 400.
     */
    public final void startFlight() {
        if (this.state == 0 && this.animation.advance()) {
            this.hitWidth = 26;
            this.hitHeight = 400;
            this.state = 1;
        }
    }

    public final void shiftHorizontal() {
        if (this.state == 0) {
            if (this.direction == 0) {
                this.posX -= 10.0F;
            } else if (this.direction == 2) {
                this.posX += 10.0F;
            }

            this.posY -= 10.0F;
        }

    }

    /**
     * Kind 0 waits 16 calls and kind 1 waits 48, and only then moves by dx, dy on each call. Kind
     * 1 can also start in state -1, with an extra 8-call delay that also resets the counter. While
     * moving, hits goes up by one every 5 calls and stops at 3.
     */
    public final void updateMovement(float dx, float dy) {
        if (this.kind == 0) {
            if (this.state == 0) {
                ++this.frameCounter;
                if (this.frameCounter >= 16) {
                    this.state = 1;
                }
            } else if (this.state == 1) {
                this.posX += dx;
                this.posY += dy;
                ++this.moveCounter;
                if (this.moveCounter >= 5) {
                    if (this.hits < 3) {
                        ++this.hits;
                    }

                    this.moveCounter = 0;
                }
            }
        } else if (this.kind == 1) {
            if (this.state == -1) {
                ++this.frameCounter;
                if (this.frameCounter >= 8) {
                    this.state = 0;
                    this.frameCounter = 0;
                }
            } else if (this.state == 0) {
                ++this.frameCounter;
                if (this.frameCounter >= 48) {
                    this.state = 1;
                }
            } else if (this.state == 1) {
                this.posX += dx;
                this.posY += dy;
                ++this.moveCounter;
                if (this.moveCounter >= 5) {
                    if (this.hits < 3) {
                        ++this.hits;
                    }

                    this.moveCounter = 0;
                }
            }
        }

    }

    public final void applyVelocity() {
        if (this.state == 0) {
            this.posX += this.velX;
            this.posY += this.velY;
        }

    }
}
