package MITI.bridges.qliksense.Import.WebSocketClient;

import java.io.IOException;

/**
 * Sends a wrapped request, returns its long result, and closes the session.
 */
public interface IController {

	public long sendRequest(IQlikEngineWrapper wrapper) throws IOException;
	public void closeSession();
}
