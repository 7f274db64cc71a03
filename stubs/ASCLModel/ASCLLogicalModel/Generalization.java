// Stand-in for IBM's common model class Generalization (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

public interface Generalization extends LogicalConstruct {

    default LogicalModel getOf_LogicalModel() {
        return get("of_LogicalModel");
    }

    default void setOf_LogicalModel(LogicalModel v) {
        set("of_LogicalModel", v);
    }

    default void setDiscriminator_Attribute(Attribute v) {
        set("discriminator_Attribute", v);
    }
}
