/*
 * Loads SAP roles as BWRole items and links them to the items of other containers. queryBaseData
 * first creates one role per AGR_DEFINE row, then merges the AGR_TEXTS lines for the container's
 * language into each role's long description; the text pass only finds roles that already exist,
 * so the order matters. setConnections separately builds an index from AGR_HIER that maps each
 * SAP_GUID to its role names. It then attaches those roles as ROLE dependencies to every target
 * item whose name equals a GUID.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWRole;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BWRoles extends BWContainerBase<BWRole>{

	/**
	 * Maps an SAP_GUID to the distinct role names found for it, keeping GUIDs and roles in the
	 * order the rows arrive; it stays empty until setConnections first needs it.
	 */
	private final LinkedHashMap<String, LinkedHashSet<String> > _contentIndex = new LinkedHashMap<String, LinkedHashSet<String> >();
	
	public BWRoles(IDBCaller iDBCaller) {
		super(iDBCaller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		// Roles must be added before texts are read, because the text pass updates only roles it
		// can get by name.
		initRoles();
		initRoleTexts();
		_isImportCompleted = true;
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	@Override
	protected void queryDetails(Collection<BWRole> items, boolean bDetail) throws MIRException {
		throwUnimplementedException();
	}
	
	private void initRoles() throws MIRException {
		ResponseProcessor responseProcessor = new ResponseProcessor() {
			@Override
			public void launch(String[] response) throws MIRException {
				// Response indexes follow the column order of getQuery_initRoles; the date and
				// time strings below are joined with no separator.
				String agrName = response[0].trim();
				String parentArgName = response[1].trim();
				String changeDate = response[2].trim();
				String changeTime =  response[3].trim();
				String createDate =  response[4].trim();
				String createTime =  response[5].trim();
				
				BWRole item = new BWRole(agrName);
				
				item.setLastModification(changeDate+changeTime);
				item.setCreationDate(createDate+createTime);
				
				// Every row records its parent role as a ROLE dependency, so a blank PARENT_AGR
				// yields a dependency with an empty name.
				item.getDependents().add(new BWObjectDependency(parentArgName, BWObjectType2.ROLE.getStrValue()));
				
				addItem(item);
			}
		};
		getDataFromSapSystemTable(getQuery_initRoles(), responseProcessor);
	}
	
	/**
	 * Holds role name to (LINE value to text) only while initRoleTexts runs, and is set back to
	 * null when it ends.
	 */
	Map<String, Map<String,String>> texts;
	
	private void initRoleTexts() throws MIRException {
		texts = new HashMap<String, Map<String,String>>();
		
		ResponseProcessor responseProcessor = new ResponseProcessor() {
			@Override
			public void launch(String[] response) throws MIRException {
				String roleName = response[0].trim();
				String text = response[1].trim();
				String lineNum = response[2].trim();

				Map<String, String> line2textMap = texts.get(roleName);
				
				if(line2textMap == null) 
				{
					line2textMap = new HashMap<String, String>();
					texts.put(roleName, line2textMap);
				}
				
				// A repeated LINE value for the same role overwrites the earlier text.
				line2textMap.put(lineNum, text);
			}
		};
		getDataFromSapSystemTable(getQuery_initRoleTexts(), responseProcessor);
		
		
		for (String roleName : texts.keySet()) {
			BWRole role = getItem(roleName);
			if(role == null)
				continue;
			
			Map<String, String> lines = texts.get(roleName);
			if(lines == null)
				continue;
			
			// Lines are read by five-digit zero-padded keys from 0 to size minus one, so three
			// stored lines are looked up as "00000", "00001" and "00002". Keys outside that range
			// are never read, and a missing key is skipped.
			for(int i = 0; i < lines.size(); i++ )
			{
				String longDescr = role.getLongDescription();
				String lineText = lines.get(String.format("%05d", i));
				
				if(lineText == null)
					continue;
				
				// Appending wraps the existing text with a leading space: starting empty, lines
				// "A" then "B" give "A" and then " A B".
				if( longDescr != null && longDescr.length() > 0 )
					 longDescr = String.format(" %s %s", longDescr, lineText);
				else
					 longDescr = lineText;
				
				role.setLongDescription(longDescr);
			}
		}
		
		texts = null;
	}
	
	private void initConnectionIndex() throws MIRException {
		_contentIndex.clear();
		ResponseProcessor responseProcessor = new ResponseProcessor() {
			@Override
			public void launch(String[] response) throws MIRException {
				String role = response[0].trim();
				String guid = response[1].trim();
				
				LinkedHashSet<String> set = _contentIndex.get(guid);
				
				if(set == null) {
					set = new LinkedHashSet<String>();
					_contentIndex.put(guid, set);
				}
				
				set.add(role);
			}
		};
		getDataFromSapSystemTable(getQuery_initConnectionIndex(), responseProcessor);
	}
	
	public void setConnections(BWContainerBase<? extends BWObject> targets) throws MIRException {
		// The index loads only when empty, so if AGR_HIER returned no rows it is queried again on
		// the next call.
		if( _contentIndex.size() == 0 )
			initConnectionIndex();
		
		for (BWObject obj : targets.getItems()) {
			String objId = obj.getName();

			// Target items are matched by name against the SAP_GUID keys.
			Set<String> roles = _contentIndex.get(objId);
			
			if( roles != null ) {
				for (String role : roles)
				{
					obj.getDependents().add(new BWObjectDependency(role, BWObjectType2.ROLE.getStrValue()));
				}
			} else {
				// An item with no assigned role still gets a ROLE dependency, with an empty name.
				obj.getDependents().add(new BWObjectDependency("", BWObjectType2.ROLE.getStrValue()));
			}
		}

	}

	public SQLQuery getQuery_initRoles()
	{
		String[] columns = {
				"AGR_NAME",
				"PARENT_AGR",
				"CHANGE_DAT",
				"CHANGE_TIM",
				"CREATE_DAT",
				"CREATE_TIM"
		};
		
		return new SQLQuery("AGR_DEFINE", columns );
	}
	
	public SQLQuery getQuery_initRoleTexts() throws MIRException
	{
		String[] columns = {
				"AGR_NAME",
				"TEXT",
				"LINE"
		};
		
		SQLQuery query = new SQLQuery("AGR_TEXTS", columns );
		// Restricts texts to the container's language _lng.
		query.addWhereClauseItem(new WhereClauseItem(String.format("SPRAS EQ '%s'", _lng), false, 0, true));
		return query;
	}
	
	public SQLQuery getQuery_initConnectionIndex()
	{
		String[] columns = {
				"AGR_NAME",
				"SAP_GUID"
		};
		
		return new SQLQuery("AGR_HIER", columns );
	}
}
