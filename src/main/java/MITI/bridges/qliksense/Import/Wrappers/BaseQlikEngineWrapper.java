/*
 * Gives engine wrappers a shared response path: parseResponse(String) parses the raw reply, takes
 * its result member and passes it to the subclass hook, while prepareRequest simply delegates to
 * prepareRequestInternal.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class BaseQlikEngineWrapper implements IQlikEngineWrapper {
	@SuppressWarnings("unchecked")
	@Override
	public long parseResponse(String json) {
			JSONParser parser=new JSONParser();
			JSONObject response = null; 
			try {
				response = (JSONObject)parser.parse(json);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Malformed JSON is only printed, and the null response then gives -1; a reply with no
			// result member also gives -1, so callers see the same value for both cases.
			if (response != null) {
				JSONObject result = (JSONObject)response.get("result");
				if (result != null) {
					return parseResponse(result);
				} else {
					return -1;
				}
			} else {
				return -1;
			}
		}

	@Override
	public String prepareRequest(int command_id) {
		return prepareRequestInternal(command_id);
	}

	protected abstract String prepareRequestInternal(int command_id);

	protected abstract long parseResponse(JSONObject json);
}
