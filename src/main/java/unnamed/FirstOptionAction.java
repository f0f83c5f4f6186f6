/*
 * Action that, when performed, passes the owning screen's caption to ResultScreen.postMessage.
 */
package unnamed;

final class FirstOptionAction implements Core.Action {

    private final ResultScreen owner;

    FirstOptionAction(ResultScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        ResultScreen.postMessage(this.owner, this.owner.caption);
    }
}
