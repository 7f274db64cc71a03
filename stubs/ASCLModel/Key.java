// Stand-in for IBM's common model class Key (abstract): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface Key extends MainObject {

    default EList getHas_KeyComponent() {
        return get("has_KeyComponent");
    }

    default DataCollection getOf_DataCollection() {
        return get("of_DataCollection");
    }

    default void setOf_DataCollection(DataCollection v) {
        set("of_DataCollection", v);
    }
}
