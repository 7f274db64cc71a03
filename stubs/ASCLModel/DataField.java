// Stand-in for IBM's common model class DataField (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface DataField extends DataItemBase {

    default Boolean getIsNullable() {
        return get("isNullable");
    }

    default void setIsNullable(Boolean v) {
        set("isNullable", v);
    }

    default EList getIsViewedBy_DataField() {
        return get("isViewedBy_DataField");
    }

    default DataItemDef getOf_DataItemDef() {
        return get("of_DataItemDef");
    }

    default Integer getSequence() {
        return get("sequence");
    }

    default void setSequence(Integer v) {
        set("sequence", v);
    }
}
