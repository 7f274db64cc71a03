// Stand-in for IBM's common model class ReferenceKey (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface ReferenceKey extends EntityKey {

    default void setReferences_UniqueKey(UniqueKey v) {
        set("references_UniqueKey", v);
    }
}
