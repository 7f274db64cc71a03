// Stand-in for IBM's common model class DataCollection (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface DataCollection extends DataGroup {

    default EList getContains_DataField() {
        return get("contains_DataField");
    }

    default EList getHas_CheckConstraint() {
        return get("has_CheckConstraint");
    }

    default EList getHas_Index() {
        return get("has_Index");
    }

    default EList getHas_Key() {
        return get("has_Key");
    }

    default Boolean getIsView() {
        return get("isView");
    }

    default void setIsView(Boolean v) {
        set("isView", v);
    }

    default EList getIsViewedBy_DataCollection() {
        return get("isViewedBy_DataCollection");
    }

    default String getViewExpression() {
        return get("viewExpression");
    }

    default void setViewExpression(String v) {
        set("viewExpression", v);
    }

    default void setAliasOf_DataCollection(DataCollection v) {
        set("aliasOf_DataCollection", v);
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
