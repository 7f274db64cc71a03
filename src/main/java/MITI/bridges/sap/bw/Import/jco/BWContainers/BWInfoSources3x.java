/*
 * Loads SAP BW 3.x InfoSources into the container and then attaches their communication-structure
 * fields. The base load reads rows from the "INFOSOURCE3X" data set. It builds one BWInfoSource3x
 * per row with its texts, timestamps, flags and an application dependency, and registers it with
 * addItem. The detail load reads "INFOSOURCE3X_FIELDS" rows and resolves each one to an already
 * registered InfoSource through getItem, so it attaches nothing unless the base load ran first.
 * The getQuery_ methods describe table reads on active object versions only.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BWInfoSources3x extends BWContainerBase<BWInfoSource3x>
{
	Map<String, Set<BWInfoSource3x>> _comStrucIndex = new HashMap<String, Set<BWInfoSource3x>>();
	
	public BWInfoSources3x(IDBCaller dbc)
	{
		super(dbc);
	}

	@Override
	protected void queryBaseData() throws MIRException
	{
		initInfoSources();
	}

	@Override
	protected void queryDetails(Collection<BWInfoSource3x> items, boolean update) throws MIRException
	{
		// Both arguments are ignored: every field row from the source is processed, not only the
		// rows for the given items.
		initInfoSourceCommunicationFields();
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException
	{
		throwUnimplementedException();
		return null;
	}
	
	// Init ------------------------------------------------------------------
	private void initInfoSources() throws MIRException
	{
		ResponseProcessor rp = new ResponseProcessor() {
			@Override
			public void launch(String[] data) throws MIRException {
				// Columns are read by fixed position, so the column order of the incoming row must
				// match these indices.
				String name = tryGetValue(data, 0);
				String applName = tryGetValue(data, 1);
				String changedOn = tryGetValue(data, 2);
				String loadingChangedOn = tryGetValue(data, 3);
				String type = tryGetValue(data, 4);
				String longDesc = tryGetValue(data, 5);
				String comStr = tryGetValue(data, 6);
				String invisibleFlag = tryGetValue(data, 7);
				
				BWInfoSource3x infoSource = new BWInfoSource3x(name);				
				infoSource.setLastModification(changedOn);
				infoSource.setLastSystemModification(loadingChangedOn);
				infoSource.setLongDescription(longDesc);
				infoSource.setCommunicationStructure(comStr);
				// Only the exact value "X" marks the InfoSource invisible; an empty value or any
				// other value leaves it visible.
				infoSource.setInvisible(invisibleFlag.equals("X") ? true : false);
				infoSource.setInfoSourceType(type);
				
				// Records the owning application as a dependent, typed with the APPLICATION type
				// string.
				infoSource.getDependents().add(new BWObjectDependency(applName, BWObjectType2.APPLICATION.getStrValue()));
				addItem(infoSource);
			}
		};
		
		JCoClientWrapper.getDataFromSapBW("INFOSOURCE3X", rp);
	}

	private void initInfoSourceCommunicationFields() throws MIRException {
		ResponseProcessor rp = new ResponseProcessor()
		{
			@Override
			public void launch(String[] row) throws MIRException
			{
				String ctrName = tryGetValue(row, 0);
				String intObjectName = tryGetValue(row, 1);				
				String position = tryGetValue(row, 2);
				String fieldName = tryGetValue(row, 3);
				String datatype = tryGetValue(row, 4);
				String length = tryGetValue(row, 5);
				String convExit = tryGetValue(row, 6);
				String decimals = tryGetValue(row, 7);
				
				// Rows whose first column names no loaded InfoSource are dropped without a
				// warning.
				final BWInfoSource3x source = getItem(ctrName);
				if(source == null)
					return;
				
				// 0 = COMMUNICATION STRUCTURE (LOOKUP KEY OF THE INFOSOURCE)
				// 1 = INFOOBJECT (TECHNICAL NAME)
				// 2 = POSITION OF THE COMPONENT IN THE COMMUNICATION STRUCTURE (SEQUENCE POSITION)
				// 3 = KSFIELD (TECHNICAL NAME OF THE COMMUNICATION FIELD)
				// 4 = DATATYPE OF THE COMMUNICATION FIELD (CHA, NUMB, DATS, TIMS)
				// 5 = LENGTH OF THE COMMUNICATION FIELD
				// 6 = ABAP conversion program of the communication field
				// 7 = DECIMALPOS = NUMBER OF POSITIONS AFTER THE DECIMAL POINT
				
				BWInfoSource3x.InfoSource3xField field = new BWInfoSource3x.InfoSource3xField();
				field.setName(fieldName);
				// The position must be a decimal integer string; an empty or non-numeric value
				// makes Integer.valueOf throw NumberFormatException, which ends the load.
				field.setPosition(Integer.valueOf(position));
				// Trimmed, since the InfoObject name may arrive padded with blanks.
				field.setInfoObject(intObjectName.trim());
				field.setDatatype(datatype);
				field.setLength(length);
				field.setDecimalPlaces(decimals);
				field.setConversionRoutine(convExit);
				// add returns false when the collection rejects the field as already present; the
				// row is then only reported by a warning that names the InfoObject and the
				// InfoSource.
				boolean added = source.getCommunicationFields().add(field);
				if(!added){
					Object args[] = { intObjectName, source.getName() };
					MBI_SAPBW.WRN_FIELD_IS_DUPLICATED.log(args);					
				}
			}
			
		};
		
		JCoClientWrapper.getDataFromSapBW("INFOSOURCE3X_FIELDS", rp);
	}
	
	
	
	// queries --------------------------------------------------------------------------
	public SQLQuery getQuery_initInfoSources() throws MIRException {
		String[] fields = new String[] { "ISOURCE", "APPLNM", "TIMESTMP", "CONTTIMESTMP", "ISSRCTYPE" };
		SQLQuery q = new SQLQuery("RSIS", fields);
		// Keeps only active object versions (OBJVERS 'A'); the other getQuery_ methods here use
		// the same filter.
		q.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return q;
	}
	
	public SQLQuery getQuery_initInfoTexts() throws MIRException {
		String[] fields = new String[] { "ISOURCE", "TXTLG" };
		SQLQuery q = new SQLQuery("RSIST", fields);
		// The language code from _lng is placed between quotes, so texts are fetched for that one
		// language only.
		q.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return q;
	}
	
	
	public SQLQuery getQuery_initDetails() throws MIRException {
		String[] fields = new String[] { "ISOURCE", "COMSTRU", "INVISIBLE" };
		SQLQuery q = new SQLQuery("RSIS", fields);
		q.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return q;
	}
	
	public SQLQuery getQuery_initInfoSourceCommunicationFields() throws MIRException {
		String[] fields = new String[] {"COMSTRU", "IOBJNM", "POSIT", "FIELDNM", "DATATYPE", "LENG", "CONVEXIT", "DECIMALS" };
		SQLQuery q = new SQLQuery("RSKSFIELD", fields);
		q.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return q;
	}
	
}
