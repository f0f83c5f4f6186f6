/*
 * Shows a popup saying the application was sent to the subscriber whose number is the trimmed text
 * of the owner's phone input.
 */
package unnamed;

// Class Call back return SMS Success
final class SmsSuccessNotifier implements Core.Callback
{
	// Owner
	private final ResultHandler owner;

	SmsSuccessNotifier(ResultHandler screen)
	{
		owner = screen;
	}

	
	public final void execute()
	{
		owner.popup.show(new StringBuffer().append("Gửi ứng dụng đến thuê bao ")
			.append(owner.phoneInput.getText().trim())
				.append(" thành công.").toString());
	}
}
