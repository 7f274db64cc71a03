/*
 * A SAX handler that turns a views XML response into a list of TableauView objects. While a view
 * element is open, its id, name and contentUrl attributes are captured, along with the id of its
 * nested workbook element. When the view's end tag arrives, a TableauView is added to the results
 * and the properties are re-created for the next view. The pagination totalAvailable attribute is
 * stored in total.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.Collection;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WorkbookViewsResponseHandler extends TableauServerHandlerBase<Collection<TableauView>> {

	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _contentUrl;
	private TableauServerHandlerProperty _workbookId;
	int total;
	Collection<TableauView> results;
	TableauView currView;

	WorkbookViewsResponseHandler() {
		results = new LinkedList<TableauView>();
		initProperties();
	}

	@Override
	public Collection<TableauView> getResults() {
		return results;
	}

	private void initProperties() {
		_total = new TableauServerHandlerProperty("tsResponse", "pagination", "@totalAvailable");
		_id = new TableauServerHandlerProperty("", "view", "@id");
		_name = new TableauServerHandlerProperty("", "view", "@name");
		_contentUrl = new TableauServerHandlerProperty("", "view", "@contentUrl");
		_workbookId = new TableauServerHandlerProperty("", "view", "workbook", "@id");
	}

	@Override
	public void startElementImpl(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		if (handleElement(qName, _total, attrs)) {
			String val = _total.getValue();
			if (val != null && val.length() > 0) {
				this.total = Integer.valueOf(val);
			}
		} else if (handleElement(qName, _id, attrs) && handleElement(qName, _name, attrs)
				&& handleElement(qName, _contentUrl, attrs)) {
		} else if (handleElement(qName, _workbookId, attrs)) {
			if (currView != null) {
			}
		}
	}

	@Override
	public void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	public void endElementImpl(String uri, String localName, String qName) {
		if (qName.equals("view")) {
			// Arguments go in the order name, id, contentUrl, workbook id.
			TableauView view = new TableauView(_name.getValue(), _id.getValue(), _contentUrl.getValue(),
					_workbookId.getValue());
			results.add(view);
			// Fresh property objects keep one view's values from carrying over into the next.
			initProperties();
		}
	}
}
