// Stand-in for IBM's common model class ParameterDef (concrete): accessors of its EMF features.
package ASCLModel;

public interface ParameterDef extends DataItemBase {

    default Integer getSequence() {
        return get("sequence");
    }

    default ParamUsageEnum getUsage() {
        return get("usage");
    }
}
