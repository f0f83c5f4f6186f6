/*
 * Runs high-score and other HTTP requests for a ResultHandler screen through two slots: index 0
 * holds the request being fetched and index 1 a queued one. The send methods fill a slot and start
 * an HttpFetchThread only when slot 0 was chosen. That thread reaches the private state through
 * the static accessors, and finish reports the outcome to the owner.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

// Sends HTTP requests on a background thread
final class HighScoreClient
{
	// Owner
	private final ResultHandler owner;

	/**
	 * 0 for a high-score send and 1 for a plain request. Each send call sets it before queueing,
	 * so it describes the newest request, not necessarily the active one.
	 */
	private short requestKind;
	private String[] requests;
	private short[] requestCodes;
	public int[] requestIds;
	public boolean running;
	private boolean stopped;
	private InputStream input;
	private HttpConnection connection;

	HighScoreClient(ResultHandler screen)
	{
		owner = screen;
		requests = new String[] {"", ""};
		requestCodes = new short[] {-1, -1};
		requestIds = new int[] {-1, -1};
		running = false;
		stopped = false;
		input = null;
		connection = null;
		
	}

	public final void sendHighScore(int id, short code, String param)
	{
		requestKind = 0;
		if(queueRequest(id, code, "http://" + HighscoreScreen.serverHost + "/highscore" + param))
		{
			startThread();
		}
	}

	public final void sendRequest(short code, String request)
	{
		requestKind = 1;
		if(queueRequest(-1, code, request))
		{
			startThread();
		}
	}

	/**
	 * When idle, the request takes slot 0. While running, a plain request or a different
	 * high-score URL goes to slot 1, and the latter also stops the active fetch; a high-score URL
	 * equal to the active one is dropped. Returns true only for slot 0, so a thread starts only
	 * then.
	 */
	private boolean queueRequest(int id, short code, String request)
	{
		int requestIndex = 0;
		
		if(running)
		{
			if(requestKind == 1)
			{
				requestIndex = 1;
			}
			else if(request.equals(requests[0]))
				{
					return false;
				}
				else
				{
					requestIndex = 1;
					stop();
				}
		}
		
		requestCodes[requestIndex] = code;
		requestIds[requestIndex] = id;
		requests[requestIndex] = request;
		
		return (requestIndex == 0);
	}

	public final void reset()
	{
		// Clearing both strings keeps a later identical request from being dropped as a duplicate.
		requests[0] = requests[1] = "";
		stop();
	}

	public final void stop()
	{
		try
		{
			if(running)
			{
				stopped = true;
				
				if(connection != null)
				{
					connection.close();
					connection = null;
				}
				
				if(input != null)
				{
					input.close();
					input = null;
				}
			}
		}
		catch(IOException e)
		{
		}
	}

	private void startThread()
	{
		new HttpFetchThread(this).start();
	}

	// static method from HighScoreClient
	static String[] getRequests(HighScoreClient client)
	{
		return client.requests;
	}

	// static method from HighScoreClient
	static short[] getRequestCodes(HighScoreClient client)
	{
		return client.requestCodes;
	}

	//static method from HighScoreClient
	static HttpConnection setConnection(HighScoreClient client, HttpConnection connection)
	{
		return client.connection = connection;
	}

	//static method from HighScoreClient
	static HttpConnection getConnection(HighScoreClient client)
	{
		return client.connection;
	}

	// Kiem tra stopped
	static boolean isStopped(HighScoreClient client)
	{
		return client.stopped;
	}

	static boolean setStopped(HighScoreClient client, boolean value)
	{
		return client.stopped = false;
	}

	static InputStream setInput(HighScoreClient client, InputStream input)
	{
		return client.input = input;
	}

	static InputStream getInput(HighScoreClient client)
	{
		return client.input;
	}

	// Shows the result and ends the running request
	static void finish(HighScoreClient client, String message)
	{
		if(client.requestKind != 1)
		{
			client.owner.popup.showPersistent(message);
		}
		
		// The current screen is cast to ResultHandler only when screen 9 is showing; for a
		// high-score send, its handler gets slot 0's code with null text.
		if(Core.GameCanvas.screenManager.currentScreen.screenId == 9)
		{
			final ResultHandler screen = (ResultHandler) Core.GameCanvas.screenManager.currentScreen;
			
			if(client.requestKind == 0)
			{
				screen.handleResult(client.requestCodes[0], (String) null);
			}
		}
		
		client.running = false;
		client.stopped = false;
	}

	static short getRequestKind(HighScoreClient client)
	{
		return client.requestKind;
	}
}
