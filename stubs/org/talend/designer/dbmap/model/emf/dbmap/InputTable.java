// Stand-in for Talend Studio's EMF model: an input table of an ELT map component.
package org.talend.designer.dbmap.model.emf.dbmap;


public interface InputTable extends AbstaceDBInOutTable {
    default String getAlias() { return get("alias"); }
    default String getJoinType() { return get("joinType"); }
}
