// Stand-in for Talend Studio's EMF model (CWM core): a package that owns model elements.
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface Package extends ModelObject {
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    @Of default EList getOwnedElement() { return get("ownedElement"); }
}
