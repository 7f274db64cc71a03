// Stand-in for the Salesforce component definitions: the properties of tSalesforceInput.
package org.talend.components.salesforce.tsalesforceinput;

import org.talend.components.salesforce.SalesforceModuleProperties;
import org.talend.daikon.properties.Properties;

public class TSalesforceInputProperties extends Properties {
    /**
     * This stub's enum has only Query; the real tSalesforceInput enum also has Bulk.
     */
    public enum QueryMode { Query }

    public final SalesforceModuleProperties module = new SalesforceModuleProperties("module");
    public final Property<QueryMode> queryMode = new Property<>();
    public final Property<Boolean> manualQuery = new Property<>();
    public final Property<String> query = new Property<>();

    public TSalesforceInputProperties(String name) { super(name); }

    @Override
    public void init() { module.init(); }
}
