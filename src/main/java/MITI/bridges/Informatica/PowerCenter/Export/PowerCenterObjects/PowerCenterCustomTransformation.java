/*
 * Models a custom transformation for export by adding a component version, a template id and name,
 * and a list of field dependencies to a generic transformation. When printing, it passes ten fixed
 * table attributes to addTableAttribute during printObjectAttributes. It then writes each stored
 * field dependency after the inherited table content. Two inner subclasses preset attributes in
 * their constructors, one Java-based and one for union, and the union one also fills the template
 * fields.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;
import java.util.ArrayList;

/*
 * Represents a CUSTOM TRANSFORMATION in a PowerCenter XML file
 */
public class PowerCenterCustomTransformation extends PowerCenterTransformation {
    private String componentVersion;
    private String templateId;
    private String templateName;
    /**
     * Filled through addFieldDependency in call order; printTableContent writes the dependencies
     * back in that same order.
     */
    private ArrayList<PowerCenterFieldDependency> fieldDependencies = new ArrayList<PowerCenterFieldDependency>();

    public PowerCenterCustomTransformation() {}

    /**
     * Fixed label that connectors read through the referenced table when they write
     * FROMINSTANCETYPE or TOINSTANCETYPE.
     */
    public String getTransformationType() {
        return Constants.TRANSFORMATION_TYPE_CUSTOM;
    }

    public String getComponentVersion() {
        return this.componentVersion;
    }

    public void setComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
    }

    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getFieldDependenciesCount() {
        return this.fieldDependencies.size();
    }

    public void addFieldDependency(PowerCenterFieldDependency fieldDependency) {
        this.fieldDependencies.add(fieldDependency);
    }

    public PowerCenterFieldDependency getFieldDependency(int i) {
        return null;
    }

    /**
     * Runs the inherited attribute printing first, then adds ten table attributes with fixed
     * values, such as Tracing Level Normal, Is Partitionable Locally and Transformation Scope Row.
     * These go to addTableAttribute, not to printXmlAttribute, and they are added after any that
     * the inner subclass constructors already added.
     */
    protected void printObjectAttributes() throws IOException {
        super.printObjectAttributes();

        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_RUNTIME_LOCATION, ""));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_TRACING_LEVEL, "Normal"));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_IS_PARTITIONABLE, "Locally"));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_INPUTS_MUST_BLOCK, "NO"));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_UPDATE_STRATEGY, "NO"));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_TRANSFORMATION_SCOPE, "Row"));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_GENERATE_TRANSACTION, "NO"));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_REPEATABLE, "Based On Input Order"));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_THREAD_PARTITION, Constants.BOOLEAN_YES));
        this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_OUTPUT_DETERMINISTIC, Constants.BOOLEAN_YES));
    }

    /**
     * Writes the inherited table content first, then each field dependency with the same writer,
     * so the dependencies come after that content in the output. An empty list adds nothing.
     */
    protected void printTableContent() throws IOException {
        super.printTableContent();
        
        for (PowerCenterFieldDependency fieldDep : this.fieldDependencies)
            fieldDep.printObject(this.writer);
    }

    /**
     * Non-static inner class, so creating one needs an enclosing PowerCenterCustomTransformation
     * instance. Its constructor presets five attributes: Language Java, an empty Module Identifier
     * and Function Identifier, a fixed Class Name, and Is Active NO. The component version and
     * template fields are not set here and stay null.
     */
    public class PowerCenterJavaTransformation extends PowerCenterCustomTransformation {
        public PowerCenterJavaTransformation() {
            super();

            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_MODULE_IDENTIFIER, ""));
            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_LANGUAGE, "Java"));
            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_FUNCTION_IDENTIFIER, ""));
            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_CLASS_NAME, "com/informatica/powercenter/server/jtx/JTXPluginImpl"));
            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_IS_ACTIVE, Constants.BOOLEAN_NO));
        }
    }

    /**
     * Also a non-static inner class. Its constructor sets the component version, template id and
     * template name to fixed strings. It then presets five attributes: Language C, fixed module
     * and function identifiers, Is Active YES, and Inputs Must Block NO.
     */
    public class PowerCenterUnionTransformation extends PowerCenterCustomTransformation {
        public PowerCenterUnionTransformation() {
            super();

            this.setComponentVersion("1000000");
            this.setTemplateId("303001");
            this.setTemplateName("Union Transformation");

            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_LANGUAGE, "C"));
            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_MODULE_IDENTIFIER, "pmuniontrans"));
            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_FUNCTION_IDENTIFIER, "pmunionfunc"));
            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_IS_ACTIVE, Constants.BOOLEAN_YES));
            this.addTableAttribute(new PowerCenterTableAttribute(Constants.TRANSFORMATION_ATTR_CUSTOM_INPUTS_MUST_BLOCK, Constants.BOOLEAN_NO));
        }
    }
}
