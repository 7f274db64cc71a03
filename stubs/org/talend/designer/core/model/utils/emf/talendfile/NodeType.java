// Stand-in for Talend Studio's EMF model: a component of a job.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface NodeType extends ModelObject {
    default String getComponentName() { return get("componentName"); }
    default void setComponentName(String v) { set("componentName", v); }
    default void setComponentVersion(String v) { set("componentVersion", v); }
    default int getPosX() { return get("posX"); }
    default void setPosX(int v) { set("posX", v); }
    default int getPosY() { return get("posY"); }
    default void setPosY(int v) { set("posY", v); }
    default void setSizeX(int v) { set("sizeX", v); }
    default void setSizeY(int v) { set("sizeY", v); }
    @Of(ElementParameterType.class) default EList getElementParameter() { return get("elementParameter"); }
    @Of(MetadataType.class) default EList getMetadata() { return get("metadata"); }
    default AbstractExternalData getNodeData() { return get("nodeData"); }
    default void setNodeData(AbstractExternalData v) { set("nodeData", v); }
}
