// Stand-in for IBM's common model class ForeignKey (concrete): accessors of its EMF features.
package ASCLModel;

public interface ForeignKey extends Key {

    default CandidateKey getReferences_CandidateKey() {
        return get("references_CandidateKey");
    }

    default void setReferences_CandidateKey(CandidateKey v) {
        set("references_CandidateKey", v);
    }

    default void setReferences_DataCollection(DataCollection v) {
        set("references_DataCollection", v);
    }

    default void setIsIndexed(Boolean v) {
        set("isIndexed", v);
    }

    default void setUpdateRule(CRUDRuleEnum v) {
        set("updateRule", v);
    }

    default void setDeleteRule(CRUDRuleEnum v) {
        set("deleteRule", v);
    }
}
