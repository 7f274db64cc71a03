// Stand-in for IBM's common model class Relationship (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface Relationship extends LogicalConstruct {

    default LogicalModel getOf_LogicalModel() {
        return get("of_LogicalModel");
    }

    default void setOf_LogicalModel(LogicalModel v) {
        set("of_LogicalModel", v);
    }

    default Entity getParent_Entity() {
        return get("parent_Entity");
    }

    default void setParent_Entity(Entity v) {
        set("parent_Entity", v);
    }

    default void setChild_Entity(Entity v) {
        set("child_Entity", v);
    }
}
