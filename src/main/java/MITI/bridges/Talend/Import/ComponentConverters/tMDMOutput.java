/*
 * Converts an MDM output component node into a writer transformation. internalConvert builds an
 * input data set from the node's input metadata, falling back to its FLOW output metadata; it adds
 * an error data set when an enabled REJECT target exists, then sets the connection system data and
 * name. After that it walks the ROOT, GROUP and LOOP tables. filterComplexColumns groups each
 * table's flat elements into per-row maps, and proccesXMLTree turns each row that has a column and
 * a path into a connection data set, a connection attribute and a feature map from the matching
 * input attribute. internalConvert stores the model and virtual flag in fields that proccesXMLTree
 * reads later.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MDMConnection;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tMDMOutput extends AbstractComponentConverter {

	/**
	 * Created anew on each internalConvert call before any system data or connection name is set.
	 */
	private AbstractConnectionProperties	_connectionProperties	= null;
	/**
	 * Read by proccesXMLTree: when true, the input attribute is looked up by the column value
	 * alone instead of by a name built from the XMLFIELD parameter. It is only assigned when the
	 * node has IS_VIRTUAL_COMPONENT.
	 */
	private boolean							isVirtualComponent		= false;
	/**
	 * Kept so that proccesXMLTree can import the string type for the input attributes it creates.
	 */
	MIRDiModel								model					= null;

	/**
	 * Always returns an MDM connection bound to this converter; the node argument is not used.
	 */
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
		return new MDMConnection(converter);
	}

	@Override
	protected MIRTransformation createMirTransformation(INodeType node) {
		return new MIRWriterTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType node, MIRDiModel mirModel) {
		// Must be stored before the proccesXMLTree calls below, which use it for type import.
		model = mirModel;
		_connectionProperties = getConnectionProperties(this, node);

		if (node.isParameterExists("IS_VIRTUAL_COMPONENT")) {
			isVirtualComponent = node.getParameter("IS_VIRTUAL_COMPONENT").asBool();
		} // No else, the component is assumed not virtual by default

		MIRWriterTransformation writerTransformation = (MIRWriterTransformation) mirTransformation;
		MIRTransformationDataSet inputDataSet = null;
		// Check data set operation
		IMetadata inputDataMetadata = node.getInputMetadata();
		// A node without input metadata still gets an input data set when it has FLOW output
		// metadata.
		if (inputDataMetadata == null) { // Get the main flow metadata
			inputDataMetadata = node.getOutputMetadataType("FLOW");
		}
		if (inputDataMetadata != null) {
			inputDataSet = convertToDataSet(mirModel, true, new MIRTransformationDataSet(),
					inputDataMetadata, node);
			if (inputDataSet != null) {
				writerTransformation.addInputTransformationDataSet(inputDataSet);
			} // No else, either the metadata was already processed, either the dataset was empty: do nothing in both
		} else {
			// In case not metadata was found, than there is no input flow leading
			// to the component
			MBI_TALEND.WARN_COULD_NOT_FIND_INPUT_METADATA.log(new Object[] { node.getLabel() + " (" + node.getId() + ")" });
		}

		// Build the transformationSystemData
		_connectionProperties.setTransformationSystemData(mirModel, writerTransformation);

		// Set the connection name
		writerTransformation.setConnectionName(_connectionProperties.getConnectionNameString(mirModel));

		// add the tMDMOututput Reject metadata to the mir
		INodeType outputNode = node.getTargetNode("REJECT", -1);
		// The reject flow is modelled only when a node is attached on REJECT and is enabled; its
		// REJECT metadata becomes the error data set.
		if (outputNode != null && outputNode.isEnabled()) {
			IMetadata metaDataOutput = node.getOutputMetadataType("REJECT");
			MIRTransformationDataSet outputDataSet = convertToDataSet(mirModel, true,
					new MIRTransformationDataSet(), metaDataOutput, node);
			if (outputDataSet != null) {
				writerTransformation.addErrorTransformationDataSet(outputDataSet);
			} // No else, either the dataset was already added then do nothing, either the dataset was empty
		} // No else, no output then just do notthing

		// create connection to the tMDMOutput xml tree
		MIRConnectionPackage connectionPackage = null;
		// connectionPackage is null here, so the package step in proccesXMLTree is skipped. Tables
		// run in the order ROOT, GROUP, LOOP, and later tables reuse connection data sets and
		// attributes that earlier ones created for the same root name and path.
		proccesXMLTree(node, writerTransformation, inputDataSet, connectionPackage, "ROOT");
		proccesXMLTree(node, writerTransformation, inputDataSet, connectionPackage, "GROUP");
		proccesXMLTree(node, writerTransformation, inputDataSet, connectionPackage, "LOOP");
	}

	/**
	 * Groups the flat element list into rows of five parameters, each a map keyed by its
	 * elementRef attribute, such as COLUMN and PATH. The list length must be a multiple of five,
	 * or get throws IndexOutOfBoundsException. A row is then dropped when the next row's path has
	 * that row's last node as its parent, so only the deepest row of a nested run survives.
	 */
	private static List<Map<String, INodeParameter>> filterComplexColumns(List<INodeParameter> columns) {
		List<Map<String, INodeParameter>> result = new ArrayList<>();

		for (int i = 0; i < columns.size(); i += 5) {
			Map<String, INodeParameter> map = new HashMap<>();
			for (int j = 0; j < 5; j++) {
				INodeParameter cur = columns.get(i + j);
				map.put(cur.getAttribute("elementRef"), cur);
			}
			result.add(map);
		}

		// The bound is re-read each pass because rows are removed during the loop; an empty or
		// single-row result skips the loop.
		for (int i = 0; i < result.size() - 1; i++) {
			Map<String, INodeParameter> cur = result.get(i);
			Map<String, INodeParameter> next = result.get(i + 1);

			INodeParameter curColumnPath = cur.get("PATH");
			INodeParameter nextColumnPath = next.get("PATH");

			tExtractXMLField.XMLPath curPath = tExtractXMLField.XMLPath.parseXpathLoopQuery(curColumnPath.getValue());
			tExtractXMLField.XMLPath nextPath = tExtractXMLField.XMLPath.parseXpathLoopQuery(nextColumnPath.getValue());

			// Example: a row whose path ends in node b, followed by a row whose path nodes are a,
			// b, c. The last name b equals the next path's second-to-last node, so the b row is
			// removed.
			if (nextPath.nodes.size() >= 2 && curPath.getLastNodeName().equals(nextPath.nodes.get(nextPath.nodes.size() - 2))) {
				result.remove(cur);
				// Removal shifts the next row into index i, so stepping back makes the loop
				// compare that row with its own successor. A chain a, a/b, a/b/c therefore
				// collapses to its last row.
				i--;
			}
		}

		return result;
	}

	/**
	 * For each kept row, the path's first node names a connection data set that is shared across
	 * rows and tables. The remaining nodes, encoded, name an attribute in it, which is mapped from
	 * an input attribute of inputDataSet.
	 */
	private void proccesXMLTree(INodeType node, MIRWriterTransformation transformationDataSet, MIRTransformationDataSet inputDataSet,
			MIRConnectionPackage connectionPackage, String xmlElemName) {
		List<Map<String, INodeParameter>> columns = filterComplexColumns(node.getParameter(xmlElemName).getSubElementsByTagName("elementValue"));

		for (int i = 0; i < columns.size(); i++) {
			INodeParameter column = columns.get(i).get("COLUMN");
			String transformationAttributeName = column.getValue();
			// Rows with no bound column are skipped before their PATH is read.
			if (transformationAttributeName == null || transformationAttributeName.isEmpty()) {
				continue;
			}

			String path = columns.get(i).get("PATH").getValue();

			if (path.isEmpty()) {
				continue;
			}

			tExtractXMLField.XMLPath columnPath = tExtractXMLField.XMLPath.parseXpathLoopQuery(path);

			// The root name becomes the connection data set name and the classifier map operation;
			// removing it leaves the nodes that form the attribute's path value.
			String rootName = columnPath.getRootNodeName();
			columnPath.nodes.remove(0);
			String pathValue = columnPath.encodePathToString();

			MIRClassifierMap classifierMap;
			MIRConnectionDataSet connectionDataSet = transformationDataSet.getConnectionDataSet(rootName);
			// The first row for a root creates its classifier map, which has the input data set as
			// source and the new connection data set as destination.
			if (connectionDataSet == null) {
				classifierMap = new MIRClassifierMap();
				transformationDataSet.addClassifierMap(classifierMap);

				if (inputDataSet != null) {
					classifierMap.addSourceClassifier(inputDataSet);
				} // No else, there is no input then we do nothing

				connectionDataSet = new MIRConnectionDataSet();
				connectionDataSet.setName(rootName);
				transformationDataSet.addConnectionDataSet(connectionDataSet);

				classifierMap.addDestinationClassifier(connectionDataSet);
				classifierMap.setOperation(rootName);

				if (connectionPackage != null) {
					connectionPackage.addClassifier(connectionDataSet);
				}
			} else {
				// This can yield null, in which case the feature-mapping step below is skipped for
				// this row.
				classifierMap = connectionDataSet.getDestinationOfClassifierMap();
			}

			// add input transf ds and connection ds feature map
			if (inputDataSet != null && classifierMap != null) {
				String talendXmlName = column.getValue();
				MIRFeature inputFeature;
				if (isVirtualComponent == true) {
					inputFeature = inputDataSet.getFeature(talendXmlName);
				} else {
					// For non-virtual nodes the input attribute name is XMLFIELD, root and path
					// joined by dots. For example, xml, Product and Name give xml.Product.Name. It
					// is created as a string attribute on first use.
					String xmlFieldName = node.getParameter("XMLFIELD").getValue();
					inputDataSet.getFeature(talendXmlName);
					String inputName = xmlFieldName + "." + rootName + "." + pathValue;

					inputFeature = inputDataSet.getFeature(inputName);
					if (inputFeature == null) {
						inputFeature = new MIRTransformationDataAttribute();
						inputFeature.setName(inputName);
						inputDataSet.addFeature(inputFeature);
						inputFeature
								.addType(TypeImporter.importType(MIRTalendImport.mirTypeConverter, model, "id_String", 0, 0, null));
					}
				}

				if (inputFeature != null) {
					// find the connectionDS.feature
					MIRFeature connectionAttribute = connectionDataSet.getFeature(pathValue);

					// A new connection attribute takes the input attribute's type; later rows with
					// the same path reuse it.
					if (connectionAttribute == null) {
						// create a new feature
						connectionAttribute = new MIRConnectionDataAttribute();
						connectionAttribute.setName(pathValue);

						connectionAttribute.addType(inputFeature.getType());
						connectionDataSet.addFeatureUniqueName(connectionAttribute);
					} // No else, we keep the connectionAttribute

					// A feature map is added only when the input attribute has no source feature
					// maps, or none is returned for this path value; otherwise the existing
					// mapping is kept.
					if (inputFeature.getSourceOfFeatureMapCount() == 0 || inputFeature.getSourceOfFeatureMap(pathValue) == null) {
						MIRFeatureMap inputAttrMap = new MIRFeatureMap();

						// add the featureMap to the classifierMap
						classifierMap.addFeatureMap(inputAttrMap);

						inputAttrMap.addSourceFeature(inputFeature);
						inputAttrMap.addDestinationFeature(connectionAttribute);
					} // No else feature already mapped
				} // No else, the input feature wasn't found by default
			}

		}
	}
}
