/*
 * Parses the layout of a sheet list object into Sheet models, one per item, each with its id,
 * title and description plus one SheetObject per grid cell holding the cell name, type, column and
 * row. Results are appended to the public sheets list, which is never cleared, so parsing a second
 * response adds to the first. The handle given to the constructor comes back unchanged.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;
import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GetSheetsLayout extends BaseGetLayout {

	public List<Sheet> sheets = new ArrayList<>();
	
	public GetSheetsLayout(final long qHandleId) {
		this.qHandleId = qHandleId;
	}
	
	@Override
	protected long parseResponse(JSONObject jsonObject) {
		JSONObject qLayout = (JSONObject) jsonObject.get("qLayout");
		qLayout = (JSONObject) qLayout.get("qAppObjectList");
		JSONArray items = (JSONArray) qLayout.get("qItems");
		for (Object aItem : items) {
			Sheet sheet = new Sheet();
			
			// qLayout is reused to hold the current item; the list itself is no longer needed once
			// items has been taken from it.
			qLayout = (JSONObject)aItem;
			JSONObject qProps = (JSONObject)qLayout.get("qInfo");
			sheet.setqId(qProps.get("qId").toString());
			
			qProps = (JSONObject)qLayout.get("qMeta");
			
			sheet.setName(qProps.get("title").toString());
			sheet.setDescription(qProps.get("description").toString());
			
			qProps = (JSONObject)qLayout.get("qData");
			JSONArray cells = (JSONArray)qProps.get("cells");
			
			for (Object cell : cells)
			{
				SheetObject sheetObject = new SheetObject();
				JSONObject cellObj = (JSONObject)cell;
				String name = cellObj.get("name").toString();
				String type = cellObj.get("type").toString();
				// json-simple reads whole numbers as Long, so a col of 3 becomes the int 3 through
				// toString and parseInt; a decimal such as 3.0 would throw NumberFormatException.
				sheetObject.col = Integer.parseInt(cellObj.get("col").toString());
				sheetObject.row = Integer.parseInt(cellObj.get("row").toString());
				// The cell name is stored as the SheetObject's qId.
				sheetObject.setqId(name);
				sheetObject.setType(type);
				sheet.sheetObjects.add(sheetObject);
			}
			
			sheets.add(sheet);
		}
		
		return qHandleId;
	}

	@Override
	protected String getRequestName() {
		return "get Sheets Layout";
	}
	
}
