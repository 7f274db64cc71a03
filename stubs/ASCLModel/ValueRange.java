// Stand-in for IBM's common model class ValueRange (concrete): accessors of its EMF features.
package ASCLModel;

public interface ValueRange extends DataValues {

    default String getMinimumValue() {
        return get("minimumValue");
    }

    default String getMaximumValue() {
        return get("maximumValue");
    }
}
