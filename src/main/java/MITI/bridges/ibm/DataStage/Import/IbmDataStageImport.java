/*
 * Imports an IBM DataStage export (a .dsx file or its XML form) into a MIR directory structure
 * model. run turns a .dsx into a temporary XML file, lets cDsImporter parse it and build the
 * model, and then runs cDsDesignTreeProcessor over the result. That processor is given two
 * DsSimpleParameterFinder instances and the importer's connection-to-system-type map. The nested
 * overrides supply DataStage-specific rules: parameter and macro names, positional query
 * parameters, operation node types, store types and XML paths. compute builds checksums and reuses
 * the debug directory and mix manager that run stored, so it only writes debug output after run
 * has set them.
 */
package MITI.bridges.ibm.DataStage.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.HierarchicalMetadataProcessor;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRIbmDataStage.MBI_ASCL;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.checksum.DetailedChecksum;
import MITI.sdk.mix.checksum.DirectoryChecksum;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.util.Exec;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Main class for IBM DataStage import bridge
 *
 */
public class IbmDataStageImport extends JavaBridge
	implements MultiModelImport, ModelTest, Browse, ModelChecksum
{
	/**
	 * Mix manager saved by run; compute reads it to name the debug output folder.
	 */
	private MIRMixManager imvMirMixManager;
	/**
	 * Source path as the user gave it, kept before run swaps a .dsx for its temporary XML copy, so
	 * that names and debug folders refer to the user's file.
	 */
	private String imvSrcOrigFilePath;
	/**
	 * Value of the -ds_debug_dir miscellaneous option, or null; when non-empty, compute writes
	 * checksum debug files beneath it.
	 */
	private String imvDebugDir;
	
	/**
	 * Parameter finder that strips DataStage markers from each found name, so that lookups use the
	 * bare parameter name.
	 */
	static protected class DsSimpleParameterFinder extends MIRSimpleParameterFinder
	{
		public DsSimpleParameterFinder(String//i
			anStartToken, String//i
			anEndToken, String//i
			anSeparators)
		{
			super(anStartToken, anEndToken, anSeparators);
		}
		
		/**
		 * - DataStage m_RunParams are surrounded by a pair of #.
		 * - DataStage m_ActualValue are preceded by @
		 * 
		 * Remove these chars in the parameter names so parameterFinder can find 'em.
		 */
		@Override
		public String findParameter(
			String		anText,
			Positions	anPositions)
		{
			// The base finder returns the raw token; for "#DB_USER#" both markers are cut, giving
			// "DB_USER", and "@X" becomes "X". Any other token is returned unchanged.
			String aResult = super.findParameter(anText, anPositions);
			
			if (aResult.startsWith ("#") && aResult.endsWith ("#"))
				aResult = aResult.substring (1, aResult.length() - 1);
			else
			if (aResult.startsWith ("@"))
				aResult = aResult.substring (1, aResult.length());
			
			return aResult;
		}
	};
	
	static protected class cDsDesignTreeProcessor extends DesignTreeProcessor
	{
		/**
		 * Hierarchical metadata processor whose only override resolves XPaths for XML stages.
		 */
		static protected class DsHmProcessor extends HierarchicalMetadataProcessor
		{
			public DsHmProcessor(DesignTreeProcessor anOwner)
			{
				super(anOwner);
			}

			/**
			 * Row fields of an XmlInput/Output stage are matched to the datastore feature
			 * whose comment names the row field; that feature's description holds the xpath.
			 */
			protected String getXPath(
				MIRFeature aTextFeature,
				MIRFeature aPropFeature)
			{
				// An empty string means no XPath was found, including when either feature is null.
				String aResult = "";
	
				if (aTextFeature != null && aPropFeature != null)
				{
					MIRClassifier lhs = retrieveClassifier(aTextFeature);
					MIRClassifier rhs = retrieveClassifier(aPropFeature);
					MIRTransformation order = retrieveTransformation(aTextFeature);
					MIRTransformation prop = retrieveTransformation(aPropFeature);
					
					// Both features must belong to resolvable classifiers and hang off the same
					// transformation.
					if (lhs != null && rhs != null && order != null && order == prop)
					{
						// For XMLInputPX the text feature's classifier must be an input data set
						// and the property feature's an output data set; XMLOutputPX below checks
						// the reverse direction.
						if (order.getNativeType().equals("XMLInputPX") &&
							order.getInputTransformationDataSets().contains(lhs) &&
							order.getOutputTransformationDataSets().contains(rhs) &&
							aPropFeature.getComment().contains(aTextFeature.getName()))
						{
							aResult = aPropFeature.getDescription();
						}
						
						if (order.getNativeType().equals("XMLOutputPX") &&
							order.getInputTransformationDataSets().contains(rhs) &&
							order.getOutputTransformationDataSets().contains(lhs) &&
							aPropFeature.getComment().contains(aTextFeature.getName()))
						{
							aResult = aPropFeature.getDescription();
						}
					}
				}

				return aResult;
			}
		}

		/**
		 * Maps a trimmed connection name to a system type; getRelationalStoreType reads it first.
		 */
		protected TreeMap<String, String> imvConnToSysType;

		public cDsDesignTreeProcessor(//i
			MIRLogger			anMirLogger,//i
			MIRMixManager		anMirMixManager,//i
			ArrayList<MIRParameterFinder>	anParameterFinders,//i
			MIRDirectoryStructureModel		anMirDirectoryStructureModel,//i
			String				anMiscellaneousOptions,//i
			TreeMap<String, String>	imvConnToSysType)//i
		{
			super(anMirLogger, anMirMixManager, anParameterFinders, 11,
				anMirDirectoryStructureModel, anMiscellaneousOptions);
			
			// Stores the map passed in, which run takes from the importer, so entries the importer
			// added are visible here.
			this.imvConnToSysType = imvConnToSysType;
		}

		public String getQueryParameterName (String anQueryParameterName)
		{
			// "@p1" gives "p1" and "#x" gives "x", while "abc" gives "". A lone "@" fails the
			// length check and gives "", and a lone "#" also yields "" because substring(1, 1) is
			// empty.
			return anQueryParameterName.length() > 1 && anQueryParameterName.startsWith("@")
				|| anQueryParameterName.startsWith("#")
				?	anQueryParameterName.substring(1, anQueryParameterName.length())
				:	"";
		}
		
		/**
		 * Job parameter names compared against the uppercased expression in
		 * getTransformationTaskVariableName.
		 */
		final static protected HashSet<String> smvDsParameters = new HashSet<String>(Arrays.asList(
		"BATCH_ID",
		"DS_PROCESSING_DATE",
		"DB_CONNECT_STRING",
		"DB_DATABASE_TYPE",
		"DB_DATABASE_VARIANT",
		"DB_USERID",
		"DB_PASSWORD",
		"DB_SCHEMA",
		"DB_CLIENT_INSTANCE",
		"DB_SERVER_INSTANCE",
		"DB_ALIAS",
		"DS_EMAIL_ERROR_CHECK_DISTRIBUTION",
		"DS_EMAIL_ERROR_CHECK_REPORT",
		"DS_LANGUAGE_TYPE_CODE",
		"DS_PERFORM_VALIDATION",
		"DS_PARALLEL_APT_CONFIG_FILE",
		"DS_SEQUENTIAL_APT_CONFIG_FILE",
		"DS_SOURCE_DATE_FORMAT",
		"DS_USE_NATIVE_KEY",
		"FS_SIF_FILE_PATTERN",
		"FS_CONTRACT_SIF_FILE_PATTERN",
		"FS_DATA_SET_HEADER_DIR",
		"FS_ERROR_DIR",
		"FS_LOG_DIR",
		"FS_REJECT_DIR",
		"FS_ARCHIVE_DIR",
		"FS_SK_FILE_DIR",
		"FS_TMP_DIR"
		));
		
		/**
		 * DataStage job and status constant names, matched the same uppercased way.
		 */
		final static protected HashSet<String> smvDsConstants = new HashSet<String>(Arrays.asList(
			"DSJ.JOBSTATUS",
			"DSJ.JOBNAME",
			"DSJ.JOBCONTROLLER",
			"DSJ.JOBSTARTTIMESTAMP",
			"DSJ.JOBWAVENO",
			"DSJ.PARAMLIST",
			"DSJ.STAGELIST",
			"DSJ.USERSTATUS",
			"DSJ.JOBCONTROL",
			"DSJ.JOBPID",
			"DSJ.JPBLASTTIMESTAMP",
			"DSJ.JOBINVOCATIONS",
			"DSJ.JOBINTERIMSTATUS",
			"DSJ.JOBINVOCATIONID",
			"DSJ.JOBDESC",
			"DSJ.JOBFULLDESC",
			"DSJ.STAGELIST2",
			"DSJ.JOBELAPSED",
			"DSJ.JOBEOTCOUNT",
			"DSJ.JOBEOTTIMESTAMP",
			"DSJ.JOBRTISERVICE",
			"DSJ.JOBMULTIINVOKABLE",
			"DSJ.JOBFULLSTAGELIST",
			"DSJ.JOBSTATUS",
			"DSJS.RESET",
			"DSJS.RUNFAILED",
			"DSJS.RUNNING",
			"DSJS.RUNOK",
			"DSJS.RUNWARN",
			"DSJS.STOPPED",
			"DSJS.VALFAILED",
			"DSJS.VALOK",
			"DSJS.VALWARN",
			"DSJ.JOBNAME",
			"DSJ.JOBCONTROLLER",
			"DSJ.JOBSTARTTIMESTAMP",
			"DSJ.JOBWAVENO",
			"DSJ.PARAMLIST",
			"DSJ.STAGELIST",
			"DSJ.USERSTATUS",
			"DSJ.JOBCONTROL",
			"DSJ.JOBPID",
			"DSJ.JOBLASTTIMESTAMP",
			"DSJ.JOBINVOCATIONS",
			"DSJ.JOBINTERIMSTATUS",
			"DSJ.JOBINVOCATIONID",
			"DSJ.STAGELIST2",
			"DSJ.JOBELAPSED",
			"DSJ.JOBDESC",
			"DSJ.JOBFULLDESSC",
			"DSJ.JOBRTISERVICE",
			"DSJ.JOBMULTIINVOKABLE",
			"DSJ.JOBEOTCOUNT",
			"DSJ.JOBEOTTIMESTAMP",
			"DSJ.FULLSTAGELIST",
			"DSJE.BADHANDLE",
			"DSJE.BADTYPE",
			"DSJOBSTARTTIMESTAMP"
		));

		/**
		 * DataStage macro names, matched the same uppercased way.
		 */
		final static protected HashSet<String> smvDsMacro = new HashSet<String>(Arrays.asList(
			"DSHOSTNAME",
			"DSPROJECTNAME",
			"DSJOBSTATUS",
			"DSJOBNAME",
			"DSJOBCONTROLLER",
			"DSJOBSTARTDATE",
			"DSJOBSTARTTIME",
			"DSJOBWAVENO",
			"DSJOBINVOCATIONS",
			"DSJOBINVOCATIONID",
			"DSSTAGENAME",
			"DSSTAGELASTERR",
			"DSSTAGETYPE",
			"DSSTAGEINROWNUM",
			"DSSTAGEVARLIST",
			"DSLINKROWCOUNT",
			"DSLINKLASTERR",
			"DSLINKNAME"
		));

		public String getTransformationTaskVariableName(//i
			MIRElement	anElement,//i
			String		anExpression)
		{
			// The expression is kept only if its uppercase form appears in one of the three sets,
			// or if it starts with "@". For example, "dsjobname" is kept because DSJOBNAME is a
			// macro, and "myvar" becomes "".
			String anResult = anExpression;

			if (!smvDsMacro.contains (anResult.toUpperCase())
		    &&  !smvDsConstants.contains (anResult.toUpperCase())
			&&	!smvDsParameters.contains(anResult.toUpperCase())
			&&	!anExpression.startsWith("@")
			) anResult = "";
			
			return anResult;
		}
		
		public int getQueryParameterByPosition(
			String	anParam,
			int		anParameterCounter)
		{
			int		nResult = -1;
			
			// "?" placeholders take the running counter from the caller. A ":n" form is turned
			// into a zero-based index by subtracting one from the number after the colon, so ":3"
			// gives 2. Anything else gives -1.
			if (anParam.equals("?"))
				nResult = anParameterCounter;
			else if (anParam.charAt(0) == ':')
				nResult = cDsImporter.parseInt(anParam.substring (1, anParam.length())) -1;

			return nResult;
		}

		public int getTransformationExpressionDbType(MIRFeatureMap aFeatureMap)
		{
			// Returns the same type code for every feature map; the argument is ignored.
			return 8;
		}

		@Override
		protected String getParameterValue (
			MIRElement				anElement,
			MIRParameterDefinition	anParameterDefinition,
			MIRParameterDefinition	anTaskVariable)
		{
			// A value of "$PROJDEF" (in any case) means the project default, so a name is built
			// from the parameter name with "$" removed: "$DB_USER" becomes "PROJDEF_DB_USER".
			// Other values go to the base class.
			if (anParameterDefinition != null && anParameterDefinition.getValue() != null
				&& anParameterDefinition.getValue().equalsIgnoreCase ("$PROJDEF"))
				return "PROJDEF_" + anParameterDefinition.getName().replace("$", "");

			return super.getParameterValue(anElement, anParameterDefinition, anTaskVariable);
		}
		
		public void customizeOperationNode (MIROperationNode mor)
		{
			String aName = mor.getName().toUpperCase();
			// Names starting with DS, plus ICONV and OCONV, get native type "DS"; all others get
			// "DS.B". For example, "DSJobInfo" becomes "DS" and "Trim" becomes "DS.B".
			mor.setNativeType (aName.startsWith ("DS") || aName.equals ("ICONV") || aName.equals ("OCONV") ? "DS" : "DS.B");
		}
		
		public String getRelationalStoreType(MIRConnectedTransformation anTransformation)
		{
			String anResult = null;
			
			if (anTransformation != null)
			{
				// The connection map takes priority. If the connection is not listed, the type is
				// derived from the stage's native type, and the integer that mapSystemType fills
				// in is discarded.
				anResult = imvConnToSysType.get (anTransformation.getConnectionName().trim());
				if (anResult == null) {
					AtomicInteger anod = new AtomicInteger();
					anResult = cDsImporter.mapSystemType (anTransformation.getNativeType(), anod);
				}
			}

			// A null transformation or an unmapped type gives "" rather than null.
			return anResult != null ? anResult : "";
		}

		public boolean ignoreElementNode(MIRElementNode aElementNode)
		{
			// Element nodes named "@date" or "@true", or ending in NOTFOUND, are skipped by the
			// design tree processing.
			return aElementNode.getName().endsWith("NOTFOUND")
				|| aElementNode.getName().equals("@date")
				|| aElementNode.getName().equals("@true");
		}
		
		protected int getModelProfileId (MIRModel model)
		{
			// type 2 is the data store model
			return model.isInstanceOf((short) 2)
				? ProfileIds.IBM_INFOSPHERE_DATASTAGE__DATA_STORE
				: ProfileIds.IBM_INFOSPHERE_DATASTAGE__JOB;
		}
		
		public HierarchicalMetadataProcessor createHierarchicalMetadataProcessor()
		{
			// Hooks DsHmProcessor into the base processor, so the XML-stage XPath rules apply.
			return new DsHmProcessor(this);
		}
	}; // class cDsDesignTreeProcessor
	
	public MIRDirectoryStructureModel
	run(//i Main routine for import feature.
		BridgeOptions anOptions,//i User's Import Wizard choices captured here
		MIRMixManager anMirMixManager)//io To host the model(s) from input source
		throws MIRException//o Exception back to MIR Startup Application.
	{
		// Stored for compute, which uses it to name the debug folder.
		imvMirMixManager = anMirMixManager;

		//i Source Metadata File
		String anSrcFile = anOptions.getValue (MBI_ASCL.OPTION_FILE);
		
		//i Variable file
		String anVariableFile = anOptions.getValue (MBI_ASCL.BP_VARIABLE_VALUES_FILE);

		//i Import scope
		String anImportScope = anOptions.getValue (MBI_ASCL.OPTION_SCOPE);
		
		//i Miscellaneous options
		String anMiscellaneousOptions = anOptions.getValue (MBI_ASCL.BP_MISCELLANEOUS);
		
		//i Setup DataStage debugging purpose.
		imvSrcOrigFilePath = anSrcFile;
		// Missing option gives null, which turns off checksum debug output in compute.
		imvDebugDir = (String) Exec.getArguments(anMiscellaneousOptions).get("-ds_debug_dir");
		
		//i Remove path leaving the file only
		String anSrcFileOnly = new File(anSrcFile).getName();

		//i Eventually map import scope strings into the following enumerated type.
		cObject.eImportScope anImportScopeEnum = cObject.eImportScope.eisAll;
		// Strings that match none of these labels leave the scope at eisAll.
		if (anImportScope.equals ("Table definitions only")) 		  anImportScopeEnum = cObject.eImportScope.eisTables;
		else
		if (anImportScope.equals ("Sequences and standalone jobs"))   anImportScopeEnum = cObject.eImportScope.eisSequence;
		else
		if (anImportScope.equals ("All supported objects")) 		  anImportScopeEnum = cObject.eImportScope.eisAll;

		// Kept outside the try so the finally block can delete the temporary XML file whether the
		// import succeeds or fails.
		File anDsxTmp = null;
		MIRDirectoryStructureModel aResult = null;
		try
		{
			// Only .dsx input is converted; any other extension is passed to the importer as it
			// is.
			if (anSrcFile.toUpperCase().endsWith(".DSX"))
			{
			    try
			    {
			        File anDsx = new File (anSrcFile);
			        Element rootNode  = cDsImporter.processDsxFile(anDsx);
			        anDsxTmp = MIRBridgeLib.makeTempFile(anDsx.getName(), ".xml");
			        anDsxTmp.deleteOnExit();
			        // From here on anSrcFile points at the temporary XML, while anSrcFileOnly and
			        // imvSrcOrigFilePath still name the user's .dsx.
			        anSrcFile = anDsxTmp.getAbsolutePath();
				    TransformerFactory.newInstance().newTransformer ().transform(new DOMSource(rootNode), new StreamResult (anDsxTmp));
			    }
			    catch (TransformerException anExc)
			    {
					throw new MIRException(anExc);
			    }
			}
	
			MBI_ASCL.PARSING_FILE.log(anSrcFile);
	    	// The importer receives the short name, the original path and the path it actually
	    	// parses.
	    	cDsImporter im = new cDsImporter(this, anMirMixManager, anSrcFileOnly, imvSrcOrigFilePath, anSrcFile, anVariableFile, anImportScopeEnum, anMiscellaneousOptions);
			im.process();
	
			// The directory model built here is returned and is also the model that the design
			// tree processor works on.
			aResult = im.mapToMirDirectoryStructureModel(0);
			
			ArrayList<MIRParameterFinder> anFinders = new ArrayList<MIRParameterFinder>();
			// One finder handles #name# tokens and the other $name tokens; each finder's separator
			// list includes its own start character, so adjacent tokens split apart.
			anFinders.add (new DsSimpleParameterFinder("#", "#", " ,()[]+-*/|\\\"'!`~%^&#@?<>\t\n\r="));
			anFinders.add (new DsSimpleParameterFinder("$", "", " ,()[]+-*/|\\\"'!`~%^&$#@?<>\t\n\r="));
			
			// Do the Design Tree processing
			cDsDesignTreeProcessor y = new cDsDesignTreeProcessor
				(MIRLogger.getLogger(), anMirMixManager//i
				, anFinders//i
				, aResult//i
				, anMiscellaneousOptions//i
				, im.imvConnToSysType);//i
				
			// Must run after im.process, because it needs the built model and the filled
			// connection map.
			y.execute();
		}
		finally
		{
			if (anDsxTmp != null)
				anDsxTmp.delete();
		}
		
		return aResult;
	}

	public MIRDirectoryStructureModel
	browse
		(//i
		String anPath,//i
		BridgeOptions anOptions)//i
		throws MIRException //o
	{
		// Browsing builds no model and returns null.
		return null;
	}

	public boolean
	test
		(//i
		BridgeOptions anOptions)//i
		throws MIRException //o
	{
		// Reports success for any options without inspecting them.
		return true;
	}
	
	public MixChecksum compute (final MIRModel anModel) throws MIRException
	{
		File aDbg = null;
		if (imvDebugDir != null && !imvDebugDir.isEmpty())
		{
			// Folder named after this class, the source file name and the folder holding the
			// multi-model file, so debug output from different runs stays apart.
			aDbg = new File (imvDebugDir + "\\" + getClass().getSimpleName() + "[" + new File(imvSrcOrigFilePath).getName() + "]" + "[" + imvMirMixManager.getMultiModelFile().getParentFile().getName() + "]");
			aDbg.mkdirs();
		}
			
		// Directory structure models get a DirectoryChecksum; every other model gets a
		// DetailedChecksum.
		MITI.sdk.mix.checksum.ModelChecksum aResult = anModel instanceof MIRDirectoryStructureModel ?
			new DirectoryChecksum() :
			new DetailedChecksum();
		
		if (aDbg != null)
			aResult.setDebugOutputFile (new File (aDbg, anModel.getName()));

		aResult.compute(anModel);
		return (MixChecksum) aResult;
	}
};
