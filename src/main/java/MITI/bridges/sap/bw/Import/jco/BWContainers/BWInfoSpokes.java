/*
 * Loads InfoSpokes, then their field lists and selection criteria. The base load turns each
 * "INFOSPOKE" row into a BWInfoSpoke with timestamps, a description and, when present, a
 * data-source dependency, and registers it by name. The detail load reads "INFOSPOKE_FIELDS" rows
 * and then "INFOSPOKE_SELECTION" rows, and attaches each one to the spoke found with getItem. Both
 * detail steps therefore rely on the base load having registered the spokes first. The getQuery_
 * methods build the matching table reads on active versions.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

public class BWInfoSpokes extends BWContainerBase<BWInfoSpoke>
{
	public BWInfoSpokes(IDBCaller dbc)
	{
		super(dbc);
	}

	@Override
	protected void queryBaseData() throws MIRException
	{
		initInfoSpokes();
	}

	@Override
	protected void queryDetails(Collection<BWInfoSpoke> items, boolean update) throws MIRException
	{		
		iniInfoObjects();
		iniSelections();		
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException
	{ 
		// Returns null, so this container reports no modification date.
		return null;
	}
	
	private void initInfoSpokes() throws MIRException {
		ResponseProcessor rp = new ResponseProcessor() {
			@Override
			public void launch(String[] data) throws MIRException {
				String name = tryGetValue(data, 0); // Info Spoke
				// Columns 1 and 4 of the row are not read.
				String changedOn = tryGetValue(data, 2);
				String loadingChangedOn = tryGetValue(data, 3);
				String publicSource = tryGetValue(data, 5); // Publicly available Source
				String sourceType = tryGetValue(data, 6); // Source Type of Publicly available Source
				String longDesc = tryGetValue(data, 7); // Long Description
				
				BWInfoSpoke infoSpoke = new BWInfoSpoke(name);
				infoSpoke.setLastModification(loadingChangedOn);
				infoSpoke.setLastSystemModification(changedOn);
				infoSpoke.setLongDescription(longDesc);
				
				// A source dependency is recorded only when both the source name and its type are
				// non-empty.
				if(publicSource.length() > 0 && sourceType.length() > 0){
					// Example: a type "ABC_DEF" becomes "ABC"; when '_' is absent or sits at index
					// 0, the type is kept whole.
					int idx = sourceType.indexOf("_");
					if(idx > 0)
						sourceType = sourceType.substring(0,idx); // keep only the part of the source type before '_'
					infoSpoke.getReceiveDataFrom().add(new BWObjectDependency(publicSource, sourceType));
				}
				
				addItem(infoSpoke);
			}
		};
		
		JCoClientWrapper.getDataFromSapBW("INFOSPOKE", rp);
	}
	
	private void iniInfoObjects() throws MIRException {
		ResponseProcessor rp = new ResponseProcessor()
		{
			@Override
			public void launch(String[] row) throws MIRException
			{
				String infoSpoke = tryGetValue(row, 0);
				String intObjectName = tryGetValue(row, 1);				
				String intObjectNameExt = tryGetValue(row, 2);
				String position = tryGetValue(row, 3);
				String atrnavfl = tryGetValue(row, 4);
								
				// Rows for spokes that the base step did not load are skipped.
				final BWInfoSpoke spoke = getItem(infoSpoke);
				if(spoke == null)
					return;
				
				// infoSpoke - Info Spoke
				// intObjectName - InfoObject (Key Field)
				// intObjectNameExt - Info Object
				// position - Sequence Position
				// atrnavfl - Navigation Attributes
				
				BWInfoSpoke.InfoSpokeAttribute attribute = new BWInfoSpoke.InfoSpokeAttribute(intObjectName, intObjectNameExt, position, atrnavfl);
				
				// A false result means the spoke already holds an equal attribute; that attribute
				// is kept out, and a duplicate-field warning is logged with the InfoObject and
				// spoke names.
				boolean added = spoke.addAttribute(attribute);
				if(!added){
					Object args[] = { intObjectName, infoSpoke };
					MBI_SAPBW.WRN_FIELD_IS_DUPLICATED.log(args);					
				}
			}			
		};
		
		JCoClientWrapper.getDataFromSapBW("INFOSPOKE_FIELDS", rp);
	}

	
	private void iniSelections() throws MIRException {
		
		ResponseProcessor rp = new ResponseProcessor() {

			@Override
			public void launch(String[] row) throws MIRException
			{
				String infoSpoke = tryGetValue(row, 0);
				String intObjectName = tryGetValue(row, 1);				
				String position = tryGetValue(row, 2);
				String option = tryGetValue(row, 3);
				String low = tryGetValue(row, 4);
				String high = tryGetValue(row, 5);
				
				// Rows for unknown spokes are skipped, as in the field load.
				final BWInfoSpoke spoke = getItem(infoSpoke);
				if(spoke == null)
					return;
				
				BWInfoSpoke.Selection selection = new BWInfoSpoke.Selection(option, low, high, intObjectName, position);
				// Unlike the attribute load, this step does not check the result of adding a
				// selection, so it raises no duplicate warning.
				spoke.addSelection(selection);						
			}
		};
		
		JCoClientWrapper.getDataFromSapBW("INFOSPOKE_SELECTION", rp);
		
	}

	
	// queries --------------------------------------------------------------------------
	public SQLQuery getQuery_initInfoSpokes() throws MIRException {
		String[] fields = new String[] { "INFOSPOKE", "APPLNM", "OHDEST", "OHSOURCE", "OHSRCTYPE", "CONTTIMESTMP", "TIMESTMP" };
		SQLQuery q = new SQLQuery("RSBSPOKE", fields);
		q.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return q;
	}
	
	public SQLQuery getQuery_initInfoSpokeTexts() throws MIRException {
		String[] fields = new String[] { "INFOSPOKE", "TXTLG" };
		SQLQuery q = new SQLQuery("RSBSPOKET", fields);
		// Texts are limited to the language held in _lng.
		q.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return q;
	}
	
	public SQLQuery getQuery_iniInfoObjects() throws MIRException {
		String[] fields = new String[] { "INFOSPOKE", "IOBJNM", "IOBJNM_INT", "POSIT", "ATRNAVFL" };
		SQLQuery q = new SQLQuery("RSBSPOKEFIELDS", fields);
		q.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return q;
	}
	
	public SQLQuery getQuery_iniSelections() throws MIRException {
		String[] fields = new String[] { "INFOSPOKE", "IOBJNM", "POSIT", "OPT", "LOW", "HIGH" };
		SQLQuery q = new SQLQuery("RSBSPOKESELSET", fields);
		q.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return q;
	}
	
}
