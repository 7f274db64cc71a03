/*
 * Imports a data mapping script. processScript stores the script text as the operation of a new
 * classifier map and as a "Script" property on the model. It then runs a parser subclass over that
 * map. The parser changes source lookups according to each node's destination element type code:
 * it names the model, creates or reuses store connections and classifies them, and switches to
 * qualified or file-based lookups when a store has type 2. Connection names pass through an alias
 * table, and every feature gets a fixed lineage option.
 */
package MITI.bridges.sqlscript.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRSystemPackage;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MIRDataMappingScriptImport extends MIRSqlScriptImportBase
{
	/**
	 * Returned by getCacheVersion.
	 */
	private static final int CACHE_VERSION = 11;

	private static class DataMappingScriptParser extends ScriptParser
	{
		/**
		 * Maps a connection name, as produced by the base getConnectionName, to a replacement
		 * name. A missing entry leaves the name unchanged.
		 */
		private Map<String, String> aliases = new HashMap<String, String>();

		private static final String CONNECTIONTYPE_DEFAULT = "RELATIONAL DATABASE";
		/**
		 * These sets hold upper-cased system names. In case 216, file system and NoSQL names give
		 * store type 2, and relational names give store type 0.
		 */
		private static final Set<String> fileSystemStores = new HashSet<String>(Arrays.asList(new String[] { "FILE SYSTEM", "GOOGLE CLOUD STORAGE", "AMAZON S3" }));
		private static final Set<String> noSqlStores = new HashSet<String>(Arrays.asList(new String[] { "NOSQL DATABASE", "COSMOS DB", "MONGODB", "MESSAGING SYSTEM", "KAFKA" }));
		private static final Set<String> relationalStores = new HashSet<String>(Arrays.asList(new String[] { "ORACLE DATABASE", "SPANNER DATABASE", "HIVE DATABASE", "BIGQUERY DATABASE", CONNECTIONTYPE_DEFAULT }));
		public DataMappingScriptParser(final MIRLogger logger, final int toolType, final int langType)
		{
			super(logger, toolType, langType);
		}
		@Override
		public void getSrcElements(LookupOptions options, Collection<MIRClassifier> classifiers, Collection<MIRElement> srcParents)
		{
			final MIRElementNode srcNode = options.getNode();
			// The canonical connection name is computed once and used by case 216 to find or
			// create the store connection.
			String connectionName = MIRExpressionAnalyzerHelper.getCanonicalName(options.getName(), options.isQuoted(), this.getDatabaseType());

			switch (options.getNode().getDestinationElementType())
			{
			case 2:
				String name = options.getName();
				// The loop repeats until both setName calls succeed. Each IllegalArgumentException
				// moves to the next suffix, so "Orders" is tried as "Orders_1", then "Orders_2",
				// and so on.
				int waitIndex = 1;
				for (;;)
					try
					{
						this.model.getContent().setName(name);
						this.model.setName(name);
						break;
					}
					catch (IllegalArgumentException iae)
					{
						// the name is already in use -> try the next suffix
						name = options.getName() + "_" + waitIndex++;
					}

				// The warning is logged only when a suffix had to be added.
				if (!options.getName().equals(name))
					MBI_SQLSCRPT.WRN_MAPPINGNAME_NOTUNIQUE.log(options.getName(), name);
				this.model.setDescription(options.getDescription());
				this.model.getContent().setDescription(options.getDescription());
				break;

			case 216:
				if (connectionName != null && !connectionName.equals(srcNode.getName()))
					;
				// An existing connection with the same name is reused, so repeated declarations
				// share one connection object.
				MIRStoreConnection defaultCatalog = this.model.getStoreConnection(connectionName);
				if (defaultCatalog == null)
				{
					defaultCatalog = new MIRStoreConnection();
					defaultCatalog.setName(connectionName);
					this.model.addStoreConnection(defaultCatalog);
				}
				// A null data type becomes "", which matches none of the sets. For example, "
				// Kafka " trims and upper-cases to "KAFKA" and gets store type 2. The unsupported
				// branch sets no store type; it only replaces the system name with the default.
				String systemName = srcNode.getDataType() != null ? srcNode.getDataType().trim() : "";
				if (fileSystemStores.contains(systemName.toUpperCase()) || noSqlStores.contains(systemName.toUpperCase()))
					defaultCatalog.setStoreType((byte) 2);
				else if (relationalStores.contains(systemName.toUpperCase()))
					defaultCatalog.setStoreType((byte) 0);
				else
				{
					MBI_SQLSCRPT.WRN_STORETYPE_NOTSUPPORTED.log(systemName, CONNECTIONTYPE_DEFAULT);
					systemName = CONNECTIONTYPE_DEFAULT;
				}
				defaultCatalog.setSystemType(systemName);
				srcParents.add(defaultCatalog);
				// The connection is kept in the inherited defaultCatalog field, and return skips
				// the base lookup.
				this.defaultCatalog = defaultCatalog;
				return;

			case 77:
				// Looks for any classifier whose connection has store type 2; one match is enough.
				boolean fileSystemFound = false;
				for (MIRClassifier cls : classifiers)
				{
					MIRConnectionDataPackage cdp = cls.getConnectionDataPackage();
					if (cdp != null)
					{
						MIRStoreConnection adc = MIRBridgeLib.getStoreConnection(cdp);
						if (adc != null && adc.getStoreType() == 2)
						{
							fileSystemFound = true;
							break;
						}
					}
				}

				// For file system stores, use the qualified name of the attribute.
				if (fileSystemFound)
				{
					// Joins the name parts from the first not-qualified part to the end, skipping
					// the parts before it. For parts A, B, C with B not qualified, the name is
					// "B.C". The new options copy every other field from the old ones.
					List<String> QualifiedName = new LinkedList<String>();
					MIRElementNamePart srcPrimaryNamePart = MIRDecorUtil.getFirstNotQualifiedPart(srcNode);
					for (MIRElementNamePart namePart : (List<MIRElementNamePart>) (List) srcNode.getElementNamePartByPosition())
					{
						if (QualifiedName.isEmpty() && srcPrimaryNamePart != namePart)
							continue;
						QualifiedName.add(namePart.getName());
					}
					options = new LookupOptions(srcNode, StringUtil.join(QualifiedName, "."), options.getDataType(), options.getDescription(), options.getPosition(),
							options.isPositionBased(), options.isQuoted(), options.hasStar(), options.isAmbiguous());
				}
				super.getSrcElements(options, classifiers, srcParents);
				return;

			case 75:

				// If the node's file connection has store type 2, the node is retyped to 209 and
				// looked up by its own name before the base lookup runs.
				MIRSystemPackage connection = getFileConnection(srcNode);
				if (connection != null && 2 == ((MIRStoreConnection) connection).getStoreType())
				{
					srcNode.setDestinationElementType((short) 209);
					options = new LookupOptions(srcNode, srcNode.getName(), options.getDataType(), options.getDescription(), options.getPosition(), options.isPositionBased(),
							options.isQuoted(), options.hasStar(), options.isAmbiguous());
				}
				super.getSrcElements(options, classifiers, srcParents);
				return;

			// Any other destination type adds no source elements.
			default:
				return;
			}
		}

		@Override
		public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions options)
		{
			// The description from the options replaces the found feature's description, but only
			// when both are non-null.
			MIRFeature dstFeat = super.getDstFeature(dstClassifier, options);
			if (dstFeat != null && options.getDescription() != null)
			{
				dstFeat.setDescription(options.getDescription());
			}
			return dstFeat;
		}

		@Override
		protected MIRClassifier getDstClassifier(MIRElementNode dstNode)
		{

			// Both inherited sets are emptied on every call, so their previous contents are
			// dropped before the base lookup.
			this.fullyDefinedTables.clear();
			this.fullyDefinedOutputTables.clear();

			// Applies the same retype to 209 as case 75 when the file connection has store type 2.
			if (dstNode.getDestinationElementType() == 75)
			{

				MIRSystemPackage connection = getFileConnection(dstNode);
				if (connection != null && 2 == ((MIRStoreConnection) connection).getStoreType())
				{
					dstNode.setDestinationElementType((short) 209);
				}
			}
			return super.getDstClassifier(dstNode);
		}

		@Override
		protected MIRDataPackage getDataPackage(String connectionName, String referencingClassName, boolean noCatalog, boolean getDataStore)
		{
			// The name goes through the alias-aware getConnectionName before the base lookup.
			return super.getDataPackage(getConnectionName(connectionName), referencingClassName, noCatalog, getDataStore);
		}

		@Override
		String getConnectionName(String connectionName)
		{
			// The base mapping runs first; its result is then used as the alias key.
			String mappedAlias = super.getConnectionName(connectionName);
			String returnValue = this.aliases.get(mappedAlias);
			return returnValue != null ? returnValue : mappedAlias;
		}

		@Override
		void setPosition(MIRFeature feature, LookupOptions options)
		{
			// The options are ignored: every feature gets lineage option 8192 and position 0.
			feature.setLineageOption(8192);
			feature.setPosition((short) 0);
		}
	}

	@Override
	protected int getCacheVersion()
	{
		return CACHE_VERSION;
	}

	@Override
	public int getLangType()
	{
		return 9;
	}

	@Override
	public int getToolType()
	{
		return 28;
	}

	@Override
	protected boolean processScript(MIRDiModel model, byte[] content) throws UnsupportedEncodingException, MIRException
	{
		MIRClassifierMap map = new MIRClassifierMap();
		// The bytes are decoded with misc_charset, and the same text is used both as the map
		// operation and as the property value.
		String def = new String(content, misc_charset);
		map.setOperation(def);
		model.addClassifierMap(map);

		// Stores the whole script on the model as a "Script" property of type SQL_VARCHAR.
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, model.getElementType(), "Script", (byte) 0, "", "", "SQL_VARCHAR", true), def, model);

		// The parser gets this import's tool code 28 and language code 9. init must run on the
		// model before parse, and parse's result is returned.
		ScriptParser parser = new DataMappingScriptParser(MIRLogger.getLogger(), getToolType(), getLangType());
		parser.init(model, null);
		return parser.parse(map);
	}

}
