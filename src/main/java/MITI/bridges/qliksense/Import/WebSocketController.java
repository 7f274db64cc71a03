/*
 * Sends one engine request and returns the handle parsed from the reply; a shared static request
 * id is advanced on each reply.
 */
package MITI.bridges.qliksense.Import;

import MITI.bridges.qliksense.Import.Wrappers.IQlikEngineWrapper;

import java.io.IOException;

public class WebSocketController 
{
	private static int requestId					= 0;
	private long qHandle								= -1;
	WebsocketClientEndpoint clientEndPoint		= null;
	
	IQlikEngineWrapper _wrapper;

	public WebSocketController(WebsocketClientEndpoint websocketClientEndpoint)
	{
		this.clientEndPoint							= websocketClientEndpoint;
	}

	public long sendRequest(final IQlikEngineWrapper wrapper) throws IOException
	{
		_wrapper = wrapper;
		clientEndPoint.addMessageHandler(new WebsocketClientEndpoint.MessageHandler()
		{
			@Override
			public void handleMessage(String message) 
			{
				qHandle = _wrapper.parseResponse(message);
				WebSocketController.requestId++;
			}
		});

		String request = _wrapper.prepareRequest(requestId);
		clientEndPoint.sendMessage(request);
		// If no reply arrives within the endpoint's 30-second wait, this returns -1 or the
		// previous handle.
		return qHandle;
	}
}
