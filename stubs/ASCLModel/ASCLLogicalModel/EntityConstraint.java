// Stand-in for IBM's common model class EntityConstraint (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface EntityConstraint extends LogicalObject {

    default void setExpression(String v) {
        set("expression", v);
    }
}
