/*
 * Converts a Talend row component that runs a user-written statement into a
 * MIRGenericConnectedTransformation. internalConvert builds connection properties by reflection
 * over connectionClass and adds an error dataset when an enabled REJECT link exists. It adds an
 * output dataset from FLOW metadata and, when input metadata exists, an input dataset wired to the
 * output through a first classifier map. The query is then turned into a template whose JavaScript
 * prefix maps each input column to a marked placeholder. That template becomes the operation of
 * the first map when record sets are propagated, or otherwise of a second map whose destination is
 * a connection dataset named "Target".
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapperJson;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.TalendHierarchicalProcessor;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.SortedSet;

public class tGenericRow extends AbstractComponentConverter
{
    /**
     * Parameter read by getQuery when the node is a NodeTypeWrapperJson; the field below is read
     * for every other node wrapper.
     */
    private String queryParameterNameJson = "QUERY";
    private String queryParameterName = "QUERY";
    
    /**
     * Must declare a public constructor taking an AbstractComponentConverter, because
     * getConnectionProperties instantiates it by reflection with this converter as the argument.
     */
    Class<? extends AbstractConnectionProperties> connectionClass = null;
    /**
     * Markers that wrap each "label.column" placeholder in the generated prefix, so column id of
     * input row1 is written as ">>row1.id<<".
     */
    public static final String leftSymbols = ">>";
    public static final String rightSymbols = "<<";

    /**
     * Uses "QUERY" as the parameter name for both JSON and non-JSON node wrappers.
     */
    public tGenericRow(Class<? extends AbstractConnectionProperties> connectionClass) {
    	this(connectionClass, "QUERY", "QUERY");
    }

    public tGenericRow(Class<? extends AbstractConnectionProperties> connectionClass, String queryParameterNameJson, String queryParameterName)
    {
    	this.queryParameterNameJson = queryParameterNameJson; 
        this.connectionClass = connectionClass;
        this.queryParameterName = queryParameterName;
    }

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRGenericConnectedTransformation();
	}
	
    /**
     * Returns the raw parameter value; subclasses may override this to rewrite the statement
     * before internalConvert trims it and builds the template.
     */
    protected String getQuery(INodeType talendNode) {
    	if (talendNode instanceof NodeTypeWrapperJson)
    	{
    		return talendNode.getParameter(queryParameterNameJson).getValue();
    	}
    	else
    	{
    		return talendNode.getParameter(queryParameterName).getValue();
    	}
    }

	@Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mir)
    {
        String sourceClassifierName;
        MIRGenericConnectedTransformation mirGenericTransformation = (MIRGenericConnectedTransformation) mirTransformation;
        mirGenericTransformation.setUserDefinedQuery(true);

        // Null when the connection class cannot be constructed; only the schema step at the end
        // checks for that.
        AbstractConnectionProperties properties = getConnectionProperties(mirTransformation, talendNode, mir, mirGenericTransformation);

        // An error dataset is added only when the REJECT target exists and is enabled.
        INodeType rejectLink = talendNode.getTargetNode("REJECT", -1);
        if (null != rejectLink && rejectLink.isEnabled())
        {
            IMetadata nodeToProcess = talendNode.getOutputMetadataType("REJECT");
            MIRTransformationDataSet metadataDs = convertToDataSet(mir, true,
                    new MIRTransformationDataSet(), nodeToProcess, talendNode);

            if (null != metadataDs)
            {
                mirTransformation.addErrorTransformationDataSet(metadataDs);
            }
        }
        IMetadata nodeToProcess = talendNode.getOutputMetadataType("FLOW");
        MIRTransformationDataSet targetDS = convertToDataSet(mir, true,
                new MIRTransformationDataSet(), nodeToProcess, talendNode);

        mirGenericTransformation.addOutputTransformationDataSet(targetDS);

        // The first map always has the output dataset as its destination; its source is added only
        // when input metadata exists.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        mirGenericTransformation.addClassifierMap(classifierMap);
        classifierMap.addDestinationClassifier(targetDS);

        MIRTransformationDataSet sourceDS = null;
        IMetadata sourceMdType = talendNode.getInputMetadata();
        if (null != sourceMdType)
        {
            sourceDS = convertToDataSet(mir, true, new MIRTransformationDataSet(),
                    sourceMdType, talendNode);
            mirGenericTransformation.addInputTransformationDataSet(sourceDS);

            classifierMap.addSourceClassifier(sourceDS);
            TalendHelper.connectDataset(sourceDS, targetDS, classifierMap);
        }

        String query = getQuery(talendNode);
        // Matches case-insensitively, so "UPSERT INTO t" becomes "insert INTO t".
        query = query.trim().replaceAll("(?i)upsert", "insert");

        // The calls below act on a new ContextProcessor built from the shared contextProcessor
        // field rather than on the field itself.
        ContextProcessor copyContextProcessor = new ContextProcessor(contextProcessor);
        copyContextProcessor.setValuesToNames();
        copyContextProcessor.initJavaScriptClass();
        StringBuilder javascriptPrefix = new StringBuilder();

        // A prefix is built only when the input dataset has features and at least one input
        // connection exists; the first connection's label names the JavaScript object.
        if (null != sourceDS && sourceDS.getFeatureCount() > 0 && talendNode.getInputDataConnections().size() > 0)
        {
            sourceClassifierName = talendNode.getInputDataConnections().get(0).getLabel();

            javascriptPrefix.append(String.format("var %s = new function(){\n", sourceClassifierName));

            SortedSet<MIRFeature> inputFeature = (SortedSet<MIRFeature>) (SortedSet) sourceDS.getFeatures();

            for (Iterator iterator = inputFeature.iterator(); iterator.hasNext();)
            {
                MIRFeature mirFeature = (MIRFeature) iterator.next();
                // For label row1 with features id and name, this emits this.id = ">>row1.id<<";
                // and this.name = ">>row1.name<<"; inside the function body.
                javascriptPrefix.append(String.format("this.%s = \"%s%s.%s%s\";\n", mirFeature.getName(),
                        leftSymbols, sourceClassifierName, mirFeature.getName(), rightSymbols));
            }

            javascriptPrefix.append("};\n");

            // Emits the declaration with a "//~>" prefix, such as "//~>var row1 = null;".
            javascriptPrefix.append(String.format("//~>var %s = null;\n", sourceClassifierName)); // define the variable.

            for (Iterator iterator = inputFeature.iterator(); iterator.hasNext();)
            {
                MIRFeature mirFeature = (MIRFeature) iterator.next();

                // Unquotes column references in the statement, so 'row1.id' becomes row1.id; label
                // and column name are inserted into the pattern unescaped, with only the dot
                // escaped.
                query = query.replaceAll(String.format("'%s\\.%s'", sourceClassifierName, mirFeature.getName()),
                        String.format("%s.%s", sourceClassifierName, mirFeature.getName()));

            }
        }

        String queryTemplate = "%s\n/* jobName */\n%s";
        String convertedQuery = String.format(queryTemplate, javascriptPrefix.toString(), query);

        if (talendNode.isParameterExists("PROPAGATE_RECORD_SET") && talendNode.getParameter("PROPAGATE_RECORD_SET").asBool())
        {
            // RECORD_SET_COLUMN names an output feature; if no feature of that name exists,
            // nothing is marked.
            MIRFeature recordsetFeature = targetDS.getFeature(talendNode.getParameter("RECORD_SET_COLUMN").getValue());
            if (null != recordsetFeature)
            {
                TalendHierarchicalProcessor.setRecordsetColumn(recordsetFeature, mir);
            }
        }
        else
        {

            // Reassigning classifierMap here makes the operation below land on this second map
            // instead of the first.
            classifierMap = new MIRClassifierMap();
            mirGenericTransformation.addClassifierMap(classifierMap);

            MIRConnectionDataSet connectionDs = new MIRConnectionDataSet();
            connectionDs.setName("Target");
            mirGenericTransformation.addConnectionDataSet(connectionDs);
            classifierMap.addDestinationClassifier(connectionDs);
        }
        // The converted query is passed to ComponentPropertyOverride together with this node's id
        // and the OPERATION property, and the value it returns becomes the operation.
        classifierMap.setOperation(ComponentPropertyOverride.overrideWithProperty(_node.getId(), mir, convertedQuery,
        		ComponentPropertyOverride.IntProperty.OPERATION));

        ConnectedTransformationHelper.setTransformationSystemData(mir, mirGenericTransformation, properties);

        if (properties != null)
        {
            properties.createSchemaUDP(mir, mirTransformation);
        }
    }

    /**
     * Any exception is logged at debug level with its stack trace and not rethrown. The result is
     * null if construction failed, or the built instance if a later step threw.
     */
    private AbstractConnectionProperties getConnectionProperties(MIRTransformation transformation, INodeType talendNode, MIRDiModel mir,
            MIRGenericConnectedTransformation mirTransformation)
    {
        AbstractConnectionProperties connectionProperties = null;

		try {
			connectionProperties = connectionClass.getConstructor(AbstractComponentConverter.class).newInstance(this);
			mirTransformation.setConnectionName(connectionProperties.getConnectionNameString(mir));
            connectionProperties.setTransformationSystemData(mir, transformation);
		}
		catch (Exception e) {
			StringWriter w = new StringWriter();
			e.printStackTrace(new PrintWriter(w));
			BLIB.DBG_DEBUG.log(String.format("Failed to import compomemt (%s) . %s", talendNode.getId(), w));
		}
        return connectionProperties;
    }

}
