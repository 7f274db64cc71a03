package MITI.bridges.qliksense.Import.WebSocketClient;

/**
 * Builds the request text for an id and parses each reply to a long.
 */
public interface IQlikEngineWrapper {

	public long parseResponse(String str);
	public String prepareRequest(int requestId);
}
