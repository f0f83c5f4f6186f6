/*
 * Interface for a single no-argument action that is run later.
 */
package Core;

public interface Callback {
    void execute();
}
