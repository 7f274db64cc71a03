/*
 * Converts an SAP BAPI function-call component into a generic connected transformation in the
 * model. internalConvert first adds one input dataset per input table and takes the connection
 * name and system data from an SAPConnection. It then builds two connection datasets from the
 * SAP_FUNCTION parameter, suffixed ".OUT" and ".IN", each holding one attribute of a shared object
 * type. A virtual component maps OUT to every OUTPUT-typed FLOW table, named through the SCHEMAS
 * table that getShema2Name reads. Any other component maps OUT to its single FLOW table and maps
 * all input columns into IN.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Handles tSAPBapi Talend component.
 */
public class tSAPBapi extends AbstractComponentConverter
{
	public static String BAPI_SCHEMA_NAME = ""; //$NON-NLS-1$

	@Override
	protected MIRTransformation createMirTransformation(INodeType inNodWrap)
	{
		// internalConvert casts its transformation argument to MIRGenericConnectedTransformation,
		// so this factory and that cast must stay in step.
		return new MIRGenericConnectedTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation aTxf, INodeType inNodWrap, MIRDiModel aModel)
	{
		// The SAP connection properties are resolved against this converter and supply both the
		// connection name and the transformation system data below.
		AbstractConnectionProperties dbConnProps = new SAPConnection(this);
		MIRGenericConnectedTransformation txf = (MIRGenericConnectedTransformation) aTxf;

		//Create input transformation dataset for each input metadata table
		for (IMetadata tbl : inNodWrap.getInputMetadataList())
		{
			// Input datasets are added before anything else so that the non-virtual branch can
			// later find them through getInputTransformationDataSetCount and
			// getInputTransformationDataSets.
			txf.addInputTransformationDataSet(convertToDataSet(aModel, false,
					new MIRTransformationDataSet(), tbl, inNodWrap));
		}
		//Add the connection information in the relation between MIRGenericConnectedTransformation and MIRConnection
		txf.setConnectionName(dbConnProps.getConnectionNameString(aModel));

		dbConnProps.setTransformationSystemData(aModel, txf);

		//create connection dataset
		String annotation = inNodWrap.getParameter("SAP_FUNCTION").getValue(); //$NON-NLS-1$
		// The function name may contain context entries, which are resolved first; a function
		// resolving to BAPI_X yields datasets "BAPI_X.OUT" and "BAPI_X.IN".
		String funcName = this.contextProcessor.parseContextEntries(getNode(), annotation);
		MIRConnectionDataSet funcout = new MIRConnectionDataSet();
		// The OUT dataset has a single attribute that stands for the whole function result, so
		// every output column is mapped from that one attribute.
		funcout.setName(funcName + ".OUT"); //$NON-NLS-1$
		funcout.setNativeType("BAPI");//$NON-NLS-1$
		txf.addConnectionDataSet(funcout);
		MIRConnectionDataAttribute outAttr = new MIRConnectionDataAttribute();
		outAttr.setName("OUT");//$NON-NLS-1$
		funcout.addFeature(outAttr);

		MIRConnectionDataSet funcin = new MIRConnectionDataSet();
		funcin.setName(funcName + ".IN"); //$NON-NLS-1$
		funcin.setNativeType("BAPI");//$NON-NLS-1$
		txf.addConnectionDataSet(funcin);
		MIRConnectionDataAttribute inAttr = new MIRConnectionDataAttribute();
		inAttr.setName("IN");//$NON-NLS-1$
		funcin.addFeature(inAttr);

		// One object type is imported once and shared by both the OUT and IN attributes.
		MIRType objtype = TypeImporter.importType(MIRTalendImport.mirTypeConverter, aModel, "id_Object", 0L, 0L, null);
		outAttr.addType(objtype);
		inAttr.addType(objtype);

		if (inNodWrap.getParameter("IS_VIRTUAL_COMPONENT").asBool()) //$NON-NLS-1$
		{
			Map<String, String> shema2outputName = new HashMap<String, String>();
			// Keys are schema (metadata table) names and values are the output names the tables
			// are renamed to.
			getShema2Name(inNodWrap, shema2outputName);

			// Create output transformation dataset for each output metadata table
			for (IMetadata tbl : inNodWrap.getOutputMetadataList("FLOW"))//$NON-NLS-1$
			{
				// Only FLOW tables whose type attribute is OUTPUT get a dataset; every other FLOW
				// table is skipped.
				if (tbl.getAttribute("type").equals("OUTPUT"))//$NON-NLS-1$//$NON-NLS-2$
				{
					String outputName = shema2outputName.get(tbl.getName());
					outputName = this.contextProcessor.parseContextEntries(getNode(), outputName);

					MIRTransformationDataSet dataset = convertToDataSet(aModel, false,
							new MIRTransformationDataSet(), tbl, inNodWrap);
					dataset.setName(outputName);
					txf.addOutputTransformationDataSet(dataset);

					MIRClassifierMap cm = new MIRClassifierMap();
					// add classifier map
					txf.addClassifierMap(cm);

					cm.addSourceClassifier(funcout);
					// The operation text is the OUT dataset name in brackets, for example
					// "[BAPI_X.OUT]".
					cm.setOperation("[" + funcout.getName() + "]");//$NON-NLS-1$//$NON-NLS-2$
					cm.addDestinationClassifier(dataset);
					// Each destination column gets its own feature map, and every one of them has
					// the same OUT attribute as its source.
					for (MIRFeature feature : dataset.getFeatures())
					{
						MIRFeatureMap fm = new MIRFeatureMap();
						fm.addSourceFeature(outAttr);
						fm.addDestinationFeature(feature);
						cm.addFeatureMap(fm);
					}
				}
			}
		}
		else
		{
			// Create output transformation dataset for the output metadata table
			IMetadata oTbl = inNodWrap.getOutputMetadataType("FLOW");//$NON-NLS-1$

			// The single FLOW table keeps the name convertToDataSet gives it, because only the
			// virtual branch renames datasets.
			MIRTransformationDataSet dataset = convertToDataSet(aModel, false,
					new MIRTransformationDataSet(), oTbl, inNodWrap);
			txf.addOutputTransformationDataSet(dataset);

			MIRClassifierMap cm = new MIRClassifierMap();
			cm.addDestinationClassifier(dataset);
			cm.addSourceClassifier(funcout);
			cm.setOperation("[" + funcout.getName() + "]");//$NON-NLS-1$//$NON-NLS-2$
			// add classifier map
			txf.addClassifierMap(cm);

			for (MIRFeature feature : dataset.getFeatures())
			{
				MIRFeatureMap fm = new MIRFeatureMap();
				cm.addFeatureMap(fm);
				fm.addDestinationFeature(feature);
				fm.addSourceFeature(outAttr);
			}

			// Create Input mapping
			if (txf.getInputTransformationDataSetCount() > 0)
			{
				// The input mapping is one classifier map into the IN dataset, and its source
				// classifiers are all the input datasets.
				MIRClassifierMap inCm = new MIRClassifierMap();
				txf.addClassifierMap(inCm);
				inCm.addDestinationClassifier(funcin);
				inCm.setOperation("[" + funcin.getName() + "]");//$NON-NLS-1$//$NON-NLS-2$

				// A single feature map collects every input column as a source, so two input
				// tables with 3 and 2 columns give one map with 5 sources and the IN attribute as
				// destination.
				MIRFeatureMap fm = new MIRFeatureMap();
				inCm.addFeatureMap(fm);
				fm.addDestinationFeature(inAttr);

				for (MIRTransformationDataSet ds : txf.getInputTransformationDataSets())
				{
					inCm.addSourceClassifier(ds);

					for (MIRFeature feature : ds.getFeatures())
					{
						fm.addSourceFeature(feature);
					}
				}

			}
		}
	}

	/**
	 * Fills the caller's map from the SCHEMAS elementValue entries, read as consecutive triples of
	 * output, name and schema. Each triple stores schema value to output value, and the middle
	 * entry is read but not stored. For example, entries [out1, n1, row1] put row1 -> out1. If
	 * SCHEMAS is missing or has no entries, the map is left untouched. A schema that repeats keeps
	 * the output of its last triple.
	 */
	private void getShema2Name(INodeType inNodWrap, Map<String, String> shema2outputName)
	{
		INodeParameter schemas = inNodWrap.getParameter("SCHEMAS"); //$NON-NLS-1$
		if (schemas != null)
		{
			List<INodeParameter> schemaEntries = schemas.getSubElementsByTagName("elementValue"); //$NON-NLS-1$
			
			if(schemaEntries.size() != 0)
			{
				int s2nEnty = 0;

				// entries come in groups of three: output, name, schema
				while (s2nEnty < schemaEntries.size())
				{
					INodeParameter output = schemaEntries.get(s2nEnty++);
					INodeParameter name = schemaEntries.get(s2nEnty++);
					INodeParameter shema = schemaEntries.get(s2nEnty++);

					shema2outputName.put(shema.getValue(), output.getValue());
				}
			}
		}
	}

	/**
	 * Builds a separate generic transformation named from the node label plus " Expression" and
	 * adds it to the model. Its "input" dataset is a one-to-one copy of inDs, and each
	 * OUTPUT-typed FLOW table becomes an output dataset. Output columns are matched by name
	 * against the qualified input columns.
	 */
	@SuppressWarnings("unused")
	private void createExpression(MIRDiModel aModel, INodeType inNodWrap, MIRTransformationDataSet inDs)
	{
		MIRGenericTransformation txf = new MIRGenericTransformation();
		txf.setName(inNodWrap.getLabel() + " Expression");//$NON-NLS-1$
		aModel.addTransformation(txf);
		((MIRTransformation) inDs.getParent()).setNativeId("");//$NON-NLS-1$
		txf.setNativeId(inNodWrap.getId());

		MIRClassifierMap cm = new MIRClassifierMap();
		aModel.addClassifierMap(cm);

		// classifier map in
		cm.addSourceClassifier(inDs);
		MIRTransformationDataSet IndataSet = new MIRTransformationDataSet();

		IndataSet.setName("input");//$NON-NLS-1$
		// Add output feature
		cm.addDestinationClassifier(IndataSet);
		txf.addInputTransformationDataSet(IndataSet);
		for (MIRFeature input : inDs.getFeatures())
		{
			// Each source column gets a cloned counterpart in the "input" dataset, joined to it by
			// a one-to-one feature map and given the source column's type.
			MIRTransformationDataAttribute f = (MIRTransformationDataAttribute) ((MIRTransformationDataAttribute) input).clone();
			MIRFeatureMap fm = new MIRFeatureMap();
			fm.addSourceFeature(input);
			fm.addDestinationFeature(f);
			cm.addFeatureMap(fm);
			IndataSet.addFeature(f);
			f.addType(input.getType());
		}

		Map<String, String> shema2outputName = new HashMap<String, String>();
		getShema2Name(inNodWrap, shema2outputName);

		// Create output transformation dataset for each output metadata table
		for (IMetadata tbl : inNodWrap.getOutputMetadataList("FLOW"))//$NON-NLS-1$
		{
			if (tbl.getAttribute("type").equals("OUTPUT"))//$NON-NLS-1$//$NON-NLS-2$
			{
				MIRTransformationDataSet dataset = convertToDataSet(aModel, true,
						new MIRTransformationDataSet(), tbl, inNodWrap);
				txf.addOutputTransformationDataSet(dataset);
				cm = new MIRClassifierMap();
				txf.addClassifierMap(cm);
				cm.addDestinationClassifier(dataset);
				cm.addSourceClassifier(IndataSet);

				// The output name comes from the SCHEMAS table and prefixes the input column names
				// that are looked up below.
				String outputName = shema2outputName.get(tbl.getName());
				outputName = this.contextProcessor.parseContextEntries(getNode(), outputName);

				for (MIRFeature feature : dataset.getFeatures())
				{
					// With output name out1, column ID looks up "out1.ID" in the input dataset; a
					// column with no such input gets no feature map.
					MIRFeature input = IndataSet.getFeature(outputName + "." + feature.getName());
					if (input != null)
					{
						MIRFeatureMap fm = new MIRFeatureMap();
						// Here the feature map is attached from the feature-map side with
						// addClassifierMap, not through cm.addFeatureMap.
						fm.addClassifierMap(cm);
						fm.addSourceFeature(input);
						fm.addDestinationFeature(feature);
					}
				}
			}
		}
	}
}
