// Stand-in for Talend Studio's EMF model: a job, with its components, connections, notes, contexts and
// parameters.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface ProcessType extends ModelObject {
    default void setName(String v) { set("name", v); }
    @Of(NodeType.class) default EList getNode() { return get("node"); }
    @Of(ConnectionType.class) default EList getConnection() { return get("connection"); }
    @Of(NoteType.class) default EList getNote() { return get("note"); }
    @Of(ContextType.class) default EList getContext() { return get("context"); }
    @Of(SubjobType.class) default EList getSubjob() { return get("subjob"); }
    default ParametersType getParameters() { return get("parameters"); }
    default String getDefaultContext() { return get("defaultContext"); }
    default void setDefaultContext(String v) { set("defaultContext", v); }
}
