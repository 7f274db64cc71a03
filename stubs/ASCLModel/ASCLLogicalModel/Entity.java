// Stand-in for IBM's common model class Entity (concrete): accessors of its EMF features.
package ASCLModel.ASCLLogicalModel;

import org.eclipse.emf.common.util.EList;

public interface Entity extends LogicalConstruct {

    default EList getHas_EntityConstraint() {
        return get("has_EntityConstraint");
    }

    default EList getImplementedBy_DataCollection() {
        return get("implementedBy_DataCollection");
    }

    default void setOf_LogicalModel(LogicalModel v) {
        set("of_LogicalModel", v);
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
