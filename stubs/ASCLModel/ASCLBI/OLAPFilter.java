// Stand-in for IBM's common model class OLAPFilter (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import org.eclipse.emf.common.util.EList;

public interface OLAPFilter extends OLAPObject {

    default EList getUsedBy_OLAPCollection() {
        return get("usedBy_OLAPCollection");
    }

    default EList getUsedBy_OLAPMember() {
        return get("usedBy_OLAPMember");
    }

    default EList getUsedIn_OLAPCube() {
        return get("usedIn_OLAPCube");
    }

    default EList getUses_DataField() {
        return get("uses_DataField");
    }
}
