// Stand-in for Talend Studio's EMF model: a context parameter.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.talend.model.emf.ModelObject;

public interface ContextParameterType extends ModelObject {
    default void setComment(String v) { set("comment", v); }
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    default void setPrompt(String v) { set("prompt", v); }
    default void setPromptNeeded(boolean v) { set("promptNeeded", v); }
    default String getType() { return get("type"); }
    default void setType(String v) { set("type", v); }
    default void setValue(String v) { set("value", v); }
}
