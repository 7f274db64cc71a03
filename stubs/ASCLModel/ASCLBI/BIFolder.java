// Stand-in for IBM's common model class BIFolder (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import ASCLModel.MainObject;

public interface BIFolder extends MainObject {

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
