/*
 * Collects one TableauBrowseConnection per data_connection element of a data_connections XML
 * reply. Three properties track the connection name and the owner's id and type. Start and
 * character events are offered to them in a first-match chain. Each closing data_connection tag
 * turns their values into a connection and resets them for the next entry.
 */
package MITI.bridges.Tableau.Import.server.xml;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseConnection;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DataConnectionResponseHandler extends TableauServerHandlerBase<Collection<TableauBrowseConnection>> {

    private TableauServerHandlerProperty type;
    private TableauServerHandlerProperty id;
    private TableauServerHandlerProperty dsName;
    private final Collection<TableauBrowseConnection> connections = new ArrayList<>();
    
	
	public DataConnectionResponseHandler() {
		super();
        // The owner id and type sit one level deeper, inside an owner element of each
        // data_connection.
        dsName = new TableauServerHandlerProperty("data_connections","data_connection","name");
        id = new TableauServerHandlerProperty("data_connections","data_connection","owner","id");
        type = new TableauServerHandlerProperty("data_connections","data_connection","owner","type");
	}
	
    @Override
    protected void startElementImpl (final String uri, final String localName, final String qName, final Attributes attributes)
        throws SAXException
        {
            if ( handleElement(qName, id, attributes)
                    || handleElement(qName, dsName, attributes)
                    || handleElement(qName, type, attributes)) return;
        }

    @Override
    protected void charactersImpl (final char[] ch, final int start, final int length) {
        if ( handleElementValue(ch, start, length, id)
                || handleElementValue(ch, start, length, dsName)
                || handleElementValue(ch, start, length, type)) return;
    }

    @Override
    protected void endElementImpl (final String uri, final String localName, final String qName)
        throws SAXException
    {
        // Resetting after each add keeps one entry's values from reaching the next; an entry
        // missing a field gets whatever the property holds after reset.
        if ( qName.equals("data_connection") )
        {
            final TableauBrowseConnection connection = new TableauBrowseConnection(dsName.getValue(), id.getValue(), type.getValue());
            connections.add(connection);
            dsName.reset();
            id.reset();
            type.reset();
        }
    }
	@Override
	public Collection<TableauBrowseConnection> getResults() {
		// The live list is returned, not a copy, so entries added by later parsing appear in it
		// too.
		return connections;
	}

}
