// Stand-in for IBM's common model class StoredProcedure (concrete): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface StoredProcedure extends DataGroup {

    default EList getHas_ParameterDef() {
        return get("has_ParameterDef");
    }

    default void setCreationTool(String v) {
        set("creationTool", v);
    }
}
