// Stand-in for IBM's common model class OLAPObject (abstract): accessors of its EMF features.
package ASCLModel.ASCLBI;

import ASCLModel.MainObject;

public interface OLAPObject extends MainObject {

    default void setBusinessName(String v) {
        set("businessName", v);
    }
}
