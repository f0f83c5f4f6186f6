/*
 * Holds the popup texts, parallel key and value string arrays with a count, and a set of named
 * images. Other classes reach the private fields through the static getters and setters. release()
 * blanks the message and drops every image together with its name.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class ResourceCache {

    String title;
    String subtitle;
    String message;
    private String[] values;
    private String[] keys;
    private int count;
    MenuState loader;
    private String[] names;
    Image[] images = null;
    int currentIndex = -1;

    ResourceCache(ResultHandler owner) {
    }

    /**
     * Each image slot is paired with the name at the same index, so names must be at least as long
     * as images. System.gc() is asked to reclaim the dropped images at once.
     */
    public final void release() {
        this.message = "";
        if (this.images == null) {
            return;
        }

        for (int i = 0; i < this.images.length; ++i) {
            this.images[i] = null;
            this.names[i] = "";
        }

        this.images = null;
        System.gc();
    }

    static String[] getValues(ResourceCache cache) {
        return cache.values;
    }

    static int getCount(ResourceCache cache) {
        return cache.count;
    }

    static String[] getKeys(ResourceCache cache) {
        return cache.keys;
    }

    static String[] setValues(ResourceCache cache, String[] values) {
        return cache.values = values;
    }

    static String[] setKeys(ResourceCache cache, String[] keys) {
        return cache.keys = keys;
    }

    static int setCount(ResourceCache cache, int count) {
        return cache.count = count;
    }

    static String[] getNames(ResourceCache cache) {
        return cache.names;
    }

    static String[] setNames(ResourceCache cache, String[] names) {
        return cache.names = names;
    }
}
