// Stand-in for IBM's common model class EntityKey (abstract): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

import org.eclipse.emf.common.util.EList;

public interface EntityKey extends LogicalObject {

    default EList getHas_EntityKeyComponent() {
        return get("has_EntityKeyComponent");
    }

    default void setOf_Entity(Entity v) {
        set("of_Entity", v);
    }
}
