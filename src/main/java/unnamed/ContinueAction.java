/*
 * Callback that leaves the owning result screen with code 1 and sets the main menu's screen state
 * to 1.
 */
package unnamed;

final class ContinueAction implements Core.Callback {
   private final ResultScreen owner;

   ContinueAction(ResultScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      ResultScreen.leaveScreen(this.owner, (short)1);
      MainMenuScreen.screenState = 1;
   }
}
