// Stand-in for IBM's common model class OLAPModel (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPModel extends OLAPObject {

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
