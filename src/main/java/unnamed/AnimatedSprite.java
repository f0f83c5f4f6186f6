/*
 * Plays a looping sequence of Animation entries, ticking the current one on each advance and
 * stepping to the next when it reports its delay done; painting draws only the current entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite {

    private int offsetX;
    private int offsetY;
    private String name;
    
    public Animation[] frames;

    private int frameIndex;

    private Animation currentFrame;

    public AnimatedSprite(String name, Animation[] frames) {
        this.name = name;
        this.frames = frames;
        frameIndex = 0;
        currentFrame = frames[frameIndex];
    }

    /**
     * Returns true only when the sequence wraps to entry 0: with three entries of frameDelay 2,
     * each finishes every third call, so the ninth call returns true.
     */
    public final boolean advance() {
        if (currentFrame.advance()) {
            frameIndex += 1;
            if (frameIndex >= frames.length) {
                frameIndex = 0;
                currentFrame = frames[frameIndex];
                return true;
            }
            currentFrame = frames[frameIndex];
        }
        return false;
    }

    public final void paint(int baseX, int baseY, Graphics g) {
        currentFrame.paint(baseX, baseY, g);
    }

    public final void paintMirrored(int baseX, int baseY, Graphics g) {
        currentFrame.paintMirrored(baseX, baseY, g);
    }

    /**
     * Entries are copied so the copy keeps its own timing, then the index is carried over so the
     * copy resumes at the same entry.
     */
    public final AnimatedSprite copy() {
        Animation[] newFrames = new Animation[frames.length];

        for (int i = 0; i < newFrames.length; i++) {
            newFrames[i] = frames[i].copy();
        }
        AnimatedSprite copy = new AnimatedSprite(this.name, newFrames);

        copy.offsetX = offsetX;
        copy.offsetY = offsetY;

        copy.frameIndex = frameIndex;

        copy.currentFrame = newFrames[frameIndex];

        return copy;
    }
}
