/*
 * Converts a joblet node into a call transformation named by the node id, with connection data
 * sets standing for the joblet's inputs and outputs. getInputRows maps input connector names to
 * the unique names of their incoming connections. Each entry becomes an input data set, built from
 * the node's output metadata of that connector type and tagged with the source data set's id. Each
 * remaining output metadata whose connector is not an input becomes an output data set.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tJoblet extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRCallTransformation();
	}

	public static String getComponentName(INodeType talendNode)
	{
		return talendNode.getId();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirManager)
	{
		MIRCallTransformation tCall = (MIRCallTransformation) mirTransformation;
		tCall.setName(getComponentName(talendNode));
		tCall.setNativeType("tJoblet");
		// Implicit data sets, defined via the connection list
		Map<String, String> inputList = getInputRows(talendNode); // list of input rows and connections
		// getInputRows always returns at least one entry, because it falls back to a FLOW entry.
		if (inputList.size() > 0)
		{
			for (Map.Entry<String, String> x : inputList.entrySet())
			{
				IMetadata m = talendNode.getOutputMetadataType(x.getKey());
				MIRConnectionDataSet in = convertToDataSet(mirManager, false, new MIRConnectionDataSet(), m, talendNode);

				if (in != null)
				{
					if (x.getKey().equals("FLOW"))
					{
						in.setName("INPUT_1");
					}
					in.setNativeType("Input");
					ConnectionTypeWrapper connectionByUniqueName = talendNode.getProcess().getConnectionByUniqueName(x.getValue());
					if (connectionByUniqueName != null)
					{
						String connectorName = connectionByUniqueName.getConnectorName();
						INodeType sourceNode = connectionByUniqueName.getSourceNode();
						IMetadata meta = null;
						if (sourceNode != null)
						{
							List<IMetadata> outputMetadataList = sourceNode.getOutputMetadataList(connectorName);
							// When the source node has several metadata for this connector, the
							// connection's metaname picks one. With exactly one, it is used
							// directly; with none, no id is recorded.
							if (outputMetadataList.size() > 1)
							{
								meta = sourceNode.getOutputMetadataType(connectorName, connectionByUniqueName.getMetaname());
							}
							else if (outputMetadataList.size() > 0)
							{
								meta = outputMetadataList.get(0);
							}
						}
						if (meta != null)
						{
							// the comment field stores the id of the source data set
							in.setComment(this.getDataSetId(talendNode, meta));
						}
					}
					tCall.addInputConnectionDataSet(in);
				}
			}
			List<IMetadata> outputMetas = talendNode.getOutputMetadataList();

			for (IMetadata m : outputMetas)
			{
				// Connectors already used as inputs are skipped, so a metadata is never both an
				// input and an output.
				if (!inputList.containsKey(m.getConnector()))
				{
					// skip rows used as inputs, add the remaining rows as outputs
					MIRConnectionDataSet out = convertToDataSet(mirManager, false, new MIRConnectionDataSet(), m, talendNode);
					if (out != null)
					{
						tCall.addOutputConnectionDataSetUniqueName(out);
						out.setNativeType("Output");
					}
				}
			}
		}
	}

	private Map<String, String> getInputRows(INodeType talendNode)
	{
		Map<String, String> ret = new HashMap<String, String>();
		List<INodeParameter> paramCtx = talendNode.getElementsByTag("elementParameter");
		for (INodeParameter d : paramCtx)
		{
			// This matches parameters whose field is CONNECTION_LIST and whose name is like
			// "INPUT_1:CONNECTION". It stores key "INPUT_1" with the parameter's value as the
			// connection's unique name.
			if (d.getAttribute("field").compareTo("CONNECTION_LIST") == 0 && d.getAttribute("name").matches(".+:CONNECTION"))
			{
				ret.put(d.getAttribute("name").split(":CONNECTION")[0], d.getValue());
			}
		}
		// Without such parameters, the single FLOW entry takes the first incoming connection's
		// unique name, or a fixed placeholder when there is none.
		if (ret.size() == 0)
		{
			List<ConnectionTypeWrapper> id = talendNode.getInputDataConnections();
			String uniqueName = "emtpy";
			if (id.size() > 0)
				uniqueName = id.get(0).getUniqueName();
			ret.put("FLOW", uniqueName);
		}
		return ret;
	}
}
