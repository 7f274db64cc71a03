/*
 * Wraps one WebSocket session and turns sends into blocking calls. sendMessage replaces a shared
 * latch, sends the text, and waits until a message handler or onClose counts it down, or until 30
 * seconds pass. onOpen must have stored the session before addMessageHandler or sendMessage is
 * called.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.websocket.CloseReason;
import javax.websocket.Endpoint;
import javax.websocket.EndpointConfig;
import javax.websocket.MessageHandler;
import javax.websocket.Session;

public class TyrusEndPoint extends Endpoint {

	/**
	 * Static, so every instance and the handler registered by WebSocketController use the same
	 * latch; each send creates a new one.
	 */
	public static CountDownLatch latch;

	Session userSession = null;
	private MessageHandler messageHandler = null;

	public TyrusEndPoint() {
	}

	@Override
	public void onOpen(Session session, EndpointConfig config) {
		userSession = session;
	}

	@Override
	public void onClose(Session session, CloseReason reason) {
		// Closing also releases any send that is still waiting.
		latch.countDown();
		userSession = null;
	}

	@Override
	public void onError(Session session, Throwable t) {
	}


	public void addMessageHandler(MessageHandler handler) {
		// Only one handler stays registered: the previous handler is removed before the new one is
		// added.
		if (messageHandler != null) {
			userSession.removeMessageHandler(messageHandler);
		}
		messageHandler = handler;
		userSession.addMessageHandler(handler);
	}

	/**
	 * Send a message and wait up to 30 seconds for the response.
	 *
	 * @param message
	 * @throws IOException
	 */
	public void sendMessage(String message) throws IOException {
		latch = new CountDownLatch(1);
		userSession.getBasicRemote().sendText(message);
		try {
			latch.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			BLIB.DBG_DEBUG.log(e);
		}
	}
	

	public void closeSession() {
		if (userSession != null) {
			try {
				userSession.close();
				userSession = null;
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log("cannot close session");
			}
		}
	}

}
