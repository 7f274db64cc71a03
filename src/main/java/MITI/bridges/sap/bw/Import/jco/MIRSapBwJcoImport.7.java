package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.SapJCo.JCoClient;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.IBAPIQueryResult;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IBWObjectWithDetails;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.checksum.DirectoryChecksum;
import MITI.sdk.mix.checksum.MixChecksum;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecordField;
import com.sap.conn.jco.JCoRecordFieldIterator;
import com.sap.conn.jco.JCoTable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller
{
    public class ClassifierSearcher implements MIR_Object.MIRTraversalOperation
    {
        private String _className;
        private MIRClassifier _result;

        public ClassifierSearcher(String className)
        {
            _className = className;
        }

        public boolean traverse(MIRObject obj) throws MIRException
        {
            // Once a match is found, every later object returns false, so the traversal stops
            // descending and the first classifier whose native id matches wins.
            if (_result != null)
                return false;
            
            // We are looking for Classifier instances.
            if (obj.isInstanceOf((short) 75))
            {
                MIRClassifier mirClassifier = (MIRClassifier)obj;
                if (mirClassifier.getNativeId().equals(_className))
                    _result = mirClassifier;

                // not traversing subtree.
                return false;
            }

            // continuing traversal.
            return true;
        }

        public void pre_process(MIRObject obj, boolean traverseSubtree) throws MIRException
        {
            // nothing to do
        }

        public void post_process(MIRObject obj) throws MIRException
        {
            // nothing to do
        }

        public MIRClassifier getResult()
        {
            return _result;
        }
    }
	
    private MIRMixManager xmiManager = null;
    private final IndexManager indexes = new IndexManager();
    
	 public static JCoClient jCoClient;
	 
	 private class FieldInfo
	 {
	    	public int endindex ;
	    	public int offset;
	    	
	    	public FieldInfo(int offset, int length)
		    {
	   		 // endindex is exclusive; for example offset 10 with length 5 gives endindex 15,
	   		 // covering characters 10 to 14 of the row.
	   		 endindex = offset+ length; 
	   	     this.offset = offset;
		    }
	 }

    private interface IFeaturePredicate
    {
        boolean checkCondition(MIRFeature feature);
    }

    private MIRModel importInfoSpoke(BWInfoSpoke spoke, MIRStoreContent parent) throws MIRException {
        MIRStoreModel mir = this.<MIRStoreModel>initModel(new MIRStoreModel());
        setCommon(mir, spoke);    
        mir.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSPOKE);
        mir.addContent(parent);

                
        MIROlapSchema schema = getOlapSchema(mir);
        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, spoke);
        dimension.setNativeId(spoke.getNativeId());
        
        // Import related InfoObjects
        Collection<String> wantedClassifierNames = new LinkedHashSet<String>();
        // A LinkedHashSet drops duplicate InfoObject names and keeps the attribute order.
        for (Iterator it = spoke.getAttributes(); it.hasNext();)
            wantedClassifierNames.add(((BWInfoSpoke.InfoSpokeAttribute)it.next()).getInfoObjectName());
            
        // get an created package for Info Objects from model
        importBWItem(spoke, parent, mir, false, spoke.getReceiveDataFrom(), wantedClassifierNames);
        
        // Attribute connections
        MIRClassifierMap map = getClassifierMap(dimension);
        for (Iterator it = spoke.getAttributes(); it.hasNext();) {
            BWInfoSpoke.InfoSpokeAttribute attr = (BWInfoSpoke.InfoSpokeAttribute)it.next();

            // The InfoObject may not resolve to an imported feature; the null branch below then
            // builds a stand-alone dimension attribute so the spoke still exposes every attribute.
            MIRFeature imported = importInfoObjectInClassifier((BWInfoObject)getBWObject(new BWObjectId(attr.getInfoObject(), BWObjectType2.INFOOBJECT)), attr.getPosition(), mir, dimension, attr.getInfoObjectName());
            if (imported == null)
            {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{attr.getInfoObject(), attr.getInfoObject(), spoke.getName(), spoke.getType()});
                // Create a replacement attribute from the information carried by the spoke.
                // This virtual feature is not linked to any source classifier.
                imported = new MIRDimensionAttribute();
                imported.setName(attr.getInfoObjectName());
                // addFeatureUniqueName is used because several spoke attributes may share an
                // InfoObject name.
                dimension.addFeatureUniqueName(imported);
                imported.addType(getBaseType(mir, "undefined"));
            }
            imported.setPosition(attr.getPosition());

            // Add the source features
            MIRFeatureMap featureMap = getFeatureMap(imported);
            // Each source classifier is added to the classifier map only once, however many of its
            // features feed this dimension.
            for (MIRFeature srcFet : getAllSourceFeaturesByTechnicalName(mir, attr.getInfoObjectName()))
            {
                MIRClassifier srcClassifier = srcFet.getClassifier();
                if (!map.containsSourceClassifier(srcClassifier))
                    map.addSourceClassifier(srcClassifier);
                featureMap.addSourceFeature(srcFet);
            }

            List selections = spoke.getSelections(attr.getInfoObject());
            if (selections != null) {
                // The selections for the attribute are joined by string concatenation with no
                // separator; the resulting text is stored as the feature map operation.
                String swhere = "";
                for (Iterator it2 = selections.iterator(); it2.hasNext();) {
                    swhere += (BWInfoSpoke.Selection)it2.next();
                }
                featureMap.setOperation(swhere);
            }
        }

        schema.addNamespaceElement(dimension);

        return mir;
    }
    
	private MIRConnectionPackage loadStitching(MIRContent mirContent, MIRModel mirModeltoInsert, MIRStoreContent mirContent2,
			boolean isLinked, Collection<String> strClientClassifier,final String pk) throws MIRException
	{
		return loadStitching(mirContent, mirModeltoInsert, mirContent2, isLinked, null /*connectionName*/, strClientClassifier,pk);
	}
    
    /**
     * Builds a predicate on the wanted feature names and loads the stitching with it.
     */
	private MIRConnectionPackage loadStitching(MIRContent objectFolderContent, MIRModel model, MIRStoreContent parentContent, boolean isInfoCube,
                                               String connectionName, Collection<String> strClientClassifier,final String pk) throws MIRException
    {
        // A null collection leaves the predicate null, which is passed on unchanged instead of
        // filtering by feature name.
        IFeaturePredicate predicate = null;
        if (strClientClassifier != null) {
            predicate = new IFeaturePredicate() {
                                public boolean checkCondition(MIRFeature fet) {
                                    String physName = fet.getPhysicalName();
                                    // The physical name is preferred; the logical name is used
                                    // only when it is null or empty.
                                    if (physName == null || physName.length() == 0)
                                        physName = fet.getName();
                                    return strClientClassifier.contains(physName);
                                }
                            };
        }
        return loadStitching(objectFolderContent, model, parentContent, isInfoCube, connectionName, predicate, pk);
    }

    /**
     * a partir du Master source model, ajout de dependency et classifier dans le model client.
     * @param bwObject : un objet (fact ou dimension) 
     */
    private MIRConnectionPackage loadStitchingFromMasterSourceModel(MIRContent objectFolderContent, MIRModel model, MIRStoreContent parentContent, boolean isInfoCube,
                                               String connectionName, Collection<String> strClientClassifier, BWObject bwObject,final String pk) throws MIRException
    {
        if (parentContent == null)
            return null;

        MIRModel parent = loadModelFromCache(parentContent);
        MIRStoreModel parentModel = (MIRStoreModel)parent;
        
        MIRClassifier mirSrcClassifier;
        mirSrcClassifier = getClassifierByTechnicalName(parentModel, bwObject.getNativeId());

        MIRConnectionPackage connectionPackage = null;
        // Only the first supplier connection whose client is this object's folder is used; with
        // none, no package is created and null is returned.
        for (Iterator conn = parentContent.getSupplierOfConnectionIterator(); conn.hasNext();) {
            MIRConnection mirConnection = (MIRConnection)conn.next();
            if (mirConnection.getClientContent().getNativeId().equals(objectFolderContent.getNativeId())) {
                // The package is named after the BW object here, while the data-package variant
                // below names it after the parent's data package.
                connectionPackage = getConnectionPackage(model, connectionName == null ? mirConnection.getName() : connectionName, bwObject.getName(), isInfoCube);
                break;
            }
        }
        
        // Copying happens only when both a matching connection and a classifier with the object's
        // native id exist; otherwise the package, possibly null, is returned without content.
        if (connectionPackage != null  && mirSrcClassifier != null)
        {
            connectionPackage.getStoreConnection().setStoreType(parentModel.getStoreType());
            
            IFeaturePredicate predicate = null;
            if (strClientClassifier != null) {
                predicate = new IFeaturePredicate() {
                                    public boolean checkCondition(MIRFeature fet) {
                                        String physName = fet.getPhysicalName();
                                        if (physName == null || physName.length() == 0)
                                            physName = fet.getName();
                                        return strClientClassifier.contains(physName);
                                    }
                                };
            }
            copyClassifierInModel(connectionPackage, mirSrcClassifier, null, predicate, isInfoCube, pk);
        }
        return connectionPackage;
}

    /**
     * recherche d'un classifier par son nom technique, via un parcours du modele
     */
    private MIRClassifier getClassifierByTechnicalName(MIRModel mirModel, String techName) throws MIRException
    {
        ClassifierSearcher search = new ClassifierSearcher(techName);
        mirModel.depthTraversal(search);

        if (search.getResult() == null)
            return null;
        
        return search.getResult();
    }
    
	private MIRConnectionPackage loadStitching(MIRContent objectFolderContent, MIRModel model, MIRStoreContent parentContent, boolean isInfoCube,
                                               String connectionName, IFeaturePredicate predicate,final String pk)throws MIRException
	{
        if (parentContent == null)
            return null;

        MIRModel parent = loadModelFromCache(parentContent);
        MIRStoreModel parentModel = (MIRStoreModel)parent;
        MIRDataPackage dtaPackage = (MIRDataPackage)getDataPackage(parentModel);

        MIRConnectionPackage connectionPackage = null;
        for (Iterator conn = parentContent.getSupplierOfConnectionIterator(); conn.hasNext();) {
            MIRConnection mirConnection = (MIRConnection)conn.next();
            if (mirConnection.getClientContent().getNativeId().equals(objectFolderContent.getNativeId())) {
                connectionPackage = getConnectionPackage(model, connectionName == null ? mirConnection.getName() : connectionName, dtaPackage.getName(), isInfoCube);
                break;
            }
        }

        if (connectionPackage != null)
        {
            copyDataPackageInModel(connectionPackage, dtaPackage, predicate, isInfoCube,pk);
        }
        
        return connectionPackage;
	}
	
	private void setUdp(MIRModel model, MIRElement element, String name, Boolean val) {
		// Boolean values are stored as the text Yes or No with an SQL_BOOLEAN property type.
		_setUdp(model, element, name, val.booleanValue()? "Yes": "No","SQL_BOOLEAN");
	}
	
	private void setUdp(MIRModel model, MIRElement element, String name, String val) {
		_setUdp(model, element, name, val, "SQL_VARCHAR");
	}

	private void _setUdp(MIRModel model, MIRElement element, String name, String val,String type) {
			// The last argument is true here and false in getStrUdp, so setting and reading call
			// fetchPropertyType differently for the same name.
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), name, (byte) 0, "SAP BW", "", type, true), val, element);
	}
	
	public String getStrUdp(MIRModel model, MIRElement element, String name) {
		MIRPropertyValue val = MIRUdpLib.getPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), name, (byte) 0, "SAP BW", "", "SQL_VARCHAR" ,false), element);
		// A missing value is returned as an empty string, so callers cannot tell an unset property
		// from one set to empty.
		if(val!=null)
			return val.getValue();
		else
			return "";
	}

	private MIRConnection createStitching(MIRStoreContent depend, MIRContent target,String pk)
	{
		MIRConnection connectionPackage = new MIRConnection();
		// The connection is named with pk; a null supplier or target is skipped, leaving that end
		// of the connection unset.
		connectionPackage.setName(pk);
		if (depend != null)
			connectionPackage.addSupplierStoreContent(depend);
		if (target != null)
			connectionPackage.addClientContent(target);
			
		return connectionPackage;
	}

	/**
	 * Import BW Objects into MIR model with cache.
	 * for use when importing BW objects classified by type, one by one
	 * @param importer
	 * @param bwItem
	 * @param clearIndexes
	 * @throws MIRException
	 */
	private void importBWObjectWithCache(IBWImport importer, BWObject bwItem, boolean clearIndexes) throws MIRException {
		if (bwItem == null)
			return;

		MIRContent mirObjectContainer = (MIRContent)getMIRFolderContent(bwItem.getObjectId());
		if (mirObjectContainer == null)
			return;


		try {
			MIMBCacheResourceFile cachedModel = getCacheResource(mirObjectContainer);
			// The BW object is imported and saved to the cache file only once; later calls for the
			// same container skip straight to copying the cached model back in.
			if (!cachedModel.isWritten()) {
				// import the BW object in MIR and put in on the right MIR content
				MIRModel model = importer.importIntoMir(bwItem, mirObjectContainer);
				// A null model leaves the cache entry unwritten, so a later call will try the
				// import again.
				if (model == null)
					return;

				MIRTypeLib.factorizeTypes(model);
				validate(model);
				File file = cachedModel.getFile();
				// The model is saved and then removed from the container, so the in-memory copy is
				// dropped and the step below reloads it from the file in both branches.
				xmiManager.saveModel(mirObjectContainer, file);
				mirObjectContainer.removeModel();
				cachedModel.setWritten();
			}

			File file = cachedModel.getFile();
			xmiManager.copyModel(mirObjectContainer, file);

		} catch (IOException e) {
			throw new MIRException(e);
		}


		// Don't keep details of "simple" objects
		if (!BWObjectType2.getValue(bwItem.getType()).containesRecurciveDependencies() && bwItem instanceof IBWObjectWithDetails)
		{
			IBWObjectWithDetails objectWithDetails = (IBWObjectWithDetails)bwItem;
			objectWithDetails.clearDetails();
		}
		if (clearIndexes)
			indexes.tryToClearIndexes(bwItem);
	}
	
	
	/**
	 * When importing a set of BW objects classified by type, in a loop
	 * @param <T>
	 * @param importer
	 * @param container
	 * @throws MIRException
	 */
	private <T  extends BWObject> void importBWObjectsWithCache(IBWImport importer, BWContainerBase<T> container)
            throws MIRException
    {
        importBWObjectsWithCache(importer, container, true);
    }

    private <T  extends BWObject> void importBWObjectsWithCache(IBWImport importer, BWContainerBase<T> container, boolean clearIndexes)
            throws MIRException
    {
        List itemDetailsToLoad = new ArrayList();
        // The first pass collects only items that have a folder content and no written cache, so
        // details are loaded from the database in one batch, and only for objects that still need
        // importing.
        for (BWObject item : container.getItems())
        {
            MIRContent mirObjectContainer = (MIRContent)getMIRFolderContent(item.getObjectId());
            if (mirObjectContainer == null)
                continue;

            if (getCacheResource(mirObjectContainer).isWritten())
                continue;

            // Load details from database
            itemDetailsToLoad.add(item);
        }
        container.setDetails(itemDetailsToLoad);

        // Import objects
        for (BWObject item : container.getItems())
        {
        	if (item != null)
        		importBWObjectWithCache(importer, item, clearIndexes);
        }

        // Indexes are cleared per item as well as here; when clearIndexes is false both are
        // skipped, so classifier-level information stays available to a later import.
        if (clearIndexes)
        {
            // dump information collected at classifier level
            indexes.clearIndexes();
        }
    }
	
	// Interface IDBCaller	
	@Override
	public IBAPIQueryResult getDataFromSapViaBapi(String functionName, Map<String, String> exportParams) throws MIRException
	{
		JCoDestination destination = jCoClient.retrieveDestination();
		JCoFunction function  = JCoClient.retrieveFunction(destination, functionName);
		
		JCoParameterList exportList = function.getImportParameterList();
		// Every entry is set on the function's import parameter list, which holds the values sent
		// into the function, before it is executed.
		for (Map.Entry<String, String> entry : exportParams.entrySet())
			exportList.setValue(entry.getKey(), entry.getValue());
		// execute function
		jCoClient.executeFunction(function, destination);
		
		return new BAPIQueryResult(function);
	}
	
	@Override
	public List<String[]> getDataFromSapSystemTable(String _tableName, String[] _wantedColumns, String[] _whereClause)
					throws MIRException {
		SQLQuery query = new SQLQuery(_tableName, _wantedColumns);
		for (String whereClauseItem: _whereClause){
			query.addWhereClauseItem(whereClauseItem);
		}
		return getDataFromSapSystemTable(query);
	}

	@Override
	public List<String[]> getDataFromSapSystemTable(SQLQuery query)
					throws MIRException
	{
        // The list is synchronized and shared across all parameter lists returned by the parallel
        // query, so rows from every chunk end up in one result in the order the chunks are
        // iterated.
        List<String[]> listData = Collections.synchronizedList(new ArrayList<String[]>());

        List<JCoParameterList> parameterLists = this.querySapSystemTableInParallel(query);

        for (JCoParameterList jCoParameterList : parameterLists) {

            displayParameterList(jCoParameterList);
            JCoTable fields = jCoParameterList.getTable("FIELDS");
            // FIELDS describes each returned column's offset and length; the map built from it
            // lets every fixed-width WA row string be cut into the wanted columns by name.
            displayTableMetadata(fields);
            LinkedHashMap<String, FieldInfo> tabInfo = getFieldInfo(fields);

            JCoTable result;

            result = jCoParameterList.getTable("DATA");
            displayTableMetadata(result);

            if (result != null){
                if (result.getNumRows() != 0) {
                    // The getNumRows check is required because a do/while reads the current row
                    // before calling nextRow; on an empty table that first read would have no row
                    // to read.
                    do {
                        JCoRecordFieldIterator fieldIter = result.getRecordFieldIterator();
                        while (fieldIter.hasNextField()) {
                            JCoRecordField jCoRecordFieldItem = fieldIter.nextRecordField();
                            String[] arrayColumns = query.get_columns();
                            // Only the WA field carries row content; any other field in the DATA
                            // record is skipped, so each row yields at most one parsed array.
                            if (jCoRecordFieldItem.getName().equals("WA")) {
                                // split the row value into the wanted columns
                                String stringValue = jCoRecordFieldItem.getString();
                                String[] parsedArray = new String[arrayColumns.length];
                                for (int j = 0; j < arrayColumns.length; j++) {
                                    // A wanted column absent from FIELDS gives a null FieldInfo,
                                    // which is passed on to extractValue unchanged.
                                    parsedArray[j] = this.extractValue(stringValue, tabInfo.get(arrayColumns[j]));
                                }
                                listData.add(parsedArray);

                            }
                                

                        }
                    } while (result.nextRow());
                }

            

            }
        }

        return listData;
	}

	@Override
	public MixChecksum compute(MIRModel model)
					throws MIRException
	{
		// A checksum is produced only for directory-structure models; any other model gives null.
		if(model instanceof MIRDirectoryStructureModel)
			return DirectoryChecksum.compute((MIRDirectoryStructureModel)model);
		else
			return null;
	}

}
