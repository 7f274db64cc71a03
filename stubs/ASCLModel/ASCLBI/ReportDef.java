// Stand-in for IBM's common model class ReportDef (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface ReportDef extends ReportObject {

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
