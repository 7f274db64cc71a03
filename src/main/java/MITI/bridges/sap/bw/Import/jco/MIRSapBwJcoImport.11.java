package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoAreas;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSets;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenHubs;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller {

    /**
     * Display names for the user-defined properties written on an open hub dimension. toString
     * returns the display name, not the constant name.
     */
    private enum OpenHubUDP {
        DestType("DestinationType"),
        FileName("File Name"),
        Directory("Directory"),
        Separator("Separator"),
        Table("Database Table"),
        DeletingData("Deleting Data From Table"),
        TechnicalKey("Technical Key"),
        DestinationTool("RFC Destination");

        private OpenHubUDP(String name) {
            _name = name;
        }

        private String _name;

        @Override
        public String toString() {
            return _name;
        }
    }

    // ------------------------------------------------------------------------------------
    // INFO AREA
    // ------------------------------------------------------------------------------------
    private final BWInfoAreas infoAreas = new BWInfoAreas(this);

    // ------------------------------------------------------------------------------------
    // BUSINESS OBJECT
    // ------------------------------------------------------------------------------------
    private final BWInfoObjects infoObjects = new BWInfoObjects(this);

    private MIRDataTypeConverter dataTypeConverter;

    // ------------------------------------------------------------------------------------
    // BUSINESS INFOSET
    // ------------------------------------------------------------------------------------
    private void importInfoSetContent(BWInfoSets allBWInfoSets) throws MIRException {
        long techStartTime = System.currentTimeMillis();
        MIRFolder rootConnections = infoAreas.getContainer();

        for (BWInfoSet aBWInfoSet : allBWInfoSets.getItems()) {
            MIRContent aMirInfoSet = importBWItemWithModelBase(aBWInfoSet);

            for (BWInfoSet.TableItem aTableItem : aBWInfoSet.getTableItems()) {
                BWObjectDependency aSource = null;
                // A table item is matched to a source by exact name, and the first match wins. A
                // table item with no matching source gets no connection and is not logged.
                for (BWObjectDependency aDependency : aBWInfoSet.getReceiveDataFrom()) {
                    if (aTableItem.getName().equals(aDependency.getName())) {
                        aSource = aDependency;
                        break;
                    }
                }

                if (aSource != null) {
                    MIRStoreContent aMirConnectionNode = (MIRStoreContent) getMIRFolderContent(aSource);
                    if (aMirConnectionNode == null) {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(aSource.getName(), aSource.getType(), aBWInfoSet.getName(), aBWInfoSet.getType());
                        continue;
                    }
                    // The connection name is the info set's native id and the table alias joined
                    // by a colon, e.g. "ZIS1:T1". The alias keeps the name distinct when the same
                    // source is joined twice.
                    MIRConnection aConnection = createStitching(aMirConnectionNode, aMirInfoSet, getInfoSetConnectioName(aMirInfoSet, aTableItem.getAlias()));
                    aConnection.setUsage((byte) 0);
                }
            }

            // An info set with no dependents goes straight under the root connections folder.
            if (aBWInfoSet.getDependents().size() == 0) {
                rootConnections.addFolderContentUniqueName(aMirInfoSet);
                continue;
            }

            // Only the first dependent decides where the info set lives, because of the break
            // below. The fallbacks are that dependent's folder, then the type's NODESNOTCONNECTED
            // folder, then the root connections folder, so the info set always gets a parent.
            for (BWObjectDependency aDependent : aBWInfoSet.getDependents()) {
                MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = rootConnections;
                aConnectionNodeFolder.addFolderContentUniqueName(aMirInfoSet);
                break;
            }
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importInfoSetContent", String.valueOf(techEndTime - techStartTime));
    }

    /**
     * Yields, for example, "IS1:A" for native id IS1 and alias A.
     */
    private String getInfoSetConnectioName(MIRContent aMirInfoSet, String aTableItemAlias) {
        return String.format("%s:%s", aMirInfoSet.getNativeId(), aTableItemAlias);
    }

    private void importFolderContent(BWContainerBase<?> items, MIRFolder aFolder) throws MIRException {
        long techStartTime = System.currentTimeMillis();

        for (BWObject aBWObject : items.getItems()) {
            importFolderContent(aFolder, aBWObject);
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importFolderContent", String.valueOf(techEndTime - techStartTime));
    }

    private MIRContent importFolderContent(MIRFolder root, BWObject aBWObject) throws MIRException {
        MIRContent aMirObject = importBWItemWithModelBase(aBWObject);

        importReferences(aMirObject, aBWObject, aBWObject.getReceiveDataFrom(), true);
        // An object with no dependents goes under the given root. Otherwise, as with info sets,
        // only the first dependent picks the single owning folder.
        if (aBWObject.getDependents().size() == 0) {
            root.addFolderContentUniqueName(aMirObject);
            return aMirObject;
        }

        for (BWObjectDependency aDependent : aBWObject.getDependents()) {
            MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
            if (aConnectionNodeFolder == null)
                aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
            if (aConnectionNodeFolder == null)
                aConnectionNodeFolder = root;
            aConnectionNodeFolder.addFolderContentUniqueName(aMirObject);
            break;
        }

        return aMirObject;
    }


    // ------------------------------------------------------------------------------------
    // BUSINESS INFOCUBE
    // ------------------------------------------------------------------------------------
    private void importInfoCubesContent(BWInfoCubes allBWInfoCubes, MIRFolder folder) throws MIRException {
        long techStartTime = System.currentTimeMillis();

        for (BWInfoCube aBWInfoCube : allBWInfoCubes.getItems()) {
            // Multi- and hybrid providers are stitched through their receive-data list, the same
            // way as plain folder content. Plain info cubes are stitched to their info objects
            // instead, in the branch below.
            if ((aBWInfoCube instanceof BWMultiProvider) || (aBWInfoCube instanceof BWHybridProvider)) {
                MIRContent aMirMultiProvider = importBWItemWithModelBase(aBWInfoCube);
                importReferences(aMirMultiProvider, aBWInfoCube, aBWInfoCube.getReceiveDataFrom(), true);
                if (aBWInfoCube.getDependents().size() == 0) {
                    folder.addFolderContentUniqueName(aMirMultiProvider);
                    continue;
                }
                for (BWObjectDependency dep : aBWInfoCube.getDependents()) {
                    MIRFolder rd = (MIRFolder) getMIRFolderContent(dep);
                    if (rd == null)
                        rd = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", dep.getType()));
                    if (rd == null)
                        rd = folder;
                    rd.addFolderContentUniqueName(aMirMultiProvider);
                    break;
                }
                continue;
            }

            MIRContent aMirBWInfoCube = importBWItemWithModelBase(aBWInfoCube);

            // An info object that has not been imported yet is skipped without a warning. Info
            // objects therefore have to be imported before cubes for these links to exist.
            for (BWObjectDependency aInfoObject : aBWInfoCube.getInfoObjects()) {
                MIRStoreContent aMirObjectIamConnectedTo = (MIRStoreContent) getMIRFolderContent(aInfoObject);
                if (aMirObjectIamConnectedTo == null)
                    continue;

                // The connection name is the cube's native id and the info object's native id
                // joined by a colon.
                MIRConnection aConnection = createStitching(aMirObjectIamConnectedTo, aMirBWInfoCube, String.format("%s:%s", aMirBWInfoCube.getNativeId(), aMirObjectIamConnectedTo.getNativeId()));
                aConnection.setUsage((byte) 0);
            }

            if (aBWInfoCube.getDependents().size() == 0) {
                folder.addFolderContentUniqueName(aMirBWInfoCube);
                continue;
            }

            for (BWObjectDependency aDependent : aBWInfoCube.getDependents()) {
                MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = folder;
                aConnectionNodeFolder.addFolderContentUniqueName(aMirBWInfoCube);
                break;
            }
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("importInfoCubesContent", String.valueOf(techEndTime - techStartTime));
    }

    /**
     * Each object is owned by the container's root folder. Each dependent folder that exists only
     * gets a reference to it. A dependent whose folder cannot be found, even under
     * NODESNOTCONNECTED, is skipped, and the root is not used as a fallback.
     */
    private void connectFolderContent(BWContainerBase<? extends BWObject> container) throws MIRException {
        long techStartTime = System.currentTimeMillis();
        Collection<? extends BWObject> items = container.getItems();
        MIRFolder rootFolder = container.getContainer();
        for (BWObject aBwObject : items) {
            MIRContent aMirPotentialAuxiliaryObject = null;
            // The import has to run before the stitching in importReferences, which needs the
            // returned content node as the target.
            aMirPotentialAuxiliaryObject = importBWItemWithModelBase(aBwObject);

            // add as direct descedant to connections
            rootFolder.addFolderContentUniqueName(aMirPotentialAuxiliaryObject);
            importReferences(aMirPotentialAuxiliaryObject, aBwObject, aBwObject.getReceiveDataFrom(), true);

            for (BWObjectDependency aDependent : aBwObject.getDependents()) {
                MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
                if (aConnectionNodeFolder == null)
                    aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
                if (aConnectionNodeFolder == null)
                    continue;
                aConnectionNodeFolder.addReferencedFolderContent(aMirPotentialAuxiliaryObject);
            }
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("connectFolderContent", String.valueOf(techEndTime - techStartTime));
    }

    private void connectFolderContentsRecursively(BWInfoObjects BWInfoObjects) throws MIRException {
        long techStartTime = System.currentTimeMillis();

        Collection<BWInfoObject> items = BWInfoObjects.getItems();
        MIRFolder rootFolder = BWInfoObjects.getContainer();
        for (BWInfoObject aBWInfoObject : items) {
            // A fresh history for each top-level info object, so a cycle check never carries over
            // from one root to the next.
            LinkedHashSet<String> referenceHistory = new LinkedHashSet<String>();
            connectFolderContentRecursively(aBWInfoObject, rootFolder, referenceHistory);
        }

        long techEndTime = System.currentTimeMillis();
        MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("connectFolderContentsRecursively", String.valueOf(techEndTime - techStartTime));
    }

    /**
     * Walks the same-type upstream chain of an info object depth first, so that a source is
     * imported and placed before anything that stitches to it. Returns false only when the
     * object's name is already on the current path, which is a cycle. Returns true when the object
     * was imported earlier, or was imported now.
     */
    private boolean connectFolderContentRecursively(BWInfoObject aBwObjWithDeeperReferences, MIRFolder aParentFolder, Set<String> aReferenceHistory) throws MIRException {
        // The path history is copied at each level, so sibling branches do not see each other's
        // names. Only a true cycle along a single path is reported, and an object reached twice
        // through different branches is not.
        Set<String> aLocalReferenceHistory = new LinkedHashSet<String>(aReferenceHistory);
        if (aLocalReferenceHistory.add(aBwObjWithDeeperReferences.getName()) == false) {
            // oooops soft self-referencing
            return false;
        }

        // Checked after the cycle test. This keeps a revisit on the same path reported as a cycle
        // rather than treated as already imported, and stops the walk from descending again into
        // subtrees that were finished before.
        if (getMIRFolderContent(aBwObjWithDeeperReferences) != null) // Allready imported, this way we optimize tree deeps
            return true;

        MIRContent aMirPotentialAuxiliaryObject = null;
        aMirPotentialAuxiliaryObject = importBWItemWithModelBase(aBwObjWithDeeperReferences);

        for (Iterator<BWObjectDependency> iterator = aBwObjWithDeeperReferences.getReceiveDataFrom().iterator(); iterator.hasNext(); ) {
            BWObjectDependency aBWObject = iterator.next();
            if (aBWObject.getType().equals(aBwObjWithDeeperReferences.getType())) {
                // Only same-type sources are followed. A source of another type is expected to be
                // in the folder content already, and otherwise the lookup below logs a missing
                // source. The cast assumes that a same-type lookup yields an info object.
                if (!connectFolderContentRecursively((BWInfoObject) getBWObject(aBWObject), aParentFolder, aLocalReferenceHistory)) {
                    MBI_SAPBW.WRN_SELFREFERENCED_ENTITY.log(aBWObject.getName(), aBWObject.getType(), aBwObjWithDeeperReferences.getName(), aBwObjWithDeeperReferences.getType());
                    // A cyclic reference is taken out of the object's own receive-data list, so
                    // later passes over it will not try to follow it again.
                    iterator.remove();
                    continue;
                }
            }

            MIRStoreContent aMirObjectIamConnectedTo = (MIRStoreContent) getMIRFolderContent(aBWObject);
            if (aMirObjectIamConnectedTo == null) {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(aBWObject.getName(), aBWObject.getType(), aBwObjWithDeeperReferences.getName(), aBwObjWithDeeperReferences.getType());
                continue;
            }

            MIRConnection aConnection = createStitching(aMirObjectIamConnectedTo, aMirPotentialAuxiliaryObject, String.format("%s:%s", aMirPotentialAuxiliaryObject.getNativeId(), aMirObjectIamConnectedTo.getNativeId()));
            aConnection.setUsage((byte) 0);
        }

        // The object is added under the parent folder only after all its sources have been
        // stitched. Each dependent folder gets a reference, not ownership, and a dependent with no
        // folder is skipped.
        aParentFolder.addFolderContentUniqueName(aMirPotentialAuxiliaryObject);
        for (BWObjectDependency aDependent : aBwObjWithDeeperReferences.getDependents()) {
            MIRFolder aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(aDependent);
            if (aConnectionNodeFolder == null)
                aConnectionNodeFolder = (MIRFolder) getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", aDependent.getType()));
            if (aConnectionNodeFolder == null)
                continue;
            aConnectionNodeFolder.addReferencedFolderContent(aMirPotentialAuxiliaryObject);
        }

        return true;
    }

    /**
     * A null dependency list does nothing. A source not yet in the folder content is logged and
     * skipped, so sources have to be imported first.
     */
    private void importReferences(MIRContent aMirObject, BWObject aBWObject, Collection<BWObjectDependency> dependencies, boolean isUsedForLineage) {
        if (dependencies == null)
            return;
        for (BWObjectDependency aDependencyItem : dependencies) {
            MIRStoreContent aMirObjectIamConnectedTo = (MIRStoreContent) getMIRFolderContent(aDependencyItem);
            if (aMirObjectIamConnectedTo == null) {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(aDependencyItem.getName(), aDependencyItem.getType(), aBWObject.getName(), aBWObject.getType());
                continue;
            }

            MIRConnection aConnection = createStitching(aMirObjectIamConnectedTo, aMirObject, String.format("%s:%s", aMirObject.getNativeId(), aMirObjectIamConnectedTo.getNativeId()));
            // Usage is 0 when the connection is used for lineage and 1 otherwise.
            aConnection.setUsage(isUsedForLineage ? (byte) 0 : (byte) 1);
            // When the stored node's native type differs from the type the dependency resolves to,
            // the connection gets matching rule 6 instead of the default.
            if (aMirObjectIamConnectedTo.getNativeType().equals(getNativeType(aDependencyItem)) == false)
                aConnection.setMatchingRule((short) 6);
        }
    }

    // ------------------------------------------------------------------------------------
    // BUSINESS OPEN HUB
    // ------------------------------------------------------------------------------------
    private void importOpenHubs(BWOpenHubs openHubs) throws MIRException {
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRStoreModel importIntoMir(BWObject aBwItem, MIRFolderContent aMirItem) throws MIRException {
                return importOpenHub((BWOpenHub) aBwItem, (MIRStoreContent) aMirItem);
            }
        }, openHubs);
    }

    /**
     * Builds a store model for an open hub destination. The given content node is attached to it,
     * and one dimension holds the hub fields.
     */
    private MIRStoreModel importOpenHub(BWOpenHub aBWOpenHub, MIRStoreContent aMirOpenHub) throws MIRException {
        MIRStoreModel aMir = initModel(new MIRStoreModel());

        setCommon(aMir, aBWOpenHub);
        aMir.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__OPEN_HUB_DESTINATION);
        aMir.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(aMir, dataTypeConverter.getTargetDataStore());

        // content/connection node
        aMir.addContent(aMirOpenHub);

        // Field technical names, in field order, with duplicates collapsed. They limit which
        // upstream columns the store connections below link to.
        Collection<String> linkedOutputTableColumns = new LinkedHashSet<String>();

        for (BWOpenHub.OpenHubField aOpenHubField : aBWOpenHub.getFields()) {
            linkedOutputTableColumns.add(aOpenHubField.getTechName());
        }

        for (BWObjectDependency aReceiveDataFrom : aBWOpenHub.getReceiveDataFrom()) {

            if (aReceiveDataFrom == null)
                continue;

            // Only sources of these six types get a store connection. Any other type, and any null
            // entry, is ignored.
            if (aReceiveDataFrom.getType().equals(BWObjectType2.INFOCUBE.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.DATASTOREOBJECT.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.DATASOURCE.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.INFOSOURCE.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.INFOSPOKE.getStrValue()) ||
                    aReceiveDataFrom.getType().equals(BWObjectType2.INFOOBJECT.getStrValue())) {

                createStoreConnection(aBWOpenHub, aMirOpenHub, aMir, false, aReceiveDataFrom, true, null, linkedOutputTableColumns);
            }
        }


        MIROlapSchema aMirSchema = getOlapSchema(aMir);
        aMirSchema.setNativeType(getNativeType(aBWOpenHub));

        MIRDimension aMirDimension = new MIRDimension();
        setCommon(aMirDimension, aBWOpenHub);

        aMirDimension.setNativeId(aBWOpenHub.getNativeId());
        aMirSchema.addNamespaceElementUniqueName(aMirDimension);

        for (BWOpenHub.OpenHubField aOpenHubField : aBWOpenHub.getFields()) {

            MIRFeature aMirAttribute = new MIRDimensionAttribute();
            aMirAttribute.setPhysicalName(aOpenHubField.getName());
            aMirAttribute.setName(getName(aOpenHubField.getName(), aOpenHubField.getDescription()));
            aMirAttribute.setDescription(aOpenHubField.getDescription());
            aMirAttribute.setPosition(aOpenHubField.getPosition());
            aMirAttribute.addType(importDatatype(aMir, aOpenHubField.getType(), aOpenHubField.getLeng(), aOpenHubField.getDecimals()));

            // nativetype
            BWInfoObject anInfoObject = (BWInfoObject) getBWObject(new BWObjectId(aOpenHubField.getTechName(), BWObjectType2.INFOOBJECT));
            if (anInfoObject == null) {
                anInfoObject = infoObjects.getInfoObjectByNavigationAttributeName(aOpenHubField.getTechName());
            }
            if (anInfoObject != null) {
                aMirAttribute.setNativeType(getInfoObjectType(anInfoObject).getDescription());
            }

            // add it
            aMirDimension.addFeatureUniqueName(aMirAttribute);
            MIRFeatureMap aMirFeatureMap = getFeatureMap(aMirAttribute);
            // Every source feature found under the field's technical name feeds this attribute's
            // feature map. Those features come from the store connections created above, so those
            // connections have to exist before this loop runs.
            for (MIRFeature aSourceFeature : getAllSourceFeaturesByTechnicalName(aMir, aOpenHubField.getTechName())) {
                addSourceFeature(aMirFeatureMap, aSourceFeature);
            }
        }

        // The destination type is always recorded as a property. The remaining properties depend
        // on that type, and a file or table property is only written when its value is non-null.
        BWOpenHub.OpenHubDestinationTypes destType = BWOpenHub.OpenHubDestinationTypes.fromId(aBWOpenHub.getDestType());
        setUdp(aMir, aMirDimension, OpenHubUDP.DestType.toString(), destType.getName());
        if (destType == BWOpenHub.OpenHubDestinationTypes.File1 || destType == BWOpenHub.OpenHubDestinationTypes.File2) {
            if (aBWOpenHub.getFile() != null)
                setUdp(aMir, aMirDimension, OpenHubUDP.FileName.toString(), aBWOpenHub.getFile());
            if (aBWOpenHub.getPath() != null)
                setUdp(aMir, aMirDimension, OpenHubUDP.Directory.toString(), aBWOpenHub.getPath());
            if (aBWOpenHub.getSeparator() != null)
                setUdp(aMir, aMirDimension, OpenHubUDP.Separator.toString(), aBWOpenHub.getSeparator());

        } else if (destType == BWOpenHub.OpenHubDestinationTypes.Table) {
            if (aBWOpenHub.getDbTable() != null)
                setUdp(aMir, aMirDimension, OpenHubUDP.Table.toString(), aBWOpenHub.getDbTable());
            // The flags are always written for table destinations, including when they are false.
            setUdp(aMir, aMirDimension, OpenHubUDP.DeletingData.toString(), Boolean.valueOf(aBWOpenHub.getIsWritemode()));
            setUdp(aMir, aMirDimension, OpenHubUDP.TechnicalKey.toString(), Boolean.valueOf(aBWOpenHub.getIsTechnicalKey()));
        } else if (destType == BWOpenHub.OpenHubDestinationTypes.ThirdPartyApplication) {
            for (BWOpenHub.OpenHubVariable aOpenHubVariable : aBWOpenHub.getVariables()) {
                // Only the first variable named 3RDPARTYSYSTEM is recorded as the RFC destination.
                if (aOpenHubVariable.getName().equals("3RDPARTYSYSTEM")) {
                    setUdp(aMir, aMirDimension, OpenHubUDP.DestinationTool.toString(), aOpenHubVariable.getValue());
                    break;
                }
            }
        }
        return aMir;
    }

    // ------------------------------------------------------------------------------------
    // BUSINESS INFO SET
    // ------------------------------------------------------------------------------------
    private void importInfoSets(BWInfoSets aBwInfoSets) throws MIRException {
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject aBwItem, MIRFolderContent aMirItem) throws MIRException {
                return importInfoSet((BWInfoSet) aBwItem, (MIRStoreContent) aMirItem);
            }
        }, aBwInfoSets);
    }

}
