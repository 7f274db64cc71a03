package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.Collection;

/**
 * Class representing a container for BW WebTemplates.
 */
public class BWWebTemplates extends BWContainerBase<BWWebTemplate> {

    /**
     * Used to resolve a data provider's technical name to a query whose name becomes the
     * dependency source.
     */
    private final BWQueries _queries;

    public BWWebTemplates(IDBCaller caller, BWQueries queries) {
        super(caller);
        _queries = queries;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase#queryBaseData()
     */
    @Override
    protected void queryBaseData() throws MIRException {
        // Query templates
        initTemplates();
        // Query texts and query references
        initTemplateTexts();
        // Null subset with internal parameters off means references are loaded for every template.
        initTemplateRefs(null, false);
    }

    /* (non-Javadoc)
     * @see MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase#queryDetails(java.util.Collection, boolean)
     */
    @Override
    protected void queryDetails(Collection<BWWebTemplate> elementsSubset, boolean useInternalParameters) throws MIRException {
        // Nothing to query beyond the base data
    }

    /* (non-Javadoc)
     * @see MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase#queryLatestModificationDate()
     */
    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    /**
     * Initializes WebTemplate items from RSZWTEMPLATE table.
     */
    private void initTemplates() throws MIRException {
        getDataFromSapSystemTable(getQuery_initTemplates(), new ResponseProcessor() {

            @Override
            public void launch(String[] data) throws MIRException {
                // Parse raw data
                //   TMPLID CONTTIMESTMP TIMESTMP
                String id = (data[0]).trim();
                // Last modification on SAP BW
                String modTime = (data[1]).trim();
                // Columns follow getQuery_initTemplates: TMPLID, CONTTIMESTMP, TIMESTMP. Each
                // column is read directly, so a short row would throw.
                String modDate = (data[2]).trim();
                BWWebTemplate bwQueryElement = new BWWebTemplate(id);
                bwQueryElement.setLastSystemModification(modTime);
                bwQueryElement.setLastModification(modDate);
                addItem(bwQueryElement);
            }

        });
    }

    /**
     * Initializes Web Template texts from RSZWOBJTXT table.
     */
    private void initTemplateTexts() throws MIRException {
        getDataFromSapSystemTable(getQuery_initTemplateTexts(), new ResponseProcessor() {

            @Override
            public void launch(String[] data) throws MIRException {
                // Parse raw data
                //   OBJID  TXTLG
                String id = (data[0]).trim();
                String longText = (data[1]).trim();
                // Find item
                BWWebTemplate bwQueryElement = getItem(id);
                // Texts for templates not loaded by initTemplates are ignored, so initTemplates
                // must run first.
                if (bwQueryElement == null) {
                    return;
                }
                bwQueryElement.setLongDescription(longText);
            }

        });
    }

    /**
     * Initializes Web Template's Query Reference's.
     */
    private void initTemplateRefs(Collection<BWWebTemplate> elementsSubset, boolean useInternalParameters) throws MIRException {
        // Construct query for initializing template refs.
        SQLQuery query = getQuery_initTemplateRefs();
        // Process parameters: elementsSubset
        if (useInternalParameters) {
            // The IN list is assembled piece by piece; items after the first are prefixed by a
            // comma, e.g. "'A'", ", 'B'".
            query.addWhereClauseItem(" AND TMPLID IN (");
            boolean isfirst = true;
            for (BWWebTemplate wt : elementsSubset) {
                String sql = "";
                if (isfirst) sql = "'%s'";
                else sql = ", '%s'";
                query.addWhereClauseItem(new WhereClauseItem(String.format(sql, wt.getName()), true));
                // Reset first indicator.
                isfirst = false;
            }
            // An empty subset returns before the query runs, since "IN ()" would not be a valid
            // condition; the opening clause was already added to this local query only.
            if (isfirst) {
                // Seems that there is none to process.
                return;
            }
            query.addWhereClauseItem(")");
        }
        // Execute
        getDataFromSapSystemTable(query, new ResponseProcessor() {

            @Override
            public void launch(String[] data) throws MIRException {
                // Parse raw data
                //   TMPLID, DATA_PROVIDER_ID, DP_IS_QUERY, DATA_PROVIDER
                String templateId = (data[0]).trim();
                // Columns follow getQuery_initTemplateRefs: TMPLID, DATA_PROVIDER_ID, DP_IS_QUERY,
                // DATA_PROVIDER.
                String dataProviderId = (data[1]).trim();
                String isQuery = (data[2]).trim();
                String dataProvider = (data[3]).trim();
                // Template
                BWWebTemplate bwWebTemplate = getItem(templateId);
                if (bwWebTemplate == null) {
                    // Template does not exist.
                    return;
                }
                // Query
                BWObjectDependency queryDep;
                // If the data provider refers to a query, then the dependency is a query
                if (isQuery.equals("X")) {
                    // Only "X" marks a query; any other flag value, including empty, is treated as
                    // a query view.
                    BWQuery bwQuery = _queries.getQueryByTechName(dataProviderId);
                    if (bwQuery == null) {
                        // Such query does not exist on the SAP BW. Raise a warning and continue
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(dataProviderId, BWObjectType2.QUERYELEMENT.getStrValue(), templateId, BWObjectType2.WEBTEMPLATE3X.getStrValue());
                        // An unresolved query skips the whole row, including its data provider.
                        return;
                    }
                    // The dependency uses the query's own name, not the technical name from the
                    // row.
                    queryDep = new BWObjectDependency(bwQuery.getName(), BWObjectType2.QUERYELEMENT.getStrValue());
                }
                // Otherwise the data provider refers to a query view, then the dependency is a query view
                else {
                    queryDep = new BWObjectDependency(dataProviderId, BWObjectType2.QUERYVIEW.getStrValue());
                }
                // Add a dependency to the query, if not already added.
                if (!bwWebTemplate.getReceiveDataFrom().contains(queryDep)) {
                    bwWebTemplate.getReceiveDataFrom().add(queryDep);
                }
                // Add query's data provider, if any
                if (dataProvider.length() > 0) {
                    // The data provider is keyed by the dependency
                    bwWebTemplate.putDataProvider(queryDep, new BWReport.DataProvider(dataProvider, ""));
                }
            }

        });
    }

    public SQLQuery getQuery_initTemplates() throws MIRException {
        // Select: RSZWTEMPLATE
        // Fields: TMPLID, CONTTIMESTMP, TIMESTMP
        // Where : OBJVERS = 'A'
        String[] fieldList = new String[] { "TMPLID", "CONTTIMESTMP", "TIMESTMP" };
        SQLQuery query = new SQLQuery("RSZWTEMPLATE", fieldList);
        // Query only active versions
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initTemplateTexts() throws MIRException {
        // Select: RSZWOBJTXT
        // Fields: OBJID, TXTLG
        // Where : OBJVERS = 'A' and LANGU = language
        String[] fieldList = new String[] { "OBJID", "TXTLG" };
        SQLQuery query = new SQLQuery("RSZWOBJTXT", fieldList);
        // Query only active versions and in the configured language
        query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
        return query;
    }

    /**
     * Rows with an empty DATA_PROVIDER_ID are excluded, so every row processed has a provider id.
     */
    public SQLQuery getQuery_initTemplateRefs() throws MIRException {
        // Select: RSZWOBJXREF
        // Fields: TMPLID, DATA_PROVIDER_ID, DP_IS_QUERY, DATA_PROVIDER
        // Where : OBJVERS = 'A' and DATA_PROVIDER_ID != ''
        String[] fieldList = new String[] { "TMPLID", "DATA_PROVIDER_ID", "DP_IS_QUERY", "DATA_PROVIDER" };
        SQLQuery query = new SQLQuery("RSZWOBJXREF", fieldList);
        // Query only active versions
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND DATA_PROVIDER_ID NE ''", false, 0, true));
        return query;
    }

}
