/*
 * Loads MultiProviders through the inherited cube loaders, then links each one to the
 * InfoProviders it draws data from. The base load reads "MULTIPROVIDER" rows with their details,
 * info objects and dimensions. It then reads "MULTIPROVIDER_INFO" rows that name the part
 * providers. Those names are resolved against the InfoProviders given to setInfoProvider, which
 * must be called before loading. All the work happens in the base load; the detail step does
 * nothing.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

public class BWMultiProviders extends BWCubesBase<BWMultiProvider>
{
	/**
	 * Lookup for part providers; it stays null until setInfoProvider is called.
	 */
	private InfoProviders _infoProviders;
	
	public BWMultiProviders(IDBCaller dbc)
	{
		super(dbc);
	}
	
	public void setInfoProvider(InfoProviders infoProviders){
		_infoProviders = infoProviders;
	}

	@Override
	protected void queryBaseData() throws MIRException
	{
		initInfoCubes("MULTIPROVIDER");
		initInfoCubeDetails("MULTIPROVIDER_DETAIL", "MULTIPROVIDER_INFO_OBJ", "MULTIPROVIDER_DIM");
		// Must come after the cube loads, because it looks up the MultiProviders those loads
		// registered.
		initInfoProviders();
	}

	@Override
	protected void queryDetails(Collection<BWMultiProvider> items, boolean update) throws MIRException
	{		
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException
	{
		throwUnimplementedException();
		return null;
	}

	@Override
	protected BWInfoCube getCubeInstance(String name)
	{
		// Cubes built through this hook are created as BWMultiProvider instances.
		return new BWMultiProvider(name);
	}
	
	private void initInfoProviders() throws MIRException {
		ResponseProcessor rp = new ResponseProcessor() {
			@Override
			public void launch(String[] data) throws MIRException {
				String multiProv = tryGetValue(data, 0);
				String infoProv = tryGetValue(data, 1);
				String position = tryGetValue(data, 2);
				
				
				BWMultiProvider multiProvider = getItem(multiProv);
				// Rows that name no loaded MultiProvider are skipped.
				if(multiProvider == null)
					return;
				
				BWObject infoProvider = _infoProviders.getInfoProvider(infoProv);
				// An unknown part provider is reported with a warning, and no link is added for
				// it.
				if(infoProvider == null){
					Object args[] = { infoProv, "", multiProv, BWObjectType2.MULTIPROVIDER.getStrValue() };  
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(args);
					return;					
				}
				
				// An empty position becomes 0; for example "3" gives 3, while a value outside the
				// short range throws NumberFormatException.
				short pos = (position.length() > 0) ? Short.valueOf(position) : 0;				
				// The dependency uses the resolved provider's own name and type, not the raw
				// column text.
				multiProvider.getReceiveDataFrom().add(new BWObjectDependencyWithPosition(infoProvider.getName(), infoProvider.getType(), pos));
			}
		};
		
		JCoClientWrapper.getDataFromSapBW("MULTIPROVIDER_INFO", rp);
	}

	
	// queries --------------------------------------------------------------------------
	
	public SQLQuery getQuery_initMultiProviders() throws MIRException {
		String[] fields = new String[] { "INFOCUBE", "INFOAREA", "CONTTIMESTMP", "TIMESTMP" };
		SQLQuery q = new SQLQuery("RSDCUBE", fields);
		// CUBETYPE 'M' restricts the cube table to MultiProviders.
		q.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND CUBETYPE EQ 'M'", false, 0, true));
		return q;
	}
	
	public SQLQuery getQuery_initMultiProviderTexts() throws MIRException {
		String[] fields = new String[] { "INFOCUBE", "TXTLG" };
		SQLQuery q = new SQLQuery("RSDCUBET", fields);
		q.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return q;
	}
	
	public SQLQuery getQuery_initInfoProviders() throws MIRException {
		String[] fields = new String[] { "INFOCUBE", "PARTCUBE", "POSIT" };
		SQLQuery q = new SQLQuery("RSDCUBEMULTI", fields);
		q.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
		return q;
	}
	
}
