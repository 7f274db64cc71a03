// Stand-in for IBM's common model class UniqueKey (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface UniqueKey extends EntityKey {
}
