// Stand-in for IBM's common model class ValueRule (concrete): accessors of its EMF features.
package ASCLModel;

public interface ValueRule extends DataValues {

    default String getRuleCode() {
        return get("ruleCode");
    }

    default void setRuleCode(String v) {
        set("ruleCode", v);
    }

    default String getRuleType() {
        return get("ruleType");
    }

    default Integer getSequence() {
        return get("sequence");
    }
}
