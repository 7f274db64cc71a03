/*
 * Builds BWSourceSystem items from three named SAP BW reads made through JCoClientWrapper. The
 * SOURCE_SYSTEM read creates each item with its name as long description. The
 * SOURCE_SYSTEM_ATTRIBUTE and SOURCE_SYSTEM_ATTRIBUTE2 reads then update only items already
 * created, so queryBaseData must keep that order, and attribute rows for unknown systems are
 * dropped. The getQuery_ methods describe, as SQLQuery objects, the SAP tables that hold source
 * systems, their names, attributes, type mappings, database connections and RFC destinations.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.Map;

public class BWSourceSystems extends BWContainerBase<BWSourceSystem>{
	
	Map<String, Boolean> _systemSettingIndex;
	
	public BWSourceSystems(IDBCaller iDBCaller) {
		super(iDBCaller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		// Both attribute passes look items up by name, so source systems must be created first.
		initSourceSystem();
		initSourceSystemAttribute();
		_isImportCompleted = true;
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	@Override
	protected void queryDetails(Collection<BWSourceSystem> items, boolean bDetail) throws MIRException {
	}
		
	private void initSourceSystem() throws MIRException {
		final ResponseProcessor processor = new ResponseProcessor() { 
			@Override 
			public void launch(String[] response) throws MIRException{
				String srcSys = tryGetValue(response,0);
				String name   = tryGetValue(response,1);
				
				BWSourceSystem srcSystem = new BWSourceSystem(srcSys);
				
				// Each system starts with an empty last modification, which the attribute pass
				// replaces only when connection info is present.
				srcSystem.setEmpyLastModification();
				srcSystem.setLongDescription(name);
				
				addItem(srcSystem);
			}
		};
		JCoClientWrapper.getDataFromSapBW("SOURCE_SYSTEM", processor);
	}

	private void initSourceSystemAttribute() throws MIRException {
		final ResponseProcessor processor = new ResponseProcessor() { 
			@Override 
			public void launch(String[] response) throws MIRException{
				
				String source_system = tryGetValue(response,0);
				String src_type      = tryGetValue(response,1);
				String changeDate    = tryGetValue(response,2);
				String sapSystem     = tryGetValue(response,3);
				String destination   = tryGetValue(response,4);
				String connInfo      = tryGetValue(response,5);
				
				BWSourceSystem srcSystem = getItem(source_system);
				
				if( srcSystem != null )
				{
					// Only the flag value "X" marks an SAP system; any other value, or null, gives
					// false.
					srcSystem.setIsSapSystem(sapSystem != null? sapSystem.equals("X"): false );
					srcSystem.setDestination(destination);
					
					// Change date and source type are set only for rows with non-empty connection
					// info; other systems keep the empty last modification set at creation.
					if( !connInfo.isEmpty() )
					{
						srcSystem.setLastModification(changeDate);
						srcSystem.setSourceSystemType(src_type);
					}
				}
			}
		};
		JCoClientWrapper.getDataFromSapBW("SOURCE_SYSTEM_ATTRIBUTE", processor);

		
		ResponseProcessor rfcDetailsRP = new ResponseProcessor() {
			@Override
			public void launch(String[] response) throws MIRException {
				String source_system = tryGetValue(response,0);
				String rfcType       = tryGetValue(response,1);
				String connInfo      = tryGetValue(response,2);
				
				BWSourceSystem srcSystem = getItem(source_system);

				if( srcSystem != null )
				{
					// Connection info is stored for every matched row, even when empty.
					srcSystem.setConnInfo(connInfo);
					
					// An empty RFC type leaves the item's RFC type as it was; other values are
					// converted through BWSourceSystemRFCType.getValue.
					if( !rfcType.isEmpty() )
						srcSystem.setRfcType(BWSourceSystem.BWSourceSystemRFCType.getValue(rfcType));
				}
			}
		};
		
		JCoClientWrapper.getDataFromSapBW("SOURCE_SYSTEM_ATTRIBUTE2", rfcDetailsRP);
	}

	
	/*
	 * select SLOGSYS 
from RSBASIDOC 
WHERE ( SRCTYPE EQ 'M' AND OBJSTAT EQ 'ACT' )
	 */
	public SQLQuery getQuery_getQuerySourceSystemMyself() throws MIRException
	{
		String[] columns = {
			"SLOGSYS"
		};
		SQLQuery query = new SQLQuery("RSBASIDOC", columns );
		query.addWhereClauseItem(new WhereClauseItem("( SRCTYPE EQ 'M' AND OBJSTAT EQ 'ACT' )", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initSourceSystems() {
		String[] columns = {	
			"LOGSYS"
		};
		return new SQLQuery("TBDLS", columns );	
	}

	public SQLQuery getQuery_initSourceSystemNames() throws MIRException {
		String[] columns = {	
			"LOGSYS",
			"STEXT"
		};
		SQLQuery query = new SQLQuery("TBDLST", columns );
		// Limits source system names to the language _lng.
		query.addWhereClauseItem(new WhereClauseItem(String.format("LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initSourceSystemAttributes() throws MIRException {
		String[] columns = {	
				"SLOGSYS",
				"SRCTYPE",
				"TIMESTMP",
				"RLOGSYS"
		};
		
		// Has no filter, so it covers every RSBASIDOC row, not only active ones as in the query
		// above.
		return new SQLQuery("RSBASIDOC", columns );
	}

	public SQLQuery getQuery_initSourceSystemSettings() {
		String[] columns = {	
			"SRCTYPE",
			"SAPSYSTEM"
		};
		
		// Reads the mapping from source type to SAP-system flag.
		return new SQLQuery("RSSRCTYPE_MAP", columns );
	}

	public SQLQuery getQuery_initDBConnData() {
		String[] columns = {	
				"CON_NAME",
				"DBMS",  
				"USER_NAME",   
				"PASSWORD",    
				"DB_RECO",   
				"MAX_CONNECTIONS",
				"OPT_CONNECTIONS"
		};

		// Reads the connection parameters per CON_NAME, while the next query reads only each
		// connection's environment string.
		return new SQLQuery("DBCON", columns );
	}
	
	public SQLQuery getQuery_initDBConnData2() {
		String[] columns = {	
				"CON_NAME",
				"CON_ENV"
		};

		return new SQLQuery("DBCON", columns );
	}
	
	public SQLQuery getQuery_initAltDestData() {
		String[] columns = {	
				"LOGSYS",
				"DESTINATION"
		};

		// Reads the destination assigned to each logical system.
		return new SQLQuery("RSLOGSYSDEST", columns );
	}
	
	public SQLQuery getQuery_initAltConnData() {
		String[] columns = {	
				"RFCDEST",
				"RFCTYPE",
				"RFCOPTIONS"
		};

		// Reads each RFC destination with its type and options.
		return new SQLQuery("RFCDES", columns );
	}
}
