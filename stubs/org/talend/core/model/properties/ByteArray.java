// Stand-in for Talend Studio's EMF model: the raw content of a file item, such as a routine's code.
package org.talend.core.model.properties;

import org.talend.model.emf.ModelObject;

public interface ByteArray extends ModelObject {
    default byte[] getInnerContent() { return get("innerContent"); }
    default void setInnerContent(byte[] v) { set("innerContent", v); }
}
