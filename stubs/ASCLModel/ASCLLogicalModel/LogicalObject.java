// Stand-in for IBM's common model class LogicalObject (abstract): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

import ASCLModel.MainObject;

public interface LogicalObject extends MainObject {

    default void setPhysicalName(String v) {
        set("physicalName", v);
    }
}
