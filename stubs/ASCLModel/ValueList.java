// Stand-in for IBM's common model class ValueList (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface ValueList extends DataValues {

    default EList getContains_DataValues() {
        return get("contains_DataValues");
    }
}
