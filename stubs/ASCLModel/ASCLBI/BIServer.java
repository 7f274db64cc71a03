// Stand-in for IBM's common model class BIServer (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import ASCLModel.MainObject;

public interface BIServer extends MainObject {

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
