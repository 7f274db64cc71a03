package MITI.bridges.qliksense.Import;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

@ClientEndpoint
public class WebsocketClientEndpoint 
{
	Session userSession = null;
	private MessageHandler messageHandler;
	/**
	 * Static, so concurrent sendMessage calls across endpoints share and overwrite a single latch.
	 */
	private static CountDownLatch latch;
	
	public WebsocketClientEndpoint(URI endpointURI) 
	{
		try 
		{
			WebSocketContainer container = ContainerProvider.getWebSocketContainer();
			container.connectToServer(this, endpointURI);
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Callback hook for Connection open events.
	 * 
	 * @param session
	 *            the userSession which is opened.
	 */
	@OnOpen
	public void onOpen(Session session)
	{
		System.out.println("opening websocket");
		this.userSession = session;
	}

	/**
	 * Callback hook for Connection close events.
	 * 
	 * @param userSession
	 *            the userSession which is getting closed.
	 * @param reason
	 *            the reason for connection close
	 */
	@OnClose
	public void onClose(Session userSession, CloseReason reason)
	{
		System.out.println("closing websocket");
		// A close also releases a waiting sender, so a dropped connection ends the wait early.
		latch.countDown();
		this.userSession = null;
	}

	/**
	 * Callback hook for Message Events. This method will be invoked when a message is received.
	 * 
	 * @param message
	 *            The text message
	 */
	@OnMessage
	public void onMessage(String message)
	{
		if (this.messageHandler != null)
		{
			System.out.println("message websocket 2");
			this.messageHandler.handleMessage(message);
		}
		// Counts down even when no handler is set, releasing the sender.
		latch.countDown();
	}

	/**
	 * register message handler
	 * 
	 * @param msgHandler
	 */
	public void addMessageHandler(MessageHandler msgHandler)
	{
		this.messageHandler = msgHandler;
	}

	/**
	 * Send a message and wait up to 30 seconds for the response.
	 * 
	 * @param message
	 */
	public void sendMessage(String message) throws IOException
	{
		// A new latch for each request, created before sending so a quick reply cannot arrive
		// before it exists.
		latch = new CountDownLatch(1);
		this.userSession.getBasicRemote().sendText(message);
		try {
			// The result of await is ignored, so a timeout returns with no reply handled.
			latch.await(30, TimeUnit.SECONDS);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message handler.
	 */
	public static interface MessageHandler
	{
		void handleMessage(String message);
	}
}
