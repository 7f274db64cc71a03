package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemConditionTerm;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {
	/**
	 * Equality and hash use only the store content, so two entries for the same store with
	 * different container flags are equal.
	 */
	public static class BWStoreContent {
		final private MIRStoreContent _storeContent;
		final private boolean _isContainer;

		public BWStoreContent(MIRStoreContent storeContent, boolean isContainer) {
			_storeContent = storeContent;
			_isContainer = isContainer;
		}

		public MIRStoreContent getStoreContent() {
			return _storeContent;
		}

		public boolean isContainer() {
			return _isContainer;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof BWStoreContent)) {
				return false;
			}
			BWStoreContent that = (BWStoreContent) obj;
			return _storeContent.equals(that.getStoreContent());
		}

		@Override
		public int hashCode() {
			return _storeContent.hashCode();
		}
	}

	private MIRMixManager xmiManager = null;
	private final BWInfoObjects infoObjects = new BWInfoObjects(this);
	private BWObjectId oneRowCountId = new BWObjectId("1ROWCOUNT", BWObjectType2.INFOOBJECT);

	private void importTransformation_setExpertRoutine(BWTransformation transformation, MIRModel model) {
		if (transformation.getExpertRoutine() != null) {
			String expertRoutine = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(),
					transformation.getExpertRoutine(), transformation.getInverseExpertRoutine());
			// set the expert routine as user defined property
			setUdp(model, model, TransformationUDP.Routine.toString(), expertRoutine);
			// The expert flag is stored only when an expert routine exists; it is never written as
			// false.
			setUdp(model, model, TransformationUDP.IsExpert.toString(), true);
		}
	}

	private void importTransformation_setStartRoutine(BWTransformation transformation, MIRModel model) {

		if (transformation.getStartRoutine() != null) {
			String startRoutine = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(),
					transformation.getStartRoutine(), transformation.getInverseStartRoutine());
			// set the start routine as user defined property
			setUdp(model, model, TransformationUDP.StartRoutine.toString(), startRoutine);
		}
	}

	private void importTransformation_setEndRoutine(BWTransformation transformation, MIRModel model) {
		if (transformation.getEndRoutine() != null) {
			String endRoutine = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(), transformation.getEndRoutine(), transformation.getInverseEndRoutine());
			// set the end routine as user defined property
			setUdp(model, model, TransformationUDP.EndRoutine.toString(), endRoutine);
		}
	}

	private void importQueryItemConditionLineage(MIRFeature dwFeature, BWQueryItemRef item, BWQuery query,
			MIRDimension dimension) {
		/* collect the conditions terms */
		Map<Integer, BWQueryItemConditionTerm> conditionTerms = new LinkedHashMap<Integer, BWQueryItemConditionTerm>();
		List<BWQueryItemRef.SelectionSpecification> dependents = item.getSelectionSpecifications();
		// Sorting before grouping fixes the order of items within each term; the linked map keeps
		// the terms in order of first appearance, which is the order they are joined into the
		// operation.
		Collections.sort(dependents);
		for (BWQueryItemRef.SelectionSpecification selSpec : dependents) {
			Integer termNumber = new Integer(selSpec.getTermNumber());
			BWQueryItemConditionTerm term = conditionTerms.get(termNumber);
			if (term == null) {
				term = new BWQueryItemConditionTerm(query);
				conditionTerms.put(termNumber, term);
			}
			term.addTetmItem(selSpec);
		}
		/* set the source features with the operation */
		String operation = "";
		MIRFeatureMap fmap = getFeatureMap(dwFeature);
		for (BWQueryItemConditionTerm cterm : conditionTerms.values()) {
			String condition = cterm.getCondition();
			// Each term becomes "(condition); ", so two terms give "(a); (b); " with a trailing
			// separator.
			operation += String.format("(%s); ", condition);
			for (BWQueryItemRef dependent : cterm.getDependents()) {
				MIRFeature source = getFeatureByTechnicalName(dimension, dependent.getName());
				if (source != null) {
					fmap.addSourceFeature(source);
				}
			}
		}
		fmap.setOperation(operation);
	}

	private void importBwQueryItemFormulaLineage(MIROlapSchema schema, BWQuery query, MIRDimension dimension, MIRFeature dwFeature, String operandType, String operandValue) {
		if (dwFeature != null && (operandType.equals(BWQueryFormula.OperandType.basis.getStrValue()) || operandType.equals(BWQueryFormula.OperandType.infoObject.getStrValue()))) {
			/* set the source feature */
			MIRFeatureMap fmap = getFeatureMap(dwFeature);
			BWQueryItemRef dependentItem = (BWQueryItemRef) query.get_items().get(operandValue);
			if (dependentItem != null) {
				MIRFeature sourceFeature = getFeatureByTechnicalName(dimension, dependentItem.getName());
				if (sourceFeature == null) {
					// When the item itself has no feature, the first parent id that matches a
					// feature in the dimension is used instead.
					for (String parentId : dependentItem.getParentIds()) {
						/* check the parent elements of the dependent query item */
						sourceFeature = getFeatureByTechnicalName(dimension, parentId);
						if (sourceFeature != null) {
							break;
						}
					}
				}
				// Skip a source whose name is already mapped, so the same operand used twice in a
				// formula is added once.
				if (sourceFeature != null && fmap.getSourceFeature(sourceFeature.getName()) == null) {
					fmap.addSourceFeature(sourceFeature);
				}
			}
		}
	}

	private MIRFeature importQueryItem(MIROlapSchema schema, BWQuery query, MIRClassifier classifier, BWQueryItemRef item) {
		// True only when the item wraps a formula; such items take their lineage from the formula
		// operands instead of from info objects.
		boolean containFormula = item.getItem() != null && (item.getItem() instanceof BWQueryFormula) ? true : false;

		String technicalName = item.getTechnicalName();
		// An item whose technical name is empty or the same as its name has no name of its own;
		// column and row items of that kind produce no feature.
		if (technicalName == null || technicalName.length() == 0 || technicalName.equals(item.getName())) {

			if (item.getItemType() == BWQueryItemType.COLUMN || item.getItemType() == BWQueryItemType.ROW) {
				/*
				 * ignore column and row items that have no technical name of
				 * their own
				 */
				return null;
			}
		}
		/* create the feature and set the physical name */
		MIRFeature feature = null;
		String description = item.getDescription();
		// Only items still using the default text and lacking a description get one filled in,
		// first from the info object, then from the last selection specification's info object,
		// then from its low characteristic value.
		if (item.isDefaultText() && (description == null || description.length() == 0)) {
			// The "1ROWCOUNT" item gets a fixed description, which a matching info object found
			// below still overrides.
			if (technicalName != null && technicalName.equals(oneRowCountId.getName())) {
				item.setDescription("Number of Records");
			}
			// try use the information object short name instead
			BWInfoObject iobj = getInfoOrNavigationObject(item.getInfoObject());
			if (iobj == null) {
				BWQueryItemRef.SelectionSpecification selSpec = item.getLastSelectionSpecification(false);
				if (selSpec != null) {
					iobj = getInfoOrNavigationObject(selSpec.getInfoObject());
					if (iobj == null) {
						iobj = getInfoOrNavigationObject(selSpec.getLowCharacteristicValue());
					}
				}
			}
			if (iobj != null) {
				item.setDescription(iobj.getShortDescription());
			}
		}

		// A filter item becomes a condition and is added to the classifier inside
		// importQueryItemFilter, so it is not added again here.
		if (item.getItemType() == BWQueryItemType.FILTER) {
			feature = importQueryItemFilter(schema, query, classifier, item);
			if (feature == null) {
				return null;
			}
		}
		else if (item.getItemType() != null && (item.getItemType() == BWQueryItemType.SUBCOLUMN || item.getItemType() == BWQueryItemType.FORMATTED_REPORTING_ORDER)) {
			feature = new MIRMeasure();
			setCommon(feature, item);
			classifier.addFeatureUniqueName(feature);
		}
		else {
			feature = new MIRDimensionAttribute();
			setCommon(feature, item);
			classifier.addFeatureUniqueName(feature);
		}
		feature.setComment(item.getDescription());
		feature.setPhysicalName(item.getName());
		feature.addType(getBaseType(schema.getStoreModel(), "undefined"));

		/* analyse the dependencies of the query item */
		MIRFeatureMap fmap = this.getFeatureMap(feature);
		if (containFormula == true) {
			importQueryItemFormula(schema, query, item, fmap);
		}
		else {
			List<MIRFeature> parents = getAllSourceFeaturesByTechnicalName(schema.getStoreModel(), item.getInfoObject());
			// Lookup falls back from the item's info object to the selection specification's info
			// object, then to its low characteristic value; only the first non-empty result is
			// used.
			if (parents.size() == 0) {
				/* get the source feature through the selection specifications */
				BWQueryItemRef.SelectionSpecification selSpec = item.getLastSelectionSpecification(false);
				if (selSpec != null) {
					String objectId = selSpec.getInfoObject();
					/* look for the source features with the specified Info Object */
					parents = getAllSourceFeaturesByTechnicalName(schema.getStoreModel(), objectId);
					if (parents.size() == 0 && selSpec.getLowCharacteristicValue() != null) {
						/* look for the source features with the specified Characteristic Value */
						parents = getAllSourceFeaturesByTechnicalName(schema.getStoreModel(), selSpec.getLowCharacteristicValue());
					}
				}
			}
			for (MIRFeature parent : parents) {
				addSourceFeature(fmap, parent);
			}
		}
		return feature;
	}

	private enum TransformationUDP {
		StartRoutine("StartRoutine"),
		EndRoutine("EndRoutine"),
		Routine("Routine"),
		IsExpert("IsExpertMode");

		private String _id;

		private TransformationUDP(String id) {
			_id = id;
		}

		public String toString() {
			return _id;
		}
	}

	private interface IFeaturePredicate {
		public boolean checkCondition(MIRFeature feature);
	}

	private enum TransferRuleUDP {
		StartRoutine("StartRoutine"),
		OperationType("OperationType"),
		RoutineFieldsMappingMode("RoutineFieldsMappingMode");

		private String _id;

		private TransferRuleUDP(String id) {
			_id = id;
		}

		public String toString() {
			return _id;
		}
	}

	/**
	 * 
	 * @param technicalName
	 * @return null if not found
	 */
	private BWInfoObject getInfoOrNavigationObject(String technicalName) {
		BWInfoObject iobj = (BWInfoObject) getBWObject(new BWObjectId(technicalName, BWObjectType2.INFOOBJECT));
		if (iobj == null) {
			iobj = infoObjects.getInfoObjectByNavigationAttributeName(technicalName);
		}
		return iobj;
	}

	private MIRFeature importQueryItemFilter(MIROlapSchema schema, BWQuery query, MIRClassifier classifier, BWQueryItemRef bwqim) {
		MIRCondition dwFeature = new MIRCondition();
		setCommon(dwFeature, bwqim);
		classifier.addFeatureUniqueName(dwFeature);

		String operation = "";
		/* construct the filter expression */
		Map<?, BWQueryItemRef> children = bwqim.getChildren();
		for (BWQueryItemRef item : children.values()) {
			if (operation.length() != 0) {
				operation += " AND ";
			}
			/* use the last created section specification for constructing the operation */
			BWQueryItemRef.SelectionSpecification selSpec = item.getLastSelectionSpecification(true);
			// Children are joined with " AND ", e.g. "EQ([0CALMONTH]Month) AND
			// EQ([0COUNTRY]Country)".
			operation += String.format("%s([%s]%s)", selSpec.getExpression(), item.getTechnicalName(), (item.getDescription() == null) ? "" : item.getDescription());
		}
		// With no children, the filter's own selection specification is used only when its low
		// flag is Blank and both expression and value are present; otherwise the operation stays
		// empty.
		if (operation.length() == 0) {
			BWQueryItemRef.SelectionSpecification selSpec = bwqim.getLastSelectionSpecification(false);
			if (selSpec != null && selSpec.getLowCharacteristicFlag() == BWQueryItemRef.ReferenceFlag.Blank
					&& selSpec.getExpression() != null && selSpec.getLowCharacteristicValue() != null) {
				operation = String.format("%s(%s)", selSpec.getExpression(), selSpec.getLowCharacteristicValue());
			}
		}

		getFeatureMap(dwFeature).setOperation(operation);
		return dwFeature;
	}

	private void importQueryItemFormula(MIROlapSchema schema, BWQuery query, BWQueryItemRef bwqim, MIRFeatureMap fmap) {
		/* build the operation string from the query item formula */
		BWQueryItem item = bwqim.getItem();
		if (item == null) {
			return;
		}

		String strkey, oper1, oper2, oper1Name, oper2Name;
		List<String> keyList = new ArrayList<String>(((BWQueryFormula) item).get_nodes().keySet());
		Collections.sort(keyList);
		String operation = "";
		// Keys are visited in sorted order: the first node found becomes the whole expression, and
		// each later node replaces its "[key]" placeholder inside it, or "([key])" when the node's
		// operator is "=" so the surrounding parentheses go too. A key whose placeholder is not
		// yet in the text is silently dropped.
		for (String key : keyList) {
			BWQueryFormula.FormulaNode node = (BWQueryFormula.FormulaNode) ((BWQueryFormula) item).get_nodes().get(key);
			if (node == null) {
				continue;
			}
			oper1 = node.get_oper1();
			oper1Name = importQueryItemFormulaOperand(schema, query, fmap, oper1, node.get_operFlg1());
			if (oper1Name != null) {
				node.set_oper1Name(oper1Name);
			}
			oper2 = node.get_oper2();
			oper2Name = importQueryItemFormulaOperand(schema, query, fmap, oper2, node.get_operFlg2());
			if (oper2Name != null) {
				node.set_oper2Name(oper2Name);
			}
			if (operation.length() == 0) {
				operation = node.toString();
			}
			else {
				if (node.get_operator().equals("=")) {
					strkey = String.format("([%s])", key);
					operation = operation.replace(strkey, node.toString());
				}
				else {
					strkey = String.format("[%s]", key);
					operation = operation.replace(strkey, node.toString());
				}
			}
		}
		fmap.setOperation(operation);
	}

	/**
	 * 
	 * @param parts
	 * @return concatenated parts
	 */
	private String printAbap(final String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (part != null) {
				builder.append(part);
				builder.append("\n");
			}
		}
		return builder.toString();
	}

	/**
	 * Returns the first non-null element, or null when the iterator is null, empty, or holds only
	 * nulls.
	 */
	private <T> T getFirstOrNull(final Iterator<T> iterator) {
		T result = null;
		if (iterator != null) {
			do {
				if (!iterator.hasNext()) {
					break;
				}
				result = iterator.next();
			} while (result == null);
		}
		return result;
	}

	private String importQueryItemFormulaOperand(MIROlapSchema schema, BWQuery query, MIRFeatureMap fmap, String operandValue, String operandType) {
		String ret = null;
		// Only basis and info-object operands refer to other query items; other operand types
		// yield null and the node keeps its existing operand name.
		if (operandType.equals(BWQueryFormula.OperandType.basis.getStrValue()) || operandType.equals(BWQueryFormula.OperandType.infoObject.getStrValue())) {
			/* get the source feature for the query item */
			BWQueryItemRef dependentItem = (BWQueryItemRef) query.get_items().get(operandValue);
			if (dependentItem != null) {
				/*
				 * get the technical name as 'oper1Name', if oper1name is
				 * missing, then use the description as 'oper1Name'
				 */
				ret = dependentItem.getTechnicalName();
				// The description is the fallback name when the item has no technical name; the
				// result may still be null.
				if (ret == null) {
					ret = dependentItem.getDescription();
				}
			}
		}
		return ret;
	}

	private void importMIRConnection(BWObject bwobject, MIRFolder model) throws MIRException {
		BWStoreContent sourceFC = null;
		MIRStoreContent destinationFC = null;
		MIRConnection connection;

		/* create MIRConnection for every Receive Data Froms of the bw object */
		List<BWObjectDependency> deplist = bwobject.getReceiveDataFrom();
		if (deplist != null) {
			for (BWObjectDependency dep : deplist) {
				BWObject srcObject = getBWObject(dep);
				if (srcObject == null) {
					// missing source object store
					MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] { dep.getName(), dep.getType(), bwobject.getName(), bwobject.getType() });
					continue;
				}
				else {
					MIRStoreContent srcStoreContent = (MIRStoreContent) getMIRFolderContent(dep);
					if (srcStoreContent == null) {
						// missing MIRStoreContent for source object
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] { dep.getName(), dep.getType(), bwobject.getName(), bwobject.getType() });
						continue;
					}
					// The source is treated as a container when its store content has a different
					// native type than the dependency itself, meaning the data came from an
					// enclosing object; a container source gets matching rule 6 on its connection
					// below.
					boolean isContainer = !srcStoreContent.getNativeType().equals(getNativeType(dep));
					sourceFC = new BWStoreContent(srcStoreContent, isContainer);
				}
			}
		}
		/* create MIRConnection for every Send Data Tos of the bw object */
		deplist = bwobject.getSendDataTo();
		if (deplist != null) {
			for (BWObjectDependency dep : deplist) {
				BWObject destObject = getBWObject(dep);
				if (destObject == null) {
					MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { dep.getName(), dep.getType(), bwobject.getName(), bwobject.getType() });
					continue;
				}
				else {
					destinationFC = (MIRStoreContent) getMIRFolderContent(dep);
					if (destinationFC == null) {
						// missing MIRStoreContent for destination object
						MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { dep.getName(), dep.getType(), bwobject.getName(), bwobject.getType() });
					}
				}
			}
		}
		// Only the last resolvable source and the last destination found above are kept, so at
		// most one design/runtime pair with two connections is created per bridge object, and none
		// unless both ends were resolved.
		if (sourceFC != null && destinationFC != null) {
			// create design content
			MIRDiDesignContent designContent = new MIRDiDesignContent();
			setCommon(designContent, bwobject);
			MIRDiModel diModel = initModel(new MIRDiModel());
			diModel.setName(designContent.getName());
			designContent.addModel(diModel);
			// The design content shares the bridge object's native id with the runtime content set
			// up below, so the suffix keeps the two ids distinct.
			designContent.setNativeId(designContent.getNativeId() + "_design");
			model.addFolderContentUniqueName(designContent);
			xmiManager.saveModel(designContent);

			MIRDiRuntimeContent runtimeContent = new MIRDiRuntimeContent();
			setCommon(runtimeContent, bwobject);
			setIndex(bwobject, runtimeContent);
			designContent.addDiRuntimeContent(runtimeContent);
			// destination connection
			connection = createStitching(destinationFC, runtimeContent, String.format("%s:%s__%s", runtimeContent.getNativeId(), destinationFC.getNativeId(), sourceFC.getStoreContent().getNativeId()));
			// Usage 1 marks the destination side of the runtime content and usage 0 the source
			// side.
			connection.setUsage((byte) 1);
			// source connection
			connection = createStitching(sourceFC.getStoreContent(), runtimeContent, String.format("%s:%s__%s", runtimeContent.getNativeId(), sourceFC.getStoreContent().getNativeId(), destinationFC.getNativeId()));
			connection.setUsage((byte) 0);
			if (sourceFC.isContainer()) {
				connection.setMatchingRule((short) 6);
			}
		}
	}
}
