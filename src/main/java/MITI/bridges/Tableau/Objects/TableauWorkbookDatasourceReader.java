/*
 * SAX handler that lists, in document order, the dbname of each workbook datasource connection
 * whose class attribute is sqlproxy, and returns them from getResults.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TableauWorkbookDatasourceReader extends TableauServerHandlerBase<List<String>> {
	
	private static final String PROXY = "sqlproxy";
	
	/**
	 * Both properties follow the path workbook, datasources, datasource, connection, and read that
	 * element's dbname and class attributes respectively.
	 */
	private TableauServerHandlerProperty datasourceName;
	private TableauServerHandlerProperty datasourceClass;
	List<String> datasources;
	
	public TableauWorkbookDatasourceReader() {
		datasources = new ArrayList<String>();
		datasourceName = new TableauServerHandlerProperty(
				"workbook", "datasources", "datasource", "connection", "@dbname");
		datasourceClass = new TableauServerHandlerProperty(
				"workbook", "datasources", "datasource", "connection", "@class");
	}
	
	@Override
	protected void startElementImpl(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
		// The class is examined only once handleElement reports a match for both properties; they
		// are then reset so the next connection element starts empty.
		if (handleElement(rawName, datasourceName, atts)) {
			if (handleElement(rawName, datasourceClass, atts)) {
				if (PROXY.equals(datasourceClass.getValue())) {
					datasources.add(datasourceName.getValue());
				}
				datasourceName.reset();
				datasourceClass.reset();
			}
		}
	}
	
	@Override
	protected void charactersImpl(char[] value, int start, int length) {
	}

	@Override
	protected void endElementImpl(String namespaceURI, String localName, String rawName) throws SAXException {
	}

	@Override
	public List<String> getResults() {
		// Returns the live list that the handler keeps filling.
		return datasources;
	}
    
}
