// Stand-in for Talend Studio's EMF model: the repository item of a code routine.
package org.talend.core.model.properties;


public interface RoutineItem extends Item {
    @Of(ref = true) default void setContent(ByteArray v) { set("content", v); }
}
