// Stand-in for IBM's common model class OLAPHierarchyAssociation (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPHierarchyAssociation extends OLAPObject {

    default void setHasChild_OLAPLevel(OLAPLevel v) {
        set("hasChild_OLAPLevel", v);
    }

    default void setHasParent_OLAPLevel(OLAPLevel v) {
        set("hasParent_OLAPLevel", v);
    }

    default void setOf_OLAPHierarchyMember(OLAPHierarchyMember v) {
        set("of_OLAPHierarchyMember", v);
    }
}
