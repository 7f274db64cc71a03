// Stand-in for IBM's common model class ReportObject (abstract): accessors of its EMF features.
package ASCLModel.ASCLBI;

import ASCLModel.MainObject;

public interface ReportObject extends MainObject {

    default void setBusinessName(String v) {
        set("businessName", v);
    }
}
