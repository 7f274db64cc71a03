/*
 * Loads HybridProviders through the cube loading of BWCubesBase, called with HybridProvider names,
 * then reads HYBRIDPROVIDER_INFO through JCoClientWrapper instead of a table query. Each row of
 * that result names a HybridProvider, a part provider and a position. The part is resolved in the
 * InfoProviders given to setInfoProvider and is added as a positioned dependency. Details are read
 * inside queryBaseData, so queryDetails has nothing to do.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

/**
 * Container for HybridProviders. Like MultiProviders it reuses the cube loading from BWCubesBase,
 * then links each HybridProvider to the InfoProviders it reads from.
 */
public class BWHybridProviders extends BWCubesBase<BWHybridProvider> {
	/**
	 * Looked up by name for each part; it stays null until setInfoProvider is called.
	 */
	private InfoProviders _infoProviders;

	public BWHybridProviders(IDBCaller caller) {
		super(caller);
	}

	/**
	 * This must be set before queryBaseData runs.
	 */
	public void setInfoProvider(InfoProviders infoProviders) {
		_infoProviders = infoProviders;
	}

	@Override
	protected void queryBaseData() throws MIRException {
		initInfoCubes("HYBRIDPROVIDER");
		initInfoCubeDetails("HYBRIDPROVIDER_DETAIL", "HYBRIDPROVIDER_INFO_OBJ", "HYBRIDPROVIDER_DIM");
		JCoClientWrapper.getDataFromSapBW("HYBRIDPROVIDER_INFO", new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWHybridProvider hybridProvider = getItem(tryGetValue(values, 0));
				if (hybridProvider == null)
					return;
				String partName = tryGetValue(values, 1);
				String position = tryGetValue(values, 2);
				// The dependency takes its name and type from the object found here, not from the
				// row.
				BWObject part = _infoProviders.getInfoProvider(partName);
				// An unknown part provider is logged and its link skipped.
				if (part == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(partName, "", hybridProvider.getName(), BWObjectType2.HYBRIDPROVIDER.getStrValue());
					return;
				}
				// An empty position becomes 0 and "3" becomes 3; a value that is not a short
				// number makes Short.parseShort throw NumberFormatException.
				hybridProvider.getReceiveDataFrom().add(new BWObjectDependencyWithPosition(part.getName(), part.getType(),
						position.isEmpty() ? 0 : Short.parseShort(position)));
			}
		});
	}

	@Override
	protected void queryDetails(Collection<BWHybridProvider> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	@Override
	protected BWInfoCube getCubeInstance(String name) {
		return new BWHybridProvider(name);
	}
}
