package unnamed;

import java.util.Vector;

final class LoadTask extends Thread {

    private final GameEngine engine;

    LoadTask(GameEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        GameEngine.setList(this.engine, null);

        GameEngine.setList(this.engine, new Vector());

        GameEngine.loadList(this.engine);

        GameEngine.onListLoaded(this.engine);
    }
}
