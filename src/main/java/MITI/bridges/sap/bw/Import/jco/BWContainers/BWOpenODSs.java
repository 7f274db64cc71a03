/*
 * Loads open ODS objects from SAP BW into this container through two named JCoClientWrapper
 * requests, each handled row by row. importOODS creates one BWOpenODS per row, with a data source
 * dependency and an info area dependency. importOODSFields then appends fields to the objects it
 * finds by name. All loading happens in queryBaseData, and queryDetails adds nothing.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS.Field;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;

import java.util.Collection;

public class BWOpenODSs extends BWContainerBase<BWOpenODS> 
{
	public BWOpenODSs(IDBCaller caller) 
	{
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException 
	{
		// Objects must be loaded before their fields, because field rows attach only to objects
		// that getItem already finds.
		importOODS();
		importOODSFields();
	}

	@Override
	protected void queryDetails(
			Collection<BWOpenODS> openODSs, 
			boolean recursive) throws MIRException 
	{
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException 
	{
		throwUnimplementedException();
		return null;
	}
	
	private void importOODSFields() throws MIRException 
	{
		JCoClientWrapper.getDataFromSapBW("OPEN_ODS_FIELDS", new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String oodsName = tryGetValue(values, 0);
				String fieldNm = tryGetValue(values, 1);
				String segField = tryGetValue(values, 2);
				String positField = tryGetValue(values, 3);
				String datatpField = tryGetValue(values, 4);
				String srcFieldNm = tryGetValue(values, 5);
				String mapField = tryGetValue(values, 6);
				String lengTextField = tryGetValue(values, 7);
				
				// Field rows whose parent object was not loaded are dropped.
				BWOpenODS ooDS = getItem(oodsName);
				if (ooDS == null)
					return;
				
				// An empty position stays 0; otherwise Short.valueOf parses it and throws
				// NumberFormatException on non-numeric text or values above 32767.
				short position = 0;
				if (positField.length() > 0)
					position = Short.valueOf(positField);
				Field field = new Field(fieldNm);
				field.setSourceField(srcFieldNm);
				field.setSemantics(segField);
				field.setPosition(position);
				// If the long text is empty, the source field name becomes the long description,
				// so a field with no text and source "ZCUST" is described as "ZCUST".
				if (lengTextField.isEmpty())
					lengTextField = srcFieldNm;
				field.setLongDescription(lengTextField);
				// The short description comes from column 6 of the row.
				field.setShortDescription(mapField);
				field.setFieldType(datatpField);
				
				ooDS.getOodsFields().add(field);
			}
		});
	}

	private void importOODS() throws MIRException 
	{
		JCoClientWrapper.getDataFromSapBW("OPEN_ODS", new ResponseProcessor() {
			@Override
			public void launch(String[] values) throws MIRException {
				String name = tryGetValue(values, 0);
				String infoArea = tryGetValue(values, 1);
				String timeStmp = tryGetValue(values, 2);
				String descField = tryGetValue(values, 3);
				String lText = tryGetValue(values, 4);
				String semGroup = tryGetValue(values, 5);
				String sourceType = tryGetValue(values, 6);
				String sourceObjNm = tryGetValue(values, 7);
				String srcSystemField = tryGetValue(values, 8);
				
				BWOpenODS openODSs = new BWOpenODS(name);
				openODSs.setLastModification(timeStmp);
				openODSs.setLongDescription(lText);
				openODSs.setShortDescription(descField);
				openODSs.setSemantics(semGroup);
				openODSs.setSourceType(sourceType);
				openODSs.setSourceObject(sourceObjNm);
				openODSs.setLongDescription(lText);
				openODSs.setShortDescription(descField);
				openODSs.setSourceSystem(srcSystemField);
				// The data source name is built by BWDataSourceBase.getDataSourceName from the
				// source object name and source system, and is recorded with type DATASOURCE.
				openODSs.getReceiveDataFrom().add( /* update dependencies */
					new BWObjectDependency(
						BWDataSourceBase.getDataSourceName(
							sourceObjNm, srcSystemField), 
							BWObjectType2.DATASOURCE.getStrValue()));
				
				// The info area from column 1 is recorded as a dependent of type INFOAREA.
				openODSs.getDependents().add(
					new BWObjectDependency(
						infoArea, BWObjectType2.INFOAREA.getStrValue()));
				addItem(openODSs);
			}
		});
	}
}
