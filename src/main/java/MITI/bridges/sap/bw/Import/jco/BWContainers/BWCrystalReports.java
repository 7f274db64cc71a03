package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCrystalReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Work with Crystal reports
 */
public class BWCrystalReports extends BWContainerBase<BWCrystalReport>
{
        /*
        Crystal reports receive data from queries, linked by GENUNIID.
        Index is to resolve report instances easier (by genUniId).
         */
    private Map<String, Set<BWCrystalReport>> _genuniidIndex = new HashMap<>();


    public BWCrystalReports(IDBCaller connection)
    {
        super(connection);
    }

    /**
     * Retrieving data by several SQL queries related with the container
     * @throws MIRException exception
     */
    @Override
    protected void queryBaseData() throws MIRException
    {
        // Order matters: texts and details look reports up by name, so the reports must be added
        // first.
        initCrystalReports();
        initCrystalReportTexts();
        // Details must run before the query references, because initRefsOnQueries reads and then
        // discards the GENUNIID index that this step fills.
        initDetails(null, false);
        // After this call the GENUNIID index is null, so anything that reads _genuniidIndex has to
        // run before this point.
        initRefsOnQueries(false);
        // View references are matched by WORKBOOKID, so they do not need the GENUNIID index.
        initRefsOnQueryViews(null, false);
    }

    /**
     * Retrieve only additional data for some reports
     * @param restrictedCollection only this collection  of items should get the additional data
     * @param restrictComparably 'false' means ALL items from this container to be retrieved,
     *                           'true' means only items from 'restrictedCollection'
     * @throws MIRException exception
     */
    @Override
    protected void queryDetails(Collection<BWCrystalReport> restrictedCollection,
                                boolean restrictComparably) throws MIRException
    {
        // the Crystal reports do not have the additional data except its basic properties
    }

    /**
     * Retrieve the max modification timestamp value from the container (in context of every individual item)
     * @return the modification timestamp as string
     * @throws MIRException exception
     */
    @Override
    protected String queryLatestModificationDate() throws MIRException
    {
        // No modification date is produced here; callers get the unimplemented exception instead
        // of a value.
        throwUnimplementedException();

        return null;
    }

    /**
     * Query to SAP BW for basic data of the Crystal reports
     * @throws MIRException exception
     */
    private void initCrystalReports() throws MIRException
    {
        getDataFromSapSystemTable(
                getQuery_initCrystalReports(),
                new ResponseProcessor()
                {
                    @Override
                    public void launch(String[] rawRow) throws MIRException
                    {
                        // Columns follow the field order in getQuery_initCrystalReports:
                        // WORKBOOKID, CONTTIMESTMP, TIMESTMP, TIMECREATED.
                        String name = rawRow[0].trim();
                        String lastSystemModification = rawRow[1].trim();
                        String lastModification = rawRow[2].trim();
                        String creationDate = rawRow[3].trim();

                        BWCrystalReport report = new BWCrystalReport(name);
                        report.setLastSystemModification(lastSystemModification);
                        report.setLastModification(lastModification);
                        report.setCreationDate(creationDate);

                        // Reports are keyed by WORKBOOKID, which is the name that the later
                        // lookups pass to getItem.
                        addItem(report);
                    }
                });
    }

    /**
     * Query to SAP BW for descriptions of the Crystal reports
     * @throws MIRException exception
     */
    private void initCrystalReportTexts() throws MIRException
    {
        getDataFromSapSystemTable(
                getQuery_initCrystalReportTexts(),
                new ResponseProcessor()
                {
                    @Override
                    public void launch(String[] rawRow) throws MIRException
                    {
                        // Columns follow getQuery_initCrystalReportTexts: WORKBOOKID, then TITLE
                        // in the language held in _lng.
                        String name = rawRow[0].trim();
                        String longDesc = rawRow[1].trim();

                        BWCrystalReport report = getItem(name);

                        // Texts for workbooks that were not loaded as Crystal reports (WBTYP 'C')
                        // are skipped.
                        if (report == null)
                            return;

                        report.setLongDescription(longDesc);
                    }
                });
    }

    /**
     * Query to SAP BW for initializing the additional data about Crystal reports
     * @param itemsToQuery items to query information for
     * @param restrictComparably 'false' means to query additional data for ALL Crystal reports,
     *                           'true' means only Crystal reports from 'itemsToQuery'
     * @throws MIRException exception
     */
    private void initDetails(Collection<BWCrystalReport> itemsToQuery, boolean restrictComparably)
            throws MIRException
    {
        SQLQuery query = getQuery_initDetails();

        if (restrictComparably)
        {
            // The IN list is built from one WhereClauseItem per name, each prefixed with ", "
            // except the first. For example, reports A and B give " AND WORKBOOKID IN ('A', 'B')".
            query.addWhereClauseItem(" AND WORKBOOKID IN (");

            boolean firstItem = true;

            for (BWCrystalReport report : itemsToQuery)
            {
                String item;

                if (firstItem)
                    item = "'%s'";
                else
                    item = ", '%s'";

                query.addWhereClauseItem(
                        new WhereClauseItem(String.format(item, report.getName()), true));

                firstItem = false;
            }

            // With an empty collection the method returns before querying, so nothing is loaded
            // and the index stays empty. Running the query with "IN ()" would not be valid.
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
                        String name = rawRow[0].trim();
                        String genuniid = rawRow[1].trim();

                        // Only reports that are already in the container are indexed. Rows for
                        // other workbooks are dropped.
                        BWCrystalReport report = getItem(name);

                        if (report == null)
                            return;

                        report.setGenuniid(genuniid);

                        // One GENUNIID can be shared by several reports, so the index maps each
                        // GENUNIID to a set of reports.
                        Set<BWCrystalReport> refs = _genuniidIndex.get(genuniid);

                        if (refs == null)
                        {
                            refs = new HashSet<>();
                            _genuniidIndex.put(genuniid, refs);
                        }

                        refs.add(report);
                    }
                });
    }

    /**
     * Query to SAP BW for initializing references on Query items
     * @param restrictComparably 'false' means to initialize references on every Query item,
     *                           'true' means initialize references only on ones which have a GENUNIID value that is in the key of the _genuniidIndex map
     * @throws MIRException exception
     */
    private void initRefsOnQueries(boolean restrictComparably)
            throws MIRException
    {
        SQLQuery query = getQuery_initRefsOnQueries();

        if (restrictComparably)
        {
            // In restricted mode the IN list is built from the GENUNIID keys that initDetails
            // collected.
            query.addWhereClauseItem(" AND GENUNIID IN (");

            boolean firstItem = true;

            for (String genuniid : _genuniidIndex.keySet())
            {
                String item;

                if (firstItem)
                    item = "'%s'";
                else
                    item = ", '%s'";

                query.addWhereClauseItem(
                        new WhereClauseItem(String.format(item, genuniid), true));

                firstItem = false;
            }

            // An empty index returns early. On this path the clear and null-out at the end are
            // skipped, so the index stays non-null.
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
                        String genuniid = rawRow[0].trim();
                        String compuid = rawRow[1].trim();

                        // Rows whose GENUNIID no longer maps to any report are ignored. Every
                        // report sharing the GENUNIID gets the same query element as a source.
                        Set<BWCrystalReport> refs = _genuniidIndex.get(genuniid);

                        if (refs == null)
                            return;

                        for (BWCrystalReport report : refs)
                            report.getReceiveDataFrom().add(
                                    new BWObjectDependency(
                                            compuid,
                                            BWObjectType2.QUERYELEMENT.getStrValue()));
                    }
                });

        // The index is cleared and then dropped. This method cannot run twice, and initDetails
        // cannot run again afterwards either, because _genuniidIndex would be null.
        _genuniidIndex.clear();
        _genuniidIndex = null;  // no longer needed
    }

    /**
     * Query to SAP BW for initializing references on QueryView items
     * @param itemsToQuery items to query information for
     * @param restrictComparably 'false' means to initialize references on every QueryView item,
     *                           'true' means initialize references only for the Crystal reports from 'itemsToQuery'
     * @throws MIRException exception
     */
    private void initRefsOnQueryViews(Collection<BWCrystalReport> itemsToQuery, boolean restrictComparably)
            throws MIRException
    {
        SQLQuery query = getQuery_initRefsOnQueryViews();

        if (restrictComparably)
        {
            query.addWhereClauseItem(" AND WORKBOOKID IN (");

            boolean firstItem = true;

            // The restricted list is built the same way as in initDetails, keyed by WORKBOOKID.
            for (BWCrystalReport report : itemsToQuery)
            {
                String item;

                if (firstItem)
                    item = "'%s'";
                else
                    item = ", '%s'";

                query.addWhereClauseItem(
                        new WhereClauseItem(String.format(item, report.getName()), true));

                firstItem = false;
            }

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
                        String name = rawRow[0].trim();
                        String viewid = rawRow[1].trim();

                        // A view reference is added only when its workbook is a report already
                        // loaded into this container.
                        BWCrystalReport report = getItem(name);

                        if (report == null)
                            return;

                        report.getReceiveDataFrom().add(
                                new BWObjectDependency(
                                        viewid,
                                        BWObjectType2.QUERYVIEW.getStrValue()));
                    }
                });
    }
    
    public SQLQuery getQuery_initCrystalReports() throws MIRException
    {
        String tableName = "RSRWBINDEX";

        String[] sapFields =
            {
                "WORKBOOKID",
                "CONTTIMESTMP",
                "TIMESTMP",
                "TIMECREATED"
            };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        // Only the active version (OBJVERS 'A') of Crystal-type workbooks (WBTYP 'C') is loaded.
        query.addWhereClauseItem(
                new WhereClauseItem("OBJVERS EQ 'A' AND WBTYP EQ 'C'", false, 0, true));

        return query;
    }

    public SQLQuery getQuery_initCrystalReportTexts() throws MIRException
    {
        String tableName = "RSRWBINDEXT";

        String[] sapFields =
            {
                "WORKBOOKID",
                "TITLE"
            };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        query.addWhereClauseItem(
                new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));

        return query;
    }

    public SQLQuery getQuery_initDetails() throws MIRException
    {
        String tableName = "RSRWORKBOOK";

        String[] sapFields =
            {
                "WORKBOOKID",
                "GENUNIID",
            };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        // Rows with an empty GENUNIID are excluded, so the index never holds an empty key.
        query.addWhereClauseItem(
                new WhereClauseItem("OBJVERS EQ 'A' AND GENUNIID NE ''", false, 0, true));

        return query;
    }

    public SQLQuery getQuery_initRefsOnQueries() throws MIRException
    {
        String tableName = "RSRREPDIR";

        String[] sapFields =
            {
                "GENUNIID",
                "COMPUID"
            };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        query.addWhereClauseItem(
                new WhereClauseItem("OBJVERS EQ 'A' AND GENUNIID NE ''", false, 0, true));

        return query;
    }

    public SQLQuery getQuery_initRefsOnQueryViews() throws MIRException
    {
        String tableName = "RSZWVIEW";

        String[] sapFields =
                {
                        "WORKBOOKID",
                        "VIEWID"
                };

        SQLQuery query = new SQLQuery(tableName, sapFields);
        query.addWhereClauseItem(
                new WhereClauseItem("OBJVERS EQ 'A' AND WORKBOOKID NE ''", false, 0, true));

        return query;
    }
}
