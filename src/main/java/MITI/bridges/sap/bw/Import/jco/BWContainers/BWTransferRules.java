/*
 * Loads SAP BW transfer rules into a container keyed by data source and logical system, then
 * enriches each rule from further row sets. queryBaseData creates one BWTransferRule per returned
 * row, linking it to its 3.x data source and its target, with a description built from the shared
 * data-source and source-system containers. queryDetails then runs six lookups in a fixed order:
 * start routine ids, transfer fields, data-source field mappings, ABAP code lines, routine
 * settings and routine fields. Each later lookup finds the rule with getName and attaches data to
 * parts that earlier steps created. Rows for unknown rules are skipped. The getQuery_ methods
 * describe the tables and columns read, each limited to active versions.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.Collection;

public class BWTransferRules extends BWContainerBase<BWTransferRule>
{
	/**
	 * Constructor
	 * @param dba Object implementing IDBCaller (used to submit jCO call )
	 * @param dataSources Container of BW data sources
	 * @param sourceSystems Container of Source systems defined in SAP BW
	 */
	public BWTransferRules(IDBCaller dba, BWDataSources3x dataSources, BWSourceSystems sourceSystems)
	{
		super(dba);
		_dataSources = dataSources;
		_sourceSystems = sourceSystems;
	}

	protected void queryBaseData() throws MIRException
	{
		initTransferRules();
	}

	protected void queryDetails(Collection<BWTransferRule> items, boolean browseViewMode) throws MIRException
	{
		// The order below is required: code lines of type "S" need the start routine set here, and
		// the later steps look up transfer fields by name, so queryTransferFields must run before
		// them.
		initTransferRuleStartRoutineIds();
		queryTransferFields();
		queryDataSourceFieldInfoObjects();
		initTransformationABAPs();
		initTransformationRoutineSettings();
		initTransformationRoutineFields();

		// The launcher is optional; when one is set, it is called once for each item after all
		// details are attached.
		if( _launcher!=null )
		{
			for(BWTransferRule item : items)
			{
				_launcher.Launch(item);
			}
		}
	}

	protected String queryLatestModificationDate() throws MIRException
	{
		// No modification date is given for this container; the call delegates to the base class's
		// unimplemented-method handling.
		throwUnimplementedException();
		return null;
	}
	
	/**
	 * The launcher should be set before queryDetails runs, or no item is launched.
	 */
	public void setImportLauncher(BWUpdateRules.ImportLauncher<BWTransferRule> launcher)
	{
		this._launcher = launcher;
	}

	/**
	 * Initializes the transfer rules of the container
	 * @throws MIRException
	 */
	private void initTransferRules() throws MIRException
	{
		// Called once per returned row; the columns are read by position, and column 4 is not
		// used.
		JCoClientWrapper.getDataFromSapBW("TRANSFER_RULE", new ResponseProcessor()
		{
			public void launch(String[] retFields) throws MIRException
			{
				String oltpSource = tryGetValue(retFields, 0);
				String logSys = tryGetValue(retFields, 1);

				String name = oltpSource;

				String infoSource = tryGetValue(retFields, 2);
				String infoSourceType = tryGetValue(retFields, 3);

				String latestModificationDate = tryGetValue(retFields, 5);
				String latestModificationDateInSystem = tryGetValue(retFields, 6);

				String transferStructure = tryGetValue(retFields, 7);

				// The container key is built from the data source and logical system, not the data
				// source alone, so the same data source from two systems gives two rules.
				BWTransferRule item = new BWTransferRule(getName(name, logSys));
				item.getReceiveDataFrom().add(new BWObjectDependency(BWDataSourceBase.getDataSourceName(oltpSource, logSys), BWObjectType2.DATASOURCE3X.getStrValue()));
				// The target type picks the dependency kind: "I" gives a 3.x InfoSource, and any
				// other value gives an InfoObject.
				item.getSendDataTo().add(new BWObjectDependency(infoSource, getBWFromTargetType(infoSourceType).getStrValue()));

				item.setSourceSystem(logSys);
				item.setDataSource(oltpSource);

				item.setLastModification(latestModificationDate);

				item.setLastSystemModification(latestModificationDateInSystem);

				BWDataSource3x dataSource = _dataSources.getItem(BWDataSourceBase.getDataSourceName(oltpSource,logSys));  
				BWSourceSystem sourceSystem = _sourceSystems.getItem(logSys);

				// The description joins only what was found. For data source "Sales" and system
				// "Prod" it is "from Sales for Prod". With only the data source it is "from Sales
				// " with a trailing space. With neither it stays empty.
				String objDesc = "";
				if (dataSource != null) objDesc  = objDesc +String.format("from %s ", dataSource.getShortDescription());
				if (sourceSystem != null) objDesc  = objDesc +String.format("for %s", sourceSystem.getLongDescription());

				item.setLongDescription(objDesc);

				item.setTransferStructure(transferStructure);

				addItem(item);
			}
		});
	}

	private void initTransferRuleStartRoutineIds() throws MIRException
	{
		JCoClientWrapper.getDataFromSapBW("TRAN_RULE_ROUTINE_ID", new ResponseProcessor()
		{
			public void launch(String[] retFields) throws MIRException
			{
				final String oltpSource = tryGetValue(retFields, 0);
				final String logSys = tryGetValue(retFields, 1); 

				String name = getName(oltpSource, logSys);
				String startRoutineId = tryGetValue(retFields, 2);

				// A rule without a start routine id keeps no start routine, so later "S" code
				// lines cannot be attached to it.
				if( startRoutineId==null || startRoutineId.length()==0 ) return;

				BWTransferRule item = getItem(name);

				if( item==null ) return;

				item.setStartRoutine(new ABAP(startRoutineId));				
			}
		});
	}

	protected void queryTransferFields() throws MIRException
	{
		JCoClientWrapper.getDataFromSapBW("TRANSFER_FIELDS", new ResponseProcessor()
		{
			public void launch(String[] retFields) throws MIRException
			{
				String oltpSource = tryGetValue(retFields, 0);
				String logSys = tryGetValue(retFields, 1);

				String name = getName(oltpSource, logSys);

				String infoSource = tryGetValue(retFields, 2); 

				String fieldName = tryGetValue(retFields, 3); 
				String value = tryGetValue(retFields, 4);

				String rule = tryGetValue(retFields, 5); 
				String routineGlobal = tryGetValue(retFields, 6); 
				String routineLocal = tryGetValue(retFields, 7); 
				
				String formulaId = tryGetValue(retFields, 8); 
				
				// Unknown rules are ignored, so this must run after initTransferRules has filled
				// the container.
				BWTransferRule item = getItem(name);

				if( item==null ) return;

				// Global and local routines are created only when their id is non-empty; otherwise
				// the field keeps null for that routine.
				BWTransferRule.TransferRuleRoutine trGlobal = null; 
				if( routineGlobal!=null && routineGlobal.length()>0 ) trGlobal = new BWTransferRule.TransferRuleRoutine(routineGlobal);
				
				BWTransferRule.TransferRuleRoutine trLocal = null; 
				if( routineLocal!=null && routineLocal.length()>0 ) trLocal = new BWTransferRule.TransferRuleRoutine(routineLocal);

				BWTransferRule.TransferRuleField trf = new BWTransferRule.TransferRuleField(fieldName, value, rule, trGlobal, trLocal, formulaId);

				// The field is stored under its name only when the row's communication structure
				// matches a send-to dependency. Each dependency that does not match writes a debug
				// line, and the row then adds nothing for it.
				for(BWObjectId s : item.getSendDataTo())
				{
					if( s.getName().equals(infoSource) )
					{
						item.getTransferFields().put(fieldName,trf);
					}
					else
					{
						BLIB.DBG_DEBUG.log(String.format("Comunication structure %s is not consistent for transferRule %s (infoProvider: %s).", infoSource, item.getNativeId(), s.getName()));
					}
				}
			}
		});	
	}

	private void initTransformationABAPs() throws MIRException
	{
		JCoClientWrapper.getDataFromSapBW("TRANSFER_RULE_ABAP", new ResponseProcessor()
		{
			public void launch(String[] retFields) throws MIRException
			{
				String oltpSource = tryGetValue(retFields, 0);
				String logSys = tryGetValue(retFields, 1);

				String name = getName(oltpSource, logSys);

				String fieldNm = tryGetValue(retFields, 2);
				String idx = tryGetValue(retFields, 3);
				String code = tryGetValue(retFields, 4);
				String type = tryGetValue(retFields, 5);

				BWTransferRule item = getItem(name);

				if( item==null ) return;

				// The code type decides the target: "S" adds the line to the rule's start routine,
				// while "G" and "L" add it to the global or local routine of the named transfer
				// field. Other types, and fields not found, are skipped.
				if( type.equals("S") )
				{
					// Relies on initTransferRuleStartRoutineIds having set the start routine for
					// this rule.
					item.getStartRoutine().addCodeLine(idx, code);
				}
				else if( type.equals("G") )
				{
					BWTransferRule.TransferRuleField field = item.getTransferFields().get(fieldNm);
					if( field!=null )
					{
						field.getConversionRuleGlobal().addCodeLine(idx, code);		
					}
				}
				else if( type.equals("L") )
				{
					BWTransferRule.TransferRuleField field = item.getTransferFields().get(fieldNm);
					if( field!=null )
					{
						field.getConversionRuleLocal().addCodeLine(idx, code);		
					}
				}
			}
		});
	}

	private void initTransformationRoutineSettings() throws MIRException
	{
		JCoClientWrapper.getDataFromSapBW("TRAN_ROUTINE_SETTING", new ResponseProcessor()
		{
			public void launch(String[] retFields) throws MIRException
			{
				String oltpSource = tryGetValue(retFields, 0);
				String logSys = tryGetValue(retFields, 1);

				String name = getName(oltpSource, logSys);

				String uniqueFields = tryGetValue(retFields, 2);
				String fieldsMode = tryGetValue(retFields, 3);
				String type = tryGetValue(retFields, 5); 

				BWTransferRule item = getItem(name);

				if( item==null ) return;

				// Column 2 is used as the transfer field key here. The mode goes to the field's
				// global routine for "G" and to its local routine for "L". Any other type is
				// skipped.
				if( type.equals("G") )
				{
					BWTransferRule.TransferRuleField field = item.getTransferFields().get(uniqueFields);
					if( field!=null )
					{
						field.getConversionRuleGlobal().setSourceFieldsMode(fieldsMode);								
					}
				}
				else if( type.equals("L") )
				{
					BWTransferRule.TransferRuleField field = item.getTransferFields().get(uniqueFields);
					if( field!=null )
					{
						field.getConversionRuleLocal().setSourceFieldsMode(fieldsMode);								
					}
				}
			}
		});
	}

	private void initTransformationRoutineFields() throws MIRException
	{
		JCoClientWrapper.getDataFromSapBW("TRAN_ROUTINE_FIELDS", new ResponseProcessor()
		{
			public void launch(String[] retFields) throws MIRException
			{
				String oltpSource =  tryGetValue(retFields, 0);
				String logSys = tryGetValue(retFields, 1);

				String name = getName(oltpSource, logSys);

				String uniqueFields = tryGetValue(retFields, 2); 
				String routineField = tryGetValue(retFields, 3); 
				String type = tryGetValue(retFields, 5); 

				BWTransferRule item = getItem(name);

				if( item==null ) return;

				// Each row adds one routine field to the routine picked by type, so several rows
				// build up that routine's field list in the order they arrive.
				if( type.equals("G") )
				{
					BWTransferRule.TransferRuleField field = item.getTransferFields().get(uniqueFields);
					if( field!=null )
					{
						field.getConversionRuleGlobal().addRoutineField(routineField);								
					}
				}
				else if( type.equals("L") )
				{
					BWTransferRule.TransferRuleField field = item.getTransferFields().get(uniqueFields);
					if( field!=null )
					{
						field.getConversionRuleLocal().addRoutineField(routineField);								
					}
				}
			}
		});
	}

	private void queryDataSourceFieldInfoObjects() throws MIRException
	{
		JCoClientWrapper.getDataFromSapBW("TRANSFER_FIELDS_DS", new ResponseProcessor()
		{
			public void launch(String[] retFields) throws MIRException
			{
				String oltpSource = tryGetValue(retFields, 0);
				String logSys = tryGetValue(retFields, 1);

				String name = getName(oltpSource, logSys); 

				BWTransferRule trItem = getItem(name);

				if( trItem==null ) return;

				String srcField = tryGetValue(retFields, 2);
				String infoObject = tryGetValue(retFields, 3);

				// Only the first field whose operation is INFOOBJECT and whose InfoObject name
				// matches the row gets the source field name. The break stops later matches, so
				// each mapping row sets at most one field.
				for( BWTransferRule.TransferRuleField field : trItem.getTransferFields().values() )
				{
					if( field.getOperationType().equals(BWTransferRule.TransferRuleOperationType.INFOOBJECT) && field.getInfoObjectName().equals(infoObject) ) 
					{
						field.setSrcFieldName(srcField);
						break;
					}									
				}
			}
		});	
	}

	private BWObjectType2 getBWFromTargetType(String targetType)
	{
		// Any type other than "I" falls through to INFOOBJECT.
		BWObjectType2 result = BWObjectType2.INFOOBJECT;

		if (targetType.equals("I"))
		{
			result = BWObjectType2.INFOSOURCE3X;
		}

		return result;
	}

	private String getName(String dataSource,String logSys)
	{
		// The data source is padded with spaces to at least 30 characters, and the system is
		// appended. For "ABC" and "LOG" the key is "ABC", then 27 spaces, then "LOG". Every lookup
		// must build its key the same way.
		return String.format("%-30s%s",dataSource,logSys);
	}

	public SQLQuery getQuery_initTransferRules() throws MIRException
	{
		// Rules are read from RSISOSMAP, limited to active versions, excluding rows whose ISTYPE
		// is 'H'.
		String[] fields = {"OLTPSOURCE","LOGSYS","ISOURCE","ISOSTYPE","ISSRCTYPE","TIMESTMP","CONTTIMESTMP"};

		SQLQuery query = new SQLQuery("RSISOSMAP",fields);

		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND ISTYPE NE 'H'", false, 0,true));

		return query;
	}

	public SQLQuery getQuery_initTransferRuleStructures() throws MIRException
	{
		// Reads the transfer structure name for each data source and system pair from the active
		// RSISOSMAP rows.
		String[] fields = {"OLTPSOURCE","LOGSYS","TRANSTRU"};

		SQLQuery query = new SQLQuery("RSISOSMAP",fields);

		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0,true));

		return query;
	}

	public SQLQuery getQuery_initTransferRuleStartRoutineIds() throws MIRException
	{
		// Maps each transfer structure to its start routine id from active RSTS rows.
		String[] fields = {"TRANSTRU","STARTROUTINE"};

		SQLQuery query = new SQLQuery("RSTS",fields);

		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0,true));

		return query;
	}

	public SQLQuery getQuery_queryTransferFields() throws MIRException
	{
		// Reads one row per transfer rule field from RSTSRULES, with the fixed value, the global
		// and local conversion routine ids and the formula id.
		String[] fields = {"TRANSTRU","COMSTRU","IOBJNM","IOBJNM_TS","FIXED_VALUE","CONVROUT_G","CONVROUT_L","FORMULA_ID"};

		SQLQuery query = new SQLQuery("RSTSRULES",fields);

		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0,true));

		return query;
	}

	public SQLQuery getQuery_queryDataSourceFieldInfoObjects() throws MIRException
	{
		// Maps data source fields to InfoObjects from RSOSFIELDMAP; the processor uses these rows
		// to set source field names.
		String[] fields = {"OLTPSOURCE","LOGSYS","FIELDNM","IOBJNM"};

		SQLQuery query = new SQLQuery("RSOSFIELDMAP",fields);

		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0,true));

		return query;
	}

	public SQLQuery getQuery_initTransformationABAPs() throws MIRException
	{
		// Reads routine source code line by line from RSAABAP, keyed by code id and line number.
		String[] fields = {"CODEID","LINE_NO","LINE"};

		SQLQuery query = new SQLQuery("RSAABAP",fields);

		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0,true));

		return query;
	}

	public SQLQuery getQuery_initTransformationRoutineSettings() throws MIRException
	{
		// Reads the dependency setting of each routine from RSAROUT.
		String[] fields = {"CODEID","DEPENDENCY"};

		SQLQuery query = new SQLQuery("RSAROUT",fields);

		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0,true));

		return query;
	}

	public SQLQuery getQuery_initTransformationRoutineFields() throws MIRException
	{
		// Reads the fields each routine uses from RSARFIELDS, one row per code id and field.
		String[] fields = {"CODEID","FIELDNM"};

		SQLQuery query = new SQLQuery("RSARFIELDS",fields);

		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0,true));

		return query;
	}

	private final BWDataSources3x _dataSources;
	private final BWSourceSystems _sourceSystems;
	
	/**
	 * Null unless setImportLauncher was called; in that case queryDetails launches no items.
	 */
	private BWUpdateRules.ImportLauncher<BWTransferRule> _launcher;
}
