// Stand-in for the host's ETL design-tree post-processor. It walks the design and runtime models
// of a data-integration directory structure, resolves their parameters, parses their SQL and
// expressions and links them to the store models, calling hooks that subclasses override.
// Plain: execute saves the directory structure and its models as the bridge built them; the
// static linking helpers that bridges call while building work.
package MITI.EtlBridgeLib;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;

public class DesignTreeProcessor {

	/** Which SQL of a reader or writer may override its table. */
	public enum SqlOverrideType { TABLE, BOTH }

	/** One call in the chain of runtime models that embed one another. */
	public static class CallStackEntry {
		private final CallStackEntry prev;
		private CallStackEntry next;
		private final MIRDiModel model;
		private final MIRDiEmbedding embedding;

		public CallStackEntry(CallStackEntry prev, MIRDiModel model, MIRDiEmbedding embedding) {
			this.prev = prev;
			this.model = model;
			this.embedding = embedding;
			if (prev != null)
				prev.next = this;
		}

		public CallStackEntry getPrev() {
			return prev;
		}

		public CallStackEntry getNext() {
			return next;
		}

		public MIRDiModel getModel() {
			return model;
		}

		public MIRDiEmbedding getEmbedding() {
			return embedding;
		}
	}

	/** A parameter value given to a runtime content. */
	public static class ParamValue {
	}

	/** The SQL statements of one connection that could not be parsed. */
	public static class ParseErrorEntry {
		public String imvStoreSystemType;
		public String imvConnectionName;
		public int imvErrorCount;
	}

	/** Processes one design model. */
	public static class DesignProcessor {

		public DesignProcessor(DesignTreeProcessor processor, DesignTreeEmbedding embedding,
				TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> params, int processorCounter,
				MIRDirectoryStructureModel directory, TreeMap<String, MIRStoreModel> storeModels, MIRDiModel designModel,
				CallStackEntry stackEntry) {
		}
	}

	/** Builds the runtime model of one design content. */
	public static class RuntimeProcessor {
		protected final DesignTreeProcessor imvProcessor;
		protected final int imvParserType;

		public RuntimeProcessor(DesignTreeProcessor processor, DesignTreeEmbedding embedding,
				TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> params, int parserType,
				MIRDirectoryStructureModel directory, TreeMap<String, MIRStoreModel> storeModels,
				MIRDiDesignContent designContent, CallStackEntry stackEntry) {
			imvProcessor = processor;
			imvParserType = parserType;
		}

		/** The store model that a reader or writer of the connection reads or writes. Plain: none. */
		public MIRStoreModel getStoreModel(MIRContent connection, String targetName, String defaultSchemaName,
				boolean create, MIRTransformation transformation, CallStackEntry stackEntry) throws MIRException {
			return null;
		}

		protected String resolveParameters(MIRElement element, String value, CallStackEntry stackEntry) throws MIRException {
			return imvProcessor.resolveParameters(element, value, stackEntry, null);
		}

		protected void updateConnectedStores(MIRModel model) throws MIRException {
		}
	}

	protected final MIRLogger imvLog;
	protected final MIRMixManager imvMixManager;
	protected List<? extends MIRParameterFinder> imvParameterFinder;
	protected final int imvParserType;
	protected final MIRDirectoryStructureModel imvDirectory;
	protected final ArrayList<ParseErrorEntry> imvParseErrorEntries = new ArrayList<>();
	/** Parameters that resolved to no value, with the contexts they were used in. */
	protected static final Map<String, ArrayList<String>> gsvLoggedEmptyParams = new TreeMap<>();
	/** Whether designs that hold no transformation are processed too. */
	protected boolean imvExecuteEmptyDesigns;

	public DesignTreeProcessor(MIRLogger log, MIRMixManager mixManager, List<? extends MIRParameterFinder> parameterFinders,
			int parserType, MIRDirectoryStructureModel directory, String miscellaneous, SqlOverrideType sqlOverrideType) {
		imvLog = log;
		imvMixManager = mixManager;
		imvParameterFinder = parameterFinders;
		imvParserType = parserType;
		imvDirectory = directory;
	}

	public DesignTreeProcessor(MIRLogger log, MIRMixManager mixManager, List<? extends MIRParameterFinder> parameterFinders,
			int parserType, MIRDirectoryStructureModel directory, String miscellaneous) {
		this(log, mixManager, parameterFinders, parserType, directory, miscellaneous, SqlOverrideType.BOTH);
	}

	public void execute() throws MIRException {
		processStoreModels();
		imvMixManager.saveDirectoryStructure(imvDirectory);
	}

	public void processStoreModels() throws MIRException {
	}

	protected boolean processStoreModel(MIRStoreModel storeModel) throws MIRException {
		return true;
	}

	public void saveModel(MIRContent content) throws MIRException {
	}

	protected MIRModel loadModel(MIRContent content) throws MIRException {
		return imvMixManager.loadModel(content);
	}

	// Hooks of the runtime model building.

	protected DesignProcessor createDesignProcessor(DesignTreeProcessor processor, DesignTreeEmbedding embedding,
			TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> params, int processorCounter,
			MIRDirectoryStructureModel directory, TreeMap<String, MIRStoreModel> storeModels, MIRDiModel designModel,
			CallStackEntry stackEntry) {
		return new DesignProcessor(processor, embedding, params, processorCounter, directory, storeModels, designModel, stackEntry);
	}

	public void onRuntimeModelCreated(MIRModel runtimeModel, CallStackEntry stackEntry) {
	}

	public void onRuntimeCompleted(MIRModel runtimeModel, CallStackEntry stackEntry) {
	}

	protected void updateNewRuntimeContent(MIRDiRuntimeContent runtimeContent, MIRDiEmbedding calledEmbedding) {
	}

	public boolean isOperationTableName(MIRClassifierMap classifierMap) {
		return false;
	}

	public String overrideSchemaName(String schemaName, MIRConnectedTransformation transformation) {
		return schemaName;
	}

	public String getDefaultRelationalStoreType() {
		return "";
	}

	/** Reports a name that an expression uses and no model defines. Plain: no report. */
	public void printMissingAttribute(String name, MIRObject object) {
	}

	// Parameters.

	/** The text of a value with its parameters replaced. Plain: the value as written. */
	protected String resolveParameters(MIRElement element, String value, CallStackEntry stackEntry, Object context)
			throws MIRException {
		return value;
	}

	/** The value of a parameter definition (the task variable is an alternative definition). */
	protected String getParameterValue(MIRElement element, MIRParameterDefinition definition, MIRParameterDefinition taskVariable) {
		return definition == null ? "" : definition.getValue();
	}

	// Linking helpers that bridges call while building their models.

	/**
	 * Maps the source feature onto the destination feature, in the classifier map when given, else
	 * in the map between their classifiers. A destination already mapped keeps its map, whose
	 * classifier map gets the source's classifier as a source too.
	 */
	public static MIRFeatureMap linkAttributes(MIRFeature source, MIRFeature destination, MIRClassifierMap map) {
		MIRFeatureMap featureMap = destination.getDestinationOfFeatureMap();
		if (featureMap == null) {
			featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(destination);
			if (map == null)
				map = classifierMap(source.getClassifier(), destination.getClassifier());
			if (map != null)
				map.addFeatureMap(featureMap);
		} else if (featureMap.getClassifierMap() != null)
			featureMap.getClassifierMap().addSourceClassifier(source.getClassifier());
		featureMap.addSourceFeature(source);
		return featureMap;
	}

	/**
	 * The map into the destination classifier that has the source among its sources or has no source
	 * yet, else a new one, held by the transformation of both classifiers or by the model of the source's.
	 */
	private static MIRClassifierMap classifierMap(MIRClassifier source, MIRClassifier destination) {
		if (source == null || destination == null)
			return null;
		for (MIRClassifierMap map : destination.getDestinationOfClassifierMaps())
			if (map.getSourceClassifierCount() == 0 || map.containsSourceClassifier(source)) {
				if (!map.containsSourceClassifier(source))
					map.addSourceClassifier(source);
				return map;
			}
		MIRClassifierMap map = new MIRClassifierMap();
		map.addSourceClassifier(source);
		map.addDestinationClassifier(destination);
		MIRObject owner = source.getParent();
		if (owner instanceof MIRTransformation && owner == destination.getParent())
			((MIRTransformation) owner).addClassifierMap(map);
		else if (owner instanceof MIRTransformation && ((MIRTransformation) owner).getDiModel() != null)
			((MIRTransformation) owner).getDiModel().addClassifierMap(map);
		else if (owner instanceof MIRDiModel)
			((MIRDiModel) owner).addClassifierMap(map);
		return map;
	}

	/** Maps a column of the table that a reader reads (resolved to a store later) onto its feature. */
	public static MIRFeatureMap linkReaderAttributes(String table, Object column, MIRFeature feature) {
		MIRClassifierMap map = ownMap(feature.getClassifier(), feature.getClassifier().getDestinationOfClassifierMaps());
		MIRClassifier dataSet = map == null ? null : map.getSourceClassifier(table);
		return linkAttributes(connectionColumn(feature, map, dataSet, true, table, column.toString()), feature, map);
	}

	public static MIRFeatureMap linkReaderAttributes(String column, MIRFeature feature) {
		return linkReaderAttributes("", column, feature);
	}

	/** Maps a feature onto a column of the table that a writer writes. */
	public static MIRFeatureMap linkWriterAttributes(MIRFeature feature, String column, MIRClassifierMap map) {
		if (map == null)
			map = ownMap(feature.getClassifier(), feature.getClassifier().getSourceOfClassifierMaps());
		MIRClassifier dataSet = map == null ? null : map.getDestinationClassifier();
		return linkAttributes(feature, connectionColumn(feature, map, dataSet, false, "", column), map);
	}

	/** The map among the given ones that the reader or writer holding the classifier holds. */
	private static MIRClassifierMap ownMap(MIRClassifier classifier, SortedSet<MIRClassifierMap> maps) {
		for (MIRClassifierMap map : maps)
			if (map.getParent() == classifier.getParent())
				return map;
		return null;
	}

	/**
	 * The column of the table that the reader or writer of the feature reads or writes, in the
	 * connection data set of that table that its map reads from or writes into (the one found, else
	 * a new one held by the reader or writer and joined to the map).
	 */
	private static MIRConnectionDataAttribute connectionColumn(MIRFeature feature, MIRClassifierMap map, MIRClassifier found,
			boolean read, String table, String column) {
		MIRConnectionDataSet dataSet;
		if (found instanceof MIRConnectionDataSet)
			dataSet = (MIRConnectionDataSet) found;
		else {
			dataSet = new MIRConnectionDataSet();
			dataSet.setName(table);
			if (feature.getClassifier().getParent() instanceof MIRConnectedTransformation)
				((MIRConnectedTransformation) feature.getClassifier().getParent()).addConnectionDataSet(dataSet);
			if (map != null && read)
				map.addSourceClassifier(dataSet);
			else if (map != null)
				map.addDestinationClassifier(dataSet);
		}
		MIRConnectionDataAttribute attribute = (MIRConnectionDataAttribute) dataSet.getFeature(column);
		if (attribute == null) {
			attribute = new MIRConnectionDataAttribute();
			attribute.setName(column);
			dataSet.addFeature(attribute);
		}
		return attribute;
	}

	/** The data set that a connected transformation's map writes. */
	public static MIRClassifier getConnectedTransformationClassifier(MIRClassifierMap map, MIRConnectedTransformation transformation) {
		return map.getDestinationClassifier();
	}
}
