/*
 * A SAX handler that builds a user-id-to-name map from a users XML response. Tracked properties
 * pick up each user element's id and name attributes, and the pair is stored when that user's end
 * tag arrives. The pagination total is recorded separately.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class UsersResponseHandler extends TableauServerHandlerBase<Map<String, String>> {

	private TableauServerHandlerProperty id;
	private TableauServerHandlerProperty name;
	private TableauServerHandlerProperty _total;
	
	Map<String, String> users = new LinkedHashMap<>();
	int total;

	public UsersResponseHandler() {
		initProperties();
	}

	private void initProperties() {
		_total = new TableauServerHandlerProperty("tsResponse", "pagination", "@totalAvailable");
		id = new TableauServerHandlerProperty("", "user", "@id");
		name = new TableauServerHandlerProperty("", "user", "@name");
	}

	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// When an element matches the pagination total, it is not checked for user attributes.
		if (handleElement(qName, _total, attributes)) {
			String val = _total.getValue();
			if (val != null && val.length() > 0) {
				this.total = Integer.valueOf(val);
			}
		} else {
			handleElement(qName, id, attributes);
			handleElement(qName, name, attributes);
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("user")) {
			// A repeated id overwrites the earlier name. Re-creating the properties ensures the
			// next user does not reuse these values.
			users.put(id.getValue(), name.getValue());
			initProperties();
		}
	}

	@Override
	public Map<String, String> getResults() {
		return users;
	}
}
