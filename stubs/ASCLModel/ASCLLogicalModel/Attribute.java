// Stand-in for IBM's common model class Attribute (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

import org.eclipse.emf.common.util.EList;

public interface Attribute extends LogicalObject {

    default EList getHas_ValidationConstraint() {
        return get("has_ValidationConstraint");
    }

    default void setOf_Entity(Entity v) {
        set("of_Entity", v);
    }
}
