package MITI.bridges.Talend.Common.Wrappers;

import MITI.messages.MIRTalend.MBI_TALEND;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * A value inside the JSON text of a component's PROPERTIES parameter. Paths such as
 * "/query/storedValue" walk the JSON objects key by key; "@items" holds the entries of a list.
 */
public class JsonParameterTypeWrapper extends AbstractNodeParameter {
	private Object _json;

	private JsonParameterTypeWrapper(Object json) {
		_json = json;
	}

	/**
	 * Null when the text is null or not valid JSON.
	 */
	public static JsonParameterTypeWrapper create(String json) {
		if (json == null)
			return null;
		try {
			// The result may be an object, a list, a scalar, or null for the text "null".
			return new JsonParameterTypeWrapper(new JSONParser().parse(json));
		} catch (ParseException e) {
			MBI_TALEND.DBG.log("Invalid PROPERTIES JSON: " + e);
			return null;
		}
	}

	/**
	 * A scalar as text, an object or a list as its JSON text, null for a JSON null.
	 */
	@Override
	public String getValue() {
		// JSONObject and JSONArray implement JSONAware, so they come back as JSON text rather than
		// as Java map or list text.
		if (_json instanceof JSONAware)
			return ((JSONAware) _json).toJSONString();
		return _json == null ? null : _json.toString();
	}

	@Override
	public String getAttribute(String name) {
		INodeParameter p = getSubElement(name);
		// Takes a key path as well, e.g. "query/storedValue".
		return p == null ? null : p.getValue();
	}

	/**
	 * Null when a key of the path is missing.
	 */
	@Override
	public INodeParameter getSubElement(String path) {
		Object o = _json;
		// "/query/storedValue" splits into "", "query" and "storedValue". Empty keys are skipped,
		// so "" or "/" returns this same value.
		for (String key : path.split("/")) {
			if (key.isEmpty())
				continue;
			// containsKey tells a missing key (null) from a key holding JSON null (a wrapper whose
			// value is null).
			if (!(o instanceof JSONObject) || !((JSONObject) o).containsKey(key))
				return null;
			o = ((JSONObject) o).get(key);
		}
		return new JsonParameterTypeWrapper(o);
	}

	@Override
	public List<INodeParameter> getSubElementsByTagName(String tagName) {
		// Tag lookup has no meaning for JSON values.
		throw new UnsupportedOperationException();
	}

	/**
	 * The entries of a JSON list; empty for any other value.
	 */
	@Override
	public List<INodeParameter> getValues() {
		List<INodeParameter> res = new ArrayList<INodeParameter>();
		if (_json instanceof JSONArray)
			for (Object o : (JSONArray) _json)
				res.add(new JsonParameterTypeWrapper(o));
		return res;
	}
}
