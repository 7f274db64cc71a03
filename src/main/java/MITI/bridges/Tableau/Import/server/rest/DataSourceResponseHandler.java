/*
 * Collects the data sources listed in a REST data sources response parsed with SAX. Each element
 * start offers its attributes to a set of path properties; each closing datasource element turns
 * their current values into one TableauBrowseDatasource and then recreates the properties for the
 * next entry. The owner name is looked up by owner id in the users map given by the caller, and an
 * owner missing from it gets "". The pagination total is kept in the total field.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds TableauBrowseDatasource objects from a REST data sources response. Owner
 * names are resolved through the users map supplied by the caller.
 */
class DataSourceResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseObjectBase.TableauBrowseDatasource>> {

	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _type;
	private TableauServerHandlerProperty _hasExtracts;
	private TableauServerHandlerProperty _ownerId;
	private TableauServerHandlerProperty _projectId;
	private TableauServerHandlerProperty _projectName;
	private TableauServerHandlerProperty _repositoryUrl;
	private TableauServerHandlerProperty _updatedAt;
	private TableauServerHandlerProperty _description;
	private final Map<String, String> users;

	int total;
	Collection<TableauBrowseObjectBase.TableauBrowseDatasource> _datasources;

	DataSourceResponseHandler(Map<String, String> _users) {
		// A null map is replaced by an empty one, so the lookup in endElementImpl still works and
		// every owner name becomes "".
		this.users = _users != null ? _users : new LinkedHashMap<>();
		_datasources = new ArrayList<TableauBrowseObjectBase.TableauBrowseDatasource>();
		initProperties();
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseDatasource> getResults() {
		return _datasources;
	}

	private void initProperties() {
		_total = new TableauServerHandlerProperty("tsResponse", "pagination", "@totalAvailable");
		_id = new TableauServerHandlerProperty("", "datasource", "@id");
		_name = new TableauServerHandlerProperty("", "datasource", "@name");
		_type = new TableauServerHandlerProperty("", "datasource", "@type");
		_hasExtracts = new TableauServerHandlerProperty("", "datasource", "@hasExtracts");
		_repositoryUrl = new TableauServerHandlerProperty("", "datasource", "@contentUrl");
		_updatedAt = new TableauServerHandlerProperty("", "datasource", "@updatedAt");
		_description = new TableauServerHandlerProperty("", "datasource", "@description");
		_ownerId = new TableauServerHandlerProperty("", "datasource", "owner", "@id");
		_projectId = new TableauServerHandlerProperty("", "datasource", "project", "@id");
		_projectName = new TableauServerHandlerProperty("", "datasource", "project", "@name");
	}

	@Override
	public void startElementImpl(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// Once the pagination element matches, the datasource properties are not offered that
		// element.
		if (handleElement(qName, _total, attrs)) {
			String val = _total.getValue();
			// A missing or empty totalAvailable leaves total at 0; "42" gives 42, while a
			// non-numeric value makes Integer.valueOf throw NumberFormatException.
			if (val != null && val.length() > 0) {
				this.total = Integer.valueOf(val);
			}
		} else {
			handleElement(qName, _id, attrs);
			handleElement(qName, _name, attrs);
			handleElement(qName, _type, attrs);
			handleElement(qName, _hasExtracts, attrs);
			handleElement(qName, _description, attrs);
			handleElement(qName, _ownerId, attrs);
			handleElement(qName, _projectId, attrs);
			handleElement(qName, _projectName, attrs);
			handleElement(qName, _repositoryUrl, attrs);
			handleElement(qName, _updatedAt, attrs);
		}
	}

	/**
	 * Every value is read from attributes, so element text is ignored.
	 */
	@Override
	public void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	public void endElementImpl(String uri, String localName, String qName) {
		if (qName.equals("datasource")) {
			// An owner id that is not in the map gives null here, which becomes "" below.
			final String ownerName = users.get(_ownerId.getValue());
			// The path is left to the default data sources path; the import prefixes it with the
			// site.
			_datasources.add(new TableauBrowseObjectBase.TableauBrowseDatasource(_repositoryUrl.getValue(), _id.getValue(),
					_name.getValue(), _description.getValue(), _updatedAt.getValue(), null, _projectName.getValue(),
					_projectId.getValue(), _ownerId.getValue(), ownerName != null ? ownerName : "", _type.getValue(),
					_hasExtracts.getValue()));
			// Fresh properties keep one data source's values from being carried into the next; the
			// total field is not reset.
			initProperties();
		}
	}
}
