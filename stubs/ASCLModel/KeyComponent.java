// Stand-in for IBM's common model class KeyComponent (concrete): accessors of its EMF features.
package ASCLModel;

public interface KeyComponent extends CommonObject {

    default DataField getUses_DataField() {
        return get("uses_DataField");
    }

    default void setUses_DataField(DataField v) {
        set("uses_DataField", v);
    }

    default DataField getReferences_DataField() {
        return get("references_DataField");
    }

    default void setReferences_DataField(DataField v) {
        set("references_DataField", v);
    }

    default void setOf_Key(Key v) {
        set("of_Key", v);
    }

    default void setSequence(Integer v) {
        set("sequence", v);
    }
}
