/*
 * Shop menu action that, when performed, shows the owner's label at index 10.
 */
package unnamed;

final class ClickAction implements Core.Action {
    private final ShopMenu owner;

    ClickAction(ShopMenu shopMenu) {
        this.owner = shopMenu;
    }

    public final void perform() {
        this.owner.showMessage(ShopMenu.getLabels(this.owner)[10]);
    }
}
