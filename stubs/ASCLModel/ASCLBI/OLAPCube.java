// Stand-in for IBM's common model class OLAPCube (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import org.eclipse.emf.common.util.EList;

public interface OLAPCube extends OLAPObject {

    default EList getUses_OLAPJoin() {
        return get("uses_OLAPJoin");
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
