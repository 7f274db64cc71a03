// Stand-in for IBM's common model class CandidateKey (concrete): accessors of its EMF features.
package ASCLModel;

public interface CandidateKey extends Key {

    default Boolean getIsPrimary() {
        return get("isPrimary");
    }

    default void setIsPrimary(Boolean v) {
        set("isPrimary", v);
    }
}
