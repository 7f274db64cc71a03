/*
 * Adapts generic design-tree processing to Informatica content. It sets up how parameter
 * references are found in text, tags unknown and user-defined functions, resolves parameters along
 * the call stack of embedded models, and shapes parameter values and function-related names. When
 * a runtime completes, models of native type Mapping get their name and metadata origin source set
 * before the base handling runs. Flat-file settings packed into a transformation's operation
 * string become a descriptor in processFlatFileQuery. Runtime work goes to a nested processor
 * whose expression parser compares case-insensitively.
 */
package MITI.bridges.Informatica.Developer.Import;

import MITI.EtlBridgeLib.DesignTreeEmbedding;
import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.EtlBridgeLib.parsing.EtlFeatureExpressionParser;
import MITI.MIRException;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRInformaticaDesigner.MBI_IDES;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiDesignContent;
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
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRUsedParameter;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.EscapedStringTokenizer;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps its own reference to the logger so the Informatica-specific parse error messages can be
 * written to it.
 */
public class InformaticaDesignProcessor extends DesignTreeProcessor {

	private MIRLogger log;

	public InformaticaDesignProcessor(MIRLogger log, MIRMixManager mixMgr, MIRDirectoryStructureModel treeRoot,
			String xmlFileName) {
		super(log, mixMgr, null, 10, treeRoot, xmlFileName, SqlOverrideType.TABLE);
		this.log = log;
		ArrayList<MIRSimpleParameterFinder> paramFinderList = new ArrayList<MIRSimpleParameterFinder>();
		// Four finders are registered: the first two both start with "$" and differ only in
		// whether "." is in the character set. The third starts with "$$" and adds "@" to the set.
		// The fourth uses "~" as both its first and second argument.
		paramFinderList.add(new MIRSimpleParameterFinder("$", "", " ,;()[]+-=*/|\\\"'!`~%^&$#?<>\t\n\r"));
		paramFinderList.add(new MIRSimpleParameterFinder("$", "", " .,;()[]+-=*/|\\\"'!`~%^&$#?<>\t\n\r"));
		paramFinderList.add(new MIRSimpleParameterFinder("$$", "", " .,;()[]+-=*/|\\\"'!`~%^&$#@?<>\t\n\r"));
		paramFinderList.add(new MIRSimpleParameterFinder("~", "~", " .,;()[]+-=*/|\\\"'!`%^&$#@?<>\t\n\r"));
		// Replaces the base class finder list, so only these four finders are used.
		super.imvParameterFinder = paramFinderList;
	}

	public void startParsingUnknownOperation(MIROperationNode expNode) {
		// Upper-casing makes the ":UDF." test case-insensitive, so ":udf.f" is tagged "I.C" as
		// well.
		String name = expNode.getName().toUpperCase();
		// Mark user defined functions by appending .C to their native type
		if (name.startsWith(":UDF.")) {
			expNode.setNativeType("I.C");
		} else {
			expNode.setNativeType("I");
		}
	}

	/**
	 * Writes one message per collected parse error entry, with the connection name and the error
	 * count as a string. Entries whose store system type is ODBC or XML ODBC, in any case, use the
	 * ODBC-specific message.
	 */
	public void logParseErrorEntriesInformatica() {
		for (ParseErrorEntry entry : (ArrayList<ParseErrorEntry>) (ArrayList) imvParseErrorEntries) {
			if (entry.imvStoreSystemType.equalsIgnoreCase("ODBC") || entry.imvStoreSystemType.equalsIgnoreCase("XML ODBC")) {
				MBI_IDES.MSG_PARSE_ERROR_ODBC.log(log, new Object[] { entry.imvConnectionName, Integer.toString(entry.imvErrorCount) });
			}
			else {
				MBI_IDES.MSG_PARSE_ERROR.log(log, new Object[] { entry.imvConnectionName, Integer.toString(entry.imvErrorCount) });
			}
		}

	}

	/**
	 * Returns the same fixed value whatever feature map is passed.
	 */
	public int getTransformationExpressionDbType(MIRFeatureMap featureMap) {
		return 9;

	}

	/**
	 * Climbs the ancestors while each is an instance of type 159. It returns the first ancestor
	 * whose own parent has element type 283, and returns null when the climb ends without finding
	 * one. The content passed in is never returned itself.
	 */
	MIRContent GetParentTaskContent(MIRContent content) {
		MIRContent parent = content;
		while (parent.getParent().isInstanceOf((short) 159)) {
			parent = (MIRContent) parent.getParent();
			if (parent != null && parent.getParent() != null && parent.getParent().getElementType() == 283)
				return parent;
			if (parent == null)
				break;
		}
		return null;
	}

	@Override
	public void onRuntimeCompleted(MIRModel model, CallStackEntry callStackEntry) { 
		String modelType = model.getNativeType();
		if (modelType.equals("Mapping")) {
			String modelName = model.getName();
			// Only names that already contain a dot get the design content name appended, so "a.b"
			// with design content "D" becomes "a.b.D", while "ab" is left as it is.
			if (modelName.indexOf(".") > -1) {
				modelName += "." + ((MIRDiRuntimeContent) model.getContent()).getDiDesignContent().getName();
				model.setName(modelName);
			}
			if (model.getMetadataOrigin() != null) {
				MIRDiDesignContent designContent = ((MIRDiRuntimeContent) model.getContent()).getDiDesignContent();
				MIRFolderContent folderObj = designContent;
				String histFolderName = "";
				// The climb starts at the design content itself and goes outward, joining names
				// with "/". For design content M inside folder F inside folder G, whose parent is
				// not a Folder, histFolderName becomes "M/F" and the source reads "<runtime name>
				// | M/F.M".
				while (folderObj.getParent() != null && folderObj.getParent().isInstanceOf((short) 157)
						&& ((MIRFolderContent) folderObj.getParent()).getNativeType().equals("Folder")) {
					if (!histFolderName.isEmpty())
						histFolderName += "/";
					histFolderName += folderObj.getName();
					folderObj = (MIRFolderContent) folderObj.getParent();
				}
				String designContentName = designContent.getName();
				String tokenValue = ((MIRDiRuntimeContent) model.getContent()).getName() + " | "
						+ (histFolderName.isEmpty() ? designContentName : histFolderName + "." + designContentName);
				model.getMetadataOrigin().setSource(tokenValue);
			}
		}
		// The base handling runs after the renaming, so it sees the updated name and source.
		super.onRuntimeCompleted(model, callStackEntry);
	}

	/**
	 * The feature is ignored, and resolution depends only on the name and the call stack.
	 */
	protected MIRParameterDefinition resolveRuntimeParameter(MIRElement feature, String paramName, CallStackEntry cse)
			throws MIRException {
		return getDesignParameter(paramName, cse);
	}

	/**
	 * The first loop walks back to the outermost call stack entry and counts the steps, so
	 * curRtContextDepth reaches 0 at the target entry. The outer loop then moves inward. A model's
	 * own definition is taken only at the target entry and only if nothing was found earlier.
	 * Definitions in nested parameter contexts, matched by the names of the following entries'
	 * embeddings, always override. For a stack A, B, C with target C, the contexts A→B→C and B→C
	 * are checked before C's own definition.
	 */
	protected MIRParameterDefinition getDesignParameter(String paramName, CallStackEntry targetCse) throws MIRException {
		CallStackEntry cse = targetCse;
		int curRtContextDepth = 0;
		while (cse.getPrev() != null) {
			cse = cse.getPrev();
			curRtContextDepth++;
		}
		MIRParameterDefinition foundParamDef = null;
		int foundRtContextDepth = 0;
		int embeddingSearchDepth = 0;
		// A name with a dot after its first character returns the match from the first entry that
		// yields one, instead of letting inner entries override it.
		boolean indicateScope = (paramName.indexOf(".") > 0);

		// Walk from the outermost call stack entry inward; parameter contexts of
		// deeper embeddings override the definitions found so far
		while (cse != null) {
			int rtContextSearchDepth = curRtContextDepth;
			MIRDiModel designModel = cse.getModel();
			MIRParameterDefinition paramDef = designModel.getParameterDefinition(paramName);
			if ((paramDef != null) && (foundParamDef == null) && (rtContextSearchDepth == 0)) {
				foundParamDef = paramDef;
				foundRtContextDepth = curRtContextDepth;
				embeddingSearchDepth = rtContextSearchDepth;
			}

			MIRParameterContext paramCtx = null;
			CallStackEntry nextCse = cse.getNext();
			while (nextCse != null) {
				String embeddedModelName = nextCse.getEmbedding().getName();
				// The first step looks up a context on the design model, and deeper steps look up
				// a child of the previous context. A missing link ends the chain for this entry.
				paramCtx = (paramCtx == null) ? designModel.getParameterContext(embeddedModelName)
						: paramCtx.getChildParameterContext(embeddedModelName);
				if (paramCtx != null) {
					rtContextSearchDepth--;
					paramDef = paramCtx.getParameterDefinition(paramName);
					if (paramDef != null) {
						foundParamDef = paramDef;
						foundRtContextDepth = curRtContextDepth;
						embeddingSearchDepth = rtContextSearchDepth;
					}
				} else {
					break;
				}
				nextCse = nextCse.getNext();
			}

			if (indicateScope && foundParamDef != null) {
				return foundParamDef;
			}

			cse = cse.getNext();
			curRtContextDepth--;
		}
		return foundParamDef;
	}

	/**
	 * A null definition yields an empty string. The native type comes from altParamDef when one is
	 * given, and otherwise from paramDef.
	 */
	protected String getParameterValue(MIRElement feature, MIRParameterDefinition paramDef,
			MIRParameterDefinition altParamDef) {
		if (paramDef == null) {
			return "";
		}

		String paramValue = paramDef.getValue();

		if (paramValue.isEmpty()) {
			return paramValue;
		}

		// If the parameter table is evaluating the expression ensure it is
		// still a date
		String actualType;
		String imvDefaultDatePrefix = "CONVERT(CHAR, ";
		String imvDefaultDatePostfix = ")";

		if (altParamDef != null) {
			actualType = altParamDef.getNativeType();
		} else {
			actualType = paramDef.getNativeType();
		}

		// A date/time value that already has a quote is returned as it is. An unquoted value with
		// "/", a space or "-" is quoted and wrapped, so x-y becomes CONVERT(CHAR, 'x-y'). Any
		// other value is returned unchanged.
		if (actualType.equals("date/time")) {
			if (paramValue.contains("'")) {
				return paramValue;
			}

			if (paramValue.contains("/") || paramValue.contains(" ") || paramValue.contains("-")) {
				return imvDefaultDatePrefix + "'" + paramValue + "'" + imvDefaultDatePostfix;
			}
		}
		return paramValue;
	}

	protected String getUsedParameterValue(MIRElement feature, MIRUsedParameter usedParam) {
		String usedParamValue = usedParam.getValue();

		if (usedParamValue.isEmpty()) {
			return usedParamValue;
		}

		return usedParamValue;
	}

	public String getDefaultRelationalStoreType() {
		return "ODBC";
	}

	protected int getModelProfileId(MIRModel model) { 
		return Util.getModelProfileId(model);
	}

	public MIRFeature getFunctionReturnAttribute(MIRTransformation transform, MIRExpressionNode node) {
		String functionNameUppercase = node.getName().toUpperCase();
		if (functionNameUppercase.startsWith(":LKP.") || functionNameUppercase.startsWith(":SEQ.")) {
			
		}
		return null;
	}

	/**
	 * Matching is on the upper-cased name, and the result keeps the upper-casing: ":lkp.x" gives
	 * ":LKP.X()", ":seq.s" gives ":SEQ.S", and anything else gives "".
	 */
	public String getFunctionReturnAttributeName(MIRExpressionNode node) {
		String functionNameUppercase = node.getName().toUpperCase();
		if (functionNameUppercase.startsWith(":LKP.")) {
			return functionNameUppercase + "()";
		}
		if (functionNameUppercase.startsWith(":SEQ.")) {
			return functionNameUppercase;
		}
		return "";
	}

	/**
	 * For the three set-variable functions with at least one argument, this returns the
	 * upper-cased function name around the first argument's name. The argument name is not
	 * upper-cased, so setmaxvariable($$v) gives "SETMAXVARIABLE($$v)". In every other case it
	 * returns "".
	 */
	public String getFunctionUpdateAttributeName(MIROperationNode funcNode) {
		String functionNameUppercase = funcNode.getName().toUpperCase();
		if (functionNameUppercase.compareToIgnoreCase("SETMAXVARIABLE") == 0
				|| functionNameUppercase.compareToIgnoreCase("SETMINVARIABLE") == 0
				|| functionNameUppercase.compareToIgnoreCase("SETCOUNTVARIABLE") == 0) {
			List children = funcNode.getExpressionNodeByPosition();
			if (children.size() > 0) {
				MIRExpressionNode arg = (MIRExpressionNode) children.get(0);
				return functionNameUppercase + "(" + arg.getName() + ")";
			}
		}
		return "";
	}

	/**
	 * Results are appended to the caller's list rather than returned. Other functions and
	 * functions without arguments add nothing.
	 */
	public void getFunctionUpdateArguments(MIRTransformation transform, MIROperationNode funcNode,
			ArrayList<MIRFeature> functionUpdatedFeatures) {
		String functionNameUppercase = funcNode.getName().toUpperCase();
		if (functionNameUppercase.compareToIgnoreCase("SETMAXVARIABLE") == 0
				|| functionNameUppercase.compareToIgnoreCase("SETMINVARIABLE") == 0
				|| functionNameUppercase.compareToIgnoreCase("SETCOUNTVARIABLE") == 0) {
			List children = funcNode.getExpressionNodeByPosition();
			if (children.size() > 0) {
				MIRExpressionNode arg = (MIRExpressionNode) children.get(0);
				// Only an element-node argument is resolved. The feature comes from the last part
				// of its name, and nothing is added to functionUpdatedFeatures if that part has no
				// referenced element.
				if (arg.isInstanceOf((short) 111)) {
					List elemParts = ((MIRElementNode) arg).getElementNamePartByPosition();
					if (elemParts.size() > 0) {
						MIRElementNamePart lastPart = (MIRElementNamePart) elemParts.get(elemParts.size() - 1);
						MIRFeature elem = (MIRFeature) lastPart.getReferencedElements().first();
						if (elem != null) {
							functionUpdatedFeatures.add(elem);
						}
					}
				}
			}
		}
	}

	/**
	 * Only elements of type 258, which are then treated as MIRDiModel, are checked. A name is
	 * returned unchanged only if it starts with "$$" and the model's variable connection data set
	 * has a feature of that exact name. Otherwise the result is "".
	 */
	public String getTransformationTaskVariableName(MIRElement annotable, String varName) {
		if (!annotable.isInstanceOf((short) 258)) {
			return "";
		}
		if (varName.startsWith("$$")) {
			MIRConnectionDataSet paramSource = ((MIRDiModel) annotable).getVariableConnectionDataSet();
			if (paramSource != null && paramSource.getFeature(varName) != null) {
				return varName;
			}
		}
		return "";
	}
	
	
	/**
	 * "?abc?" gives "abc", and ":tu.x" gives "x", with the original case kept after the prefix.
	 * The length check makes "??" fall through to "", since it has nothing between the marks.
	 */
	public String getQueryParameterName(String expression) {
		if (expression.length() > 2 && expression.startsWith("?") && expression.endsWith("?")) {
			return expression.substring(1, expression.length() - 1);
		}
		if (expression.toUpperCase().startsWith(":TU.")) {
			return expression.substring(4);
		}
		return "";
	}

	/**
	 * The operation string is read as a token sequence: the result token, the descriptor kind, the
	 * code page, then optional date format, decimal separator, rows to skip, null string and trim
	 * flag. A delimited kind adds delimiter, escape character and preserve flag. It returns "" for
	 * no query or a non-220 transformation, and the result token alone when no kind follows. It
	 * returns null for an unknown kind.
	 */
	public String processFlatFileQuery(MIRClassifierMap classifiedTrans) {
		String query = classifiedTrans.getOperation();
		if (query == null || query.isEmpty() || !classifiedTrans.getTransformation().isInstanceOf((short) 220)) {
			return "";
		}

		MIRFlatFileDescriptor fileDesc = null;
		EscapedStringTokenizer tok = new EscapedStringTokenizer(query);

		String resultToken = tok.getNextToken();
		String token = tok.getNextToken();

		if (token == null) {
			return resultToken;
		}

		// A kind or skip-row token that is not an integer throws NumberFormatException here or at
		// the skip-row parse.
		int fileDescType = Integer.parseInt(token);

		if (fileDescType == 326) {
			fileDesc = new MIRFixedWidthFileDescriptor();
		} else if (fileDescType == 325) {
			fileDesc = new MIRDelimitedFileDescriptor();
		} else {
			return null;
		}

		// Fill in the flat file descriptor.
		token = tok.getNextToken();
		// The code page is set without a null check, unlike the optional tokens that follow it.
		fileDesc.setCodePage(token);

		token = tok.getNextToken();

		if (token != null)
			fileDesc.setDateFormat(token);

		token = tok.getNextToken();

		if (token != null)
			fileDesc.setDecimalSeparator(token);

		token = tok.getNextToken();

		if (token != null) {
			int skipRows = Integer.parseInt(token);
			fileDesc.setFirstRowsToSkip(skipRows);
		}

		token = tok.getNextToken();

		if (token != null)
			fileDesc.setNullCharacterString(token);

		token = tok.getNextToken();

		if (token != null) {
			// Boolean.parseBoolean gives true only for "true" in any case, and false for any other
			// token.
			boolean trimSpaces = Boolean.parseBoolean(token);
			fileDesc.setTrimSpaces(trimSpaces);
		}

		if (fileDesc.isInstanceOf((short) 326)) {
			int charCount = 0;
			if (charCount > 0)
			{
				token = tok.getNextToken();
				((MIRFixedWidthFileDescriptor) fileDesc).setPrefixLength(Integer.parseInt(token));
			}

			if (charCount > 0)
			{
				token = tok.getNextToken();
				((MIRFixedWidthFileDescriptor) fileDesc).setSuffixLength(Integer.parseInt(token));
			}
		} else if (fileDesc.isInstanceOf((short) 325)) {
			token = tok.getNextToken();

			if (token != null)
				((MIRDelimitedFileDescriptor) fileDesc).setDelimiter(token);

			token = tok.getNextToken();

			if (token != null)
				((MIRDelimitedFileDescriptor) fileDesc).setEscapeCharacter(token);

			token = tok.getNextToken();

			if (token != null) {
				boolean preserve = Boolean.parseBoolean(token);
				((MIRDelimitedFileDescriptor) fileDesc).setPreserveDelimiters(preserve);
			}
		}

		// Clearing the operation means a later call on the same map returns "" instead of parsing
		// again.
		classifiedTrans.setOperation("");

		MIRConnectedTransformation connectedTrans = ((MIRConnectedTransformation) classifiedTrans.getTransformation());

		// Any existing descriptor is deleted before the new one is added, so the transformation
		// ends up with only the descriptor built here.
		MIRFlatFileDescriptor origFileDesc = connectedTrans.getFlatFileDescriptor();
		if (origFileDesc != null) {
			origFileDesc.delete();
		}

		connectedTrans.addFlatFileDescriptor(fileDesc);
		return resultToken;
	}

	protected RuntimeProcessor createRuntimeProcessor(DesignTreeProcessor imvProcessor, DesignTreeEmbedding imvBaseEmbedding,
			TreeMap<MIRDiRuntimeContent, ArrayList<DesignTreeProcessor.ParamValue>> paramValues, int imvParserType, MIRDirectoryStructureModel dsTreeModel,
			TreeMap<String, MIRStoreModel> imvSqlConnectionMap, MIRDiDesignContent imvNullDesignContent, CallStackEntry callStackEntry) {

		// Passes every argument through unchanged, so runtime processing uses the nested subclass
		// below.
		return new InfaRuntimeProcessor(imvProcessor, imvBaseEmbedding, paramValues, imvParserType, dsTreeModel, 
			imvSqlConnectionMap, imvNullDesignContent, callStackEntry);
	}
	
	
	static public class InfaRuntimeProcessor extends RuntimeProcessor {
		Set<String> resolvedStrings = new HashSet<String>();

		public InfaRuntimeProcessor(DesignTreeProcessor imvProcessor, DesignTreeEmbedding imvBaseEmbedding,
				TreeMap<MIRDiRuntimeContent, ArrayList<DesignTreeProcessor.ParamValue>> paramValues, int imvParserType, MIRDirectoryStructureModel dsTreeModel,
				TreeMap<String, MIRStoreModel> imvSqlConnectionMap, MIRDiDesignContent imvNullDesignContent, CallStackEntry callStackEntry) {
			super(imvProcessor, imvBaseEmbedding, paramValues, imvParserType, dsTreeModel, imvSqlConnectionMap, imvNullDesignContent, callStackEntry);
		}

		/**
		 * Each parser created here reports case-insensitive collation. Otherwise it behaves as the
		 * base EtlFeatureExpressionParser built from the same processor and parser types.
		 */
		protected EtlFeatureExpressionParser createEltExpressionParser(int parserType) {
			return new EtlFeatureExpressionParser(imvProcessor, imvParserType, parserType) {
				public CollationMode getCollationMode() {
					return CollationMode.CaseInsensitive;
				}
			};
		}
		
	}
	
}
