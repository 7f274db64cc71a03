// Stand-in for IBM's common model class PhysicalModel (concrete): accessors of its EMF features.
package ASCLModel;

public interface PhysicalModel extends MainObject {

    default void setCreationTool(String v) {
        set("creationTool", v);
    }

    default void setNamespace(String v) {
        set("namespace", v);
    }
}
