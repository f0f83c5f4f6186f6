/*
 * Resets the owner's two clients, then releases its five notifiers, when run on its own thread.
 */
package unnamed;

// quan ly update class
final class UpdateThread extends Thread
{
	// Owner
	private final ResultHandler owner;

	UpdateThread(ResultHandler screen)
	{
		owner = screen;
	}

	
	public final void run()
	{
		for(int i = 0; i < 2; i++)
		{
			owner.clients[i].reset();
		}
		
		for(int i = 0; i < 5; i++)
		{
			owner.notifiers[i].release();
		}
	}
}
