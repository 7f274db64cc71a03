// Stand-in for IBM's common model class MainObject (abstract): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface MainObject extends CommonObject {

    default EList getHas_Alias() {
        return get("has_Alias");
    }

    default String getName() {
        return get("name");
    }

    default void setName(String v) {
        set("name", v);
    }

    default String getShortDescription() {
        return get("shortDescription");
    }

    default void setShortDescription(String v) {
        set("shortDescription", v);
    }

    default String getLongDescription() {
        return get("longDescription");
    }

    default void setLongDescription(String v) {
        set("longDescription", v);
    }

    default void setNativeID(String v) {
        set("nativeID", v);
    }

    default String getSubtype() {
        return get("subtype");
    }

    default void setSubtype(String v) {
        set("subtype", v);
    }
}
