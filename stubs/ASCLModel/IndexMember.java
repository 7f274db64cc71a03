// Stand-in for IBM's common model class IndexMember (concrete): accessors of its EMF features.
package ASCLModel;

public interface IndexMember extends CommonObject {

    default Integer getSequence() {
        return get("sequence");
    }

    default void setSequence(Integer v) {
        set("sequence", v);
    }

    default void setOf_Index(Index v) {
        set("of_Index", v);
    }

    default DataField getUses_DataField() {
        return get("uses_DataField");
    }

    default void setUses_DataField(DataField v) {
        set("uses_DataField", v);
    }
}
