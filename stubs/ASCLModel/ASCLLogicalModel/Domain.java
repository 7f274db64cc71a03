// Stand-in for IBM's common model class Domain (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

import org.eclipse.emf.common.util.EList;

public interface Domain extends LogicalConstruct {

    default EList getHas_ValidationConstraint() {
        return get("has_ValidationConstraint");
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
