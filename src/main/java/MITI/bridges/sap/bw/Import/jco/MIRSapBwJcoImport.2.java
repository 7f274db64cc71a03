package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.SapJCo.JCoClient;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube.Dimension;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject.InfoObjectType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject.NavigationAttribute;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecordField;
import com.sap.conn.jco.JCoRecordFieldIterator;
import com.sap.conn.jco.JCoTable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller
{
	/**
	 * Holds a column's start offset and exclusive end index within the WA string; for example
	 * offset 30 and length 10 give endindex 40.
	 */
	private class FieldInfo
	{
		public int endindex;
		public int offset;

		public FieldInfo(int offset, int length)
		{
			this.endindex = offset + length;
			this.offset = offset;
		}
	}

	private final BWInfoObjects infoObjects = new BWInfoObjects(this);
	private MIRDataTypeConverter dataTypeConverter;
	private BWInfoObject oneCuDim = null;

	/**
	 * Helper method used to query the raw dictionary columns from the given object definition.
	 * 
	 * @param fromTable the table from which the columns should be pulled
	 * @return LinkedHashSet<String> the set of columns identified in the given table
	 * @throws MIRException if the query fails
	 */
	protected LinkedHashSet<String> queryRawDictionaryColumns(String fromTable) throws MIRException {

		// setup the columns to pull from DD03L and the filter information
		String nameOfDd03Table = "DD03L";
		// TABNAME is used for the filter and FIELDNAME is the value extracted from each row; the
		// order matters because the filter is built from allColumns[0] and extraction uses
		// allColumns[1].
		String[] allColumns = new String[] { "TABNAME", "FIELDNAME" };
		// single quotes in the table name are doubled so they stay inside the literal
		String tableFilter = allColumns[0] + " EQ '" + (fromTable == null ? null : fromTable.replace("'", "''")) + "'";

		// run the query against dd03l
		JCoParameterList resultParameterList = this.querySapSystemTable(nameOfDd03Table, allColumns, new String[] { tableFilter });

		// return null if the result set is null
		if (resultParameterList == null) {
			// A null result means the query returned nothing usable; callers must tell this apart
			// from an empty set, which means the table has no columns.
			return null;
		}

		displayParameterList(resultParameterList);

		// get the FIELDS table
		JCoTable fieldsTable = resultParameterList.getTable("FIELDS");
		displayTableMetadata(fieldsTable);

		LinkedHashMap<String, FieldInfo> fieldInfo = this.getFieldInfo(fieldsTable);

		// get the data returned by the query
		JCoTable resultsTable = resultParameterList.getTable("DATA");
		displayTableMetadata(resultsTable);

		LinkedHashSet<String> allFields = new LinkedHashSet<String>();

		// if there's no rows to work with, return now
		if (resultsTable == null || resultsTable.getNumRows() <= 0) {
			// An empty set is returned here rather than null, so callers can iterate it without a
			// check when the table exists but has no rows.
			return allFields;
		}

		// The do/while reads the current row before advancing, so the first row is processed even
		// though nextRow() is only called after it; the row count check above guarantees at least
		// one row.
		do { // iterate through the rows of the table looking for the WA field
			for (JCoRecordFieldIterator fieldIter = resultsTable.getRecordFieldIterator(); fieldIter.hasNextField();) { // iterate
																														// through
																														// the
																														// fields
																														// of
																														// the
																														// row
				JCoRecordField currentField = fieldIter.nextRecordField();

				// Only the WA column of each DATA row carries the record; FIELDNAME is cut out of
				// it using the offset and length reported in FIELDS.
				if (currentField.getName().equals("WA")) { // we're looking for the
															// data within the WA
															// field
					String fieldName = extractValue(currentField.getString(), fieldInfo.get(allColumns[1]));
					// ignore INCLUDE statements
					if (!fieldName.equals(".INCLUDE")) {
						// The set keeps first-seen order and drops duplicate field names, so a
						// column repeated across rows appears once.
						allFields.add(fieldName);
					}
				}
			}
		} while (resultsTable.nextRow());

		return allFields;
	}

	private final String NATIVE_TYPE_DIMENSION = "Dimension";
	public static JCoClient jCoClient;

	/**
	 * Reuses an existing dimension with the same physical name in the namespace, so dimensions
	 * shared by several InfoObjects are created only once.
	 */
	private MIRDimension fetchDimension(String name, String desc, MIRNamespace namespace)
	{
		MIRDimension dim = (MIRDimension) getClassifierByTechnicalName(namespace, name);
		if (dim == null)
		{
			dim = new MIRDimension();
			dim.setPhysicalName(name);
			dim.setName(getName(name, desc));
			dim.setDescription(desc);
			dim.setNativeType(NATIVE_TYPE_DIMENSION);
			namespace.addNamespaceElement(dim);
		}

		return dim;
	}

	// maps the BW dimension type onto the model's dimension type code
	private byte convertDimensionType(String type)
	{
		// Unknown, null or empty BW types fall back to 2, the same code used for ordinary
		// characteristics; time characteristics map to 1 and key figures to 0.
		byte model_dim_type = 2;
		if (type != null && type.length() != 0)
		{
			if (type.equals(InfoObjectType.DataPacketCharacteristic.getId())) model_dim_type = 2;
			else if (type.equals(InfoObjectType.Characteristic.getId())) model_dim_type = 2;
			else if (type.equals(InfoObjectType.UnitOfMeasurement.getId())) model_dim_type = 2;
			else if (type.equals(InfoObjectType.TimeCharacteristic.getId())) model_dim_type = 1;
			else if (type.equals(InfoObjectType.KeyFigure.getId())) model_dim_type = 0;
		}

		return model_dim_type;
	}

	/*
	 * Creates the dimensions and measures of an InfoCube as elements of the OLAP
	 * schema and maps them to their source features.
	 * 
	 * @param infoCube - the InfoCube to import
	 * 
	 * @param parentDimension - the dimension receiving the key figures
	 * 
	 * @param olapModel - the model being built
	 */
	private void importInfoCubeDetails(BWInfoCube infoCube, MIRDimension parentDimension, MIRStoreModel olapModel) throws MIRException {
		// Nav attributes that appear directly as dimension entries are imported first and mapped
		// to their sources only after all dimensions exist, in the last loop.
		Map<String, MIRDimensionAttribute> navAttributesMap = new LinkedHashMap<String, MIRDimensionAttribute>();
		Map<String, NavigationAttribute> infoCubeNavAttributesMap = new LinkedHashMap<String, NavigationAttribute>();
		// Keyed by dimension name, then by nav-attribute name, giving the attribute names that
		// must be stitched together with that dimension's InfoObjects.
		Map<String, Map<String, Collection<String>>> navAttrFromDimensionMap = new LinkedHashMap<String, Map<String, Collection<String>>>();

		MIRContent cubeStoreContent = (MIRContent) getMIRFolderContent(infoCube);

		// get the key information for keyfigures

		for (BWObjectDependencyWithPosition detail : infoCube.getInfoObjects()) {
			String detailName = detail.getName();
			BWInfoObject keyFigureRef = this.infoObjects.getItem(detailName);
			if (keyFigureRef == null || !keyFigureRef.getInfoObjectType().equals(InfoObjectType.KeyFigure.getId())) {
				continue;
			}

			MIRStoreContent keyFigureStoreContent = (MIRStoreContent) this.getMIRFolderContent(detail);
			Collection<String> keyFigureCol = new ArrayList<String>();
			keyFigureCol.add(detailName);

			// The stitching package is scoped to this one key figure, so the classifier lookup
			// below finds at most the key figure's own store class.
			MIRConnectionPackage keyFigureStitchingModel = this.loadStitching(cubeStoreContent, olapModel, keyFigureStoreContent, true, keyFigureCol, null);

			MIRClassifier keyFigureStitchingStoreClass = getClassifierByTechnicalName(keyFigureStitchingModel, detailName);
			if (keyFigureStitchingStoreClass == null) {
				continue;
			}

			// get the reference to the keyfigure for this cube, add it to the feature
			// mapping
			MIRFeature storeFeature = getFeatureByTechnicalName(keyFigureStitchingStoreClass, keyFigureRef.getName());
			MIRFeature currentMss = importInfoObjectInClassifier(keyFigureRef, detail.getPosition(), olapModel, parentDimension, null);
			MIRFeatureMap cubeForTheMeasure = getFeatureMap(currentMss);
			this.addSourceFeature(cubeForTheMeasure, storeFeature);
		}

		// Collect attached nav-attributes
		for (Dimension fromDimension : infoCube.getDetails().getDimensions().values()) {
			Collection<BWObjectDependencyWithPosition> dimensionDetails = fromDimension.getInfoObjects();
			for (BWObjectDependencyWithPosition currentDetail : dimensionDetails) {
				BWInfoObject currentInfoObject = (BWInfoObject) infoObjects.getInfoObjectByNavigationAttributeName(currentDetail.getName());
				if (currentInfoObject != null && currentInfoObject.getNavAttributes() != null) {
					for (NavigationAttribute attr : currentInfoObject.getNavAttributes().values()) {
						if (attr.getTechName().equals(currentDetail.getName())) {
							Map<String, Collection<String>> attrFromDim = navAttrFromDimensionMap.get(fromDimension.getName());
							if (attrFromDim == null) {
								attrFromDim = new LinkedHashMap<String, Collection<String>>();
								navAttrFromDimensionMap.put(fromDimension.getName(), attrFromDim);
							}

							Collection<String> navAttrs = attrFromDim.get(attr.getName());
							if (navAttrs == null) {
								navAttrs = new LinkedHashSet<String>();
								attrFromDim.put(attr.getName(), navAttrs);
							}
							navAttrs.add(attr.getAttribute().getName());

							// A tech name matches at most one nav attribute of the InfoObject, so
							// the search stops at the first match.
							break;
						}
					}
				}
			}
		}

		// Loop all dimensions
		for (Dimension fromDimension : infoCube.getDetails().getDimensions().values()) {
			MIRDimension toDimension = fetchDimension(fromDimension.getName(), fromDimension.getDescription(), parentDimension.getNamespace());
			toDimension.setType(convertDimensionType(fromDimension.getType()));
			Map<String, Collection<String>> navAttrFromDim = navAttrFromDimensionMap.get(fromDimension.getName());
			// Loop all infoObjects
			for (BWObjectDependencyWithPosition cjidDetail : fromDimension.getInfoObjects()) {
				final short position = cjidDetail.getPosition();
				final String cjidDetailName = cjidDetail.getName();
				BWInfoObject infoObject = (BWInfoObject) getBWObject(cjidDetail);

				// An entry that is not a known InfoObject is treated as a navigation attribute and
				// resolved through the InfoObject that owns it.
				if (infoObject == null) {
					BWInfoObject navInfoObject = this.infoObjects.getInfoObjectByNavigationAttributeName(cjidDetailName);
					MIRDimensionAttribute navAttribute = (MIRDimensionAttribute) importInfoObjectInClassifier(navInfoObject, position, olapModel, toDimension, cjidDetailName);
					if (navAttribute != null) {
						navAttribute.setNativeType(InfoObjectType.NavigationAttribute.getDescription());
						navAttributesMap.put(cjidDetailName, navAttribute);
					}

					continue;
				}

				for (NavigationAttribute attr : infoObject.getNavAttributes().values()) {
					infoCubeNavAttributesMap.put(attr.getTechName(), attr);
				}

				MIRDimensionAttribute feature = (MIRDimensionAttribute) importInfoObjectInClassifier(infoObject, position, olapModel, toDimension, cjidDetailName);


				// import features from dim map if exist
				Collection<String> col = new ArrayList<>();
				col.add(cjidDetailName);
				Collection<String> nameAttr = null;
				if (navAttrFromDim != null) {
					nameAttr = navAttrFromDim.get(cjidDetail.getName());

				}
				if (nameAttr != null) {
					col.addAll(nameAttr);
				}
				MIRConnectionPackage cjidDiffImageModel = this.loadStitching(cubeStoreContent, olapModel, (MIRStoreContent) this.getMIRFolderContent(cjidDetail), true, col, null);

				MIRClassifier cjidStoreClass = this.getClassifierByTechnicalName(cjidDiffImageModel, cjidDetailName);

				// get the reference to the feature for this cube, add it to the feature
				// mapping
				if (cjidStoreClass == null) {
					continue;
				}
				MIRFeature storeFeature = getFeatureByTechnicalName(cjidStoreClass, cjidDetailName);
				if (storeFeature == null) {
					continue;
				}
				MIRFeatureMap featureMap = getFeatureMap(feature);
				this.addSourceFeature(featureMap, storeFeature);
			}
			// Unit dimensions receive an extra attribute taken from oneCuDim, placed after all
			// existing features.
			if (fromDimension.getType().equals(InfoObjectType.UnitOfMeasurement.getId())) {
				importInfoObjectInClassifier(oneCuDim, (short) (toDimension.getFeatureCount() + 1), olapModel, toDimension, null);
			}
		}

		for (Entry<String, MIRDimensionAttribute> nav : navAttributesMap.entrySet()) {
			String navName = nav.getKey();
			MIRDimensionAttribute navAttribute = nav.getValue();
			NavigationAttribute infoObjectAttr = infoCubeNavAttributesMap.get(navName);
			if (navAttribute == null || infoObjectAttr == null) {
				continue;
			}
			MIRClassifier storeAttribute = navAttribute.getClassifier();
			MIRStoreContent infoObjectAttrStoreContent = (MIRStoreContent) this.getMIRFolderContent(new BWObjectId(infoObjectAttr.getName(), BWObjectType2.INFOOBJECT.getStrValue()));
			// The lookup uses the classifier's physical name as a dimension name, matching the
			// keys written in the collection pass.
			Map<String, Collection<String>> navAttrFromDim = navAttrFromDimensionMap.get(storeAttribute.getPhysicalName());
			Collection<String> attr = null;
			if (navAttrFromDim != null) {
				attr = navAttrFromDim.get(infoObjectAttr.getName());
			}
			MIRConnectionPackage infoObjectAttrStitchingModel = this.loadStitching(cubeStoreContent, olapModel, infoObjectAttrStoreContent, true, attr, null);

			MIRClassifier infoObjectAttrStoreClass = getClassifierByTechnicalName(infoObjectAttrStitchingModel, infoObjectAttr.getName());
			if (infoObjectAttrStoreClass == null) {
				continue;
			}
			MIRFeature storeFeature = getFeatureByTechnicalName(infoObjectAttrStoreClass, infoObjectAttr.getAttribute().getName());
			if (storeFeature == null) {
				continue;
			}

			MIRFeatureMap featureMap = getFeatureMap(navAttribute);

			this.addSourceFeature(featureMap, storeFeature);

		}
	}

	/**
	 * Returns null when the class is null or no feature has exactly this physical name; the first
	 * match wins.
	 */
	private MIRFeature getFeatureByTechnicalName(MIRClassifier stitchingStoreClass, String physicalName) {
		MIRFeature feature = null;
		if (stitchingStoreClass == null)
			return feature;

		for (Iterator<MIRFeature> storeFeatureIter = stitchingStoreClass.getFeatureIterator(); storeFeatureIter.hasNext();) {
			MIRFeature currentFeature = storeFeatureIter.next();

			String currentName = MIRBridgeLib.getPhysicalName(currentFeature);

			if (currentName.equals(physicalName)) {
				feature = currentFeature;
				break;
			}
		}
		return feature;
	}

	private MIRClassifier getClassifierByTechnicalName(MIRNamespace stitchingModel, String physicalName) {
		MIRClassifier stitchingStoreClass = null;
		for (Iterator<MIRNamespaceElement> namespaceItemIter = stitchingModel.getNamespaceElementIterator(); namespaceItemIter.hasNext();) {
			MIRNamespaceElement currentNamespaceItem = namespaceItemIter.next();
			if (currentNamespaceItem instanceof MIRClassifier) {
				String currentName = MIRBridgeLib.getPhysicalName(currentNamespaceItem);
				if (!currentName.equals(physicalName)) {
					continue;
				}
				stitchingStoreClass = (MIRClassifier) currentNamespaceItem;
				break;
			}
		}
		return stitchingStoreClass;
	}

	/**
	 * Returns only the first classifier found in the first matching store connection; a null or
	 * empty package name matches every connection.
	 */
	private MIRClassifier getSourceClassifierByPackageTechnicalName(MIRModel model, String packageName) {
		MIRClassifier cl = null;
		modelscan: for (Iterator<MIRStoreConnection> storeConnectionIter = model.getStoreConnectionIterator(); storeConnectionIter.hasNext();) {
			MIRStoreConnection storeConnection = storeConnectionIter.next();
			if (packageName != null && packageName.length() > 0) {
				if (!storeConnection.getName().equals(packageName)) {
					continue;
				}
			}
			modelpackages: for (Iterator<MIRConnectionPackage> connectionPackageIter = storeConnection.getConnectionPackageIterator(); connectionPackageIter.hasNext();) {
				MIRConnectionPackage currentConnectionPackage = connectionPackageIter.next();
				modelclasses: for (Iterator<MIRNamespaceElement> nsElementIter = currentConnectionPackage.getNamespaceElementIterator(); nsElementIter.hasNext();) {
					MIRNamespaceElement currentNamespaceElement = nsElementIter.next();
					if (currentNamespaceElement instanceof MIRClassifier) {
						cl = (MIRClassifier) currentNamespaceElement;
						break modelclasses;

					}
				}
				if (cl != null)
					break modelpackages;
			}
			if (cl != null)
				break modelscan;
		}
		return cl;
	}

	private List<MIRClassifier> getSourceClassifiersByPackageTechnicalName(MIRModel model, String packageName) {
		List<MIRClassifier> classifiers = new ArrayList<>();
		for (Iterator<MIRStoreConnection> storeConnectionIter = model.getStoreConnectionIterator(); storeConnectionIter.hasNext();) {
			MIRStoreConnection storeConnection = storeConnectionIter.next();
			if (packageName != null && packageName.length() > 0) {
				if (!storeConnection.getName().equals(packageName)) {
					continue;
				}
			}
			for (Iterator<MIRConnectionPackage> connectionPackageIter = storeConnection.getConnectionPackageIterator(); connectionPackageIter.hasNext();) {
				MIRConnectionPackage currentConnectionPackage = connectionPackageIter.next();
				for (Iterator<MIRNamespaceElement> nsElementIter = currentConnectionPackage.getNamespaceElementIterator(); nsElementIter.hasNext();) {
					MIRNamespaceElement currentNamespaceElement = nsElementIter.next();
					if (currentNamespaceElement instanceof MIRClassifier) {
						classifiers.add((MIRClassifier) currentNamespaceElement);
					}

				}


			}

		}
		return classifiers;
	}

	private List<MIRFeature> getAllSourceFeaturesByTechnicalName(MIRModel model, String physicalName) {
		return getAllSourceFeaturesByTechnicalName(model, physicalName, null);
	}


	/**
	 * A null or empty name yields an empty list without scanning the model.
	 */
	private List<MIRFeature> getAllSourceFeaturesByTechnicalName(MIRModel model, String physicalName, String packageName) {
		List<MIRFeature> findFeatures = new ArrayList<>();
		if (physicalName == null || physicalName.length() == 0) {
			return findFeatures;
		}
		for (Iterator<MIRStoreConnection> storeConnectionIter = model.getStoreConnectionIterator(); storeConnectionIter.hasNext();) {
			MIRStoreConnection storeConnection = storeConnectionIter.next();
			if (packageName != null && packageName.length() > 0) {
				if (!storeConnection.getName().equals(packageName)) {
					continue;
				}
			}
			for (Iterator<MIRConnectionPackage> connectionPackageIter = storeConnection.getConnectionPackageIterator(); connectionPackageIter.hasNext();) {
				MIRConnectionPackage currentConnectionPackage = connectionPackageIter.next();
				for (Iterator<MIRNamespaceElement> nsElementIter = currentConnectionPackage.getNamespaceElementIterator(); nsElementIter.hasNext();) {
					MIRNamespaceElement currentNamespaceElement = nsElementIter.next();
					if (currentNamespaceElement instanceof MIRClassifier) {

						MIRClassifier classifier = (MIRClassifier) currentNamespaceElement;
						// InfoSet features are named after the part following the last "___", so
						// the search name is cut down to that part; for example "A___B___C"
						// becomes "C". The cut name is kept for every classifier scanned after it.
						if (classifier.getNativeType().equals(BWObjectType2.INFOSET.getTechName())) {
							final String delimitterInfoSet = "___";
							int position = physicalName.lastIndexOf(delimitterInfoSet);
							// A delimiter at index 0 is not stripped, so the name must have a
							// prefix before the delimiter.
							if (position > 0) {
								physicalName = physicalName.substring(position + delimitterInfoSet.length());
							}
						}

						MIRFeature findFeature = getFeatureByTechnicalName(classifier, physicalName);
						if (findFeature != null)
							findFeatures.add(findFeature);

					}
				}
			}
		}
		return findFeatures;
	}

	/**
	 * Builds the store model of a MultiProvider: its OLAP schema with key figures
	 * and dimensions, mapped to the features of the providers it receives data
	 * from.
	 * 
	 * @param multiProvider             - the MultiProvider to import
	 * @param multiProviderStoreContent - the folder content representing the
	 *                                  MultiProvider
	 * @return the created model
	 * @throws MIRException
	 */
	private MIRStoreModel importMultiProviderDetails(BWMultiProvider multiProvider, MIRStoreContent multiProviderStoreContent) throws MIRException {
		MIRStoreModel olapModel = this.<MIRStoreModel> initModel(new MIRStoreModel());
		olapModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__MULTIPROVIDER);
		setCommon(olapModel, multiProvider);
		// Store type 1 and dimension type 0 mark the MultiProvider's model and its root dimension,
		// which receives the key figures.
		olapModel.setStoreType((byte) 1);

		MIRDataTypeLib.setDataStore(olapModel, this.dataTypeConverter.getTargetDataStore());

		olapModel.addContent(multiProviderStoreContent);

		setInfoCubeUDPs(multiProvider, olapModel);

		MIROlapSchema olapSchema = getOlapSchema(olapModel);
		olapSchema.setNativeType(getNativeType(multiProvider));
		MIRDimension childDimension = new MIRDimension();

		setCommon(childDimension, multiProvider);
		childDimension.setNativeId(multiProvider.getNativeId());
		childDimension.setType((byte) 0);

		olapSchema.addNamespaceElement(childDimension);


		// The names are gathered before any stitching so that each source provider loads every
		// required InfoObject in a single loadStitching call.
		Collection<String> cubeInfoObjNames = new LinkedHashSet<String>();

		// collect the key figure infoobject names
		for (BWObjectDependencyWithPosition cjidDetail : multiProvider.getInfoObjects()) {

			BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(cjidDetail.getName(), BWObjectType2.INFOOBJECT));
			if (infoObject != null && infoObject.getInfoObjectType().equals(InfoObjectType.KeyFigure.getId())) {
				cubeInfoObjNames.add(infoObject.getName());
			}

			// fall back to the alias of the InfoObject
			if (infoObject == null) {
				String infoObjAlias = this.getInfoObjAlias(multiProvider, cjidDetail.getName());
				// The alias lookup returns an empty string when no alias exists; in that case
				// nothing is added for key figures.
				if (!infoObjAlias.isEmpty()) {
					cubeInfoObjNames.add(infoObjAlias);
				}
			}
		}

		for (BWInfoCube.Dimension fromDimension : multiProvider.getDetails().getDimensions().values()) {
			for (BWObjectDependencyWithPosition cjidDetail : fromDimension.getInfoObjects()) {
				BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(cjidDetail.getName(), BWObjectType2.INFOOBJECT));
				if (infoObject != null) {
					cubeInfoObjNames.add(infoObject.getName());
				}else {
					
					// fall back to the alias of the InfoObject, then to the detail name
					String infoObjAlias = this.getInfoObjAlias(multiProvider, cjidDetail.getName());
					if (!infoObjAlias.isEmpty()) {
						cubeInfoObjNames.add(infoObjAlias);
					}else {
						// The raw detail name is the last fallback, so characteristics without an
						// InfoObject or alias are still requested from the sources.
						cubeInfoObjNames.add(cjidDetail.getName());
					}

				}
			}
		}


		// stitch all providers the MultiProvider receives data from
		for (BWObjectDependency sourceObjDep : multiProvider.getReceiveDataFrom()) {
			MIRStoreContent sourceObjContent = (MIRStoreContent) this.getMIRFolderContent(sourceObjDep);
			if (sourceObjContent == null) {
				continue;
			}
			this.loadStitching(multiProviderStoreContent, olapModel, sourceObjContent, true, cubeInfoObjNames, null);

		}


		// iterate through the key figures first
		for (BWObjectDependencyWithPosition cjidDetail : multiProvider.getInfoObjects()) {

			BWInfoObject keyFigure = (BWInfoObject) getBWObject(new BWObjectId(cjidDetail.getName(), BWObjectType2.INFOOBJECT));

			if (keyFigure == null) {
				keyFigure = this.getInfoObjUsingAlias(multiProvider, cjidDetail.getName());
			}
			if (keyFigure == null || !keyFigure.getInfoObjectType().equals(InfoObjectType.KeyFigure.getId())) {
				continue;
			}

			MIRMeasure currentMss = (MIRMeasure) importInfoObjectInClassifier(keyFigure, cjidDetail.getPosition(), olapModel, childDimension, cjidDetail.getName());
			// One measure can map to matching features in several source providers, so every match
			// becomes a source of the same measure.
			for (MIRFeature storeFeature : getAllSourceFeaturesByTechnicalName(olapModel, cjidDetail.getName())) {
				MIRFeatureMap cubeForTheMeasure = getFeatureMap(currentMss);
				this.addSourceFeature(cubeForTheMeasure, storeFeature);

			}
		}

		// now iterate through the dimensions
		for (BWInfoCube.Dimension fromDimension : multiProvider.getDetails().getDimensions().values()) {
			MIRDimension toDimension = fetchDimension(fromDimension.getName(), fromDimension.getDescription(), childDimension.getNamespace());
			toDimension.setType(convertDimensionType(fromDimension.getType()));

			// Loop all infoObjects
			for (BWObjectDependencyWithPosition cjidDetail : fromDimension.getInfoObjects()) {
				BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(cjidDetail.getName(), BWObjectType2.INFOOBJECT));
				// Set whenever the InfoObject was found only through the nav-attribute or alias
				// lookup; the naming and native type below then treat it as a navigation
				// attribute.
				Boolean isNavigationAttribute = false;
				if (infoObject == null) {
					infoObject = this.infoObjects.getInfoObjectByNavigationAttributeName(cjidDetail.getName());
					if (infoObject == null) {
						infoObject = this.getInfoObjUsingAlias(multiProvider, cjidDetail.getName());
					}
					if (infoObject == null) {
						continue;
					} else {
						isNavigationAttribute = true;
					}

				}
				MIRFeature dimensionFeature = importInfoObjectInClassifier(infoObject, cjidDetail.getPosition(), olapModel, toDimension, cjidDetail.getName());
				if (isNavigationAttribute) {
					NavigationAttribute navigationAtribute = null;
					for (NavigationAttribute atribute : infoObject.getNavAttributes().values()) {
						if (atribute.getTechName().equals(cjidDetail.getName())) {
							navigationAtribute = atribute;
							break;
						}
					}
					// The nav attribute's own description replaces the InfoObject's name only when
					// it is not empty.
					if (navigationAtribute != null && !navigationAtribute.getDescription().isEmpty()) {
						dimensionFeature.setName(getName(navigationAtribute.getTechName(), navigationAtribute.getDescription()));
						dimensionFeature.setDescription(navigationAtribute.getDescription());
					}
					dimensionFeature.setNativeType(InfoObjectType.NavigationAttribute.getDescription());

				}
				for (MIRFeature storeFeature : getAllSourceFeaturesByTechnicalName(olapModel, cjidDetail.getName())) {
					this.addSourceFeature(getFeatureMap(dimensionFeature), storeFeature);
				}
			}
		}


		// Add the InfoProvider characteristic as unique name
		MIRDimensionAttribute providerUniqueId = new MIRDimensionAttribute();
		// A fixed CHAR(30) 0INFOPROV attribute is added as the root dimension's unique name,
		// identifying which provider a row comes from.
		providerUniqueId.setPhysicalName("0INFOPROV");
		providerUniqueId.setName(getName("0INFOPROV", "InfoProvider"));
		providerUniqueId.setDescription("InfoProvider");
		providerUniqueId.setNativeType(InfoObjectType.Characteristic.getDescription());
		providerUniqueId.addType(this.importDatatype(olapModel, "CHAR", 30, 0));

		childDimension.addFeatureUniqueName(providerUniqueId);

		return olapModel;
	}

}
