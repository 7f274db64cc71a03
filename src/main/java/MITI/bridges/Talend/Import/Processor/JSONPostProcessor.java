/*
 * Collects trace records during import and later reconnects lineage around them: each record names
 * a starting feature and the data sets whose features were inherited from upstream.
 * traceToConnection walks backwards from the starting feature through feature maps until it
 * reaches a MIRConnectionDataAttribute. processPackages replaces the inherited data sets with
 * attributes that wireFeature creates along that traced path, then deletes the connection feature.
 * processPackagesEx instead moves the inherited data sets into the connection's data package under
 * qualified names and deletes the connection features after a second pass. Records accumulate in
 * the shared instance until clean() runs, which processPackagesEx does in its finally block.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.KafkaConnection;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class JSONPostProcessor {
	
	/**
	 * Created on the first getInstance call; every caller after that shares one tracePackage list.
	 */
	private static JSONPostProcessor Instance = null;
	private JSONPostProcessor() {
		
	}
	
	public static JSONPostProcessor getInstance() {
		if (Instance == null) {
			Instance = new JSONPostProcessor();
		}
		
		return Instance;
	}
	
	/**
	 * Fields are package-private and read directly by the processing methods; addTraceFeatureFrom
	 * overwrites traceFrom on each call, while inheritedDataSets is a HashSet, so adding the same
	 * data set twice keeps one entry.
	 */
	public static class TraceToPackage {
		String creatorName = "";
		MIRFeature traceFrom = null;
		Set<MIRClassifier> inheritedDataSets = new HashSet<MIRClassifier>();
		/**
		 * Written only by the first pass of processPackagesEx and read by its second pass; it
		 * stays null when no connection feature was reached.
		 */
		MIRFeature connectionFeature = null;
		public TraceToPackage(String creatorName, MIRConnectedTransformation transformation) {
			this.creatorName = creatorName;
		}
		
		public void addTraceFeatureFrom(MIRFeature traceFrom) {
			this.traceFrom = traceFrom;
		}
		
		public void addInheritedDataSet(MIRClassifier inheritedDataSet) {
			this.inheritedDataSets.add(inheritedDataSet);
		}
		 
	}
	
	/**
	 * Only clean() empties this list; processPackagesEx calls it on exit, but processPackages does
	 * not.
	 */
	List<TraceToPackage> tracePackage = new ArrayList<JSONPostProcessor.TraceToPackage>();

	public void addTracePackage(TraceToPackage traceToPackage) {
		tracePackage.add(traceToPackage);
	}
	
	public void clean() {
		tracePackage.clear();
	}
	
	public void processPackages(MIRDiModel diModel) {
		for(TraceToPackage trace: tracePackage) {
			MIRFeature mifFrom = trace.traceFrom;
			// Filled by traceToConnection in walk order, with traceFrom at index 0 and the
			// connection feature last, so wireFeature creates attributes starting from the trace
			// origin.
			ArrayList<MIRFeature> traceFeatures = new ArrayList<>();
			MIRFeature toConnectionFeature = traceToConnection(mifFrom, traceFeatures);
			if(toConnectionFeature != null) {
				//Reset the positions of the features within the connection
				toConnectionFeature.getClassifier().getFeatures().stream().forEach(f -> f.setPosition((short) 0));
				// The inherited features are copied into this list before each data set's features
				// are removed and the data set is deleted, so they stay available for rewiring
				// below.
				List<MIRFeature> collectedSourceAttributes = new ArrayList<>();
				for(MIRClassifier ds : trace.inheritedDataSets) {
					collectedSourceAttributes.addAll(ds.getFeatures());
					ds.removeFeatures();
					ds.recursiveDelete();
					ds.delete();
				}
				
				// tSAPBapi: rewire the collected attributes' maps directly to the trace origin
				if(toConnectionFeature.getClassifier().getParent() instanceof MIRTransformation && 
						((MIRTransformation)toConnectionFeature.getClassifier().getParent()).getNativeType().equals("tSAPBapi"))
				{
					MIRFeature fromTrace = trace.traceFrom;
					for(MIRFeature sourceAttribute: collectedSourceAttributes) {
						SortedSet<MIRFeatureMap> sourceOfFeatureMaps = sourceAttribute.getSourceOfFeatureMaps();
						for (MIRFeatureMap featureMap: sourceOfFeatureMaps) {
							featureMap.addSourceFeature(fromTrace);
						}
						// With these maps moved onto traceFrom and detached here, wireFeature
						// below has none of them to hand to the new attributes.
						sourceAttribute.removeSourceOfFeatureMaps();
					}
				}
				
				// Computed once per trace because it depends only on the transformation that owns
				// the connection feature.
				boolean skipSourceFeatureName = skipSourceFeatureName(toConnectionFeature);
				
				for(MIRFeature sourceAttribute: collectedSourceAttributes) {
					MIRFeature connectedTransformationFeature = wireFeature(diModel, sourceAttribute.getName(), sourceAttribute.getType(),
							sourceAttribute.getPhysicalName(), sourceAttribute.getSourceOfFeatureMaps(), traceFeatures);
					// The returned feature is the connection feature only when a classifier along
					// the path already holds a feature under that name; renaming and repositioning
					// it is skipped.
					if(connectedTransformationFeature != toConnectionFeature) {
						if(!skipSourceFeatureName && !toConnectionFeature.getName().isEmpty()) {
							// Example: connection feature "payload" and source attribute "id" give
							// "payload.id"; the prefix is left off for the native types listed in
							// skipSourceFeatureName or when the connection feature has no name.
							connectedTransformationFeature.setName(toConnectionFeature.getName() + "." + sourceAttribute.getName());
						}
						connectedTransformationFeature.setLineageOption(sourceAttribute.getLineageOptions());
						connectedTransformationFeature.setPosition(sourceAttribute.getPosition());
					}
					// The original attribute is deleted only after its name, lineage options and
					// position have been copied to the new feature.
					sourceAttribute.removeClassifier();
					sourceAttribute.recursiveDelete();
				}
				// The connection feature goes last, once every attribute has been wired past it.
				toConnectionFeature.removeClassifier();
				toConnectionFeature.recursiveDelete();
				
			} else {
				// No connection was reached, so each feature map fed by an inherited attribute
				// gets traceFrom as a source instead, without duplicates. The data sets are then
				// detached and deleted.
				for(MIRClassifier ds : trace.inheritedDataSets) {
					for (MIRFeature sourceAttribute : ds.getFeatures()) {
						for (MIRFeatureMap featureMap : sourceAttribute.getSourceOfFeatureMaps()) {
							if (!featureMap.containsSourceFeature(trace.traceFrom)) {
								featureMap.addSourceFeature(trace.traceFrom);
							}
						}
						sourceAttribute.removeSourceOfFeatureMaps();
						sourceAttribute.removeDestinationOfFeatureMaps();
					}
					
					ds.removeSourceOfClassifierMaps();
					ds.delete();
				}
			}
		}
	}

	/**
	 * Requires the feature's parent to be a MIRClassifier. The result is true when the owning
	 * transformation's native type contains any listed substring, e.g. "tKafkaInput" matches
	 * "Kafka"; it is false for any other owner.
	 */
	private boolean skipSourceFeatureName(MIRFeature toConnectionFeature) {
		MIRObject parent = ((MIRClassifier)toConnectionFeature.getParent()).getParent();
		boolean skipSourceFeatureName = false;
		
		if (parent instanceof MIRTransformation) {
			skipSourceFeatureName = ((MIRTransformation) parent).getNativeType().contains("Kafka")
					|| ((MIRTransformation) parent).getNativeType().contains("PubSub")
					|| ((MIRTransformation) parent).getNativeType().contains("tREST")
					|| ((MIRTransformation) parent).getNativeType().contains("tFileInputFullRow")
					|| ((MIRTransformation) parent).getNativeType().contains("tMSSqlSP")
					|| ((MIRTransformation) parent).getNativeType().contains("tDB2SP")
					|| ((MIRTransformation) parent).getNativeType().contains("tInformixSP")
					|| ((MIRTransformation) parent).getNativeType().contains("tJDBCSP")
					|| ((MIRTransformation) parent).getNativeType().contains("tMysqlSP")
					|| ((MIRTransformation) parent).getNativeType().contains("tOracleSP")
					|| ((MIRTransformation) parent).getNativeType().contains("tSybaseSP");
		}
		
		return skipSourceFeatureName;
	}

	/**
	 * Walks the trace from its origin towards the connection and looks up attributeName on each
	 * step's classifier. A missing attribute is created, typed, made the source of the map opened
	 * on the previous step, and gets a new map towards the next step. The walk stops at the first
	 * classifier that already holds the name and returns that feature; otherwise it returns the
	 * last one created, or null for an empty trace.
	 */
	private MIRFeature wireFeature(MIRDiModel targetDiModel, String name, MIRType type, String phisicalName, Set<MIRFeatureMap> featureMaps, List<MIRFeature> traceFeatureOrder) {
		
		MIRFeature lastInTrace = null;
		MIRFeatureMap fromFeatureMap = null;
		
		//Source attribute does not have a type. We assign a generic type for now.
		if(type == null) {
			type = TypeImporter.importType(MIRTalendImport.mirTypeConverter, targetDiModel, "id_String", 0, 0, null);
		}
		
		// hierarchical levels prefix the name cumulatively along the trace
		String attributeName = name;
		for(int i = 0; i < traceFeatureOrder.size(); i ++) {
			MIRFeature from = traceFeatureOrder.get(i);
			MIRClassifier sourceClassifier = from.getClassifier();
			// The prefix builds up: for a trace [A, B named "order" marked hierarchical, C] and
			// name "id", A and B are searched for "id" and C for "order.id". The origin is never
			// used as a prefix, because i must exceed 0.
			if(from.getDescription().equals("hierarchical")) {
				if(i > 0) {
					attributeName = from.getName() + "." + attributeName;
				}
			}
			
			MIRFeature fromAttribute = sourceClassifier.getFeature(attributeName);
			if(fromAttribute == null) {
				// The classifier must match one of the three tested type ids, each paired with the
				// attribute class created for it; otherwise fromAttribute stays null here.
				if (sourceClassifier.isInstanceOf((short) 243)) {
					fromAttribute = new MIRQueryColumn();
				} else if (sourceClassifier.isInstanceOf((short) 254)) {
					fromAttribute = new MIRConnectionDataAttribute();
				} else if (sourceClassifier.isInstanceOf((short) 256)) {
					fromAttribute =  new MIRTransformationDataAttribute();
				} 				
				// Marking the origin attribute lets later calls treat it as a hierarchical level
				// when it appears further along another trace.
				if(i == 0)
					fromAttribute.setDescription("hierarchical");

				fromAttribute.setName(attributeName);
				fromAttribute.addType(type);
				// Only attributes that pass this type check carry a physical name.
				if (fromAttribute.isInstanceOf((short) 261)) {
					fromAttribute.setPhysicalName(phisicalName);
				}
				sourceClassifier.addFeature(fromAttribute);
				lastInTrace = fromAttribute;

				if (fromFeatureMap != null) {
					fromFeatureMap.addSourceFeature(fromAttribute);
				}

				// the first attribute in the trace takes over the original feature maps
				if (i == 0) {
					for (MIRFeatureMap featureMap : featureMaps) {
						featureMap.addSourceFeature(fromAttribute);
					}
				}

				// Create feature map from input attribute to output attribute
				if (i < traceFeatureOrder.size() - 1) {		
					// Get the classifier map that connects the source and destination
					// classifiers
					MIRClassifierMap classifierMap = sourceClassifier.getDestinationOfClassifierMap();
					// Without a destination classifier map no new map is opened, and
					// fromFeatureMap keeps whatever value it had.
					if (classifierMap != null) {
						fromFeatureMap = new MIRFeatureMap();
						classifierMap.addFeatureMap(fromFeatureMap);
						fromFeatureMap.addDestinationFeature(fromAttribute);
					}
				}
			} else {
				// An existing attribute closes the chain as the source of the map opened on the
				// previous step, and nothing further upstream is created.
				if (fromFeatureMap != null) {
					fromFeatureMap.addSourceFeature(fromAttribute);
				}
				
				lastInTrace = fromAttribute;
				break;
			}
		}
		
		return lastInTrace;
	}
	
	/**
	 * The first pass resolves each trace's connection feature. For "BAPI" packages it collapses
	 * the inherited data sets onto traceFrom; otherwise it moves them into the package as renamed
	 * "FILE" classifiers. The second pass marks non-BAPI connection features for deletion and
	 * strips name prefixes for Kafka connections. Deletion waits until both passes finish, because
	 * the second pass still reads each connection feature's parent.
	 */
	public void processPackagesEx(MIRDiModel diModel) {
		try {
		for(TraceToPackage trace: tracePackage) {
			BLIB.DBG_DEBUG.log("Processing trace package " + trace.creatorName);
			MIRFeature toConnectionFeature = traceToConnection(trace.traceFrom, null);
			trace.connectionFeature = toConnectionFeature;
			if(toConnectionFeature != null) {
				MIRClassifier classifier = (MIRClassifier)toConnectionFeature.getParent();
				// Prefers the first package that imports the classifier and falls back to the
				// classifier's own connection data package.
				MIRConnectionDataPackage parentDataPackage = (MIRConnectionDataPackage)classifier.getImportedByPackages().first();
				if(parentDataPackage == null) {
					parentDataPackage = classifier.getConnectionDataPackage();
				}
				if(parentDataPackage != null && parentDataPackage.getNativeType().equals("BAPI")) {
					MIRFeature connectedTransformationFeature = trace.traceFrom;
					//Collapse upstream classifiers to data feature
					for(MIRClassifier dataSet : trace.inheritedDataSets) {
						for(MIRFeature attribute :dataSet.getFeatures()) {
							for(MIRFeatureMap fmap : attribute.getSourceOfFeatureMaps()) {
								fmap.addSourceFeature(connectedTransformationFeature);
							}
							attribute.removeSourceOfFeatureMaps();
						}
						dataSet.delete();
					}
				} else {
					// Keyed by attribute name across every classifier in the package that shares
					// the connection classifier's name, including data sets that earlier traces in
					// this loop moved in under that name.
					Map<String, MIRFeature> existingConnectionFeatures = new HashMap<String, MIRFeature>();
					if(parentDataPackage != null) {
						for(MIRClassifier ds : parentDataPackage.getClassifiers()) {
							if(ds.getName().equals(classifier.getName())) {
								for(MIRFeature sourceAttribute: ds.getFeatures()) {
									existingConnectionFeatures.put(sourceAttribute.getName(), sourceAttribute);
								}						
							}
						}
						// With 3 existing attributes, new attributes get positions 4, 5 and so on,
						// counting on across all of this trace's inherited data sets.
						short id = (short) (existingConnectionFeatures.size() + 1);
						for(MIRClassifier ds: trace.inheritedDataSets) {
							ds.setName(classifier.getName());
							ds.setNativeType("FILE");
							parentDataPackage.addClassifier(ds);
							List<MIRFeature> features = ds.getFeatureByPosition();
							for(MIRFeature sourceAttribute: features) {
								String sourceAttributeName = sourceAttribute.getName();
								String qualifiedAttributeName = toConnectionFeature.getName() + "." + sourceAttributeName;
								// A qualified name such as "payload.id" that is already present
								// reuses that attribute's position, so repeated traces line up.
								MIRFeature existingAttribute = existingConnectionFeatures.get(qualifiedAttributeName);
								if(existingAttribute != null) {
									sourceAttribute.setPosition(existingAttribute.getPosition());
								} else {
									sourceAttribute.setPosition(id++);
								}
								sourceAttribute.setName(qualifiedAttributeName);
								
							}
						}
						
					}
				}
			} else {
				BLIB.DBG_DEBUG.log("Trace for feature no found");
			}
		}
		
		// A Set, so a connection feature reached by several traces is deleted only once.
		Set<MIRFeature> connectedFeaturesToRemove = new HashSet<>();
		for(TraceToPackage trace: tracePackage) {
			if(trace.connectionFeature != null) {

				MIRFeature connectionFeature = trace.connectionFeature;
				MIRClassifier classifier = (MIRClassifier)connectionFeature.getParent();
				MIRConnectionDataPackage parentDataPackage = (MIRConnectionDataPackage)classifier.getImportedByPackages().first();
				if(parentDataPackage == null) {
					parentDataPackage = classifier.getConnectionDataPackage();
				}
				
				if(parentDataPackage != null) {
					if(!parentDataPackage.getNativeType().equals("BAPI")) {
						connectedFeaturesToRemove.add(connectionFeature);
					}
					//Find the owning store connection
					MIRObject parent = parentDataPackage.getParent();
					// Climbs the ownership chain to the nearest MIRStoreConnection, or to null if
					// there is none.
					while(parent != null && !(parent instanceof MIRStoreConnection)) {
						parent = parent.getParent();
					}
					boolean isFromKafka = false;
					if(parent != null && parent instanceof MIRStoreConnection) {
						MIRStoreConnection conn = (MIRStoreConnection)parent;
						isFromKafka = conn.getNativeType().equals(KafkaConnection.KAFKA_FOLDER_TYPE);
					}
					if(isFromKafka) {
						Iterator<MIRClassifier> it = trace.inheritedDataSets.iterator();
						while(it.hasNext()) {
							MIRClassifier dataSet = it.next();
							List<MIRFeature> features = dataSet.getFeatureByPosition();
										for(MIRFeature ddf : features) {
								
								String attributeName = ddf.getName();
								int dotIdx = attributeName.indexOf(".");
								// Removes everything up to the first dot: "payload.id" becomes
								// "id" and "a.b.c" becomes "b.c"; a name with no dot is left
								// unchanged because indexOf returns -1.
								attributeName = attributeName.substring(dotIdx + 1);
								ddf.setName(attributeName);
							}
						}					
					}
				}
			}
		}
		
		for(MIRFeature connectionFeature : connectedFeaturesToRemove) {
			connectionFeature.delete();
		}
		
		} finally {
			// Runs even when processing throws, so the records never carry over to the next run.
			clean();
		}
	}
	
	/**
	 * This is the stopping test for traceToConnection.
	 */
	boolean isConnectionFeature(MIRFeature feature) {
		return feature instanceof MIRConnectionDataAttribute;
	}
	
	/**
	 * Returns the first connection feature reached by repeatedly following getSourceFeature, or
	 * null when the chain breaks first; if from is already a connection feature, it is returned. A
	 * non-null features list receives from and every feature visited, in order.
	 */
	MIRFeature traceToConnection(MIRFeature from, List<MIRFeature> features) {
		if(from != null) {
			if(features != null) {
				features.add(from);
			}
		}
		while(from != null && !isConnectionFeature(from)) {
			from = getSourceFeature(from);
			if(from != null) {
				if(features != null)
					features.add(from);
			}
		}
		if(from != null && isConnectionFeature(from)) {
			return from;
		}
		return null;
	}
	
	/**
	 * Follows a single incoming feature map and logs when there are several. A map with exactly
	 * one source yields that source. A map with no source yields the feature named by an operation
	 * of the form "classifier.feature", e.g. " orders . id " resolves to feature "id" of source
	 * classifier "orders". Any other case returns null, which ends the trace.
	 */
	MIRFeature getSourceFeature(MIRFeature feature) {
		MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
		if(feature.getDestinationOfFeatureMapCount() > 1) {
			BLIB.DBG_DEBUG.log("Feature has multiple destinationOf");
		}
		
		if(featureMap != null) {
			MIRClassifierMap classifierMap = featureMap.getClassifierMap();
			if(featureMap.getSourceFeatureCount() == 1) {
				return (MIRFeature)featureMap.getSourceFeatures().first();
			} else if (featureMap.getSourceFeatureCount() == 0 && !featureMap.getOperation().isEmpty()) {
				String classifierDotFeature = featureMap.getOperation();
				String[] split = classifierDotFeature.split("\\.");
				if(split.length == 2) {
					MIRClassifier sourceClassifier = classifierMap.getSourceClassifier(split[0].trim());
					if(sourceClassifier != null) {
						return sourceClassifier.getFeature(split[1].trim());
					}
				}
			}
		}
		return null;
	}



	
	
	
}
