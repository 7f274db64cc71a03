/*
 * Inlines a called sub-model into the model that contains the call. Given a call transformation
 * whose parent is a DI model, embed loads the embedded child design and preprocesses its flow. It
 * then merges the child's store connections into the parent by name and rewires each of the call's
 * input and output data sets onto the child's data set of the same name. Next it deletes the call,
 * moves the child's transformations, classifier maps, types, used parameters and connections into
 * the parent, and deletes the child. The model field carries the parent model from embed to
 * moveAllObject. The data sets are rewired before the call is deleted, because that step reads
 * them from the call.
 */
package MITI.bridges.Talend.Export;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRType;
import MITI.sdk.MIRUsedParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;

public class ModelEmbedder {

	/**
	 * Parent model, assigned in embed before moveAllObject reads it; moveAllObject must not run
	 * before embed has set it.
	 */
	MIRDiModel model;

	/**
	 * Returns a map from each output data set of the call to the classifier that fed the matching
	 * child output. It returns null, not an empty map, when the call's parent is not a DI model.
	 */
	public Map<MIRClassifier, MIRClassifier> embed(
			MIRCallTransformation transformation) throws MIRException {

		BLIB.DBG_DEBUG.log("Embedding " + transformation.getName());

		String transformationName = transformation.getName();
		Map<MIRClassifier, MIRClassifier> classifiersMap = null;
		if (transformation.getParent() instanceof MIRDiModel) {
			this.model = (MIRDiModel) transformation.getParent();
			MIRDiDesignContent parentDesignContent = (MIRDiDesignContent) this.model
					.getContent();

			// Load the referenced model.
			MIRDiEmbedding embedding = parentDesignContent
					.getClientOfDiEmbedding(transformationName);
			// An embedding must exist under the call's name; without one, this call on null throws
			// a NullPointerException.
			MIRDiDesignContent childDesignContent = embedding
					.getSupplierDiDesignContent();
			// The child design is loaded into the shared XMI manager before its model is read on
			// the next line.
			MIRTalendExport.xmiManager.loadModel(childDesignContent);

			MIRDiModel childModel = (MIRDiModel) childDesignContent.getModel();

			final InformaticaFlowPreprocessor flowProcessor = new InformaticaFlowPreprocessor();
			try {
				flowProcessor.preprocessFlow(childModel);
			} catch (Exception e) {
				// Any preprocessing failure is wrapped, with its cause, in a MIRException, and the
				// embedding stops before the parent model is changed.
				throw new MIRException("Failed to process passive flow", e);
			}

			// Merge the store connections
			copyStoreConnections(this.model, childModel);

			// control the tcall input/output connection datasets
			classifiersMap = copyConnectionDataSets(transformation, childModel);

			// Detach the child model from the parent container in a clean way
			// in order to avoid jamming the whole model
			transformation.removeDiModel();

			// now get rid of the call
			transformation.delete();

			// disconnect the external connections to avoid later duplication
			childModel.removeSourceStoreConnections();
			childModel.removeDestinationStoreConnections();

			// Runs after the call is deleted and the child's external store connections are
			// removed, so only the child's own objects are moved into the parent.
			moveAllObject(childModel, childDesignContent);

			// Keep external embeddings in the parent model.
			@SuppressWarnings("unchecked")
			SortedSet<MIRDiEmbedding> children = (SortedSet<MIRDiEmbedding>) childDesignContent.getClientOfDiEmbeddings();
			for (MIRDiEmbedding childEmbedding : children) {
				// Embeddings the parent already holds are skipped, which avoids duplicates when
				// several children share an embedding.
				if (!parentDesignContent.containsClientOfDiEmbedding(childEmbedding)) {
					parentDesignContent.addClientOfDiEmbedding(childEmbedding);
				}
			}

			// remove and delete the child model; its classifier maps were moved
			MIRTalendExport.xmiManager.removeModel(childModel);
			// Deleted only after everything useful has been moved into the parent, so the delete
			// removes just what is left of the child.
			childModel.delete();

		} else {
			BLIB.DBG_DEBUG
					.log("no parent model for TransformationTaskCallTransformation "
							+ transformation.getName());
		}

		return classifiersMap;

	}

	/**
	 * Each child collection is first copied into a list, so that detaching its elements does not
	 * change the set being iterated.
	 */
	private void moveAllObject(MIRDiModel childModel, MIRContent childContent) {
		// move, create transformations
		ArrayList<MIRTransformation> transformations = new ArrayList<MIRTransformation>();
		@SuppressWarnings("unchecked")
		SortedSet<MIRTransformation> tempTransf = (SortedSet<MIRTransformation>) childModel
				.getTransformations();
		for (MIRTransformation mt : tempTransf) {
			transformations.add(mt);
		}
		for (MIRTransformation transformation : transformations) {
			// A transformation is added to the parent only when removeDiModel reports that it was
			// detached.
			if( transformation.removeDiModel()){
				// we ensure unique transformation name in terms of imported
				// transformation call name
				model.addTransformationUniqueName(transformation);
			}			
		}
		// move, create class map
		ArrayList<MIRClassifierMap> classifierMaps = new ArrayList<MIRClassifierMap>();
		@SuppressWarnings("unchecked")
		SortedSet<MIRClassifierMap> tempCMap = (SortedSet<MIRClassifierMap>) childModel
				.getClassifierMaps();
		for (MIRClassifierMap classifierMap : tempCMap) {
			classifierMaps.add(classifierMap);
		}
		for (MIRClassifierMap classifierMap : classifierMaps) {
			classifierMap.removeDiModel();
			model.addClassifierMap(classifierMap);
		}

		// move, create types

		ArrayList<MIRType> types = new ArrayList<MIRType>();
		@SuppressWarnings("unchecked")
		SortedSet<MIRType> tempTypes = (SortedSet<MIRType>) childModel
				.getTypes();
		for (MIRType type : tempTypes) {
			types.add(type);
		}
		for (MIRType type : types) {
			type.removeModel();
			model.addType(type);
		}

		// move, create parameters
		ArrayList<MIRUsedParameter> usedParameters = new ArrayList<MIRUsedParameter>();
		@SuppressWarnings("unchecked")
		SortedSet<MIRUsedParameter> tempUP = (SortedSet<MIRUsedParameter>) childModel
				.getUsedParameters();
		for (MIRUsedParameter up : tempUP) {
			usedParameters.add(up);
		}
		for (MIRUsedParameter up : usedParameters) {
			up.removeDiModel();
			model.addUsedParameter(up);
		}

		// add connections
		@SuppressWarnings("unchecked")
		SortedSet<MIRConnection> tempCl = (SortedSet<MIRConnection>) childContent
				.getClientOfConnections();
		// Connections are merged by name into the parent's content. A new connection reuses the
		// child's supplier store content and usage. When both sides differ in usage, for example 0
		// against 1, the merged usage becomes 2.
		for (MIRConnection mc : tempCl) {
			String name = mc.getName();
			MIRConnection conn = model.getContent().getClientOfConnection(name);
			if (conn == null) // add this
			{
				conn = new MIRConnection();
				conn.setName(name);
				conn.addClientContent(model.getContent());
				conn.addSupplierStoreContent(mc.getSupplierStoreContent());
				conn.setUsage(mc.getUsage());
			} else // conflict
			{
				if (conn.getUsage() != mc.getUsage())
					conn.setUsage((byte) 2);
			}
		}

		/**
		 * Factorize the types here so they are aligned correctly: the embedded
		 * types come from a different namespace, so they are not factorized
		 * correctly in the stand alone model
		 */
		MIRTypeLib.factorizeTypes(model, true, true);

	}

	/**
	 * Moves the local model's store connections into the global model, one at a time, by always
	 * taking the first one. Each pass either deletes the local connection or moves it to the
	 * global model, so the count falls and the loop ends.
	 */
	private static void copyStoreConnections(MIRDiModel globalModel,
			MIRDiModel localModel) {
		while (localModel.getStoreConnectionCount() > 0) {
			@SuppressWarnings("unchecked")
			SortedSet<MIRStoreConnection> temp = (SortedSet<MIRStoreConnection>) localModel
					.getStoreConnections();
			MIRStoreConnection localStoreConnection = temp.first();
			MIRStoreConnection storeConnection = globalModel
					.getStoreConnection(localStoreConnection.getName());

			if (storeConnection != null) {

				// Copy/paste packages
				while (localStoreConnection.getConnectionPackageCount() > 0) {
					@SuppressWarnings("unchecked")
					SortedSet<MIRConnectionPackage> temp2 = (SortedSet<MIRConnectionPackage>) localStoreConnection
							.getConnectionPackages();
					MIRConnectionPackage localCP = temp2.first();
					MIRConnectionPackage cp = storeConnection
							.getConnectionPackage(MIRBridgeLib
									.getPhysicalName(localCP));
					if (cp != null) {
						while (localCP.getClassifierCount() > 0) {
							@SuppressWarnings("unchecked")
							SortedSet<MIRClassifier> temp3 = (SortedSet<MIRClassifier>) localCP
									.getClassifiers();
							MIRClassifier c = temp3.first();
							localCP.removeClassifier(c);
							cp.addClassifier(c);
						}
						localCP.delete();
					} else {
						localStoreConnection.removeConnectionPackage(localCP);
						storeConnection.addConnectionPackage(localCP);
					}
				}

				// all packages should be remapped and there should not be
				// any one left; old dangling packages could create nasty
				// side effects, so delete
				localStoreConnection.delete();
			} else {
				// we have to add this whole connection to global model
				localStoreConnection.removeModel();
				globalModel.addStoreConnection(localStoreConnection);
			}
		}
	}

	/**
	 * For each call data set that has a same-named child data set, this moves the parent-side maps
	 * onto the child data set. It then takes pClassifier, the first source of the map feeding the
	 * child data set, and makes every child map that reads the data set read pClassifier instead.
	 * Finally, it deletes the feeding map and the child data set. Only outputs are recorded in the
	 * returned map.
	 */
	@SuppressWarnings("unchecked")
	private Map<MIRClassifier, MIRClassifier> copyConnectionDataSets(
			MIRCallTransformation parentCall, MIRDiModel childModel) {
		Map<MIRClassifier, MIRClassifier> classifiersMap = new HashMap<MIRClassifier, MIRClassifier>();
		// check input
		SortedSet<MIRConnectionDataSet> temp = (SortedSet<MIRConnectionDataSet>) parentCall
				.getInputConnectionDataSets();
		for (MIRConnectionDataSet inDs : temp) {
			MIRConnectionDataSet inDsLocal = childModel
					.getInputConnectionDataSet(inDs.getName());
			if (inDsLocal != null) {
				// there should be only one source; assume types are equal
				this.reconnectClassifier(inDs, inDsLocal);

				MIRClassifierMap cm = inDsLocal.getDestinationOfClassifierMap();
				// The child data set must have a feeding map with at least one source classifier;
				// first() on an empty set throws NoSuchElementException.
				MIRClassifier pClassifier = (MIRClassifier) cm.getSourceClassifiers().first();
				// The loop ends because each remapFeatureMaps pass removes the data set from that
				// map's sources, which shrinks the count.
				while (inDsLocal.getSourceOfClassifierMapCount() > 0) {
					MIRClassifierMap localMap = (MIRClassifierMap) inDsLocal
							.getSourceOfClassifierMaps().first();
					this.remapFeatureMaps(inDsLocal, pClassifier, localMap);
				}
				MIRClassifierMap localMap = inDsLocal
						.getDestinationOfClassifierMap();
				// The classifier link is removed before the map is deleted, so the delete does not
				// reach pClassifier.
				localMap.removeClassifier();
				localMap.delete();

				inDsLocal.delete();
			} else {
				BLIB.DBG_DEBUG.log("Called model does not have INPUT dataset "
						+ inDs.getName());
			}
		}
		// check output
		SortedSet<MIRConnectionDataSet> temp2 = (SortedSet<MIRConnectionDataSet>) parentCall
				.getOutputConnectionDataSets();
		for (MIRConnectionDataSet outDs : temp2) {
			MIRConnectionDataSet outDsLocal = childModel
					.getOutputConnectionDataSet(outDs.getName());
			if (outDsLocal != null) {
				// there should be only one source; assume types are equal
				this.reconnectClassifier(outDs, outDsLocal);

				MIRClassifierMap cm = outDsLocal.getDestinationOfClassifierMap();
				MIRClassifier pClassifier = (MIRClassifier) cm.getSourceClassifiers().first();
				while (outDsLocal.getSourceOfClassifierMapCount() > 0) {
					MIRClassifierMap localMap = (MIRClassifierMap) outDsLocal
							.getSourceOfClassifierMaps().first();
					this.remapFeatureMaps(outDsLocal, pClassifier, localMap);
				}
				MIRClassifierMap localMap = outDsLocal
						.getDestinationOfClassifierMap();
				localMap.removeClassifier();
				localMap.delete();
				outDsLocal.delete();
				// set the pair
				classifiersMap.put(outDs, pClassifier);
			} else {
				BLIB.DBG_DEBUG.log("Called model does not have OUTPUT dataset "
						+ outDs.getName());
			}
		}
		return classifiersMap;
	}

	/**
	 * Replaces dsLocal with classifier as a source of localMap. Each feature-map source that
	 * belongs to dsLocal is then swapped for the first source of the feature map feeding it, when
	 * that source belongs to classifier. Otherwise, the source is dropped and a debug message is
	 * logged.
	 */
	@SuppressWarnings("unchecked")
	private void remapFeatureMaps(MIRClassifier dsLocal,
			MIRClassifier classifier, MIRClassifierMap localMap) {
		if (localMap.getSourceClassifiers().contains(dsLocal)) {
			localMap.removeSourceClassifier(dsLocal);
			localMap.addSourceClassifier(classifier);

			for (MIRFeatureMap fm : (SortedSet<MIRFeatureMap>) localMap.getFeatureMaps()) {

				// Copied into a list because removeSourceFeature changes the set of source
				// features during the loop.
				for (MIRFeature mf : new ArrayList<MIRFeature>((SortedSet<MIRFeature>) fm.getSourceFeatures())) {
					if (dsLocal.containsFeature(mf)) // should not contain we
														// have to remap
					{
						fm.removeSourceFeature(mf);
						MIRFeatureMap localSourceFm = mf
								.getDestinationOfFeatureMap();
						if (localSourceFm != null) {
							MIRFeature parentMf = (MIRFeature) localSourceFm
									.getSourceFeatures().first();
							if (classifier.containsFeature(parentMf)) {
								fm.addSourceFeature(parentMf);
							} else {
								BLIB.DBG_DEBUG
										.log("Found feature "
												+ InformaticaFlowPreprocessor
														.getFullFeatureName(parentMf)
												+ " which is not belongs to destination classifier "
												+ InformaticaFlowPreprocessor
														.getFullClassiferName(classifier));

							}
						}
					}
				}
			}
		}

	}

	/**
	 * Moves every role of inDs2 (source, control and destination of classifier maps) onto
	 * inDsLocal, then merges the features, so that inDs2 no longer takes part in any classifier
	 * map.
	 */
	@SuppressWarnings("unchecked")
	public void reconnectClassifier(MIRClassifier inDs2,
			MIRClassifier inDsLocal) {
		ArrayList<MIRClassifierMap> cms = new ArrayList<MIRClassifierMap>();
		for (MIRClassifierMap sourceStructure : (SortedSet<MIRClassifierMap>) inDs2.getSourceOfClassifierMaps()) {
			cms.add(sourceStructure);
		}

		for (MIRClassifierMap sourceStructure : cms) {
			sourceStructure.removeSourceClassifier(inDs2);
			sourceStructure.addSourceClassifier(inDsLocal);
		}
		cms.clear();

		for (MIRClassifierMap sourceStructure : (SortedSet<MIRClassifierMap>) inDs2
				.getControlOfClassifierMaps()) {
			cms.add(sourceStructure);
		}

		for (MIRClassifierMap sourceStructure : cms) {
			sourceStructure.removeControlClassifier(inDs2);
			sourceStructure.addControlClassifier(inDsLocal);
		}

		// A data set may have no feeding map, so the destination role is moved only when one
		// exists.
		MIRClassifierMap destinationCS = inDs2.getDestinationOfClassifierMap();
		if (destinationCS != null) {
			destinationCS.removeDestinationClassifier();
			destinationCS.addDestinationClassifier(inDsLocal);
		}
		this.mergeFeatures(inDs2, inDsLocal);

	}

	@SuppressWarnings("unchecked")
	public void mergeFeatures(MIRClassifier inDs2, MIRClassifier inDsLocal) {
		for (MIRFeature inDs2A : (SortedSet<MIRFeature>) inDs2.getFeatures()) {
			MIRFeature mf = inDsLocal.getFeature(MIRBridgeLib.getPhysicalName(inDs2A));
			if (mf == null) {
				mf = new MIRTransformationDataAttribute();
				mf.setFrom(inDs2A);
				inDsLocal.addFeature(mf);
				if (inDs2A.getType() != null) {
					mf.addType(inDs2A.getType());
				}
			}

			// Copied into a list because moving each map changes the feature's live set of source
			// maps.
			ArrayList<MIRFeatureMap> features = new ArrayList<MIRFeatureMap>();
			for (MIRFeatureMap sourceStructure : (SortedSet<MIRFeatureMap>) inDs2A
					.getSourceOfFeatureMaps()) {
				features.add(sourceStructure);
			}

			for (MIRFeatureMap sourceStructure : features) {
				sourceStructure.removeSourceFeature(inDs2A);
				sourceStructure.addSourceFeature(mf);
			}

			features.clear();
			for (MIRFeatureMap controlStructure : (SortedSet<MIRFeatureMap>) inDs2A
					.getControlOfFeatureMaps()) {
				features.add(controlStructure);
			}

			MIRFeatureMap destinationStructure = inDs2A
					.getDestinationOfFeatureMap();
			if (destinationStructure != null) {
				destinationStructure.removeDestinationFeature();
				destinationStructure.addDestinationFeature(mf);
			}
		}
	}

}
