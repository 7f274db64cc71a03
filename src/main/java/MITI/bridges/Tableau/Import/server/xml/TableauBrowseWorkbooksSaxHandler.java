/*
 * Fills a caller-supplied workbook with its datasources and their connection details while a SAX
 * parser reads the workbook's XML. Three path properties select the datasources element, each
 * datasource's name attribute and each datasource connection's class attribute, with matching done
 * by the base class's handleElement and handleEndElement. Start events create datasources and
 * attach connections to the one currently open. End events close that datasource, and the end of
 * the datasources section throws TableauSAXException so no later elements are read.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableauBrowseWorkbooksSaxHandler extends TableauServerHandlerBase<TableauBrowseWorkbook> {
	
	/**
	 * Thrown only to cut the parse short once the datasources section has ended; it has no
	 * message, so a caller can tell this early stop from a real parse error only by its type.
	 */
	public static class TableauSAXException extends SAXException {
		private static final long serialVersionUID = 3554701687191138198L;
	}
	
	private TableauServerHandlerProperty _datasources;
	private TableauServerHandlerProperty _datasourceName;
	private TableauServerHandlerProperty _connectionClass;
	
	/**
	 * The workbook given to the constructor is filled in place, and getResults returns the same
	 * object.
	 */
	private TableauBrowseWorkbook _currentWorkbook;
	/**
	 * Null outside a datasource element, so a connection element is ignored unless a datasource
	 * has already been opened.
	 */
	private TableauBrowseDatasource _currentDatasource;
	
	public TableauBrowseWorkbooksSaxHandler(TableauBrowseWorkbook workbook) {
		_currentWorkbook = workbook;
		_datasources = new TableauServerHandlerProperty("workbook", "datasources");
		_datasourceName = new TableauServerHandlerProperty("workbook", "datasources", "datasource", "@name");
		_connectionClass = new TableauServerHandlerProperty("workbook", "datasources", "datasource", "connection", "@class");
	}
	
	@Override
	protected void startElementImpl(String uri, String localName, String qName, Attributes attributes) throws SAXException {

		// tracks entering the datasources section
		handleElement(qName, _datasources, attributes);
			
		// The datasource is added to the workbook as soon as its name is seen, before any of its
		// connection data, so a datasource with no connection element still appears, just without
		// a connection.
		if (handleElement(qName, _datasourceName, attributes)) {
			_currentDatasource = new TableauBrowseDatasource(_datasourceName.getValue());
			_currentWorkbook.addDatasources(_currentDatasource);
		}
		if (handleElement(qName, _connectionClass, attributes)) {
			if (_currentDatasource != null) {
				String fileName = attributes.getValue("filename");
				String authentication = attributes.getValue("authentication");
				String dbName = attributes.getValue("dbname");
				String server = attributes.getValue("server");
				String odbcDsn = attributes.getValue("odbc-dsn");
				String odbcDriver = attributes.getValue("odbc-driver");
				String schema = attributes.getValue("schema");
				String tableName = attributes.getValue("tablename");
				String port = attributes.getValue("port");
				String service = attributes.getValue("service");
				TableauDataSourceConnection connection = new TableauDataSourceConnection(
						_connectionClass.getValue(), fileName, authentication, 
						dbName, schema, tableName, server, odbcDsn, odbcDriver, 
						port, service, "", "", "", "", "");
				// The database name attribute also becomes the datasource's repository URL, which
				// is the value the download code later builds its .tds address from.
				_currentDatasource.setRepositoryUrl(dbName);
				_currentDatasource.setConnection(connection);
			}
		}
	}

	@Override
	protected void charactersImpl(char[] ch, int start, int length) {
	}

	@Override
	protected void endElementImpl(String uri, String localName, String qName) throws SAXException {
		// stop parsing once the datasources section has been read
		if (handleEndElement(qName, _datasources)) {
			throw new TableauSAXException();
		}
		// Clearing the current datasource and resetting both properties lets the next datasource
		// element match its name and connection again from scratch.
		if (handleEndElement(qName, _datasourceName)) {
			_currentDatasource = null;
			_datasourceName.reset();
			_connectionClass.reset();
		}
	}

	@Override
	public TableauBrowseWorkbook getResults() {
		return _currentWorkbook;
	}
}
