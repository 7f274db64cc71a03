// Stand-in for IBM's common model class Database (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface Database extends DataStore {

    default String getDBMS() {
        return get("DBMS");
    }

    default void setDBMS(String v) {
        set("DBMS", v);
    }

    default EList getHas_DataSchema() {
        return get("has_DataSchema");
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
