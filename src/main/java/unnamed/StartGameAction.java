package unnamed;

// Call back that starts the request once a name has been entered
final class StartGameAction implements Core.Callback
{
	// Owner
	private final ResultHandler owner;

	StartGameAction(ResultHandler screen)
	{
		owner = screen;
	}

	
	public final void execute()
	{
		// A blank or whitespace-only name does nothing.
		if(owner.nameInput.getText().trim().length() <= 0) // Player name input is empty
		{
			return;
		}

		// Items, cursor and list are cleared before startRequest, so the results start from an
		// empty list.
		ResultHandler.setBusy(owner, true);
		ResultHandler.getItems(owner).removeAllElements();
		owner.cursor.index = 0;
		owner.cursor.setPosition(0, 0);
		owner.list.clear();
		owner.refresh();
		owner.statusText = "... vui lòng đợi ...";
		ResultHandler.startRequest(owner, (short) 0, 1);
		owner.state = 2;
		owner.cursorY = (owner.screenHeight >> 1) - 5;
	}
}
