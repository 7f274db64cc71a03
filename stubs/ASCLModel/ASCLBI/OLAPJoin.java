// Stand-in for IBM's common model class OLAPJoin (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

public interface OLAPJoin extends OLAPObject {
}
