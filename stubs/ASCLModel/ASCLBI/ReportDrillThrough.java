// Stand-in for IBM's common model class ReportDrillThrough (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface ReportDrillThrough extends ReportObject {

    default void setOf_ReportField(ReportField v) {
        set("of_ReportField", v);
    }

    default void setReferences_ReportDef(ReportDef v) {
        set("references_ReportDef", v);
    }
}
