// Stand-in for IBM's common model class LogicalConstruct (abstract): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface LogicalConstruct extends LogicalObject {
}
