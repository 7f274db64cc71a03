// Stand-in for Talend Studio's EMF model: an output table of a tMap component.
package org.talend.designer.mapper.model.emf.mapper;


public interface OutputTable extends AbstractDataMapTable {
    default void setActivateExpressionFilter(boolean v) { set("activateExpressionFilter", v); }
    default void setExpressionFilter(String v) { set("expressionFilter", v); }
    default void setReject(boolean v) { set("reject", v); }
    default void setRejectInnerJoin(boolean v) { set("rejectInnerJoin", v); }
}
