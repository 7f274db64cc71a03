/*
 * Converts a JSON input node into lineage. A single "json" connection data set with one attribute
 * becomes the source of every mapped output column. READ_BY selects how the node's flat mapping
 * table is read: JSONPATH pairs or XPATH triples. Each mapped column gets the loop query joined
 * with its own path as a hierarchical property. The connection is HDFS-based inside MapReduce jobs
 * and file-based otherwise, optionally addressed by URL.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.XMLPathHelper;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.List;

public class tFileInputJSON extends GenericFileReader {
	
	/**
	 * Only the decimal separator is carried over, and only when ADVANCED_SEPARATOR is true;
	 * everything else keeps the descriptor defaults.
	 */
	protected MIRDelimitedFileDescriptor collectDelimitedFileDescriptor(INodeType node) {

		MIRDelimitedFileDescriptor fileDescriptor = new MIRDelimitedFileDescriptor();
		if (node.getParameter("ADVANCED_SEPARATOR").asBool()) {
			fileDescriptor.setDecimalSeparator(node.getParameter("DECIMAL_SEPARATOR").getValue());
		}
			
		return fileDescriptor;
	}

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
		// The folder type of the parent job decides first, so a MapReduce job uses the HDFS
		// connection even when USEURL is set.
		if (converter.parentJobItem.getFolder().getFolderType() == DirectoryProcessor.TalendFolderType.MapReduceJob) {
			return new HDFSConnectionEx(converter, 8192);
		}

		// With USEURL on, the location comes from URLPATH instead of the default path parameter;
		// every branch passes the same 8192 argument.
		if (node.getParameter("USEURL").asBool()) {
			return new FileConnection(converter, "URLPATH", 8192);
		} else {
			return new FileConnection(converter, 8192);
		}
	}

	/**
	 * Pairs each READ_BY value with the name of the parameter holding its mapping table. JSONPATH2
	 * shares JSONPATH's READ_BY value, so it is never matched on its own and only supplies the
	 * fallback table name.
	 */
	public enum ReadByMapping {
		XPATH ("XPATH", "MAPPINGXPATH"),
		JSONPATH ("JSONPATH", "MAPPING_JSONPATH"),
		JSONPATH2 ("JSONPATH", "MAPPING_4_JSONPATH"),// The same JSONPATH exists in Mapping_XXX.
		JSONPATH_WITHOUTPUT_LOOP ("JSONPATH_WITHOUTPUT_LOOP", "MAPPING");

		private String readBy; //XPATH  JSONPATH
		private String mapping; //MAPPINGXPATH(cols for xpath)  MAPPING_JSONPATH(cols for jsonpath)

		ReadByMapping(String readBy, String mapping) {
			this.readBy = readBy;
			this.mapping = mapping;
		}
	}
	
	/**
	 * Runs after the output data set exists. It creates the json source set, wires it into the
	 * output classifier map, then adds one feature map per mapped column. Each feature map links
	 * the single json attribute to the output column.
	 */
	@Override
	protected MIRConnectionDataSet createConnectionDataSets(MIRReaderTransformation transformation) {
		INodeType node = _node;
		MIRTransformationDataSet transfoDataSet = transformation.getOutputTransformationDataSet();

		MIRClassifierMap classifierMap = transfoDataSet.getDestinationOfClassifierMap();

		//Connection source set
		MIRConnectionDataSet jsonDataSet = new MIRConnectionDataSet();
		jsonDataSet.setName("json");
		jsonDataSet.setNativeType("FILE");
		// The set is registered both on the transformation and as a source of the classifier map,
		// so lineage flows from it to the output columns.
		transformation.addConnectionDataSet(jsonDataSet);
		classifierMap.addSourceClassifier(jsonDataSet);

		//Only 1 attribute.
		MIRConnectionDataAttribute jsonDataAttribute = new MIRConnectionDataAttribute();
		jsonDataAttribute.setName("json");
		jsonDataAttribute.setPosition((short) 1);
		jsonDataSet.addFeature(jsonDataAttribute);

		String readBy = node.getParameter("READ_BY").getValue();//XPATH, JSONPATH, JSONPATH_WITHOUTPUT_LOOP

		/**
		 * The mappings are read either by JSONPATH or by XPATH, depending on READ_BY
		 */
		if (ReadByMapping.JSONPATH.readBy.equals(readBy)) {
			//Get mappings. Not value by column
			List<? extends INodeParameter> mappings = new ArrayList<>();
			// MAPPING_JSONPATH is preferred and MAPPING_4_JSONPATH is the fallback; with neither
			// present the list stays empty and no column is mapped.
			if(node.isParameterExists(ReadByMapping.JSONPATH.mapping)){
				mappings = node.getParameter(ReadByMapping.JSONPATH.mapping).getSubElementsByTagName("elementValue");
			}
			//fallback on MAPPING_4_JSONPATH
			else if(node.isParameterExists(ReadByMapping.JSONPATH2.mapping)){
				mappings = node.getParameter(ReadByMapping.JSONPATH2.mapping).getSubElementsByTagName("elementValue");
			}

			String jsonloopquery = node.getParameter("JSON_LOOP_QUERY").getValue();
			// Quotes are stripped from the loop query once here, so each column path can be joined
			// to it unquoted.
			jsonloopquery = contextProcessor.removeQuotes(node, jsonloopquery);

			final int leftStep = 2;
			// The table is flattened into elementValue entries, two per column: name then path.
			// For example, [id, "$.id", name, "$.name"] is visited at i=0 and i=2.
			for (int i = 0; i < mappings.size(); i += leftStep) {
				INodeParameter columnName = mappings.get(i);
				INodeParameter xpathquery = mappings.get(i + 1);
				MIRFeature destFeature = transfoDataSet.getFeature(columnName.getValue());
				String xpathqueryvalue = contextProcessor.removeQuotes(node, xpathquery.getValue());

				MIRFeatureMap featureMap = destFeature.getDestinationOfFeatureMap();

				// An existing feature map on the output column is reused, so a column already fed
				// by another source gains a second source instead of a duplicate map.
				if (featureMap == null) {
					featureMap = new MIRFeatureMap();
					classifierMap.addFeatureMap(featureMap);
					featureMap.addDestinationFeature(destFeature);
				}
				// The check keeps the json attribute from being added twice when the same map is
				// reached again.
				if (!featureMap.containsSourceFeature(jsonDataAttribute))
					featureMap.addSourceFeature(jsonDataAttribute);

				// The property stores the full path, e.g. loop "$.items[*]" with column path
				// "name" joined by concatJson.
				TalendHierarchicalProcessor.setHierarchicalUDP(jsonDataAttribute, destFeature, XMLPathHelper.concatJson(jsonloopquery,xpathqueryvalue), model);
			}
		}
		//Using xpath to get mappings
		else if (ReadByMapping.XPATH.readBy.equals(readBy)) {
			//Get mappings.
			List<? extends INodeParameter> mappings = node.getParameter(ReadByMapping.XPATH.mapping).getSubElementsByTagName("elementValue");


			String loopquery = node.getParameter("LOOP_QUERY").getValue();//this is xpath
			loopquery = contextProcessor.removeQuotes(node, loopquery);

			// XPATH rows carry three values per column: name, query, and a third entry that only
			// advances the walk.
			final int leftStep = 3;
			for (int i = 0; i < mappings.size(); i += leftStep) {
				INodeParameter columnName = mappings.get(i);
				INodeParameter xpathquery = mappings.get(i + 1);
				mappings.get(i + 2);

				MIRFeature destFeature = transfoDataSet.getFeature(columnName.getValue());
				String xpathqueryvalue = contextProcessor.removeQuotes(node, xpathquery.getValue());
 
				MIRFeatureMap featureMap = destFeature.getDestinationOfFeatureMap();

				if (featureMap == null) {
					featureMap = new MIRFeatureMap();
					classifierMap.addFeatureMap(featureMap);
					featureMap.addDestinationFeature(destFeature);
				}
				if (!featureMap.containsSourceFeature(jsonDataAttribute))
					featureMap.addSourceFeature(jsonDataAttribute);

				// XPath joining uses concat instead of the JSON-specific concatJson used in the
				// JSONPATH branch.
				TalendHierarchicalProcessor.setHierarchicalUDP(jsonDataAttribute, destFeature, XMLPathHelper.concat(loopquery, xpathqueryvalue), model);
			}
		}
		//JSONPATH_WITHOUTPUT_LOOP is not supported
		else if (ReadByMapping.JSONPATH_WITHOUTPUT_LOOP.readBy.equals(readBy)) {
			// A READ_BY value matching none of the branches falls through without an exception and
			// returns the set without feature maps.
			throw new UnsupportedOperationException("readBy JSONPATH_WITHOUTPUT_LOOP");
		}

		return jsonDataSet;
	}

	@Override
	protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
		return collectDelimitedFileDescriptor(node);
	}

	// Returns the named json feature of the data set, creating it as a String attribute when missing
	private static MIRFeature getFeature(String csName, MIRConnectionDataSet jsonDataSet, MIRDiModel model) {
		// The cast assumes every feature of the json set is a connection data attribute.
		MIRConnectionDataAttribute jsonFeature = (MIRConnectionDataAttribute) jsonDataSet.getFeature(csName);
		if (jsonFeature == null)
		{
			jsonFeature = new MIRConnectionDataAttribute();
			jsonFeature.setName(csName);
			jsonFeature.setLineageOption(8192);
			jsonFeature.addType(TypeImporter.importType(MIRTalendImport.mirTypeConverter, model, "id_String",0L,0L,null));
			jsonDataSet.addFeature(jsonFeature);
		}
		return jsonFeature;
	}
}
