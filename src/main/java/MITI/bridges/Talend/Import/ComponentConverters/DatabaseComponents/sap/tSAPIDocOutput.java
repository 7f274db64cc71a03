/*
 * Configures the generic database writer for IDoc output, taking its connection from an
 * SAPConnection and replacing how the connection dataset is built. createConnectionDataSet makes
 * sure the store connection has a package named IDOC_SCHEMA_NAME. It builds a dataset from the
 * node's input metadata, names it after the IDOC_COLUMN parameter and files it in that package.
 * Only the column with that same name is kept, renamed "message" and mapped from the input column
 * of that name through the transformation's first classifier map. All other columns are deleted.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.Collection;
import java.util.HashSet;

/**
 * 
 * Handles tSAPIDocOutput Talend component using an SAP connection.
 */
public class tSAPIDocOutput extends GenericDatabaseWriter
{
	/**
	 * tSAPIDocReceiver returns this name as its schema, so written and received IDoc types end up
	 * in the same package name.
	 */
	public static String IDOC_SCHEMA_NAME = "IDoctypes";

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter aConnectionFinder)
	{
		return new SAPConnection(aConnectionFinder);
	}

	@Override
	protected boolean createConnectionDataSet(String inStoreName, MIRDiModel aModel, MIRWriterTransformation aTxf)
	{
		//create connection package if doesn't exists
		MIRStoreConnection conn = aModel.getStoreConnection(inStoreName);
		// An existing package is reused, so several components writing to the same store
		// connection share one package.
		MIRConnectionPackage cpkg = conn.getConnectionPackage(IDOC_SCHEMA_NAME);
		if (cpkg == null)
		{
			cpkg = new MIRConnectionPackage();
			cpkg.setName(IDOC_SCHEMA_NAME);
			conn.addConnectionPackage(cpkg);
		}

		//Create the connection dataset from the input metadata
		MIRConnectionDataSet dsSource = convertToDataSet(aModel, false, new MIRConnectionDataSet(),
				this.getNode().getInputMetadata(), this.getNode());
		aTxf.addConnectionDataSet(dsSource);
		//add the dataset as destination of the first classifier map
		((MIRClassifierMap) aTxf.getClassifierMaps().first()).addDestinationClassifier(dsSource);

		String idRootName = getNode().getParameter("IDOC_COLUMN").getValue();
		dsSource.setName(idRootName);
		cpkg.addClassifier(dsSource);

		MIRTransformationDataSet input = aTxf.getInputTransformationDataSet();
		// The features are copied into a separate set first because the loop deletes features from
		// dsSource while iterating.
		Collection<MIRFeature> features = new HashSet<MIRFeature>(dsSource.getFeatures());
		for (MIRFeature feature : features)
		{
			// With IDOC_COLUMN "doc" and columns doc and id, doc is renamed "message" and mapped
			// from input column "doc", and id is deleted.
			if (feature.getName().equals(idRootName))
			{
				// Rename the id root feature to "message" and map it from the input
				feature.setName("message");
				MIRFeatureMap fMap = new MIRFeatureMap();
				// The source is looked up in the input dataset by the original column name; the
				// rename above changes only the connection-side feature.
				fMap.addSourceFeature(input.getFeature(idRootName));
				fMap.addDestinationFeature(feature);
				((MIRClassifierMap) aTxf.getClassifierMaps().first()).addFeatureMap(fMap);
			}
			else
			{
				feature.delete();
			}
		}

		// Returns true on every path that completes.
		return true;
	}
}
