package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;

import java.util.Collection;

/**
 * Container of advanced DataStore objects; all data, fields included, loads with the base data,
 * so the details step does nothing.
 */
public class BWAdvDataStoreObjects extends BWContainerBase<BWAdvDataStoreObject> {

	public BWAdvDataStoreObjects(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		JCoClientWrapper.getDataFromSapBW("ADSO", new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Row columns: 0 name, 1 InfoArea, 2 last system change, 3 last change, 4
				// description.
				BWAdvDataStoreObject adso = new BWAdvDataStoreObject(tryGetValue(values, 0));
				adso.setLastSystemModification(tryGetValue(values, 2));
				adso.setLastModification(tryGetValue(values, 3));
				adso.setLongDescription(tryGetValue(values, 4));
				// The InfoArea is recorded as a dependent, and it decides the folder.
				adso.getDependents().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOAREA.getStrValue()));
				addItem(adso);
			}
		});
		// Fields are attached by looking the object up, so this pass has to follow the objects.
		JCoClientWrapper.getDataFromSapBW("ADSO_FIELDS", new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWAdvDataStoreObject adso = getItem(tryGetValue(values, 0));
				// Field rows for objects not loaded by the first pass are dropped.
				if (adso == null)
					return;
				String fieldName = tryGetValue(values, 1);
				String infoObject = tryGetValue(values, 2);
				String position = tryGetValue(values, 3);
				// A field based on an InfoObject becomes an InfoObject dependent; any other field is
				// kept by name with its description.
				if (infoObject.isEmpty()) {
					adso.fields.put(fieldName, tryGetValue(values, 4));
				} else {
					BWObjectDependency field = new BWObjectDependencyWithPosition(infoObject, BWObjectType2.INFOOBJECT,
							position.isEmpty() ? 0 : Short.parseShort(position));
					field.setAssocType("002");
					adso.getDependents().add(field);
				}
			}
		});
	}

	@Override
	protected void queryDetails(Collection<BWAdvDataStoreObject> items, boolean isFiltered) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}
}
