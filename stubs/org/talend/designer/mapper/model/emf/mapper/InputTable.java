// Stand-in for Talend Studio's EMF model: an input table of a tMap component.
package org.talend.designer.mapper.model.emf.mapper;


public interface InputTable extends AbstractDataMapTable {
    default void setActivateExpressionFilter(boolean v) { set("activateExpressionFilter", v); }
    default void setExpressionFilter(String v) { set("expressionFilter", v); }
    default void setInnerJoin(boolean v) { set("innerJoin", v); }
    default void setLookupMode(String v) { set("lookupMode", v); }
    default void setMatchingMode(String v) { set("matchingMode", v); }
}
