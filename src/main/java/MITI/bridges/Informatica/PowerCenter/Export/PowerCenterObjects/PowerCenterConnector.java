/*
 * Holds one link from a field of one instance to a field of another and writes it as a CONNECTOR
 * element. The four ends start as fresh empty objects, so the getters return non-null until a
 * setter is given null. printObjectAttributes reads the names of both fields and both instances
 * and the transformation type of each instance's referenced table, so every end and each
 * referenced table must be present before printing. The class also acts as its own Comparator, so
 * connectors can be sorted by their endpoints.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;
import java.util.Comparator;

/*
 * Represents a CONNECTOR in a PowerCenter XML file
 */
public class PowerCenterConnector extends PowerCenterObject implements Comparator<PowerCenterConnector> {
    /**
     * The defaults are new empty objects instead of null, so a connector that was never set up
     * still passes the null checks in compare.
     */
    private PowerCenterInstance fromInstance = new PowerCenterInstance();
    private PowerCenterInstance toInstance = new PowerCenterInstance();
    private PowerCenterField fromField = new PowerCenterField();
    private PowerCenterField toField = new PowerCenterField();

    /**
     * Package-visible back reference to the task that holds this connector; within this class only
     * getOwner reads it.
     */
    PowerCenterTransformationTask owner = null;

    public PowerCenterConnector() {}

    public String getObjectType() {
        return Constants.PCXML_CONNECTOR;
    }

    public void setOwner(PowerCenterTransformationTask owner) {
        this.owner = owner;
    }

    public PowerCenterTransformationTask getOwner() {
        return this.owner;
    }

    public void setFromInstance(PowerCenterInstance instance) {
        this.fromInstance = instance;
    }

    public PowerCenterInstance getFromInstance() {
        return this.fromInstance;
    }

    public void setToInstance(PowerCenterInstance instance) {
        this.toInstance = instance;
    }

    public PowerCenterInstance getToInstance() {
        return this.toInstance;
    }

    public void setFromField(PowerCenterField field) {
        this.fromField = field;
    }

    public PowerCenterField getFromField() {
        return this.fromField;
    }

    public void setToField(PowerCenterField field) {
        this.toField = field;
    }

    public PowerCenterField getToField() {
        return this.toField;
    }

    /**
     * Writes six attributes in a fixed order: from field, from instance and from instance type,
     * then the same three for the to side. The instance type is not stored on the connector but
     * looked up through the instance's referenced table. For example, if that table is a
     * PowerCenterCustomTransformation, FROMINSTANCETYPE is written as Custom Transformation.
     */
    protected void printObjectAttributes() throws IOException {
        printXmlAttribute(Constants.PCXML_FROMFIELD,
                this.fromField.getName(),
                false);

        printXmlAttribute(Constants.PCXML_FROMINSTANCE,
                this.fromInstance.getName(),
                false);

        printXmlAttribute(Constants.PCXML_FROMINSTANCETYPE,
                this.fromInstance.getReferencedTable().getTransformationType(),
                false);

        printXmlAttribute(Constants.PCXML_TOFIELD,
                this.toField.getName(),
                false);

        printXmlAttribute(Constants.PCXML_TOINSTANCE,
                this.toInstance.getName(),
                false);

        printXmlAttribute(Constants.PCXML_TOINSTANCETYPE,
                this.toInstance.getReferencedTable().getTransformationType(),
                false);
    }

    /**
     * Orders connectors by from-instance name, then to-instance name, then from-field name, then
     * to-field name, each with String.compareTo. A key is consulted only while the result is still
     * 0, and only when both connectors have that end non-null; if either end is null the key is
     * skipped and counts as equal. Example: SQ_A to EXP_B against SQ_A to EXP_C ties on SQ_A, then
     * EXP_B compared with EXP_C is negative, so the first connector sorts earlier.
     */
    @Override
    public int compare(PowerCenterConnector first, PowerCenterConnector second) {
        int result = 0;

        if (second.getFromInstance() != null && first.getFromInstance() != null)
            result = first.getFromInstance().getName().compareTo(second.getFromInstance().getName());
        if (result == 0 && second.getToInstance() != null && first.getToInstance() != null)
            result = first.getToInstance().getName().compareTo(second.getToInstance().getName());
        if (result == 0 && second.getFromField() != null && first.getFromField() != null)
            result = first.getFromField().getName().compareTo(second.getFromField().getName());
        if (result == 0 && second.getToField() != null && first.getToField() != null)
            result = first.getToField().getName().compareTo(second.getToField().getName());

        return result;
    }
}
