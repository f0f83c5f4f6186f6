package unnamed;

// Class Call back return SMS Sended
final class SmsSentNotifier implements Core.Callback
{
	// Own by ResultHandler
	private final ResultHandler owner;

	// Khoi tao
	SmsSentNotifier(ResultHandler screen)
	{
		owner = screen;
	}

	
	public final void execute()
	{
		// Reads owner.smsTarget.number when run, so smsTarget must be set by then.
		owner.popup.show(new StringBuffer().append("Bạn đã gửi tin nhắn đến ")
			.append(owner.smsTarget.number)
				.append(" thành công.").toString());
	}
}
