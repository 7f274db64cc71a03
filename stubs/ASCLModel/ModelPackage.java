// Stand-in for IBM's common model class ModelPackage (concrete): accessors of its EMF features.
package ASCLModel;

public interface ModelPackage extends MainObject {

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
