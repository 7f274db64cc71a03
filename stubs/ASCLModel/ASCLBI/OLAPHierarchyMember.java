// Stand-in for IBM's common model class OLAPHierarchyMember (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPHierarchyMember extends OLAPObject {

    default void setIsa_OLAPLevel(OLAPLevel v) {
        set("isa_OLAPLevel", v);
    }
}
