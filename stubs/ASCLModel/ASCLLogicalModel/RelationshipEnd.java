// Stand-in for IBM's common model class RelationshipEnd (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface RelationshipEnd extends LogicalObject {

    default void setReferences_Entity(Entity v) {
        set("references_Entity", v);
    }

    default void setOf_Relationship(Relationship v) {
        set("of_Relationship", v);
    }

    default void setUses_EntityKey(EntityKey v) {
        set("uses_EntityKey", v);
    }
}
