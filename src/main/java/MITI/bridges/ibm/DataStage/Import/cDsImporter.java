package MITI.bridges.ibm.DataStage.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.TreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.JavaBridge;
import MITI.messages.MIRIbmDataStage.MBI_ASCL;
import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericStep;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The DataStage import engine: reads a DataStage export (the XML form, which a .dsx file is first
 * turned into) and maps its table definitions to store models, its jobs to data-integration
 * models (stages as transformations, links as data sets, derivations as feature maps, constraints
 * as filter conditions), its sequences to the jobs they run and its parameter sets and job
 * parameters to parameter definitions, within the import scope.
 */
public class cDsImporter
{
	/** Connection name to system type, from the CONNECTION.<name>=<system type> lines of the variable values file. */
	protected TreeMap<String, String> imvConnToSysType = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	private static final String smvMultiLine = "=+=+=+=";
	/**
	 * Group 1 is the name. Group 2 is a quoted value, and group 3 is the text after an opening
	 * multi-line marker.
	 */
	private static final Pattern smvProperty = Pattern.compile("(\\w+)\\s+(?:\"(.*)\"|=\\+=\\+=\\+=(.*))");
	/**
	 * A <link>.<column> reference: each part starts with a letter or underscore, so a number such
	 * as 1.5 never matches.
	 */
	private static final Pattern smvColumnReference = Pattern.compile("([A-Za-z_]\\w*)\\.([A-Za-z_]\\w*)");
	/**
	 * Indexed by JobType, from 0 to 3.
	 */
	private static final String[] smvJobTypes = {"Server Job", "Mainframe Job", "Sequence Job", "Parallel Job"};

	/** Parts of stage and data source type names, and the system type they give; FILE is a file store. */
	private static final String[][] smvSystemTypes = {
		{"ORACLE", "ORACLE"}, {"DB2", "DB2/UDB"}, {"TERADATA", "TERADATA"}, {"SYBASE", "SYBASE SQL SERVER"},
		{"INFORMIX", "INFORMIX"}, {"HIVE", "HIVE"}, {"SQLSERVER", "MICROSOFT SQL SERVER"}, {"MSSQL", "MICROSOFT SQL SERVER"},
		{"ODBC", "ODBC"}, {"SEQUENTIAL", "FILE"}, {"FILESET", "FILE"}, {"DATASET", "FILE"}};

	/** Column SQL type codes and their native type names. */
	private static final HashMap<Integer, String> smvSqlTypes = new HashMap<Integer, String>();
	static
	{
		// Pairs of code and name, split on spaces, so no name may hold a space and the list must
		// stay even.
		String[] aTypes = ("1 Char 2 Numeric 3 Decimal 4 Integer 5 SmallInt 6 Float 7 Real 8 Double 9 Date 10 Time 11 Timestamp 12 VarChar"
			+ " -1 LongVarChar -2 Binary -3 VarBinary -4 LongVarBinary -5 BigInt -6 TinyInt -7 Bit -8 NChar -9 NVarChar -10 LongNVarChar").split(" ");
		for (int i = 0; i < aTypes.length; i += 2)
			smvSqlTypes.put(Integer.valueOf(aTypes[i]), aTypes[i + 1]);
	}

	private final JavaBridge imvBridge;
	private final MIRMixManager imvMixManager;
	private final String imvSrcName;
	private final String imvOrigPath;
	private final String imvSrcFile;
	private final String imvVarFile;
	private final cObject.eImportScope imvScope;
	private final MIRDataTypeConverter imvTypeConverter;

	private String imvProject;
	/**
	 * Jobs keyed by the Job Identifier, tables by record Identifier and parameter sets by Name, in
	 * first-seen order.
	 */
	private final LinkedHashMap<String, cObject> imvJobs = new LinkedHashMap<String, cObject>();
	private final LinkedHashMap<String, cObject> imvTables = new LinkedHashMap<String, cObject>();
	private final LinkedHashMap<String, cObject> imvParameterSets = new LinkedHashMap<String, cObject>();
	private final TreeMap<String, String> imvVariables = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final HashSet<String> imvCalledJobs = new HashSet<String>();
	private final HashSet<String> imvUsedTables = new HashSet<String>();
	private final HashSet<String> imvUsedParameterSets = new HashSet<String>();

	private MIRDirectoryStructureModel imvDirectory;
	private int imvFolderLevel;
	/**
	 * Design contents of parameter sets and jobs, by name, for linking calls and parameter sets.
	 */
	private final HashMap<String, MIRDiDesignContent> imvContents = new HashMap<String, MIRDiDesignContent>();

	public cDsImporter(
		JavaBridge				anBridge,
		MIRMixManager			anMirMixManager,
		String					anSrcName,
		String					anOrigPath,
		String					anSrcFile,
		String					anVarFile,
		cObject.eImportScope	anImportScope,
		String					anMiscellaneousOptions)
		throws MIRException
	{
		imvBridge = anBridge;
		imvMixManager = anMirMixManager;
		imvSrcName = anSrcName;
		imvOrigPath = anOrigPath;
		imvSrcFile = anSrcFile;
		imvVarFile = anVarFile;
		imvScope = anImportScope;
		// Column types are converted as DATASTAGE 0.0.0.
		imvTypeConverter = new MIRDataTypeConverter(new MIRDataStoreVersion("DATASTAGE", 0, 0, 0));
	}

	/** A whole number, or 0 when the text holds none. */
	public static int parseInt(String anText)
	{
		try
		{
			// anText must not be null. Text such as "12a" and values outside the int range give 0.
			return Integer.parseInt(anText.trim());
		}
		catch (NumberFormatException anExc)
		{
			return 0;
		}
	}

	/**
	 * The system type of a stage type or data source type (such as OracleConnectorPX or
	 * PxSequentialFile), or null when it names none; anStoreType gets the store type (0 for a
	 * database, 2 for files).
	 */
	public static String mapSystemType(String anNativeType, AtomicInteger anStoreType)
	{
		// Upper-cased with spaces removed, so "Oracle Connector" matches ORACLE. The first listed
		// part contained wins. For example, "PxSequentialFile" gives FILE and store type 2.
		String aName = anNativeType.toUpperCase().replace(" ", "");
		for (String[] aType : smvSystemTypes)
			if (aName.contains(aType[0]))
			{
				// anStoreType is left as it was when no part matches.
				anStoreType.set(aType[1].equals("FILE") ? 2 : 0);
				return aType[1];
			}
		return null;
	}

	/**
	 * Turns a .dsx file into the XML form of the export: DSExport holds Header, Job and the other
	 * blocks; a DSRECORD becomes a Record whose Identifier, OLEType (as Type, without its leading C)
	 * and Readonly are attributes and whose other values are Property elements; a value followed by
	 * sub-records names a Collection (Type is the value without its leading C) that holds them as
	 * SubRecords. The values of the other blocks are attributes. The file is read in the character
	 * set that its header names.
	 */
	public static Element processDsxFile(File anDsx) throws MIRException
	{
		byte[] aBytes;
		Document aDocument;
		try
		{
			aBytes = Files.readAllBytes(anDsx.toPath());
			aDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (IOException | ParserConfigurationException anExc)
		{
			throw new MIRException(MBI_ASCL.UNABLE_TO_OPEN_INPUT_FILE.getMessage(anDsx.getPath()), anExc);
		}
		// Every byte decodes to one character in ISO-8859-1, so the CharacterSet header can be
		// found whatever the file's encoding. The bytes are then decoded again in that set, or in
		// UTF-8 when the header names none or one this JVM does not support.
		String aText = new String(aBytes, StandardCharsets.ISO_8859_1);
		Matcher aCharset = Pattern.compile("CharacterSet \"([^\"]+)\"").matcher(aText);
		aText = new String(aBytes, aCharset.find() && Charset.isSupported(aCharset.group(1)) ? Charset.forName(aCharset.group(1)) : StandardCharsets.UTF_8);

		String[] aLines = aText.split("\r?\n");
		Element aRoot = aDocument.createElement("DSExport");
		aDocument.appendChild(aRoot);
		ArrayDeque<Element> aElements = new ArrayDeque<Element>();
		ArrayDeque<String> aBlocks = new ArrayDeque<String>();
		for (int i = 0; i < aLines.length; i++)
		{
			String aLine = aLines[i].trim();
			if (aLine.isEmpty())
				continue;
			// The first non-blank line must open the header.
			if (aRoot.getFirstChild() == null && !aLine.equals("BEGIN HEADER"))
				throw new MIRException(MBI_ASCL.CAN_NOT_PROCESS.getMessage(anDsx.getName(), " not a DataStage export: no header"));
			if (aLine.startsWith("BEGIN "))
			{
				String aBlock = aLine.substring(6).trim();
				Element aParent = aElements.isEmpty() ? aRoot : aElements.peek();
				Node aLast = aParent.getLastChild();
				// A DSSUBRECORD goes into the Collection that the property line just before it
				// created. Otherwise it would become a sibling of that Collection.
				if (aBlock.equals("DSSUBRECORD") && aLast != null && aLast.getNodeName().equals("Collection"))
					aParent = (Element) aLast;
				String aTag = aBlock.equals("HEADER") ? "Header" : aBlock.equals("DSJOB") ? "Job" : aBlock.equals("DSRECORD") ? "Record"
					: aBlock.equals("DSSUBRECORD") ? "SubRecord" : aBlock.equals("DSTABLEDEFS") ? "TableDefinitions" : aBlock;
				aElements.push((Element) aParent.appendChild(aDocument.createElement(aTag)));
				aBlocks.push(aBlock);
				continue;
			}
			if (aLine.startsWith("END "))
			{
				// An END must close the innermost open block, by the same name. The error gives
				// the 1-based line.
				if (aBlocks.isEmpty() || !aBlocks.pop().equals(aLine.substring(4).trim()))
					throw new MIRException(MBI_ASCL.MISMATCHED_CLOSE.getMessage(i + 1));
				aElements.pop();
				continue;
			}
			Matcher aProperty = smvProperty.matcher(aLine);
			if (aElements.isEmpty() || !aProperty.matches())
				throw new MIRException(MBI_ASCL.CAN_NOT_PROCESS.getMessage(anDsx.getName(), " line " + (i + 1) + ": " + aLine));
			String aName = aProperty.group(1);
			String aValue;
			if (aProperty.group(2) != null)
				aValue = aProperty.group(2).replaceAll("\\\\(.)", "$1");
			else
			{
				// A multi-line value runs from the marker to the next marker, on this or a later line.
				StringBuilder aMulti = new StringBuilder(aProperty.group(3));
				// This advances the outer loop's index, so the lines of the value are consumed.
				// They are appended untrimmed. When both markers are on one line, nothing is
				// appended.
				while (aMulti.indexOf(smvMultiLine) < 0 && ++i < aLines.length)
					aMulti.append('\n').append(aLines[i]);
				if (aMulti.indexOf(smvMultiLine) < 0)
					throw new MIRException(MBI_ASCL.MISMATCHED_CLOSE.getMessage(i));
				// The text after the closing marker is dropped, and so is the newline when the
				// value starts on the next line. For example, "Value =+=+=+=", then "abc", then
				// "=+=+=+=" gives "abc\n", keeping the trailing newline.
				aValue = aMulti.substring(0, aMulti.indexOf(smvMultiLine)).replaceFirst("^\n", "");
			}
			Element aElement = aElements.peek();
			// Routing rules: on a Record, OLEType becomes Type, and Identifier and Readonly become
			// attributes. On other blocks (Header, Job and so on), every value is an attribute,
			// and a repeated name replaces the earlier one. On a Record or SubRecord, any other
			// value is a Collection or a Property.
			boolean aRecord = aElement.getTagName().equals("Record");
			if (aName.equals("OLEType") && aRecord)
				aElement.setAttribute("Type", aValue.replaceFirst("^C", ""));
			else
			if ((!aRecord && !aElement.getTagName().equals("SubRecord")) || (aRecord && (aName.equals("Identifier") || aName.equals("Readonly"))))
				aElement.setAttribute(aName, aValue);
			else
			if (nextLine(aLines, i).equals("BEGIN DSSUBRECORD"))
			{
				Element aCollection = (Element) aElement.appendChild(aDocument.createElement("Collection"));
				aCollection.setAttribute("Name", aName);
				aCollection.setAttribute("Type", aValue.replaceFirst("^C", ""));
			}
			else
			{
				Element aPropertyElement = (Element) aElement.appendChild(aDocument.createElement("Property"));
				aPropertyElement.setAttribute("Name", aName);
				aPropertyElement.setTextContent(aValue);
			}
		}
		if (!aBlocks.isEmpty())
			throw new MIRException(MBI_ASCL.MISMATCHED_CLOSE.getMessage(aLines.length));
		return aRoot;
	}

	private static String nextLine(String[] anLines, int anIndex)
	{
		for (int i = anIndex + 1; i < anLines.length; i++)
			if (!anLines[i].trim().isEmpty())
				return anLines[i].trim();
		return "";
	}

	/** Reads the export (XML form) and the variable values file. */
	public void process() throws MIRException
	{
		Element aRoot;
		try
		{
			aRoot = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(imvSrcFile)).getDocumentElement();
		}
		catch (ParserConfigurationException | SAXException | IOException anExc)
		{
			throw new MIRException(MBI_ASCL.CAN_NOT_PROCESS.getMessage(imvSrcName, anExc.getMessage()), anExc);
		}
		if (!aRoot.getTagName().equals("DSExport"))
			throw new MIRException(MBI_ASCL.CAN_NOT_PROCESS.getMessage(imvSrcName, " not a DataStage export: root element " + aRoot.getTagName()));

		NodeList aHeaders = aRoot.getElementsByTagName("Header");
		// Without a ToolInstanceID, the project is the source name less its last extension. For
		// example, "a.b.xml" gives "a.b".
		imvProject = aHeaders.getLength() > 0 ? ((Element) aHeaders.item(0)).getAttribute("ToolInstanceID") : "";
		if (imvProject.isEmpty())
			imvProject = imvSrcName.replaceFirst("\\.[^.]*$", "");

		// This finds Records at any depth, in document order. A Record directly under a Job
		// registers that Job once, keyed by the Job's Identifier. Other Records are kept only as
		// tables or parameter sets, and a later one with the same key replaces the earlier but
		// keeps its place.
		NodeList aRecords = aRoot.getElementsByTagName("Record");
		for (int i = 0; i < aRecords.getLength(); i++)
		{
			Element aRecord = (Element) aRecords.item(i);
			Element aParent = (Element) aRecord.getParentNode();
			if (aParent.getTagName().equals("Job"))
			{
				if (!imvJobs.containsKey(aParent.getAttribute("Identifier")))
					imvJobs.put(aParent.getAttribute("Identifier"), new cObject(aParent));
				continue;
			}
			cObject aObject = new cObject(aRecord);
			if (aObject.imvType.equals("MetaTable"))
				imvTables.put(aObject.imvIdentifier, aObject);
			else
			if (aObject.imvType.equals("ParameterSet"))
				imvParameterSets.put(aObject.get("Name"), aObject);
		}

		// What the jobs call and use decides what the sequence scope imports.
		for (cObject aJob : imvJobs.values())
			for (cObject aRecord : aJob.getCollection("Record"))
			{
				// A job named by a Jobname is run by a sequence and is marked not executable.
				if (!aRecord.get("Jobname").isEmpty())
					imvCalledJobs.add(aRecord.get("Jobname"));
				for (cObject aColumn : aRecord.getCollection("Columns"))
					imvUsedTables.add(aColumn.get("TableDef"));
				for (cObject aParameter : aRecord.getCollection("Parameters"))
					if (parseInt(aParameter.get("ParamType")) == 13)
						imvUsedParameterSets.add(aParameter.get("Name"));
			}

		if (imvVarFile != null && !imvVarFile.isEmpty())
			readVariables(new File(imvVarFile), "");
	}

	/**
	 * Reads name=value lines; CONNECTION.<name>=<system type> lines name the system type of a
	 * connection. A folder holds parameter set values files (in its ParameterSets folder, if it
	 * has one): <set>/<values file>, whose names are read as <set>.<name>.
	 */
	private void readVariables(File anFile, String anPrefix) throws MIRException
	{
		if (anFile.isDirectory())
		{
			File aSets = new File(anFile, "ParameterSets");
			// Without a ParameterSets subfolder, the folder itself holds one subfolder per set.
			// Sorting makes the order fixed, and with putIfAbsent the first value file of a set
			// wins a repeated name.
			File[] aSetFolders = (aSets.isDirectory() ? aSets : anFile).listFiles(File::isDirectory);
			Arrays.sort(aSetFolders);
			for (File aSet : aSetFolders)
			{
				File[] aValueFiles = aSet.listFiles(File::isFile);
				Arrays.sort(aValueFiles);
				for (File aValues : aValueFiles)
					readVariables(aValues, aSet.getName() + ".");
			}
			return;
		}
		List<String> aLines;
		try
		{
			// Read as UTF-8, so a malformed file fails here with an IOException.
			aLines = Files.readAllLines(anFile.toPath());
		}
		catch (IOException anExc)
		{
			throw new MIRException(MBI_ASCL.UNABLE_TO_OPEN_INPUT_FILE.getMessage(anFile.getPath()), anExc);
		}
		for (String aLine : aLines)
		{
			int aEquals = aLine.indexOf('=');
			// Lines without '=' or starting with it are skipped. Only the first '=' splits, so
			// "A=b=c" gives name A and value "b=c".
			if (aEquals <= 0)
				continue;
			String aName = aLine.substring(0, aEquals).trim();
			String aValue = aLine.substring(aEquals + 1).trim();
			// The prefix is matched ignoring case and is 11 characters long, so "connection.DW =
			// ORACLE" maps DW to ORACLE. A later CONNECTION line replaces an earlier one, while
			// other names keep their first value.
			if (aName.toUpperCase().startsWith("CONNECTION."))
				imvConnToSysType.put(aName.substring(11).trim(), aValue);
			else
				imvVariables.putIfAbsent(anPrefix + aName, aValue);
		}
	}

	/**
	 * Builds the directory structure of what the scope imports: parameter sets, table definitions
	 * (one store model per category) and jobs, in folders after their categories (less their
	 * first anFolderLevel levels), and saves the model of each content.
	 */
	public MIRDirectoryStructureModel mapToMirDirectoryStructureModel(int anFolderLevel) throws MIRException
	{
		imvFolderLevel = anFolderLevel;
		imvDirectory = new MIRDirectoryStructureModel();
		imvDirectory.setName(imvProject);
		MIRMetadataOrigin aOrigin = imvBridge.generateMetadataOrigin();
		aOrigin.setSource(imvOrigPath);
		imvDirectory.addMetadataOrigin(aOrigin);
		// Tables scope imports only tables. Every scope but All imports only the parameter sets
		// that jobs use. Sequence scope imports only the tables that jobs use. Jobs are imported
		// in every scope but Tables.
		boolean aAll = imvScope == cObject.eImportScope.eisAll;

		if (imvScope != cObject.eImportScope.eisTables)
			for (cObject aSet : imvParameterSets.values())
				if (aAll || imvUsedParameterSets.contains(aSet.get("Name")))
				{
					MIRDiDesignContent aContent = createDesignContent(aSet.get("Name"), aSet, "Parameter Set");
					for (cObject aParameter : aSet.getCollection("Parameters"))
						((MIRDiModel) aContent.getModel()).addParameterDefinition(defineParameter(aSet.get("Name") + ".", aParameter));
					imvMixManager.saveModel(aContent);
				}

		LinkedHashMap<String, MIRStoreModel> aStores = new LinkedHashMap<String, MIRStoreModel>();
		for (cObject aTable : imvTables.values())
			if (imvScope != cObject.eImportScope.eisSequence || imvUsedTables.contains(aTable.imvIdentifier))
				mapTable(aTable, aStores);
		for (MIRStoreModel aModel : aStores.values())
		{
			// Types are factorized once all of the model's tables are added.
			MIRTypeLib.factorizeTypes(aModel);
			imvMixManager.saveModel(aModel.getContent());
		}

		if (imvScope != cObject.eImportScope.eisTables)
		{
			// Every job has its content before any is mapped, so that sequences find the jobs they run.
			for (String aName : imvJobs.keySet())
			{
				cObject aRoot = root(imvJobs.get(aName));
				int aType = parseInt(aRoot.get("JobType"));
				// A missing or non-numeric JobType parses as 0, a Server Job. Only values outside
				// 0 to 3 give "Job".
				MIRDiDesignContent aContent = createDesignContent(aName, aRoot, aType >= 0 && aType < smvJobTypes.length ? smvJobTypes[aType] : "Job");
				aContent.setExecutable(!imvCalledJobs.contains(aName));
			}
			for (String aName : imvJobs.keySet())
			{
				MBI_ASCL.PROCESSING_JOB.log(aName);
				MIRDiDesignContent aContent = imvContents.get(aName);
				mapJob(imvJobs.get(aName), aContent, (MIRDiModel) aContent.getModel());
				MIRTypeLib.factorizeTypes(aContent.getModel());
				imvMixManager.saveModel(aContent);
			}
		}
		return imvDirectory;
	}

	/**
	 * The JobDefn record holds the job-level properties. Without one, the Job element itself is
	 * used.
	 */
	private static cObject root(cObject anJob)
	{
		for (cObject aRecord : anJob.getCollection("Record"))
			if (aRecord.imvType.equals("JobDefn"))
				return aRecord;
		return anJob;
	}

	private MIRDiDesignContent createDesignContent(String anName, cObject anObject, String anNativeType)
	{
		MIRDiDesignContent aContent = new MIRDiDesignContent();
		aContent.setName(anName);
		aContent.setNativeType(anNativeType);
		aContent.setDescription(anObject.get("Description", "ShortDesc"));
		addContent(anObject.get("Category"), aContent);
		MIRDiModel aModel = new MIRDiModel();
		aModel.setName(anName);
		aModel.setNativeType(anNativeType);
		aModel.setDescription(aContent.getDescription());
		aContent.addModel(aModel);
		imvContents.put(anName, aContent);
		return aContent;
	}

	/** Adds a content to the folder of a category ("\Jobs\Sales"), which is created as needed. */
	private void addContent(String anCategory, MIRFolderContent anContent)
	{
		MIRFolder aFolder = null;
		int aLevel = 0;
		// Empty parts (from a leading backslash) are skipped and do not count toward the level.
		// For example, "\Jobs\Sales\Daily" with level 1 gives folders Sales\Daily. When every part
		// is dropped, the content goes at the top of the directory.
		for (String aPart : anCategory.split("\\\\"))
		{
			if (aPart.isEmpty() || aLevel++ < imvFolderLevel)
				continue;
			MIRFolderContent aChild = aFolder == null ? imvDirectory.getFolderContent(aPart) : aFolder.getFolderContent(aPart);
			// An existing folder of that name is reused. A non-folder content of that name gets a
			// new folder alongside it.
			if (!(aChild instanceof MIRFolder))
			{
				aChild = new MIRFolder();
				aChild.setName(aPart);
				if (aFolder == null)
					imvDirectory.addFolderContent(aChild);
				else
					aFolder.addFolderContent(aChild);
			}
			aFolder = (MIRFolder) aChild;
		}
		if (aFolder == null)
			imvDirectory.addFolderContent(anContent);
		else
			aFolder.addFolderContent(anContent);
	}

	/**
	 * Adds a table definition to the store model of its category ("\Table Definitions\<data source
	 * type>\<data source name>"), whose system type comes from the data source type, the first
	 * part of the identifier. A database table's name may start with its schema.
	 */
	private void mapTable(cObject anTable, LinkedHashMap<String, MIRStoreModel> anStores)
	{
		String aCategory = anTable.get("Category");
		MIRStoreModel aModel = anStores.get(aCategory);
		if (aModel == null)
		{
			// The last part of the category names the store content, and the rest is its folder.
			// For example, "\Table Definitions\ODBC\DW" gives content "DW" in folder "\Table
			// Definitions\ODBC". A category without a backslash gives a content named after the
			// project, at the top.
			int aCut = aCategory.lastIndexOf('\\');
			String aDataSourceType = anTable.imvIdentifier.split("\\\\")[0];
			AtomicInteger aStoreType = new AtomicInteger();
			String aSystemType = mapSystemType(aDataSourceType, aStoreType);
			MIRStoreContent aContent = new MIRStoreContent();
			aContent.setName(aCut < 0 ? imvProject : aCategory.substring(aCut + 1));
			aContent.setNativeType(aDataSourceType);
			addContent(aCut < 0 ? "" : aCategory.substring(0, aCut), aContent);
			aModel = new MIRStoreModel();
			aModel.setName(aContent.getName());
			aModel.setNativeType(aDataSourceType);
			aModel.setSystemType(aSystemType == null ? "" : aSystemType);
			aModel.setStoreType((byte) aStoreType.get());
			aContent.addModel(aModel);
			anStores.put(aCategory, aModel);
		}
		String aName = anTable.get("Name");
		// Only database tables split at the last dot. For example, "dbo.Orders" gives schema "dbo"
		// and table "Orders", and "a.b.c" gives "a.b" and "c". A file table keeps its whole name
		// in the directory "".
		int aDot = aModel.getStoreType() == 2 ? -1 : aName.lastIndexOf('.');
		String aPackageName = aDot < 0 ? "" : aName.substring(0, aDot);
		MIRDataPackage aPackage = aModel.getDataPackage(aPackageName);
		if (aPackage == null)
		{
			aPackage = aModel.getStoreType() == 2 ? new MIRFileDirectory() : new MIRDatabaseSchema();
			aPackage.setName(aPackageName);
			aModel.addDataPackage(aPackage);
		}
		MIRClass aClass = new MIRClass();
		aClass.setName(aName.substring(aDot + 1));
		aClass.setNativeId(anTable.imvIdentifier);
		aClass.setDescription(anTable.get("Description", "ShortDesc"));
		aPackage.addNamespaceElement(aClass);
		for (cObject aColumn : anTable.getCollection("Columns"))
			aClass.addFeature(column(new MIRAttribute(), aColumn, aModel, aClass.getFeatureCount()));
	}

	/** Sets a column's name, position, description, nullability and type (a type of the model). */
	private <T extends MIRStructuralFeature> T column(T anFeature, cObject anColumn, MIRModel anModel, int anPosition)
	{
		anFeature.setName(anColumn.get("Name"));
		anFeature.setPosition((short) (anPosition + 1));
		anFeature.setDescription(anColumn.get("Description"));
		// Only "1" makes the column nullable.
		anFeature.setOptional(anColumn.get("Nullable").equals("1"));
		// A missing SqlType parses as 0, which is no code, so such a column is left untyped.
		String aNativeType = smvSqlTypes.get(parseInt(anColumn.get("SqlType")));
		if (aNativeType != null)
		{
			MIRDerivedType aType = imvTypeConverter.getImportType(aNativeType, parseInt(anColumn.get("Precision")), parseInt(anColumn.get("Scale")), null);
			anModel.addType(aType);
			anFeature.addType(aType);
		}
		return anFeature;
	}

	/**
	 * A parameter definition of a job parameter or a parameter set's parameter (anPrefix is then
	 * "<set>."): its value comes from the variable values file, else from its default.
	 */
	private MIRParameterDefinition defineParameter(String anPrefix, cObject anParameter)
	{
		MIRParameterDefinition aDefinition = new MIRParameterDefinition();
		aDefinition.setName(anParameter.get("Name"));
		aDefinition.setDescription(anParameter.get("Prompt", "HelpTxt"));
		// The lookup ignores case. A value file line with an empty value still wins over the
		// default. A job parameter has no prefix, so "X=1" sets X in every job.
		String aValue = imvVariables.get(anPrefix + aDefinition.getName());
		aDefinition.setValue(aValue != null ? aValue : anParameter.get("Default"));
		return aDefinition;
	}

	private void mapJob(cObject anJob, MIRDiDesignContent anContent, MIRDiModel anModel) throws MIRException
	{
		cObject aRoot = root(anJob);
		// A parameter set reference naming a set absent from the export adds nothing.
		for (cObject aParameter : aRoot.getCollection("Parameters"))
		{
			String aName = aParameter.get("Name");
			if (parseInt(aParameter.get("ParamType")) != 13)
				anModel.addParameterDefinition(defineParameter("", aParameter));
			else
			if (imvParameterSets.containsKey(aName))
			{
				// A parameter set: its parameters, #<set>.<name># in the job, in a context of the set's name.
				MIRNamedParameterContext aContext = new MIRNamedParameterContext();
				aContext.setName(aName);
				aContext.setNativeType("Parameter Set");
				anModel.addParameterContext(aContext);
				for (cObject aSetParameter : imvParameterSets.get(aName).getCollection("Parameters"))
					aContext.addParameterDefinition(defineParameter(aName + ".", aSetParameter));
				anContent.addParameterDiDesignContent(imvContents.get(aName));
			}
		}

		HashMap<String, cObject> aRecords = new HashMap<String, cObject>();
		ArrayList<cObject> aStages = new ArrayList<cObject>();
		for (cObject aRecord : anJob.getCollection("Record"))
			aRecords.put(aRecord.imvIdentifier, aRecord);
		for (cObject aRecord : anJob.getCollection("Record"))
			if (aRecord.imvType.equals("ContainerView"))
				for (String aStage : aRecord.getList("StageList"))
					if (aRecords.containsKey(aStage))
						aStages.add(aRecords.get(aStage));

		// JobType 2 is a Sequence Job in smvJobTypes.
		if (parseInt(aRoot.get("JobType")) == 2)
			mapSequence(aStages, aRecords, anContent, anModel);
		else
			mapStages(aStages, aRecords, anModel);
	}

	/** Job activities become calls of the jobs they run; the triggers between activities become step references. */
	private void mapSequence(List<cObject> anActivities, HashMap<String, cObject> anRecords, MIRDiDesignContent anContent, MIRDiModel anModel)
	{
		HashMap<String, MIRActivityStep> aSteps = new HashMap<String, MIRActivityStep>();
		for (cObject aActivity : anActivities)
		{
			String aJob = aActivity.get("Jobname");
			// Only activities with a Jobname become calls. The others become generic steps.
			MIRActivityStep aStep = aJob.isEmpty() ? new MIRGenericStep() : new MIREmbeddedCallStep();
			aStep.setName(aActivity.get("Name"));
			aStep.setNativeType(aActivity.imvType);
			aStep.setNativeId(aActivity.imvIdentifier);
			aStep.setDescription(aActivity.get("Description"));
			anModel.addActivityStep(aStep);
			aSteps.put(aActivity.imvIdentifier, aStep);
			if (aJob.isEmpty())
				continue;
			MIRDiEmbedding aEmbedding = new MIRDiEmbedding();
			aEmbedding.setName(TreeProcessor.getActivityStepReference(aStep));
			aEmbedding.setNativeType("Job");
			anContent.addClientOfDiEmbedding(aEmbedding);
			// Only jobs of this export are found. Otherwise the call is logged and keeps no
			// supplier.
			MIRDiDesignContent aCalled = imvContents.get(aJob);
			if (aCalled != null)
				aEmbedding.addSupplierDiDesignContent(aCalled);
			else
				MBI_ASCL.CALLED_JOB_NOT_FOUND.log(aJob, aStep.getName(), anContent.getName());
		}
		// This is a second pass because a trigger may lead to an activity later in the list, whose
		// step must already exist.
		for (cObject aActivity : anActivities)
			for (String aPin : aActivity.getList("OutputPins"))
			{
				cObject aTrigger = anRecords.get(aPin);
				// The first |-separated part of the trigger's Partner is the identifier of the
				// next activity. A missing trigger or an unknown activity adds no reference.
				MIRActivityStep aSuccessor = aTrigger == null ? null : aSteps.get(aTrigger.get("Partner").split("\\|")[0]);
				if (aSuccessor == null)
					continue;
				MIRStepReference aReference = new MIRStepReference();
				aReference.setName(aTrigger.get("Name"));
				aReference.setCondition(aTrigger.get("Expression", "ConditionType"));
				aReference.addPredecessorStepElement(aSteps.get(aActivity.imvIdentifier));
				aReference.addSuccessorStepElement(aSuccessor);
			}
	}

	/**
	 * Stages become transformations (a database or file stage that only writes or only reads a
	 * writer or reader of its connection), each link the output data set of one stage and the
	 * input data set of the next, mapped column by column.
	 */
	private void mapStages(List<cObject> anStages, HashMap<String, cObject> anRecords, MIRDiModel anModel) throws MIRException
	{
		HashMap<String, MIRTransformationDataSet> aPins = new HashMap<String, MIRTransformationDataSet>();
		for (cObject aStage : anStages)
		{
			String[] aInputs = aStage.getList("InputPins");
			String[] aOutputs = aStage.getList("OutputPins");
			String aStageType = aStage.get("StageType").isEmpty() ? aStage.imvType : aStage.get("StageType");
			AtomicInteger aStoreType = new AtomicInteger();
			String aSystemType = mapSystemType(aStageType, aStoreType);
			// A database or file stage with no inputs is a reader, and one with no outputs is a
			// writer. Any other stage is generic, except a CTransformerStage, which is an
			// expression.
			MIRTransformation aTransformation = aSystemType != null && aInputs.length == 0 ? new MIRReaderTransformation()
				: aSystemType != null && aOutputs.length == 0 ? new MIRWriterTransformation()
				: aStageType.equals("CTransformerStage") ? new MIRExpressionTransformation() : new MIRGenericTransformation();
			aTransformation.setName(aStage.get("Name"));
			aTransformation.setNativeType(aStageType);
			aTransformation.setNativeId(aStage.imvIdentifier);
			aTransformation.setDescription(aStage.get("Description"));
			anModel.addTransformation(aTransformation);
			for (String aPin : aInputs)
				aTransformation.addInputTransformationDataSet(dataSet(aPin, anRecords, anModel, aPins));
			for (String aPin : aOutputs)
				aTransformation.addOutputTransformationDataSet(dataSet(aPin, anRecords, anModel, aPins));
			// Inputs are attached before this point because derive reads the input data sets.
			// Connected stages map to their connection instead of deriving.
			if (aTransformation instanceof MIRConnectedTransformation)
				connect((MIRConnectedTransformation) aTransformation, aStage, aSystemType, aStoreType.get(), anModel);
			else
				for (String aPin : aOutputs)
					derive(aTransformation, anRecords.get(aPin), aPins.get(aPin), anRecords);
		}

		// A link is joined only after every stage has its data sets, because its other end may
		// belong to a later stage. Columns are paired by name.
		for (cObject aStage : anStages)
			for (String aPin : aStage.getList("OutputPins"))
			{
				MIRTransformationDataSet aSource = aPins.get(aPin);
				MIRTransformationDataSet aTarget = aPins.get(partnerPin(anRecords.get(aPin)));
				if (aSource == null || aTarget == null)
					continue;
				MIRClassifierMap aMap = new MIRClassifierMap();
				anModel.addClassifierMap(aMap);
				aMap.addSourceClassifier(aSource);
				aMap.addDestinationClassifier(aTarget);
				for (MIRFeature aFeature : aTarget.getFeatures())
					if (aSource.getFeature(aFeature.getName()) != null)
						DesignTreeProcessor.linkAttributes(aSource.getFeature(aFeature.getName()), aFeature, aMap);
			}
	}

	private static String partnerPin(cObject anPin)
	{
		String[] aPartner = anPin == null ? new String[0] : anPin.get("Partner").split("\\|");
		// The second |-separated part of Partner is the pin at the link's other end. This is ""
		// for a missing pin or a Partner without '|'.
		return aPartner.length > 1 ? aPartner[1] : "";
	}

	/** The data set of a link's end, named after the link, with its columns (or those of its other end). */
	private MIRTransformationDataSet dataSet(String anPin, HashMap<String, cObject> anRecords, MIRModel anModel, HashMap<String, MIRTransformationDataSet> anPins)
	{
		cObject aPin = anRecords.get(anPin);
		MIRTransformationDataSet aDataSet = new MIRTransformationDataSet();
		// A pin without a record keeps its identifier as its name and gets no columns.
		aDataSet.setName(aPin == null ? anPin : aPin.get("Name"));
		aDataSet.setNativeId(anPin);
		for (cObject aColumn : columns(aPin, anRecords))
			aDataSet.addFeature(column(new MIRTransformationDataAttribute(), aColumn, anModel, aDataSet.getFeatureCount()));
		anPins.put(anPin, aDataSet);
		return aDataSet;
	}

	private static List<cObject> columns(cObject anPin, HashMap<String, cObject> anRecords)
	{
		if (anPin == null)
			return new ArrayList<cObject>();
		cObject aPartner = anRecords.get(partnerPin(anPin));
		// Often only one end of a link lists the columns. An end with none takes its partner's
		// columns.
		return anPin.getCollection("Columns").isEmpty() && aPartner != null ? aPartner.getCollection("Columns") : anPin.getCollection("Columns");
	}

	/**
	 * Maps the input columns onto each output column: those that its derivation names
	 * (<link>.<column>), else the input columns of its name. A link's constraint becomes a filter
	 * condition of its data set, mapped from the columns it names.
	 */
	private static void derive(MIRTransformation anTransformation, cObject anPin, MIRTransformationDataSet anOutput, HashMap<String, cObject> anRecords)
	{
		if (anPin == null)
			return;
		MIRClassifierMap aMap = new MIRClassifierMap();
		anTransformation.addClassifierMap(aMap);
		for (MIRTransformationDataSet aInput : anTransformation.getInputTransformationDataSets())
			aMap.addSourceClassifier(aInput);
		aMap.addDestinationClassifier(anOutput);
		for (cObject aColumn : columns(anPin, anRecords))
		{
			String aDerivation = aColumn.get("Derivation");
			ArrayList<MIRFeature> aSources = references(anTransformation, aDerivation);
			// With no derivation, the output column is fed by every input column of the same name.
			// A derivation that names no input column still gets a feature map, carrying only the
			// expression.
			if (aDerivation.isEmpty())
				for (MIRTransformationDataSet aInput : anTransformation.getInputTransformationDataSets())
					if (aInput.getFeature(aColumn.get("Name")) != null)
						aSources.add(aInput.getFeature(aColumn.get("Name")));
			if (!aDerivation.isEmpty() || !aSources.isEmpty())
				map(aMap, anOutput.getFeature(aColumn.get("Name")), aDerivation, aSources);
		}
		String aConstraint = anPin.get("Constraint");
		if (!aConstraint.isEmpty())
		{
			MIRCondition aCondition = new MIRCondition();
			// A constraint becomes a condition feature, named "Constraint", of the output data
			// set.
			aCondition.setName("Constraint");
			anOutput.addFeature(aCondition);
			map(aMap, aCondition, aConstraint, references(anTransformation, aConstraint));
		}
	}

	/** The input columns that an expression names as <link>.<column>, outside its quoted strings. */
	private static ArrayList<MIRFeature> references(MIRTransformation anTransformation, String anExpression)
	{
		ArrayList<MIRFeature> aResult = new ArrayList<MIRFeature>();
		// Quoted strings become '' first, so text inside a literal is not taken for a reference.
		// For example, "If In.X = 'a.b' Then In.Y" yields In.X and In.Y only. The link name is
		// looked up as the name of an input data set, and names that match none are ignored.
		Matcher aMatcher = smvColumnReference.matcher(anExpression.replaceAll("'[^']*'|\"[^\"]*\"", "''"));
		while (aMatcher.find())
		{
			MIRTransformationDataSet aInput = anTransformation.getInputTransformationDataSet(aMatcher.group(1));
			MIRFeature aFeature = aInput == null ? null : aInput.getFeature(aMatcher.group(2));
			if (aFeature != null && !aResult.contains(aFeature))
				aResult.add(aFeature);
		}
		return aResult;
	}

	private static void map(MIRClassifierMap anMap, MIRFeature anDestination, String anOperation, List<MIRFeature> anSources)
	{
		MIRFeatureMap aFeatureMap = null;
		for (MIRFeature aSource : anSources)
			aFeatureMap = DesignTreeProcessor.linkAttributes(aSource, anDestination, anMap);
		if (aFeatureMap == null)
		{
			aFeatureMap = new MIRFeatureMap();
			aFeatureMap.addDestinationFeature(anDestination);
			anMap.addFeatureMap(aFeatureMap);
		}
		aFeatureMap.setOperation(anOperation);
	}

	/**
	 * A reader or writer reads or writes a table of a database connection (DataSource, TableName,
	 * SelectStatement), or a file of a folder (file): its connection data set, in a namespace of its
	 * store connection, mapped column by column to the columns of its links. The stage's properties
	 * include those of its XMLProperties.
	 */
	private void connect(MIRConnectedTransformation anTransformation, cObject anStage, String anSystemType, int anStoreType, MIRDiModel anModel) throws MIRException
	{
		cObject aProperties = properties(anStage);
		String aFile = aProperties.get("file", "FileName");
		// A file path splits at its last / or \. For example, "/data/in/orders.txt" gives
		// connection "/data/in" and table "orders.txt", and a bare "orders.txt" gives connection
		// "".
		int aCut = Math.max(aFile.lastIndexOf('/'), aFile.lastIndexOf('\\'));
		String aConnection = !aFile.isEmpty() ? aFile.substring(0, Math.max(aCut, 0)) : aProperties.get("DataSource", "Server", "Database", "Instance");
		String aTable = !aFile.isEmpty() ? aFile.substring(aCut + 1) : aProperties.get("TableName", "Table");
		boolean aReader = anTransformation instanceof MIRReaderTransformation;
		// Only readers take a SelectStatement.
		String aQuery = aReader ? aProperties.get("SelectStatement") : "";

		anTransformation.setConnectionName(aConnection);
		// Stages of one model that name the same connection share one store connection, whose
		// types come from the first of those stages.
		MIRStoreConnection aStore = anModel.getStoreConnection(aConnection);
		if (aStore == null)
		{
			aStore = new MIRStoreConnection();
			aStore.setName(aConnection);
			// A CONNECTION.<name> line of the variable values file wins over the type taken from
			// the stage. The lookup is trimmed and ignores case.
			aStore.setSystemType(imvConnToSysType.containsKey(aConnection.trim()) ? imvConnToSysType.get(aConnection.trim()) : anSystemType);
			aStore.setStoreType((byte) anStoreType);
			anModel.addStoreConnection(aStore);
		}
		if (aReader)
			anModel.addSourceStoreConnection(aStore);
		else
			anModel.addDestinationStoreConnection(aStore);

		MIRConnectionDataSet aDataSet = new MIRConnectionDataSet();
		aDataSet.setName(aTable);
		anTransformation.addConnectionDataSet(aDataSet);
		MIRBridgeLib.getConnectionNamespace(anModel, "", aConnection, "", null).addClassifier(aDataSet);
		if (!aQuery.isEmpty())
			anTransformation.setUserDefinedQuery(true);
		for (MIRTransformationDataSet aLink : aReader ? anTransformation.getOutputTransformationDataSets() : anTransformation.getInputTransformationDataSets())
		{
			MIRClassifierMap aMap = new MIRClassifierMap();
			// The operation is the user query when there is one, else the table name.
			aMap.setOperation(aQuery.isEmpty() ? aTable : aQuery);
			anTransformation.addClassifierMap(aMap);
			aMap.addSourceClassifier(aReader ? aDataSet : aLink);
			aMap.addDestinationClassifier(aReader ? aLink : aDataSet);
			for (MIRFeature aFeature : aLink.getFeatures())
			{
				// Columns of the connection data set are shared by all links of the stage, by
				// name. New ones get the next 1-based position and the link column's type.
				MIRFeature aColumn = aDataSet.getFeature(aFeature.getName());
				if (aColumn == null)
				{
					aColumn = new MIRConnectionDataAttribute();
					aColumn.setName(aFeature.getName());
					aColumn.setPosition((short) (aDataSet.getFeatureCount() + 1));
					aColumn.addType(aFeature.getType());
					aDataSet.addFeature(aColumn);
				}
				DesignTreeProcessor.linkAttributes(aReader ? aColumn : aFeature, aReader ? aFeature : aColumn, aMap);
			}
		}
	}

	/** A stage's properties (Name and Value of its Properties), with the elements of its XMLProperties. */
	private static cObject properties(cObject anStage) throws MIRException
	{
		cObject aResult = new cObject(anStage.imvIdentifier, anStage.imvType);
		for (cObject aProperty : anStage.getCollection("Properties"))
		{
			// A later Property of the same name replaces an XML leaf value. An XML leaf never
			// replaces a value already present, so the first leaf with a given tag wins. Leaves
			// are keyed by tag alone, without their path.
			aResult.imvProperties.put(aProperty.get("Name"), aProperty.get("Value"));
			if (!aProperty.get("Name").equals("XMLProperties"))
				continue;
			try
			{
				NodeList aElements = MIRBridgeLib.parseXmlString(aProperty.get("Value"), MIRLogger.getLogger()).getElementsByTagName("*");
				for (int i = 0; i < aElements.getLength(); i++)
					if (((Element) aElements.item(i)).getElementsByTagName("*").getLength() == 0)
						aResult.imvProperties.putIfAbsent(aElements.item(i).getNodeName(), aElements.item(i).getTextContent().trim());
			}
			catch (ParserConfigurationException | SAXException | IOException anExc)
			{
				throw new MIRException(MBI_ASCL.CAN_NOT_PROCESS.getMessage(anStage.get("Name"), anExc.getMessage()), anExc);
			}
		}
		return aResult;
	}
}
