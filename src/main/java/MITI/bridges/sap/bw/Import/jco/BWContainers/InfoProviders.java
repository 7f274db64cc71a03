package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;

/**
 * Looks an InfoProvider up by name across every container whose objects queries and
 * MultiProviders can read from.
 */
public class InfoProviders {
	private final BWContainerBase<?>[] _containers;

	public InfoProviders(BWInfoObjects infoObjects, BWInfoCubes infoCubes, BWDataStoreObjects odsos, BWInfoSets infoSets,
			BWMultiProviders multiProviders, BWAggregationLevels aggregationLevels, BWCompositeProviders compositeProviders,
			BWOpenODSs openODSs, BWAdvDataStoreObjects advDataStores) {
		// Order matters: getInfoProvider returns the first match, so an InfoObject wins over a
		// cube of the same name.
		_containers = new BWContainerBase<?>[] { infoObjects, infoCubes, odsos, infoSets, multiProviders, aggregationLevels,
				compositeProviders, openODSs, advDataStores };
	}

	/**
	 * Returns the first object of that name, in the constructor's container order, or null.
	 */
	public BWObject getInfoProvider(String name) {
		for (BWContainerBase<?> container : _containers) {
			BWObject provider = container.getItem(name);
			if (provider != null)
				return provider;
		}
		return null;
	}
}
