package unnamed;

// Class Call back return SMS Failed
final class SmsSendFailedNotifier implements Core.Callback
{
	// Own by ResultHandler
	private final ResultHandler owner;

	SmsSendFailedNotifier(ResultHandler screen)
	{
		owner = screen;
	}

	// Hien thong bao
	public final void execute()
	{
		// Fixed text; only the owner's popup is used.
		owner.popup.show("Không gửi được tin nhắn. Vui lòng kiểm tra lại.");
	}
}
