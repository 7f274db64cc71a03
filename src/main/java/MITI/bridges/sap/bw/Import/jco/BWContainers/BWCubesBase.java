/*
 * Loads SAP BW cube metadata into this container's cube items, which are created by a subclass
 * through getCubeInstance. Two loading styles coexist: initInfoCubes and initInfoCubeDetails run
 * caller-supplied query strings through JCoClientWrapper.getDataFromSapBW and read columns with
 * tryGetValue, while the other init methods build SQLQuery objects from the getQuery_ builders and
 * run them through getDataFromSapSystemTable, trimming each raw column. Order matters: every
 * detail loader looks cubes up with getItem and drops rows for cubes not already added, so
 * initInfoCubes must run first. Dimension text and dimension InfoObjects are attached only to
 * Dimension objects that an earlier dimension pass has already put into the cube.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

/**
 * Base container for cube items
 */
public abstract class BWCubesBase<T extends BWInfoCube> extends BWContainerBase<T>
{
    /**
     * Constructor
     * @param connection interface for querying data from SAP
     */
    public BWCubesBase(IDBCaller connection)
    {
        super(connection);
    }

    /**
     * Query to SAP BW for initializing the basic data about Cubes
     * @param queryString query string
     * @throws MIRException exception
     */
    protected void initInfoCubes(String queryString) throws MIRException
    {
        // Each row returned for queryString is passed to launch below, so the query must select
        // its columns in the order that launch reads them: name, info area, two modification
        // values, description, type, subtype, function name and write-interface class.
        JCoClientWrapper.getDataFromSapBW(
            queryString,
            new ResponseProcessor()
        {
            @Override
            public void launch(String[] rawRow) throws MIRException
            {
                String name = tryGetValue(rawRow, 0);
                String infoArea = tryGetValue(rawRow, 1);
                String lastSystemModification = tryGetValue(rawRow, 2);
                String lastModification = tryGetValue(rawRow, 3);
                String longDesc = tryGetValue(rawRow, 4);
                String cubeType = tryGetValue(rawRow, 5);
                String cubeSubType = tryGetValue(rawRow, 6);
                String funcName = tryGetValue(rawRow, 7);
                String classWriteInterface = tryGetValue(rawRow, 8);

                // The subclass decides the concrete cube class; the object is cast to T before
                // addItem, so getCubeInstance must return an instance of the container's element
                // type.
                BWInfoCube ic = getCubeInstance(name);
                ic.setLastSystemModification(lastSystemModification);
                ic.setLastModification(lastModification);

                ic.setLongDescription(longDesc);
                // The info area is stored as a dependency of the cube with the INFOAREA type
                // string rather than as a plain property.
                ic.getDependents().add(new BWObjectDependency(infoArea, BWObjectType2.INFOAREA.getStrValue()));

                ic.setCubeType(cubeType);
                ic.setCubeSubType(cubeSubType);
                ic.setFuncName(funcName);
                ic.setClassWriteInterface(classWriteInterface);

                addItem((T)ic);
            }
        });
    }

    /**
     * Factory for a new cube item with the given name; initInfoCubes casts its result to T without
     * a check, so an implementation must return an object of the container's element type.
     */
    protected abstract BWInfoCube getCubeInstance(String name);

    /**
     * Retrieving data about Basic Cubes
     * @param queryString_initInfoCubeDimensions query to retrieve RSDDIME data
     * @param queryString_initInfoPackagesInInfoCubes query to retrieve RSDCUBEIOBJ data
     * @param queryString_initInfoPackagesInDims query to retrieve RSDDIMEIOBJ data
     * @throws MIRException exception
     */
    protected void initInfoCubeDetails(String queryString_initInfoCubeDimensions,
                                         String queryString_initInfoPackagesInInfoCubes,
                                         String queryString_initInfoPackagesInDims) throws MIRException
    {
        // get RSDDIME data
        JCoClientWrapper.getDataFromSapBW(
            queryString_initInfoCubeDimensions,
            new ResponseProcessor()
        {
            @Override
            public void launch(String[] rawRow) throws MIRException
            {
                // Columns are read by index in the order given by
                // queryString_initInfoCubeDimensions: cube, dimension, position, InfoObject type,
                // long text.
                String cubeName = tryGetValue(rawRow, 0);
                String dimName = tryGetValue(rawRow, 1);
                String positionString = tryGetValue(rawRow, 2);
                String iobjtp = tryGetValue(rawRow, 3);
                String txtlng = tryGetValue(rawRow, 4);

                // *FORCE* to hit the existing items only
                BWInfoCube ic = getItem(cubeName);
                // Rows for cubes that initInfoCubes did not add are ignored instead of creating
                // new items.
                if (ic == null)
                    return;

                // Rows with an empty dimension name carry nothing to attach and are skipped.
                if (dimName.length() > 0)
                {
                    short pos;
                    // An empty position becomes 0; otherwise Short.valueOf parses it, so "3" gives
                    // 3, while non-numeric text or a value outside the short range throws
                    // NumberFormatException and stops the load.
                    if (positionString.length() > 0)
                        pos = Short.valueOf(positionString);
                    else
                        pos = 0;

                    BWInfoCube.Dimension dim = new BWInfoCube.Dimension(dimName, pos, iobjtp);
                    dim.setDescription(txtlng);
                    // Dimensions are keyed by name, so a second row with the same cube and
                    // dimension replaces the earlier Dimension together with any InfoObjects
                    // already attached to it.
                    ic.getDetails().getDimensions().put(dimName, dim);
                }
            }
        });

        //get RSDCUBEIOBJ data
        JCoClientWrapper.getDataFromSapBW(
            queryString_initInfoPackagesInInfoCubes,
            new ResponseProcessor()
        {
            @Override
            public void launch(String[] rawRow) throws MIRException
            {
                // Columns follow queryString_initInfoPackagesInInfoCubes: cube, InfoObject name,
                // position.
                String cubeName = tryGetValue(rawRow, 0);
                String infoObjectName = tryGetValue(rawRow, 1);
                String positionString = tryGetValue(rawRow, 2);

                // *FORCE* to hit the existing items only
                BWInfoCube ic = getItem(cubeName);
                if (ic == null)
                    return;

                // Rows with an empty InfoObject name are skipped.
                if (infoObjectName.length() > 0)
                {
                    short pos;
                    if (positionString.length() > 0)
                        pos = Short.valueOf(positionString);
                    else
                        pos = 0;

                    ic.addInfoObject(
                            new BWObjectDependencyWithPosition(
                                    infoObjectName,
                                    BWObjectType2.INFOOBJECT,
                                    pos));
                }
            }
        });

        // get RSDDIMEIOBJ data
        JCoClientWrapper.getDataFromSapBW(
            queryString_initInfoPackagesInDims,
            new ResponseProcessor()
        {
            @Override
            public void launch(String[] rawRow) throws MIRException
            {
                // Columns follow queryString_initInfoPackagesInDims: cube, dimension, position,
                // InfoObject name.
                String cubeName = tryGetValue(rawRow, 0);
                String dimensionName = tryGetValue(rawRow, 1);
                String positionString = tryGetValue(rawRow, 2);
                String infoObjectName = tryGetValue(rawRow, 3);

                // *FORCE* to hit existing items only
                BWInfoCube ic = getItem(cubeName);
                if (ic == null)
                    return;
                // The dimension must already exist from the first pass of this method; rows for
                // unknown dimensions are dropped, which is why the three queries run in this
                // order.
                BWInfoCube.Dimension dim = ic.getDetails().getDimensions().get(dimensionName);
                if (dim == null)
                    return;

                short pos;
                if (positionString.length() > 0)
                    pos = Short.valueOf(positionString);
                else
                    pos = 0;

                // The InfoObject is added with its parsed position to the dimension's own list,
                // separate from the cube-level list filled by the second pass.
                dim.getInfoObjects().add(
                        new BWObjectDependencyWithPosition(
                                infoObjectName,
                                BWObjectType2.INFOOBJECT,
                                pos));
            }
        });
    }

    /**
     * Initializing dimensions in infocubes (names and positions only)
     * @param restrictedCollection only this collection from the container should be updated
     * @param restrictComparably 'false' means to initialize dimensions for all items in the infocube,
     *                           'true' means any dimensions but those that belong to items which are in 'restrictedCollection'
     * @throws MIRException exception
     */
    protected void initDimensionsInInfoCubes(Collection<T> restrictedCollection, boolean restrictComparably)
            throws MIRException
    {
        // The builder returns a fresh query on each call, so the IN clause appended below never
        // accumulates across calls.
        SQLQuery query = getQuery_initDimensionsInInfoCubes();

        // When true, only cubes named in restrictedCollection are queried; for cubes A and B the
        // where items become " AND INFOCUBE IN (", "'A'", ", 'B'", ")".
        if (restrictComparably)
        {
            query.addWhereClauseItem(" AND INFOCUBE IN (");

            boolean firstItem = true;

            for (BWInfoCube ic : restrictedCollection)
            {
                String item;

                if (firstItem)
                    item = "'%s'";
                else
                    item = ", '%s'";

                query.addWhereClauseItem(
                        new WhereClauseItem(String.format(item, ic.getName()), true));

                firstItem = false;
            }

            // An empty restricted collection returns without running any query, so nothing is
            // loaded rather than every cube.
            if (firstItem)
                return;  // no search elements

            query.addWhereClauseItem(")");
        }

        getDataFromSapSystemTable(
            query,
            new ResponseProcessor()
        {
            @Override
            public void launch(String[] rawRow) throws MIRException
            {
                // Columns match the field order of getQuery_initDimensionsInInfoCubes: INFOCUBE,
                // DIMENSION, POSIT, IOBJTP.
                String infoCubeName = rawRow[0].trim();
                String dimName = rawRow[1].trim();
                String positionString = rawRow[2].trim();
                String iobjtp = rawRow[3].trim();

                // Rows for cubes not present in this container are skipped.
                BWInfoCube ic = getItem(infoCubeName);
                if (ic == null)
                    return;
                
                // create instance of dimension
                short pos;
                // An empty position defaults to 0; a non-numeric value makes Short.valueOf throw
                // NumberFormatException.
                if (positionString.length() > 0)
                    pos = Short.valueOf(positionString);
                else
                    pos = 0;
                // The dimension is created without a description, which initDimensionText fills in
                // later; putting it by name replaces any earlier dimension of that name in the
                // cube, dropping InfoObjects already attached to it.
                BWInfoCube.Dimension dim = new BWInfoCube.Dimension(dimName, pos, iobjtp);

                // add dimension to infocube
                ic.getDetails().getDimensions().put(dimName, dim);
            }
        });
    }

    /**
     * Initializing dimensions's description in infocubes
     * @param restrictedCollection only this collection from the container should be updated
     * @param restrictComparably 'false' means to initialize dimensions for all items in the infocube,
     *                           'true' means any dimensions but those that belong to items which are in 'restrictedCollection'
     * @throws MIRException exception
     */
    protected void initDimensionText(Collection<T> restrictedCollection, boolean restrictComparably)
            throws MIRException
    {
        SQLQuery query = getQuery_initDimensionText();

        // Same restriction scheme as initDimensionsInInfoCubes: only cubes from
        // restrictedCollection are listed in the IN clause.
        if (restrictComparably)
        {
            query.addWhereClauseItem(" AND INFOCUBE IN (");

            boolean firstItem = true;

            for (BWInfoCube ic : restrictedCollection)
            {
                String item;

                if (firstItem)
                    item = "'%s'";
                else
                    item = ", '%s'";

                query.addWhereClauseItem(
                        new WhereClauseItem(String.format(item, ic.getName()), true));

                firstItem = false;
            }

            // No query is run when the restricted collection is empty.
            if (firstItem)
                return;  // no search elements

            query.addWhereClauseItem(")");
        }

        getDataFromSapSystemTable(
            query,
            new ResponseProcessor()
        {
            @Override
            public void launch(String[] rawRow) throws MIRException
            {
                // Columns match getQuery_initDimensionText: INFOCUBE, DIMENSION, TXTLG.
                String infoCubeName = rawRow[0].trim();
                String dimName = rawRow[1].trim();
                String dim_desc = rawRow[2].trim();

                BWInfoCube ic = getItem(infoCubeName);
                if (ic == null)
                    return;

                // Texts for dimensions that were not created by an earlier dimension pass are
                // dropped, so initDimensionsInInfoCubes must run before this method.
                BWInfoCube.Dimension dim = ic.getDetails().getDimensions().get(dimName);
                if (dim == null)
                    return;

                // write description
                dim.setDescription(dim_desc);
            }
        });
    }

    /**
     * Initializing InfoObjects in dimensions
     * @param restrictedCollection only this collection from the container should be updated
     * @param restrictComparably 'false' means to initialize InfoObjects for all items in the infocube,
     *                           'true' means any InfoObjects but those that belong to items which are in 'restrictedCollection'
     * @throws MIRException exception
     */
    protected void initInfoObjectsInDimensions(Collection<T> restrictedCollection, boolean restrictComparably)
            throws MIRException
    {
        SQLQuery query = getQuery_initInfoObjectsInDimensions();

        // When true, the IN clause lists only the names in restrictedCollection.
        if (restrictComparably)
        {
            query.addWhereClauseItem(" AND INFOCUBE IN (");

            boolean firstItem = true;

            for (BWInfoCube ic : restrictedCollection)
            {
                String item;

                if (firstItem)
                    item = "'%s'";
                else
                    item = ", '%s'";

                query.addWhereClauseItem(
                        new WhereClauseItem(String.format(item, ic.getName()), true));

                firstItem = false;
            }

            // No query is run when the restricted collection is empty.
            if (firstItem)
                return;  // no search elements

            query.addWhereClauseItem(")");
        }

        getDataFromSapSystemTable(
            query,
            new ResponseProcessor()
        {
            @Override
            public void launch(String[] rawRow) throws MIRException
            {
                // Columns match getQuery_initInfoObjectsInDimensions: INFOCUBE, DIMENSION, POSIT,
                // IOBJNM.
                String infoCubeName = rawRow[0].trim();
                String dimName = rawRow[1].trim();
                String positionString = rawRow[2].trim();
                String infoObjectName = rawRow[3].trim();

                // *FORCE* to hit existing items only
                BWInfoCube ic = getItem(infoCubeName);
                if (ic == null)
                    return;
                // InfoObjects are attached only to dimensions that already exist on the cube;
                // other rows are discarded.
                BWInfoCube.Dimension dim = ic.getDetails().getDimensions().get(dimName);
                if (dim == null)
                    return;

                short pos;
                if (positionString.length() > 0)
                    pos = Short.valueOf(positionString);
                else
                    pos = 0;

                dim.getInfoObjects().add(
                        new BWObjectDependencyWithPosition(
                                infoObjectName,
                                BWObjectType2.INFOOBJECT,
                                pos));
            }
        });
    }

    /**
     * Initializing InfoObjects in infocubes
     * @param restrictedCollection only this collection from the container should be updated
     * @param restrictComparably 'false' means to initialize InfoObjects for all items in the infocube,
     *                           'true' means any InfoObjects but those that belong to items which are in 'restrictedCollection'
     * @throws MIRException exception
     */
    protected void initInfoObjectsInInfoCubes(Collection<T> restrictedCollection, boolean restrictComparably)
            throws MIRException
    {
        SQLQuery query = getQuery_initInfoObjectsInInfoCubes();

        // When true, the IN clause lists only the names in restrictedCollection.
        if (restrictComparably)
        {
            query.addWhereClauseItem(" AND INFOCUBE IN (");

            boolean firstItem = true;

            for (BWInfoCube ic : restrictedCollection)
            {
                String item;

                if (firstItem)
                    item = "'%s'";
                else
                    item = ", '%s'";

                query.addWhereClauseItem(
                        new WhereClauseItem(String.format(item, ic.getName()), true));

                firstItem = false;
            }

            // No query is run when the restricted collection is empty.
            if (firstItem)
                return;  // no search elements

            query.addWhereClauseItem(")");
        }

        getDataFromSapSystemTable(
            query,
            new ResponseProcessor()
        {
            @Override
            public void launch(String[] rawRow) throws MIRException
            {
                // Columns match getQuery_initInfoObjectsInInfoCubes, where IOBJNM precedes POSIT,
                // so the name is read from index 1 and the position from index 2.
                String infoCubeName = rawRow[0].trim();
                String infoObjectName = rawRow[1].trim();
                String positionString = rawRow[2].trim();

                // *FORCE* to hit the existing items only
                BWInfoCube ic = getItem(infoCubeName);
                if (ic == null)
                    return;

                short pos;
                if (positionString.length() > 0)
                    pos = Short.valueOf(positionString);
                else
                    pos = 0;

                // The cube-level InfoObject is stored through addInfoObject with its parsed
                // position, 0 when the position column was empty.
                ic.addInfoObject(
                        new BWObjectDependencyWithPosition(
                                infoObjectName,
                                BWObjectType2.INFOOBJECT,
                                pos));
            }
        });
    }

    /**
     * Builds the RSDDIME query; the field order here fixes the column indexes read in
     * initDimensionsInInfoCubes.
     */
    public SQLQuery getQuery_initDimensionsInInfoCubes() throws MIRException
    {
        String tableName = "RSDDIME";

        String[] sapFields =
            {
                "INFOCUBE",
                "DIMENSION",
                "POSIT",
                "IOBJTP"
            };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        // Only rows with object version 'A' are selected; restricted callers append their IN
        // clause after this item.
        query.addWhereClauseItem(
                new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Builds the RSDDIMET query for dimension texts in the container's language.
     */
    public SQLQuery getQuery_initDimensionText() throws MIRException
    {
        String tableName = "RSDDIMET";

        String[] sapFields =
            {
                "INFOCUBE",
                "DIMENSION",
                "TXTLG"
            };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        // The language value from _lng is inserted directly into the condition, so only texts in
        // that single language are returned.
        query.addWhereClauseItem(
                new WhereClauseItem(
                   String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng),
                   false,
                   0,
                   true));

        return query;
    }

    /**
     * Builds the RSDDIMEIOBJ query; its field order fixes the indexes read in
     * initInfoObjectsInDimensions.
     */
    public SQLQuery getQuery_initInfoObjectsInDimensions() throws MIRException
    {
        String tableName = "RSDDIMEIOBJ";

        String[] sapFields =
            {
                "INFOCUBE",
                "DIMENSION",
                "POSIT",
                "IOBJNM"
            };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        query.addWhereClauseItem(
                new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Builds the RSDCUBEIOBJ query; POSIT comes last here, unlike the dimension queries, matching
     * the indexes used in initInfoObjectsInInfoCubes.
     */
    public SQLQuery getQuery_initInfoObjectsInInfoCubes() throws MIRException
    {
        String tableName = "RSDCUBEIOBJ";

        String[] sapFields =
            {
                "INFOCUBE",
                "IOBJNM",
                "POSIT"
            };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        query.addWhereClauseItem(
                new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

}
