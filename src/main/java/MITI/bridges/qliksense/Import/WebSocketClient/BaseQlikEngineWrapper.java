/*
 * Shared response handling for engine request wrappers. Subclasses build the request JSON and
 * interpret a successful result object. This base logs the raw reply, pulls out the result and
 * turns failures into logged errors. The returned long is a handle or a status code: -1 means no
 * value and -2 means a connection notice rather than a reply.
 */
package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public abstract class BaseQlikEngineWrapper implements IQlikEngineWrapper {

	@Override
	public long parseResponse(String response) {
		if (response == null) {
			// this is accetble case.
			return -1;
		}

		JSONParser parser = new JSONParser();
		JSONObject jsonObject = null;
		// Debug output is capped at the first 5000 characters of the reply.
		if(response.length()>5000) {
			BLIB.DBG_DEBUG.log("Result "+getRequestName()+":" + response.substring(0,5000));
		} else {
			BLIB.DBG_DEBUG.log("Result "+getRequestName()+":" + response);
		}

		long retVal = -1;
		try {
			jsonObject = (JSONObject) parser.parse(response);
			if (jsonObject == null) {
				return -1;
			}
			// on success, it will have result in it
			JSONObject result = (JSONObject) jsonObject.get("result");
			// Only a "result" member counts as success; its object is passed to the subclass
			// overload.
			if (result != null) {
				retVal = parseResponse(result);
			} else {
				// this is not success
				// it could be
				// {"jsonrpc":"2.0","method":"OnConnected","params":{"qSessionState":"SESSION_CREATED"}}

				Object tmp = jsonObject.get("method");
				if (tmp != null) {
					// A session-created notice returns -2, so the controllers read one more
					// message instead of treating the notice as an error.
					if (tmp.toString().equals("OnConnected")) {
						retVal = -2;
						return retVal;
					}
				}

				// this is error
				String errorMsg = "";
				JSONObject error = (JSONObject) jsonObject.get("error");
				errorMsg = "Cannot " + getRequestName() + " : ";
				if (error != null) {

					// If the message or parameter member is absent, toString throws here and
					// control goes to the catch block, leaving retVal at -1.
					String errorRaw = error.get("message").toString();
					String parameter = error.get("parameter").toString();

					if (errorRaw != null) {
						errorMsg = errorMsg + "Message=" + errorRaw;
					}

					if (parameter != null) {
						errorMsg = errorMsg + " Parameter=" + parameter;
					}

				} else {
					errorMsg = errorMsg + response;
				}
				MBI_QS.EXCEPTION.log(errorMsg);
			}

		} catch (Exception e) {
			// Parse and cast failures are logged together with the full reply, and -1 is returned.
			MBI_QS.EXCEPTION.log(e, e.getMessage() + ". " + response);
		}
		return retVal;
	}

	@Override
	public String prepareRequest(int requestId) {
		return prepareRequestInternal(requestId);
	}

	protected abstract String prepareRequestInternal(int requestId);

	protected abstract long parseResponse(JSONObject response);

	protected abstract String getRequestName();

}
