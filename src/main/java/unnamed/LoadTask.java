/*
 * Runs on its own thread to give the engine a null enemy list, then a new empty Vector, then
 * reload its monster table and frames.
 */
package unnamed;

import java.util.Vector;

final class LoadTask extends Thread {

    private final LevelScreen engine;

    LoadTask(LevelScreen engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        LevelScreen.assignEnemies(this.engine, null);

        LevelScreen.assignEnemies(this.engine, new Vector());

        LevelScreen.reloadMonsterTable(this.engine);

        LevelScreen.reloadMonsterFrames(this.engine);
    }
}
