// Stand-in for IBM's common model class Subtype (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface Subtype extends LogicalObject {

    default void setOf_Generalization(Generalization v) {
        set("of_Generalization", v);
    }

    default void setUses_ReferenceKey(ReferenceKey v) {
        set("uses_ReferenceKey", v);
    }
}
