/*
 * Opens a document on the engine, by file path or by document id, and returns the handle of the
 * opened document, or -1 when the reply does not describe a Doc.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

import MITI.bridges.qliksense.Import.WebSocketClient.BaseQlikEngineWrapper;

public class OpenDocWrapper extends BaseQlikEngineWrapper {
  
  /**
   * Each constructor sets one of these and leaves the other null; when _file is set its absolute
   * path is sent, otherwise _docId.
   */
  private File _file = null;
  private String _docId = null;
  
  public OpenDocWrapper(File docFile) {
    _file = docFile;
  }
  
  public OpenDocWrapper(String docId) {
    _docId = docId;
  }

  @Override
  protected String prepareRequestInternal(int id) {
    JSONObject doc = new JSONObject();
    doc.put("method", "OpenDoc");
    // OpenDoc is sent with handle -1, as no document handle exists yet.
    doc.put("handle", -1);
    List<String> param = new ArrayList<>();
    if (_file != null) {
      param.add(_file.getAbsolutePath());
    } else {
      param.add(_docId);
    }
    doc.put("params", param);
    doc.put("outKey", -1);
    doc.put("jsonrpc", "2.0");
    doc.put("id" ,id);

    return doc.toJSONString();
  }
  
  @Override
  protected long parseResponse(JSONObject jsonObject) {
    JSONObject qReturn = (JSONObject) jsonObject.get("qReturn");
    if (qReturn != null) {
      String type = (String) qReturn.get("qType");
      // Only a reply of type Doc yields its qHandle; a missing qReturn, missing qType or any other
      // type falls through to -1, which callers must check.
      if ((type != null) && (type.equals("Doc"))) {
        return (long) qReturn.get("qHandle");
      }
    }
    return -1;
  }
  
  @Override
  protected String getRequestName() {
    return "open Document";
  }

}
