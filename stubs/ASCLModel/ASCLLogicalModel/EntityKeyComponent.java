// Stand-in for IBM's common model class EntityKeyComponent (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

import ASCLModel.CommonObject;

public interface EntityKeyComponent extends CommonObject {

    default Attribute getUses_Attribute() {
        return get("uses_Attribute");
    }

    default void setUses_Attribute(Attribute v) {
        set("uses_Attribute", v);
    }

    default void setReferences_Attribute(Attribute v) {
        set("references_Attribute", v);
    }

    default void setOf_EntityKey(EntityKey v) {
        set("of_EntityKey", v);
    }

    default void setSequence(Integer v) {
        set("sequence", v);
    }
}
