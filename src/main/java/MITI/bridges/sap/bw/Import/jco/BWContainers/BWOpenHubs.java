/*
 * Loads open hub destination metadata from SAP BW and builds one BWOpenHub per hub in this
 * container. Each init method sends a named request through JCoClientWrapper and gets one launch
 * call per returned row. queryBaseData creates the hubs first, then attaches info spoke
 * references; queryDetails then adds fields and file destination settings. Every step after hub
 * creation finds its hub by name through getItem and skips rows whose hub is not loaded, so hub
 * creation must run first. The getQuery_ methods build SQLQuery descriptions of the BW tables and
 * columns, each filtered on OBJVERS EQ 'A'.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub.OpenHubField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub.OpenHubVariable;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BWOpenHubs extends BWContainerBase<BWOpenHub> 
{
	/**
	 * Field index filled while fields load, keyed first by hub name and then by field name, for
	 * example fIndex.get("HUB1").get("FLD1").
	 */
	private Map<String, Map<String, OpenHubField>> fIndex = new HashMap<String, Map<String, OpenHubField>>();
	
	public BWOpenHubs(IDBCaller caller) 
	{
		super(caller);
	}

	/**
	 * Hubs must exist before the info spoke rows are read, because those rows only attach to hubs
	 * that getItem can find.
	 */
	@Override
	protected void queryBaseData() throws MIRException 
	{
		initOpenbubs();	
		initInfoSpokeReferences();
	}

	/**
	 * The collection and recursive arguments are not used: both steps reload their data for every
	 * hub already in the container.
	 */
	@Override
	protected void queryDetails(
			Collection<BWOpenHub> openHubs, 
			boolean recursive) throws MIRException {
		initOpenHubFields();
		initOpenHubDestinationFiles(); 
		
		// Release index [to free memory]:
		this.fIndex.clear();
		this.fIndex = null;
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException 
	{
		throwUnimplementedException();
		return null;
	}
	
	/* OOHD */
	
	private void initOpenbubs() throws MIRException 
	{
		JCoClientWrapper.getDataFromSapBW("OPEN_HUBS", new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String dName = tryGetValue(values, 0);
				String infoArea = tryGetValue(values, 1);
				String changeTmStmp = tryGetValue(values, 2);
				String timeStmp = tryGetValue(values, 3);
				String sourceTLogo = tryGetValue(values, 4);
				String sourceObjNm = tryGetValue(values, 5);
				String destType = tryGetValue(values, 6);
				String lText = tryGetValue(values, 7);
				String dbTab = tryGetValue(values, 8);
				String wMode = tryGetValue(values, 9);
				String genKey = tryGetValue(values, 10);
				String fieldField = tryGetValue(values, 11);
				String variableField = tryGetValue(values, 12);
				String valueField = tryGetValue(values, 13);
				
				// A new hub is built and added for every row, so the row's values replace any
				// earlier state for that name only as far as addItem allows.
				BWOpenHub openHub = new BWOpenHub(dName);
				openHub.setLastModification(timeStmp);
				openHub.setLastSystemModification(changeTmStmp);
				openHub.setDestType(destType);
				openHub.setLongDescription(lText);				
				openHub.setDbTable(dbTab);
				// Only the exact flag "X" counts as true, so "" or "x" gives false; the same rule
				// applies to genKey on the next line.
				openHub.setIsWritemode(wMode.equals("X") ? true : false);
				openHub.setIsTechnicalKey(genKey.equals("X") ? true : false);
				
				// The constructor takes the variable name (column 12) first, then the field name
				// (column 11), then the value (column 13).
				OpenHubVariable var = new OpenHubVariable(
						variableField, fieldField, valueField);
				openHub.getVariables().add(var);
				
				// The info area is recorded as a dependent of type INFOAREA, taken from column 1.
				openHub.getDependents().add(
					new BWObjectDependency(
						infoArea, BWObjectType2.INFOAREA.getStrValue()));
				if (sourceTLogo.length() > 0 && sourceObjNm.length() > 0)
				{
				}
				addItem(openHub);
			}
		});
	}

	private void initInfoSpokeReferences() throws MIRException 
	{
		JCoClientWrapper.getDataFromSapBW("OPEN_HUBS_INFO_SPOKE", new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String ohName = tryGetValue(values, 0);
				String ohInfoSpoke = tryGetValue(values, 1);			
				// Rows naming a hub that OPEN_HUBS did not return are ignored.
				BWOpenHub openHub = getItem(ohName);
				if (openHub == null)
					return;
				BWObjectDependency dep = new BWObjectDependency(
						ohInfoSpoke, BWObjectType2.INFOSPOKE.getStrValue());
				openHub.getReceiveDataFrom().add(dep);
			}
		});
	}
	
	private void initOpenHubFields() throws MIRException 
	{
		JCoClientWrapper.getDataFromSapBW("OPEN_HUBS_FIELDS", new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String ohName = tryGetValue(values, 0);
				String fName = tryGetValue(values, 1);
				String iObj = tryGetValue(values, 2);
				String keyFlag = tryGetValue(values, 3);
				// POSIT arrives as text; an empty value gives position 0.
				String pos = tryGetValue(values, 4);
				String dataType = tryGetValue(values, 5);
				String lengthField = tryGetValue(values, 6);
				String decimalsField = tryGetValue(values, 7);
				String description = tryGetValue(values, 8);
				
				BWOpenHub openHub = getItem(ohName);
				if (openHub == null)
					return;
				
				short position = 0;
				if (pos.length() > 0)
					position = Short.valueOf(pos);
				
				// OpenHubField is an inner class, so it is created through the owning hub
				// instance.
				OpenHubField field = openHub.new OpenHubField(
						fName, iObj, keyFlag, position, dataType, 
						lengthField, decimalsField);
				field.setDescription(description);
				openHub.getFields().add(field);
				
				// The per-hub map is created when the hub's first field is seen; a repeated field
				// name replaces the earlier entry in the index but still adds a second field to
				// the hub's list.
				Map<String, OpenHubField> openHubMap = fIndex.get(ohName);
				if (openHubMap == null) {
					openHubMap = new HashMap<String, BWOpenHub.OpenHubField>();
					fIndex.put(ohName, openHubMap);
				}
				openHubMap.put(fName, field);
			}
		});
	}
	
	private void initOpenHubDestinationFiles() throws MIRException 
	{
		JCoClientWrapper.getDataFromSapBW("OPEN_HUBS_DEST_FILE", new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String ohName = tryGetValue(values, 0);
				String fileName = tryGetValue(values, 1);
				String pathField = tryGetValue(values, 2);
				String separatorField = tryGetValue(values, 3);
				
				BWOpenHub openHub = getItem(ohName);
				if (openHub == null)
					return;
				
				// These setters overwrite, so if several file rows name the same hub, the last row
				// read wins.
				openHub.setFile(fileName);
				openHub.setPath(pathField);
				openHub.setSeparator(separatorField);
			}
		});
	}

	/* SQL queries */

	public SQLQuery getQuery_initOpenbubs() throws MIRException 
	{
		String [] tableFields = new String [] {
			"OHDEST",
			"INFOAREA",
			"CONTTIMESTMP",
			"TIMESTMP",
			"SOURCETLOGO",
			"SOURCEOBJNM",
			"DESTTYPE"
		};
		SQLQuery query = new SQLQuery("RSBOHDEST", tableFields);
		// Limits the rows to those whose OBJVERS is 'A'; the other queries use the same filter.
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
	
	public SQLQuery getQuery_initOpenbubTexts() throws MIRException 
	{
		String [] tableFields = new String [] {
			"OHDEST",
			"TXTLG"
		};
		SQLQuery query = new SQLQuery("RSBOHDESTT", tableFields);
		query.addWhereClauseItem(
				new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}
	
	public SQLQuery getQuery_initInfoSpokeReferences() throws MIRException 
	{
		String [] tableFields = new String [] {
			"OHDEST",
			"INFOSPOKE"
		};
		SQLQuery query = new SQLQuery("RSBSPOKE", tableFields);
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
	
	public SQLQuery getQuery_initOpenHubFields() throws MIRException 
	{
		String [] tableFields = new String [] {		
			"OHDEST",
			"FIELDNM",
			"TEMPIOBJNM",
			"KEYFLAG",
			"POSIT",
			"DATATYPE",
			"LENG",
			"DECIMALS"
		};
		SQLQuery query = new SQLQuery("RSBOHFIELDS", tableFields);
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
	
	public SQLQuery getQuery_initOpenHubFieldTexts() throws MIRException 
	{
		String [] tableFields = new String [] {		
			"OHDEST",
			"FIELDNM",
			"TXTLG"
		};
		SQLQuery query = new SQLQuery("RSBOHFIELDST", tableFields);
		query.addWhereClauseItem(
				new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}
	
	public SQLQuery getQuery_initOpenHubDestinationFiles() throws MIRException 
	{
		String [] tableFields = new String [] {	
			"OHDEST",
			"FILE",
			"PATH",
			"SEPARATOR"
		};
		SQLQuery query = new SQLQuery("RSBFILE", tableFields);
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
	
	public SQLQuery getQuery_initOpenHubDestinationDatabases() throws MIRException 
	{
		String [] tableFields = new String [] {	
			"OHDEST",
			"DBTAB",
			"WRITEMODE",
			"GENKEY"
		};
		SQLQuery query = new SQLQuery("RSBDBTAB", tableFields);
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
	
	public SQLQuery getQuery_initOpenHubDestinationApplications() throws MIRException 
	{
		String [] tableFields = new String [] {	
			"OHDEST",
			"POSIT",
			"NAME",
			"VALUE"
		};
		SQLQuery query = new SQLQuery("RSBOHDESTVAR", tableFields);
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return query;
	}
}
