// Stand-in for IBM's common model class DataGroup (abstract): accessors of its EMF features.
package ASCLModel;

public interface DataGroup extends MainObject {

    default void setOf_DataSchema(DataSchema v) {
        set("of_DataSchema", v);
    }
}
