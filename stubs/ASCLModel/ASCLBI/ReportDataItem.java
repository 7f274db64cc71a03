// Stand-in for IBM's common model class ReportDataItem (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import org.eclipse.emf.common.util.EList;

public interface ReportDataItem extends ReportObject {

    default EList getHasSource_DataField() {
        return get("hasSource_DataField");
    }

    default EList getHasSource_OLAPMember() {
        return get("hasSource_OLAPMember");
    }

    default EList getHasSource_ReportDataItem() {
        return get("hasSource_ReportDataItem");
    }

    default void setValueExpression(String v) {
        set("valueExpression", v);
    }
}
