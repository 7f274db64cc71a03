/*
 * Converts the selected jobs and metadata connections of a project into MIR design contents. Each
 * job becomes a MIRDiDesignContent whose MIRDiModel holds transformations, activity steps and
 * datasets built from the job's nodes, linked by classifier maps, feature maps and step
 * references. processModels calls importJob for each selected job. importJob places the content in
 * a folder tree that mirrors the project, then either reuses a cached model on incremental import
 * or builds one with importItem, and finally saves and caches the result. Sub-jobs and joblets are
 * imported recursively through importJob and tied in by embeddings. _projectStructure is set only
 * in processModels, so that call must come before processConnection.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.MIRException;
import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.JobNoteWrapper;
import MITI.bridges.Talend.Common.Wrappers.JobletNodeWrapper;
import MITI.bridges.Talend.Common.Wrappers.JobletProcessWrapper;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Exceptions.NullStartNodes;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter.eTransformationType;
import MITI.bridges.Talend.Import.ComponentConverters.ConverterFactory;
import MITI.bridges.Talend.Import.ComponentConverters.GenericComponent;
import MITI.bridges.Talend.Import.ComponentConverters.IComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.buffer.InternalBufferedConnection;
import MITI.bridges.Talend.Import.ComponentConverters.buffer.tBufferInput;
import MITI.bridges.Talend.Import.ComponentConverters.tJoblet;
import MITI.bridges.Talend.Import.ComponentConverters.tRunJob;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.DirectoryProcessor.TalendFolderType;
import MITI.bridges.Talend.Import.ImportOptions;
import MITI.bridges.Talend.Import.ImportOptions.ImportItems;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.ModelProperty;
import MITI.bridges.Talend.Import.Processor.FlowProcessor.JobComponent;
import MITI.bridges.Talend.Import.Processor.elt.ELTasETL;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.Talend.Import.ProjectStructure.ProjectFolder;
import MITI.bridges.Talend.Import.ProjectStructure.ProjectItem;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericStep;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRShape;
import MITI.sdk.MIRStepElement;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.util.ObjectCollector;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.stream.Collectors;

public class ETLProcessor2
{

    /**
     * Names of components that become generic activity steps rather than data transformations. The
     * set is filled by the static block at the end of the class, and isActivityComponent checks it
     * alongside a suffix rule.
     */
    public static final Set<String> activityComponent = new HashSet<>();
    protected HashMap<String, MIRDiDesignContent> taskContentList = new HashMap<>();
    protected Map<String, String> smvCalling = new HashMap<>();
    protected Map<String, String> _tmpCallingSchema = new HashMap<>();
    /**
     * The context chosen by the user. It is passed to every ContextProcessor built for a job, and
     * to the parent side of each tRunJob call.
     */
    protected String selectedContextName;
    /**
     * Job names chosen by the user. processModels iterates over them, and importJob checks them
     * again to decide which contents are marked executable.
     */
    protected Set<String> _jobsToRun;
    /**
     * Metadata connection selections, each identified by an id and a type, and consumed by
     * processConnection.
     */
    protected Set<ImportItems> _connectionToRun;
    protected Map<String, ModelProperty> _ignoredJobs = new HashMap<>();
    /**
     * Null until processModels assigns it. Every lookup of job and metadata items goes through
     * this field rather than through method parameters.
     */
    private ProjectStructure _projectStructure = null;

    public ETLProcessor2(ImportOptions options, ProjectStructure projectStructure)
    {
        // A failure here is only logged at debug level, so the constructor still reads the user's
        // selections below.
        try
        {
            MDMTriggerProcessor.create(projectStructure);
        }
        catch (Exception ex)
        {
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
        }
        // The job, connection and context selections are read once here and kept for the whole
        // import.
        _jobsToRun = options.getUserSelectedJobs(projectStructure);
        _connectionToRun = options.getUserSelectedConnections();
        selectedContextName = options.getUserSelectedContext();
    }

    /**
     * Runs the whole job import: routines first, then each selected job in turn.
     */
    public void processModels(ProjectStructure projectStructure)
    {
        this._projectStructure = projectStructure;

        // Routines are imported once, before any job is converted.
        RoutinesImport.getInstance().importRoutines(projectStructure);

        for (String jobName : _jobsToRun)
        {
            // Each job is imported inside its own try block, so one failing job is logged and the
            // loop moves on to the next selected job.
            try
            {
                importJob(jobName);
            }
            catch (NullStartNodes e)
            {
                // NullStartNodes is reported as an empty job rather than as a failed import.
                MBI_TALEND.WARN_EMPTY_JOB.log(jobName);
            }
            catch (Exception ex)
            {
                // The relative path is only used in the messages. If the job cannot be found, the
                // messages carry an empty name.
                ProjectItem item = _projectStructure.getJobItem(jobName);
                String jobFullName = "";
                if (item != null)
                    jobFullName = item.getRelativePath();

                // The stack trace is captured as text so that both the debug log and the
                // user-facing error carry it.
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                BLIB.DBG_DEBUG.log("Job '" + jobFullName + "' failed with excetion " + ex + "(stackTrace " + sw + ")");
                MBI_TALEND.ERR_FAILED_TO_IMPORT.log(jobFullName, ex.toString() + sw);
            }
        }
    }

    /**
     * Builds a model key from every parameter definition in the content's model, so contents with
     * the same parameter paths and values get the same key. Parameters are sorted by path for a
     * stable order. Each one appends its path from the last occurrence of the content name onward,
     * followed by its value. For example, a path ending in JobA.parameters/p with value v, under
     * content JobA.parameters, appends JobA.parameters/pv. The key is the decimal text of the
     * String hash of the whole concatenation. Every parameter path must contain the content name.
     */
    private static void setModelKey(MIRDiDesignContent diContent)
    {
        StringBuilder hashKey = new StringBuilder();
        // 304: parameter definition element type
        ObjectCollector collector = new ObjectCollector(new short[]{304});
        List<MIRParameterDefinition> params = ((Set<MIRParameterDefinition>) (Set) collector.collect(diContent.getModel()))
                .stream().sorted((o1, o2) -> o1.getPath().compareTo(o2.getPath()))
                .collect(Collectors.toList());

        for (MIRParameterDefinition param : params)
        {
            String paramPath = param.getPath(false);
            String relativePath = paramPath.substring(paramPath.lastIndexOf(diContent.getName()));
            String paramValue = param.getValue();
            hashKey.append(relativePath + paramValue);
        }

        diContent.setModelKey(Integer.toString(hashKey.toString().hashCode()));
    }

    private MIRDiDesignContent createGlobalParameterModel()
    {
        MIRDiModel diModel = MIRTalendImport.fileParameters.getGlobalParameterModel();

        MIRDiDesignContent content = null;
        if (diModel != null)
        {
            MIRTalendImport.createMetadataOrigin(diModel);
            diModel.setName("Common Parameters");

            content = new MIRDiDesignContent();
            content.setName(diModel.getName());
            content.setNativeType("{RUNTIME}");
            content.addModel(diModel);
            setModelKey(content);
        }
        return content;
    }

    /**
     * Builds the runtime parameter content for a job. It starts from the job's parameter model
     * read from parameter files, or from an empty model. It then adds each global parameter whose
     * name is still missing, so a job's own value always wins. For example, a job with a=1 and
     * globals a=2 and b=3 yields a=1 and b=3. The result is named jobName + ".parameters", typed
     * {RUNTIME} and given a model key. The method returns null when no parameter definitions exist
     * at all.
     */
    public static MIRDiDesignContent buildRuntimeParametersModel(String jobName, ProjectStructure projectStructure, String slectedContext) throws MIRException
    {
        MIRDiModel diModel = null;

        MIRDiDesignContent content = null;

        //create job parameters model
        if ((diModel = MIRTalendImport.fileParameters.getJobParameterModel(jobName)) == null)
            diModel = new MIRDiModel();

        MIRDiModel globalParams = MIRTalendImport.fileParameters.getGlobalParameterModel();
        //add all job parameters from global params
        if (globalParams != null)
            for (MIRParameterDefinition jobParam : (SortedSet<MIRParameterDefinition>) (SortedSet) globalParams.getParameterDefinitions())
            {
                //add missing params
                if (diModel.getParameterDefinition(jobParam.getName()) == null)
                {
                    // A new definition is created rather than moving the global one, so the global
                    // model keeps its own parameters.
                    MIRParameterDefinition globalDef = new MIRParameterDefinition();
                    globalDef.setName(jobParam.getName());
                    globalDef.setValue(jobParam.getValue());
                    diModel.addParameterDefinition(globalDef);
                }
            }

        // Returning null when the model holds no parameter definitions lets callers skip attaching
        // an empty parameter content.
        if (diModel != null && new ObjectCollector(new short[]{304}).collect(diModel).size() > 0)
        {
            MIRTalendImport.createMetadataOrigin(diModel);
            diModel.setName(jobName + ".parameters");

            content = new MIRDiDesignContent();
            content.setName(diModel.getName());
            content.setNativeType("{RUNTIME}");
            content.addModel(diModel);
            setModelKey(content);
        }
        return content;
    }

    /**
     * Converts each selected metadata connection with a single shared ConnectionProcessor.
     */
    public void processConnection(ProjectStructure projectStructure)
    {
        ConnectionProcessor connProc = new ConnectionProcessor();
        for (ImportItems imItem : _connectionToRun)
        {
            // The item is looked up by id and type through the field, not the parameter.
            ProjectItem item = _projectStructure.getMetadataItem(imItem.getId(), imItem.getType());
            // Items that are missing, or whose folder is not in the Metadata group, are skipped
            // with a warning instead of failing the loop.
            if (item == null ||  item.getFolder().getFolderType().getParentGroupType() != TalendFolderType.Metadata)
            {
                MBI_TALEND.WARN_METADATA_NOT_FOUND.log(imItem.getId() + "(" + imItem.getType() + ")");
                continue;
            }
            connProc.processCWModel(item);
        }
    }

    /**
     * Imports one job by name and returns its design content, or null when the job or its process
     * cannot be found. It is called from processModels for selected jobs and recursively for
     * tRunJob targets and joblets. A content already present under the job name in its target
     * folder is returned unchanged, so a job reached several times is built only once there.
     */
    private MIRDiDesignContent importJob(String jobName) throws MIRException,
            IOException
    {
        //Find job 
        String selectedJobName = jobName;
        ProjectItem item = _projectStructure.getJobItem(jobName);
        //try to replace it with shorter name
        if (item == null)
        {
            // For a name such as proj:Load, the lookup is retried with Load, the text after the
            // first colon. The check pos > 0 leaves a leading colon untouched.
            int pos = jobName.indexOf(":");
            if (pos > 0)
            {
                jobName = jobName.substring(pos + 1);
                item = _projectStructure.getJobItem(jobName);
            }
        }

        if (item == null)
        {
            MBI_TALEND.WARN_JOB_NOT_FOUND.log(jobName);
            return null;
        }

        // The process holds the nodes read in the incremental branch below and later converted by
        // importItem.
        ProcessTypeWrapper process = item.getProcess();

        if (process == null)
        {
            MBI_TALEND.ERROR_CAN_NOT_GET_PROCESS_TYPE.log(jobName);
            return null;
        }

        // The folder chain is created on demand, so the content always lands in a folder mirroring
        // the job's project folder.
        MIRFolder mirFolder = getTargetMIRFolder(item);

        // An existing entry of another kind under the same name is ignored, and a new content is
        // created.
        MIRFolderContent existingFolder = mirFolder.getFolderContent(jobName);
        if (existingFolder != null && (existingFolder instanceof MIRDiDesignContent))
            return (MIRDiDesignContent) existingFolder;

        MBI_TALEND.STATUS_IMPORTING_JOB.log(item.getRelativePath());

        //create MIR and write items into it
        MIRDiDesignContent diContent = DirectoryProcessor.createDiContent(item);
        // The content is registered in the folder before its model is converted or loaded.
        mirFolder.addFolderContentUniqueName(diContent);

        MIRDiModel diModel = null;

        if (MIRTalendImport._options.isIncrementalImport())
        {
            // Returns null when no cache entry was written for this native id and modification
            // time, which sends control to the full conversion below.
            diModel = loadFromCache(diContent);
            
            // A reused cached model means importItem is skipped. The embeddings it would have made
            // for tRunJob and joblet nodes are therefore rebuilt here from the process nodes,
            // which also imports each referenced job. This step is skipped when the cached model's
            // native type equals the joblet design folder name.
            boolean runJobActivityCreated = diModel != null && !diModel.getNativeType().equals(TalendFolderType.JobletDesign.getFolderName());        	

            if (runJobActivityCreated)
                for (INodeType node : process.getNodes())
                {
                    if (node.getComponentName().equals("tRunJob"))
                    {
                        final String PROCESS = "PROCESS:PROCESS_TYPE_PROCESS";
                        if (node.isParameterExists(PROCESS))
                        {
                            // The referenced job is found by the id stored in the node's process
                            // parameter. Nodes without that parameter, or with an unknown id, add
                            // no embedding.
                            String referencedJobUuid = node.getParameter(PROCESS).getValue();
                            ProjectItem refItem = _projectStructure.getProjectItemById(referencedJobUuid);
                            if (refItem != null)
                            {
                                String refJobName = refItem.getName();
                                // The embedding name uses the same label(id) form as
                                // importTRunJob, so cached and freshly converted jobs name their
                                // embeddings alike.
                                String embeddingName = getEmbeddingName(new JobComponent(node));

                                MIRDiDesignContent refContent = importJob(refJobName);

                                if (refContent != null)
                                {
                                    MIRDiEmbedding diEmbedding = new MIRDiEmbedding();
                                    diEmbedding.setName(embeddingName);
                                    diEmbedding.addSupplierDiDesignContent(refContent);
                                    diEmbedding.addClientDiDesignContent(diContent);
                                }
                            }
                        }
                    }
                    else if (ConverterFactory.isJoblet(node))
                    {
                        JobComponent joblet = new JobComponent(node);
                        createJobletEmbedding(joblet, diModel);
                    }
                }
        }
        boolean saveDiContent = false;
        // Reached when incremental import is off or the cache had no entry. Only this path saves
        // the content and refreshes the cache.
        if (diModel == null)
        {
            //Convert 
            diModel = importItem(item, diContent);

            //create model to store runtime parameters
            MIRDiDesignContent usedParamsContent = buildRuntimeParametersModel(diContent.getName(), _projectStructure, selectedContextName);
            if (usedParamsContent != null)
            {
                diContent.addParameterDiDesignContent(usedParamsContent);
                diContent.getFolder().addFolderContent(usedParamsContent);
                //dump runtime context
                MIRTalendImport.saveModel(usedParamsContent);
            }

            // The top-level caller name is the quoted model name, for example "JobA".
            // importTRunJob gives the same parameter the value "JobA@<node id>" in each call
            // context.
            MIRParameterDefinition paramDefinition = new MIRParameterDefinition();
            paramDefinition.setName(InternalBufferedConnection.INTERNAL_CALLERNAME);
            paramDefinition.setValue("\"" + diModel.getName() + "\"");
            diModel.addParameterDefinition(paramDefinition);

            saveDiContent = true;
        }

        // Only a job the user selected, by its resolved or requested name, is marked executable
        // and listed in the run-job activity folder. Jobs reached only as sub-jobs are neither
        // marked nor listed.
        if (_jobsToRun.contains(item.getName()) || _jobsToRun.contains(selectedJobName))
        {

            diContent.setExecutable(true);
            DirectoryProcessor.getRunJobActivityFolder().addReferencedFolderContent(diContent);
        }

        if (saveDiContent)
        {
            // The model is written out, then detached from the content. The written file is then
            // copied into the cache entry keyed by native id and last modification time.
            MIRTalendImport.saveModel(diContent);
            diContent.removeModel();

            //cache created xmi
            MIMBCacheResourceFile cacheXmi = MIRTalendImport._cache.getXmiFile(
                    diContent.getNativeId(), diContent.getLastModificationTime());
            File xmiFile = cacheXmi.getFile();
            File dataFile = MIRTalendImport.getFile(diContent);
            // A failed copy throws an IOException, which processModels reports as a failed import
            // of this job.
            if (!MIRBridgeLib.copyFile(dataFile, xmiFile))
                throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(dataFile.getAbsolutePath(), xmiFile.getAbsolutePath()));
            // Marking the entry written is what lets loadFromCache use it on the next incremental
            // run.
            cacheXmi.setWritten();
        }

        return diContent;
    }

    /**
     * Returns the MIR folder matching the item's project folder, creating any missing levels under
     * the directory structure. The project folders are pushed from the item's folder upward,
     * stopping at the folder whose parent has no parent, so that top root is never mirrored. With
     * root R, Jobs, Sub and X, where X holds the item, the stack holds X, Sub and Jobs. Popping
     * them builds Jobs/Sub/X, and X is returned. The item's folder must have a parent folder.
     */
    public static MIRFolder getTargetMIRFolder(ProjectItem item)
    {
        MIRFolder folder = null;

        ProjectFolder talenfolder = item.getFolder();
        //find what folder to put job into
        Stack<ProjectFolder> stack = new Stack<>();
        stack.push(talenfolder);

        while (talenfolder.getParentFolder().getParentFolder() != null)
        {
            talenfolder = talenfolder.getParentFolder();
            if (talenfolder == null)
                break;

            stack.push(talenfolder);
        }

        MIRFolder parentFolder = null;
        while (stack.size() > 0)
        {
            ProjectFolder talendFolder = stack.pop();
            // A fresh folder is used only as a template. getMirFolder returns an existing folder
            // of the same name if one exists.
            folder = new MIRFolder();

            folder.setName(talendFolder.getDisplayName());
            folder.setNativeType(talendFolder.getNativeFolderName());
            //creates/gets as owned folder
            parentFolder = getMirFolder(parentFolder, folder);
        }
        return parentFolder;
    }

    /**
     * Returns the child folder named like mirFolder under parentFolder, or at the top of the
     * directory structure when parentFolder is null. If no such folder exists, the given folder
     * itself is added and returned. A content of another kind with that name does not count, and
     * the new folder then gets a unique name.
     */
    public static MIRFolder getMirFolder(MIRFolder parentFolder, MIRFolder mirFolder)
    {
        MIRFolder retFolder = null;

        MIRFolderContent theFolder = null;

        if (parentFolder == null)
            theFolder = DirectoryProcessor.getDirectoryStructure().getFolderContent(mirFolder.getName());
        else
            theFolder = parentFolder.getFolderContent(mirFolder.getName());

        // 157: folder element type
        if (theFolder != null && theFolder.getElementType() == 157)
            retFolder = (MIRFolder) theFolder;

        if (retFolder == null)
        {
            MBI_TALEND.DBG.log("Creating folder '" + mirFolder.getName() + "'");
            //creates folder
            retFolder = mirFolder;
            if (parentFolder == null)
                DirectoryProcessor.getDirectoryStructure().addFolderContentUniqueName(mirFolder);
            else
                parentFolder.addFolderContentUniqueName(retFolder);
        }
        return retFolder;
    }

    //Add to activity connection dataflows to elementa requred by bridge
    private List<JobComponent> collectComponents(ProcessTypeWrapper process)
    {
        List<JobComponent> components = new ArrayList<>();
        for (INodeType node : process.getNodes())
        {
            if (node.getComponentName().contains("ELT")) //Not need for ELT
                continue;

            components.add(new JobComponent(node));

            //add reader component for activities who write into dataset
            eTransformationType type = ConverterFactory.getTransformationType(node, process.getJobType());
            // A writer also acts as a data source for downstream readers. For each outgoing
            // connection that is not a control connector, not REJECT, and whose ACTIVATE parameter
            // is missing or true, a stub component is added. The stub has native id nodeId +
            // ":reader" and is forced to a reader transformation. mapConnection looks up source +
            // ":reader" first, so data leaving a writer starts from this stub.
            if (type == AbstractComponentConverter.eTransformationType.Writer)
            {
                //write activity's dataset to connected readers 
                for (ConnectionTypeWrapper outConector : process.getConnections(null, node.getId(), null))
                {
                    if (!ACTIVITY_CONNECTIONS.contains(outConector.getConnectorName()) 
                            && !outConector.getConnectorName().equals("REJECT")
                            && (outConector.isParameterExists("ACTIVATE") && outConector.getParameterAsBool("ACTIVATE") ||
                            !outConector.isParameterExists("ACTIVATE")) 
                            )
                    {
                        JobComponent component = new JobComponent(node);  
                        component.ForceReaderTransformation = true;
                        component.setLabel(node.getLabel() + "_reader"); 
                        component.setNativeId(node.getId() + ":reader");
                        components.add(component);
                    }
                }
            }

        }
        if (process instanceof JobletProcessWrapper)
        {
            JobletProcessWrapper joblet = (JobletProcessWrapper) process;
            for (JobletNodeWrapper jobletNode : joblet.getJobletNodes())
            {
                components.add(new JobComponent(jobletNode));
            }
        }
        return components;
    }

    /**
     * Restores a model from the cache entry keyed by the content's native id and last modification
     * time, so a changed job misses the cache. The cached file is copied over the content's data
     * file and loaded from there. The method returns null when the entry was never written, and
     * throws IOException when the copy fails.
     */
    private MIRDiModel loadFromCache(MIRDiDesignContent diContent) throws MIRException, IOException
    {
        MIRDiModel diModel = null;
        MIMBCacheResourceFile cacheXmi = MIRTalendImport._cache.getXmiFile(
                diContent.getNativeId(), diContent.getLastModificationTime());
        File xmiFile = cacheXmi.getFile();
        if (cacheXmi.isWritten())
        {
            //cached data exists
            File dataFile = MIRTalendImport.getFile(diContent);

            if (!MIRBridgeLib.copyFile(xmiFile, dataFile))
                throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(dataFile.getAbsolutePath(), xmiFile.getAbsolutePath()));

            diModel = MIRTalendImport.loadModel(diContent);

        }
        return diModel;
    }

    /**
     * Builds a job's model from scratch: parameters, notes, ELT parts, one conversion per
     * component, and then links between them. Links are made only after every component exists,
     * because each link looks up both of its ends by native id.
     */
    private MIRDiModel importItem(ProjectItem item, MIRDiDesignContent diContent) throws MIRException, IOException
    {
        MIRDiModel diModel = DirectoryProcessor.createDiModel(item);
        // The model is attached to its content first, since importTRunJob and
        // createJobletEmbedding reach the content through diModel.getContent().
        diContent.addModel(diModel);

        ProcessTypeWrapper process = item.getProcess();

        ContextProcessor ctxProc = new ContextProcessor(item, selectedContextName);

        //image all job params with no selected context
        for (MIRParameterDefinition paramDef : ctxProc.getParameterDefinitions(false))
            diModel.addParameterDefinition(paramDef);

        //add predefined parameteres available for all talend jobs except joblets
        if (!(process instanceof JobletProcessWrapper))
        {
            // Predefined parameters are added only under names the job context does not define, so
            // a context value of the same name is kept.
            for (MIRParameterDefinition paramDef : getJobPredefinedParameters(item))
                if (diModel.getParameterDefinition(paramDef.getName()) == null)
                    diModel.addParameterDefinition(paramDef);
        }

        //apply selected context and context file override
        ctxProc.applyParameterFiles();

        ctxProc.initJavaScriptClass();

        //create notes
        for (JobNoteWrapper processNote : process.getNotes())
        {
            // Each process note becomes a MIRNote carrying its text.
            MIRNote note = new MIRNote();
            note.setValue(processNote.getText());

            MIRShape shape = new MIRShape();
            shape.setHeight(processNote.getHeight());
            shape.setWidth(processNote.getWidth());
            shape.setX(processNote.getPosX());
            shape.setY(processNote.getPosY());
            diModel.addNote(note);
        }

        // Connections are gathered from every converted node into sets and mapped only after all
        // nodes are converted.
        Set<ConnectionTypeWrapper> dataConnQueue = new HashSet<>();
        Set<ConnectionTypeWrapper> activityConnQueue = new HashSet<>();

        //Add ELT stuff
        ELTasETL eltEtlProcessor = new ELTasETL(diModel, _projectStructure, ctxProc);
        // ELT components are converted first and may add their own connections to both queues.
        eltEtlProcessor.importELTComponents(item, dataConnQueue, activityConnQueue);

        //
        //process nodes
        //
        List<JobComponent> components = collectComponents(process);

        for (JobComponent component : components)
        {
            INodeType node = component.getNode();

            // Each component is converted in its own try block, so a failure is logged and the
            // loop goes on. The node's connections are still queued below.
            try
            {
                if (node instanceof JobletNodeWrapper)
                {
                    // Joblet INPUT and OUTPUT nodes become the model's input and output connection
                    // datasets, typed INPUT or OUTPUT with the node id as native id.
                    if (node.getComponentName().compareToIgnoreCase("INPUT") == 0)
                    {
                        //convert job input
                        IMetadata metadata = node.getOutputMetadataType("FLOW");
                        MIRConnectionDataSet cd = (MIRConnectionDataSet) AbstractComponentConverter.convertToDataSetStatic(diModel, false, new MIRConnectionDataSet(), metadata, node);
                        diModel.addInputConnectionDataSetUniqueName(cd);
                        cd.setNativeId(node.getId());
                        cd.setNativeType("INPUT");

                    }
                    else if (node.getComponentName().compareToIgnoreCase("OUTPUT") == 0)
                    {
                        //convert job output
                        IMetadata metadata = node.getOutputMetadataType("FLOW");
                        MIRConnectionDataSet cd = (MIRConnectionDataSet) AbstractComponentConverter.convertToDataSetStatic(diModel, false, new MIRConnectionDataSet(), metadata, node);
                        cd.setNativeId(node.getId());
                        cd.setNativeType("OUTPUT");

                        metadata = node.getInputMetadata();
                        if (metadata != null)
                        {
                            // The comment carries the dataset id built from the node's input
                            // metadata. Classifier comments are the text
                            // DataSetOriginInfo.fromString parses when links are matched.
                            cd.setComment(AbstractComponentConverter.getDataSetId(node, metadata));
                        }
                        diModel.addOutputConnectionDataSetUniqueName(cd);
                    }
                }
                else
                {

                    if (isActivityComponent(component.getNode().getComponentName()))
                    {
                        MIRGenericStep stepElement = createGenericStep(component);
                        diModel.addActivityStepUniqueName(stepElement);
                    }
                    else if (component.getNode().getComponentName().equals("tRunJob"))
                    {
                        StringBuilder jobName = new StringBuilder();
                        MIREmbeddedCallStep embeddedStep = importTRunJob(component, diModel, item, jobName);
                        if (embeddedStep != null && component.getNode().getOutputDataConnections().size() > 0)
                        {
                            //transform connection buffer into guest job input
                            embeddedStep.setNativeId("");

                            tBufferInput tbufferInput = new tBufferInput();
                            tbufferInput.setSubJobName(jobName.toString());
                            // The master name has the form job@nodeId, and the sub-job name comes
                            // from importTRunJob through the StringBuilder.
                            tbufferInput.setMasterJobName(item.getName() + "@" + component.getNativeId());

                            component.setNativeType("tBufferInput");
                            component.setNativeId(component.getNativeId());

                            component.setLabel(embeddedStep.getName() + "_output");

                            tbufferInput.Convert(item, component, diModel, ctxProc, _projectStructure);
                        }
                    }
                    else
                    {
                        convertNode(item, component, diModel, ctxProc);

                        // Joblet nodes are converted like other nodes and also get an embedding to
                        // the joblet's own content.
                        if (ConverterFactory.isJoblet(component.getNode()))
                        {
                            createJobletEmbedding(component, diModel);
                        }
                    }
                }

            }
            catch (Exception ex)
            {
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                BLIB.DBG_DEBUG.log(String.format("Failed to import compomemt (%s) . %s", node.getId(), sw));
                MBI_TALEND.ERR_FAILED_TO_IMPORT.log(node.getLabel(), String.format("Failed to import \"%s\" (%s)", node.getLabel(), node.getId()));
            }

            //
            // Add new connections to parse
            // 
            dataConnQueue.addAll(node.getOutputDataConnections());
            activityConnQueue.addAll(node.getOutputActivityConnections());

        }

        MBI_TALEND.INFO_PROCESSING_ITEM_LINKS.log(item.getRelativePath());
        //create links
        try
        {
            //connect hash input to hash output
            connectHashes(diModel, process);
            connectCaches(diModel, process);

            //connect dataflows
            List<ConnectionTypeWrapper> diConnections = new ArrayList<>();
            List<ConnectionTypeWrapper> toDisabledConnections = new ArrayList<>();
            List<ConnectionTypeWrapper> fromDisabledConnections = new ArrayList<>();

            // Disabled connections are dropped. Those whose target node is disabled are set aside
            // and bridged further down.
            for (ConnectionTypeWrapper connectionType : dataConnQueue)
            {
                if (!connectionType.isEnabled())
                    continue;

                if (!connectionType.getSourceNode().isEnabled())
                {
                    fromDisabledConnections.add(connectionType);
                    continue;
                }
                else if (!connectionType.getTargetNode().isEnabled())
                {
                    toDisabledConnections.add(connectionType);
                    continue;
                }
                diConnections.add(connectionType);
            }

            for (ConnectionTypeWrapper connectionType : diConnections)
            {
                mapConnection(diModel, connectionType);
            }

            //connect activities
            for (ConnectionTypeWrapper connectionType : activityConnQueue)
            {
                mapActivityConnection(diModel, connectionType);
            }

            //connect jobs ending with disabled objects
            for (ConnectionTypeWrapper connectionType : toDisabledConnections)
            {
                INodeType targetNode = connectionType.getTargetNode();
                while (!targetNode.isEnabled())
                {
                    ConnectionTypeWrapper actConnection = null;
                    for (ConnectionTypeWrapper connectionFromNode : targetNode.getOutputDataConnections())
                    {
                        actConnection = connectionFromNode;
                        targetNode = connectionFromNode.getTargetNode();
                        if (targetNode.isEnabled())
                            break;
                    }
                    //disabled node without outgoing data connections
                    if (actConnection == null)
                        break;
                    if (targetNode.isEnabled())
                    {
                        //connect dataflow
                        mapConnection(diModel, connectionType, actConnection);
                        break;
                    }
                }
            }

            JSONPostProcessor.getInstance().processPackages(diModel);
            MDMPostProcessor.processMDMOutput(diModel);
            // Store connections are recorded only after the post processors run, and before empty
            // connection datasets are removed.
            setSourceTargetConnections(diModel);
            MDMPostProcessor.removeEmptyConnectionDataSets(diModel);
            item.close();
        }
        catch (Exception ex)
        {
            //continue processing 

            MBI_TALEND.WARNING_ITEM_LINKS_PROCESSING_FAILED.log(item.getRelativePath());
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            BLIB.DBG_DEBUG.log(sw);
        }

        return diModel;
    }

    /**
     * Create generic step instance from job component
     */
    public static MIRGenericStep createGenericStep(JobComponent component)
    {
        MIRGenericStep stepElement = new MIRGenericStep();
        stepElement.setName(component.getNode().getLabel());
        stepElement.setNativeId(component.getNode().getId());
        stepElement.setNativeType(component.getNode().getComponentName());
        return stepElement;
    }

    /**
     * Whole-name, case-insensitive match. At least one character must precede a suffix such as
     * close, commit, rollback, configuration or list. For example, tMysqlCommit and tFileList
     * match, while commit alone does not. Names listed in activityComponent also match.
     */
    boolean isActivityComponent(String componentName)
    {
        return componentName.matches("(?i).+(?:close|commit|rollback|configuration|list)$") || activityComponent.contains(componentName);
    }

    /**
     * Imports the joblet's design under the component's native type used as a job name, and embeds
     * it in the content that owns diModel. If the design is not found, nothing is added.
     */
    private void createJobletEmbedding(JobComponent component, MIRDiModel diModel) throws MIRException, IOException
    {
        MIRDiDesignContent refContent = importJob(component.getNativeType());
        if (refContent != null)
        {
            MIRDiEmbedding diEmbedding = new MIRDiEmbedding();
            diEmbedding.setName(tJoblet.getComponentName(component.getNode()));
            diEmbedding.addSupplierDiDesignContent(refContent);
            diEmbedding.addClientDiDesignContent((MIRDiDesignContent) diModel.getContent());
        }
    }

    /**
     * Records the store connections the model reads from and writes to. Each connection dataset
     * resolves its store connection through its package, either directly from a
     * MIRConnectionPackage or through MIRBridgeLib for a namespace. A dataset that is the
     * destination of a classifier map counts as a destination. Otherwise it counts as a source if
     * it feeds any map. A dataset doing both is recorded only as a destination, and each store
     * connection is added at most once per list.
     */
    public static void setSourceTargetConnections(MIRDiModel model)
    {
        // 254: connection data set element type
        ObjectCollector colletor = new ObjectCollector(new short[]{254});
        for (MIRConnectionDataSet dataset : (Set<MIRConnectionDataSet>) (Set) colletor.collect(model))
        {
            MIRConnectionDataPackage pack = dataset.getConnectionDataPackage();
            if (pack == null)
                continue;
            MIRStoreConnection conn = null;

            if (pack instanceof MIRConnectionPackage)
                conn = ((MIRConnectionPackage) pack).getStoreConnection();
            if ((Object) pack instanceof MIRConnectionNamespace)
                conn = MIRBridgeLib.getStoreConnection(pack);
            if (conn == null)
                continue;

            if (dataset.getDestinationOfClassifierMap() != null)
            {
                if (!model.getDestinationStoreConnections().contains(conn))
                {
                    model.addDestinationStoreConnection(conn);
                }
            }
            else if (dataset.getSourceOfClassifierMapCount() > 0)
            {
                if (!model.getSourceStoreConnections().contains(conn))
                {
                    model.addSourceStoreConnection(conn);
                }
            }

        }
    }

    /**
     * Gives names in the form label(id), for example tRunJob_1(tRunJob_1). The same name is used
     * for the call step, the embedding and the parameter context of one call site.
     */
    public static String getEmbeddingName(JobComponent component)
    {
        return String.format("%s(%s)", component.getLabel(), component.getNativeId());
    }

    /**
     * Adds an embedded call step for a tRunJob node, embeds the called job, and builds the
     * parameter context passed to it. The step is added before the process parameter is checked.
     * When that parameter is missing, the step stays in the model but null is returned, so the
     * caller skips the buffer conversion. The called job's name is appended to subJobName for the
     * caller.
     */
    private MIREmbeddedCallStep importTRunJob(
            JobComponent component, MIRDiModel diModel, ProjectItem item, StringBuilder subJobName) throws MIRException, IOException
    {
        MIRDiDesignContent diContent = (MIRDiDesignContent) diModel.getContent();

        String embeddingName = getEmbeddingName(component);

        MIREmbeddedCallStep embeddedStep = new MIREmbeddedCallStep();
        embeddedStep.setName(embeddingName);
        diModel.addActivityStepUniqueName(embeddedStep);
        embeddedStep.setNativeId(component.getNode().getId());
        embeddedStep.setNativeType(component.getNode().getComponentName());

        //find target process
        final String PROCESS = "PROCESS:PROCESS_TYPE_PROCESS";
        if (!component.getNode().isParameterExists(PROCESS))
            return null;
        String jobId = component.getNode().getParameter(PROCESS).getValue();

        ProjectItem refItem = _projectStructure.getProjectItemById(jobId);

        if (refItem != null)
        {
            String subJobPublicName = refItem.getName();
            subJobName.append(subJobPublicName);

            // The embedding is made only when the referenced item has a process. The parameter
            // context below is built in either case.
            if (refItem.getProcess() != null)
            {
                //create/update link embedding link
                MIRDiDesignContent refContent = importJob(subJobPublicName);
                if (refContent != null)
                {
                    MIRDiEmbedding diEmbedding = new MIRDiEmbedding();
                    diEmbedding.setName(embeddedStep.getName());
                    diEmbedding.addSupplierDiDesignContent(refContent);
                    diEmbedding.addClientDiDesignContent(diContent);
                }
            }

            //Set called job parameters
            String selContextName = component.getNode().getParameter("PROCESS:PROCESS_TYPE_CONTEXT").getValue();

            //add parameter values 
            ContextProcessor targetCtx = new ContextProcessor(refItem, selContextName);
            ContextProcessor parentCtx = new ContextProcessor(item, selectedContextName);

            //apply predefined parameters from context files
            parentCtx.applyParameterFiles();
            parentCtx.initJavaScriptClass();

            //transmit whole context ?
            if (component.getNode().isParameterExists("TRANSMIT_WHOLE_CONTEXT")
                    && component.getNode().getParameter("TRANSMIT_WHOLE_CONTEXT").asBool())
            {
                // When the whole context is passed, the caller's values are merged into the called
                // job's context before the explicit parameters are applied.
                targetCtx.mergeFrom(parentCtx);
            }

            //override called job parameters with from tRunJob  explicit parameters
            for (Map.Entry<String, String> entry : tRunJob.readContextParameters(component.getNode()).entrySet())
            {
                // Each explicit tRunJob value is an expression in the caller's context and is
                // resolved there before it overrides the called job's parameter.
                String value = parentCtx.parseContextEntriesEx(entry.getValue());
                targetCtx.overrideParameter(entry.getKey(), value);
            }

            //override with parameter file but don't override explicitly passed
            targetCtx.applyParameterFiles();

            MIRNamedParameterContext diContext = new MIRNamedParameterContext();
            diContext.setName(embeddingName);
            diModel.addParameterContext(diContext);

            MIRParameterDefinition paramDef = new MIRParameterDefinition();
            paramDef.setName(InternalBufferedConnection.INTERNAL_CALLERNAME);
            // For a model Master and component id tRunJob_2, the value is "Master@tRunJob_2", with
            // the quotes included.
            paramDef.setValue("\"" + diModel.getName() + "@" + component.getNativeId() + "\"");
            diContext.addParameterDefinition(paramDef);

            //add all parameters
            targetCtx.getParameterDefinitions(true)
                    .stream()
                    .forEach(paramDefinition -> diContext.addParameterDefinition(paramDefinition));
        }
        return embeddedStep;
    }

    /**
     * Returns three predefined parameters: jobName, jobVersion and projectName. Each value is
     * wrapped in double quotes like a string literal. The version text comes from Float.toString,
     * so version 1 becomes "1.0" and 0.1 becomes "0.1". The set is unordered, and importItem adds
     * only names still missing from the model.
     */
    public static Set<MIRParameterDefinition> getJobPredefinedParameters(ProjectItem item)
    {
        Set<MIRParameterDefinition> params = new HashSet<>();
        String jobName = item.getName();
        MIRParameterDefinition jobParam = new MIRParameterDefinition();
        jobParam.setName("jobName");
        jobParam.setValue("\"" + jobName + "\"");
        params.add(jobParam);

        String jobVersion = Float.toString(item.getVersion());
        MIRParameterDefinition versionParam = new MIRParameterDefinition();
        versionParam.setName("jobVersion");
        versionParam.setValue("\"" + jobVersion + "\"");
        params.add(versionParam);

        String projectName = "projectName";
        MIRParameterDefinition projectNameParam = new MIRParameterDefinition();
        projectNameParam.setName("projectName");
        projectNameParam.setValue("\"" + projectName + "\"");
        params.add(projectNameParam);

        return params;
    }

    //find MIRClassifier for connection connector
    private MIRClassifier findOutputClassifier(MIRTransformation diTransform, String owner, String connectorName, String metaname)
    {
        MIRClassifier foundDataset = null;
        DataSetOriginInfo originfo = null;
        Set<MIRClassifier> productDatasets = new HashSet<>();
        productDatasets.addAll(diTransform.getOutputTransformationDataSets());
        MIRTransformationDataSet errorDataset = diTransform.getErrorTransformationDataSet();
        if (errorDataset != null)
            productDatasets.add(errorDataset);

        if (diTransform instanceof MIRCallTransformation)
            productDatasets.addAll(((MIRCallTransformation) diTransform).getOutputConnectionDataSets());

        //easy way  - one classifier single target
        if (productDatasets.size() == 1)
            foundDataset = productDatasets.iterator().next();
        else
        {
            //MULTIPLE OUTPUT
            Set<MIRClassifier> foundDrainDatasets = new HashSet<>();

            for (MIRClassifier classifier : productDatasets)
            {
                originfo = DataSetOriginInfo.fromString(classifier.getComment());
                boolean connectorEquals = originfo.getMetadataConnector().equals(connectorName);
                // For JDBC input and output, a dataset whose origin connector is FLOW also matches
                // a MAIN connection.
                if (!connectorEquals) 
                    if (diTransform.getNativeType().equals("tJDBCOutput") || diTransform.getNativeType().equals("tJDBCInput"))
                        connectorEquals = originfo.getMetadataConnector().equals("FLOW") && connectorName.equals("MAIN");

                if (originfo.getOwnerId().equals(owner) && connectorEquals)
                {
                    foundDrainDatasets.add(classifier);
                }
            }
            if (foundDrainDatasets.size() == 1)
            {
                foundDataset = foundDrainDatasets.iterator().next();
            }
            else
                // if have more matching datasets per transformaton try to find by origi metaname. Requires fully imported dataset
                for (MIRClassifier t : foundDrainDatasets)
                {
                    originfo = DataSetOriginInfo.fromString(t.getComment());
                    if (originfo.getMetadataName().equals(metaname))
                    {
                        foundDataset = t;
                    }
                }

        }

        return foundDataset;
    }

    /**
     * Links two nodes joined by a control connection. Each end is searched first as a
     * transformation, then as an activity step, by native id. If either end is missing, nothing is
     * linked.
     */
    private void mapActivityConnection(MIRDiModel diModel, ConnectionTypeWrapper conn)
    {
        String source = conn.getSource();
        String target = conn.getTarget();

        // 79: transformation, 297: activity step
        MIRStepElement sourceElement = (MIRStepElement) TalendHelper.searchMirObject(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, source);
        if (sourceElement == null)
            sourceElement = (MIRStepElement) TalendHelper.searchMirObject(diModel, (short) 297, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, source);

        //search for targets		
        MIRStepElement targetElement = (MIRStepElement) TalendHelper.searchMirObject(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, target);
        if (targetElement == null)
            targetElement = (MIRStepElement) TalendHelper.searchMirObject(diModel, (short) 297, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, target);

        boolean mapped = false;
        if (sourceElement != null && targetElement != null)
        {
            if (sourceElement instanceof MIRTransformation && targetElement instanceof MIRTransformation)
            {
                // An ITERATE link between two transformations becomes data lineage. A condition
                // feature named ITERATE is added to the target dataset and, when that dataset
                // already has a destination map, the map is fed from the first feature of the
                // source's first output dataset. The target dataset is taken in this order: a
                // reader's output, a writer's input, the first input, then the first output.
                if (conn.getConnectorName().equals("ITERATE"))
                {
                    MIRTransformation source1 = (MIRTransformation) sourceElement;
                    MIRTransformation target1 = (MIRTransformation) targetElement;

                    if (source1.getOutputTransformationDataSetCount() > 0)
                    {
                        MIRTransformationDataSet dataSetSource = (MIRTransformationDataSet) source1.getOutputTransformationDataSets().first();
                        MIRTransformationDataSet dataSetTarget = null;
                        if (target1 instanceof MIRReaderTransformation)
                            dataSetTarget = ((MIRReaderTransformation) target1).getOutputTransformationDataSet();
                        else if (target1 instanceof MIRWriterTransformation)
                            dataSetTarget = ((MIRWriterTransformation) target1).getInputTransformationDataSet();
                        else if (target1.getInputTransformationDataSetCount() > 0)
                            dataSetTarget = (MIRTransformationDataSet) target1.getInputTransformationDataSets().first();
                        else if (target1.getOutputTransformationDataSetCount() > 0)
                            dataSetTarget = (MIRTransformationDataSet) target1.getOutputTransformationDataSets().first();

                        if (dataSetTarget != null)
                        {
                            MIRFeature featureSource = dataSetSource.getFeatureCount() > 0 ? (MIRFeature) dataSetSource.getFeatures().first() : null;
                            if (featureSource != null)
                            {
                                MIRFeature featureTarget1 = new MIRCondition();
                                featureTarget1.setName("ITERATE");

                                dataSetTarget.addFeature(featureTarget1);

                                MIRClassifierMap map1 = dataSetTarget.getDestinationOfClassifierMap();
                                if (map1 != null)
                                {

                                    map1.addSourceClassifier(dataSetSource);
                                    MIRFeatureMap featureMap2 = new MIRFeatureMap();
                                    featureMap2.addSourceFeature(featureSource);
                                    featureMap2.addDestinationFeature(featureTarget1);
                                    map1.addFeatureMap(featureMap2);
                                }
                                // Once the condition feature exists, the link counts as mapped
                                // even when no destination map was present, so no step reference
                                // is added.
                                mapped = true;
                            }

                        }

                    }
                }
            }
            // All other cases, including ITERATE links that could not be mapped, become a plain
            // step reference from source to target.
            if (!mapped)
            {
                MIRStepReference stepRef = new MIRStepReference();
                stepRef.addPredecessorStepElement(sourceElement);
                stepRef.addSuccessorStepElement(targetElement);
            }

        }
    }

    /**
     * Map data connection
     */
    private void mapConnection(MIRDiModel diModel, ConnectionTypeWrapper conn)
    {
        // An ordinary data connection provides both the source and the target side.
        mapConnection(diModel, conn, conn);
    }

    /**
     * Maps a data connection into lineage. The source side comes from conn and the target side
     * from jobConnection; they differ only when the link bridges disabled nodes. The source
     * dataset is chosen by findOutputClassifier, and the target datasets from the input datasets
     * of every transformation carrying the target id, plus its reader stub. With a source dataset
     * that has features and at least one target, each target that has features is connected column
     * by column. Otherwise two step elements get a step reference, and missing ends are logged.
     */
    private void mapConnection(MIRDiModel diModel, ConnectionTypeWrapper conn, ConnectionTypeWrapper jobConnection)
    {
        MIRClassifier sourceClassifier = null;

        //find input + output components
        String source = conn.getSource();
        String jobSource = jobConnection.getSource();
        String target = jobConnection.getTarget();

        String buf = conn.getMetaname();
        String targetOriginMetadataName = jobConnection.getMetaname();
        String connectorName = conn.getConnectorName();
        String targetConnectorName = jobConnection.getConnectorName();
        String linkId = conn.getId();
        String linkName = conn.getLabel();
        MIRStepElement sourceElement = null, targetElement = null;
        List<MIRClassifier> targetClassifiers = null;
        MIRTransformation taskTarget = null;

        // 79: transformation, 297: activity step, 75: classifier
        sourceElement = (MIRTransformation) TalendHelper.searchMirObject(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, source + ":reader");
        // A writer's reader stub takes precedence, then the transformation itself, then an
        // activity step.
        if (sourceElement == null)
        {
            sourceElement = (MIRTransformation) TalendHelper.searchMirObject(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, source);
        }
        if (sourceElement == null)
        {
            sourceElement = (MIRActivityStep) TalendHelper.searchMirObject(diModel, (short) 297, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, source);
        }

        if (sourceElement != null && sourceElement.isInstanceOf((short) 79))
        {
            sourceClassifier = findOutputClassifier((MIRTransformation) sourceElement, source, connectorName, buf);
        }
        else
        {
            // A source that is not a transformation is looked up as a classifier with the node id.
            sourceClassifier = (MIRClassifier) TalendHelper.searchMirObject(diModel, (short) 75, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, source);
        }


        //search for targets
        targetClassifiers = new ArrayList<>();
        List<MIRTransformation> targetTransformations = new ArrayList<>();

        for (MIRObject t : TalendHelper.searchMirObjects(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, target))
        {
            targetTransformations.add((MIRTransformation) t);
        }

        // The target's reader stub is collected too, so a writer's stub receives the same flow as
        // the writer.
        taskTarget =  (MIRTransformation) TalendHelper.searchMirObject(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, target + ":reader");
        if (taskTarget != null)
            targetTransformations.add(taskTarget);

        if (targetTransformations.size() > 0)
        {
            for (MIRTransformation transTarget : targetTransformations)
            {
                //get target input classifiers
                Set<MIRClassifier> inputClassifiers = (Set) transTarget.getInputTransformationDataSets();
                // 257: call transformation
                if (transTarget.isInstanceOf((short) 257))
                    inputClassifiers = (Set) ((MIRCallTransformation) transTarget).getInputConnectionDataSets();

                //easy way  - one classifier - single target
                if (inputClassifiers.size() == 1)
                {
                    targetClassifiers.add(inputClassifiers.iterator().next());
                }
                else
                {
                    //MULTIPLE INPUT
                    ///One little bit complex case where we have more data inputs. Color input accroding to which pin they are connected

                    List<MIRClassifier> foundDrainDatasets = new ArrayList<>();

                    for (MIRClassifier classifier : inputClassifiers)
                    {
                        DataSetOriginInfo originfo1 = DataSetOriginInfo.fromString(classifier.getComment());
                        // Input datasets are matched on the origin owner, which must equal the
                        // source of jobConnection, and on the target connector, with the same JDBC
                        // FLOW/MAIN rule as findOutputClassifier.
                        boolean isConnectorEquals = originfo1.getMetadataConnector().equals(targetConnectorName);
                        if (!isConnectorEquals)
                        {
                            // Only the JDBC connector rule needs the source element, so it is
                            // skipped when no source element was found.
                            if (sourceElement != null && (sourceElement.getNativeType().equals("tJDBCOutput")
                                    || sourceElement.getNativeType().equals("tJDBCInput")))
                            {
                                isConnectorEquals = originfo1.getMetadataConnector().equals("FLOW") && targetConnectorName.equals("MAIN");
                            }
                        }

                        if (originfo1.getMetadataOwnerId().equals(jobSource) && isConnectorEquals)
                        {
                            foundDrainDatasets.add(classifier);
                        }
                    }

                    if (foundDrainDatasets.size() == 1)
                    {
                        targetClassifiers.add(foundDrainDatasets.iterator().next());
                    }
                    else
                    //if have more matching datasets per transformaton try to find by origi metaname. Requires fully imported dataset
                    {
                        // Unlike findOutputClassifier, every match with the target metadata name
                        // is kept, so one link can feed several inputs. No match adds nothing.
                        for (MIRClassifier t : foundDrainDatasets)
                        {
                            DataSetOriginInfo originfo = DataSetOriginInfo.fromString(t.getComment());
                            if (originfo.getMetadataName().equals(targetOriginMetadataName))
                            {
                                targetClassifiers.add(t);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // The step element is set only when no target transformation exists, so a step
            // reference is possible only in that case.
            targetElement = (MIRActivityStep) TalendHelper.searchMirObject(diModel, (short) 297, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, target);
            MIRClassifier e = (MIRClassifier) TalendHelper.searchMirObject(diModel, (short) 75, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, target);

            if (e != null)
                targetClassifiers.add(e);
        }

        if (sourceClassifier != null && sourceClassifier.getFeatureCount() > 0 && targetClassifiers.size() > 0)
        {
            for (MIRClassifier targetClassifier : targetClassifiers)
                if (targetClassifier.getFeatureCount() > 0)
                    connectDatasets(sourceClassifier, targetClassifier, diModel, linkName);

        }
        else if (sourceElement != null && targetElement != null)
        {
            //connect activity step
            MIRStepReference stepRef = new MIRStepReference();
            stepRef.addPredecessorStepElement(sourceElement);
            stepRef.addSuccessorStepElement(targetElement);

        }
        else
        {
            if (sourceClassifier == null && sourceElement == null)
            {
                MBI_TALEND.WARN_CONNECTION_POINT_NOT_FOUND.log(source, linkId + " " + linkName + " source is null");
            }
            if (targetClassifiers.size() == 0 && targetElement == null)
            {
                MBI_TALEND.WARN_CONNECTION_POINT_NOT_FOUND.log(target, linkId + " " + linkName + " target is null");
            }
        }
    }

    /**
     * Connects a source dataset to a target dataset through the target's single destination
     * classifier map, created and added to the model if absent. The source is added to the map
     * once, and the map takes the latest link label as its name. Each source feature gets a
     * feature map to the target feature with the same name. Unnamed matches get none.
     */
    private void connectDatasets(MIRClassifier sourceClassifier, MIRClassifier targetClassier, MIRDiModel diModel, String label)
    {

        if (sourceClassifier == null || targetClassier == null)
            return;

        MIRClassifierMap map = targetClassier.getDestinationOfClassifierMap();

        if (map == null)
        {
            map = new MIRClassifierMap();
            map.addDestinationClassifier(targetClassier);
            diModel.addClassifierMap(map);
        }
        if (!map.getSourceClassifiers().contains(sourceClassifier))
            map.addSourceClassifier(sourceClassifier);

        map.setName(label);

        Iterator sourceFeatureIterator = sourceClassifier.getFeatureIterator();
        while (sourceFeatureIterator.hasNext())
        {
            MIRFeature sourceFeature = (MIRFeature) sourceFeatureIterator.next();
            // 77: feature
            MIRFeature dstFeature = (MIRFeature) TalendHelper.searchMirObject(targetClassier, (short) 77, MIRTalendImport.ObjectSearcher.smcAttrIdName, sourceFeature.getName());
            if (dstFeature != null)
            {
                MIRFeatureMap featureMap = new MIRFeatureMap();
                featureMap.addSourceFeature(sourceFeature);
                featureMap.addDestinationFeature(dstFeature);
                map.addFeatureMap(featureMap);
            }

        }

        //set transformation for conditions
        SortedSet<MIRFeature> targetFeautres = targetClassier.getFeatures();
        for (MIRFeature f : targetFeautres)
        {
            MIRFeatureMap featureMap = f.getDestinationOfFeatureMap();
            if (featureMap != null
                    && !featureMap.getOperation().isEmpty()
                    && featureMap.getSourceFeatureCount() == 0)
            {
                MIRFeature condFeature = sourceClassifier.getFeature(featureMap.getOperation());
                if (condFeature != null)
                    featureMap.addSourceFeature(condFeature);
            }

        }

    }

    /**
     * Convert single node to ETL
     */
    private void convertNode(ProjectItem item, JobComponent component,
            MIRDiModel diModel, ContextProcessor contextProcessor)
    {
        IComponentConverter compTrg = null;
        INodeType node = component.getNode();

        if (!component.ForceReaderTransformation)
        {
            compTrg = ConverterFactory.getConverter(node, item.getProcess().getJobType());
        }
        else
        {
            compTrg = new GenericComponent();
            //stub component
            component.setNativeType("Stub");
        }

        compTrg.Convert(item, component, diModel, contextProcessor, _projectStructure);

    }

    /**
     * Connect tHashInput to tHashOutput components
     */
    private void connectHashes(MIRDiModel diModel, ProcessTypeWrapper process)
    {
        List<INodeType> nodes = process.getNodes();

        Map<INodeType, Set<INodeType>> sources = new HashMap<>();

        for (INodeType node : nodes)
        {
            if (node.getComponentName().equals("tHashOutput"))
            {
                INodeType srcNode = node;

                // The walk stops at the first node without LINK_WITH, or when LIST names no node.
                while (srcNode.getParameter("LINK_WITH").asBool())
                {
                    INodeType newSourceNode = process.getNode(srcNode.getParameter("LIST").getValue());
                    if (newSourceNode == null)
                        break;
                    srcNode = newSourceNode;
                }
                //map sourrce to target

                Set<INodeType> targets = sources.get(srcNode);
                if (targets == null)
                {
                    targets = new HashSet<>();
                    sources.put(srcNode, targets);
                }
                //lookup multiple inputs buffers  if any
                targets.add(node);

            }
        }
        Map<INodeType, Set<INodeType>> targets = new HashMap<>();

        for (INodeType targetNode : nodes)
        {
            //process target nodes
            if (targetNode.getComponentName().equals("tHashInput") && targetNode.isParameterExists("LIST"))
            {
                //get source node 
                INodeType srcNode = process.getNode(targetNode.getParameter("LIST").getValue());
                if (srcNode == null)
                    continue;

                while (srcNode.getParameter("LINK_WITH").asBool())
                {
                    INodeType newSourceNode = process.getNode(srcNode.getParameter("LIST").getValue());
                    if (newSourceNode == null)
                        break;
                    srcNode = newSourceNode;
                }
                //map sourrce to target

                Set<INodeType> targetSet = targets.get(srcNode);
                if (targetSet == null)
                {
                    targetSet = new HashSet<>();
                    targets.put(srcNode, targetSet);
                }
                //lookup multiple inputs buffers  if any
                targetSet.add(targetNode);
            }
        }
        //connect buffer inputs to outputs    
        Set<INodeType> keys = targets.keySet();
        // Only roots that have readers are connected, and the buffer is named after the root's id.
        for (INodeType targetNode : keys)
        {
            Set<INodeType> targetSet = targets.get(targetNode);
            connectBuffer(diModel, sources.get(targetNode), targetSet, targetNode.getId() + " Buffer");
        }

    }

    /**
     * Connect tCacheOut to tCacheIn components
     */
    private void connectCaches(MIRDiModel diModel, ProcessTypeWrapper process)
    {
        List<INodeType> nodes = process.getNodes();

        Map<INodeType, Set<INodeType>> sources = new HashMap<>();

        for (INodeType node : nodes)
        {
            if (!node.isEnabled())
                continue;

            if (node.getComponentName().equals("tCacheIn") && node.isParameterExists("OUTPUT_CACHE"))
            {
                INodeType srcNode = process.getNode(node.getParameter("OUTPUT_CACHE").getValue());
                if (srcNode == null)
                    continue;

                Set<INodeType> targets = sources.get(srcNode);
                if (targets == null)
                {
                    targets = new HashSet<>();
                    sources.put(srcNode, targets);
                }
                targets.add(node);
            }
        }
        for (Map.Entry<INodeType, Set<INodeType>> entry : sources.entrySet())
        {
            Set<INodeType> targetNodes = entry.getValue();
            connectBuffer(diModel, new HashSet<>(Arrays.asList(entry.getKey())), targetNodes, entry.getKey().getId() + " Buffer");
        }

    }

    //
    //Connect one ore multiple transformations to a set out targets
    //unioned together by build buffer
    //
    private void connectBuffer(MIRDiModel diModel, Set<INodeType> sources, Set<INodeType> targetNodes, String bufferName)
    {
        //Union all inputs by buffer
        if (targetNodes.size() > 0 && sources.size() > 0)
        {
            MIRTransformationDataSet outputSet = null;
            if (sources.size() > 1)
            {
                MIRGenericTransformation buffer = new MIRGenericTransformation();
                buffer.setName(bufferName);
                diModel.addTransformation(buffer);

                MIRTransformationDataSet inputSet = new MIRTransformationDataSet();
                inputSet.setName("Input");
                buffer.addInputTransformationDataSet(inputSet);

                MIRClassifierMap inputMap = new MIRClassifierMap();
                diModel.addClassifierMap(inputMap);

                inputMap.addDestinationClassifier(inputSet);

                outputSet = new MIRTransformationDataSet();
                outputSet.setName("Output");

                buffer.addOutputTransformationDataSet(outputSet);

                //Set primitive typemap construct
                MIRClassifierMap primitiveInternalMap = new MIRClassifierMap();
                primitiveInternalMap.addSourceClassifier(inputSet);

                primitiveInternalMap.addDestinationClassifier(outputSet);
                buffer.addClassifierMap(primitiveInternalMap);

                for (INodeType iNode : sources)
                {
                    MIRGenericTransformation sourceTransform = (MIRGenericTransformation) TalendHelper.searchMirObject(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, iNode.getId());
                    if (sourceTransform == null)
                        continue;

                    MIRTransformationDataSet sourceDataSet = (MIRTransformationDataSet) sourceTransform.getOutputTransformationDataSets().first();
                    inputMap.addSourceClassifier(sourceDataSet);

                    for (int n = 0; n < sourceDataSet.getFeatureCount(); n++)
                    {
                        MIRFeature featureSource = (MIRFeature) sourceDataSet.getFeatureByPosition().get(n);

                        MIRFeature featureTarget = null;
                        MIRFeatureMap inputFeatureMap = null;

                        //create common dataset with superset of all inputs and connect them to nn or array
                        if (n < inputSet.getFeatureCount())
                        {
                            //reuse input feature at the same position
                            featureTarget = (MIRFeature) inputSet.getFeatureByPosition().get(n);
                            inputFeatureMap = featureTarget.getDestinationOfFeatureMap();
                        }
                        // A source wider than the current Input adds a new input and output
                        // column, a feature map between them, and an entry in the input map.
                        if (featureTarget == null)
                        {
                            //add missing columns from all datasets
                            //create new input							
                            MIRTransformationDataAttribute targetAtt = new MIRTransformationDataAttribute((MIRTransformationDataAttribute) featureSource);

                            targetAtt.addType(featureSource.getType());
                            targetAtt.setName("col" + targetAtt.getPosition());
                            inputSet.addFeature(targetAtt);
                            featureTarget = targetAtt;

                            inputFeatureMap = new MIRFeatureMap();
                            inputFeatureMap.addDestinationFeature(featureTarget);
                            inputMap.addFeatureMap(inputFeatureMap);

                            MIRTransformationDataAttribute targetOutputAtt = new MIRTransformationDataAttribute((MIRTransformationDataAttribute) featureSource);

                            targetOutputAtt.addType(featureSource.getType());
                            targetOutputAtt.setName(targetAtt.getName());
                            outputSet.addFeature(targetOutputAtt);
                            MIRFeatureMap outputFeatureMap = TalendHelper.createFeatureMap(targetAtt, targetOutputAtt);
                            primitiveInternalMap.addFeatureMap(outputFeatureMap);
                        }

                        //add all sources, could be duplicate 
                        inputFeatureMap.addSourceFeature(featureSource);

                    }
                }

            }
            else
            {
                MIRGenericTransformation inputTrans = (MIRGenericTransformation) TalendHelper.searchMirObject(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, sources.iterator().next().getId());
                if (inputTrans != null)
                {
                    outputSet = (MIRTransformationDataSet) inputTrans.getOutputTransformationDataSets().first();
                }
            }

            //connected to output double aray sets                 

            if (outputSet == null)
                return;

            for (INodeType iNode : targetNodes)
            {
                MIRGenericTransformation targetTransform = (MIRGenericTransformation) TalendHelper.searchMirObject(diModel, (short) 79, MIRTalendImport.ObjectSearcher.smcAttrIdNativeId, iNode.getId());

                if (targetTransform == null)
                    continue;

                MIRTransformationDataSet targetInputClassifier = null;
                // A target without an input dataset gets one built from its first output, so it
                // can still receive the buffer.
                if (targetTransform.getInputTransformationDataSetCount() > 0)
                    targetInputClassifier = (MIRTransformationDataSet) targetTransform.getInputTransformationDataSets().first();
                else
                {
                    //perhaps this is multi  output tripod
                    targetInputClassifier = createInputBufferInputClassifier(targetTransform);
                }

                MIRClassifierMap outputMap = new MIRClassifierMap();
                //target is common dataset between all outputs
                outputMap.addSourceClassifier(outputSet);
                outputMap.addDestinationClassifier(targetInputClassifier);
                diModel.addClassifierMap(outputMap);

                //Combine features 
                for (int n = 0; n < outputSet.getFeatureCount() && n < targetInputClassifier.getFeatureCount(); n++)
                {
                    MIRFeature featurSource = (MIRFeature) outputSet.getFeatureByPosition().get(n);
                    MIRFeature featTarget = (MIRFeature) targetInputClassifier.getFeatureByPosition().get(n);

                    MIRFeatureMap connMap = TalendHelper.createFeatureMap(featurSource, featTarget);
                    outputMap.addFeatureMap(connMap);

                }
            }

        }
    }

    /**
     * Gives a transformation with outputs only an input dataset named bufferInput. Each of its
     * features copies a feature of the first output and maps to it, so data reaching the input
     * flows on to the existing output. The transformation must have at least one output dataset.
     */
    private MIRTransformationDataSet createInputBufferInputClassifier(MIRGenericTransformation buffer)
    {

        MIRTransformationDataSet outputClassifier = (MIRTransformationDataSet) buffer.getOutputTransformationDataSets().first();

        MIRTransformationDataSet bufferInputClassifier = new MIRTransformationDataSet();
        bufferInputClassifier.setName("bufferInput");

        buffer.addInputTransformationDataSet(bufferInputClassifier);

        //create input buffer classsifier who collect data

        MIRClassifierMap inMap = TalendHelper.connectDataset(bufferInputClassifier, outputClassifier, null);
        buffer.addClassifierMap(inMap);

        for (Object o : outputClassifier.getFeatures())
        {
            MIRFeature outFeat = (MIRFeature) o;
            MIRTransformationDataAttribute targetAtt = new MIRTransformationDataAttribute((MIRTransformationDataAttribute) outFeat);
            targetAtt.addType(outFeat.getType());
            bufferInputClassifier.addFeature(targetAtt);
            MIRFeatureMap featureMap = TalendHelper.createFeatureMap(targetAtt, outFeat);
            inMap.addFeatureMap(featureMap);
        }

        return bufferInputClassifier;
    }

    /**
     * Lists the tRunJob nodes that name a called process. Nodes without the process parameter are
     * left out.
     */
    public static List<JobComponent> getRunJobComponents(ProcessTypeWrapper process)
    {
        List<JobComponent> components = new ArrayList<>();
        for (INodeType node : process.getNodes())
        {
            if (node.getComponentName().equals("tRunJob")
                    && node.isParameterExists("PROCESS:PROCESS_TYPE_PROCESS"))
                components.add(new JobComponent(node));
        }
        return components;
    }

    /**
     * Connector names treated as control flow. collectComponents creates no writer reader stub for
     * them.
     */
    public static final List<String> ACTIVITY_CONNECTIONS = Arrays.asList(
            "SUBJOB_OK",
            "SUBJOB_ERROR",
            "RUN_IF",
            "COMPONENT_ERROR",
            "COMPONENT_OK",
            "ITERATE",
            "PARALLELIZE",
            "STARTS",
            "SYNCHRONIZE"
    );

    /**
     * Components listed by exact name as activity steps, in addition to the suffix rule in
     * isActivityComponent.
     */
    static
    {
        activityComponent.add("tLibraryLoad");
        activityComponent.add("tChronometerStart");
        activityComponent.add("tChronometerStop");
        activityComponent.add("tParallelize");
        activityComponent.add("tForeach");
        activityComponent.add("tCollector");
        activityComponent.add("tRecollector");
        activityComponent.add("tDepartitioner");
        activityComponent.add("tIterateToFlow");
        activityComponent.add("tInfiniteLoop");
        activityComponent.add("tLoop");
        activityComponent.add("tPostjob");
        activityComponent.add("tPrejob");
        activityComponent.add("tPartitioner");
        activityComponent.add("tSleep");
        activityComponent.add("tWaitForFile");
        activityComponent.add("tWaitForSocket");
        activityComponent.add("tWaitForSQLData");
    }

}
