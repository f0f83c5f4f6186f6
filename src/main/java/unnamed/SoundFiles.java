/*
 * Names the four sound files; FILE_COUNT follows the array length.
 */
package unnamed;

public final class SoundFiles {
    public static final String[] FILE_NAMES = new String[]{"bg.wav", "confirm.wav", "chem.wav", "rocket.wav"};
    public static final int FILE_COUNT = FILE_NAMES.length;
}
