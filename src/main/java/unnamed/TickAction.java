/*
 * Shop menu action that, unless the game is paused, adds HighscoreScreen.refreshDelay to the
 * shared gold total and shows the owner's label at index 9.
 */
package unnamed;

final class TickAction implements Core.Action {
    private final ShopMenu owner;

    TickAction(ShopMenu shopMenu) {
        this.owner = shopMenu;
    }

    public final void perform() {
        if (!Core.GameCanvas.paused) {
            Core.GameCanvas.gold += (double) HighscoreScreen.refreshDelay;
            this.owner.showMessage(ShopMenu.getLabels(this.owner)[9]);
        }
    }
}
