package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.SortedSet;

/**
 * generic reader from file
 */
public abstract class GenericFileReader extends AbstractComponentConverter {

	/**
	 * build concat 
	 * @param outputString
	 * @return
	 */
	public static String buildString(String... outputString) {
		// Joins the parts with " + " between them, so ("a", "b", "c") gives "a + b + c". An empty
		// part does not add a separator while the result is still empty, so ("", "x") gives "x".
		String ret="";
		for(String val : outputString) {
			if (ret.isEmpty())
				ret=val;
			else
				ret+= addPlus+val;
		}

		// An empty argument list gives an empty string.
		return ret;
	}
	public static final String addPlus=" + ";
	public static final String addSlash=" + \"/\"";
	public static String FILE="FILE";

	/**
	 * create a MIR transformation
	 * @param node iNode to use
	 * @return a mir transformation
	 */
	protected MIRTransformation createMirTransformation(INodeType node) {
		return new MIRReaderTransformation();
	}
	/**
	 * get access to file connection properties
	 * @param converter 
	 * @param node
	 * @return
	 */
	protected abstract AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node);
	/**
	 * collect file FlatFileDescriptor
	 * @param node
	 * @return
	 */
	protected abstract MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node);
	/**
	 * file destination connection
	 */
	private FileConnection fileConnection = null;

	/**
	 * internal converter
	 */
	protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel mirDiModel) {
		// The cast assumes every subclass returns a FileConnection, otherwise this throws
		// ClassCastException. The field is set here because createConnectionDataSets reads it
		// later.
		this.fileConnection = (FileConnection) getConnectionProperties(this, node);

		MIRReaderTransformation rt = (MIRReaderTransformation) transformation;
		// reader finds his connection inside main output
		IMetadata meta = node.getOutputMetadataType("FLOW"); //$NON-NLS-1$
		// The main FLOW output becomes the reader's output dataset. The classifier map built below
		// targets this same dataset.
		MIRTransformationDataSet dataset = convertToDataSet(mirDiModel, true, new MIRTransformationDataSet(), meta, node);

		rt.addOutputTransformationDataSet(dataset);
		// has reject data set ?
		INodeType e2 = node.getTargetNode("REJECT"); //$NON-NLS-1$
		// A reject dataset is added only when a REJECT target node exists and is enabled.
		if (e2 != null && e2.isEnabled()) {
			IMetadata meta2 = node.getOutputMetadataType("REJECT");
			MIRTransformationDataSet ds2 = convertToDataSet(mirDiModel, true, new MIRTransformationDataSet(), meta2, node);

			if (ds2 != null) {
				rt.addErrorTransformationDataSet(ds2);
			}
		}
		MIRFlatFileDescriptor mirFlatFileDescriptor = collectFlatFileDescriptor(node);
		if (mirFlatFileDescriptor != null) {
			rt.addFlatFileDescriptor(mirFlatFileDescriptor);
		}

		// The map is added before createConnectionDataSets runs, because that method takes the
		// first classifier map of the reader.
		MIRClassifierMap mcm = new MIRClassifierMap();
		mcm.addDestinationClassifier(dataset);
		rt.addClassifierMap(mcm);
		// The path is read before the system data is set. The same string then names both the map
		// operation and the connection.
		String connectionNameString = fileConnection.getPathInfo(mirDiModel);


		fileConnection.setTransformationSystemData(mirDiModel, rt);
		// set name of map from file to feature map
		mcm.setOperation(connectionNameString);
		// store name of connection

		rt.setConnectionName(connectionNameString);
		// create clone of this metdata and and new MIRConnectionDataSet , inside append map on the top of existing
		createConnectionDataSets(rt);
	}

	/**
	 * append connection metadata to reader and mark it as FILE node type
	 * @param rt 
	 * @return 
	 */
	protected MIRConnectionDataSet createConnectionDataSets(MIRReaderTransformation rt) {

		// This reads the converter's own _node and model fields, not the internalConvert
		// arguments, so both must refer to the same node and model.
		IMetadata meta = _node.getOutputMetadataType("FLOW"); //$NON-NLS-1$
		MIRClassifierMap mcm = (MIRClassifierMap) rt.getClassifierMaps().first();

		// The connection dataset is built from the same FLOW metadata as the output dataset, so
		// the features line up for connectDataset.
		MIRConnectionDataSet conds = convertToDataSet(model, true, new MIRConnectionDataSet(), meta, _node);
		conds.setNativeType(FILE);
		mcm.addSourceClassifier(conds);
		rt.addConnectionDataSet(conds);
		int aLineagOption = fileConnection.getLineageOption();
		conds.setLineageOption(aLineagOption);
		// The raw-type cast lets the feature set be iterated as MIRFeature. Every feature gets the
		// same lineage option as its dataset.
		for(MIRFeature x:(SortedSet<MIRFeature>) (SortedSet) conds.getFeatures())
			x.setLineageOption(aLineagOption);
		TalendHelper.connectDataset(conds, rt.getOutputTransformationDataSet(), mcm);
		return conds;
	}

	/**
	 * get package from string
	 */
	public static MIRConnectionPackage getPackage(MIRStoreConnection sc, String pathName) {
		// Splits a "!"-separated path into nested packages. For example "a!b" gives top-level
		// package a holding b. Empty segments are skipped, so "a!!b" is the same as "a!b".
		String[] paths=pathName.split("!");
		MIRConnectionPackage b=null;
		for(String a:paths)
			if (!a.isEmpty()) {
				if (b==null) {
					// The first segment is looked up among the connection's top-level packages and
					// created if absent. Later segments go inside the previous package.
					b=sc.getConnectionPackage(a);
					if (b==null) {
						b=new MIRConnectionPackage();
						b.setName(a);
						sc.addConnectionPackage(b);
					}									
				}
				else {
					MIRConnectionPackage b2=(MIRConnectionPackage)b.getNamespaceElement(a);
					if (b2==null) {
						b2=new MIRConnectionPackage();
						b2.setName(a);
						b.addNamespaceElement(b2);
					}
					b=b2;
				}				
			}
		// If the path has no non-empty segment (empty, or only "!"), the unnamed top-level package
		// is returned, and it is created if absent.
		if (b==null) {
			b=sc.getConnectionPackage("");
			if (b==null) {
				b=new MIRConnectionPackage();
				sc.addConnectionPackage(b);				
			}
		}
		return b;
	}
}
