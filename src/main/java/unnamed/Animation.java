/*
 * Holds one layered picture plus a tick counter: each paint draws every SpriteDrawer of its
 * FrameSet at the same base point and offsets, and advance reports when frameDelay has been
 * exceeded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {

    private int offsetX;
    private int offsetY;
    private int mirror;

    private SpriteDrawer[] frames;

    private int frameDelay;
    private int frameCount;

    private int tickCount = 0;

    public Animation(FrameSet set, int frameDelay, int offsetX, int offsetY, int mirror) {
        this.frameDelay = frameDelay;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.mirror = mirror;

        frames = set.frames;
        this.frameCount = frames.length;
    }

    /**
     * Returns true every frameDelay + 1 calls and resets the count, so frameDelay 0 fires on each
     * call and frameDelay 2 on every third.
     */
    public final boolean advance() {
        tickCount += 1;
        if (tickCount > frameDelay) {
            tickCount = 0;
            return true;
        }
        return false;
    }

    public final void paint(int baseX, int baseY, Graphics g) {
        for (int i = 0; i < frameCount; i++)
            frames[i].drawTransformed(baseX, baseY, offsetX, offsetY, mirror, g, false);
    }

    public final void paintMirrored(int baseX, int baseY, Graphics g) {
        // XOR with 1 flips only the low bit, so 0 becomes 1 and 1 becomes 0 while higher bits are
        // kept.
        int flipped = mirror ^ 1;
        for (int i = 0; i < frameCount; i++)
            frames[i].drawTransformed(baseX, baseY, offsetX, offsetY, flipped, g, true);
    }

    public Animation() {}

    /**
     * The drawer array is shared with this instance; only the numbers, including the current tick
     * count, are copied.
     */
    public final Animation copy() {
        Animation copy = new Animation();

        copy.mirror = this.mirror;

        copy.frames = this.frames;

        copy.offsetX = this.offsetX;
        copy.offsetY = this.offsetY;

        copy.tickCount = this.tickCount;
        copy.frameDelay = this.frameDelay;

        copy.frameCount = this.frameCount;

        return copy;
    }
}
