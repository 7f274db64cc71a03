// Stand-in for IBM's common model class ReportDataSet (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import org.eclipse.emf.common.util.EList;

public interface ReportDataSet extends ReportObject {

    default EList getHasSource_DataCollection() {
        return get("hasSource_DataCollection");
    }

    default EList getHasSource_OLAPCollection() {
        return get("hasSource_OLAPCollection");
    }

    default EList getHasSource_ReportDataSet() {
        return get("hasSource_ReportDataSet");
    }

    default ReportDef getOf_ReportDef() {
        return get("of_ReportDef");
    }

    default void setOf_ReportDef(ReportDef v) {
        set("of_ReportDef", v);
    }

    default EList getUses_OLAPFilter() {
        return get("uses_OLAPFilter");
    }

    default void setQueryExpression(String v) {
        set("queryExpression", v);
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
