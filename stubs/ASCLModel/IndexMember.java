// Stand-in for IBM's common model class IndexMember (concrete): accessors of its EMF features.
package ASCLModel;

public interface IndexMember extends CommonObject {

    default Integer getSequence() {
        return get("sequence");
    }

    default DataField getUses_DataField() {
        return get("uses_DataField");
    }
}
