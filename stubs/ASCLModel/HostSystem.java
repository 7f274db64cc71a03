// Stand-in for IBM's common model class HostSystem (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface HostSystem extends MainObject {

    default EList getHosts_DataStore() {
        return get("hosts_DataStore");
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
