// Stand-in for IBM's common model class OLAPMember (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import org.eclipse.emf.common.util.EList;

public interface OLAPMember extends OLAPObject {

    default EList getHasSource_DataField() {
        return get("hasSource_DataField");
    }

    default EList getHasSource_OLAPMember() {
        return get("hasSource_OLAPMember");
    }
}
