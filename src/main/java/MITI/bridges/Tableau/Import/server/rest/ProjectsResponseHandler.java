/*
 * Builds browse-project entries from a paged Tableau projects response read by a SAX parser. Start
 * tags feed the pagination total and the attributes of each project and its owner into
 * path-matched properties. Each closing project tag turns the captured values into a
 * TableauBrowseProject, resolving the owner id to a name through the users map. It then recreates
 * the properties for the next project.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ProjectsResponseHandler extends
		TableauServerHandlerBase<Collection<TableauBrowseProject>> {
	
	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _description;
	private TableauServerHandlerProperty _parentProjectId;
	private TableauServerHandlerProperty _ownerId;
	private TableauServerHandlerProperty _updatedAt;
	
	private final Map<String, String> users;

	/**
	 * Taken from pagination totalAvailable; stays 0 when that attribute is missing or empty.
	 */
	int total;

	Collection<TableauBrowseProject> results;

	@Override
	public Collection<TableauBrowseProject> getResults() {
		return results;
	}

	ProjectsResponseHandler(Map<String, String> users) {
		// A null map is swapped for an empty one, so the owner lookup in endElementImpl never hits
		// a null map and just yields no name.
		this.users = users != null ? users : new LinkedHashMap<String, String>();
		results = new ArrayList<>();
		initProperties();
	}

	private void initProperties() {
		_total = new TableauServerHandlerProperty("tsResponse", "pagination",
				"@totalAvailable");
		_id = new TableauServerHandlerProperty("", "project", "@id");
		_name = new TableauServerHandlerProperty("", "project", "@name");
		_description = new TableauServerHandlerProperty("", "project",
				"@description");
		_parentProjectId = new TableauServerHandlerProperty("", "project",
				"@parentProjectId");
		_updatedAt = new TableauServerHandlerProperty("", "project",
				"@updatedAt");
		_ownerId = new TableauServerHandlerProperty("", "project", "owner",
				"@id");
	}

	@Override
	public void startElementImpl(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (handleElement(qName, _total, attributes)) {
			String value = _total.getValue();
			if (value != null && value.length() > 0) {
				// Integer.valueOf throws NumberFormatException on a non-numeric total, which
				// aborts the parse.
				total = Integer.valueOf(value);
			}
		} else if (!handleElement(qName, _ownerId, attributes)) {
			handleElement(qName, _id, attributes);
			handleElement(qName, _name, attributes);
			handleElement(qName, _description, attributes);
			handleElement(qName, _parentProjectId, attributes);
			handleElement(qName, _updatedAt, attributes);
		}
	}

	@Override
	public void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	public void endElementImpl(String uri, String localName, String qName) {
		if (qName.equals("project")) {
			// Owner id "u1" with users {"u1"→"Ann"} gives "Ann"; an unknown or missing id gives
			// null, stored as "".
			String owner = users.get(_ownerId.getValue());
			TableauBrowseProject pro = new TableauBrowseProject(
					_id.getValue(),
					null,
					_parentProjectId.getValue(),
					_name.getValue(),
					_description.getValue(),
					_ownerId.getValue(),
					owner != null ? owner : "",
					_updatedAt.getValue());
			results.add(pro);
			// Resetting here stops a later project that omits an attribute from inheriting the
			// previous project's value.
			initProperties();
		}
	}
}
