/*
 * Imports a directory of SQL scripts into a directory-structure model. run reads the options, sets
 * up the shell-variable patterns and miscellaneous settings, and walks the directory.
 * processScripts then parses each script file into a MIRDiModel, or restores it from an XMI cache,
 * and a design-tree processor runs last. ScriptParser is the callback object the parser uses to
 * resolve names into store connections, packages, data sets, files and features, creating missing
 * ones as it goes. It also tracks temporary tables, file import and export contexts, and renames
 * across statements. After parsing, postProcess and cleanup adjust each model before it is saved
 * and linked to shared connection contents.
 */
package MITI.bridges.sqlscript.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.DiParser;
import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlscript.util.DirectoryTraversalBase;
import MITI.bridges.sqlscript.util.ScriptDirectoryTraversal;
import MITI.bridges.sqlscript.util.ShellVariableProcessor;
import MITI.ddl.util.LiteralMatcher;
import MITI.ddl.util.ShellParameters;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.parser.MIRParserHelper;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.Pair;
import MITI.util.StringDigest;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public abstract class MIRSqlScriptImportBase extends JavaBridge implements MultiModelImport, ModelTest {
	protected List<MIRQueryTable>	fullyDefinedOutputTables = new LinkedList<>();
	/**
	 * Built at the start of run; it must exist before processMiscellaneous and
	 * getDirectoryTraversal, because both read it.
	 */
	protected Options options;
	/**
	 * Charset used to decode script bytes in processScript. It starts as UTF-8 and is replaced by
	 * the -e value only when Charset.isSupported accepts it.
	 */
	protected String				misc_charset;
	/**
	 * Set from -d; when non-null it names the connection package that processScript creates for
	 * each script, otherwise that package stays unnamed.
	 */
	protected String				misc_defaultSchema;
	protected MIRMixManager					mixManager;
	/**
	 * Set by processOptions; it is the traversal root, the name of the folder model and the key of
	 * the XMI cache.
	 */
	protected String	directoryPath;
	/**
	 * Kept in a field because processScripts reads each script's text through it, so
	 * processScripts must run after traversDirectory.
	 */
	DirectoryTraversalBase		traversal;
	/**
	 * Start and end delimiters of shell variable references, filled per language type by
	 * fillShellPatternPairs; a null end marker is passed as is to LiteralMatcher.
	 */
	private List<Pair<String, String>>	shellPatternPairs	= new LinkedList<>();
	private List<String>	escapePatterns	= new LinkedList<>();
	/**
	 * Created only when the -s option is given; while null, processShellParameters works with an
	 * empty variable map and run writes no YAML.
	 */
	private ShellVariableProcessor shellVarProcessor		= null;

	public MIRSqlScriptImportBase() {
		// A default is needed so scripts can be decoded when no -e option is present.
		misc_charset		= StandardCharsets.UTF_8.name();
	}

	/**
	 * Parser callbacks for one script. processScript creates a new instance per script, so the
	 * contexts, fully defined tables and rename list last for that script only, while the static
	 * counters are reset by each constructor.
	 */
	public static class ScriptParser extends DiParser {
		/**
		 * Placeholder file name. getDstClassifier maps an unquoted last name part equal to it to
		 * the export context or a new file, and the file branch of getSrcElements renames type-75
		 * elements of this name to the resolved file name.
		 */
		private static final String DEFAULT_FILE_NAME = "$OUTFILE";		
		/**
		 * Keyed by database type. A newly created feature whose upper-cased name is in the set for
		 * the current type gets lineage option 1; only type 1 is registered, with FIRST, LAST and
		 * COUNT.
		 */
		private static final Map<Integer, Set<String>>	collectionReservedKeywords		= new HashMap<>();
		/**
		 * MD5 of the model path, set in init and appended to renamed temporary tables and removed
		 * files, so those names differ between scripts.
		 */
		private String modelDigest;

		static {
			collectionReservedKeywords
					.put(1,
							new HashSet<>(Arrays.asList("FIRST", "LAST",
									"COUNT")));
		}

		/**
		 * Static counter reset to 0 by each constructor; it is increased once per rename in
		 * renameTmpTable, so suffixes within one script run 1, 2, 3 and so on.
		 */
		private static int uniqueTmpTableId;
		/**
		 * Static counter for removed files, reset by each constructor and increased once per
		 * removed file in the file branch of getSrcElements.
		 */
		private static int uniqueRemovedFile;
		
		/**
		 * File table created under statement type 23 (or an "@" file under database type 20);
		 * column references that match nothing fall back to it for parser types 18, 19 and 20 and
		 * database type 20.
		 */
		private MIRClassifier	importContext;
		/**
		 * File table created under statement type 24; parser type 20, or parser type 18 with
		 * statement type 1 or 2, prefers it over importContext when resolving unmatched columns.
		 */
		private MIRClassifier	exportContext;
		/**
		 * Store connection referenced with element kind 1; the next file reference resolves inside
		 * it and then clears it, so it applies to one file only.
		 */
		private MIRStoreConnection dataSourceContext;
		/**
		 * Classifiers registered by create-table elements. Lookups fall back to them,
		 * getDstFeature gives new features in them a position, and move marks namesakes of them
		 * temporary.
		 */
		List<MIRClassifier> fullyDefinedTables = new LinkedList<>();
		List<MIRClassifier>	fullyDefinedOutputTables = new LinkedList<>();
		/**
		 * Filled at position 0 of a rename-table element and renamed at position 1, so the old
		 * name must be seen before the new one.
		 */
		private List<MIRNamespaceElement>	namespaceElementsToRename = new ArrayList<>();
		/**
		 * Class types created by getDstClassifier for destination type 66, keyed by name and
		 * returned by getDataType.
		 */
		private Map<String, MIRClassType>	tableTypes = new HashMap<>();
		Map<MIRStatementNode, MIRSqlQuery>	queries = new HashMap<>();
		/**
		 * Keyed by database type. A newly created MIRConnectionDataSet whose upper-cased name is
		 * listed gets lineage option 1; only type 1 is registered, with PLS_INTEGER.
		 */
		private static final Map<Integer, Set<String>>	plsTypesReservedKeywords		= new HashMap<>();
		/**
		 * Prefix for unnamed destination features, for example Output_3 for lookup position 3.
		 */
		private static final String OUTPUT = "Output_";
		/**
		 * Native type of temporary tables. Such tables are reused as the same object across
		 * statements and are not added to a connection package.
		 */
		private static final String TEMPORARY = "Temporary";
		static {
			plsTypesReservedKeywords
					.put(1,
							new HashSet<>(Arrays.asList("PLS_INTEGER")));
		}
  
		public ScriptParser (MIRLogger mirLogger, int toolType, int dbType) {
			// Passes null for the two middle base-class arguments; the counter resets below make
			// each script's suffixes start again at 1.
			super(mirLogger, null, null, toolType, dbType);
			setDatabaseType(dbType);
			uniqueTmpTableId = 0;	
			uniqueRemovedFile = 0;
		}
		
		@Override
		public void init(MIRDiModel model, MIRDataPackage dataPackage) {
			super.init(model, dataPackage);
			StringDigest sd = StringDigest.getMd5();
			sd.update(model.getPath());
			modelDigest = sd.toString();
		}
		
		// lineage option 1024 marks temporary tables
		private boolean isTempTable(MIRClassifier classifier, MIRClassifier proposedClassifier) {
			// True only when the candidate carries lineage option 1024 and its name equals the
			// proposed classifier's name exactly, case included.
			return classifier.hasLineageOption(1024) &&
					classifier.getName().equals(proposedClassifier.getName());	
		}
		
  
		 /**
		  * Only tables of native type Temporary are renamed. For each transformation with exactly
		  * one classifier map, it collects the destination classifier and, from each source store
		  * connection's package named "", any temporary namesake. If any are found, all of them
		  * and tmpTable get the name plus "_" + digest + "_" + counter. For example, TMP becomes
		  * TMP_<digest>_1, and a later table named TMP no longer resolves to these.
		  */
		 private void renameTmpTable(MIRClassifier tmpTable) {
			if	(!TEMPORARY.equals(tmpTable.getNativeType()))
				return;
			Set<MIRClassifier>	classifiersToRename = new LinkedHashSet<>();
			for (MIRTransformation	tr: model.getTransformations())
				if	(tr.getClassifierMapCount() == 1)	{
					MIRClassifierMap	cm	= tr.getClassifierMapIterator().next();
					MIRClassifier	proposedClassifier	= cm.getDestinationClassifier();
					if	(isTempTable(proposedClassifier, tmpTable))
						if	(!classifiersToRename.contains(proposedClassifier))
							classifiersToRename.add(proposedClassifier);
					for	(MIRStoreConnection	sc: tr.getDiModel().getSourceStoreConnections())	{
						MIRConnectionPackage	cp	= sc.getConnectionPackage("");	
						if	(cp != null)	{
							MIRNamespaceElement	ne	= cp.getNamespaceElement(tmpTable.getName());
							if	(ne != null && ne instanceof MIRClassifier)	{
								MIRClassifier	classifier	= (MIRClassifier)ne;
								if (isTempTable(classifier, tmpTable))
									classifiersToRename.add(classifier);
							}
						}
					}
				}
			// The counter grows only when something was collected; tmpTable is renamed in that
			// case even if it was not collected itself.
			if	(!classifiersToRename.isEmpty())	{
				uniqueTmpTableId++;
				String	suffix	= "_" + modelDigest +
							"_" + uniqueTmpTableId;
				String	newClassifierName	= tmpTable.getName() + suffix;
				for	(MIRClassifier	classifier: classifiersToRename)
					classifier.setName(newClassifierName);
				tmpTable.setName(newClassifierName);				
			}
		} 
		 
		/**
		 * Handles only statement type 30 under database type 11. It assumes the first child is a
		 * delimiter node whose first child is an element node, takes that node's last name part
		 * and makes it the default schema. The schema goes under the default catalog's name, or ""
		 * when there is no default catalog.
		 */
		@SuppressWarnings("unchecked")
		public void startStatement (MIRStatementNode st)	{
			if	(st.getStatementType() == 30
					&& getDatabaseType() == 11)	{
				MIRDelimiterNode	inner = (MIRDelimiterNode)st.getExpressionNodeByPosition().get(0);
				MIRElementNode	id	= (MIRElementNode)inner.getExpressionNodeByPosition().get(0);
				MIRElementNamePart enp	= id.getElementNamePartByPosition().get(
						id.getElementNamePartCount() - 1);
				String	name	= enp.getName();
				defaultSchema	= getDataPackage(
					defaultCatalog == null ? "" : defaultCatalog.getName(), name, enp.getQuoted(), true);
			}
		}
		
		/**
		 * Acts only for database type 1. UTL_FILE.FOPEN with constant location and file name
		 * creates a flat text file carrying one undefined-type "*" feature with option 256 and
		 * returns that feature as the source. GET_LINE makes the buffer node reference the file
		 * node and sets its kind to 2, and REGEXP_SUBSTR references its source_string.
		 */
		@SuppressWarnings("unchecked")
		public void getSrcElements(MIROperationNode op, Collection<MIRElement> srcFeatures)	{
			if	(getDatabaseType() == 1)	{
				if	("UTL_FILE.FOPEN".equals(op.getName()))	{
					MIRExpressionNode	location	= getParameter(op, "location", 0);
					MIRExpressionNode	fileName	= getParameter(op, "filename", 1);
					if	(location instanceof MIRConstantNode && fileName instanceof MIRConstantNode)	{
						String	locationStr	= location.getName();
						String	fileNameStr	= fileName.getName();
						StringBuilder	modelName	= new StringBuilder();
						// A separator is added so concatenation yields a path, e.g. "/data" and
						// "a.txt" give "/data/a.txt". Because of it, the indexOf below always
						// finds a slash.
						if	(!locationStr.endsWith("/") && !locationStr.endsWith("\\"))
							locationStr	= locationStr + "/";
						MIRConnectionNamespace	cn;
						if	(locationStr.startsWith("@"))	{
							// "@SRC/in/" gives connection name SRC and path "in/" plus the file
							// name; getConnectionNamespace fills modelName, which then names the
							// file.
							String	suffix	= locationStr.substring(1);
							int	slashIndex	= suffix.indexOf("/");
							String	connectionName	= suffix.substring(0, slashIndex);
							suffix	= suffix.substring(slashIndex + 1);
							cn	= MIRBridgeLib.getConnectionNamespace(model, suffix + fileNameStr, connectionName, "", modelName, false);
						}
						else
							cn	= MIRBridgeLib.getConnectionNamespace(model, locationStr + fileNameStr, modelName);
						initFileConnection(MIRBridgeLib.getStoreConnection(cn));
						MIRFlatTextFile	file	= new MIRFlatTextFile();
						file.setName(modelName.toString());
						setFlatFileDescriptor(file);
						MIRFeature	feature	= new MIRAttribute();
						feature.addType(MIRTypeLib.getUndefinedBaseType(model));
						feature.setName("*");
						feature.setLineageOption(256);
						file.addFeature(feature);
						cn.addNamespaceElement(file);
						((Collection)srcFeatures).add(feature);
					}
				}
				else if	("UTL_FILE.GET_LINE".equals(op.getName()))	{
					MIRExpressionNode	file	= getParameter(op, "file", 0);
					MIRExpressionNode	out	= getParameter(op, "buffer", 1);
					MIRParserHelper.ADD_REFERENCED_NODE(out, file);
					MIRParserHelper.SET_ELEMENT_NODE_KIND(out, (byte)2);
				}
				else if	("REGEXP_SUBSTR".equals(op.getName()))	{
					MIRParserHelper.ADD_REFERENCED_NODE(
						op, getParameter(op, "source_string", 0));
				}
			}
		}
		
		/**
		 * Finds an argument by name, or else by position. A slot is filled only for "=" operator
		 * operands whose right side is a constant or element node. A left side with an empty name
		 * does not count as named. For f(a = 'x', b = 'y'), name "b" returns 'y', but name "c"
		 * returns null even when a position is given, because a differently named argument turns
		 * off the positional fallback.
		 */
		public MIRExpressionNode getParameter(MIROperationNode operation,	String name, int position)	{
			boolean	namedParameterPresent	= false;
			int	index	= 0;
			MIRExpressionNode[] operands	= new MIRExpressionNode[operation.getExpressionNodeCount()];
			for	(MIRExpressionNode operand: operation.getExpressionNodeByPosition())	{
				if	(operand instanceof MIROperatorNode && "=".equals(operand.getName()))	{
					MIROperatorNode	operator	= (MIROperatorNode)operand;
					MIRExpressionNode	rightOperand	= operator.getRightExpressionNode();
					if	(rightOperand instanceof MIRConstantNode ||
							rightOperand instanceof MIRElementNode)
						operands[index]	= rightOperand;
					MIRExpressionNode	leftOperand	= operator.getLeftExpressionNode();
					if	(leftOperand != null && !leftOperand.getName().isEmpty())	{
						if	(leftOperand.getName().equals(name))
							return	operands[index];
						namedParameterPresent	= true;
					}
				}
				index++;
			}
			// A negative position or one past the operand count returns null, as does a slot left
			// unfilled above.
			if	(namedParameterPresent || position < 0 || operands.length <= position)
				return	null;
			else
				return	operands[position];
		}

		private void renameTables(String newName)	{
			for	(MIRNamespaceElement	element: namespaceElementsToRename)	{
				element.setName(newName);
			}
		}
		
		/**
		 * Main name resolver, chosen by the node's destination element type: 216 gives a store
		 * connection, 75 a data set, 77 features, and 209 a file classifier. Each result is added
		 * to srcFeatures. modelsTmp holds the classifiers already resolved for the reference and
		 * may be cleared or extended here.
		 */
		@SuppressWarnings("unchecked")
		public void getSrcElements(LookupOptions op,
				Collection<MIRClassifier> modelsTmp,
				Collection<MIRElement> srcFeatures) {
			MIRClassifier			classifier	= null;
			MIRElementNode					element	= op.getNode();
			// The name is canonicalized once for its quoting and database type, so every lookup
			// below uses the same form.
			String							name	= MIRExpressionAnalyzerHelper.getCanonicalName(op.getName(), op.isQuoted(), getDatabaseType());
			if	(element.getDestinationElementType() == 216){
				MIRStoreConnection	sc	= model.getStoreConnection(name);
				// Store connections are created on first use by name. Kind 1 makes the connection
				// the data source of the next file reference, and kind 3 copies the node's data
				// type into its native type.
				if	(sc == null)	{
					sc	= new MIRStoreConnection();
					sc.setName(name);
					model.addStoreConnection(sc);
				}
				if	(element.getKind() == 1)	{
					dataSourceContext	= sc;
				}
				else if	(element.getKind() == 3)
					sc.setNativeType(element.getDataType());
				((Collection)srcFeatures).add(sc);
			}
			else
			if	(element.getDestinationElementType() == 75)
			{
				MIRConnectionPackage connectionPackage	= getConnectionPackage(element, true);
				MIRObject				object		= null;
				if	(MIRExpressionAnalyzerHelper.isRenameTable(element))	{
					// Position 0 collects every namespace element, imported element and classifier
					// with the old name; position 1 gives them the last name part of the new name.
					if	(element.getPosition() == 0)	{
						namespaceElementsToRename.clear();
						namespaceElementsToRename	= getItems(name, op.isQuoted(), connectionPackage.getNamespaceElements());
						namespaceElementsToRename.addAll(getItems(name, op.isQuoted(), connectionPackage.getImportedNamespaceElements()));
						namespaceElementsToRename.addAll(getItems(name, op.isQuoted(), connectionPackage.getClassifiers()));
					}
					else if	(element.getPosition() == 1)	{
						renameTables(MIRDecorUtil.getLastPart(element).getName());
					}
				}
				else	{
					// Lookup order: a classifier in the package, then any package item when the
					// data type is %ROWTYPE, then a fully defined table that is temporary or lives
					// in this package. Only when all of these fail is a new MIRConnectionDataSet
					// created.
					object	= getClassifier(name, op.isQuoted(), connectionPackage);
					if	(object == null && "%ROWTYPE".equalsIgnoreCase(element.getDataType()))
						object = getItem(connectionPackage, name, op.isQuoted());
					if	(object == null)	{
						classifier	= (MIRClassifier)getItem(name, op.isQuoted(), fullyDefinedTables);
						if	(classifier != null && 
								(TEMPORARY.equals(classifier.getNativeType()) ||
								classifier.getConnectionDataPackage() == connectionPackage))
							object	= classifier;
					}
					if	(connectionPackage != null && object == null)	{
						MIRConnectionDataSet	cds = new MIRConnectionDataSet();
						cds.setName(name);
						connectionPackage.addNamespaceElement(cds);
						setCollationLineageOption(cds, op.isQuoted());
						MIRNamespaceElement importedElement	= getItem(connectionPackage, name, op.isQuoted());
						if	(importedElement instanceof MIRClassifier)
							cds.setLineageOptions(((MIRClassifier)importedElement).getLineageOptions());
						Set<String>	keywords	= plsTypesReservedKeywords.get(getDatabaseType());
						if	(keywords != null && keywords.contains(name.toUpperCase()))
							cds.setLineageOption(1);
						object	= cds;
					}
				}
				if	(object != null)
					((Collection)srcFeatures).add(object);
			}
			else
			{
				int								type	= getStatementType(element);
				if	(element.getDestinationElementType() == 77)	{
					List<MIRFeature>	candidates	= new LinkedList<>();
					// A star reference takes the first option-256 feature of each classifier, a
					// position-based one takes the feature at that position, and any other takes
					// features matched by name.
					if	(op.hasStar())	{
						for	(MIRClassifier	classifierTmp: modelsTmp)
							for (MIRFeature	feature: classifierTmp.getFeatures())
								if	(feature.hasLineageOption(256))	{
									candidates.add(feature);
									break;
								}
					}
					else if	(op.isPositionBased())	{
						for	(MIRClassifier	classifierTmp: modelsTmp)	{
							MIRFeature	feature	= getFeatureByPosition(classifierTmp, op.getPosition());
							if	(feature != null)
								candidates.add(feature);
						}
					}
					else
						candidates.addAll(getFeatures(name, op.isQuoted(), modelsTmp));
						
					// Fallback when nothing matched, for parser types 18, 19, 20 or database type
					// 20. Since && binds tighter than ||, parser type 20 alone selects
					// exportContext; parser type 18 selects it only for statement type 1 or 2 and
					// when it is set.
					if	(
							candidates.isEmpty() && 
							(getParserType() == 19 || 
							getParserType() == 20 ||
							getDatabaseType()	== 20 ||
						    getParserType() == 18))	{	
						classifier	= importContext;
						if	(getParserType() == 20 ||
						    getParserType() == 18 && exportContext != null && 
						    (type == 2 || type == 1))
							classifier	= exportContext;
						if	(classifier != null)	{
							// The leading colon is stripped and the name is searched in
							// importContext only. modelsTmp is cleared so the creation step below
							// adds nothing to other classifiers.
							if	(name.startsWith(":"))	{
								name	= name.substring(1);
								List<MIRClassifier>	classifiers	= new ArrayList<>(1);
								classifiers.add(this.importContext);
								candidates	= getFeatures(name, op.isQuoted(), classifiers);
								modelsTmp.clear();
							}
							else if	(modelsTmp.isEmpty() && name.equals("*") &&
									(getParserType() == 19 ||
									getParserType() == 20))	{
								candidates	= classifier.getFeatureByPosition();
							}
							else if	(modelsTmp.isEmpty() &&
									(getParserType() == 18 || 
									getDatabaseType() == 20))	{
								MIRFeature	feature	= getFeatureByPosition(this.importContext, op.getPosition());
								if	(feature != null) {
									if	(!op.isPositionBased() && !feature.getName().equals(name) &&
											!name.isEmpty() &&
											this.importContext.getFeature(name) == null)
										feature.setName(name);
									candidates.add(feature);
								}
								modelsTmp.add(this.importContext);
							}
						}
					}
	                
					// When still nothing matched, one feature is created per classifier in
					// modelsTmp. A non-file query table reuses its first name match, a file table
					// always gets a new uniquely named column with a position, and other
					// classifiers get a MIRConnectionDataAttribute. Positional references are
					// named like ":2".
					if	(candidates.isEmpty())	{
						boolean	nameConflict	= modelsTmp.size() > 1;
						for	(MIRClassifier	cl: modelsTmp)	{
							MIRFeature	feature;
							if	(cl instanceof MIRQueryTable)	{
								if	(!isFile(cl))	{
									List<MIRFeature>	features	= getItems(name, op.isQuoted(), cl.getFeatures());
									if	(features.isEmpty())	{
										feature	= new MIRQueryColumn();
										feature.setName(name);
										cl.addFeature(feature);
									}
									else
										feature	= features.get(0);
								}
								else	{
									feature	= new MIRQueryColumn();
									feature.addType(getType(op));
									if	(!name.isEmpty())
										feature.setName(name);
									else
										feature.setName(":" + op.getPosition());
									cl.addFeatureUniqueName(feature);
									setPosition(feature, op);
								}
							}
							else	{
								feature	= new MIRConnectionDataAttribute();
								feature.addType(MIRTypeLib.getUndefinedBaseType(model));
								if	(op.isPositionBased())	{
									feature.setPosition((short)op.getPosition());
									feature.setLineageOption(512);
									feature.setName(":" + op.getPosition());
								}
								else
									feature.setName(name);
								cl.addFeature(feature);
							}
							setCollationLineageOption(feature, op.isQuoted());
							Set<String>	keywords	= collectionReservedKeywords.get(getDatabaseType());
							// When more than one classifier could own the column, or its name is a
							// reserved collection keyword, the new feature gets lineage option 1.
							if	(nameConflict || (keywords != null && keywords.contains(feature.getName().toUpperCase())))
								feature.setLineageOption(1);
							// Features added to a temporary classifier inherit option 1024, since
							// setTemporary only marks features that exist at the time.
							if	(cl.hasLineageOption(1024))
								feature.setLineageOption(1024);
							candidates.add(feature);
						}
					}
					((Collection)srcFeatures).addAll(candidates);
				}		
				else if	(element.getDestinationElementType() == 209)	{

					// One trailing slash is dropped. "@conn/path" is split only under database
					// type 20; otherwise a pending dataSourceContext, or else a connection named
					// by the first name part, decides the namespace.
					String	fileName	= op.getName();
					if	(fileName.endsWith("/"))
						fileName	= fileName.substring(0, fileName.length() - 1);
					MIRConnectionNamespace	cn;
					StringBuilder	modelName	= new StringBuilder();
					if	(fileName.startsWith("@") && getDatabaseType() == 20)	{
						String	suffix	= fileName.substring(1);
						int	slashIndex	= suffix.indexOf("/");
						String	connectionName	= suffix.substring(0, slashIndex);
						suffix	= suffix.substring(slashIndex + 1);
						cn	= MIRBridgeLib.getConnectionNamespace(model, suffix, connectionName, "", modelName, false);
					}
					else		{
						MIRSystemPackage	connection	= dataSourceContext;
						if	(connection == null)
							connection	= getFileConnection(element);
						if	(connection != null)	{
							cn	= MIRBridgeLib.getConnectionNamespace(model, op.getName(), connection.getName(), "", modelName, false);
							// dataSourceContext is cleared once used, so a later file reference
							// does not reuse it.
							dataSourceContext	= null;
						}
						else
							cn	= MIRBridgeLib.getConnectionNamespace(model, op.getName(), modelName);
					}
					fileName	= modelName.toString();
					initFileConnection(MIRBridgeLib.getStoreConnection(cn));
					// A copy is iterated while names change. Type-75 elements named with the
					// placeholder take the resolved file name, so earlier writes to it attach to
					// this file.
					List<MIRNamespaceElement>	modelsToDelete	= new LinkedList<>(cn.getImportedNamespaceElements());
					for	(MIRNamespaceElement delCl: modelsToDelete)
						if	(delCl.isInstanceOf((short)75) &&
								DEFAULT_FILE_NAME.equals(delCl.getName()))
							delCl.setName(fileName);
					classifier	= cn.getClassifier(fileName);
					// A remove-file element on an unknown file adds nothing and returns at once.
					boolean	remove	= MIRExpressionAnalyzerHelper.isRemoveFile(element);
					if	(classifier == null)	{
						if	(remove)
							return;
						MIRQueryTable	tab	= new MIRQueryTable();
						tab.setName(fileName);
						setFlatFileDescriptor(tab);
						cn.addClassifier(tab);
						// A new file becomes the export context under statement type 24 or the
						// import context under type 23; "@" files under database type 20 always
						// become the import context and join modelsTmp.
						if	(type == 24)	
							exportContext	= tab;
						else if	(type == 23)
							importContext	= tab;
						if	(op.getName().startsWith("@") && getDatabaseType() == 20)	{
							importContext	= tab;
							modelsTmp.add(importContext);
						}
						classifier		= tab;
					}
					else	{
						// Reopening the current export file under type 23 also makes it the import
						// context, and the reverse holds for type 24.
						if	(type == 23 && exportContext == classifier)
							importContext	= classifier;
						if	(type == 24 && importContext == classifier)
							exportContext	= classifier;
					}
					// A removed file is renamed, e.g. out.txt becomes out.txt_<digest>_1, so a
					// later reference to the same path creates a new classifier.
					if	(remove)	{
						uniqueRemovedFile++;
						classifier.setName(classifier.getName() + "_" + modelDigest + "_" + uniqueRemovedFile);
					}
					((Collection)srcFeatures).add(classifier);
				}
			}
		}
		
		/**
		 * The base class always builds the map first; for destination type 66, which
		 * getDstClassifier turns into a TYPE classifier, the map is withheld and null is returned.
		 */
		@Override
		public MIRClassifierMap getOutput(MIRElementNode dstElement,
				Collection<MIRClassifier> srcElements, byte createCM) {
			MIRClassifierMap	cm	= super.getOutput(dstElement, srcElements, createCM);
			if	(dstElement.getDestinationElementType() == 66)
				return	null;
			return	cm;
		}
		
		public MIRType getDataType(String tableName)	{
			// Returns null for any name that was not registered through destination type 66.
			return	tableTypes.get(tableName);
		}
      
		MIRType getType(LookupOptions lookupOptions) {
			// The lookup options are ignored; every file column gets the model's undefined base
			// type.
			return MIRTypeLib.getUndefinedBaseType(model);
		}
  
		void setFlatFileDescriptor(MIRFlatTextFile obj)	{
			// Each call adds another descriptor, so callers invoke this once per new file object.
			MIRDelimitedFileDescriptor	descriptor	= new MIRDelimitedFileDescriptor();
			obj.addFlatFileDescriptor(descriptor);
		}
  
		void setFlatFileDescriptor(MIRQueryTable obj)	{
			MIRDelimitedFileDescriptor	descriptor	= new MIRDelimitedFileDescriptor();
			obj.addFlatFileDescriptor(descriptor);
		}

		// lineage option 512 marks position based features
		void setPosition(MIRFeature feature, LookupOptions options) {
			// The position comes from the lookup options and is narrowed to short.
			feature.setLineageOption(512);
			feature.setPosition((short)options.getPosition());
		}

		/**
		 * With more than one name part, the first part minus "@" names a store connection. If that
		 * connection exists, the element is renamed to the remaining parts joined with "." and
		 * stripped of leading slashes, e.g. ["SRC", "/in", "a"] gives "in.a". Otherwise a default
		 * catalog that is a file store is returned, unless the first part starts with "@".
		 */
		MIRSystemPackage getFileConnection(MIRElementNode element)	{
			MIRSystemPackage	connectionPackage	= null;
			String	name	= "";
			Iterator<MIRElementNamePart>	iterator	= element.getElementNamePartByPosition().iterator();
			MIRElementNamePart	next1	= element.getElementNamePartCount() > 1 ? iterator.next() : null;
			MIRElementNamePart	next2	= null;
			if	(next1 != null)	{
				name	= getConnectionName(next1.getName());
				connectionPackage	= model.getStoreConnection(name);
				if	(connectionPackage != null)	{
					List<String>	words	= new LinkedList<>();
					while	(iterator.hasNext())	{
						next2	= iterator.next();
						words.add(next2.getName());
					}
					String newName	= StringUtil.join(words, ".");
					while	(newName.startsWith("/") || newName.startsWith("\\"))
						newName	= newName.substring(1);
					element.setName(newName);
				}
			}
			// store type 2 is a file store
			if	(connectionPackage == null && !(next1 != null && next1.getName().startsWith("@")) &&
					defaultCatalog instanceof MIRStoreConnection &&
					2 == 
					((MIRStoreConnection)defaultCatalog).getStoreType())
				connectionPackage	= defaultCatalog;
			return	connectionPackage;
		}
  
		/**
		 * Marks the connection as a file store, sets the system type "Flat file" only when none is
		 * set, and registers it as a source once. The same object is returned.
		 */
		private MIRStoreConnection initFileConnection(MIRStoreConnection connection4Rds)	{
			connection4Rds.setStoreType((byte)2);
			if	(connection4Rds.getSystemType().isEmpty())
				connection4Rds.setSystemType("Flat file");
			if	(connection4Rds.getSourceOfMappingModel() == null)
				model.addSourceStoreConnection(connection4Rds);
			return	connection4Rds;
		}
  
		@SuppressWarnings("unchecked")
		private MIRFeature getFeatureByPosition(MIRClassifier classifier, int position) {
			for	(MIRFeature feature: classifier.getFeatures())
				if	(
						feature.getPosition() == position)
					return	feature;
			return	null;
		}

		/**
		 * Finds or creates the destination feature. A star reuses the position-0 option-256
		 * feature or creates one named "*" or with the given name. A positional reference looks up
		 * ":n" by position, and any other looks up its canonical name. A missing feature becomes a
		 * new query column, e.g. position 3 yields ":3" with position 3 and option 512.
		 */
		@SuppressWarnings("unchecked")
		public MIRFeature getDstFeature(MIRClassifier	dstClassifier,
										LookupOptions	options)	{
			MIRFeature	dstFeature	= null;
			String	name	= null;
			short	position	= 0;
			if	(options.hasStar())	{
				if	(
						options.getName() == null || options.getName().isEmpty())
					name	= "*";
				else
					name	= options.getName();
				for	(MIRFeature	feature: dstClassifier.getFeatures())
					if	(feature.getPosition() == position && feature.hasLineageOption(256))	{
						dstFeature	= feature;
						break;
					}
				if	(dstFeature == null)	{
					dstFeature	= new MIRQueryColumn();
					dstFeature.setName(name);
					dstFeature.setLineageOption(256);
					dstClassifier.addFeatureUniqueName(dstFeature);
				}
			}
			else if	(options.isPositionBased()) {
				position	= (short)options.getPosition();
				name	= ":" + String.valueOf(position);
				dstFeature = getFeatureByPosition(dstClassifier, position);
			}
			else	{
				name	= MIRExpressionAnalyzerHelper.getCanonicalName(options.getName(), options.isQuoted(), getDatabaseType());
				dstFeature	= (MIRFeature)getItem(name, options.isQuoted(), dstClassifier.getFeatures());
			}
			if	(dstFeature == null)	{
				dstFeature	= new MIRQueryColumn();
				if	(options.isPositionBased()) {
					dstFeature.setPosition(position);
					dstFeature.setLineageOption(512);
				}
				else if	(isFile(dstClassifier))
					setPosition(dstFeature, options);
				// Only the by-name branch can leave the name empty; the feature is then named like
				// Output_2 after the lookup position.
				if	(name.isEmpty())	{
					dstFeature.setName(OUTPUT + options.getPosition());
					dstClassifier.addFeatureUniqueName(dstFeature);
				}
				else	{
					dstFeature.setName(name);
					// Only tables registered as fully defined receive the lookup position for a
					// named feature.
					if	(fullyDefinedTables.contains(dstClassifier))
						dstFeature.setPosition((short)options.getPosition());
					dstClassifier.addFeatureUniqueName(dstFeature);
					setCollationLineageOption(dstFeature, options.isQuoted());
				}
			}
			if	(dstClassifier.hasLineageOption(1024))
				dstFeature.setLineageOption(1024);
			return	dstFeature;
		}

		/**
		 * Keeps one filter feature named "SQL CONDITION" per classifier and recreates it when a
		 * feature of that name is not type 333. Position Short.MAX_VALUE sorts it after every
		 * column, and it carries option 128.
		 */
		public MIRFeature getDstCondition(MIRClassifier	dstClassifier)	{
			MIRFeature	dstFeature	= dstClassifier.getFeature("SQL CONDITION");
			if	(dstFeature == null || !dstFeature.isInstanceOf((short)333))	{
				MIRQueryFilter	fil	= new MIRQueryFilter();
				fil.setName("SQL CONDITION");
				dstClassifier.addFeatureUniqueName(fil, '_');
				fil.setPosition(Short.MAX_VALUE);
				fil.setLineageOption(128);
				dstFeature	= fil;
			}
			return	dstFeature;
		}

		/**
		 * Chooses the statement's target classifier from the last name part. The unquoted
		 * placeholder gives the export context or a new file. Type 209 gives a file table, type 66
		 * gives a TYPE classifier with a class type, and anything else gives a package table with
		 * create and drop handling.
		 */
		protected MIRClassifier getDstClassifier(MIRElementNode element) {
			MIRClassifier	classifier	= new MIRQueryTable();
			List<MIRElementNamePart>	namePartList	= element.getElementNamePartByPosition();
			MIRElementNamePart	namePart	= namePartList.get(namePartList.size() - 1);
			if	(namePart.getName().equals(DEFAULT_FILE_NAME) && !namePart.getQuoted())	{
				if	(exportContext != null)	{
					// The export context is cast back to MIRQueryTable, so it must have been
					// created as one in the file branch of getSrcElements.
					classifier	= (MIRQueryTable)exportContext;
				}
				else	{
					StringBuilder	modelName	= new StringBuilder();
					MIRConnectionNamespace	cn	= MIRBridgeLib.getConnectionNamespace(model, namePart.getName(), modelName);
					initFileConnection(MIRBridgeLib.getStoreConnection(cn));
					classifier.setName(modelName.toString());
					cn.addClassifier(classifier);
				}
			}
			else if	(element.getDestinationElementType()	== 209)			{
				StringBuilder	modelName	= new StringBuilder();
				MIRConnectionNamespace	cn;
				String	fileName	= getFilePath(element.getName());
				if	(fileName.startsWith("@"))	{
					String	suffix	= fileName.substring(1);
					int	slashIndex	= suffix.indexOf("/");
					String	connectionName	= suffix.substring(0, slashIndex);
					suffix	= suffix.substring(slashIndex + 1);
					cn	= MIRBridgeLib.getConnectionNamespace(model, suffix, connectionName, "", modelName, false);
				}
				else
				{
					MIRSystemPackage	connection	= getFileConnection(element);	
					if	(connection != null)
						cn	= MIRBridgeLib.getConnectionNamespace(model, fileName, connection.getName(), "", modelName, false);
					else
						cn	= MIRBridgeLib.getConnectionNamespace(model, fileName, modelName);		
				}
				initFileConnection(MIRBridgeLib.getStoreConnection(cn));
				classifier.setName(modelName.toString());
				setFlatFileDescriptor((MIRQueryTable)classifier);
				MIRFlatTextFile	ftf	= new MIRFlatTextFile();
				ftf.setName(modelName.toString());
				setFlatFileDescriptor(ftf);
				cn.addClassifier(classifier);
			}
			else if	(element.getDestinationElementType() == 66)	{
				MIRConnectionPackage	cn		= getConnectionPackage(element, false);
				classifier.setNativeType("TYPE");
				// The raw last name part is used here, not its canonical form; tableTypes is keyed
				// by that same name.
				String	name	= namePart.getName();
				classifier.setName(name);
				cn.addClassifier(classifier);
				MIRClass class1	= new MIRClass();
				class1.setNativeType("TYPE");
				class1.setName(name);
				MIRClassType	tableType	= new MIRClassType();
				tableType.setName(name);
				tableType.addAssociatedClass(class1);
				tableTypes.put(name, tableType);
			}
			else	{
				MIRConnectionPackage	cn		= getConnectionPackage(element, false);
				// Among fully defined namesakes, the first that has no package or shares this
				// package is taken as the existing table.
				classifier.setName(MIRExpressionAnalyzerHelper.getCanonicalName(namePart.getName(), namePart.getQuoted(), getDatabaseType()));
				List<MIRClassifier> items	= getItems(classifier.getName(), namePart.getQuoted(), fullyDefinedTables);
				MIRClassifier existingTable	= null;
				if	(items != null)	{
					for	(MIRClassifier	item: items)	{
						if	(item.getConnectionDataPackage() == null || item.getConnectionDataPackage() == cn)	{
							existingTable	= item;
							break;
						}
					}
				}
				if	(existingTable != null)	{
					// An existing temporary table is reused as the same object, so statements
					// share its features. A permanent one is only copied: its options, native
					// type, and its features as option-512 and option-1024 columns.
					if	(TEMPORARY.equals(existingTable.getNativeType()))	{
						classifier	= existingTable;
					}
					else	{
						classifier.setLineageOptions(existingTable.getLineageOptions());
						classifier.setNativeType(existingTable.getNativeType());
						copyFeatures(existingTable, classifier);
					}
				}
				if	(MIRExpressionAnalyzerHelper.isCreateTable(element))
				{
					// A temporary create marks the table with option 1024 and native type
					// Temporary. A namesake already in fullyDefinedTables goes to renameTmpTable
					// so the new definition stands apart.
					if	(MIRExpressionAnalyzerHelper.isCreateTmpTable(element, getDatabaseType()))
					{
						setTemporary(classifier);
						classifier.setNativeType(TEMPORARY);
						if (existingTable != null)	{
							MIRClassifier	tmpTable	= (MIRClassifier)getItem(classifier.getName(), namePart.getQuoted(), fullyDefinedTables);
							if	(tmpTable != null)
								renameTmpTable(tmpTable);
						}	
					}
					fullyDefinedTables.add(classifier);
				}
				else if	(MIRExpressionAnalyzerHelper.isDropTable(element))	{
					if	(existingTable != null)	{
						List<MIRClassifier>	classifiers	= getItems(classifier.getName(), namePart.getQuoted(), cn.getClassifiers());
						for	(MIRClassifier	item: classifiers)	
							setTemporary(item);
					}
					MIRNamespaceElement	ne	= cn.getNamespaceElement(classifier.getName());
					if	(ne instanceof MIRConnectionDataSet)
						setTemporary((MIRConnectionDataSet)ne);
					setTemporary(classifier);
					MIRClassifier	tmpTable	= (MIRClassifier)getItem(classifier.getName(), namePart.getQuoted(), fullyDefinedTables);
					if	(tmpTable != null)	{
						setTemporary(tmpTable);
						renameTmpTable(tmpTable);
					}
				}
				// Temporary here means native type, so tables that are only dropped are still
				// added to the package; true temporary tables stay reachable only through
				// fullyDefinedTables.
				if	(!TEMPORARY.equals(classifier.getNativeType()))	{
					cn.addClassifier(classifier);
					setCollationLineageOption(classifier, namePart.getQuoted());
				}
			}
			return	classifier;
		}
  
		/**
		 * Marks only the features present now; features added later get option 1024 from the
		 * checks in getSrcElements and getDstFeature.
		 */
		private void setTemporary(MIRClassifier classifier) {
			classifier.setLineageOption(1024);
			for	(MIRFeature feature: classifier.getFeatures())
				feature.setLineageOption(1024);
		}

		/**
		 * Searches namespace elements, then imported elements, then classifiers, and returns the
		 * first match.
		 */
		private MIRNamespaceElement getItem(MIRConnectionPackage cp,
				String name, boolean quoted) {
			MIRNamespaceElement		tmp;
			tmp	= (MIRNamespaceElement)getItem(name, quoted, cp.getNamespaceElements());
			if	(tmp == null)
				tmp	= (MIRNamespaceElement)getItem(name, quoted, cp.getImportedNamespaceElements());
			if	(tmp == null)
				tmp	= (MIRNamespaceElement)getItem(name, quoted, cp.getClassifiers());
			return	tmp;
		}
  
		String getConnectionName(String fullName)	{
			// Exactly one leading "@" is removed; null is returned unchanged.
			if	(fullName != null && fullName.startsWith("@"))
				fullName	= fullName.substring(1);
			return	fullName;
		}

		private boolean isFile(MIRClassifier classifier)	{
			// True only when the classifier's package resolves to a store connection of store type
			// 2.
			MIRDataPackage	dp	= classifier.getConnectionDataPackage();
			if	(dp == null)
				return	false;
			MIRStoreConnection	sc	= MIRBridgeLib.getStoreConnection((MIRConnectionDataPackage)dp);
			if	(sc == null || sc.getStoreType() != 2)
				return	false;
			return	true;
		}
  
		private String getFilePath(String fileName) {
			// Removes a single trailing slash only; "a//" becomes "a/".
			if	(fileName.endsWith("/"))
				fileName	= fileName.substring(0, fileName.length() - 1);
			return	fileName;
		}
  
		/**
		 * Each source feature is cast to MIRQueryColumn, so the source table must hold only query
		 * columns. The copies are marked position-based (512) and temporary (1024).
		 */
		@SuppressWarnings("unchecked")
		private void copyFeatures(MIRClassifier from, MIRClassifier to) {
			for	(MIRFeature feature: from.getFeatures())	{
				MIRQueryColumn		column		= new MIRQueryColumn((MIRQueryColumn)feature);
				column.setLineageOption(512);
				column.setLineageOption(1024);
				to.addFeatureUniqueName(column);
			}
    
		}
		/**
		 * Null gives false. A fully defined table, or one with any option-512 or option-256
		 * feature, gives true. Otherwise a "*" feature with option 256, of a kind matching the
		 * classifier, is added, so every non-null classifier ends up reported as defined.
		 */
		@SuppressWarnings("unchecked")
		public boolean isClassifierDefined(MIRClassifier tc) {
			if	(tc == null)
				return	false;
			if	(fullyDefinedTables.contains(tc))
				return	true;
			for	(MIRFeature feature: tc.getFeatures())
				if	(feature.hasLineageOption(512) || 
						feature.hasLineageOption(256)
						)
					return	true;
			MIRFeature	feature;
			if	(tc instanceof MIRQueryTable)
				feature	= new MIRQueryColumn();
			else if	(tc instanceof MIRFlatTextFile)	{
				feature	= new MIRAttribute ();
				feature.addType(MIRTypeLib.getUndefinedBaseType(model));
			}
			else
				feature	= new MIRConnectionDataAttribute();
			feature.setName("*");
			feature.setLineageOption(256);
			tc.addFeature(feature);
			return	true;
		}

		public boolean isStarCandidate(MIRFeature feature,
				boolean isForClassifier) {	
			// Features count only when asked for a classifier, and then only those with a positive
			// position or the star flag 256.
			return	isForClassifier && (feature.getPosition() > 0 || feature.hasLineageOption(256));
		}

		public boolean captureConstantExpressions(){
			return true;
		}

		/**
		 * Runs only when dest has no features yet. It takes the positive-position features of the
		 * first same-named classifier in from's package that has any, or else from's first star
		 * feature, creating one if needed. Missing positional features are created in from. Then
		 * each feature of from is copied into dest with a feature map back to it, bulk for star
		 * features.
		 */
		public void move(MIRClassifier from, MIRClassifier dest)	{
			if	(dest != null && dest.getFeatureCount() == 0)	{
				List<MIRFeature> features4Copy	= new LinkedList<>();
				// The namespace must be a MIRConnectionDataPackage, or the cast throws.
				MIRConnectionDataPackage cp		= (MIRConnectionDataPackage)(Object)from.getNamespace();
				// Lineage option 4096 is passed as the quoted flag of the name match.
				List<MIRClassifier> sources		= getItems(from.getName(), from.hasLineageOption(4096), cp.getClassifiers());
				Iterator<MIRClassifier>	it	= sources.iterator();
				while	(it.hasNext())	{
					MIRClassifier	classifier	= it.next();
                    for	(MIRFeature feature: classifier.getFeatures())
                        if	(feature.getPosition() > 0)
							features4Copy.add(feature);
					if	(!features4Copy.isEmpty())
						break;
				}
				if	(features4Copy.isEmpty())	{
					for	(MIRFeature feature: from.getFeatureByPosition())
						if	(
								feature.hasLineageOption(256))	{
							features4Copy.add(feature);
							break;
						}
					if	(features4Copy.isEmpty())	{
						MIRFeature feature	= new MIRConnectionDataAttribute();
						feature.setName("*");
						feature.setLineageOption(256);
						from.addFeature(feature);
						features4Copy.add(feature);
					}
				}
				else	{
					for	(MIRFeature feature: features4Copy)	{
                        MIRFeature	destFeature	= null;
                        if	(feature.getPosition() > 0)
                            destFeature	= getFeatureByPosition(from, feature.getPosition());
                        else
                            destFeature = (MIRFeature)getItem(feature.getName(), feature.hasLineageOption(4096), from.getFeatures());
						if	(destFeature == null)	{
							destFeature	= new MIRConnectionDataAttribute();
							destFeature.setName(feature.getName());
							destFeature.setLineageOptions(feature.getLineageOptions());
							destFeature.setPosition(feature.getPosition());
							if	(feature.getPosition() > 0)
								from.addFeatureUniqueName(destFeature);
							else
								from.addFeature(destFeature);
						}
					}
				}
				for	(MIRFeature feature: from.getFeatureByPosition())	{
					MIRFeature destFeature	= new MIRQueryColumn();
					destFeature.setName(feature.getName());
					destFeature.setLineageOptions(feature.getLineageOptions());
					destFeature.setPosition(feature.getPosition());
					dest.addFeature(destFeature);
					MIRFeatureMap	fm	= MIRBridgeLib.getDestinationOfFeatureMap(destFeature, true);
					if	(feature.hasLineageOption(256))
						fm.setBulk(true);
					MIRBridgeLib.addSourceFeature(fm, feature);
				}
			}
			// from is marked temporary whenever a fully defined table shares its name, whether or
			// not dest was filled.
			List<MIRClassifier> items	= getItems(from.getName(), from.hasLineageOption(4096),
					fullyDefinedTables);
			if	(items != null && !items.isEmpty())
				setTemporary(from);
		}

		/**
		 * Package names are canonicalized before the base lookup, so quoted and unquoted spellings
		 * resolve as the other lookups in this class do.
		 */
		@Override
		protected MIRDataPackage getDataPackage(String catalogName,
				String packageName, boolean quoted, boolean withTransform) {
			packageName	= MIRExpressionAnalyzerHelper.getCanonicalName(packageName, quoted, getDatabaseType());
			return	super.getDataPackage(catalogName, packageName, quoted,
					withTransform);
		}
	}
    
	protected static class Options {
		final String	misc;
		protected String includeFilter	= null;
		protected String excludeFilter	= null;
		/**
		 * Starts false; processMiscellaneous sets it for -cache.clear, or for -s when the
		 * processor reports no YAML.
		 */
		private boolean	clearCache;
	
		Options(BridgeOptions bridgeOptions)
		  throws MIRException {
			misc            = bridgeOptions.getValue(MBI_SQLSCRPT.BP_MISCELLANEOUS);
			includeFilter   = bridgeOptions.getValue(MBI_SQLSCRPT.BP_INCLUDE_FILTER);
			excludeFilter   = bridgeOptions.getValue(MBI_SQLSCRPT.BP_EXCLUDE_FILTER);
			clearCache      = false;
		}
	}
  
	/**
	 * Reads only the directory path; run calls it after building Options.
	 */
	protected void processOptions(BridgeOptions bridgeOptions)
		  throws MIRException {
		directoryPath		= bridgeOptions.getValue(MBI_SQLSCRPT.BP_SCRIPT_DIRECTORY_PATH);
	}
	
	public boolean test(BridgeOptions bridgeOptions) throws MIRException {
		return	false;
	}
	
	/**
	 * Patterns by language type: "%…%" for every type but 11, always "${…}", then "&{…}" for type
	 * 20 or a bare "$" otherwise, and "&" and "&&" for type 1. "\$" is always registered as an
	 * escape.
	 */
	private void fillShellPatternPairs()	{
		if	(getLangType() != 11)
			shellPatternPairs.add(new Pair<>("%", "%"));
		shellPatternPairs.add(new Pair<>("${", "}"));
		if	(getLangType() == 20)
			shellPatternPairs.add(new Pair<>("&{", "}"));
		else
			shellPatternPairs.add(new Pair<>("$", null));
		if	(getLangType() == 1)	{
			shellPatternPairs.add(new Pair<>("&", null));
			shellPatternPairs.add(new Pair<>("&&", null));
		}
		escapePatterns.add("\\$");
	}
	
	/**
	 * Factory for the traversal; the filters come from options, which must already be set.
	 */
	protected DirectoryTraversalBase getDirectoryTraversal(String path, MIRDirectoryStructureModel folderContent) {
		return	new ScriptDirectoryTraversal(path, options.includeFilter, options.excludeFilter, folderContent);
	}
	
	/**
	 * The traversal is kept in the field for later text reads, and its counter is returned for the
	 * status log.
	 */
	private int traversDirectory(MIRDirectoryStructureModel folderContent, String rootPath) {
		traversal		= getDirectoryTraversal(rootPath, folderContent);
		traversal.traverse();
		return			traversal.getCounter();
	}

	/**
	 * Order matters. Options and the directory path come first, then the shell patterns and misc
	 * settings (charset, schema, variable processor, cache flag), then traversal and script
	 * processing. The YAML is written only after every script has recorded its substitutions.
	 * Empty top-level folders are removed before the design-tree processor runs.
	 */
	@SuppressWarnings("unchecked")
	public MIRDirectoryStructureModel run(BridgeOptions requests, MIRMixManager	mixManager0)
		  throws MIRException {
		options			= new Options(requests);
		processOptions(requests);
		this.mixManager 	= mixManager0;
		fillShellPatternPairs();
		processMiscellaneous();
		MIRDirectoryStructureModel	folderContent	= new MIRDirectoryStructureModel();
		folderContent.setName(directoryPath);
		folderContent.setType((byte)0);
		folderContent.addMetadataOrigin(generateMetadataOrigin());
		folderContent.getMetadataOrigin().setProfileId(ProfileIds.SQLSCRIPT__DIRECTORY);
		MBI_SQLSCRPT.STS_PROCESSING_DIRECTORY.log(directoryPath);
		int	count	= traversDirectory(folderContent, directoryPath);
		MBI_SQLSCRPT.STS_PARSING_OPERATIONS.log(String.valueOf(count));
		processScripts(folderContent);
		if	(shellVarProcessor != null)
			shellVarProcessor.writeYaml();
		cleanup(folderContent);
		(new DesignTreeProcessor(MIRLogger.getLogger(), mixManager, 
				null, 0, 
			folderContent, options.misc)	{

				// The profile id is read from the model's own metadata origin, which run and
				// processScripts set.
				protected int getModelProfileId(MIRModel		model)	{
					return	model.getMetadataOrigin().getProfileId();
				}

				@Override
				public void execute()
					throws MIRException	{
					// The flag is set on the base class just before delegating to its execute.
					super.imvExecuteEmptyDesigns	= true;
					super.execute();
				}
			}).execute();
		return	folderContent;
	}
  
	/**
	 * Cache version passed to MIMBCache; subclasses may override it.
	 */
	protected int getCacheVersion() {
		return 10;
	}
  
	/**
	 * Depth-first walk with a stack, so folder contents are visited in reverse order. Each script
	 * file's cache entry is keyed by its native id and modification time. A missing entry or
	 * cleared cache means parse, save and write the XMI; otherwise the model is copied from the
	 * XMI and loaded only to rebuild connections.
	 */
	@SuppressWarnings("unchecked")
	protected void processScripts(
		MIRDirectoryStructureModel		folderContent
	) 
		throws MIRException	{
		String	bridgeName	= "SqlScriptImport";
		if	(options.clearCache)
			MIMBCache.setResetXmiCache(true);
		MIMBCache	cache	= new MIMBCache(bridgeName, directoryPath, getCacheVersion(), 0);
		Stack<MIRFolderContent>	stack	= new Stack<>();
		stack.addAll(folderContent.getFolderContents());
		while	(!stack.isEmpty())	{
			MIRFolderContent	content	= stack.pop();
			// 157: folder, 278: script file
			if	(content.getElementType() == 157)
				stack.addAll(((MIRFolder)content).getFolderContents());
			else if	(content.getElementType() == 278)	{
				// The description holds the script path until it is cleared below, so it is
				// captured first for the logs.
				String fileName		=
					content.getDescription();
				MIMBCacheResourceFile	file	= cache.getXmiFile(content.getNativeId(), content.getLastModificationTime());
				File			xmi		= file.getFile();
				try	{
					if	(!file.isWritten() || options.clearCache)	{	
						MIRDiModel					sc			= new MIRDiModel();
						MIRMetadataOrigin			origin		= generateMetadataOrigin();
						origin.setProfileId(ProfileIds.SQLSCRIPT__SQLSCRIPT);
						origin.setSource(content.getDescription());
						sc.setName(content.getName()); 			
						sc.setSystemType("Script");
						sc.addMetadataOrigin(origin);
						((MIRContent)content).addModel(sc);
						byte[]						text;
						// The text is read before the description is cleared. A null text still
						// yields a saved model, just without parsing.
						text	= traversal.readScriptText(content.getDescription());
						content.setDescription("");
						if	(text != null) 
						{
							MBI_SQLSCRPT.STS_PARSING_FILE.log(fileName);
							// The warning is logged only when parsing succeeds yet produced no
							// transformations.
							if	(processScript(sc, text)	&&	sc.getTransformationCount() == 0) {  
								MBI_SQLSCRPT.WRN_NOTRANSFORMATIONS.log();
							}
							for(MIRTransformation transformation : sc.getTransformations())
							{
								// SQL text on a transformation's single classifier map is moved
								// into its QueryScript property, and the map's operation is
								// emptied.
								if(transformation.getClassifierMapCount() == 1)
								{
									MIRClassifierMap classifierMap = transformation.getClassifierMapIterator().next();
									if(!classifierMap.getOperation().isEmpty())
									{
										MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(sc, transformation.getElementType(), "QueryScript", (byte)0, "", "", "SQL_VARCHAR", true), classifierMap.getOperation(), transformation);
										classifierMap.setOperation("");
									}
								}
							}
							postProcess (sc);
						}
						// Types are factorized and the model is cleaned and connected before both
						// saves. The entry is marked written only after the XMI save, and the
						// in-memory model is deleted afterwards.
						MIRTypeLib.factorizeTypes (sc);
						cleanup(sc);
						MIRConnectionManager.getInstance().processConnections(sc);
						createConnections((MIRContent)content, (MIRDirectoryStructureModel)content.getRootModel(), sc);
						mixManager.saveModel((MIRContent)content);
						mixManager.saveModel((MIRContent)content, xmi);
						file.setWritten();
						sc.delete();
					}
					else	{
						// Cache hit: the model comes from the XMI and is loaded only so
						// createConnections can link its store connections, then deleted.
						mixManager.copyModel((MIRContent)content, xmi);
						MBI_SQLSCRPT.STS_RESTORE_MODEL_FROM_CACHE.log(fileName);
						MIRDiModel						sc	=
							(MIRDiModel)mixManager.loadModel((MIRContent)content);
						createConnections((MIRContent)content, (MIRDirectoryStructureModel)content.getRootModel(), sc);
						sc.delete ();
					}
				} 
				catch	(IOException e)	{
					MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(fileName);
				}
				catch (Exception	e)	{
					MBI_SQLSCRPT.ERR_FILE_CORRUPTED.log(fileName);
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					MBI_SQLSCRPT.DBG_FILE_CORRUPTED.log(e.getMessage(), sw.toString());
				}
			}
		}
	}

	/**
	 * For a query table, takes its first source classifier map, or its first control map when it
	 * has no source map. When that map belongs to a SQL query and the table has no destination
	 * map, the table is added as an input data set of that query.
	 */
	@SuppressWarnings("unchecked")
	private void postProcessQueryTable(MIRNamespaceElement ne)	{
		if	(ne instanceof MIRQueryTable)	{
			MIRQueryTable	qt	= (MIRQueryTable)ne;
			MIRClassifierMap	controlCM	= null;
			if	(qt.getControlOfClassifierMapCount() > 0)
				controlCM	= qt.getControlOfClassifierMapIterator().next();
			MIRClassifierMap	sourceCM	= null;
			if	(qt.getSourceOfClassifierMapCount() > 0)
				sourceCM	= qt.getSourceOfClassifierMapIterator().next();
			else sourceCM	= controlCM;
			if	(sourceCM != null)	{
				MIRObject	object	= sourceCM.getParent();
				if	(object != null && object instanceof MIRSqlQuery)	{
					MIRSqlQuery	query	= (MIRSqlQuery)object;
					if	(qt.getDestinationOfClassifierMaps().first() == null)	
						query.addInputTransformationDataSet(qt); 
				}
			}
		}
	}
	
	/**
	 * Recurses into nested namespaces before handling each element, then visits the namespace's
	 * classifiers.
	 */
	private void postProcessConnectionNamespace(MIRDiModel	diModel,	MIRConnectionNamespace ns)	{
		for	(MIRNamespaceElement	ne: ns.getNamespaceElements())	{
			if	(ne instanceof MIRConnectionNamespace)
				postProcessConnectionNamespace(diModel,	(MIRConnectionNamespace)ne);
			postProcessQueryTable(ne);
		}
		for	(MIRNamespaceElement	ne	: ns.getClassifiers())	
			postProcessQueryTable(ne);
	}
	

	/**
	 * For each Temporary output data set of a SQL query that has a "*" feature, every real column
	 * (not "*", "SQL CONDITION" or ":"-named) is mapped back to the data sets feeding that star.
	 * The first target with the same column name gets a map, reusing an existing one. If none has
	 * it, every target gets a new attribute, flagged 1 when there are several. For example, T(A,B)
	 * fed by S.* maps A to S.A and creates S.B.
	 */
	@SuppressWarnings("unchecked")
	private void propagateFeatures(MIRDiModel diModel)	{
		for	(MIRTransformation	tr: diModel.getTransformations())	{
			if	(tr instanceof MIRSqlQuery)	{
				for	(MIRTransformationDataSet	ds	: ((MIRSqlQuery)tr).getOutputTransformationDataSets())
					if	("Temporary".equals(ds.getNativeType()))	{
						Set<MIRFeature>	features	= new LinkedHashSet<>();
						for	(MIRFeature	feature	:	ds.getFeatures())
							if	(!"*".equals(feature.getName()) && 
									!"SQL CONDITION".equals(feature.getName()) &&
									!feature.getName().startsWith(":"))
								features.add(feature);
						MIRFeature	star	= (MIRFeature)ds.getFeature("*");
						if	(star != null)	{
							Set<MIRClassifier>	targetClassifiers	= new LinkedHashSet<>();
							for	(MIRFeatureMap	fm	:	star.getDestinationOfFeatureMaps())							
								for	(MIRFeature	sourceFeature	:	fm.getSourceFeatures())
									if	("*".equals(sourceFeature.getName()))
										targetClassifiers.add((MIRConnectionDataSet)sourceFeature.getClassifier());
							for	(MIRFeature	feature	:	features)	{
								MIRFeatureMap	fMap	= null;
								String		featureName	= feature.getName();
								boolean		starFound	= false;
								for	(MIRClassifier tDs	:	targetClassifiers)	{
									MIRConnectionDataAttribute	target	= (MIRConnectionDataAttribute)tDs.getFeature(featureName);
									if	(target != null)	{
										for	(MIRFeatureMap	fm: target.getSourceOfFeatureMaps())
											if	(fm.getDestinationFeature() == feature)	{
												fMap	= fm;
												break;
											}
										if	(fMap == null)	{
											fMap	= MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
											MIRBridgeLib.addSourceFeature(fMap, target);	
										}
										starFound	= true;
										break;
									}
								}
								if	(!starFound)	{
									for	(MIRClassifier tDs	:	targetClassifiers)	{
										MIRConnectionDataAttribute	target	= new MIRConnectionDataAttribute();
										target.setName(featureName);
										if	(targetClassifiers.size() > 1)	
											target.setLineageOption(1);
										tDs.addFeature(target);
										MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(feature, true), target);	
									}
								}
							}
						}
					}
			}
		}
	}
	
	
	/**
	 * Only file stores (store type 2) with a "Fake Root" namespace are post-processed; feature
	 * propagation then runs on the whole model.
	 */
	@SuppressWarnings("unchecked")
	private void postProcess(MIRDiModel diModel)	{
		for	(MIRStoreConnection	sc	: diModel.getStoreConnections())
			if	(sc.getStoreType() == 2)	{
				MIRConnectionNamespace	cn	= sc.getConnectionNamespace("Fake Root");
				if	(cn != null)	{
					postProcessConnectionNamespace(diModel, cn);
				}
			}
		propagateFeatures(diModel);
	}
	
	/**
	 * Builds the parsing scaffold: a "Database" store connection of store type 0 whose system type
	 * follows the language, one connection package that becomes the parser's data package, and one
	 * classifier map. The map's operation is the script after shell substitution, while the Script
	 * property keeps the raw text. It returns the parser's result.
	 */
	protected boolean processScript(MIRDiModel diModel, byte[] codeBytes) throws UnsupportedEncodingException, MIRException	{
			MIRStoreConnection	elevationStoreConnection	= new MIRStoreConnection();
			elevationStoreConnection.setName("Database");
			elevationStoreConnection.setStoreType((byte)0);
			ParserBase.setSystemType(getLangType(), elevationStoreConnection);
			diModel.addStoreConnection(elevationStoreConnection);
		
			MIRConnectionPackage	dataPackage	= new MIRConnectionPackage();
			if	(misc_defaultSchema != null)	{
				dataPackage.setName(misc_defaultSchema);
			}
			elevationStoreConnection.addConnectionPackage(dataPackage);
    
			MIRClassifierMap	mapping = new MIRClassifierMap();
			// misc_charset holds UTF-8 or a name that passed Charset.isSupported.
			String	script	= new String(codeBytes, misc_charset);
			
			// The content's native id selects which script's shell variables apply and where its
			// substitutions are recorded.
			mapping.setOperation(processShellParameters(diModel.getContent().getNativeId(), script));	
			diModel.addClassifierMap(mapping);
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(diModel, diModel.getElementType(), "Script", (byte)0, "", "", "SQL_VARCHAR", true), script, diModel);
			ScriptParser parser = new ScriptParser(MIRLogger.getLogger(), getToolType(), getLangType());
			parser.init(diModel, dataPackage);
			return parser.parse(mapping);
	}
 
	/**
	 * For each store connection in the model, adds a client connection named after it unless the
	 * content already has one. One connection store content per name is shared across the folder;
	 * it is created once with a store model that copies the system type and store type, and is
	 * saved partially.
	 */
	private void createConnections(MIRContent content, MIRDirectoryStructureModel folder, MIRModel contentModel) throws MIRException {
		for(MIRStoreConnection connection : contentModel.getStoreConnections())
		{
			String name = connection.getName();
			MIRConnection mirConnection = content.getClientOfConnection(name);
			if(mirConnection == null)
			{
				mirConnection = new MIRConnection();
				mirConnection.setName(name);
				// Usage 2 when the connection is both the source and the destination of a mapping
				// model, 1 when only the destination, and 0 otherwise.
				int usage = connection.getSourceOfMappingModel() != null &&
				connection.getDestinationOfMappingModel() != null ?
						2 : 
							connection.getDestinationOfMappingModel() != null ?
									1 : 
										0;
				mirConnection.setMatchingRule((short)14);
				mirConnection.setUsage((byte)usage);
				content.addClientOfConnection(mirConnection);
				MIRStoreContent connectionContent = folder.getConnectionStoreContent(name);
				if(connectionContent == null)
				{
					connectionContent = new MIRStoreContent();
					connectionContent.setModelKey(content.getModelKey());
					connectionContent.setName(name);
					connectionContent.setNativeType("Connection");
					folder.addConnectionStoreContent(connectionContent);
					MIRStoreModel model = new MIRStoreModel();
					MIRMetadataOrigin origin = generateMetadataOrigin();
					origin.setEncoding(StandardCharsets.UTF_8.name());
					model.addMetadataOrigin(origin);
					origin.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
					model.setName(name);
					model.setSystemType(connection.getSystemType());
					model.setStoreType(connection.getStoreType());
					connectionContent.addModel(model);
					mixManager.savePartialModel(connectionContent);
				}
				connectionContent.addSupplierOfConnection(mirConnection);
			}
		}
	}

	/**
	 * Does nothing without a misc string. -s strips surrounding double quotes and loads the
	 * variable processor; a missing YAML forces a cache clear so scripts are reparsed and their
	 * substitutions recorded. -e sets the charset if supported and otherwise warns, -d sets the
	 * default schema, and -cache.clear forces reparsing.
	 */
	private void processMiscellaneous() throws MIRException {	
		if	(options.misc == null || options.misc.isEmpty())
			return; 
		Map<String, String> args				= Exec.getArguments(options.misc);
		MIRConnectionManager.init(options.misc);
		for(Map.Entry<String, String> entry : args.entrySet()) {
			if("-s".equals(entry.getKey()))
			{
				if(entry.getValue().startsWith("\"") && entry.getValue().endsWith("\""))
				{
					entry.setValue(entry.getValue().substring(1,entry.getValue().length()-1));
				}
				shellVarProcessor=new ShellVariableProcessor(entry.getValue());
				shellVarProcessor.process();
				if (!shellVarProcessor.isYamlExist())
					options.clearCache = true;
			}
			else if	("-e".equals(entry.getKey()) )	{
				if	(Charset.isSupported(entry.getValue()))
					misc_charset	= entry.getValue();
				else
					MBI_SQLSCRPT.WRN_UNSUPPORTED_ENCODING.log(entry.getValue());
			}
			else if	("-d".equals(entry.getKey()) )
				misc_defaultSchema	= entry.getValue();
			else if ("-cache.clear".equals(entry.getKey()))
				options.clearCache = true;
		}
	}
	/**
	 * Removes only empty folders directly under the root. They are collected first so the
	 * collection is not changed while being iterated.
	 */
	private void cleanup(MIRDirectoryStructureModel model) {
		List<MIRFolderContent>		list = new ArrayList<>();
		for(MIRFolderContent content : model.getFolderContents())
		{
			if(content.getElementType() == 157 &&((MIRFolder)content).getFolderContentCount() == 0)
			{
				list.add(content);
			}
		}
		for(MIRFolderContent content : list)
		{
			content.delete();
		}
	}
	/**
	 * Cleans conditional classifiers first, then deletes classifier maps without a destination,
	 * then empty packages, and finally connections left with no package and no namespace.
	 */
	private void cleanup(MIRDiModel model) {
		cleanupConditionalClassifiers(model);
		List<MIRObject>	list = new ArrayList<>();
		for(MIRClassifierMap cm : model.getClassifierMaps())
		{
			if(cm.getDestinationClassifier() == null)
			{
				list.add(cm);
			}
		}
		Iterator<MIRObject>	it = list.iterator();
		while(it.hasNext())
		{
			it.next().delete();
			it.remove();
		}
		for(MIRStoreConnection connection : model.getStoreConnections())
		{
			cleanup(connection);
			if(connection.getConnectionPackageCount() == 0 && connection.getConnectionNamespaceCount() == 0)
			{
				list.add(connection);
			}
		}
		// The list is empty again here, because the first loop removed each entry, so it now holds
		// only connections.
		for(it = list.iterator(); it.hasNext();)
		{
			MIRObject element = it.next();
			element.delete();
			it.remove();
		}
	}

	/**
	 * Keeps a map's control classifier only when some feature map of it uses one of its features
	 * as a control or source. Maps left with neither source nor control classifiers are deleted,
	 * as are transformations with no maps. Deletion waits until iteration ends.
	 */
	private void cleanupConditionalClassifiers(MIRDiModel	model) {
		List<MIRObject>	elementsForDel	= new ArrayList<>();
		for	(MIRTransformation	ts:	model.getTransformations())	{
			for	(MIRClassifierMap	cm	:	ts.getClassifierMaps())	{
				Set<MIRClassifier>	classifiersForDel	= new HashSet<>(cm.getControlClassifiers());
				for	(MIRFeatureMap	fm	:	cm.getFeatureMaps())	{
					for	(MIRFeature	feature	:	fm.getControlFeatures())
						classifiersForDel.remove(feature.getClassifier());
					for	(MIRFeature	feature	:	fm.getSourceFeatures())
						classifiersForDel.remove(feature.getClassifier());
				}
				for	(MIRClassifier classifier	:	classifiersForDel)
					cm.removeControlClassifier(classifier);
				if	(cm.getSourceClassifierCount() == 0 && cm.getControlClassifierCount() == 0)
					elementsForDel.add(cm);
			}
			if	(ts.getClassifierMapCount() == 0)
				elementsForDel.add(ts);
		}
		for	(MIRObject	element	:	elementsForDel)
			element.delete();
	}
	/**
	 * Deletes connection packages that have neither namespace elements nor classifiers.
	 */
	private void cleanup(MIRStoreConnection connection) {
		List<MIRObject>	objects	= new ArrayList<>();
		for(MIRConnectionPackage connectionPackage : connection.getConnectionPackages())
		{
			if(connectionPackage.getNamespaceElementCount() == 0 && connectionPackage.getClassifierCount() == 0)
			{
				objects.add(connectionPackage);
			}
		}
		for(MIRObject connectionPackage : objects)
		{
			connectionPackage.delete();
		}
	}

	/**
	 * Hook with an empty body; subclasses may add variables to the map before substitution.
	 */
	protected void addShellVariablesFromSet(String nativeId, Map<String, String> map)	{	}

	/**
	 * Uses the processor's variables for this script id, or an empty map. It registers the shell
	 * patterns, escape patterns, and single- and double-quote pairs with their escape characters,
	 * then substitutes. The substitutions are recorded per id and logged as key=value; pairs.
	 */
	protected String processShellParameters(String id, String text)	throws MIRException {
		Map<String, String> variableMap = null;
		if	(shellVarProcessor != null)
			variableMap = shellVarProcessor.getShellVariables(id);
		else
			variableMap = new HashMap<>();
		LiteralMatcher	matcher	= new LiteralMatcher(text, false);
		for	(Pair<String, String>	pair	:	shellPatternPairs)
			matcher.addPatternPair(pair.obj1, pair.obj2);
		for	(String	str	:	escapePatterns)
			matcher.addEscapePattern(str);
		matcher.addEscapePair('\'', '\'', '\'');
		matcher.addEscapePair('"', '"', '\\');
		addShellVariablesFromSet(text, variableMap);
		ShellParameters	parameters	= new ShellParameters(text, matcher, variableMap);
		text	= parameters.processShellParameters();
		if	(shellVarProcessor != null)
			shellVarProcessor.addScriptVariables(id, parameters.getSubstitutions());
		MBI_SQLSCRPT.DBG_SUBSTITUTIONS.log(print(parameters.getSubstitutions(), "=", ";"));
		return text;
	}

	/**
	 * Appends key, sep, value and rec for each entry, in map order: {A=1, B=2} with "=" and ";"
	 * gives "A=1;B=2;", and an empty map gives "".
	 */
	protected String print(Map<String, String> params, String sep, String rec) {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			sb.append(entry.getKey() + sep + entry.getValue() + rec);
		}
		return sb.toString();
	}

	/**
	 * Passed to the parser as its database type and used by fillShellPatternPairs to choose the
	 * shell patterns.
	 */
	protected abstract int getLangType();

	/**
	 * Tool type handed to each ScriptParser; subclasses may override it.
	 */
	public int getToolType() {
		return 0;
	}
}
