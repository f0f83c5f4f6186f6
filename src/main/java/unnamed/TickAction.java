package unnamed;

final class TickAction implements Core.Action {
    private final ShopMenu owner;

    TickAction(ShopMenu shopMenu) {
        this.owner = shopMenu;
    }

    public final void perform() {
        if (!Core.engine.paused) {
            Core.GameCanvas.accumulatedTime += (double) HighscoreScreen.refreshDelay;
            this.owner.handleKey(ShopMenu.getLabels(this.owner)[9]);
        }
    }
}
