/*
 * Turns one transformation task model that carries a business rule definition into Talend
 * artifacts: a joblet whose INPUT node feeds a tJavaRow node that feeds an OUTPUT node, plus a
 * routine holding the generated rule functions. processExcelBusinessRule is the entry point; it
 * checks the model, parses the rule XML, then calls exportBusinessRuleAsTRow and
 * exportBusinessRuleAsTalendRoutine in that order. The joblet builder assembles EMF objects
 * through the private node, metadata, column and connection helpers and saves them as .item and
 * .properties resources. Two static collections outlive each instance: the set of joblet names
 * already used and the list of "joblet.column" calls recorded for every exported output column.
 */
package MITI.bridges.Talend.Export;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Metadata.AbstractExporter;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendCustomFunctionXmlParser;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Wrappers.CwmResourceFactoryWrapper;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.lineage.links.Link;
import MITI.lineage.links.Links;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixCache;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.JobletProcessItem;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.RoutineItem;
import org.talend.core.model.properties.User;
import org.talend.core.model.properties.helper.ByteArrayResource;
import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;
import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.designer.core.model.utils.emf.talendfile.SubjobType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletProcess;
import org.talend.model.emf.CwmResource;

/**
 * Exports a single business rule per instance; isExported always answers false, so no MIR object
 * is exported through the base class path.
 */
public class BusinessRulesExporter extends AbstractExporter {

    /**
     * Source of the rule definition, the single input and output data sets, the task name and the
     * description.
     */
    private MIRDiModel transformationTaskModel;
    /**
     * Used only when resolving a feature's type through links, to map between features and object
     * identifiers.
     */
    private MIRMixCache xmiManager;
    /**
     * Folder where the joblet .item and .properties files are written.
     */
    private String jobletsPath;
    /**
     * Folder where the ExcelBusinessRules routine files are written.
     */
    private String codePath;
    /**
     * Static, so it keeps growing across every exporter instance; each entry is the final joblet
     * name, a dot and an output column name.
     */
    static  ArrayList<String> excelFunctionsCall = new ArrayList<String>();
    /**
     * Static registry of joblet version-number strings already written, shared by all instances
     * and used to force unique joblet file names.
     */
    static  HashSet<String> jobLetNames = new HashSet<String>();
    
    

    /**
     * Only stores the arguments; nothing is read or written until processExcelBusinessRule runs.
     */
    public BusinessRulesExporter(String jobletPath, String codePath, MIRDiModel transformationTaskModel, MIRLogger logger, TalendStringValidator nameValidator, User user, CwmResourceFactoryWrapper cwmResourceFactory, MIRMixCache xmiManager) {
        super(logger, nameValidator, user, cwmResourceFactory);
        this.transformationTaskModel = transformationTaskModel;
        this.xmiManager = xmiManager;
        this.jobletsPath = jobletPath;
        this.codePath = codePath;
    }

    /**
     * Returns true only when the model carries a business rule definition and has exactly one
     * input and exactly one output data set; otherwise nothing is written.
     */
    public boolean processExcelBusinessRule() {

        // A null value means the model has no business rule, and the method returns false without
        // writing anything.
        MIRPropertyValue businessRuleDefinition = this.transformationTaskModel.getPropertyValue("__BUSINESS_RULE_DEFINITION__");
        
        if (businessRuleDefinition != null) {

            int inputCount = this.transformationTaskModel.getInputConnectionDataSetCount();
            int outputCount = this.transformationTaskModel.getOutputConnectionDataSetCount();
            
           
            // Exactly one input and one output data set are required, since the later getName
            // calls need both first-data-set lookups to return a data set.
            if (inputCount == 1 && outputCount == 1) {

                // The raw rule XML, handed to the parser below.
                String businessRuleXmlSt = businessRuleDefinition.getValue();

                // The count check above guarantees each lookup finds exactly one data set, so
                // neither result is null here.
                MIRConnectionDataSet inputdataSet =  getFirstConnectionDataSet(this.transformationTaskModel,  true);
                MIRConnectionDataSet outputdataSet =  getFirstConnectionDataSet(this.transformationTaskModel,  false);


                TalendCustomFunctionXmlParser parser = new TalendCustomFunctionXmlParser(inputdataSet, outputdataSet, this.transformationTaskModel.getName());
                // Parsing must come before either generate call, because both code generators work
                // from the parsed state.
                parser.parseXml(businessRuleXmlSt);

                String businessRuleSt = parser.generateTalendTJavaRowCode();              
                // The joblet is built first; its failures are logged or swallowed inside, so the
                // routine is still exported afterwards.
                exportBusinessRuleAsTRow(this.transformationTaskModel, inputdataSet, outputdataSet, businessRuleSt);

                // Export business rule as a talend routine
                try {
					// A failure writing the routine is only logged, and the method still returns
					// true.
					exportBusinessRuleAsTalendRoutine(this.transformationTaskModel, parser.generateTalendRoutinesCode());
				} catch (IOException e) {
					BLIB.DBG_DEBUG.log(e, e.getMessage());

				}
                
                
                return true;

            }
        }
        return false;
    }

    /**
     * Returns the first input or output data set, or null when the chosen iterator is empty; the
     * loop stops after one element.
     */
    MIRConnectionDataSet getFirstConnectionDataSet(MIRDiModel diModel, boolean isInput ) {

    	MIRConnectionDataSet connectionDataSet = null;
        Iterator iterator =  isInput ? diModel.getInputConnectionDataSetIterator() : diModel.getOutputConnectionDataSetIterator();
        
        while (iterator.hasNext())
        {
            connectionDataSet = (MIRConnectionDataSet) iterator.next();
            break;
        }

        return connectionDataSet;
    }
   
    /**
     * Builds the joblet INPUT -> tJavaRow -> OUTPUT, saves its item and properties files, then
     * records one call name per output column in excelFunctionsCall.
     */
    private void exportBusinessRuleAsTRow(MIRDiModel trSpecTask, MIRConnectionDataSet inputDataSet, MIRConnectionDataSet outputDataSet, String businessRuleSt) {
    
        String tranformationTaskName =  trSpecTask.getName();
        // The version-number string names both saved files, so its uniqueness in jobLetNames
        // decides whether a task name is reused.
        String jobletVersionNumber = buildVersionNumber(tranformationTaskName);
        
        // A rejected add means the name already exists; for task "Rule" the loop tries "Rule_D",
        // then "Rule_D_D", until the set accepts one, and that name is used from here on.
        if (!jobLetNames.add(jobletVersionNumber)) {
        	String updatedName=tranformationTaskName;
            // Keep appending the suffix until the joblet name is unique
            do {
            	updatedName = updatedName+"_D";
            	jobletVersionNumber = buildVersionNumber(updatedName);
            } while (!jobLetNames.add(jobletVersionNumber));
            MBE_TALEND.DBG.log("Found duplicated joblet name '"+tranformationTaskName+"'. This name changed to '"+updatedName+"'");
            tranformationTaskName = updatedName;
        }
        

        JobletProcess jobletProcess = JobletFactory.eINSTANCE.createJobletProcess();
        jobletProcess.setName(tranformationTaskName);

        // When the process has no parameter container, the NAME, STATUS, AUTHOR, VERSION and
        // DESCRIPTION header entries are skipped.
        if (jobletProcess.getParameters() != null) {
            EList<ElementParameterType> elementParameters = jobletProcess.getParameters().getElementParameter();

                    addElementParameterType(elementParameters, "TEXT", "NAME", tranformationTaskName);
                    addElementParameterType(elementParameters, "TEXT", "STATUS", "TEST");
                    addElementParameterType(elementParameters, "TEXT", "AUTHOR", "author@vendor.example");
                    addElementParameterType(elementParameters, "TEXT", "VERSION", "0.1");
                    addElementParameterType(elementParameters, "TEXT", "DESCRIPTION", trSpecTask.getDescription());
        }

        EList<NodeType> nodes = jobletProcess.getNode();
        EList<ConnectionType> connections = jobletProcess.getConnection();
        EList<JobletNode> jobletNodes = jobletProcess.getJobletNodes();
        MIRDataTypeConverter dataTypeConverter;
        // Without a converter no column types can be mapped, so the method returns with nothing
        // saved, though the joblet name is already reserved in jobLetNames.
        try {
            dataTypeConverter = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
        } catch (MIRException e) {
            return;
        }
        
        // Layout: the tJavaRow sits at (384,128), the input node dx to the left at (128,128) and
        // the output node dx to the right at (640,128).
        int px = 384;
        int py = 128;
        int dx = 256;

        
        //JavaRow
        String javaCode = businessRuleSt;
        String tJavaRowName = "tJavaRow_" + tranformationTaskName;
        // The tJavaRow takes its columns from the output data set, since it emits rows in the
        // output shape.
        nodes.add(createTJavaRow(tJavaRowName, javaCode, outputDataSet, dataTypeConverter));

        //Input Node
        String inputNodeName = "INPUT_" + inputDataSet.getName();
        // Only the input node is startable; its metadata comes from the input data set.
        createJobletNode(jobletNodes, inputNodeName, "INPUT", inputDataSet, dataTypeConverter, true, px - dx, py);
        
        String outputNodeName = "OUTPUT_" + outputDataSet.getName();
        createJobletNode(jobletNodes, outputNodeName, "OUTPUT", outputDataSet, dataTypeConverter, false, px + dx, py);


        //Relationship between Input Node and JavaRow
        ConnectionType inputTJavaRowConnection = createConnection(inputNodeName, buildLabel(inputDataSet), buildLabel(inputDataSet), tJavaRowName);
        connections.add(inputTJavaRowConnection);
        // Overrides the line style 8 that createConnection sets by default.
        inputTJavaRowConnection.setLineStyle(0);


        //Relationship between JavaRow and Output Node
        ConnectionType tJavaRowoutputConnection = createConnection(tJavaRowName, buildLabel(outputDataSet), buildLabel(outputDataSet), outputNodeName);
        connections.add(tJavaRowoutputConnection);
        tJavaRowoutputConnection.setLineStyle(0);

        SubjobType subjob = TalendFileFactory.eINSTANCE.createSubjobType();
        EList<ElementParameterType> elementParameters = subjob.getElementParameter();
        
        // The subjob is keyed by the joblet name through its UNIQUE_NAME parameter.
        addElementParameterType(elementParameters, "TEXT", "UNIQUE_NAME", tranformationTaskName);

        jobletProcess.getSubjob().add(subjob);

        // Both resources share the base name from jobletVersionNumber, differing only in the .item
        // and .properties extensions.
        XMIResourceImpl jobletProcessResource = createCWMResource(jobletsPath + PathDelimiter + jobletVersionNumber + ".item");
        jobletProcessResource.getContents().add(jobletProcess);

        XMIResourceImpl jobletProcessPropertiesResource = createCWMResource(jobletsPath + PathDelimiter + jobletVersionNumber + ".properties");

        // The properties item refers to the same jobletProcess object held in the .item resource.
        createJobletProcessProperties(jobletProcessPropertiesResource, jobletProcess, user, tranformationTaskName, "");

        try {
            // A failed save is only logged; the column call names below are still recorded.
            jobletProcessResource.save(null);
            jobletProcessPropertiesResource.save(null);
        } catch (IOException e) {
        	BLIB.DBG_DEBUG.log(e, e.getMessage());
        }
        
        // We support just one outputconnectoin data
        Iterator iterator = outputDataSet.getFeatureIterator();

        while (iterator.hasNext()) {
            MIRFeature feature = (MIRFeature) iterator.next();
            // For joblet "Rule" and column "Total" this records "Rule.Total".
            String name =  tranformationTaskName + "." + feature.getName();
            excelFunctionsCall.add(name);
        }

    }

    /**
     * Writes a .item holding the routine source bytes and a .properties holding the Property,
     * ItemState and RoutineItem; the name is fixed, so each call writes to the same two files in
     * codePath.
     */
    private void exportBusinessRuleAsTalendRoutine(MIRDiModel trSpecTask, String routine) throws IOException {

        String routineName = "ExcelBusinessRules";
    	String itemName = routineName;
                
        // The factory result is cast to CwmResource, so the factory must create that resource
        // type.
        CwmResource cwmResource = (CwmResource) this.fileFactory.createResource(URI.createFileURI(codePath + PathDelimiter + itemName + ".properties"));
        EList<EObject> eobjects = cwmResource.getContents();

        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setLabel(routineName);
        property.setVersion("0.1");
        property.setAuthor(this.user);
        property.setId(EcoreUtil.generateUUID());

        // Create the component item (content) and associate it with the component property and state.
        URI itemURI = URI.createFileURI(codePath + PathDelimiter + itemName + ".item");
        ByteArrayResource byteArrayResource = new ByteArrayResource(itemURI);
        ByteArray byteArray = PropertiesFactory.eINSTANCE.createByteArray();
        // getBytes uses the platform default charset, so non-ASCII routine text depends on the
        // JVM's encoding.
        byteArray.setInnerContent(routine.getBytes());


        byteArrayResource.getContents().add(byteArray);
        // The content resource is saved before the RoutineItem references byteArray, giving the
        // item its own file separate from the properties.
        byteArrayResource.save(null);
        
        RoutineItem routineItem = PropertiesFactory.eINSTANCE.createRoutineItem();
        routineItem.setProperty(property);
        routineItem.setContent(byteArray);

        ItemState itemState = PropertiesFactory.eINSTANCE.createItemState();
        itemState.setPath("");
        routineItem.setState(itemState);

        // All three objects go into the properties resource; the property is added first.
        eobjects.add(property);
        eobjects.add(itemState);
        eobjects.add(routineItem);

        cwmResource.save(null);
    }
    
    /**
     * Appends one parameter with the given field kind, name and value, and returns it for callers
     * that need to change it further.
     */
    private ElementParameterType addElementParameterType(EList<ElementParameterType> elementParameters, String field, String name, String value) {
        ElementParameterType elementParameter = TalendFileFactory.eINSTANCE.createElementParameterType();
        elementParameter.setField(field);
        elementParameter.setName(name);
        elementParameter.setValue(value);
        elementParameters.add(elementParameter);
        return elementParameter;
    }

    @Override
    protected boolean isExported(MIRObject miObject) {
        return false;
    }

    /**
     * Fills the properties resource with the ItemState, the Property with a fresh UUID, DEV status
     * and version 0.1, and the JobletProcessItem that links property, state and process both ways.
     */
    private void createJobletProcessProperties(XMIResourceImpl jobletProcessPropertiesResource, JobletProcess jobletProcess, User user, String name, String description) {

        EList<EObject> eobjects = jobletProcessPropertiesResource.getContents();

        // Create the joblet properties file and associate it with the joblet process and state.
        JobletProcessItem jobletProcessItem = PropertiesFactory.eINSTANCE.createJobletProcessItem();
        jobletProcessItem.setJobletProcess(jobletProcess);

        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setAuthor(user);

        ItemState itemState = PropertiesFactory.eINSTANCE.createItemState();
        itemState.setPath("");
        eobjects.add(itemState);

        jobletProcessItem.setState(itemState);

        property.setId(EcoreUtil.generateUUID());
        property.setLabel(name);
        property.setDescription(description);

        property.setStatusCode("DEV");

        property.setItem(jobletProcessItem);

        property.setVersion("0.1");
        eobjects.add(property);

        jobletProcessItem.setProperty(property);

        eobjects.add(jobletProcessItem);
    }

    /**
     * The position is fixed at (384,128), matching px and py in the joblet builder.
     */
    private NodeType createTJavaRow(String name, String code, MIRConnectionDataSet outputConnectionDataSet, MIRDataTypeConverter dataTypeConverter) {
        NodeType node = TalendFileFactory.eINSTANCE.createNodeType();
        node.setComponentName("tJavaRow");
        node.setComponentVersion("0.101");
        node.setPosX(384);
        node.setPosY(128);
        // The metadata name and label equal the node name, which is the name the connections use
        // for their source and target.
        MetadataType metadata = createMetadataNode(node, outputConnectionDataSet, name, name, dataTypeConverter, null);
        metadata.setName(name);
        metadata.setLabel(name);

        EList<ElementParameterType> elementParameters = node.getElementParameter();

        addElementParameterType(elementParameters, "TEXT", "UNIQUE_NAME", name);
        // The generated rule code goes into the CODE parameter that the tJavaRow executes per row.
        addElementParameterType(elementParameters, "MEMO_JAVA", "CODE", code);
        addElementParameterType(elementParameters, "MEMO_IMPORT", "IMPORT", "//import java.util.List;");
        addElementParameterType(elementParameters, "TEXT", "CONNECTION_FORMAT", "row");
        addElementParameterType(elementParameters, "CHECK", "INFORMATION", "false");
        addElementParameterType(elementParameters, "MEMO", "COMMENT", "");
        addElementParameterType(elementParameters, "CHECK", "VALIDATION_RULES", "false");

        return node;
    }

    /**
     * Creates the metadata entry on the node, then adds one column per feature of the classifier.
     */
    private MetadataType createMetadataNode(NodeType node, MIRClassifier classifier, String name, String label, MIRDataTypeConverter dataTypeConverter, Links links) {
        MetadataType metadata = createMetadata(node, name, label, classifier.getDescription());
        addMetadataColumns(metadata, classifier, dataTypeConverter, links);
        return metadata;
    }

    /**
     * Every metadata gets the FLOW connector, the same one used by createConnection, and is
     * attached to the node before being returned.
     */
    private MetadataType createMetadata(NodeType node, String name, String label, String comment) {
        MetadataType metadata = TalendFileFactory.eINSTANCE.createMetadataType();
        if (metadata != null) {
            metadata.setName(name);
            metadata.setLabel(label);
            metadata.setComment(comment);
            metadata.setConnector("FLOW");
            node.getMetadata().add(metadata);
        }
        return metadata;
    }

    private void addMetadataColumns(MetadataType metadata, MIRClassifier classifier, MIRDataTypeConverter dataTypeConverter, Links links) {
        EList<ColumnType> columns = metadata.getColumn();
        // getFeatureByPosition gives the feature order, which becomes the column order.
        List<MIRFeature> features = (List<MIRFeature>) (List) classifier.getFeatureByPosition();
        for (MIRFeature feature : features) {
            // Element type 84 features are skipped
            if (feature.getElementType() != 84) {
                createMetadataColumn(columns, feature, "", dataTypeConverter, links);
            }
        }
    }

    private ColumnType createMetadataColumn(String name, String comment, boolean isNullable, int length, String type, String sourceType) {
        ColumnType column = TalendFileFactory.eINSTANCE.createColumnType();

        column.setName(name);
        column.setComment(comment);
        column.setNullable(isNullable);
        column.setLength(length);
        column.setType(type);
        column.setKey(false);
        column.setSourceType(sourceType);

        return column;
    }

    /**
     * Creates and appends a column only when a type can be found; in this file every caller passes
     * null links, so only the feature's own type is used.
     */
    private ColumnType createMetadataColumn(EList<ColumnType> columns, MIRFeature feature, String description, MIRDataTypeConverter dataTypeConverter, Links links) {
        MIRType dataType = feature.getType();
        ColumnType column = null;
        if (dataType == null && links != null) {
            dataType = loadFeatureType(feature, links);
        }
        if (dataType != null) {
            String type = "";
            String sourceType = "";
            try {
                // Maps the MIR type to a Talend store datatype and tool data type through the
                // converter.
                ExportDataTypeInfo exportType = dataTypeConverter.getExportType(dataType);
                type = exportType.getStoreDatatype();
                sourceType = exportType.getToolData();
            } catch (MIRException e) {
                MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(feature.getClassifier().getName(), feature.getName(), type);
                // On a conversion failure the column falls back to id_String with source type CHAR
                // instead of being dropped.
                type = "id_String";
                sourceType = "CHAR";
            }

            // Features that are not structural features default to nullable; structural ones are
            // nullable exactly when optional.
            boolean isNullable = true;
            if (feature instanceof MIRStructuralFeature) {
                MIRStructuralFeature structuralFeature = (MIRStructuralFeature) feature;
                isNullable = structuralFeature.getOptional();
            }

            // An empty description falls back to the feature's own description; addMetadataColumns
            // always passes "", so the feature description is used here.
            column = createMetadataColumn(feature.getName(), BridgeUtils.isNullOrEmpty(description) ? feature.getDescription() : description, isNullable, dataType.getLength(), type, sourceType);
            columns.add(column);
        } else {
            // Without a type no column is added and null is returned.
            MBE_TALEND.DBG_WRONG_DATATYPE_CODE.log(feature.getClassifier().getName(), feature.getName(), "null");
        }
        return column;
    }

    /**
     * Walks the links leaving the feature and takes the type of the first destination feature that
     * has one; throws IllegalStateException when none does.
     */
    private MIRType loadFeatureType(MIRFeature feature, Links links) {
        MIRType mirType = null;
        List<Link> typeLinks = (List<Link>) (List) links.getLinksFromSourceObject(xmiManager.getObjectIdentifier(feature), new byte[] {5, 6});
        for (Link link : typeLinks) {
            ObjectIdentifier oid = link.getDestinationId();
            MIRObject destinationObject = xmiManager.getMirObject(oid);
            if (destinationObject instanceof MIRFeature) {
                mirType = ((MIRFeature) destinationObject).getType();
                if (mirType != null) {
                    break;
                }
            }
        }
        if (mirType == null) {
            throw new IllegalStateException("Can't load feature type from StoreModel!");
        }
        return mirType;
    }

    /**
     * Startable nodes are marked as joblet input and get STARTABLE and START set to true;
     * non-startable ones get false for both.
     */
    private JobletNode createJobletNode(EList<JobletNode> jobletNodes, String name, String componentName, MIRConnectionDataSet connectionDataSet, MIRDataTypeConverter dataTypeConverter, boolean startable, int x, int y) {
        JobletNode jobletNode = JobletFactory.eINSTANCE.createJobletNode();
        jobletNode.setComponentName(componentName);
        jobletNode.setComponentVersion("0.1");

        if (startable) {
            jobletNode.setInput(true);
        }

        jobletNode.setPosX(x);
        jobletNode.setPosY(y);

        EList<ElementParameterType> elementParameters = jobletNode.getElementParameter();
        addElementParameterType(elementParameters, "TEXT", "UNIQUE_NAME", name);
        addElementParameterType(elementParameters, "CHECK", "STARTABLE", String.valueOf(startable));
        addElementParameterType(elementParameters, "CHECK", "START", String.valueOf(startable));
        // The label is the literal __UNIQUE_NAME__ text rather than the node's name.
        addElementParameterType(elementParameters, "TEXT", "LABEL", "__UNIQUE_NAME__");
        addElementParameterType(elementParameters, "TEXT", "CONNECTION_FORMAT", "row");
        addElementParameterType(elementParameters, "CHECK", "INFORMATION", "false");

        MetadataType metadata = createMetadataNode(jobletNode, connectionDataSet, name, name, dataTypeConverter, null);
        metadata.setName(name);
        metadata.setLabel(name);

        jobletNodes.add(jobletNode);

        return jobletNode;
    }

    /**
     * Creates a FLOW connection with line style 8 and a UNIQUE_NAME parameter equal to the label.
     */
    private ConnectionType createConnection(String source, String label, String metaname, String target) {
        ConnectionType connection = TalendFileFactory.eINSTANCE.createConnectionType();
        connection.setConnectorName("FLOW");
        connection.setLineStyle(8);

        // Slashes become underscores in source and target only, so "a/b" becomes "a_b" while label
        // and metaname keep their slashes.
        connection.setSource(source.replace("/", "_"));
        connection.setLabel(label);
        connection.setMetaname(metaname);
        connection.setTarget(target.replace("/", "_"));

        EList<ElementParameterType> elementParameters = connection.getElementParameter();
        addElementParameterType(elementParameters, "TEXT", "UNIQUE_NAME", label);

        return connection;
    }

}
