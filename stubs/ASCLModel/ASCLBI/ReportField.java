// Stand-in for IBM's common model class ReportField (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface ReportField extends ReportObject {

    default void setBoundBy_ReportDataItem(ReportDataItem v) {
        set("boundBy_ReportDataItem", v);
    }
}
