package Core;

import java.util.Vector;

/** The touch areas of the current screen. */
public final class Renderer {

    public static int lastPointerY;

    private static final Vector areas = new Vector();

    public static void addButton(int id, int x, int y, int w, int h) {
        areas.addElement(new int[] {id, x, y, w, h});
    }

    public static void clearButtons() {
        areas.removeAllElements();
    }

    /** The id of the last area added that holds the point, or -1. */
    static int find(int x, int y) {
        for (int i = areas.size() - 1; i >= 0; i--) {
            int[] a = (int[]) areas.elementAt(i);
            if (x >= a[1] && x < a[1] + a[3] && y >= a[2] && y < a[2] + a[4]) {
                return a[0];
            }
        }
        return -1;
    }
}
