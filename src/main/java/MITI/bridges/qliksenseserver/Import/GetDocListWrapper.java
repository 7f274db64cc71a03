/*
 * Sends a GetDocList JSON-RPC request to the engine and turns each returned entry into a Document,
 * which it adds to the public documents list. After a controller has sent the request, callers
 * read that list. Each Document gets the entry's id, name, modified date and description, and its
 * stream id and name when present.
 */
package MITI.bridges.qliksenseserver.Import;

import MITI.bridges.qliksense.Import.Document;
import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetDocListWrapper extends BaseQlikEngineWrapper {

	/**
	 * Filled by parseResponse and read by callers once sendRequest returns. Entries are appended
	 * in the order the response lists them.
	 */
	public List<Document> documents = new ArrayList<Document>();

	@Override
	protected String prepareRequestInternal(int requestId) {
		JSONObject command = new JSONObject();
		command.put("handle", -1 );
		command.put("method", "GetDocList");

		List<String> params = new ArrayList<String>();
		// An empty list is serialized as an empty JSON params array, because GetDocList takes no
		// arguments.
		command.put("params", params);
		
		command.put("outKey", -1);
		
		command.put("jsonrpc", "2.0");
		// The caller's requestId is echoed so the engine's reply can be matched to this request.
		command.put("id", requestId);
		return command.toJSONString();
	}

	@Override
	protected String getRequestName() {
		return "get list of Documents";
	}

	@Override
	protected long parseResponse(JSONObject response) {
		
		// If the response has no qDocList, nothing is added and documents stays empty.
		JSONArray documentList = (JSONArray)response.get("qDocList");
		if(documentList != null)
		{
			for (Object item: documentList) {
				Document document = new Document();
				JSONObject jsonDocument = (JSONObject)item;
				document.id = (String)jsonDocument.get("qDocId");
				document.name = (String)jsonDocument.get("qDocName");

				JSONObject qMeta = (JSONObject)jsonDocument.get("qMeta");
				document.modifiedDate = (String)qMeta.get("modifiedDate");
				document.description = (String)qMeta.get("description");

				JSONObject stream = (JSONObject)qMeta.get("stream");
				// Apps outside any stream keep null stream fields, which skipApplication handles
				// through its null-tolerant equals.
				if (stream != null)
				{
					document.streamId = (String)stream.get("id");
					document.streamName = (String)stream.get("name");
				}
				
				documents.add(document);
			}
		}

		return -1;
	}

}
