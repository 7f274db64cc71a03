// Stand-in for IBM's common model class ValidationConstraint (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface ValidationConstraint extends LogicalObject {
}
