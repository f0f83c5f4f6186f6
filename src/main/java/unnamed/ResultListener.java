/*
 * Button action that commits the name typed on the owning result screen when the button fires.
 */
package unnamed;

final class ResultListener implements Core.Action {
	private final ResultScreen owner;

	ResultListener(final ResultScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void perform() {
		ResultScreen.commitName(this.owner);
	}
}
