// Stand-in for IBM's common model class LogicalModel (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface LogicalModel extends LogicalObject {

    default void setCreationTool(String v) {
        set("creationTool", v);
    }

    default void setNamespace(String v) {
        set("namespace", v);
    }
}
