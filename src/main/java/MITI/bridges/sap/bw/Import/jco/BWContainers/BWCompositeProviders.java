/*
 * Loads composite providers from three SAP BW result sets read in order through JCoClientWrapper.
 * The first creates each provider with its dates, description and info-area dependency. The second
 * streams XML text into the matching provider. The third records detail pairs on providers that
 * already exist. The XML pass depends on the currentCP field carrying state from one row to the
 * next.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;

import java.util.Collection;

public class BWCompositeProviders extends BWContainerBase<BWCompositeProvider> {
	/**
	 * Holds the provider whose XML is being collected. It is null between XML blocks.
	 */
	private BWCompositeProvider currentCP;

	public BWCompositeProviders(IDBCaller dbCaller) {
		super(dbCaller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		initCompositeProviders();
	}

	@Override
	protected void queryDetails(Collection<BWCompositeProvider> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}
	
	private void initCompositeProviders() throws MIRException {
		JCoClientWrapper.getDataFromSapBW("COMPOSITE_PROVIDER", new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// tryGetValue yields "" for any column missing from a short row instead of
				// failing.
				String name = tryGetValue(values, 0);
				String infoArea = tryGetValue(values, 1);
				String sysModifiedDate = tryGetValue(values, 2);
				String lstModifiedDate = tryGetValue(values, 3);
				String description = tryGetValue(values, 4);

				BWCompositeProvider composite = new BWCompositeProvider(name);
				composite.setLastModification(lstModifiedDate);
				composite.setLastSystemModification(sysModifiedDate);
				composite.setLongDescription(description);
				
				addItem(composite);
				
				composite.getDependents().add(new BWObjectDependency(infoArea, BWObjectType2.INFOAREA.getStrValue()));
			}
		});
		
		JCoClientWrapper.getDataFromSapBW("COMPOSITE_PROVIDER_XML", new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				String value = "";
				if (values.length > 0)
					value = values[0];
				
				// A row read while no provider is open is taken as a provider name. Names that are
				// not in the container are ignored, so their following text rows are also treated
				// as names and dropped.
				if (currentCP == null) {
					currentCP = getItem(value);
					if (currentCP == null)
						return;
				} else {
					// Lines between the name and "|END_XML|" are appended, except the
					// "|BEGIN_XML|" marker. For example, name, |BEGIN_XML|, <a>, </a>, |END_XML|
					// appends two lines and then parses them.
					if (currentCP != null && !value.equals("|END_XML|")) {
						if (!value.equals("|BEGIN_XML|"))
							currentCP.addXmlString(value);
					} else {
						if (value.equals("|END_XML|")) {
							// Parsing happens only at the end marker, and resetting currentCP lets
							// the next row open another provider.
							currentCP.parseXml();
							currentCP = null;
						}
					}
				}
			}
		});
		
		JCoClientWrapper.getDataFromSapBW("COMPOSITE_PROVIDER_DETAIL", new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				String name = tryGetValue(values, 0);
				String objVers = tryGetValue(values, 1);
				String objType = tryGetValue(values, 2);
				
				BWCompositeProvider prov = getItem(name);
				if (prov == null)
					return;
				
				// Keyed by the second column, so a repeated key for the same provider overwrites
				// the earlier type.
				prov.depObjects.put(objVers, objType);
			}
		});
	}
}
