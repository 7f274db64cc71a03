// Stand-in for IBM's common model class OLAPLevel (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPLevel extends OLAPObject {
}
