package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Imports a PowerCenter repository XML export: per folder, the sources and targets into store
 * models, the mapplets, mappings, worklets and workflows into data integration models built by
 * TransformationProcessor, with the connectors as feature maps and the sessions as embeddings of
 * their mappings; then the parameter files, and the design processing of the whole.
 * The state is static, shared with Util, TransformationProcessor and the design processor, so
 * one import runs at a time.
 */
public class MIRInformaticaPowerCenterImport extends JavaBridge implements MultiModelImport, ModelTest
{
	/**
	 * Static so Util, TransformationProcessor and the design processor can reach them. run resets
	 * them, as they outlive the previous import.
	 */
	static MIRInformaticaPowerCenterImport bridgeInstance;
	static MIRMixManager xmiManager;
	static MIRDirectoryStructureModel directoryStructure;
	/** Parameter file models by the names they were asked for and by their paths. */
	static HashMap<String, MIRDiDesignContent> loadedParameterModels = new HashMap<String, MIRDiDesignContent>();
	/** Parameter file models of the workflows, by the workflow's path. */
	static HashMap<String, MIRDiDesignContent> contentParameterModels = new HashMap<String, MIRDiDesignContent>();
	/** The parameters.prm of the parameter files directory. */
	static MIRDiDesignContent defaultGlobalParamContent;
	static String defaultDbType = "";
	static String parameterFilePathPrefix = "";
	static String variableFilesDir = "";
	static MIRDate lastModificationTime;
	static boolean caseSensitive;
	/** The FOLDER elements by name, of each REPOSITORY by name. */
	static TreeMap<String, HashMap<String, Element>> hashRepository = new TreeMap<String, HashMap<String, Element>>();
	static MIRLogger logger = MIRLogger.getLogger();

	/** What the parameter files tell of a connection (CONNECTION.name.ALIAS, DEFAULTPATH, SCHEMA). */
	static class ConnectionProperties
	{
		String alias;
		String defaultPath = "";
		String defaultSchema = "";
	}

	final Object lock = new Object();
	final Object lockSaver = new Object();
	ExecutorService serviceSaver;
	/** Connectors in the order of the instances they come from, then of those they go to. */
	final Comparator<Element> connectorsComparator = Comparator.comparing((Element connector) -> connector.getAttribute("FROMINSTANCE"))
			.thenComparing(connector -> connector.getAttribute("TOINSTANCE"));
	final HashMap<String, ConnectionProperties> aliasConnectionNames = new HashMap<String, ConnectionProperties>();
	/** The XML element each model element was made from. */
	final HashMap<MIRElement, Object> mappetObject = new HashMap<MIRElement, Object>();
	MIRStoreContent internalStoreContent;
	private Map<String, String> miscellaneous;
	private final ArrayList<MIRStoreContent> storeContents = new ArrayList<MIRStoreContent>();
	private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

	ConnectionProperties getConnectionProperties(String connectionName)
	{
		// The first request for a name adds empty properties with a null alias, so later lookups
		// and updates share the same object.
		return aliasConnectionNames.computeIfAbsent(connectionName, name -> new ConnectionProperties());
	}

	/**
	 * A present option with no value counts as true, as do TRUE and YES in any case.
	 */
	boolean getMiscellaneousBoolean(String name, boolean defaultValue)
	{
		String value = miscellaneous.get(name);
		if (value != null)
			return value.isEmpty() || value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("YES");
		return defaultValue;
	}

	static MIRParameterDefinition defineParameter(MIRElement owner, String name, String value, String nativeType)
	{
		MIRParameterDefinition definition = defineParameter(owner, name, value);
		definition.setNativeType(nativeType);
		return definition;
	}

	/**
	 * The definition of the parameter in the model or parameter context, added when missing; a
	 * null value leaves the value as it is.
	 */
	static MIRParameterDefinition defineParameter(MIRElement owner, String name, String value)
	{
		// The owner is either the model or a parameter context. Any other element fails the cast.
		MIRParameterDefinition definition = owner.isInstanceOf((short) 258) ? ((MIRDiModel) owner).getParameterDefinition(name)
				: ((MIRParameterContext) owner).getParameterDefinition(name);
		if (definition == null)
		{
			definition = new MIRParameterDefinition();
			definition.setName(name);
			if (owner.isInstanceOf((short) 258))
				((MIRDiModel) owner).addParameterDefinition(definition);
			else
				((MIRParameterContext) owner).addParameterDefinition(definition);
		}
		// An empty value still overwrites. Only null keeps what the definition already holds.
		if (value != null)
			definition.setValue(value);
		return definition;
	}

	/**
	 * Replaces, after the leading '$', the characters that the parameter finders take for the
	 * end of a name, so that a name made from instance names is found whole.
	 */
	static String normalizeParameterName(String name)
	{
		int start = 0;
		while (start < name.length() && name.charAt(start) == '$')
			start++;
		// "$$Src(1).Reader." becomes "$$Src_1_.Reader.". The dots are kept. A '$' after the first
		// other character is replaced, as in "$a$b" to "$a_b".
		return name.substring(0, start) + name.substring(start).replaceAll("[\\s,;()\\[\\]+\\-=*/|\\\\\"'!`~%^&$#?<>]", "_");
	}

	static void processTableMetadataExtensions(MIRModel model, MIRElement element, Element xmlElement)
	{
		for (Element extension : Util.getElements(xmlElement, "METADATAEXTENSION"))
			Util.AddMetadataExtensionUDP(model, element, extension);
	}

	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException
	{
		bridgeInstance = this;
		xmiManager = mixManager;
		String filePath = options.getValue(MBI_IPC.BP_FILE, true);
		variableFilesDir = options.getValue(MBI_IPC.BP_VARIABLE_VALUES_DIR);
		String miscellaneousValue = options.getValue(MBI_IPC.BP_MISCELLANEOUS);
		miscellaneous = Exec.getArguments(miscellaneousValue);
		defaultDbType = "";
		parameterFilePathPrefix = "";
		defaultGlobalParamContent = null;
		loadedParameterModels.clear();
		contentParameterModels.clear();
		hashRepository.clear();
		File file = new File(filePath);
		lastModificationTime = new MIRDate(file.lastModified());
		// The models are saved through this executor. The same helper is called again with it
		// after every model has been handed over, before the design processing reads them.
		serviceSaver = Util.waitOrCreateExecutor(null, true, getMiscellaneousBoolean("-mt", false));

		MBI_IPC.MSG_PARSING_FILE.log(filePath);
		Element root = parse(file);
		if (!root.getTagName().equals("POWERMART"))
			throw new MIRException(MBI_IPC.ERR_NOT_POWERCENTER_FILE.getMessage(filePath));

		directoryStructure = new MIRDirectoryStructureModel();
		directoryStructure.setName(Util.getFileName(file.getName()));
		directoryStructure.setModificationTime(lastModificationTime);
		MIRMetadataOrigin origin = generateMetadataOrigin();
		directoryStructure.addMetadataOrigin(origin);
		origin.setFormatName(MBI_IPC.BRIDGE_FORMAT_NAME.getText());
		origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
		internalStoreContent = new MIRStoreContent();
		internalStoreContent.setName(Constants.INTERNAL_STORE);
		directoryStructure.addConnectionStoreContent(internalStoreContent);

		// An empty directory option means no parameter files are read. A directory that is given
		// but missing is an error. The global parameters file is optional.
		if (!variableFilesDir.isEmpty())
		{
			if (!new File(variableFilesDir).isDirectory())
				throw new MIRException(MBI_IPC.ERR_VARS_DIR_NOT_FOUND.getMessage(variableFilesDir));
			File globalFile = new File(variableFilesDir, Constants.DEFAULT_PARAMETERS_FILE);
			if (globalFile.isFile())
				defaultGlobalParamContent = Util.createParameterModel(directoryStructure, globalFile, null);
		}

		MBI_IPC.MSG_JAVAPROCESSING_MODEL.log();
		// Every folder of every repository is indexed before any is processed, so lookups through
		// hashRepository find folders that come later in the file.
		for (Element repository : Util.getElements(root, "REPOSITORY"))
		{
			HashMap<String, Element> folders = new HashMap<String, Element>();
			for (Element folder : Util.getElements(repository, "FOLDER"))
				folders.put(folder.getAttribute("NAME"), folder);
			hashRepository.put(repository.getAttribute("NAME"), folders);
		}
		for (Element repository : Util.getElements(root, "REPOSITORY"))
			for (Element folder : Util.getElements(repository, "FOLDER"))
				processFolder(folder);

		// Embeddings are linked only after every folder is processed, so a called design or a
		// shortcut's target exists by then.
		for (MIRFolderContent folder : directoryStructure.getFolderContents())
			if (folder.isInstanceOf((short) 157))
				linkEmbeddings((MIRFolder) folder);
		// Saved once, at the end, after every table of the file has been added to its model.
		for (MIRStoreContent content : storeContents)
			Util.saveAndDeleteModel(content.getModel());
		// The same content is held under both its asked-for name and its path. The set saves it
		// once.
		for (MIRDiDesignContent content : new HashSet<MIRDiDesignContent>(loadedParameterModels.values()))
			if (content.getModel() != null)
				Util.saveAndDeleteModel(content.getModel());
		Util.waitOrCreateExecutor(serviceSaver, true, false);

		// Runs only after all models are saved and the save executor has been called back.
		new InformaticaDesignProcessor(logger, xmiManager, directoryStructure, miscellaneousValue).execute();

		// The total counts every tag kind counted, including those not listed on their own.
		MBI_IPC.MSG_HARVESTED.log(counts.values().stream().mapToInt(Integer::intValue).sum(), count("WORKFLOW"), count("WORKLET"),
				count("SESSION"), count("MAPPING"), count("MAPPLET"), count("TRANSFORMATION"), count("SOURCE"), count("TARGET"));
		return directoryStructure;
	}

	private int count(String type)
	{
		return counts.getOrDefault(type, 0);
	}

	/**
	 * Parses the file without reading its DTD; with -i the characters that XML does not allow
	 * are removed first.
	 */
	private Element parse(File file) throws MIRException
	{
		try
		{
			DocumentBuilder builder = XmlUtil.getDocumentBuilder();
			// An empty entity is returned for the DTD, so a DOCTYPE that points at an absent DTD
			// file does not stop the parse.
			builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
			builder.setErrorHandler(new SAXErrorHandler(logger));
			if (!getMiscellaneousBoolean("-i", false))
				return builder.parse(file).getDocumentElement();
			// With -i the file is always decoded as UTF-8, whatever encoding its XML declaration
			// names.
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			// Keeps tab, LF, CR and the characters up to U+FFFD that XML 1.0 allows. Surrogates
			// are removed too, so a character beyond U+FFFF is dropped.
			return builder.parse(new InputSource(new StringReader(text.replaceAll("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD]", "")))).getDocumentElement();
		}
		catch (IOException | javax.xml.parsers.ParserConfigurationException e)
		{
			throw new MIRException(e);
		}
		catch (org.xml.sax.SAXException e)
		{
			// Told apart from other parse errors only by the parser's message text.
			if (e.getMessage() != null && e.getMessage().contains("invalid XML character"))
				throw new MIRException(MBI_IPC.ERROR_INVALID_XML_CHAR.getMessage(e.getMessage()));
			throw new MIRException(MBI_IPC.ERR_NOT_POWERCENTER_FILE.getMessage(file.getPath()) + ": " + e.getMessage());
		}
	}

	private void processFolder(Element xmlFolder) throws MIRException
	{
		MBI_IPC.MSG_PROCESSING_FOLDER.log(xmlFolder.getAttribute("NAME"));
		MIRFolder folder = new MIRFolder();
		folder.setName(xmlFolder.getAttribute("NAME"));
		folder.setDescription(xmlFolder.getAttribute("DESCRIPTION"));
		folder.setNativeType("FOLDER");
		directoryStructure.addFolderContent(folder);

		// Tables come first, then shortcuts, then mapplets, mappings, worklets and workflows.
		// Embeddings are linked in run only after all of them.
		for (Element source : Util.getElements(xmlFolder, "SOURCE"))
			processTable(folder, source);
		for (Element target : Util.getElements(xmlFolder, "TARGET"))
			processTable(folder, target);
		for (Element shortcut : Util.getElements(xmlFolder, "SHORTCUT"))
		{
			String type = shortcut.getAttribute("OBJECTTYPE");
			// A source or target shortcut becomes store content, any other kind design content.
			// Its parameters name the object it refers to.
			MIRContent content = type.equals("SOURCE") || type.equals("TARGET") ? new MIRStoreContent() : new MIRDiDesignContent();
			Util.defineShortcutParameters(content, type, shortcut.getAttribute("NAME"), shortcut.getAttribute("FOLDERNAME"), shortcut.getAttribute("REFOBJECTNAME"));
			Util.getPredefinedFolder(folder, type).addFolderContent(content);
		}
		for (Element mapplet : Util.getElements(xmlFolder, "MAPPLET"))
			processMapping(folder, mapplet);
		for (Element mapping : Util.getElements(xmlFolder, "MAPPING"))
			processMapping(folder, mapping);
		for (Element worklet : Util.getElements(xmlFolder, "WORKLET"))
			processWorkflow(folder, worklet);
		for (Element workflow : Util.getElements(xmlFolder, "WORKFLOW"))
			processWorkflow(folder, workflow);

		// parameter files of the folder: <folder>/<workflow>.prm for a workflow, any other for all of them
		File[] files = variableFilesDir.isEmpty() ? null : new File(variableFilesDir, folder.getName()).listFiles();
		for (File file : files == null ? new File[0] : files)
		{
			// With -e every file is read. Without it, only names ending in .prm or .txt, in any
			// case.
			if (!file.isFile() || !(getMiscellaneousBoolean("-e", false) || file.getName().toLowerCase().matches(".*\\.(prm|txt)")))
				continue;
			MIRFolderContent workflow = Util.getDirectoryFolder(folder, Constants.PACKAGE_NAME_WORKFLOWS).getFolderContent(Util.getFileName(file.getName()));
			MIRFolderContent scope = workflow != null ? workflow : folder;
			Util.linkParameterToWorkflows(scope, Util.createParameterModel(directoryStructure, file, scope));
		}
	}

	/**
	 * A source goes into the store model of its DBD in the folder's Sources, a target into that
	 * of its database type in Targets; the table is in the schema of its owner.
	 */
	private void processTable(MIRFolder folder, Element xmlTable) throws MIRException
	{
		String type = xmlTable.getTagName();
		String dbType = xmlTable.getAttribute("DATABASETYPE");
		MBI_IPC.MSG_PROCESSING_OBJECT.log(type, xmlTable.getAttribute("NAME"));
		// Counted by tag name, SOURCE or TARGET.
		counts.merge(type, 1, Integer::sum);
		MIRStoreContent content = Util.getDirectoryDesignModel(Util.getPredefinedFolder(folder, type),
				type.equals("SOURCE") ? xmlTable.getAttribute("DBDNAME") : dbType);
		MIRStoreModel model = (MIRStoreModel) content.getModel();
		// The model is made with the first table of its content. Its content is added to
		// storeContents only then, so it is saved once.
		if (model == null)
		{
			model = new MIRStoreModel();
			model.setName(content.getName());
			model.setNativeType(type);
			MIRDataTypeLib.setDataStore(model, Util.getPhysicalDataStoreVersion(dbType));
			Util.normilizeSystemType(model);
			if (Util.isFileStore(dbType))
				model.setStoreType((byte) 2);
			content.addModel(model);
			storeContents.add(content);
		}
		// A table without an owner goes into a schema with an empty name.
		String owner = xmlTable.getAttribute("OWNERNAME");
		MIRDataPackage schema = model.getDataPackage(owner);
		if (schema == null)
		{
			schema = new MIRDatabaseSchema();
			schema.setName(owner);
			model.addDataPackage(schema);
		}
		MIRClassifier table = Util.isFileStore(dbType) ? new MIRFlatTextFile() : new MIRClass();
		Util.setNamesAndDescriptions(model, xmlTable, table);
		schema.addNamespaceElement(table);
		// Only tables of a file store are made as flat files, so only they get a flat file
		// descriptor.
		if (table.isInstanceOf((short) 209))
			((MIRFlatTextFile) table).addFlatFileDescriptor(Util.createFlatFileMetadata(xmlTable));
		processTableMetadataExtensions(model, table, xmlTable);

		MIRCandidateKey primaryKey = null;
		for (Element field : Util.getElements(xmlTable, type + "FIELD"))
		{
			MIRAttribute attribute = new MIRAttribute();
			Util.setNamesAndDescriptions(model, field, attribute);
			// SCALE must be a number. A missing or empty SCALE throws NumberFormatException out of
			// the import.
			attribute.addType(Util.getType(model, dbType, field.getAttribute("DATATYPE"), Util.getFieldPrecision(field, 0),
					Util.saveParseInt(field.getAttribute("SCALE")), field.getAttribute("DEFAULTVALUE")));
			attribute.setOptional(Util.getNullableValue(field.getAttribute("NULLABLE")));
			attribute.setPosition((short) Util.GetInt(field.getAttribute("FIELDNUMBER")));
			Util.addDataAttribute(attribute, table);
			// key types 1 and 3 are primary
			if (table.isInstanceOf((short) 13) && (Util.getKeyTypeValue(field.getAttribute("KEYTYPE")) & Constants.KEY_TYPE_PRIMARY) != 0)
			{
				if (primaryKey == null)
				{
					primaryKey = new MIRCandidateKey();
					primaryKey.setName("PK_" + table.getName());
					primaryKey.setUniqueKey(true);
					primaryKey.addAssociatedClass((MIRClass) table);
					primaryKey.addPrimaryOfClass((MIRClass) table);
				}
				primaryKey.addAttribute(attribute);
			}
		}
	}

	/** The content and model of a mapplet, mapping, worklet or workflow, in its folder of the kind. */
	private MIRDiDesignContent createDesign(MIRFolder folder, Element xmlObject)
	{
		String type = xmlObject.getTagName();
		MBI_IPC.MSG_PROCESSING_OBJECT.log(type, xmlObject.getAttribute("NAME"));
		counts.merge(type, 1, Integer::sum);
		MIRDiDesignContent content = new MIRDiDesignContent();
		content.setName(xmlObject.getAttribute("NAME"));
		content.setNativeType(type);
		content.setDescription(xmlObject.getAttribute("DESCRIPTION"));
		content.setLastModificationTime(lastModificationTime);
		Util.getPredefinedFolder(folder, type).addFolderContent(content);
		MIRDiModel model = new MIRDiModel();
		Util.setNamesAndDescriptions(model, xmlObject, model);
		content.addModel(model);
		return content;
	}

	/**
	 * A mapplet or mapping: its variables as parameters, a transformation for each instance, and
	 * each connector between two ports as a feature map, in a classifier map of the model from
	 * the data sets of the ports.
	 */
	private void processMapping(MIRFolder folder, Element xmlMapping) throws MIRException
	{
		MIRDiDesignContent content = createDesign(folder, xmlMapping);
		MIRDiModel model = (MIRDiModel) content.getModel();
		for (Element variable : Util.getElements(xmlMapping, "MAPPINGVARIABLE"))
			defineParameter(model, variable.getAttribute("NAME"), variable.getAttribute("DEFAULTVALUE"), variable.getAttribute("DATATYPE"));
		for (Element instance : Util.getElements(xmlMapping, "INSTANCE"))
		{
			Element transformation = Util.findElementByInstance(instance);
			// The instance is skipped. Its connectors then fail in findPort and are reported one
			// by one.
			if (transformation == null)
			{
				MBI_IPC.ERR_MISSING_TRANSFORMATION_ELEMENT.log(instance.getAttribute("NAME"));
				continue;
			}
			// Only instances for which a transformation was created are counted.
			if (TransformationProcessor.createTransformation(content, model, transformation, instance) != null)
				counts.merge("TRANSFORMATION", 1, Integer::sum);
		}
		ArrayList<Element> connectors = new ArrayList<Element>(Util.getElements(xmlMapping, "CONNECTOR"));
		connectors.sort(connectorsComparator);
		for (Element connector : connectors)
		{
			// A connector goes from an output port to an input port.
			MIRFeature from = findPort(model, connector, "FROM", true);
			MIRFeature to = findPort(model, connector, "TO", false);
			if (from == null || to == null)
			{
				// the source qualifier reads its sources itself
				if (!connector.getAttribute("FROMINSTANCETYPE").equals("Source Definition"))
					MBI_IPC.ERR_CANNOT_PROCESS_CONNECTOR.log(connector.getAttribute(from == null ? "FROMINSTANCE" : "TOINSTANCE"),
							connector.getAttribute(from == null ? "FROMFIELD" : "TOFIELD"));
				continue;
			}
			// One classifier map per destination classifier. Each source classifier is added to it
			// only once.
			MIRClassifierMap map = to.getClassifier().getDestinationOfClassifierMap();
			if (map == null)
			{
				map = new MIRClassifierMap();
				map.addDestinationClassifier(to.getClassifier());
				model.addClassifierMap(map);
			}
			if (!map.containsSourceClassifier(from.getClassifier()))
				map.addSourceClassifier(from.getClassifier());
			DesignTreeProcessor.linkAttributes(from, to, map);
		}
		// Saved as soon as the mapping is done, not at the end of the run.
		Util.saveAndDeleteModel(model);
	}

	/**
	 * The port at one end (FROM or TO) of a connector: of a transformation, or of an input or
	 * output of the mapplet.
	 */
	private MIRFeature findPort(MIRDiModel model, Element connector, String end, boolean output)
	{
		String instance = connector.getAttribute(end + "INSTANCE");
		String field = connector.getAttribute(end + "FIELD");
		MIRTransformation transformation = Util.findTransformation(model, connector.getAttribute(end + "INSTANCETYPE"), instance);
		if (transformation != null)
			return output ? Util.findTransformationOutputPort(transformation, field) : Util.findTransformationInputPort(transformation, field);
		// With no transformation of that name, the instance is an input or output of the mapplet.
		// An input data set gives FROM ports and an output data set gives TO ports.
		for (MIRConnectionDataSet dataSet : output ? model.getInputConnectionDataSets() : model.getOutputConnectionDataSets())
		{
			Element element = (Element) Util.getMappetObject(dataSet);
			if (element != null && element.getAttribute("NAME").equals(instance))
				return Util.findFeature(dataSet, field);
		}
		return null;
	}

	/**
	 * A worklet or workflow: its variables as parameters, and its session and worklet task
	 * instances as embeddings.
	 */
	private void processWorkflow(MIRFolder folder, Element xmlWorkflow) throws MIRException
	{
		MIRDiDesignContent content = createDesign(folder, xmlWorkflow);
		MIRDiModel model = (MIRDiModel) content.getModel();
		// Only a workflow is executable, never a worklet.
		content.setExecutable(xmlWorkflow.getTagName().equals("WORKFLOW"));
		for (Element variable : Util.getElements(xmlWorkflow, "WORKFLOWVARIABLE"))
			defineParameter(model, variable.getAttribute("NAME"), variable.getAttribute("DEFAULTVALUE"), variable.getAttribute("DATATYPE"));
		for (Element taskInstance : Util.getElements(xmlWorkflow, "TASKINSTANCE"))
		{
			String taskType = taskInstance.getAttribute("TASKTYPE");
			// A worklet task is embedded and then skipped by the Session check below.
			if (taskType.equalsIgnoreCase("Worklet"))
				embed(content, taskInstance.getAttribute("NAME"), Constants.PACKAGE_NAME_WORKLETS, taskInstance.getAttribute("TASKNAME"));
			if (!taskType.equalsIgnoreCase("Session"))
				continue;
			Element session = Util.findElementByTaskInstance(taskInstance);
			if (session == null)
				MBI_IPC.ERR_CANNOT_FIND_SESSION.log(taskInstance.getAttribute("NAME"));
			else
				processSession(content, model, taskInstance.getAttribute("NAME"), session);
		}
		String parameterFile = Util.getAttribute(xmlWorkflow, "Parameter Filename");
		if (!parameterFile.isEmpty())
			Util.loadDefinedParamterFile(parameterFile, content, null, false);
		Util.saveAndDeleteModel(model);
	}

	/**
	 * A session runs its mapping: an embedding of the mapping named after the session, and a
	 * parameter context of that name in the workflow's model that gives the readers and writers
	 * the session's connections (aliases of the parameter files applied).
	 */
	private void processSession(MIRDiDesignContent workflow, MIRDiModel workflowModel, String name, Element session) throws MIRException
	{
		counts.merge("SESSION", 1, Integer::sum);
		MIRDiEmbedding embedding = embed(workflow, name, Constants.PACKAGE_NAME_MAPPINGS, session.getAttribute("MAPPINGNAME"));
		// One context per session, named after it, holding the connections of its readers and
		// writers.
		MIRNamedParameterContext context = Util.getNamedParameterContext(workflowModel, name, "MAPPING");
		for (Element extension : Util.getElements(session, "SESSIONEXTENSION"))
		{
			Element reference = Util.getElementsFirst(extension, "CONNECTIONREFERENCE");
			if (reference == null)
				continue;
			String connection = reference.getAttribute("CONNECTIONNAME");
			// A connection given through a session variable has an empty CONNECTIONNAME.
			if (connection.isEmpty())
				connection = reference.getAttribute("VARIABLE");
			// Instance "Src A" of type "READER" gives "$Src_A.READER." followed by the connection
			// parameter name. Only the part built from the file is normalized.
			defineParameter(context, normalizeParameterName("$" + extension.getAttribute("SINSTANCENAME") + "." + extension.getAttribute("TYPE") + ".")
					+ Constants.PARAM_NAME_CONNECTION, Util.getConnectionNameAlias(connection));
		}
		String parameterFile = Util.getAttribute(session, "Parameter Filename");
		if (!parameterFile.isEmpty())
			Util.loadDefinedParamterFile(parameterFile, workflow, embedding, false);
	}

	/**
	 * An embedding whose native type and id name the folder and the object it calls, until
	 * linkEmbeddings finds it.
	 */
	private MIRDiEmbedding embed(MIRDiDesignContent client, String name, String folderName, String objectName)
	{
		MIRDiEmbedding embedding = new MIRDiEmbedding();
		embedding.setName(name);
		// Holds the folder name only until linkEmbeddings replaces it with the called object's
		// native type.
		embedding.setNativeType(folderName);
		embedding.setNativeId(objectName);
		client.addClientOfDiEmbedding(embedding);
		return embedding;
	}

	/**
	 * Links each embedding of the folder's designs to the design it calls (through a shortcut
	 * when that is one), which gives it its native type.
	 */
	private void linkEmbeddings(MIRFolder folder) throws MIRException
	{
		for (MIRFolderContent kind : folder.getFolderContents())
		{
			if (!kind.isInstanceOf((short) 157))
				continue;
			for (MIRFolderContent design : ((MIRFolder) kind).getFolderContents())
			{
				if (!design.isInstanceOf((short) 278))
					continue;
				for (MIRDiEmbedding embedding : ((MIRDiDesignContent) design).getClientOfDiEmbeddings())
				{
					// Embeddings that already have a supplier are left as they are.
					if (embedding.getSupplierDiDesignContent() != null)
						continue;
					// The called object is looked for by name, only in this folder's folder of
					// that kind.
					MIRContent called = (MIRContent) Util.getDirectoryFolder(folder, embedding.getNativeType()).getFolderContent(embedding.getNativeId());
					// A shortcut is followed once, to the design it refers to, possibly in another
					// folder.
					if (called != null && called.getNativeType().equals("SHORTCUT"))
						called = Util.getDesignContentByShortcut(called);
					if (called == null || !called.isInstanceOf((short) 278))
					{
						MBI_IPC.ERR_CANT_FIND_INSTANCE_OBJECT.log(embedding.getNativeType(), embedding.getNativeId(), design.getName());
						continue;
					}
					embedding.addSupplierDiDesignContent((MIRDiDesignContent) called);
					// From here the native type names the kind of the called object, no longer a
					// folder.
					embedding.setNativeType(called.getNativeType());
				}
			}
		}
	}

	public boolean test(BridgeOptions options) throws MIRException
	{
		// Only the file's header is checked, for "<POWERMART". The file is not parsed.
		return MIRBridgeLib.checkFileHeader(new File(options.getValue(MBI_IPC.BP_FILE, true)), "<POWERMART");
	}
}
