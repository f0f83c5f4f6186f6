/*
 * Action that, when performed, passes the owning screen's emptyNameHint to
 * ResultScreen.postMessage.
 */
package unnamed;

final class SecondOptionAction implements Core.Action {

    private final ResultScreen owner;

    SecondOptionAction(ResultScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        ResultScreen.postMessage(this.owner, this.owner.emptyNameHint);
    }
}
