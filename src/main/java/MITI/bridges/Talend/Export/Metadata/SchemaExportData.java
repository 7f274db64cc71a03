/*
 * Holds the export state of one schema: its CWM Schema, the XMI item resource and
 * DatabaseConnection it belongs to, the item file base name, and the tables and views queued for
 * it. RelationalSchemaExporter creates one per connection key and appends tables and views as
 * classifiers arrive. During export it attaches them to the schema and stores the property id.
 */
package MITI.bridges.Talend.Export.Metadata;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.cwm.relational.TdTable;
import org.talend.cwm.relational.TdView;

import orgomg.cwm.resource.relational.Schema;

/**
 * 
 * All schema objects will be exported over single CWM document. 
 */
public class SchemaExportData {
	
	private Schema schema;
	/**
	 * Returned directly by getTables and getViews, so callers see and can change the live lists.
	 */
	private Collection<TdTable> tables = new ArrayList<TdTable>();
	private Collection<TdView> views = new ArrayList<TdView>();
  XMIResourceImpl itemResource;
  DatabaseConnection connection;
  private String connectionFileName;
/**
 * Stays null until export sets it.
 */
private String schemaId =null;

	public SchemaExportData(Schema tdSchema, XMIResourceImpl doc, DatabaseConnection tdConn, String connFileNme) {
		this.schema = tdSchema;
		this.itemResource = doc;
		this.connection=tdConn;
		this.connectionFileName = connFileNme;
	}

	public Schema getSchema() {
		return schema;
	}

	public void addTable(TdTable tdTable) {
		tables.add(tdTable);
	}

	public void addView(TdView tdView) {
		views.add(tdView);
	}

	public Collection<TdTable> getTables() {
		return tables;
	}

	public Collection<TdView> getViews() {
		return views;
	}

	public XMIResourceImpl getCWMResource() {
		return itemResource;
	}

	public DatabaseConnection getDbConnection() {
		return connection;
	}

	public String getConnectionFileName() {
		return connectionFileName;
	}

	public void setSchemaPropertyId(String tid) {
		schemaId = tid;
		
	}

	public String getSchemaPropertyId() {
		return schemaId;
	}

}
