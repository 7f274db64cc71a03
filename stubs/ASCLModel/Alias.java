// Stand-in for IBM's common model class Alias (concrete): accessors of its EMF features.
package ASCLModel;

public interface Alias extends MainObject {

    default MainObject getOf_MainObject() {
        return get("of_MainObject");
    }

    default void setOf_MainObject(MainObject v) {
        set("of_MainObject", v);
    }

    default void setIsSystem(Boolean v) {
        set("isSystem", v);
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
