package unnamed;

final class ContinueAction implements Core.Callback {
   private final ResultScreen owner;

   ContinueAction(ResultScreen owner) {
      this.owner = owner;
   }

   public final void onContinue() {
      ResultScreen.exitToMenu(this.owner, (short)1);
      Flags.pendingAction = 1;
   }
}
