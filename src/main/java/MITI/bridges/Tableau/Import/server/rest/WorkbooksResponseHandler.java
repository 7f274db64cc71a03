/*
 * A SAX handler that turns a workbooks XML response into TableauBrowseWorkbook objects. Property
 * matchers capture the attributes of each workbook element and of its owner and project children.
 * Tag labels collect in a list while the workbook is open. When the workbook's end tag arrives,
 * the object is built, the owner id is resolved to a name through the user map passed to the
 * constructor, the collected tags are attached, and every matcher is reset. The pagination
 * totalAvailable attribute is stored in total.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WorkbooksResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseObjectBase.TableauBrowseWorkbook>> {

	private TableauServerHandlerProperty _total;
	private TableauServerHandlerProperty _id;
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _size;
	private TableauServerHandlerProperty _ownerId;
	private TableauServerHandlerProperty _projectId;
	private TableauServerHandlerProperty _projectName;
	private TableauServerHandlerProperty _repositoryUrl;
	private TableauServerHandlerProperty _updatedAt;
	private TableauServerHandlerProperty _tag;
	private TableauServerHandlerProperty _description;
	/**
	 * A null map from the caller becomes an empty map, so the owner lookup works without a null
	 * check and simply finds no name.
	 */
	private final Map<String, String> users;

	/**
	 * Holds the tag labels of the workbook currently being parsed; it is cleared each time a
	 * workbook ends.
	 */
	List<String> tags = new LinkedList<String>();

	int total;
	Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> _workbooks;
	
	WorkbooksResponseHandler(Map<String, String> _users){
		this.users = _users != null ? _users : new LinkedHashMap<>();
		_workbooks = new ArrayList<TableauBrowseObjectBase.TableauBrowseWorkbook>();
		initProperties();
	}

	@Override
	public Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> getResults() {
		return _workbooks;
	}

	private void initProperties() {
		_total = new TableauServerHandlerProperty("tsResponse", "pagination", "@totalAvailable");
		_tag = new TableauServerHandlerProperty("", "workbook", "tags", "tag", "@label");
		_id = new TableauServerHandlerProperty("", "workbook", "@id");
		_name = new TableauServerHandlerProperty("", "workbook", "@name");
		_size = new TableauServerHandlerProperty("", "workbook", "@size");
		// The workbook's contentUrl attribute becomes its repository URL.
		_repositoryUrl = new TableauServerHandlerProperty("", "workbook", "@contentUrl");
		_updatedAt = new TableauServerHandlerProperty("", "workbook", "@updatedAt");
		_description = new TableauServerHandlerProperty("", "workbook", "@description");
		_ownerId = new TableauServerHandlerProperty("", "workbook", "owner", "@id");
		_projectId = new TableauServerHandlerProperty("", "workbook", "project", "@id");
		_projectName = new TableauServerHandlerProperty("", "workbook", "project", "@name");
	}

	@Override
	public void startElementImpl(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		if (handleElement(qName, _total, attrs)) {
			String val = _total.getValue();
			if (val != null && val.length() > 0) {
				this.total = Integer.valueOf(val);
			}
		} else if (handleElement(qName, _tag, attrs)) {
			tags.add(_tag.getValue());
			_tag.reset();
		} else {
			handleElement(qName, _id, attrs);
			handleElement(qName, _name, attrs);
			handleElement(qName, _description, attrs);
			handleElement(qName, _size, attrs);
			handleElement(qName, _ownerId, attrs);
			handleElement(qName, _projectId, attrs);
			handleElement(qName, _projectName, attrs);
			handleElement(qName, _repositoryUrl, attrs);
			handleElement(qName, _updatedAt, attrs);
		}
	}

	@Override
	public void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	public void endElementImpl(String uri, String localName, String qName) {
		if (qName.equals("workbook")) {
			// An owner id that is missing from the user map gives an empty owner name instead of
			// null.
			final String ownerName = users.get(_ownerId.getValue());
			TableauBrowseObjectBase.TableauBrowseWorkbook wb = new TableauBrowseObjectBase.TableauBrowseWorkbook(_id.getValue(), null, _name.getValue(),
					_description.getValue(), _size.getValue(), null, _ownerId.getValue(),
					ownerName != null ? ownerName : "", _projectId.getValue(), _projectName.getValue(), "",
					_repositoryUrl.getValue(), _updatedAt.getValue());
			// The tags are copied onto the workbook before the list is cleared, so each workbook
			// gets only the labels read inside it.
			tags.forEach(t -> wb.addTag(t));
			tags.clear();
			_workbooks.add(wb);
			// Re-creating the matchers keeps one workbook's attributes from carrying over into the
			// next.
			initProperties();
		}
	}
}
