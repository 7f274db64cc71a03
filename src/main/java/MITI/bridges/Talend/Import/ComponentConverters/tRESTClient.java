/*
 * Converts a REST client node into a connected transformation with the RESPONSE metadata as output
 * and an optional input dataset. It adds a FAULT error dataset only when the FAULT target node
 * exists and is enabled. An anonymous FileConnection builds the path info from the URL, PATH and
 * METHOD parameters, and that text becomes both the classifier map operation and the connection
 * name.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class tRESTClient extends AbstractComponentConverter
{

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{

		return new MIRGenericConnectedTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, final INodeType node, MIRDiModel mirDiModel)
	{
		MIRGenericConnectedTransformation mirTr = (MIRGenericConnectedTransformation) mirTransformation;
		IMetadata meta = node.getOutputMetadataType("RESPONSE");
		MIRTransformationDataSet dataSet = convertToDataSet(mirDiModel, false, new MIRTransformationDataSet(), meta, node);
		mirTr.addOutputTransformationDataSet(dataSet);
		INodeType fault = node.getTargetNode("FAULT");
		// Without an enabled FAULT target, no error dataset is created.
		if (fault != null && fault.isEnabled())
		{
			meta = node.getOutputMetadataType("FAULT");
			MIRTransformationDataSet errorTable = convertToDataSet(mirDiModel, true, new MIRTransformationDataSet(), meta, node);
			if (errorTable != null)
				mirTr.addErrorTransformationDataSet(errorTable);
		}
		IMetadata inp = node.getInputMetadata();
		if (inp != null)
		{
			MIRTransformationDataSet in = convertToDataSet(mirDiModel, false, new MIRTransformationDataSet(), inp, node);
			mirTr.addInputTransformationDataSet(in);
		}
		
		
		mirTr.addFlatFileDescriptor(new MIRFixedWidthFileDescriptor());

		FileConnection fc = new FileConnection(this)
		{
			@Override
			public String getPathInfoInternal()
			{
				String url = node.getParameter("URL").getValue();
				String path = node.getParameter("PATH").getValue();
				String method = node.getParameter("METHOD").getValue();
				// Parameter values are inserted as they are, so URL u, PATH p and METHOD GET give
				// the text u + p + "/GET".
				return String.format("%s + %s + \"/%s\"", url, path, method);
				
			}
			
			@Override
			public int getLineageOption()
			{
				return super.getLineageOption();
			}
		};
		// Computed once and reused below as both the classifier map operation and the connection
		// name.
		String pathInfo = fc.getPathInfo(mirDiModel);

		fc.setTransformationSystemData(mirDiModel, mirTr);
		// The map has the response dataset as its only destination and no source classifiers.
		MIRClassifierMap inout = new MIRClassifierMap();
		inout.setOperation(pathInfo);
		mirTr.addClassifierMap(inout);
		inout.addDestinationClassifier(dataSet);
		mirTr.setConnectionName(pathInfo);
		mirTr.setDescription(fc.getNativeType());
	}
}
