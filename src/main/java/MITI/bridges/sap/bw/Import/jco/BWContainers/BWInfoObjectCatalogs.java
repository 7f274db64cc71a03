/*
 * Loads SAP BW InfoObject catalogs into this container and links InfoObjects back to the catalogs
 * that hold them. queryBaseData fills the container from the INFO_OBJECT_CATALOG result, and each
 * catalog records its InfoArea as a dependent. setConnections or setConnections2 then read a
 * catalog-to-InfoObject result and add a catalog dependency to each matching InfoObject in a
 * BWInfoObjects container that was loaded beforehand. The getQuery_ methods build table queries
 * restricted to OBJVERS 'A', and the text query is also filtered by the language code in _lng.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObjectCatalog;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

public class BWInfoObjectCatalogs extends BWContainerBase<BWInfoObjectCatalog> {

    //#region fields

    BWInfoObjects _infoObjects;

    //#endregion

    //#region ctor

    public BWInfoObjectCatalogs(IDBCaller caller) {
        super(caller);
    }

    //#endregion

    //#region data import

    @Override
    protected void queryBaseData() throws MIRException {
        initInfoObjectCatalogs();
        // Set as soon as the catalogs are added, so the container counts as imported without a
        // details pass.
        _isImportCompleted = true;
    }

    @Override
    protected void queryDetails(Collection<BWInfoObjectCatalog> items, boolean bIgnoreChangeTime) throws MIRException {
        throwUnimplementedException();
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    private void initInfoObjectCatalogs() throws MIRException {
        // Values are read by position: catalog name, InfoArea, system change time, change time,
        // long text.
        JCoClientWrapper.getDataFromSapBW("INFO_OBJECT_CATALOG", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String catalogName = tryGetValue(args, 0);
                String infoAreaName = tryGetValue(args, 1);
                String systemModification = tryGetValue(args, 2);
                String modification = tryGetValue(args, 3);
                String longDescription = tryGetValue(args, 4);

                BWInfoObjectCatalog catalog = new BWInfoObjectCatalog(catalogName);
                catalog.setLastModification(modification);
                catalog.setLastSystemModification(systemModification);
                // The InfoArea becomes a dependent of the catalog, typed with the INFOAREA string
                // value.
                catalog.getDependents().add(new BWObjectDependency(infoAreaName, BWObjectType2.INFOAREA.getStrValue()));
                catalog.setLongDescription(longDescription);
                addItem(catalog);
            }
        });
    }

    public void setConnections(BWInfoObjects infoObjects) throws MIRException {
        this._infoObjects = infoObjects;
        JCoClientWrapper.getDataFromSapBW("OBJECT_CATALOG_DEP", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String catalogName = tryGetValue(args, 0);
                String infoObjectName = tryGetValue(args, 1);

                // Only InfoObjects already in the given container get a link, and rows naming an
                // unknown InfoObject are dropped, so infoObjects has to be loaded before this
                // runs.
                BWInfoObject infoObject = _infoObjects.getItem(infoObjectName);

                if (infoObject == null)
                    return;

                BWObjectDependency dependency = new BWObjectDependency(catalogName,
                        BWObjectType2.INFOOBJECTCATALOG.getStrValue());
                // The dependency is stored on the InfoObject, not on the catalog, and points from
                // the InfoObject to its catalog.
                infoObject.getDependents().add(dependency);
            }
        });
    }

    public void setConnections2(BWInfoObjects infoObjects) throws MIRException {
        this._infoObjects = infoObjects;
        // Does the same linking as setConnections, but the rows come from the RSDIOBCIOBJ query
        // built by getQuery_setConnections and are read by direct indexing and trim.
        getDataFromSapSystemTable(getQuery_setConnections(), new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String catalogName = args[0].trim();
                String infoObjectName = args[1].trim();

                BWInfoObject infoObject = _infoObjects.getItem(infoObjectName);

                if (infoObject == null)
                    return;

                BWObjectDependency dependency = new BWObjectDependency(catalogName,
                        BWObjectType2.INFOOBJECTCATALOG.getStrValue());
                infoObject.getDependents().add(dependency);
            }
        });
        // Drops the reference once the query call returns, so this object no longer holds the
        // other container.
        this._infoObjects = null;
    }

    //#endregion

    //#region sql queries

    public SQLQuery getQuery_initInfoObjectCatalogs() throws MIRException {
        String[] fields = { "INFOOBJCAT", "INFOAREA", "CONTTIMESTMP", "TIMESTMP" };
        SQLQuery query = new SQLQuery("RSDIOBC", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initInfoObjectCatalogTexts() throws MIRException {
        String[] fields = { "INFOOBJCAT", "TXTLG" };
        SQLQuery query = new SQLQuery("RSDIOBCT", fields);
        // _lng is inserted verbatim between the quotes of the condition.
        String whereClause = String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng);
        query.addWhereClauseItem(new WhereClauseItem(whereClause, false, 0, true));
        return query;
    }

    public SQLQuery getQuery_setConnections() throws MIRException {
        String[] fields = { "INFOOBJCAT", "IOBJNM" };
        SQLQuery query = new SQLQuery("RSDIOBCIOBJ", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    //#endregion
}
