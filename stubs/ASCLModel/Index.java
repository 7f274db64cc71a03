// Stand-in for IBM's common model class Index (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface Index extends MainObject {

    default EList getHas_IndexMember() {
        return get("has_IndexMember");
    }

    default Boolean getIsUnique() {
        return get("isUnique");
    }

    default void setIsUnique(Boolean v) {
        set("isUnique", v);
    }

    default void setOf_DataCollection(DataCollection v) {
        set("of_DataCollection", v);
    }
}
