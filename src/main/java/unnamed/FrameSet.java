/*
 * Wraps an array of SpriteDrawer; the file name argument is not kept.
 */
package unnamed;

public final class FrameSet {

    public SpriteDrawer[] frames;

    public FrameSet(String frameFile, SpriteDrawer[] spriteDrawers) {
        this.frames = spriteDrawers;
    }
}
