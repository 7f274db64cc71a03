// Stand-in for IBM's common model class DataValues (abstract): accessors of its EMF features.
package ASCLModel;

public interface DataValues extends MainObject {
}
