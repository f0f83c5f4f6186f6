package unnamed;

// Class Call back return SMS Failed
final class DownloadFailedNotifier implements Core.Callback
{
	// Owner
	private final ResultHandler owner;

	DownloadFailedNotifier(ResultHandler screen)
	{
		owner = screen;
	}

	
	/**
	 * Runs as a Core.Callback and only shows a fixed message in the owner's popup.
	 */
	public final void execute()
	{
		owner.popup.show("Gửi tin nhắn để download game không thành công.");
	}
}
