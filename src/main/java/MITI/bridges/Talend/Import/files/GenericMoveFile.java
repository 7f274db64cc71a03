package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection.GenericMoveFileConnection;
import MITI.bridges.Talend.Import.ComponentPropertyOverride.IntProperty;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.MIRWriterTransformation;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map.Entry;

/**
 * root class for generic file component as tFileCopy, tFileMove, ... by default behave like connection to connection in Talend
 * 
 * This will generate one reader, one reader output dataset, one writer.
 * Reader will do all raeding actions, and writer will write into destination connection
 */
public abstract class GenericMoveFile extends AbstractComponentConverter {

	/**
	 * This class builds its own reader and writer in createReaderWriter. The transformation
	 * created here is never used.
	 */
	@Override
	final protected MIRTransformation createMirTransformation(INodeType node) {
		// not used
		return null;
	}

	/**
	 * get map of connections
	 * @param node
	 * @return
	 */
	abstract public Collection<Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node);

	/**
	 * main convertor
	 */
	@Override
	final protected void internalConvert(MIRTransformation trans, INodeType node, MIRDiModel mirDiModel) {
		// The first pair uses plain CONNECTION_NAME and OPERATION keys. Pairs from the second on
		// use the indexed keys from IntProperty.getIndexed for their position.
		int index = 0;
		for (Entry<GenericMoveFileConnection, GenericMoveFileConnection> e : getConnections(node)) {
			GenericMoveFileConnection fc = e.getKey();
			GenericMoveFileConnection fcT = e.getValue();
			// mark connection name and operation
			AbstractConnectionProperties aSrc = fc.getFileConnection();
			IntProperty pKey = IntProperty.CONNECTION_NAME;
			if (index > 0) {
				pKey = IntProperty.getIndexed(pKey, index);
			}
			aSrc.setIntProperty(pKey);
			aSrc = fcT.getFileConnection();
			pKey = IntProperty.OPERATION;
			// for more then 1 operation we do append _N
			if (index > 0) {
				pKey = IntProperty.getIndexed(pKey, index);
			}
			aSrc.setIntProperty(pKey);

			// Each pair produces its own reader and writer.
			createReaderWriter(fc.getFileConnection(), fc.getComponentName(), fcT.getFileConnection(), fcT.getComponentName(), node, mirDiModel);
			index++;
		}

	}
	/**
	 * generate reader, writer and connect them together
	 * @param source
	 * @param nativeTypeSource
	 * @param dest
	 * @param nativeTypeDest
	 * @param mirDiModel
	 * @param node
	 */
	public void createReaderWriter(AbstractConnectionProperties source, String nativeTypeSource, AbstractConnectionProperties dest,
			String nativeTypeDest, INodeType node, MIRDiModel mirDiModel) {
		// create reader
		MIRReaderTransformation rt = createReader(node, nativeTypeSource, mirDiModel, source);
		// The returned reader is passed to setTransformationSystemData again here.
		source.setTransformationSystemData(mirDiModel, rt);
		// create writer
		MIRWriterTransformation wt = createWriter(node, nativeTypeDest, mirDiModel, dest);
		dest.setTransformationSystemData(mirDiModel, wt);
		// connect reader to writer
		MIRClassifierMap cl = TalendHelper.connectDataset(rt.getOutputTransformationDataSet(), wt.getInputTransformationDataSet(), null);
		// put map on reader from start star to start star
		mirDiModel.addClassifierMap(cl);
		// determine if * to * or explicit
		if (cl.getFeatureMapCount() == 1) {
			MIRFeatureMap fm = (MIRFeatureMap) cl.getFeatureMaps().first();
			MIRFeature star = fm.getSourceFeature("*");
			if (fm.getDestinationFeature().getName().equals("*") && star != null) {
				fm.setBulk(true);
			}
		}

	}

	/**
	 * easy string access
	 * @param mirDiModel
	 * @return
	 */
	static protected MIRType getStringType(MIRDiModel mirDiModel) {
		// Type id_String. The 0L and -1L arguments are passed to importType as they are.
		return TypeImporter.importType(MIRTalendImport.mirTypeConverter, mirDiModel, "id_String", 0L, -1L, "");
	}

	/**
	 * get QUERY
	 * @return
	 */
	protected String getUserDefReaderQuery() {
		return null;
	}

	/**
	 * get reader metadata
	 * @param node
	 * @return
	 */
	protected IMetadata getReaderMetadata(INodeType node) {
		return null;
	}

	/**
	 * get writer metadata
	 * @param node
	 * @return
	 */
	protected IMetadata getWriterMetadata(INodeType node) {
		return null;
	}

	/**
	 * create reader
	 * @param node
	 * @param nativeType
	 * @param mirDiModel
	 * @return
	 */
	protected MIRReaderTransformation createReader(INodeType node, String nativeType, MIRDiModel mirDiModel, AbstractConnectionProperties connection) {
		MIRType type = getStringType(mirDiModel);
		MIRReaderTransformation ret = new MIRReaderTransformation();
		ret.setName(node.getLabel() + "_input");
		ret.setNativeType(nativeType);
		mirDiModel.addTransformationUniqueName(ret);
		// With explicit metadata the reader uses a real schema. Without it, a single "*" attribute
		// stands for every column.
		boolean hasExplicitReaderSchema = false; // has a reader from artificial metadata
		IMetadata meta = getReaderMetadata(node);
		MIRTransformationDataSet ds = null;
		MIRFeatureMap star2start = null; // reader * to writer *
		if (meta != null) {
			// we have explicit meta definition for reader (AS400)
			ds = convertToDataSet(mirDiModel, true, new MIRTransformationDataSet(), meta, node);
			hasExplicitReaderSchema = true;
		} else {
			// add star to star for reader
			// we do not have schema definition say by AS400
			ds = new MIRTransformationDataSet();
			MIRTransformationDataAttribute a = new MIRTransformationDataAttribute();
			a.addType(type);
			a.setName("*");
			ds.addFeature(a);
			// add map star to star
			star2start = new MIRFeatureMap();
			star2start.addDestinationFeature(a);
			star2start.setBulk(true);
		}
		ds.setName("output");
		ret.addOutputTransformationDataSet(ds);

		MIRClassifierMap cm = new MIRClassifierMap();
		cm.addDestinationClassifier(ds);
		ret.addClassifierMap(cm);

		// if file add more meta
		if (connection instanceof FileConnection) {
			MIRConnectionDataSet cds = null;
			// bind -> do dataset generic metadata replace start * with real metadata
			if (meta != null) {
				// With real metadata the connection dataset is built from the same schema. The
				// star map, if there is one, is dropped in favour of per-column mapping.
				cds = convertToDataSet(mirDiModel, true, new MIRConnectionDataSet(), meta, node);
				if (star2start != null)
					star2start.delete();
				TalendHelper.connectDataset(cds, ds, cm);

			} else {
				cds = new MIRConnectionDataSet();
				// With no metadata, the connection side is also a single "*", joined to the output
				// "*" by the bulk map.
				MIRConnectionDataAttribute atr = createReaderStarAttribute();
				cds.addFeature(atr);
				if (star2start != null) {
					star2start.addSourceFeature(atr);
					cm.addFeatureMap(star2start);
				} else {
					// mapping must have been automatically genrated
				}
			}

			ret.addConnectionDataSet(cds);
			cm.addSourceClassifier(cds);

			MIRDelimitedFileDescriptor dt = new MIRDelimitedFileDescriptor();
			ret.addFlatFileDescriptor(dt);

			String connectionNameString = ((FileConnection) connection).getPathInfo(mirDiModel);
			ret.setConnectionName(connectionNameString);
			cm.setOperation(connectionNameString);
			connection.setTransformationSystemData(mirDiModel, ret);
			// set
			cds.setNativeType("FILE");
			cds.setName("file");
			cm.setOperation(connectionNameString);
		} else if (connection != null) {

			// reset any because it is ignored by orm 
			if (star2start != null)
				star2start.delete();
			// For a non-file connection the operation is the table name, unless
			// getUserDefReaderQuery returns a query. In that case the reader is flagged as user
			// defined.
			String connectionNameString = connection.getConnectionNameString(mirDiModel);
			connection.setTransformationSystemData(mirDiModel, ret);
			ret.setConnectionName(connectionNameString);
			// prepare operation - for this case is simple table name
			String tableName = connection.getTableName();
			String schemaUDP = connection.getSchemaUDP(mirDiModel);

			// check userquery
			String userquery = getUserDefReaderQuery();
			if (userquery == null) {
				userquery = tableName;
			} else {
				ret.setUserDefinedQuery(true);
			}

			cm.setOperation(userquery);

		}
		return ret;
	}

	/**
	 * create reader star attribute
	 * @return
	 */
	protected MIRConnectionDataAttribute createReaderStarAttribute() {
		MIRType type = getStringType(model);
		MIRConnectionDataAttribute a = new MIRConnectionDataAttribute();
		a.addType(type);
		a.setName("*");
		// The lineage option 256 is used on every "*" connection attribute in this class.
		a.setLineageOption(256);
		return a;
	}

	/**
	 * create writer
	 * @param node
	 * @param nativeType
	 * @param mirDiModel
	 * @return
	 */
	protected MIRWriterTransformation createWriter(INodeType node, String nativeType, MIRDiModel mirDiModel, AbstractConnectionProperties connection) {
		MIRType type = getStringType(mirDiModel);
		MIRWriterTransformation ret = new MIRWriterTransformation();
		ret.setName(node.getLabel() + "_output");
		ret.setNativeType(nativeType);
		mirDiModel.addTransformationUniqueName(ret);

		MIRClassifierMap cm = new MIRClassifierMap();
		ret.addClassifierMap(cm);

		MIRTransformationDataSet ds = null;
		MIRFeatureMap featureMap = null;
		IMetadata meta = getWriterMetadata(node);
		if (meta != null) {
			// we have explicit meta definition for reader (AS400)
			ds = convertToDataSet(mirDiModel, true, new MIRTransformationDataSet(), meta, node);
		} else {
			// add star to star for reader
			// we do not have schema definition say by AS400
			ds = new MIRTransformationDataSet();
			MIRTransformationDataAttribute a = new MIRTransformationDataAttribute();
			a.addType(type);
			a.setName("*");
			ds.addFeature(a);
			// add map star to star
			featureMap = new MIRFeatureMap();
			featureMap.setBulk(true);
			featureMap.addSourceFeature(a);
		}
		ds.setName("input");
		ret.addInputTransformationDataSet(ds);
		cm.addSourceClassifier(ds);

		// if file add more meta
		if (connection instanceof FileConnection) {
			MIRConnectionDataSet cds = null;
			if (meta != null) {
				cds = convertToDataSet(mirDiModel, true, new MIRConnectionDataSet(), meta, node);
				// bind -> dds 
				if (featureMap != null)
					featureMap.delete();
				// The direction is input dataset to connection dataset, mirroring the reader.
				TalendHelper.connectDataset(ds, cds, cm);
			} else {
				cds = new MIRConnectionDataSet();
				MIRConnectionDataAttribute atr = new MIRConnectionDataAttribute();
				atr.addType(type);
				atr.setName("*");
				atr.setLineageOption(256);
				cds.addFeature(atr);
				if (featureMap != null) {
					featureMap.addDestinationFeature(atr);
					cm.addFeatureMap(featureMap);
				} else {
					// mapping must have been generated automaticaly by our plugin
				}
			}
			cds.setName("file");
			ret.addConnectionDataSet(cds);
			cm.addDestinationClassifier(cds);

			MIRDelimitedFileDescriptor dt = new MIRDelimitedFileDescriptor();
			ret.addFlatFileDescriptor(dt);

			String connectionNameString = ((FileConnection) connection).getPathInfo(mirDiModel);
			connection.setTransformationSystemData(mirDiModel, ret);
			cm.setOperation(connectionNameString);
			ret.setConnectionName(connectionNameString);
			// set
			cds.setNativeType("FILE");
			cds.setName("file");
		} else {
			// The else branch treats null as a connection, so createWriter needs a non-null
			// connection. createReader accepts null and skips it.
			ret.setConnectionName(connection.getConnectionNameString(mirDiModel));
			connection.setTransformationSystemData(mirDiModel, ret);
			// prepare operation - for this case is simple table name
			String tableName = connection.getTableName();
			String schemaUDP = connection.getSchemaUDP(mirDiModel);
			// set to map
			cm.setOperation(tableName);

			// A non-file destination gets a connection dataset named after the table. A "*"
			// attribute is added only when no writer metadata exists.
			MIRConnectionDataSet cds = new MIRConnectionDataSet();
			cds.setName(tableName);
			cm.addDestinationClassifier(cds);
			ret.addConnectionDataSet(cds);
			if (featureMap != null) {
				MIRConnectionDataAttribute a = new MIRConnectionDataAttribute();
				a.addType(type);
				a.setName("*");
				a.setLineageOption(256);
				cds.addFeature(a);
				featureMap.addDestinationFeature(a);
				cm.addFeatureMap(featureMap);
			} else {
				// mapping must have been automatically generated
			}	
		}
		return ret;
	}

	/**
	 * convert a file connection request to Map.Entry<MFileConnection, MFileConnection>>
	 * @param src List<Entry<FileConnection, FileConnection>> 
	 * @param source source compoen tname
	 * @param dest destination component name
	 * @return Collection<Map.Entry<MFileConnection, MFileConnection>>
	 */
	static protected Collection<Entry<GenericMoveFileConnection, GenericMoveFileConnection>> fileConnection2MFileConnection(
			List<Entry<FileConnection, FileConnection>> src, String source, String dest) {
		// One entry is produced for each source and destination pair, in list order. Every key
		// gets the source name and every value gets the destination name.
		List<Entry<GenericMoveFileConnection, GenericMoveFileConnection>> ret = new ArrayList<>();
		for (Entry<FileConnection, FileConnection> e : src) {
			GenericMoveFileConnection import1 = new FileConnection.GenericMoveFileConnection();
			import1.componentName = source;
			import1.fileConnection = e.getKey();
			GenericMoveFileConnection import2 = new FileConnection.GenericMoveFileConnection();
			import2.componentName = dest;
			import2.fileConnection = e.getValue();
			ret.add(new AbstractMap.SimpleEntry<GenericMoveFileConnection, GenericMoveFileConnection>(import1, import2));
		}
		return ret;
	}
}
