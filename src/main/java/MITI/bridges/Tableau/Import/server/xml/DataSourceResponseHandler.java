/*
 * Collects a TableauBrowseDatasource for each datasource element in an XML reply, reading its id,
 * name, description, project name, repository-url, path and updated-at. initProperties creates
 * seven properties, which the start and character callbacks feed and which are read when a
 * datasource element closes. The handler then adds the object to its list and recreates the
 * properties for the next entry.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DataSourceResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseDatasource>> {

	private TableauServerHandlerProperty _id;
	private TableauServerHandlerProperty _name;
	private TableauServerHandlerProperty _description;
	private TableauServerHandlerProperty _project;
	private TableauServerHandlerProperty _repositoryUrl;
	private TableauServerHandlerProperty _path;
	private TableauServerHandlerProperty _updatedAt;
	
	Collection<TableauBrowseDatasource> _datasources = new ArrayList<TableauBrowseDatasource>();
	
	/**
	 * Package-private, so only code in this package can create the handler.
	 */
	DataSourceResponseHandler() {
		super();
		initProperties();
	}
	@Override
	public Collection<TableauBrowseDatasource> getResults() {
		// Returns the live list, not a copy.
		return _datasources;
	}
	
	private void initProperties() {
        // Each path begins with an empty first element rather than a root name, unlike the other
        // handlers.
        _id = new TableauServerHandlerProperty("","datasource","id");
        _name = new TableauServerHandlerProperty("","datasource","name");
        _description = new TableauServerHandlerProperty("","datasource","description");
        // The project is read from a name element nested inside project, not from an attribute.
        _project = new TableauServerHandlerProperty("","datasource","project","name");
        _repositoryUrl = new TableauServerHandlerProperty("","datasource","repository-url");
        _path = new TableauServerHandlerProperty("","datasource","path");
        _updatedAt = new TableauServerHandlerProperty("","datasource","updated-at");
	}

	@Override
	public void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ( handleElement(qName, _id, attributes) || handleElement(qName, _name, attributes) || 
        		handleElement(qName, _description, attributes) || handleElement(qName, _project, attributes) ||
        		handleElement(qName, _repositoryUrl, attributes) || handleElement(qName, _path, attributes) ||
        		handleElement(qName, _updatedAt, attributes) ) return;		
	}

	@Override
	public void charactersImpl(char[] ch, int start, int length) {    
		if ( handleElementValue(ch, start, length, _id) || handleElementValue(ch, start, length, _name) || 
				handleElementValue(ch, start, length, _description) || handleElementValue(ch, start, length, _project) ||
        		handleElementValue(ch, start, length, _repositoryUrl) || handleElementValue(ch, start, length, _path) ||
        		handleElementValue(ch, start, length, _updatedAt) ) return;
	}

	@Override
	public void endElementImpl(String uri, String localName, String qName) {
        if ( qName.equals("datasource") ) {
            // Arguments follow the constructor's order: repository-url, id, name, description,
            // updated-at, path, project. The five remaining arguments are always null here.
            TableauBrowseDatasource ds = new TableauBrowseDatasource(
            		_repositoryUrl.getValue(), 
            		_id.getValue(), 
            		_name.getValue(), 
            		_description.getValue(), 
            		_updatedAt.getValue(), 
            		_path.getValue(), 
            		_project.getValue(), 
            		null, 
            		null, 
            		null, 
            		null, 
            		null);
            _datasources.add(ds);
            // initProperties builds new property objects rather than resetting the old ones, so
            // nothing from this datasource carries into the next.
            initProperties(); // Clean up object fields
        }
	}

}
