// Stand-in for IBM's common model class OLAPHierarchy (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPHierarchy extends OLAPObject {
}
