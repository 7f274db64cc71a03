// Stand-in for IBM's common model class OLAPCubeDimension (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPCubeDimension extends OLAPObject {

    default void setIsa_OLAPCollection(OLAPCollection v) {
        set("isa_OLAPCollection", v);
    }

    default void setUses_OLAPHierarchy(OLAPHierarchy v) {
        set("uses_OLAPHierarchy", v);
    }
}
