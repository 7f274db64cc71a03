// Stand-in for the Salesforce component definitions: the properties of tSalesforceOutput.
package org.talend.components.salesforce.tsalesforceoutput;

import org.talend.components.salesforce.SalesforceModuleProperties;
import org.talend.daikon.properties.Properties;

public class TSalesforceOutputProperties extends Properties {
    public final SalesforceModuleProperties module = new SalesforceModuleProperties("module");

    public TSalesforceOutputProperties(String name) { super(name); }

    @Override
    public void init() { module.init(); }
}
