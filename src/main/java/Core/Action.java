/*
 * A single no-argument operation that button bars and message senders run.
 */
package Core;

public interface Action {
    void perform();
}
