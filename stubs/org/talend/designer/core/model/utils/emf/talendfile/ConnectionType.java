// Stand-in for Talend Studio's EMF model: a link between two components of a job.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface ConnectionType extends ModelObject {
    default String getConnectorName() { return get("connectorName"); }
    default void setConnectorName(String v) { set("connectorName", v); }
    default String getLabel() { return get("label"); }
    default void setLabel(String v) { set("label", v); }
    default int getLineStyle() { return get("lineStyle"); }
    default void setLineStyle(int v) { set("lineStyle", v); }
    default String getMetaname() { return get("metaname"); }
    default void setMetaname(String v) { set("metaname", v); }
    default int getOutputId() { return get("outputId"); }
    default boolean isSetOutputId() { return isSet("outputId"); }
    default String getSource() { return get("source"); }
    default void setSource(String v) { set("source", v); }
    default String getTarget() { return get("target"); }
    default void setTarget(String v) { set("target", v); }
    @Of(ElementParameterType.class) default EList getElementParameter() { return get("elementParameter"); }
}
