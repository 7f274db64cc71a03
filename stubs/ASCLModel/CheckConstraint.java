// Stand-in for IBM's common model class CheckConstraint (concrete): accessors of its EMF features.
package ASCLModel;

public interface CheckConstraint extends MainObject {

    default void setConstraintExpression(String v) {
        set("constraintExpression", v);
    }
}
