package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSpokes;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {

	private final BWInfoObjects infoObjects = new BWInfoObjects(this);
	private MIRDataTypeConverter dataTypeConverter;

	/**
	 * Builds one store model for a 3.x InfoSource: a single OLAP schema holding one dimension,
	 * with one feature per communication field. The model is attached to parent before the schema
	 * is fetched, so it belongs to the folder tree from the start.
	 */
	private MIRStoreModel importInfoSource3x(final BWInfoSource3x src, final MIRContent parent) throws MIRException {
		final MIRStoreModel model = this.initModel(new MIRStoreModel());

		this.setCommon(model, src);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSOURCE3X);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		model.addContent(parent);

		final MIROlapSchema schema = this.getOlapSchema(model);
		
		final MIRDimension dim = new MIRDimension();
		this.setCommon(dim, src);
		dim.setNativeId(src.getNativeId());
		schema.addNamespaceElement(dim);

		// for each field of the communication structure, add a feature to the dimension
		for (final BWField rels : src.getCommunicationFields()) {
			// Fields with a null or empty InfoObject get no feature and are only logged, so
			// feature positions can have gaps.
			if ((rels.getInfoObject() != null) && (rels.getInfoObject().length() != 0)) {
				BWInfoObject.InfoObjectType infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
				String desc = "";
				// The field name is looked up first as an InfoObject and then as a navigation
				// attribute. If neither is found, the feature stays a Characteristic with an empty
				// description.
				BWInfoObject io = (BWInfoObject) this.getBWObject(new BWObjectId(rels.getInfoObject(), BWObjectType2.INFOOBJECT));

				if (io == null) {
					io = this.infoObjects.getInfoObjectByNavigationAttributeName(rels.getInfoObject());
				}

				if (io != null) {
					desc = io.getLongDescription();
					infoObjectType = this.getInfoObjectType(io);
				}

				MIRFeature fet;
				// Only key figures become measures. Every other type, including an unknown
				// InfoObject, becomes a dimension attribute.
				if (infoObjectType == BWInfoObject.InfoObjectType.KeyFigure) {
					fet = new MIRMeasure();
				} else {
					fet = new MIRDimensionAttribute();
				}
				fet.setNativeType(infoObjectType.getDescription());
				fet.setName(this.getName(rels.getInfoObject(), desc));
				fet.setPhysicalName(rels.getInfoObject());
				fet.setDescription(desc);
				// The BW position is narrowed to short, so a value above 32767 would wrap.
				fet.setPosition((short) rels.getPosition());
				fet.addType(this.importDatatype(model, rels));

				dim.addFeature(fet);
			} else {
				BLIB.DBG_DEBUG.log(String.format("Attention, one of the attribute with position %d in infoSource3x %s doesn't have a name.", rels.getPosition(), src.getNativeId()));
			}
		}

		return model;
	}

	private void importInfoSources(final BWInfoSources infoSources) throws MIRException {
		// Each InfoSource goes through the cached import, and the callback receives the folder
		// that the model is created in.
		this.importBWObjectsWithCache(new IBWImport() {
			@Override
			public MIRStoreModel importIntoMir(final BWObject bwObject, final MIRFolderContent content) throws MIRException {
				return MIRSapBwJcoImport.this.importInfoSource((BWInfoSource) bwObject, (MIRStoreContent) content);
			}
		}, infoSources);
	}

	/**
	 * Same as the 3.x InfoSource import except for the profile id and the log text. Keep the two
	 * in step when either one changes.
	 */
	private MIRStoreModel importInfoSource(final BWInfoSource src, final MIRContent parent) throws MIRException {
		final MIRStoreModel model = this.initModel(new MIRStoreModel());

		this.setCommon(model, src);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSOURCE);
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());

		model.addContent(parent);

		final MIROlapSchema schema = this.getOlapSchema(model);

		final MIRDimension dim = new MIRDimension();
		this.setCommon(dim, src);
		dim.setNativeId(src.getNativeId());
		schema.addNamespaceElement(dim);

		// for each field of the communication structure, add a feature to the dimension
		for (final BWField rels : src.getCommunicationFields()) {
			if ((rels.getInfoObject() != null) && (rels.getInfoObject().length() != 0)) {
				BWInfoObject.InfoObjectType infoObjectType = BWInfoObject.InfoObjectType.Characteristic;
				String desc = "";
				BWInfoObject io = (BWInfoObject) this.getBWObject(new BWObjectId(rels.getInfoObject(), BWObjectType2.INFOOBJECT));

				if (io == null) {
					io = this.infoObjects.getInfoObjectByNavigationAttributeName(rels.getInfoObject());
				}

				if (io != null) {
					desc = io.getLongDescription();
					infoObjectType = this.getInfoObjectType(io);
				}

				MIRFeature fet;
				if (infoObjectType == BWInfoObject.InfoObjectType.KeyFigure) {
					fet = new MIRMeasure();
				} else {
					fet = new MIRDimensionAttribute();
				}
				fet.setNativeType(infoObjectType.getDescription());
				fet.setName(this.getName(rels.getInfoObject(), desc));
				fet.setPhysicalName(rels.getInfoObject());
				fet.setDescription(desc);
				fet.setPosition((short) rels.getPosition());
				fet.addType(this.importDatatype(model, rels));

				dim.addFeature(fet);
			} else {
				BLIB.DBG_DEBUG.log(String.format("Attention, one of the attribute with position %d in infoSource %s doesn't have a name.", rels.getPosition(), src.getNativeId()));
			}
		}

		return model;
	}

	/**
	 * Adds a default SAP BW metadata origin only when the model has none. Callers then replace the
	 * profile id with a more specific one.
	 */
	private <T extends MIRModel> T initModel(final T model) {
		if (model.getMetadataOrigin() == null) {
			final MIRMetadataOrigin mo = this.generateMetadataOrigin();

			mo.setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__SAP_BW);

			model.addMetadataOrigin(mo);
		}
		return model;
	}

	/**
	 * Adds the DataSource as a data set in the design package of its first mapped dependent, plus
	 * an extract object for its source table or file. Each DataSource field is linked to the
	 * matching extract feature as its source.
	 */
	private void importDataSource(final BWDataSourceBase bwDataSource, final MIRStoreModel model, final Map<BWDataSourceApplication, MIRDesignPackage> dataSourceDependencyMap) throws MIRException {
		// find the package in which the classifiers are created
		MIRDesignPackage mirDataSourceNamespace = null;
		// The first dependent whose target has a package wins. If no dependent is mapped, the
		// DataSource is skipped without any warning.
		for (final BWObjectDependency dependent : bwDataSource.getDependents()) {
			if ((mirDataSourceNamespace = dataSourceDependencyMap.get(dependent.getTargetObject())) != null) {
				break;
			}
		}

		if (mirDataSourceNamespace == null) {
			return;
		}

		// add DataSource as Classifier with Features
		final MIRClassifier dataSourceClassSource = new MIRDataSet();
		this._setCommonInternal(dataSourceClassSource, bwDataSource);

		dataSourceClassSource.setPhysicalName(bwDataSource.getDataSource());
		dataSourceClassSource.setNativeType(BWObjectType2.DATASOURCE.getTechName());
		dataSourceClassSource.setNativeId(bwDataSource.getNativeId());
		dataSourceClassSource.setComment(bwDataSource.getShortDescription());

		mirDataSourceNamespace.addNamespaceElement(dataSourceClassSource);

		// try to find the source system of the data source
		final BWSourceSystem system = (BWSourceSystem) this.getBWObject(new BWObjectId(bwDataSource.getSourceSystem(), BWObjectType2.SOURCESYSTEM));
		MIRNamespaceElement extractObject = null;
		boolean newExtractObject = true;

		if (system != null) {
			// When the DataSource is a DB table, a new class is always created and placed in the
			// model's first data package.
			if ((system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.DBCONNECT) && bwDataSource.isDbTable()) {
				final String tableName = bwDataSource.getPhysicalTableName();

				if ((tableName != null) && (tableName.length() > 0)) {
					extractObject = new MIRClass();
					((MIRClassifier) extractObject).setNativeType(this.getNativeType(bwDataSource));
					((MIRClassifier) extractObject).setName(tableName);

					this.addNamespaceElement((MIRClassifier) extractObject, model);
				} else {
					MBI_SAPBW.WRN_DATASOURCE3X_EMPTY_TABLENAME.log(bwDataSource.getTechnicalName());
				}
			} else if ((system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.DBCONNECT) && !bwDataSource.getDbTable().isEmpty()) {
				MIRStoreConnection connection = model.getStoreConnection("Connection");

				if (connection == null) {
					connection = new MIRStoreConnection();
					connection.setName("Connection");
					connection.setStoreType((byte) 0);
					model.addStoreConnection(connection);
				}

				MIRConnectionPackage namespace = connection.getConnectionPackage(bwDataSource.getDbSchema());

				if (namespace == null) {
					namespace = new MIRConnectionPackage();
					namespace.setName(bwDataSource.getDbSchema());
					connection.addConnectionPackage(namespace);
				}

				final MIRClassifier tableObject = (MIRClassifier) namespace.getNamespaceElement(bwDataSource.getDbTable());

				if (tableObject != null) {
					extractObject = tableObject;
					newExtractObject = false;
				} else {
					extractObject = new MIRClass();
					extractObject.setName(bwDataSource.getDbTable());
					namespace.addNamespaceElement((MIRClassifier) extractObject);
				}
			} else if (system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.FILE) {
				// For a file source system, the file is placed in the connection namespace derived
				// from its file path.
				final String fileName = bwDataSource.getDataSource();
				if ((fileName != null) && (fileName.length() > 0)) {
					// Generate name
					final StringBuilder outputPath = new StringBuilder();
					MIRFlatTextFile fileObject = new MIRFlatTextFile();
					fileObject.setNativeType(this.getNativeType(bwDataSource));
					fileObject.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());

					MIRConnectionNamespace cn = MIRBridgeLib.getConnectionNamespace(model, bwDataSource.getFilePath(), outputPath);
					String outputPathStr = outputPath.toString();
					// When the path yields no name, the name falls back to the technical name and
					// description, and then to the plain object name.
					if (outputPathStr.isEmpty()) {
						outputPathStr = this.getName(bwDataSource.getTechnicalName(), bwDataSource.getDescription());
						if ((outputPathStr == null) || (outputPathStr.length() == 0)) {
							outputPathStr = bwDataSource.getName();
						}
					}

					fileObject.setName(outputPathStr);

					// reuse a flat file already present under this path
					final MIRNamespaceElement cacheFl = cn.getNamespaceElement(outputPath.toString());
					if (cacheFl == null) {
						// No such file yet so add it
						cn.addNamespaceElement(fileObject);
					} else if (cacheFl instanceof MIRFlatTextFile) {
						newExtractObject = false;
						extractObject = fileObject = (MIRFlatTextFile) cacheFl;
					} else {
						cn.addNamespaceElement(fileObject);
					}

					// This points extractObject at whichever file ended up in the namespace, the
					// reused one or the new one.
					extractObject = fileObject;
				}
			}
		}

		// Features for Classifier - DataSource and if datasource system as table or file to extractObject(if exist)
		final List<BWField> dataSourceFields = bwDataSource.getDataSourceFields();

		if (dataSourceFields.isEmpty()) {
			MBI_SAPBW.WRN_DATASOURCE_NO_FIELDS.log(bwDataSource.getDataSource(), bwDataSource.getSourceSystem());
		} else {
			// sort the fields based on their position
			Collections.sort(dataSourceFields);

			// The position advances by each field's declared length, with a length of 0 counted as
			// 1. Example: lengths 10, 0 and 4 give positions 1, 11, 12 and 16. A non-numeric
			// length makes Integer.valueOf throw NumberFormatException.
			int iTmpPosition = 1;
			for (final BWField bwField : dataSourceFields) {
				final MIRDataAttribute dataSourceFeature = new MIRDataAttribute();
				if (bwField.getName().length() > 0) {
					String desc = "";
					final BWInfoObject io = this.infoObjects.getItem(bwField.getInfoObject());
					if (io != null) {
						desc = io.getLongDescription();
					}
					dataSourceFeature.setDescription(desc);
					dataSourceFeature.setName(bwField.getName());
				} else {
					// create a name for the one without any
					dataSourceFeature.setName(String.format("%s(%d)", bwDataSource.getDataSource(), dataSourceFeature.getPosition()));
				}

				dataSourceFeature.setPhysicalName(dataSourceFeature.getName());
				dataSourceFeature.setPosition((short) iTmpPosition);
				dataSourceFeature.addType(this.importDatatype(model, bwField));
				// The native id is the data set id, a dot, and the feature name, so it depends on
				// the final name.
				dataSourceFeature.setNativeId(dataSourceClassSource.getNativeId() + "." + dataSourceFeature.getName());

				// add the feature only if the data source has none of that name yet, otherwise drop it
				if (dataSourceClassSource.getFeature(dataSourceFeature.getName()) == null) {
					dataSourceClassSource.addFeatureUniqueName(dataSourceFeature);

					if (extractObject != null) {
						MIRFeature nsFt = ((MIRClassifier) extractObject).getFeature(dataSourceFeature.getName());
						// A newly created extract object always receives a fresh attribute. A
						// reused one keeps any attribute of the same name, so repeated DataSources
						// do not duplicate columns.
						if (newExtractObject || (nsFt == null)) {
							nsFt = new MIRAttribute();
							((MIRClassifier) extractObject).addFeatureUniqueName(nsFt);
							nsFt.setName(dataSourceFeature.getName());
							nsFt.setPhysicalName(dataSourceFeature.getPhysicalName());
							nsFt.setDescription(dataSourceFeature.getDescription());
							// The position is the feature count after the add, so extract
							// attributes are numbered 1, 2, 3 and so on, not by field length.
							nsFt.setPosition((short) ((MIRClassifier) extractObject).getFeatureCount());
							nsFt.addType(dataSourceFeature.getType());
						}

						// The DataSource feature records the extract attribute as its source,
						// which is the lineage between the data set and the table or file.
						this.addSourceFeature(this.getFeatureMap(dataSourceFeature), nsFt);
					}

					if ((bwField.getLength() != null) && (bwField.getLength().length() > 0)) {
						Integer i = Integer.valueOf(bwField.getLength());
						if (i == 0) {
							i = 1;
						}
						iTmpPosition += i;
					} else {
						++iTmpPosition;
					}
				} else {
					dataSourceFeature.delete();
				}
			}
		}
	}

	/**
	 * Variant of the DataSource import for 3.x. The data set is added with a unique name, only
	 * table and file sources get an extract object, and nothing existing is reused.
	 */
	private void importDataSource3x(final BWDataSource3x bwDataSource, final MIRStoreModel model, final Map<BWDataSourceApplication, MIRDesignPackage> dataSourceDependencyMap) throws MIRException {
		// find the package in which the classifiers are created
		MIRDesignPackage mirDataSourceNamespace = null;
		for (final BWObjectDependency dependent : bwDataSource.getDependents()) {
			if ((mirDataSourceNamespace = dataSourceDependencyMap.get(dependent.getTargetObject())) != null) {
				break;
			}
		}

		if (mirDataSourceNamespace == null) {
			return;
		}

		// add DataSource as Classifier with Features
		final MIRClassifier dataSourceClassSource = new MIRDataSet();
		this._setCommonInternal(dataSourceClassSource, bwDataSource);
		dataSourceClassSource.setPhysicalName(bwDataSource.getDataSource());
		dataSourceClassSource.setNativeType(BWObjectType2.DATASOURCE3X.getTechName());
		dataSourceClassSource.setNativeId(bwDataSource.getNativeId());
		dataSourceClassSource.setComment(bwDataSource.getShortDescription());

		mirDataSourceNamespace.addNamespaceElementUniqueName(dataSourceClassSource);

		// try to find the source system of the data source
		final BWSourceSystem system = (BWSourceSystem) this.getBWObject(new BWObjectId(bwDataSource.getSourceSystem(), BWObjectType2.SOURCESYSTEM));
		MIRNamespaceElement extractObject = null;

		if (system != null) {
			if ((system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.DBCONNECT) && bwDataSource.isDbTable()) {
				final String tableName = bwDataSource.getPhysicalTableName();

				if ((tableName != null) && (tableName.length() > 0)) {
					extractObject = new MIRClass();
					((MIRClassifier) extractObject).setNativeType(this.getNativeType(bwDataSource));
					((MIRClassifier) extractObject).setName(tableName);

					this.addNamespaceElement((MIRClassifier) extractObject, model);
				} else {
					MBI_SAPBW.WRN_DATASOURCE3X_EMPTY_TABLENAME.log(bwDataSource.getTechnicalName());
				}
			} else if (system.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.FILE) {
				final String fileName = bwDataSource.getDataSource();

				if ((fileName != null) && (fileName.length() > 0)) {
					final MIRFlatTextFile fileObject = new MIRFlatTextFile();
					fileObject.setNativeType(this.getNativeType(bwDataSource));
					fileObject.setName(fileName);
					fileObject.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());

					// Every 3.x file uses an empty path, so all of them share one connection
					// namespace and are named by the DataSource name.
					MIRBridgeLib.getConnectionNamespace(model, "", new StringBuilder()).addNamespaceElement(fileObject);

					extractObject = fileObject;
				}
			}
		}

		// Features for Classifier - DataSource and if datasource system as table or file to extractObject(if exist)
		final List<BWField> dataSourceFields = bwDataSource.getDataSourceFields();

		if (dataSourceFields.isEmpty()) {
			MBI_SAPBW.WRN_DATASOURCE_NO_FIELDS.log(bwDataSource.getDataSource(), bwDataSource.getSourceSystem());
		} else {
			// sort the fields based on their position
			Collections.sort(dataSourceFields);

			int iTmpPosition = 1;
			for (final BWField bwField : dataSourceFields) {
				final MIRDataAttribute dataSourceFeature = new MIRDataAttribute();
				if (bwField.getName().length() > 0) {
					String desc = "";
					final BWInfoObject io = this.infoObjects.getItem(bwField.getInfoObject());
					if (io != null) {
						desc = io.getLongDescription();
					}
					dataSourceFeature.setDescription(desc);
					dataSourceFeature.setName(bwField.getName());
				} else {
					// create a name for the one without any
					dataSourceFeature.setName(String.format("%s(%d)", bwDataSource.getDataSource(), dataSourceFeature.getPosition()));
				}

				dataSourceFeature.setPhysicalName(dataSourceFeature.getName());
				dataSourceFeature.setPosition((short) iTmpPosition);
				dataSourceFeature.addType(this.importDatatype(model, bwField));
				dataSourceFeature.setNativeId(dataSourceClassSource.getNativeId() + "." + dataSourceFeature.getName());

				// Here a name clash is handled by the unique-name add rather than by dropping the
				// field.
				dataSourceClassSource.addFeatureUniqueName(dataSourceFeature);

				// A new attribute is created for every field, even when the extract object already
				// has one of that name.
				if (extractObject != null) {
					final MIRFeature nsFt = new MIRAttribute();
					((MIRClassifier) extractObject).addFeatureUniqueName(nsFt);
					nsFt.setName(dataSourceFeature.getName());
					nsFt.setPhysicalName(dataSourceFeature.getPhysicalName());
					nsFt.setDescription(dataSourceFeature.getDescription());
					nsFt.setPosition((short) ((MIRClassifier) extractObject).getFeatureCount());
					nsFt.addType(dataSourceFeature.getType());

					this.addSourceFeature(this.getFeatureMap(dataSourceFeature), nsFt);
				}

				if ((bwField.getLength() != null) && (bwField.getLength().length() > 0)) {
					Integer i = Integer.valueOf(bwField.getLength());
					if (i == 0) {
						i = 1;
					}
					iTmpPosition += i;
				} else {
					++iTmpPosition;
				}
			}
		}
	}

	/**
	 * Creates the first data package only when the model has none. A flat file gets a file
	 * directory and anything else gets a database schema. The element always goes into the first
	 * package, whatever kind that package is.
	 */
	private void addNamespaceElement(final MIRClassifier objectToAdd, final MIRStoreModel model) {
		if (model.getDataPackageCount() == 0) {
			MIRDataPackage schema;
			if (objectToAdd instanceof MIRFlatTextFile) {
				schema = new MIRFileDirectory();
			} else {
				schema = new MIRDatabaseSchema();
			}
			model.addDataPackageUniqueName(schema);
		}
		final Iterator iterator = model.getDataPackages().iterator();
		if (iterator.hasNext()) {
			((MIRDataPackage) iterator.next()).addNamespaceElement(objectToAdd);
		}
	}

	/**
	 * Delegates the lineage link to MIRBridgeLib. The target is the feature map of the DataSource
	 * feature, and the source is the extract attribute.
	 */
	private void addSourceFeature(final MIRFeatureMap targetFeature, final MIRFeature sourceFeature) {
		MIRBridgeLib.addSourceFeature(targetFeature, sourceFeature);
	}

	private void importInfoSpokes(final BWInfoSpokes infoSpokes) throws MIRException {
		// Each InfoSpoke goes through the same cached import as InfoSources, cast to a store
		// content folder.
		this.importBWObjectsWithCache(new IBWImport() {
			@Override
			public MIRModel importIntoMir(final BWObject bwObject, final MIRFolderContent content) throws MIRException {
				return MIRSapBwJcoImport.this.importInfoSpoke((BWInfoSpoke) bwObject, (MIRStoreContent) content);
			}
		}, infoSpokes);
	}

}
