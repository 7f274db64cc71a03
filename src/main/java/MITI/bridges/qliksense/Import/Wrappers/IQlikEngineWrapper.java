package MITI.bridges.qliksense.Import.Wrappers;

/**
 * Pairs building a request for an id with parsing its reply into a handle.
 */
public interface IQlikEngineWrapper {


	  String prepareRequest(int requestId);
	  long parseResponse(String  response);
	  
	  
}
