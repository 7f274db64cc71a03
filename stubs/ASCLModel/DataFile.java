// Stand-in for IBM's common model class DataFile (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface DataFile extends DataStore {

    default EList getContains_DataCollection() {
        return get("contains_DataCollection");
    }
}
