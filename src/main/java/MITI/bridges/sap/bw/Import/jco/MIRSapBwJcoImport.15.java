package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueries;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleKeyFigureMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * SAP BW import bridge. Converts BW queries, transfer rules, transformations and update rules into MIR models,
 * and resolves their field mappings.
 */
public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {

	/**
	 * User-defined-property names reused in many parts of the code
	 */
	private static enum TransferRuleUDP {
		/**
		 * Keys of the user-defined properties set on transfer-rule models and on destination
		 * attributes; toString returns the property name passed to setUdp.
		 */
		StartRoutine("StartRoutine"), OperationType("OperationType"), RoutineFieldsMappingMode("RoutineFieldsMappingMode");
		private String _id;

		private TransferRuleUDP(String id) {
			_id = id;
		}

		public String toString() {
			return _id;
		}
	}

	private void importQueries(BWQueries queries) throws MIRException {

		importBWObjectsWithCache(new IBWImport() {

			@Override
			public MIRStoreModel importIntoMir(BWObject t, MIRFolderContent content) throws MIRException {
				return importQuery((BWQuery) t, (MIRStoreContent) content);
			}
		}, queries);
	}

	/**
	 * the querys receiveFrom node is used to decide whether infoObject is InfoSetName and not the native name.
	 */
	private String getQueryItemSrcObjectName(String infoObjectNativeId, boolean srcFromInfoSet) {
		// Returns the id unchanged when it is null, empty, not from an InfoSet, or has no "___" or
		// has it only at index 0. Example: "ISET___0CUSTOMER" with srcFromInfoSet gives
		// "0CUSTOMER", and the last "___" is used when several occur.
		String ret = infoObjectNativeId;
		if (infoObjectNativeId != null && infoObjectNativeId.length() > 0 && srcFromInfoSet) {
			final String escapeString = "___";
			int idx = infoObjectNativeId.lastIndexOf(escapeString);
			if (idx > 0) {
				ret = infoObjectNativeId.substring(idx + escapeString.length());
			}
		}
		return ret;
	}

	/**
	 * Imports a single query
	 */
	private MIRStoreModel importQuery(BWQuery bwQuery, MIRStoreContent content) throws MIRException {

		final MIRStoreModel mirModel = initModel(new MIRStoreModel());
		setCommon(mirModel, bwQuery);

		mirModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__QUERY);

		mirModel.addContent(content);

		// Insertion-ordered set, so duplicate names from several items are kept once, in
		// first-seen order. It may also hold "" from an item without a selection specification,
		// and null values.
		final Collection<String> attributes = new LinkedHashSet<String>();
		final Collection<BWQueryItemRef> items = bwQuery.get_items().values();
		// The query is treated as InfoSet-based as soon as any non-null source has the INFOSET
		// type; the remaining sources are not checked.
		boolean srcFromInfoSet = false;
		for (BWObjectId objId : bwQuery.getReceiveDataFrom()) {
			if (objId != null) {
				if (objId.getType().equals(BWObjectType2.INFOSET.getStrValue())) {
					srcFromInfoSet = true;
					break;
				}
			}
		}


		for (BWQueryItemRef itemref : items) {
			// This filter must stay the same as the one in the feature loop below, so the
			// attribute list and the imported features cover the same items.
			if (itemref == null || itemref.getItemType() == BWQueryItemType.SELECTION_OBJECT //
					|| itemref.getItemType() == BWQueryItemType.QUERY_SHEET //
					|| itemref.getItemType() == BWQueryItemType.VARIABLE_SEQUENCE //
					|| itemref.getItemType() == BWQueryItemType.NO_LAYOUT) {
				continue; // ignore restricted filter
			}
			BWQueryItemRef.SelectionSpecification sel = itemref.getLastSelectionSpecification(false);
			String srcFeatureName = "";
			if (sel != null) {
				srcFeatureName = getQueryItemSrcObjectName(sel.getInfoObject(), srcFromInfoSet);
				attributes.add(sel.getLowCharacteristicValue());
				attributes.add(srcFeatureName);
			}
			String infoObjectNativeId = getQueryItemSrcObjectName(itemref.getInfoObject(), srcFromInfoSet);
			attributes.add(infoObjectNativeId);
		}

		// Runs before the dimension is built, so the source stitching already exists when features
		// and their lineage are created.
		importBWItem(bwQuery, content, mirModel, false, bwQuery.getReceiveDataFrom(), attributes);

		final MIROlapSchema store = getOlapSchema(mirModel);
		final MIRDimension dimension = new MIRDimension();
		setCommon(dimension, bwQuery);
		dimension.setNativeId(bwQuery.getNativeId());

		Map<String, BWQueryFormula> formulas = new LinkedHashMap<String, BWQueryFormula>();
		Map<String, BWQueryItemRef> conditions = new LinkedHashMap<String, BWQueryItemRef>();

		// Import features and add them to the dimension
		for (BWQueryItemRef itemref : items) {
			if (itemref == null || itemref.getItemType() == BWQueryItemType.SELECTION_OBJECT //
					|| itemref.getItemType() == BWQueryItemType.QUERY_SHEET //
					|| itemref.getItemType() == BWQueryItemType.VARIABLE_SEQUENCE //
					|| itemref.getItemType() == BWQueryItemType.NO_LAYOUT) {
				continue; // ignore restricted filter
			}

			final BWQueryItem item = itemref.getItem();

			// Items for which no feature is imported are skipped and are never recorded as
			// formulas or conditions.
			final MIRFeature bwFeature = importQueryItem(store, bwQuery, dimension, itemref);
			if (bwFeature == null) {
				continue;
			}

			if (item != null && item instanceof BWQueryFormula) {
				// Keyed by feature name, so when two items give the same name only the last
				// formula or condition is kept.
				formulas.put(bwFeature.getName(), (BWQueryFormula) item);
			}

			if (item != null && //
					(item.get_requiredType() == BWQueryItem.RequiredType.condition || item.get_requiredType() == BWQueryItem.RequiredType.exception)) {
				conditions.put(bwFeature.getName(), itemref);
			}

		}

		// The lineage is imported only once all features are imported
		for (String featureName : formulas.keySet()) {
			final MIRFeature feature = dimension.getFeature(featureName);
			final BWQueryFormula formula = formulas.get(featureName);

			for (BWQueryFormula.FormulaNode node : formula.get_nodes().values()) {
				importBwQueryItemFormulaLineage(store, bwQuery, dimension, feature, node.get_operFlg1(), node.get_oper1());
				importBwQueryItemFormulaLineage(store, bwQuery, dimension, feature, node.get_operFlg2(), node.get_oper2());
			}
		}

		for (String featureName : conditions.keySet()) {
			final MIRFeature feature = dimension.getFeature(featureName);
			importQueryItemConditionLineage(feature, conditions.get(featureName), bwQuery, dimension);
		}

		// The dimension is added to the store only after all of its features and lineage are in
		// place.
		store.addNamespaceElement(dimension);

		return mirModel;
	}

	/**
	 * Imports a transfer rule. Only conversion routines - which are a kind of a light transformation - are imported.
	 * <p>
	 * If the connection is not resolved, this method leaves mirModel without attaching the MIR connections to any classifiers.
	 * 
	 * @throws MIRException
	 */
	private MIRModel importTransferRule(BWTransferRule tr, MIRDiRuntimeContent content) throws MIRException {

		final MIRModel model = initModel(new MIRDiModel());
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__TRANSFER_RULE);
		setCommon(model, tr);
		model.setNativeId(tr.getNativeId());
		// The design level is set as byte 1 for every transfer rule.
		model.setDesignLevel((byte) 1);

		if (tr.getStartRoutine() != null) {
			setUdp(model, model, TransferRuleUDP.StartRoutine.toString(), tr.getStartRoutine().getCode());
		}
		model.addContent(content);

		BWObjectId to_obj = null;
		MIRStoreContent src_content = null;
		MIRStoreContent dst_content = null;

		List<BWObjectDependency> src_list = tr.getReceiveDataFrom();
		List<BWObjectDependency> dst_list = tr.getSendDataTo();
		BWObject masterSrcObjectFromOneSource = null;

		if (src_list != null) {
			for (BWObjectDependency obj : src_list) {
				// Only 3.x DataSources are used as sources. When there are several, the last one
				// whose content resolves wins, and so does its master-source object.
				if (obj.getType().equals(BWObjectType2.DATASOURCE3X.getStrValue())) {

					src_content = (MIRStoreContent) getMIRFolderContent(obj);
					if (src_content == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] { obj.getName(), obj.getType(), tr.getName(), tr.getType() });
						continue;
					}
					// A content native type that differs from the source's own type means the
					// content came from another object, so stitching goes through that master
					// source model.
					if (!src_content.getNativeType().equals(getNativeType(obj))) {
						masterSrcObjectFromOneSource = this.getBWObject(obj);
					}
				}
			}
		}
		if (dst_list != null) {
			for (BWObjectDependency obj : dst_list) {
				String type = obj.getType();
				// only import destinations of type aggregate, info object, info source 3.x, info cube or datastore object
				if (!type.equals(BWObjectType2.AGGREGATE.getStrValue()) && !type.equals(BWObjectType2.INFOOBJECT.getStrValue()) && !type.equals(BWObjectType2.INFOSOURCE3X.getStrValue())
						&& !type.equals(BWObjectType2.INFOCUBE.getStrValue()) && !type.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) {
					continue;
				}

				// When several destinations are accepted, the last one that resolves becomes
				// to_obj and dst_content.
				dst_content = (MIRStoreContent) getMIRFolderContent(obj);
				if (dst_content == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { obj.getName(), obj.getType(), tr.getName(), tr.getType() });
					continue;
				}
				to_obj = obj;
			}
		}

		// With no resolved source or destination, the model is returned with only its common data
		// and without cleanupModelConnection.
		if (src_content == null || to_obj == null || dst_content == null) {
			return model;
		}

		// If it is an InfoObject or InfoSource3X's transfer rule, display the odd connection if possible
		if (to_obj.getType().equals(BWObjectType2.INFOOBJECT.getStrValue()) || to_obj.getType().equals(BWObjectType2.INFOSOURCE3X.getStrValue())) {

			Collection<String> srcFromFields = new LinkedHashSet<String>();
			Collection<String> dstToFields = new LinkedHashSet<String>();

			// collect all field names and all info object names
			for (BWTransferRule.TransferRuleField field : tr.getTransferFields().values()) {
				srcFromFields.add(field.getSrcFieldName());
				dstToFields.add(field.getInfoObjectName());

				BWTransferRule.TransferRuleRoutine rule = field.getConversionRuleGlobal();
				if (rule != null) {
					if (rule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
						Iterator<String> it = rule.getroutineFields();
						while (it.hasNext()) {
							srcFromFields.add(it.next());
						}
					} else if (rule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
						// Null means "no filter": stitching then takes every source field. The
						// break also stops collecting info object names, so dstToFields may be
						// incomplete.
						srcFromFields = null; // import all fields
						break;
					}
				}

				rule = field.getConversionRuleLocal();
				if (rule == null) {
					continue;
				}
				if (rule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
					Iterator<String> routine = rule.getroutineFields();
					while (routine.hasNext()) {
						srcFromFields.add(routine.next());
					}
				} else if (rule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
					// Same rule for the local routine: any ALLFIELDS routine switches off
					// source-field filtering for the whole rule.
					srcFromFields = null; // import all fields
					break;
				}
			}

			final MIRConnectionPackage from;
			// connection package for source
			if (masterSrcObjectFromOneSource == null) {
				from = loadStitching(content, model, src_content, true, srcFromFields, "Mapping");
			} else {
				from = loadStitchingFromMasterSourceModel(content, model, src_content, true, null, srcFromFields, masterSrcObjectFromOneSource, "Mapping");
			}

			// connection package for destination
			MIRConnectionPackage to = loadStitching(content, model, dst_content, false, dstToFields, "Mapping");

			Collection<BWTransferRule.TransferRuleField> trasferFields = tr.getTransferFields().values();
			// Without a source package no field mapping is made, but cleanupModelConnection still
			// runs.
			if (trasferFields != null && from != null) {
				for (BWTransferRule.TransferRuleField field : trasferFields) {

					String toFieldName = field.getInfoObjectName();
					MIRQueryColumn dstAttribute = getMappingDataAttribute(to, toFieldName, "Mapping", false);
					final MIRFeatureMap featureMap = getFeatureMap(dstAttribute);
					// Destination fields that did not stitch to any feature map are skipped.
					if (featureMap == null) {
						continue;
					}
					MIRSummaryMap summaryMap = new MIRSummaryMap();
					summaryMap.addDestinationFeature(dstAttribute);

					BWTransferRule.TransferRuleOperationType operationType = field.getOperationType();
					if (operationType != BWTransferRule.TransferRuleOperationType.NONE) {
						setUdp(model, dstAttribute, TransferRuleUDP.OperationType.toString(), operationType.toString());
					}

					if (field.getSrcFieldName() != null && field.getSrcFieldName().length() > 0) {

						MIRQueryColumn srcAttribute = getMappingDataAttribute(from, field.getSrcFieldName(), "Mapping", true);
						if (srcAttribute != null) {
							addSourceFeature(featureMap, srcAttribute);
							addSourceFeature(summaryMap, from.getStoreConnection().getStoreType(), srcAttribute);
						}
					}

					String fixed_value = field.getFixed_value();
					if (fixed_value != null && fixed_value.length() > 0) {
						// Fixed values for date columns are read as yyyyMMdd, e.g. "20240131", and
						// are stored as a MIRDate string.
						if (dstAttribute.getType().getDataType().equals("SQL_DATE")) {
							fixed_value = new MIRDate(decodeDate(fixed_value, "yyyyMMdd")).toString();
						}
						// The fixed value is written as the operation first, so a routine imported
						// below replaces it.
						featureMap.setOperation(fixed_value);
					}

					importConversionRoutine(model, from, dstAttribute, featureMap, field.getConversionRuleGlobal(), "Mapping");
					// Local routine after global: when both exist, the local code is the operation
					// left on the map.
					importConversionRoutine(model, from, dstAttribute, featureMap, field.getConversionRuleLocal(), "Mapping");

					if (field.getFormula_id() != null && field.getFormula_id().length() > 0) {
						// formula operations are not imported
					}
				}
			}
		}

		cleanupModelConnection(model);

		return model;
	}

	/**
	 * Adds one routine rule per mapping item to the transformation, with its target and source fields.
	 */
	private void transformation_applyMappingRules(BWTransformation tf, Collection<FeatureMappingItem> targetProperties) {

		String sbGroupId = null;
		// Takes the id of the first "S" group that has a non-empty id. If there is none, the id of
		// the last group is used, or null when there are no groups.
		for (BWTransformation.TransformationRulesGroup group : tf.getTransformationRulesGroups().values()) {
			sbGroupId = group.getId();
			if (group.getGroupType().equals("S"))
				if (sbGroupId != null && sbGroupId.length() > 0) {
					break;
				}
		}

		// apply rules
		for (FeatureMappingItem item : targetProperties) {
			// A random id per rule keeps keys in getTransformationRules unique, so adding rules
			// never overwrites existing ones.
			String ruleID = UUID.randomUUID().toString();
			BWTransformation.BWTransformationRule tfr = new BWTransformation.BWTransformationRule();
			tfr.setRuleId(ruleID);
			tfr.setRuleType("ROUTINE");

			ABAP abap = new ABAP(ruleID);
			// The whole operation is stored as one ABAP line with key "0".
			abap.addCodeLine("0", item.getOperation());
			tfr.setRoutine(abap);
			tfr.setGroupId(sbGroupId);

			tf.getTransformationRules().put(ruleID, tfr);

			BWTransformationField tfField = new BWTransformationField();
			tfField.setRuleId(ruleID);

			// for the target column
			tfField.setParamType("1");
			tfField.setFieldName(item.getDstFeatureName().getFeatureName());

			tf.getTransformationFields().add(tfField);

			for (Iterator<FeatureMappingItem.Feature> it = item.getSrcFeatureNames(); it.hasNext();) {
				FeatureMappingItem.Feature feature = it.next();
				tfField = new BWTransformationField();
				tfField.setRuleId(ruleID);
				// for source columns
				tfField.setParamType("0");
				tfField.setFieldName(feature.getFeatureName());

				// The entity name is set only for features of external objects; the others refer
				// to the transformation's own source.
				if (feature.getFeatureType() == FeatureMappingItem.FeatureType.ExternalObject) {
					tfField.setExternalEntityName(feature.getEntityName());
				}

				tf.getTransformationFields().add(tfField);
			}
		}
	}

	/**
	 * Maps every feature of every classifier in the first source package to every feature of every
	 * destination classifier. Only the first source connection and the first package per
	 * destination connection are used. Cost is source features × destination features per
	 * classifier pair.
	 */
	private void transformation_applyCartesianProduct(MIRDiModel model, BWTransformation tf) {

		// pick a source model
		MIRStoreConnection mirStoreConnection = (MIRStoreConnection) getFirstOrNull(model.getSourceStoreConnectionIterator());
		if (mirStoreConnection == null) {
			BLIB.DBG_DEBUG.log(new Object[] { String.format("Cannot load srcConnection for expert transformation %s.", tf.getNativeId()) });
			return;
		}
		MIRConnectionPackage srcPackage = (MIRConnectionPackage) getFirstOrNull(mirStoreConnection.getConnectionPackageIterator());
		if (srcPackage == null) {
			BLIB.DBG_DEBUG.log(new Object[] { String.format("Cannot load srcConnectionPackage for expert transformation %s.", tf.getNativeId()) });
			return;
		}

		for (Iterator<MIRNamespaceElement> it = srcPackage.getNamespaceElementIterator(); it.hasNext();) {
			MIRNamespaceElement next = it.next();
			if (!(next instanceof MIRClassifier)) {
				continue;
			}
			MIRClassifier srcClassifier = (MIRClassifier) next;

			for (Iterator<MIRStoreConnection> i_stCon = model.getDestinationStoreConnectionIterator(); i_stCon.hasNext();) {
				MIRStoreConnection stCon = i_stCon.next();
				MIRConnectionPackage dstPackage = (MIRConnectionPackage) getFirstOrNull(stCon.getConnectionPackageIterator());
				if (dstPackage == null) {
					BLIB.DBG_DEBUG.log(new Object[] { String.format("Cannot load dstConnectionPackage for expert transformation %s.", tf.getNativeId()) });
					continue;
				}

				for (Iterator<MIRNamespaceElement> i_dstNs = dstPackage.getNamespaceElementIterator(); i_dstNs.hasNext();) {
					MIRNamespaceElement next2 = i_dstNs.next();
					if (!(next2 instanceof MIRClassifier)) {
						continue;
					}
					MIRClassifier dstClassifier = (MIRClassifier) next2;

					for (Iterator<MIRFeature> iter = srcClassifier.getFeatureIterator(); iter.hasNext();) {
						final MIRFeature feature = iter.next();
						for (Iterator<MIRFeature> iterDst = dstClassifier.getFeatureIterator(); iterDst.hasNext();) {
							MIRFeatureMap fMap = getFeatureMap(iterDst.next());
							addSourceFeature(fMap, feature);
						}
					}
				}
			}
		}
	}

	/**
	 * The routine code becomes the feature map's operation and replaces any earlier operation.
	 * Null routines are ignored. With ALLFIELDS, every feature of every classifier in the package
	 * becomes a source.
	 */
	private void importConversionRoutine(MIRModel mirModel, MIRConnectionPackage rs, MIRQueryColumn dstAttribute, MIRFeatureMap featureMap, BWTransferRule.TransferRuleRoutine routine,
			String modelTag) {
		if (routine == null) {
			return;
		}

		featureMap.setOperation(routine.getCode());
		setUdp(mirModel, dstAttribute, TransferRuleUDP.RoutineFieldsMappingMode.toString(), routine.getSourceFieldsMode().getName());

		if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
			Iterator<String> it = routine.getroutineFields();
			while (it.hasNext()) {
				String fName = it.next();
				MIRQueryColumn da = getMappingDataAttribute(rs, fName, modelTag, true);
				if (da != null) {
					addSourceFeature(featureMap, da);
				}
			}
		} else if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
			for (Iterator<MIRNamespaceElement> it = rs.getNamespaceElementIterator(); it.hasNext();) {
				MIRNamespaceElement ne = it.next();
				if (ne instanceof MIRClassifier) {
					MIRClassifier c = (MIRClassifier) ne;
					for (Iterator<MIRFeature> it2 = c.getFeatureIterator(); it2.hasNext();) {
						final MIRFeature feature = it2.next();
						addSourceFeature(featureMap, feature);
					}
				}
			}
		}
	}

	private String getTransformationSrcConnectionName(String connectionTag, final MIRStoreContent src_content, final MIRStoreContent dst_content) {
		// Example: tag "Mapping", destination "D1", source "S1" gives "Mapping:D1__S1", with the
		// destination first. A null content throws here.
		return String.format("%s:%s__%s", connectionTag, dst_content.getNativeId(), src_content.getNativeId());
	}

	private String getTransformationDstConnectionName(String connectionTag, final MIRStoreContent src_content, final MIRStoreContent dst_content, BWTransformation.TransformationRulesGroup grp) {
		// Source comes first here, and a null destination gives an empty suffix, e.g.
		// "Mapping:S1__". The group argument is not used.
		return String.format("%s:%s__%s", connectionTag, src_content.getNativeId(), null == dst_content ? "" : dst_content.getNativeId());
	}

	private String getUpdateRuleSrcConnectionName(String connectionTag, final MIRStoreContent src_content, final MIRStoreContent dst_content) {
		// The "S__" and "D__" prefixes keep update-rule connection names apart from transformation
		// names for the same pair of contents.
		return String.format("%s:S__%s__%s", connectionTag, dst_content.getNativeId(), src_content.getNativeId());
	}

	private String getUpdateRuleDstConnectionName(String connectionTag, final MIRStoreContent src_content, final MIRStoreContent dst_content, BWUpdateRuleKeyFigureMapping grp) {
		return String.format("%s:D__%s__%s", connectionTag, src_content.getNativeId(), dst_content.getNativeId());
	}
}
