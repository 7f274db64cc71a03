// Stand-in for IBM's common model class OLAPCollection (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import org.eclipse.emf.common.util.EList;

public interface OLAPCollection extends OLAPObject {

    default EList getHasSource_DataCollection() {
        return get("hasSource_DataCollection");
    }

    default EList getHasSource_OLAPCollection() {
        return get("hasSource_OLAPCollection");
    }

    default EList getUses_OLAPJoin() {
        return get("uses_OLAPJoin");
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
