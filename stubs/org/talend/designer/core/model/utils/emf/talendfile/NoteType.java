// Stand-in for Talend Studio's EMF model: a note on a job's design.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface NoteType extends ModelObject {
    default void setOpaque(boolean v) { set("opaque", v); }
    default int getPosX() { return get("posX"); }
    default void setPosX(int v) { set("posX", v); }
    default int getPosY() { return get("posY"); }
    default void setPosY(int v) { set("posY", v); }
    default int getSizeHeight() { return get("sizeHeight"); }
    default void setSizeHeight(int v) { set("sizeHeight", v); }
    default int getSizeWidth() { return get("sizeWidth"); }
    default void setSizeWidth(int v) { set("sizeWidth", v); }
    default String getText() { return get("text"); }
    default void setText(String v) { set("text", v); }
    @Of(ElementParameterType.class) default EList getElementParameter() { return get("elementParameter"); }
}
