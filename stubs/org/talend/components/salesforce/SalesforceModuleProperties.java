// Stand-in for the Salesforce component definitions: the module (object) a component reads or
// writes, with its main schema, empty until a component fills it.
package org.talend.components.salesforce;

import org.apache.avro.Schema;
import org.apache.avro.SchemaBuilder;
import org.talend.daikon.properties.Properties;

public class SalesforceModuleProperties extends Properties {
    public static class Main extends Properties {
        public final Property<Schema> schema = new Property<>();
        public Main(String name) { super(name); }
    }

    public final Property<String> moduleName = new Property<>();
    public final Main main = new Main("main");

    public SalesforceModuleProperties(String name) { super(name); }

    @Override
    public void init() { main.schema.setValue(SchemaBuilder.record("EmptyRecord").fields().endRecord()); }
}
