// Stand-in for IBM's common model class DataItemDef (concrete): accessors of its EMF features.
package ASCLModel;

public interface DataItemDef extends DataItemBase {

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
