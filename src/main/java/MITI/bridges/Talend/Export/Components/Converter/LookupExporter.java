/*
 * Converts a lookup transformation into a reader node and a tMap. The reader component is always
 * converted first and added to the process. The tMap body is built only when the lookup has a data
 * dataset. That body adds input tables for each input dataset and for the data dataset, and maps
 * the "LOOKUP CONDITION" into column expressions or a filter. It then connects the reader to this
 * node with a row connection and adds one output table per output dataset. A failure to get the
 * type converter is logged at debug level only, and conversion continues.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.InputTableWrapper;
import MITI.bridges.Talend.Export.Wrappers.NodeTypeWrapper;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Converts a MIR Lookup Transformation to a Talend tMap.
 *
 */
public class LookupExporter extends AbstractComponentExporter
{
  public LookupExporter()
  {
    super("tMap");
  }

  protected void internalConvert(MIRTransformation source)
  {
    MIRLookupTransformation lookupNode = (MIRLookupTransformation)source;
    MIRDataTypeConverter converter = null;
    try
    {
      converter = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
    }
    catch (MIRException e)
    {
      MBE_TALEND.DBG.log(new Object[] { "Failed to create type converter " + e });
    }

    // The reader is created before the data dataset check, so its node is added to the process
    // even when no tMap tables are built.
    NodeTypeWrapper reader = mapLookupReader(lookupNode);

    if (lookupNode.getDataTransformationDataSet() != null)
    {
      createMIRLookup(lookupNode, converter, reader);
    }
  }

  private void createMIRLookup(MIRLookupTransformation lookupNode, MIRDataTypeConverter converter, NodeTypeWrapper reader)
  {
    for (Iterator i = lookupNode.getInputTransformationDataSets().iterator(); i.hasNext(); )
    {
      MIRTransformationDataSet ds = (MIRTransformationDataSet)i.next();
      addInputTable(ds);
    }

    MIRTransformationDataSet dataDataSet = lookupNode.getDataTransformationDataSet();
    if (dataDataSet != null)
    {
      // The data dataset is the lookup side and is passed as notLookingTableWrapper, so the right
      // operand of each equality names the data table's column.
      InputTableWrapper dataTable = addInputTable(dataDataSet);
      MIRFeature f = dataDataSet.getFeature("LOOKUP CONDITION");

      if (f != null && f.getDestinationOfFeatureMap() != null)
      {
        MIRFeatureMap featureMap = f.getDestinationOfFeatureMap();
        MIRExpression expression = featureMap.getExpression();
        if (expression != null)
        {
          // Only the first statement of the condition expression is considered.
          MIRStatementNode statementNode = (MIRStatementNode)expression.getStatementNodeByPosition().get(0);
          MIRExpressionNode firstNode = (MIRExpressionNode)statementNode.getExpressionNodes().first();

          // all stays false when the first node is not element type 115, so such conditions fall
          // through to the filter below.
          boolean all = false;
          if (firstNode.getElementType() == 115)
          {
            all = JoinAsMapExporter.processJoinCondition((MIROperatorNode)(Object)firstNode, null, dataTable);
          }

          if (!all) {
            dataTable.setExpressionFilter(convertExpression(featureMap));
          }

        }
        else
        {
          // A feature map without an expression is still converted as a whole and used as the
          // filter.
          dataTable.setExpressionFilter(convertExpression(featureMap));
        }

      }

      // The connection from the reader to this node is added only when this node has an id, and it
      // is named after the data dataset on both of its name arguments.
      String id = getNodeType().getId();
      if (id != null)
      {
        String reader_id = reader.getId();
        String name = lookupNode.getDataTransformationDataSet().getName();
        ConnectionTypeWrapper connection = ConnectionTypeWrapper.createTalendConnection("row", "FLOW", name, 8, name, reader_id, id);

        if (connection != null) {
          this.context.getProcess().addConnection(connection);
        }

      }

    }

    HashMap inputDatasets = new HashMap();
    for (Iterator i = lookupNode.getInputTransformationDataSets().iterator(); i.hasNext(); )
    {
      MIRTransformationDataSet ds = (MIRTransformationDataSet)i.next();
      inputDatasets.put(ds, ds.getName());
    }

    // Each output dataset contributes metadata named after itself and an output table.
    for (Iterator i = lookupNode.getOutputTransformationDataSets().iterator(); i.hasNext(); )
    {
      MIRTransformationDataSet ds = (MIRTransformationDataSet)i.next();
      createMetadataFromDataSet(ds, ds.getName());

      addOutputTable(ds);
    }
  }

  /**
   * The factory chooses the reader exporter for this lookup. The reader is converted with the same
   * context and its node is registered with the process. The node is returned so that its id can
   * serve as the source of the row connection.
   */
  private NodeTypeWrapper mapLookupReader(MIRLookupTransformation lookupNode)
  {
    AbstractComponentExporter reader = ConnectedConverterFactory.getReaderConverter(lookupNode);

    reader.convert(lookupNode, this.context);
    this.context.getProcess().addNode(reader.getNodeType());
    return reader.getNodeType();
  }
}
