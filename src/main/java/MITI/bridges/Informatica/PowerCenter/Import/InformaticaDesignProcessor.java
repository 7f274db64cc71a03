/*
 * Specializes the generic design-tree processor with this importer's rules for parameters, runtime
 * model post-processing, functions and flat files. The constructor installs the finders that spot
 * "$", "$$", "~" and predefined parameters in expression text. resolveRuntimeParameter walks the
 * call stack to build the embedding path and the list of parameter files, searches each file's
 * nested contexts for the innermost match, and falls back to getDesignParameter.
 * onRuntimeModelCreated loads parameter files whose names contain parameters, and
 * onRuntimeCompleted renames mapping models, strips connection and SQL properties, marks file
 * lineage and clears missingParams. Parameter files are shared through static maps and a lock on
 * MIRInformaticaPowerCenterImport, while other overrides prune and retype store contents, name
 * lookup and sequence return features, and parse flat-file descriptors.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRPredefinedParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUsedParameter;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.EscapedStringTokenizer;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * DesignTreeProcessor implementation for Informatica.
 */
public class InformaticaDesignProcessor extends DesignTreeProcessor 
{
	
	/**
	 * Logger handed to the constructor; only the parse-error summary messages in
	 * logParseErrorEntriesInformatica are written through it, while the other messages here are
	 * logged without it.
	 */
	private MIRLogger                         log;
	/**
	 * Keys made by concatenating an original parameter name with the name it was replaced by, so
	 * MIRSessionParameterFinder logs each substitution warning once; onRuntimeCompleted clears it,
	 * so the same warning can appear again for the next runtime model.
	 */
	private ArrayList<String>                 missingParams = new ArrayList<>();

	/**
	 * Finder for "$" and "$$" names that, for $$ names inside elements of type code 220 or 76,
	 * corrects the matched text to a parameter actually defined on an enclosing worklet or
	 * workflow, or to a mapping variable, narrowing the match when only a shorter prefix is
	 * defined.
	 */
	public class MIRSessionParameterFinder extends MIRSimpleParameterFinder
	{
		public MIRSessionParameterFinder(String prefix, String suffix, String whiteSpaces)
		{
			super(prefix, suffix, whiteSpaces);
		}

		/**
		 * True only for elements of type code 220 or 76; other elements keep the plain match from
		 * the base finder.
		 */
		private boolean isSessionElement(MIRElement element)
		{
			if (element.isInstanceOf((short) 220) || element.isInstanceOf((short) 76))
				return true;
			return false;
		}

		public String findParameter(String modelContent, MIRParameterFinder.Positions positions,
			MIRElement astExpression, DesignTreeProcessor.CallStackEntry callStack)
		{
			// The base finder sets positions to the matched span and returns the matched text,
			// which may be empty.
			String sParam = super.findParameter(modelContent, positions);
			String sNewParam = null;
			// Only $$ names longer than two characters are corrected; "$$" alone and single-$
			// names are returned as matched.
			if (isSessionElement(astExpression) && sParam.length() > 2 && sParam.startsWith("$$"))
			{
				MIRDiModel session = null;
				MIRDiModel workflow = null;
				MIRDiModel mapping = null;
				// Walks from the innermost call outward; each WORKLET, WORKFLOW or MAPPING
				// assignment overwrites the previous one, so after the walk session, workflow and
				// mapping hold the outermost model of that type visited before any break.
				DesignTreeProcessor.CallStackEntry curEntry = callStack;
				while (curEntry != null)
				{
					String modelTypeName = curEntry.getModel().getContent().getNativeType();
					if (modelTypeName.equals("WORKLET") || modelTypeName.equals("WORKFLOW"))
					{
						if (modelTypeName.equals("WORKLET"))
							session = curEntry.getModel();
						else
							workflow = curEntry.getModel();
						// A case-insensitive hit on a worklet or workflow ends the walk and adopts
						// the definition's own spelling, e.g. "$$runid" becomes "$$RunId" when
						// that is how it is defined.
						MIRParameterDefinition paramDef = InformaticaDesignProcessor.getParameterDefinitionIgnoreCase(
							curEntry.getModel(), sParam);
						if (paramDef != null)
						{
							sNewParam = paramDef.getName();
							break;
						}
					} else if (modelTypeName.equals("MAPPING"))
					{
						mapping = curEntry.getModel();
					}
					curEntry = curEntry.getPrev();
				}
				// No full-name hit: drop one trailing character at a time and retry; for "$$ABCX"
				// (length 6) i runs 1 to 3, trying "$$ABC", "$$AB" and "$$A", so at least three
				// characters always remain.
				int i = 1;
				while (sNewParam == null && i < sParam.length() - 2)
				{
					String sVarName = sParam.substring(0, sParam.length() - i++);
					// For each prefix the lookup order is worklet, then workflow (both
					// case-insensitive), then the mapping's variable data set through getFeature;
					// the first hit ends the loop.
					if (session != null)
					{
						MIRParameterDefinition paramDef = InformaticaDesignProcessor
							.getParameterDefinitionIgnoreCase(session, sVarName);
						if (paramDef != null)
							sNewParam = paramDef.getName();
					}
					if (sNewParam == null && workflow != null)
					{
						MIRParameterDefinition paramDef = InformaticaDesignProcessor.getParameterDefinitionIgnoreCase(
							workflow, sVarName);
						if (paramDef != null)
							sNewParam = paramDef.getName();
					}
					if (sNewParam == null && mapping != null && mapping.getVariableConnectionDataSet() != null)
					{
						MIRFeature feature = mapping.getVariableConnectionDataSet().getFeature(sVarName);
						if (feature != null)
							sNewParam = feature.getName();
					}
				}
			}
			// A replacement differing only in letter case is not applied, so the matched text
			// keeps its spelling and no warning is logged.
			if (sNewParam != null && !sNewParam.equalsIgnoreCase(sParam))
			{
				String sCurParam = sParam + sNewParam;
				// Warn once per original/replacement pair until missingParams is cleared.
				if (!missingParams.contains(sCurParam))
				{
					MBI_IPC.WRN_MISSING_VAR.log(new Object[] { sParam, sNewParam});
					missingParams.add(sCurParam);
				}
				sParam = sNewParam;
				// The end position is recomputed from the new name's length, so when a shorter
				// prefix matched, e.g. "$$AB" for "$$ABCX", the span covers only those four
				// characters and the rest stays in the surrounding text.
				positions.imvEndPos = positions.imvStartPos + sParam.length() - 1;
			}
			return sParam;
		}
	}

	/**
	 * Finder that accepts a "$" match only when it is dotted and its last dot-separated part is in
	 * Constants.PARAMETER_TAGS; otherwise it moves past the match and keeps scanning, and on
	 * giving up returns an empty name with positions restored.
	 */
	public class MIRInformaticaParameterFinder extends MIRSimpleParameterFinder
	{
		public MIRInformaticaParameterFinder(String prefix, String suffix, String whiteSpaces)
		{
			super(prefix, suffix, whiteSpaces);
		}

		public String findParameter(String modelContent, MIRParameterFinder.Positions positions,
			MIRElement astExpression, DesignTreeProcessor.CallStackEntry callStack)
		{
			// Copy of the incoming span so a failed scan leaves positions as the caller passed
			// them and the other finders start from the same place.
			MIRParameterFinder.Positions savedPositions = new MIRParameterFinder.Positions(positions.imvStartPos,
				positions.imvEndPos);
			String sParam = "";
			do
			{
				sParam = super.findParameter(modelContent, positions);
				if (sParam.contains("."))
				{
					// For "$A.B" the parts are "$A" and "B", and only "B" is checked against the
					// tag set; a name ending in "." splits into a single part and is rejected.
					String[] paramParts = sParam.split("\\.");
					if (paramParts.length > 1 && Constants.PARAMETER_TAGS.contains(paramParts[paramParts.length - 1]))
					{
						return sParam;
					}
				}
				// Continue just after the current match so the next iteration looks for a later
				// candidate.
				positions.imvStartPos = positions.imvEndPos + 1;
			} while (!sParam.isEmpty() && positions.imvStartPos < modelContent.length() - 3);
			sParam = "";
			positions.imvStartPos = savedPositions.imvStartPos;
			positions.imvEndPos = savedPositions.imvEndPos;
			return sParam;
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param logger     the logger used by the processor.
	 * @param mixManager the mixManager to be used by the bridge.
	 * @param directory  the directory structure model.
	 * @param modelName  the model name.
	 */
	public InformaticaDesignProcessor(MIRLogger logger, MIRMixManager mixManager, MIRDirectoryStructureModel directory,
			String modelName)
	{
		// The base is given this logger, mix manager, directory and model name; the remaining
		// arguments are fixed values.
		super(logger, mixManager, null, 10, directory, modelName,
				SqlOverrideType.BOTH);
		log = logger;
		// Builds the finder list the base class uses to spot parameters in expression text:
		// predefined names first, then the dotted-tag "$" finder, session finders for "$" and
		// "$$", and a finder with "~" as both prefix and suffix.
		ArrayList<MIRParameterFinder> parameterFinders = new ArrayList<>();
		MIRPredefinedParameterFinder predefFinder = new MIRPredefinedParameterFinder(false);
		predefFinder.addParameter("$$$SessStartTime");
		predefFinder.addParameter("SESSSTARTTIME");
		predefFinder.addParameter("SYSDATE");
		predefFinder.addParameter("WORKFLOWSTARTTIME");
		parameterFinders.add(predefFinder);
		// This delimiter set omits '.', so dotted names such as "$A.B" are captured whole for the
		// tag check; the session finders below include '.', stopping at the first dot, and the
		// "$$" set also stops at '@'.
		parameterFinders.add(new MIRInformaticaParameterFinder("$", "", " ,;()[]+-=*/|\\\"\'!`~%^&$#?<>\t\n\r"));
		parameterFinders.add(new MIRSessionParameterFinder("$", "", " .,;()[]+-=*/|\\\"\'!`~%^&$#?<>\t\n\r"));
		parameterFinders.add(new MIRSessionParameterFinder("$$", "", " .,;()[]+-=*/|\\\"\'!`~%^&$#@?<>\t\n\r"));
		parameterFinders.add(new MIRSimpleParameterFinder("~", "~", " .,;()[]+-=*/|\\\"\'!`%^&$#@?<>\t\n\r"));
		this.imvParameterFinder = parameterFinders;
	}
	

	/**
	 * After the base pass, removes each connection store content, together with its connections,
	 * when none of its connections has a client content of type code 283.
	 */
	@Override
	public void processStoreModels() throws MIRException {
		super.processStoreModels();
		// Iterates over an array copy because contents are deleted inside the loop.
		Object[] scs = this.imvDirectory.getConnectionStoreContents().toArray();
		int count = scs.length;
		for (int i = 0; i < count; i++) {
			MIRStoreContent curStoreContent = (MIRStoreContent)scs[i];
			boolean needDelete = true;
			Iterator<?> iterator = curStoreContent.getSupplierOfConnections().iterator();
			while (iterator.hasNext()) {
				MIRConnection curConnection = (MIRConnection)iterator.next();
				// One qualifying connection is enough to keep the content.
				if (curConnection.getClientContent().isInstanceOf((short) 283)) {
					needDelete = false;
					break;
				}
			}
			
			if (needDelete) {
				// Connections are deleted from a copied array before the content itself is
				// deleted.
				Object[] dsArray = curStoreContent.getSupplierOfConnections().toArray();
				for (Object ds : dsArray) {
					((MIRConnection)ds).delete();
				}

				curStoreContent.delete();
			}
		}
	}

	/**
	 * Before the base save, aligns connection types: for contents of type code 283 or 278 each
	 * store connection's native type is first set to its system type, then for 283 the types of
	 * store-type-2 or system-type-less connections come from the connected supplier store content;
	 * type 295 store contents linked to the directory get a normalized system type when their
	 * model has store type 2.
	 */
	@Override
	public void saveModel(MIRContent modelContent) throws MIRException {
		if (modelContent.isInstanceOf((short) 283)
				|| modelContent.isInstanceOf((short) 278)) {
			Iterator<?> iterator = modelContent.getModel().getStoreConnections().iterator();
			while (iterator.hasNext()) {
				MIRStoreConnection connection = (MIRStoreConnection)iterator.next();
				// Runs for every connection, so connections skipped below end with native type
				// equal to system type.
				connection.setNativeType(connection.getSystemType());
				if (modelContent.isInstanceOf((short) 283)
						&& (connection.getStoreType() == 2 || connection.getSystemType().isEmpty())) {
					MIRConnection conn = modelContent.getClientOfConnection(connection.getName());
					// Without a matching client connection, a supplier store content, or a
					// non-empty supplier native type, nothing better is known, so the connection
					// keeps the values set above.
					if ((null == conn || null == conn.getSupplierStoreContent()
							|| conn.getSupplierStoreContent().getNativeType().isEmpty()))
						continue;
					connection.setNativeType(conn.getSupplierStoreContent().getNativeType());
					// The "Application:" prefix is removed only for the lookup, e.g.
					// "Application:X" looks up "X"; when no version is found the raw native type,
					// prefix included, becomes the system type.
					MIRDataStoreVersion dsVersion = Util.getDataStoreVersion(
						connection.getNativeType().replace("Application:", ""), null);
					connection.setSystemType(
						(dsVersion == null) ? connection.getNativeType() : Util.normilizeSystemType(dsVersion.getDataStoreType()));
				}
			}
		} else if (modelContent.isInstanceOf((short) 295) &&
				((MIRStoreContent)modelContent).getConnectionOfDirectoryStructureModel() != null)
		{
			MIRStoreModel model = (MIRStoreModel)modelContent.getModel();
			if (model.getStoreType() == 2
					&& !modelContent.getNativeType().isEmpty())
			{
				// Same derivation as for connections: lookup without the "Application:" prefix,
				// raw native type as fallback.
				MIRDataStoreVersion dsVersion = Util.getDataStoreVersion(
					modelContent.getNativeType().replace("Application:", ""), null);
				model.setSystemType(
					(dsVersion == null) ? modelContent.getNativeType() : Util
						.normilizeSystemType(dsVersion.getDataStoreType()));
			}
		}

		// Reached whatever type the content has.
		super.saveModel(modelContent);
	}

	/**
	 * Marks unknown operations: names beginning ":UDF." in any letter case get native type "I.C",
	 * all others "I".
	 */
	public void startParsingUnknownOperation(MIROperationNode operation)
	{
		if (operation.getName().toUpperCase().startsWith(":UDF."))
			operation.setNativeType("I.C");
		else
			operation.setNativeType("I");
	}
	
	/**
	 * Finds the session or mapping embedding named by parts, starting at startPart; parts naming
	 * no embedding or another type are skipped. A WORKLET hit descends into the worklet's design
	 * content with the next part, and that recursive result is returned even if null. For parts
	 * ["wf","wl","s"] from 1, "wl" is a WORKLET, so "s" is looked up inside it and returned if it
	 * is a SESSION or MAPPING.
	 */
	private MIRDiEmbedding getSessionEmbedding(int startPart, MIRDiDesignContent dgContent, String[] parts) {
		for (int j = startPart; j < parts.length; j++) {
			MIRDiEmbedding curEmbedding = dgContent.getClientOfDiEmbedding(parts[j]);
			if (curEmbedding != null) {
				if (curEmbedding.getNativeType().equals("MAPPING") || curEmbedding.getNativeType().equals("SESSION"))
					return curEmbedding;
				if (curEmbedding.getNativeType().equals("WORKLET"))
					return getSessionEmbedding(j + 1, curEmbedding.getSupplierDiDesignContent(), parts);
			}
		}

		return null;
	}
	
	/**
	 * Turns an object path into a parameter-file section header "[folder.WF:workflow.ST:session]",
	 * or "" when the path has another shape. Segments are split on "]/" and there must be more
	 * than five, with DirectoryStructureModel, Folder, Folder, DiDesignContent and
	 * DiRuntimeContent at positions 0 to 4, each recognised by its "[Kind" suffix.
	 */
	private String getParameterContext(String fullPath) {
		String[] path = fullPath.split("]/");
		String res = "";
		if (path.length > 5) {
			if (!path[0].endsWith("[DirectoryStructureModel"))
				return res;
			if (!path[1].endsWith("[Folder")
					 || !path[2].endsWith("[Folder"))
				return res;
			if (!path[3].endsWith("[DiDesignContent")
					 || !path[4].endsWith("[DiRuntimeContent"))
				return res;
			// 17 is the length of "[DiRuntimeContent", leaving the runtime model name, e.g. "wf.s"
			// from "wf.s[DiRuntimeContent".
			String modelName = path[4].substring(0, path[4].length() - 17);
			MIRDiDesignContent mappingContent = null;
			// 7 is the length of "[Folder"; the first folder segment names the top folder that is
			// searched.
			MIRFolderContent folderContent = this.imvDirectory.getFolderContent(
				path[1].substring(0, path[1].length() - 7));
			// Names without a dot yield no header; the part before the first dot names the
			// workflow, which must exist in that folder's "Workflows" subfolder.
			String[] modelParts = modelName.split("\\.");
			if (modelParts.length > 1) {
				String parentName = modelParts[0];
				if (folderContent != null &&
					folderContent.isInstanceOf((short) 157)) {
					folderContent = ((MIRFolder)folderContent).getFolderContent("Workflows");
					if (folderContent != null && folderContent.isInstanceOf((short) 157))
						mappingContent = (MIRDiDesignContent)((MIRFolder)folderContent).getFolderContent(parentName);
				}
				if (mappingContent == null)
					return res;
				// A slash-separated second part names nested tasks and its last piece is taken as
				// the session, e.g. "wf.wl/s" in folder F gives "[F.WF:wf.ST:s]".
				if (modelParts[1].contains("/")) {
					String[] sessionParts = modelParts[1].split("/");
					res = String.format("[%s.WF:%s.ST:%s]", path[1].substring(0, path[1].length() - 7),
						parentName, sessionParts[sessionParts.length - 1]);
				} else {
					// Otherwise the session embedding is searched in the workflow content from the
					// second name part on; no match leaves the result empty.
					MIRDiEmbedding session = getSessionEmbedding(1, mappingContent, modelParts);
					if (session != null)
						res = String.format("[%s.WF:%s.ST:%s]",
							path[1].substring(0, path[1].length() - 7), parentName, session.getName());
				} 
			} 
		} 
		return res;
	}
	
	/**
	 * Reports parse errors per connection, with the ODBC message for "ODBC" and "XML ODBC" store
	 * system types, then logs one error listing the parameters recorded in gsvLoggedEmptyParams,
	 * grouped by parameter-file section as a header followed by "name=" lines.
	 */
	public void logParseErrorEntriesInformatica()
	{
		for (DesignTreeProcessor.ParseErrorEntry errorItem : (ArrayList<DesignTreeProcessor.ParseErrorEntry>) (ArrayList) this.imvParseErrorEntries)
		{	
			if (errorItem.imvStoreSystemType.equalsIgnoreCase("ODBC") ||
					errorItem.imvStoreSystemType.equalsIgnoreCase("XML ODBC"))
				MBI_IPC.MSG_PARSE_ERROR_ODBC.log(log, new Object[] {
					errorItem.imvConnectionName, Integer.toString(errorItem.imvErrorCount) });
			else
				MBI_IPC.MSG_PARSE_ERROR.log(log,
					new Object[] { errorItem.imvConnectionName, Integer.toString(errorItem.imvErrorCount) });
		}
		// TreeMap keeps sections sorted by header text, so the listing order does not depend on
		// discovery order.
		TreeMap<String, ArrayList<String>> unknownParamMap = new TreeMap<>();
		for (Map.Entry<String, ArrayList<String>> paramToContext : (Set<Map.Entry<String, ArrayList<String>>>) (Set) gsvLoggedEmptyParams.entrySet())
		{	
			String param = paramToContext.getKey();
			ArrayList<String> contextList = paramToContext.getValue();
			// Parameters with no recorded contexts are not listed.
			if (contextList == null)
				continue;
			for (String context : contextList)
			{	
				// Contexts whose path gives no header are dropped, so a parameter may appear under
				// several sections or under none.
				String curContext = getParameterContext(context);
				if (!curContext.isEmpty()) {
					ArrayList<String> contextParams = unknownParamMap.get(curContext);
					if (contextParams == null) {
						contextParams = new ArrayList<>();
						unknownParamMap.put(curContext, contextParams);
					} 
					// Each name appears once per section even when several of its contexts map to
					// the same header.
					if (!contextParams.contains(param))
						contextParams.add(param);
				}	
			}
		}
		if (unknownParamMap.size() > 0) {
			// For section "[F.WF:wf.ST:s]" with $$A the text is a line break, the header, "$$A="
			// and a blank line; all sections go into one ERROR_PARSE_EXPRESSION_PRM message.
			StringBuilder modelSbj = new StringBuilder();
			modelSbj.append(System.lineSeparator());
			for (Map.Entry<String, ArrayList<String>> unknowParam : unknownParamMap.entrySet())
			{
				modelSbj.append(unknowParam.getKey());
				modelSbj.append(System.lineSeparator());
				for (String paramName : unknowParam.getValue())
				{
					modelSbj.append(paramName + "=");
					modelSbj.append(System.lineSeparator());
				}
				modelSbj.append(System.lineSeparator());
			}
			MBI_IPC.ERROR_PARSE_EXPRESSION_PRM.log(new Object[] { modelSbj.toString() });
		}	
	}

	/**
	 * Override to provide a DBType code to be used for parsing operation expressions 
	 * for the data store associated with the specified MIRFeatureMap object.
	 *
	 * @param featureMap the map whose source/target store type is requested.
	 *
	 * @return the DBType.
	 */
	public int getTransformationExpressionDbType(MIRFeatureMap featureMap) {
		// The same code is returned for every feature map; the argument is not consulted.
		return 9; 
	}
	
	/**
	 * Override to provide a schema name applicable to the specified model transformation.
	 *
	 * @param bestName the best-effort name of the schema that applies to this transformation.
	 * @param relationalTx the model transformation that applies to the operation.
	 *
	 * @return the name of the database schema that applies to this transformation.
	 */
	public String overrideSchemaName(String bestName, MIRConnectedTransformation relationalTx)
	{
		// A non-empty default schema for the transformation's connection name overrides bestName;
		// otherwise bestName is kept.
		String schemaName = Util.getConnectionDefaultSchema(relationalTx.getConnectionName());
		if (!schemaName.isEmpty())
			return schemaName;
		return bestName;
	}
	
	/**
	 * Walks the call stack from curCall outward, appending naming objects to embeddings and
	 * returning the parameter models met on the way, followed by the default global parameter
	 * content when present; it is the same walk that starts resolveRuntimeParameter, where each
	 * step is described.
	 */
	private ArrayList<MIRDiModel> getParameterModels(CallStackEntry curCall, ArrayList<MIRObject> embeddings) throws MIRException
	{
		ArrayList<MIRDiModel> models = new ArrayList<>();
		for (CallStackEntry entry = curCall; entry != null; entry = entry.getPrev())
		{
			if (entry.getEmbedding() != null)
			{
				String embeddingName = entry.getEmbedding().getName();
				if (embeddingName.contains("/") && (entry.getEmbedding().getNativeType().equals("MAPPING")
						|| entry.getEmbedding().getNativeType().equals("SESSION")))
				{
					String[] subNames = embeddingName.split("/");
					int ii = 0;
					for (String subName : subNames)
					{	
						MIRNamedParameterContext context = new MIRNamedParameterContext();
						context.setName(subName);
						ii++;
						if (ii != subNames.length)
							context.setNativeType("WORKLET");
						else
							context.setNativeType("MAPPING");
						embeddings.add(0, context);
					}
				} else if (entry.getEmbedding().getNativeType().equals("MAPPLET"))
				{
					embeddings.add((MIRObject)entry.getEmbedding().getSupplierDiDesignContent());
				} else
				{
					embeddings.add(entry.getEmbedding());
				}
				String parameterFileName = entry.getEmbedding().getDescription();
				if (parameterFileName.isEmpty())
					parameterFileName = ((MIRContent)entry.getEmbedding().getClientDiDesignContent()).getAuthor();
				if (!parameterFileName.isEmpty())
				{
					MIRDiDesignContent curParamContent =  
						MIRInformaticaPowerCenterImport.loadedParameterModels.get(parameterFileName);
					if (curParamContent != null) 
						models.add((MIRDiModel) loadModel(curParamContent));
				}
				
			} else if (entry.getModel().getContent().isInstanceOf((short) 278))
			{
				MIRObject objContent = entry.getModel().getContent();
				if (null != ((MIRDiDesignContent)objContent).getParameterDiDesignContent())
					models.add((MIRDiModel)loadModel(((MIRDiDesignContent)objContent).getParameterDiDesignContent()));
				MIRDiDesignContent curParamContent =  
						MIRInformaticaPowerCenterImport.contentParameterModels.get(objContent.getPath(false));
				if (curParamContent != null) 
				{
					models.add((MIRDiModel) loadModel(curParamContent));
				}	
				while (objContent != null)
				{
					embeddings.add(objContent);
					objContent = objContent.getParent();
				}	
			}
		}
		if (MIRInformaticaPowerCenterImport.defaultGlobalParamContent != null)
			models.add((MIRDiModel) loadModel(
				MIRInformaticaPowerCenterImport.defaultGlobalParamContent));
		return models;
	}
	
	/**
	 * Resolves a parameter against loaded parameter files before falling back to the design
	 * definition. The call-stack walk fills embeddings, the naming path from inner to outer
	 * levels, and models, the files to search in priority order; each model is searched through
	 * its nested contexts and the first model yielding a definition wins. Failing that, $Source
	 * and $Target are resolved through mapping connection names, and otherwise the design
	 * definition, possibly null, is returned.
	 */
	protected MIRParameterDefinition resolveRuntimeParameter(MIRElement astexpression, String modelParameterName, CallStackEntry curCall)
			throws MIRException
	{
		ArrayList<MIRDiModel> models = new ArrayList<MIRDiModel>();
		ArrayList<MIRObject> embeddings = new ArrayList<MIRObject>();
		for (CallStackEntry entry = curCall; entry != null; entry = entry.getPrev())
		{
			if (entry.getEmbedding() != null)
			{
				// Names with "/" on MAPPING or SESSION embeddings describe nested tasks; each
				// piece becomes a named context, all but the last typed WORKLET and the last
				// MAPPING.
				String embeddingName = entry.getEmbedding().getName();
				if (embeddingName.contains("/") && (entry.getEmbedding().getNativeType().equals("MAPPING")
						|| entry.getEmbedding().getNativeType().equals("SESSION")))
				{
					String[] subNames = embeddingName.split("/");
					int ii = 0;
					for (String subName : subNames)
					{	
						MIRNamedParameterContext context = new MIRNamedParameterContext();
						context.setName(subName);
						ii++;
						if (ii != subNames.length)
							context.setNativeType("WORKLET");
						else
							context.setNativeType("MAPPING");
						// Inserting at index 0 reverses the pieces: for "wl1/wl2/m" the list
						// starts [m, wl2, wl1], so lower indices hold inner levels and higher
						// indices outer ones.
						embeddings.add(0, context);
					}
				} else if (entry.getEmbedding().getNativeType().equals("MAPPLET"))
				{
					// A mapplet is represented by its design content rather than by the embedding.
					embeddings.add((MIRObject)entry.getEmbedding().getSupplierDiDesignContent());
				} else
				{
					embeddings.add(entry.getEmbedding());
				}
				// The parameter file is named by the embedding description, falling back to the
				// calling content's author; only files already in loadedParameterModels are
				// searched.
				String parameterFileName = entry.getEmbedding().getDescription();
				if (parameterFileName.isEmpty())
					parameterFileName = ((MIRContent)entry.getEmbedding().getClientDiDesignContent()).getAuthor();
				if (!parameterFileName.isEmpty())
				{
					MIRDiDesignContent curParamContent =  
						MIRInformaticaPowerCenterImport.loadedParameterModels.get(parameterFileName);
					if (curParamContent != null) 
						models.add((MIRDiModel) loadModel(curParamContent));
				}
				
			} else if (entry.getModel().getContent().isInstanceOf((short) 278))
			{
				// For a root design content of type code 278, its own parameter content and any
				// content mapped to its path are searched, and the content with all its parents is
				// appended, so the outermost entries of embeddings are its folder chain.
				MIRObject objContent = entry.getModel().getContent();
				if (null != ((MIRDiDesignContent)objContent).getParameterDiDesignContent())
					models.add((MIRDiModel)loadModel(((MIRDiDesignContent)objContent).getParameterDiDesignContent()));
				MIRDiDesignContent curParamContent =  
						MIRInformaticaPowerCenterImport.contentParameterModels.get(objContent.getPath(false));
				if (curParamContent != null) 
				{
					models.add((MIRDiModel) loadModel(curParamContent));
				}	
				while (objContent != null)
				{
					embeddings.add(objContent);
					objContent = objContent.getParent();
				}	
			}
		}
		// The default global parameter content, when present, is searched last.
		if (MIRInformaticaPowerCenterImport.defaultGlobalParamContent != null)
			models.add((MIRDiModel) loadModel(
					MIRInformaticaPowerCenterImport.defaultGlobalParamContent));
		// Large starting distance so any match found during the search counts as closer.
		int distance = 100000;
		// Computed up front because it both supplies a native type to file definitions and serves
		// as the fallback result.
		MIRParameterDefinition designDef = getDesignParameter(modelParameterName, curCall);
		for (MIRDiModel model : models)
		{
			// The search starts at the outermost embedding index and works inward; see the private
			// getParameterValue below.
			GetParameterValueResult paramDefResult = getParameterValue(model,
					embeddings, embeddings.size() - 1, distance, modelParameterName);
			if (paramDefResult.parameterDefinition != null)
			{
				// A file definition without native type inherits the design one, so type-dependent
				// value handling still sees the declared type.
				if (designDef != null && !designDef.getNativeType().isEmpty() 
						&& paramDefResult.parameterDefinition.getNativeType().isEmpty())
					paramDefResult.parameterDefinition.setNativeType(designDef.getNativeType());
				return paramDefResult.parameterDefinition;
			}	
		}	
		// Command-typed design parameters produce a warning carrying the section header of the
		// expression's path when no file supplied a value.
		if (designDef != null && designDef.getNativeType().equals("Command"))
		{
			String ctx = getParameterContext(astexpression.getPath());
			MBI_IPC.WRN_FILE_COMMAND.log(new Object[] { designDef.getDescription(), astexpression.getName(),
					astexpression.getNativeType(), designDef.getName(), designDef.getValue(), ctx });
		}
		// A missing or empty design value for $Source or $Target is resolved from the mapping for
		// expressions of type code 241 or 238: transformations of type code 251 serve $Source and
		// 260 serve $Target.
		if ((designDef == null || designDef.getValue().isEmpty())
				&& (modelParameterName.equals("$Source")
				|| modelParameterName.equals("$Target"))
				&& astexpression != null)
		{
			if  (astexpression.isInstanceOf((short) 241) ||
				astexpression.isInstanceOf((short) 238)) 
			{
				// Walks from curCall outward; every MAPPING model on the stack is examined,
				// nearest first.
				CallStackEntry curEntry = curCall;
				do {
					String modelType = curEntry.getModel().getNativeType();
					if (modelType.equals("MAPPING"))
					{
						int transformationType = 260;
						if (modelParameterName.equals("$Source"))
							transformationType = 251;
						for (MIRTransformation transformation : (SortedSet<MIRTransformation>) (SortedSet) curEntry.getModel().getTransformations())
						{
							if (transformation.isInstanceOf((short) transformationType))
							{
								MIRConnectedTransformation targetTransformation = (MIRConnectedTransformation)transformation;
								if (!targetTransformation.getConnectionName().isEmpty())
								{
									// The connection name is itself resolved as a parameter; a
									// result whose value is again "$Source" or "$Target" is
									// ignored and the next transformation is tried.
									MIRParameterDefinition paramDef = resolveRuntimeParameter(astexpression,
											targetTransformation.getConnectionName(), curCall);
									if (paramDef != null && !paramDef.getValue().equals("$Source") 
											&& !paramDef.getValue().equals("$Target"))
										return paramDef;
								}
							}
						}
					}	
					curEntry = curEntry.getPrev();
				} while (curEntry != null);
			}
		}
		// Reached when neither the files nor the $Source/$Target path gave a result; may be null.
		return designDef;
	}
	
	/**
	 * Finds the design-time definition by descending from the outermost call. At each level the
	 * model's own definition (exact name) is taken, then the chain of parameter contexts named
	 * after the deeper embeddings is followed with case-insensitive lookups; a later hit replaces
	 * an earlier one, so the most deeply nested definition wins. curCall must not be null.
	 */
	protected MIRParameterDefinition getDesignParameter(String modelParameterName, CallStackEntry curCall)
			throws MIRException
	{
		CallStackEntry entry = curCall;
		int depth = 0;
		// Climbs to the root, counting levels; depth then counts down as the loop descends.
		while (entry.getPrev() != null)
		{
			entry = entry.getPrev();
			depth++;
		}
		MIRParameterDefinition pd = null;
		int pos = 0;
		int distance = 0;
		// Names with a dot after the first character stop at the first level where any definition
		// was found, instead of letting deeper levels override it.
		boolean extPrmName = modelParameterName.indexOf(".") > 0;
		for (CallStackEntry callstack1 = entry; callstack1 != null && depth >= 0; callstack1 = callstack1.getNext(), depth--)
		{
			int curDepth = depth;
			MIRDiModel dmodel = callstack1.getModel();
			MIRParameterDefinition orgParamDef = dmodel.getParameterDefinition(modelParameterName);
			if (orgParamDef != null)
			{
				pd = orgParamDef;
				pos = depth;
				distance = curDepth;
			}	
			MIRParameterContext pcontext = null;
			// For a stack W, WL, S, at W the context chain is W's "WL" context and then its child
			// "S"; the chain stops at the first missing context.
			for (CallStackEntry callstack2 = callstack1.getNext(); callstack2 != null; callstack2 = callstack2.getNext())
			{
				String embeddingName = callstack2.getEmbedding().getName();
				pcontext = (pcontext == null) ? dmodel.getParameterContext(embeddingName) :
					pcontext.getChildParameterContext(embeddingName);
				if (pcontext == null)
					break;
				curDepth--;
				MIRParameterDefinition contextParamDef = getParameterDefinitionIgnoreCase(pcontext, modelParameterName);
				if (contextParamDef != null)
				{
					pd = contextParamDef;
					pos = depth;
					distance = curDepth;
				}
			}
			if (extPrmName && pd != null)
				return pd;
		}
		return pd;
	}
	
	/**
	 * A definition with the distance at which it was found; smaller distances mean closer to the
	 * innermost embedding and are preferred.
	 */
	private class GetParameterValueResult
	{
		public MIRParameterDefinition parameterDefinition;
		public int contextDistance;
		
		public GetParameterValueResult(MIRParameterDefinition pd, int distance)
		{
			parameterDefinition = pd;
			contextDistance = distance;
		}
	}
	
	/**
	 * Case-insensitive lookup over the definitions of a type-258 model or a type-303 context;
	 * other element kinds, or no match, give null, and among names differing only in case the
	 * sorted set's first wins.
	 */
	private static MIRParameterDefinition getParameterDefinitionIgnoreCase(MIRElement parameterObject, String parameterName)
	{
		SortedSet<MIRParameterDefinition> definitions = null;
		if (parameterObject.isInstanceOf((short) 258)) {
			definitions = (SortedSet<MIRParameterDefinition>) (SortedSet) ((MIRDiModel)parameterObject).getParameterDefinitions();
		} else if (parameterObject.isInstanceOf((short) 303)) {
			definitions = (SortedSet<MIRParameterDefinition>) (SortedSet) ((MIRParameterContext)parameterObject).getParameterDefinitions();
		} 
		if (definitions != null) {
			for (MIRParameterDefinition pd : definitions) {
				if (parameterName.equalsIgnoreCase(pd.getName())) {
					return pd;
				}
			}
		} 
		return null;
	}
	
	/**
	 * Collects every definition reachable from parameterObject into resultList, matching child
	 * contexts against embeddings as getParameterValue does. Model definitions are added without a
	 * duplicate check; a context definition replaces a same-named entry only at a strictly smaller
	 * distance, and is added otherwise.
	 */
	private void buildParameterList(MIRElement parameterObject, ArrayList<MIRObject> embeddings, int subLevel, int distance,
			ArrayList<GetParameterValueResult> resultList)
	{
		int pos = subLevel;
		int depth = 0;
		MIRElement embedding = (MIRElement)embeddings.get(subLevel);
		if (parameterObject.isInstanceOf((short) 258))
		{
			for (MIRParameterDefinition pd : (SortedSet<MIRParameterDefinition>) (SortedSet) ((MIRDiModel)parameterObject).getParameterDefinitions())
			{
				resultList.add(new GetParameterValueResult(pd, distance));
			} 
		} else if (parameterObject.isInstanceOf((short) 303))
		{
			MIRParameterContext pc = (MIRParameterContext)parameterObject;
			if (pc.isInstanceOf((short) 302))
			{
				// A type-302 context applies only when its name equals the embedding at subLevel
				// ignoring case, and its native type is empty, equal to the embedding's, or
				// MAPPING against a SESSION embedding.
				if (!pc.getName().equalsIgnoreCase(embedding.getName()))
					return;
				if (!pc.getNativeType().isEmpty() && !pc.getNativeType().equals(embedding.getNativeType())
						&& (!pc.getNativeType().equals("MAPPING") || !embedding.getNativeType()
								.equals("SESSION")))
				{
					return;
				}
			}
			for (MIRParameterDefinition pd : (SortedSet<MIRParameterDefinition>) (SortedSet) pc.getParameterDefinitions())
			{
				GetParameterValueResult prmValueResult = resultList.stream()
						.filter(p -> p.parameterDefinition.getName()
								.equalsIgnoreCase(pd.getName()))
						.findFirst().orElse(null);
				if (prmValueResult != null)
				{
					if (prmValueResult.contextDistance > distance)
					{
						prmValueResult.parameterDefinition = pd;
						prmValueResult.contextDistance = distance;
					}
				} else
				{
					resultList.add(new GetParameterValueResult(pd, distance));
				}	
			}	
		}	
		// Type-298 objects may match children against any level from subLevel down to 0; other
		// objects only against the next inner level, subLevel - 1.
		int startIdx = 0;
		int endIdx = 0;
		if (parameterObject.isInstanceOf((short) 298))
		{
			startIdx = subLevel;
			endIdx = 0;
		} else
		{
			startIdx = subLevel - 1;
			endIdx = startIdx;
		}
		if (startIdx >= 0)
		{
			Iterator<?> childPcIterator = null;
			if (parameterObject.isInstanceOf((short) 258))
			{
				childPcIterator = ((MIRDiModel)parameterObject).getParameterContextIterator();
			} else if (parameterObject.isInstanceOf((short) 303))
			{
				childPcIterator = ((MIRParameterContext)parameterObject).getChildParameterContextIterator();
			} if (childPcIterator != null)
			{
				while (childPcIterator.hasNext())
				{
					MIRParameterContext pc = (MIRParameterContext)childPcIterator.next();
					for (int ii = startIdx; ii >= endIdx; ii--)
					{
						// Children are passed distance 100000 and replacement needs a strictly
						// smaller distance, so an entry already in the list keeps its definition.
						buildParameterList(pc, embeddings, ii, 100000, resultList);
					}
				}
			}
		}
	}	
	
	/**
	 * Searches parameterObject and its child contexts for one name and returns the definition
	 * found at the innermost embedding level, with that level as distance; returns null when a
	 * type-302 context does not match the embedding at subLevel, and a result with a null
	 * definition when nothing is found.
	 */
	private GetParameterValueResult getParameterValue(MIRElement parameterObject, ArrayList<MIRObject> embeddings, int subLevel, int distance,
			String parameterName)
	{
		int pos = subLevel;
		int depth = 0;
		MIRParameterDefinition paramDef = null;
		MIRElement embedding = (MIRElement)embeddings.get(subLevel);
		if (parameterObject.isInstanceOf((short) 258))
		{
			// An own match records subLevel, its position in embeddings, as its distance.
			MIRParameterDefinition pd = getParameterDefinitionIgnoreCase((MIRDiModel)parameterObject, parameterName);
			if (pd != null)
			{
				paramDef = pd;
				pos = subLevel;
				distance = subLevel;
			}
		}
		else if (parameterObject.isInstanceOf((short) 303))
		{	
			MIRParameterContext pc = (MIRParameterContext)parameterObject;
			if (pc.isInstanceOf((short) 302))
			{
				if (!pc.getName().equalsIgnoreCase(embedding.getName()))
					return null;
				if (!pc.getNativeType().isEmpty() && !pc.getNativeType().equals(embedding.getNativeType())
						&& (!pc.getNativeType().equals("MAPPING") || !embedding.getNativeType()
								.equals("SESSION")))
				{
					return null;
				}	
			}	
			MIRParameterDefinition pd = getParameterDefinitionIgnoreCase(pc, parameterName);
			if (pd != null)
			{
				paramDef = pd;
				pos = subLevel;
				distance = subLevel;
			}	
		}	
		int startIdx = 0;
		int endIdx = 0;
		if (parameterObject.isInstanceOf((short) 298))
		{
			startIdx = subLevel;
			endIdx = 0;
		} else
		{
			startIdx = subLevel - 1;
			endIdx = startIdx;
		}
		if (startIdx >= 0)
		{
			Iterator<?> childPcIterator = null;
			if (parameterObject.isInstanceOf((short) 258))
			{
				childPcIterator = ((MIRDiModel)parameterObject).getParameterContextIterator();
			} else if (parameterObject.isInstanceOf((short) 303))
			{
				childPcIterator = ((MIRParameterContext)parameterObject).getChildParameterContextIterator();
			} if (childPcIterator != null)
			{
				while (childPcIterator.hasNext())
				{
					MIRParameterContext pc = (MIRParameterContext)childPcIterator.next();
					// Each child is tried at every allowed level and replaces the current result
					// only with a strictly smaller distance: a definition at level 2 and a child
					// context matching embedding 1 that also defines the name give distance 1, so
					// the child's definition is returned.
					for (int ii = startIdx; ii >= endIdx; ii--)
					{
						GetParameterValueResult prmValueResult = getParameterValue(pc, embeddings, ii, 100000,
								parameterName);
						if (prmValueResult != null && prmValueResult.parameterDefinition != null
								&& prmValueResult.contextDistance < distance)
						{
							paramDef = prmValueResult.parameterDefinition;
							distance = prmValueResult.contextDistance;
						}
					}
				}
			}
		}
		return new GetParameterValueResult(paramDef, distance);
	}
	
	/**
	 * Strips details from a finished runtime model: every object of type code 220 loses its
	 * "ConnectionAttributes" property; types 251 and 260 also lose "SqlPreQuery" and
	 * "SqlPostQuery" properties and description-less classifier maps of those names; "SQL
	 * Transform" objects of type 238 detach input data sets from "Sql" classifier maps without
	 * feature maps.
	 */
	private void cleanup(MIRModel model) throws MIRException
	{
		ObjectCollector collector = new ObjectCollector(new short[] { 220 });
		model.depthTraversal(collector);
		Iterator<?> tranformationIterator = collector.getObjects().iterator();
		while (tranformationIterator.hasNext())
		{
			MIRConnectedTransformation curTransformation = (MIRConnectedTransformation) tranformationIterator.next();
			Util.deleteTxUdp(curTransformation, "ConnectionAttributes", true);
			if (curTransformation.isInstanceOf((short) 251) ||
				curTransformation.isInstanceOf((short) 260)) {
				// Copied to an array because maps are deleted inside the loop.
				MIRClassifierMap[] curTxClassifierMaps = (MIRClassifierMap[]) curTransformation.getClassifierMaps().toArray(
						new MIRClassifierMap[curTransformation.getClassifierMapCount()]);
				for (MIRClassifierMap curClassifierMap : curTxClassifierMaps) {
					if (curClassifierMap.getDescription().isEmpty()
							&& (curClassifierMap.getName().equals("SqlPostQuery")
							|| curClassifierMap.getName().equals("SqlPreQuery")))
						curClassifierMap.delete();
					// These deletions run inside the per-map loop, so they happen only when the
					// transformation has at least one classifier map.
					Util.deleteTxUdp(curTransformation, "SqlPostQuery", true);
					Util.deleteTxUdp(curTransformation, "SqlPreQuery", true);
				}
			}
			if (curTransformation.isInstanceOf((short) 238)) {
				MIRGenericConnectedTransformation genericTransformation = 
					(MIRGenericConnectedTransformation)curTransformation; 
				if (genericTransformation.getNativeType().equals("SQL Transform"))
				{
					// Collected into a list before the source classifiers are removed.
					List<MIRClassifierMap> clMaps = genericTransformation.getClassifierMaps()
							.stream()
							.filter(x -> (x.getNativeType().equals("Sql") 
									&& x.getFeatureMapCount() == 0)).collect(Collectors.toList());
					for (MIRClassifierMap clm : clMaps) {
						for (MIRTransformationDataSet inTds : (SortedSet<MIRTransformationDataSet>) (SortedSet) genericTransformation.getInputTransformationDataSets()) {
							if (clm.containsSourceClassifier(inTds))
								clm.removeSourceClassifier(inTds);
						}
					}	
				}
			}
		}
	}
	
	/**
	 * For store connections of store type 2, each object of type code 254 lacking lineage option
	 * 8192 and not yet marked 512 gets 512, as does each of its features having neither option.
	 */
	private void setFileLineageOptions(MIRModel model) throws MIRException
	{
		Iterator<?> connectionIterator = model.getStoreConnections().iterator();
		while (connectionIterator.hasNext())
		{
			MIRStoreConnection c = (MIRStoreConnection) connectionIterator.next();
			if (c.getStoreType() != 2)
				continue;
			ObjectCollector collector = new ObjectCollector(new short[] { 254 });
			c.depthTraversal(collector);
			Iterator<?> ds = collector.getObjects().iterator();
			while (ds.hasNext())
			{
				MIRConnectionDataSet cds = (MIRConnectionDataSet)ds.next();
				if (!cds.hasLineageOption(8192))
				{
					if (cds.hasLineageOption(512))
						continue;
					cds.setLineageOption(512);
					for (MIRFeature fd : (SortedSet<MIRFeature>) (SortedSet) cds.getFeatures())
					{	
						if (!fd.hasLineageOption(8192)
								&& !fd.hasLineageOption(512))
							fd.setLineageOption(512);
					}
				}
			}
		}
	}	

	/**
	 * Finishes a runtime model: MAPPING models with a dotted name get the design mapping's name
	 * appended, and a metadata origin source is set; then the model is cleaned, file lineage
	 * options are set and missingParams is reset before the base handler runs.
	 */
	@Override
	public void onRuntimeCompleted(MIRModel runtimeModel, CallStackEntry entry)
	{
		if (runtimeModel.getNativeType().equals("MAPPING"))
		{	
			// E.g. runtime name "wf.s" with design content "m" becomes "wf.s.m"; undotted names
			// stay as they are.
			if (runtimeModel.getName().indexOf(".") > -1)
				runtimeModel.setName(runtimeModel.getName() + '.' + 
					((MIRDiRuntimeContent)runtimeModel.getContent()).getDiDesignContent().getName());
			if (runtimeModel.getMetadataOrigin() != null)
			{	
				MIRDiDesignContent mappingModel = ((MIRDiRuntimeContent)runtimeModel.getContent()).getDiDesignContent();
				// The folder two levels above the design content gives the folder name, so the
				// source reads "runtimeContentName | folder.mapping".
				String designFolderName = mappingModel.getFolder().getFolder().getName();
				String mappingName = mappingModel.getName();
				String origsource =  ((MIRDiRuntimeContent)runtimeModel.getContent()).getName()
					+ " | " + designFolderName + '.' + mappingName;
				runtimeModel.getMetadataOrigin().setSource(origsource);
			}	
		}
		try
		{
			cleanup(runtimeModel);
			setFileLineageOptions(runtimeModel);
			// If cleanup or lineage marking throws, the exception is only logged and missingParams
			// is not cleared for this model; the base handler still runs.
			missingParams.clear();
		} catch (MIRException ex)
		{
			BLIB.DBG_DEBUG.log(ex, new Object[0]);
		}
		super.onRuntimeCompleted(runtimeModel, entry);
	}
	
	/**
	 * Resolves parameters inside a parameter file name and, only when that changes the name, loads
	 * and links the resolved file. A newly loaded model is saved and deleted under the shared
	 * lock, bUpdate makes it dContent's parameter content in place of any previous one, and the
	 * embedding description becomes the resolved name so later lookups by description find it. An
	 * unchanged name loads nothing and returns whatever is cached under it, possibly null.
	 */
	private MIRDiDesignContent loadParameterModel(String modelName, MIRModel model, CallStackEntry entry,
			MIRDiDesignContent dContent, MIRDiEmbedding embedding, boolean bUpdate) throws MIRException
	{
		String sResolvedModelName = super.resolveParameters(model, modelName, entry, null);
		MIRDiDesignContent resultContent = MIRInformaticaPowerCenterImport.loadedParameterModels.get(sResolvedModelName);
		if (!sResolvedModelName.equals(modelName))
		{
			MBI_IPC.MSG_RESOLVED_PARAMETER_FILE.log(new Object[] { modelName, sResolvedModelName });
			Util.loadDefinedParamterFile(sResolvedModelName, dContent, embedding, true);
			if (resultContent == null)
			{
				resultContent = MIRInformaticaPowerCenterImport.loadedParameterModels.get(sResolvedModelName);
				if (resultContent != null)
				{	
					// Synchronized on lockSaver of the import instance, so this save is serialized
					// with other code holding that lock.
					synchronized (MIRInformaticaPowerCenterImport.bridgeInstance.lockSaver)
					{
						Util.saveAndDeleteModel(resultContent.getModel(), false);
					}
				}	
			}	
			if (bUpdate && resultContent != null)
			{	
				if (dContent.getParameterDiDesignContent() != null)
					dContent.removeParameterDiDesignContent();
				resultContent.addParameterOfDiDesignContent(dContent);
			}
			if (embedding != null)
				embedding.setDescription(sResolvedModelName);
		}
		return resultContent;
	}	
	
	/**
	 * Loads parameter files whose names contain parameters for a new mapping or session runtime
	 * model. Each WORKFLOW content above entry contributes its author-named file, linked to that
	 * content, and its embedding's description-named file; afterwards entry's own embedding
	 * description is loaded in the context of the outermost workflow found.
	 */
	private void loadParametrizedParameterFiles(MIRModel model, CallStackEntry entry) throws MIRException
	{
		CallStackEntry workflowEntry = null;
		CallStackEntry callEntry = entry;
		String modelName = "";
		// Starts with entry's caller; entry itself is handled after the loop.
		while (callEntry.getPrev() != null)
		{
			callEntry = callEntry.getPrev();
			if (callEntry != null && callEntry.getModel().getContent().getNativeType()
					.equals("WORKFLOW"))
			{
				workflowEntry = callEntry;
				MIRDiDesignContent sessionContent = (MIRDiDesignContent)workflowEntry.getModel().getContent();
				String parameterFileName;
				if (!(parameterFileName = sessionContent.getAuthor()).isEmpty())
				{
					loadParameterModel(parameterFileName, model, workflowEntry, sessionContent, null, true);
					// Clearing the author makes later calls skip this workflow's file.
					sessionContent.setAuthor("");
				}
				if (workflowEntry.getEmbedding() != null)
				{
					parameterFileName = workflowEntry.getEmbedding().getDescription();
					if (!parameterFileName.isEmpty())
						loadParameterModel(parameterFileName, model, workflowEntry, 
							(MIRDiDesignContent)entry.getModel().getContent(), 
							workflowEntry.getEmbedding(), false);
				}
			}
		}	
		// Needs a workflow on the stack; entry.getEmbedding() is non-null here because
		// onRuntimeModelCreated calls this only for MAPPING or SESSION embeddings.
		if (workflowEntry != null) 
		{
			String parameterFileName;
			if (!(parameterFileName = entry.getEmbedding().getDescription()).isEmpty())
				loadParameterModel(parameterFileName, model, workflowEntry, 
					(MIRDiDesignContent)entry.getModel().getContent(), 
					entry.getEmbedding(), false);
		}	
	}	
	
	@Override
	public void onRuntimeModelCreated(MIRModel model, CallStackEntry entry)
	{
		// Base creation handling runs first; parameter file loading applies only to MAPPING or
		// SESSION embeddings, and its failures are logged rather than thrown.
		super.onRuntimeModelCreated(model, entry);
		CallStackEntry callEntry = entry;
		if (callEntry.getEmbedding() != null && (callEntry.getEmbedding().getNativeType()
				.equals("MAPPING") || callEntry.getEmbedding().getNativeType()
				.equals("SESSION")))
			try
			{
				loadParametrizedParameterFiles(model, entry);
			} catch (MIRException ex)
			{
				BLIB.DBG_DEBUG.log(ex, new Object[] { "Parameter file loading failed." });
			}
	}

	/**
	 * Override to provide the value that should be returned by a 
	 * parameter defined in a design model before being embedded into a runtime model.
	 * 
	 * @param expression the expression that must be replaced by the parameter default value.
	 * @param paramDef the MIRParameterDefinition to process or null if not found.
	 * @param paramContextDef the MIRParameterDefinition to process or null if not found.
	 * 
	 * @return the value that must be replaced to the parameterName expression.
	 */
	protected String getParameterValue(MIRElement expression, MIRParameterDefinition paramDef, 
										MIRParameterDefinition paramContextDef)
	{
		if (paramDef == null)
			return "";
		String paramValue = paramDef.getValue();
		if (paramValue.isEmpty())
			return paramValue;
		String prmType = (paramContextDef != null) ? paramContextDef.getNativeType() : paramDef.getNativeType();
		if (prmType.equals("date/time"))
		{	
			if (paramValue.contains("'"))
				return paramValue;
			if (expression.isInstanceOf((short) 78)
					&& (paramValue.contains("/")
							|| paramValue.contains(" ") 
							|| paramValue.contains("-")))
				return "TO_DATE('" + paramValue + "')";
		}	
		return paramValue;
	}
	

	/**
	 * Override to provide the value that should be returned by a 
	 * parameter defined in a task and passed to the called task.
	 * 
	 * @param expression the expression that must be replaced by the parameter default value.
	 * @param usedParam the MIRUsedParameter to process or null if not found.
	 * 
	 * @return the value that must be replaced to the parameterName expression.
	 */
	protected String getUsedParameterValue(MIRElement expression, MIRUsedParameter usedParam)
	{
		String sParamValue = usedParam.getValue();
		if (sParamValue.isEmpty())
			return sParamValue;
		if (usedParam.getNativeType().equals("NotExprVar"))
		{
			if (usedParam.getFeatureMap() != null || expression.isInstanceOf((short) 78))
				if (!sParamValue.contains("'"))
					sParamValue = "'" + sParamValue + "'";
		}
		return sParamValue;
	}
	
	@Override
	protected void updateNewRuntimeContent(MIRDiRuntimeContent runtimeContent, MIRDiEmbedding calledEmbedding)
	{
		// After the base update, the parameter file name comes from the embedding description,
		// falling back to the calling content's author, and is looked up in loadedParameterModels.
		super.updateNewRuntimeContent(runtimeContent, calledEmbedding);
		if (calledEmbedding != null)
		{
			String parameterFileName = calledEmbedding.getDescription();
			if (parameterFileName.isEmpty())
				parameterFileName = ((MIRContent)calledEmbedding.getClientDiDesignContent()).getAuthor();
			if (!parameterFileName.isEmpty())
			{
				MIRDiDesignContent curParamContent =  MIRInformaticaPowerCenterImport.loadedParameterModels.get(parameterFileName);
				if (curParamContent != null)
				{
				}	
			}	
		}	
	}

	/**
	 * Override to provide a default relational RDBMS type for relational objects
	 * that do not have a specific data store type.
	 * 
	 * @return the default data store type.
	 */
	public String getDefaultRelationalStoreType()
	{
		// Value of the importer's static defaultDbType.
		return MIRInformaticaPowerCenterImport.defaultDbType;
	} 

	/**
	 * Returns the profile id of the given model.
	 * 
	 * @param model the model instance.
	 * @return the profile id.
	 */
	protected int getModelProfileId(MIRModel model) {
		 return Util.getModelProfileId(model);
	 }
	
	/**
	 * For an operation named ":LKP" in any case and of type code 114, returns the first positional
	 * argument's name, or its right operand's name when that argument is an operator node;
	 * otherwise "".
	 */
	private String getLookupFunctionName(MIRExpressionNode operation)
	{
		String lookupName = "";
		if (operation.getName().toUpperCase().equals(":LKP")
				&& operation.isInstanceOf((short) 114))
		{
			List<?> parameters = 
					((MIROperationNode)operation).getExpressionNodeByPosition();
			MIRExpressionNode argExpNode = (MIRExpressionNode)parameters.get(0);
			if (argExpNode instanceof MIROperatorNode)
			{
				argExpNode = ((MIROperatorNode)argExpNode).getRightExpressionNode();
			}
			lookupName = argExpNode.getName();	
		}	
		return lookupName;
	}	

	/**
	 * Override to provide the feature that is used to store the result of a function when it is
	 * executed.
	 * 
	 * @param currentTransformation the task containing the runtime model that called the function.
	 * @param operation the operation node representing the called function.
	 * 
	 * @return the feature that will be used to store the return parameter
	 * or null if none.
	 */
	public MIRFeature getFunctionReturnAttribute(MIRTransformation currentTransformation, MIRExpressionNode operation)
	{
		String functionName = operation.getName().toUpperCase();
		if (functionName.equals(":LKP"))
		{
			functionName = getLookupFunctionName(operation);
			MIRDiModel rm = currentTransformation.getDiModel();
			assert (rm != null);
			Iterator<?> transformationIterator = rm.getTransformations().iterator();
			while(transformationIterator.hasNext())
			{	
				MIRTransformation currentObject = (MIRTransformation) transformationIterator.next();
				if (currentObject.isInstanceOf((short) 241) 
					|| (currentObject.isInstanceOf((short) 257)
							&& 
							(currentObject.getNativeType().equals("Lookup Procedure")
						    ))
				) {
					if (currentObject.getTechnicalName().equalsIgnoreCase(functionName)
							 || (currentObject.getTechnicalName().isEmpty()
									 && currentObject.getName().equalsIgnoreCase(functionName))
						)	
					{
						MIRClassifier cd = null;
						if (currentObject.isInstanceOf((short) 257))
							cd = (MIRClassifier) ((MIRCallTransformation)currentObject)
								.getOutputConnectionDataSets().first();
						else
							cd = (MIRClassifier) currentObject.getOutputTransformationDataSets().first();
						MIRFeature returnField = null;
						if (cd != null) {
							Iterator<?> featureIterator = cd.getFeatures().iterator();
							while (featureIterator.hasNext()) {
								MIRFeature curFeature = (MIRFeature) featureIterator.next();
								// A feature with "RETURN" in its native type wins immediately;
								// otherwise the first feature containing both "OUTPUT" and
								// "LOOKUP" is kept.
								if (curFeature.getNativeType().indexOf("RETURN") >= 0) {
									returnField = curFeature;
									break;
								}
								if (returnField == null 
										&& curFeature.getNativeType().indexOf("OUTPUT") >= 0
										 && curFeature.getNativeType().indexOf("LOOKUP") >= 0)
									returnField = curFeature;
							}

							if (returnField != null)
								return returnField;
						}

					}
				}	
			}	
		} 
		else if (functionName.startsWith(":SEQ."))
		{
			// The text after ":SEQ." plus " [Sequence]" must equal a type-252 transformation's
			// technical name exactly; the name's ending picks the CURRVAL or NEXTVAL feature, and
			// the first such transformation ends the search even if that feature is null.
			String sequenceName = functionName.substring(":SEQ.".length()) + " [Sequence]";
			MIRDiModel rm = currentTransformation.getDiModel();
			assert (rm != null);
			Iterator<?> transformationIterator = rm.getTransformations().iterator();
			while (transformationIterator.hasNext())
			{
				MIRTransformation currentObject = (MIRTransformation) transformationIterator.next();
				if (currentObject.isInstanceOf((short) 252) 
					&& currentObject.getTechnicalName().equals(sequenceName))
				{
					MIRTransformationDataSet cd = (MIRTransformationDataSet) currentObject.getOutputTransformationDataSets().first();
					if (cd != null)
					{
						MIRFeature returnField = null;
						if (functionName.endsWith("CURRVAL")) {
							returnField = cd.getFeature("CURRVAL");
						} else if (functionName.endsWith("NEXTVAL")) {
							returnField = cd.getFeature("NEXTVAL");
						}
						return returnField;
					}
				}	
			}	
		}
		return null;
	}

	/**
	 * Override to provide the attribute name that is used to store the result of a function
	 * when it is executed.
	 * 
	 * @param operation the operation node representing the called function.
	 * 
	 * @return the attribute name that will be used to store the return parameter
	 * or an empty string if none.
	 */
	public String getFunctionReturnAttributeName(MIRExpressionNode operation)
	{
		// A :LKP operation of type code 114 calling LKP_A yields ":LKP.LKP_A()", a :SEQ. name is
		// returned uppercased, and anything else gives "".
		String functionName = operation.getName().toUpperCase();
		if (functionName.equals(":LKP") && operation.isInstanceOf((short) 114))
			return ":LKP." + getLookupFunctionName(operation) + "()";
		if (functionName.startsWith(":SEQ."))
			return functionName;
		return "";
	}

	/**
	 * Override to provide the attribute name that is used to store the result of a function
	 * when it is executed.
	 * Examples:
	 * - SETMINVARIABLE(nextVar) in Informatica returns the variable in the argument.
	 * 
	 * @param updateOperation the operation node representing the function update udp
	 * 
	 * @return the attribute name that will be used to store the return parameter
	 * or an empty string if none.
	 */
	public String getFunctionUpdateAttributeName(MIROperationNode updateOperation)
	{
		// For SETMAXVARIABLE, SETMINVARIABLE and SETCOUNTVARIABLE in any case, returns the
		// uppercased function name with its first argument, e.g. SetMaxVariable($$V, x) gives
		// "SETMAXVARIABLE($$V)"; otherwise "".
		String functionName = updateOperation.getName().toUpperCase();
		if (functionName.compareToIgnoreCase("SETMAXVARIABLE") == 0 
				|| functionName.compareToIgnoreCase("SETMINVARIABLE") == 0 
				|| functionName.compareToIgnoreCase("SETCOUNTVARIABLE") == 0)
		{
			List<?> parameters = 
					updateOperation.getExpressionNodeByPosition();
			if (parameters.size() > 0)
			{
				MIRExpressionNode expressionNode = (MIRExpressionNode)parameters.get(0);
				return functionName + "(" + expressionNode.getName() + ")";
			}	
		}	
		return "";
	}
	
	/**
	 * Override to provide the arguments updated by a function.
	 * Examples:
	 * - The function SETMINVARIABLE updates the value of the argument so the argument
	 * is returned into the collection functionUpdatedFeatures parameter.
	 * 
	 * @param currentTransformation the Transformation representing the function call.
	 * @param updateOperation the operation node representing the called function.
	 * @param functionUpdatedFeatures ArrayList<MIRFeature> which will contain the list of the
	 * features updated by this function.
	 */
	public void getFunctionUpdateArguments(MIRTransformation currentTransformation,
			MIROperationNode updateOperation, ArrayList<MIRFeature> functionUpdatedFeatures)
	{
		// For the same three functions, a first argument of type code 111 contributes the feature
		// referenced by its last name part; other arguments add nothing.
		String functionName = updateOperation.getName().toUpperCase();
		if (functionName.compareToIgnoreCase("SETMAXVARIABLE") == 0 
				|| functionName.compareToIgnoreCase("SETMINVARIABLE") == 0 
				|| functionName.compareToIgnoreCase("SETCOUNTVARIABLE") == 0)
		{
			List<?> parameters = updateOperation.getExpressionNodeByPosition();
			if (parameters.size() > 0)
			{
				MIRExpressionNode expressionNode = (MIRExpressionNode)parameters.get(0);
				if (expressionNode.isInstanceOf((short) 111))
				{
					List<?> nameParts = ((MIRElementNode)expressionNode).getElementNamePartByPosition();
					if (nameParts.size() > 0)
					{
						MIRFeature fd = (MIRFeature)((MIRElementNamePart)nameParts.get(nameParts.size() - 1)).
								getReferencedElements().first();
						if (fd != null)
							functionUpdatedFeatures.add(fd);
					}
				}
			}	
		}	
	}	
	
	/**
	 * Override to provide the return value of a parameter defined in a task 
	 * as a valid native data store function argument.
	 * 
	 * @param currentTransformation the task containing the runtime model that called the function.
	 * @param parameterName the modified name of the parameter to evaluate.
	 * 
	 * @return the parameter name that will be used as a function argument, or an empty string
	 * if it is not a parameter defined in the task.
	 */
	public String getTransformationTaskVariableName(MIRElement currentTransformation, String parameterName)
	{
		// Only type-258 objects qualify; a "$$" name is returned unchanged when their variable
		// data set has a feature of exactly that name, and "" otherwise.
		if (!currentTransformation.isInstanceOf((short) 258))
			return "";
		if (parameterName.startsWith("$$"))
		{
			MIRConnectionDataSet cd = 
					((MIRDiModel)currentTransformation).getVariableConnectionDataSet();
			if (cd != null)
			{	
				if (cd.getFeature(parameterName) != null)
					return parameterName;
			}	
		}	
		return "";
	}

	/**
	 * Override to check if the specified query string represents a parameter that can be 
	 * defined in a transformation.
	 * 
	 * @param sQuery the query string to check.
	 * 
	 * @return the name of the parameter without any tags or empty string if it is not a 
	 * native parameter.
	 */
	public String getQueryParameterName(String sQuery)
	{
		// "?X?" gives "X" and ":TU.X", prefix in any case, gives "X" in its original case; "??"
		// and anything else give "".
		if (sQuery.length() > 2 && sQuery.startsWith("?") && sQuery.endsWith("?"))
		{
			return sQuery.substring(1, sQuery.length() - 1);
		} else if (sQuery.toUpperCase().startsWith(":TU."))
			return sQuery.substring(4);
		return "";
	}
	
	/**
	 * Reads a flat-file description from the operation text of maps on type-220 transformations,
	 * attaches the descriptor and returns the file name. Tokens in order: file name, descriptor
	 * kind, code page, date format, decimal separator, rows to skip, null string, trim flag, then
	 * for delimited files delimiter, escape character and preserve-delimiters flag; missing
	 * trailing tokens leave defaults. Empty operation gives "", a missing kind returns the name
	 * untouched, an unknown kind returns null.
	 */
	public String processFlatFileQuery(MIRClassifierMap cmap)
	{
		MIRFlatFileDescriptor flatFileDescriptor = null;
		String fileName = "";
		String parseOpt = cmap.getOperation();
		if (parseOpt == null || parseOpt.isEmpty())
			return fileName;
		String operation = parseOpt;
		if (cmap.getTransformation().isInstanceOf((short) 220))
		{
			int flatFileType = 0;
			EscapedStringTokenizer tokenizer = new EscapedStringTokenizer(operation);
			fileName = tokenizer.getNextToken();
			String fileTypeName = tokenizer.getNextToken();
			if (fileTypeName == null)	
				return fileName;
			flatFileDescriptor = null;
			if (fileTypeName.equals(Constants.FIXED_WIDTH_FILE_DESCRIPTOR_STR))
			{
				flatFileDescriptor = new MIRFixedWidthFileDescriptor();
			} else if (fileTypeName.equals(Constants.DELIMITED_FILE_DESCRIPTOR_STR)) {
				flatFileDescriptor = new MIRDelimitedFileDescriptor();
			} 
			else
				return null;
			String parameterValue = "";
			parameterValue = tokenizer.getNextToken();
			flatFileDescriptor.setCodePage(parameterValue);
			parameterValue = tokenizer.getNextToken();
			if (parameterValue != null)
				flatFileDescriptor.setDateFormat(parameterValue);
			parameterValue = tokenizer.getNextToken();
			if (parameterValue != null)
				flatFileDescriptor.setDecimalSeparator(parameterValue);
			parameterValue = tokenizer.getNextToken();
			// A non-numeric rows-to-skip token makes Integer.parseInt throw NumberFormatException
			// out of this method.
			if (parameterValue != null)
				flatFileDescriptor.setFirstRowsToSkip(Integer.parseInt(parameterValue));
			parameterValue = tokenizer.getNextToken();
			if (parameterValue != null)
				flatFileDescriptor.setNullCharacterString(parameterValue);
			parameterValue = tokenizer.getNextToken();
			if (parameterValue != null)
				flatFileDescriptor.setTrimSpaces(Boolean.parseBoolean(parameterValue));
			if (flatFileDescriptor.isInstanceOf((short) 326))
			{
				if (flatFileType > 0)
					((MIRFixedWidthFileDescriptor)flatFileDescriptor)
							.setPrefixLength(Integer.parseInt(tokenizer.getNextToken()));
				if (flatFileType > 0) 
					((MIRFixedWidthFileDescriptor)flatFileDescriptor)
							.setSuffixLength(Integer.parseInt(tokenizer.getNextToken()));
			} else if (flatFileDescriptor.isInstanceOf((short) 325))
			{
				parameterValue = tokenizer.getNextToken();
				if (parameterValue != null)
					((MIRDelimitedFileDescriptor)flatFileDescriptor).setDelimiter(parameterValue);
				parameterValue = tokenizer.getNextToken();
				if (parameterValue != null)
					((MIRDelimitedFileDescriptor)flatFileDescriptor).setEscapeCharacter(parameterValue);
				parameterValue = tokenizer.getNextToken();
				if (parameterValue != null)
					((MIRDelimitedFileDescriptor)flatFileDescriptor).setPreserveDelimiters(Boolean.parseBoolean(
							parameterValue));
			}
			// Clearing the operation means a second call on the same map returns "" without
			// changes.
			cmap.setOperation("");
			MIRConnectedTransformation sbtx = (MIRConnectedTransformation)cmap.getTransformation();
			// An existing descriptor is deleted before the new one is added; column positions are
			// laid out only when there was none.
			if (sbtx.getFlatFileDescriptor() != null)
			{
				sbtx.getFlatFileDescriptor().delete();
			} else
			{
				MIRClassifier defaultImvDataSet = DesignTreeProcessor.getConnectedTransformationClassifier(cmap, 
							 sbtx);
				if (defaultImvDataSet != null)
				{
					if (flatFileDescriptor.isInstanceOf((short) 326)) {
						// Fixed-width positions are cumulative lengths, a missing type or zero
						// length counting as 1: lengths 10, 0 and 5 give positions 0, 10 and 11.
						short currentColumnPosition = 0;
						MIRFeature[] features = (MIRFeature[]) defaultImvDataSet.getFeatureByPosition().toArray(
							new MIRFeature[0]);
						for (MIRFeature curFeature : features) {
							curFeature.setPosition(currentColumnPosition);
							int columnLength = 1;
							if (curFeature.getType() != null) {
								columnLength = curFeature.getType().getLength();
								if (columnLength == 0)
									columnLength = 1;
							} 
							currentColumnPosition += (short)columnLength;
						} 
					}
				}
			}
			Util.createTxUdpOptinal(sbtx, "FileName", fileName);
			Util.deleteTxUdp(sbtx, "SqlQuery", false);

			sbtx.addFlatFileDescriptor(flatFileDescriptor);
			// A type-251 transformation with exactly one output data set of native type "VSAM"
			// marks the descriptor "VSAM".
			if (sbtx.isInstanceOf((short) 251)
					&& sbtx.getOutputTransformationDataSetCount() == 1)
			{
				MIRTransformationDataSet dataSet = (MIRTransformationDataSet) sbtx.getOutputTransformationDataSets().first();
				if (dataSet.getNativeType().equals("VSAM"))
					flatFileDescriptor.setNativeType("VSAM");
			}
		}
		return fileName;	
	}
	
	public boolean isMultiStatement(MIRClassifierMap classifierMap)
	{
		// Classifier maps of type-238 transformations are treated as holding several statements.
		return classifierMap.getTransformation().isInstanceOf((short) 238);		
	}	
	
	/**
	 * For "SQL Transform" transformations, statement type 1 switches on position-based queries and
	 * any other statement type switches them off.
	 */
	public void startStatement(MIRStatementNode statement)
	{	
		if (statement.getExpression() != null 
				&& statement.getExpression().getClassifierMap() != null) {
			MIRClassifierMap classifierMap = statement.getExpression().getClassifierMap();
			if (classifierMap.getTransformation() != null 
					&& classifierMap.getTransformation().getNativeType().equals("SQL Transform"))
			{
				MIRGenericConnectedTransformation gdTransformation = 
						(MIRGenericConnectedTransformation)classifierMap.getTransformation();
				if (statement.getStatementType() == 1) {
					gdTransformation.setPositionBasedQuery(true);
				} else {
					gdTransformation.setPositionBasedQuery(false);
					MIRConnectionDataSet outCds = gdTransformation.getConnectionDataSet("QUERY OUTPUT");
					if (outCds != null)
					{
						 List<MIRConnectionDataAttribute> connectionAttributes = new ArrayList<>();
						 for (MIRFeature fd : (SortedSet<MIRFeature>) (SortedSet) outCds.getFeatures()) 
						 {
							 if (fd.getNativeType().equals("output port"))
							 {	
								 connectionAttributes.add((MIRConnectionDataAttribute)fd);
							 }	 
						 }
					}
				} 
			} 
		} 
	}

	/**
	 * Override to handle database scripts that represent target tables that can be normally part of a mapping
	 * as objects that can be created or dropped in a database.
	 * 
	 * @param classifierMap the classifier map whose operation is requested.
	 * 
	 * @return true, if the classifierMap represents an executable SQL script; false, otherwise.
	 */
	@Override
	public boolean isOperationTableName(MIRClassifierMap classifierMap)
	{
		// Pre- and post-query maps on type 251 or 260 transformations are never table names; other
		// maps follow the base rule.
		if (classifierMap.getTransformation().isInstanceOf((short) 251) ||
			classifierMap.getTransformation().isInstanceOf((short) 260))
		{
			if (classifierMap.getNativeType().equals("SqlPostQuery") ||
				classifierMap.getNativeType().equals("SqlPreQuery"))
				return false;
		}	
		return super.isOperationTableName(classifierMap);
	}
}
