// Stand-in for IBM's common model class SubjectArea (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

import org.eclipse.emf.common.util.EList;

public interface SubjectArea extends LogicalObject {

    default EList getIncludes_LogicalConstruct() {
        return get("includes_LogicalConstruct");
    }

    default LogicalModel getOf_LogicalModel() {
        return get("of_LogicalModel");
    }

    default void setOf_LogicalModel(LogicalModel v) {
        set("of_LogicalModel", v);
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
