// Stand-in for IBM's common model class DataSchema (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface DataSchema extends MainObject {

    default EList getContains_DataGroup() {
        return get("contains_DataGroup");
    }

    default EList getHasSub_DataSchema() {
        return get("hasSub_DataSchema");
    }

    default void setOf_Database(Database v) {
        set("of_Database", v);
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
