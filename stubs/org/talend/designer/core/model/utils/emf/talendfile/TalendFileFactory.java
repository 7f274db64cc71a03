// Stand-in for Talend Studio's EMF model: the factory of the talendfile objects (jobs and their
// parts). The implementation classes that the exporter does not name are nested here.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.talend.designer.core.model.utils.emf.talendfile.impl.ColumnTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ContextTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.ElementValueTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.MetadataTypeImpl;
import org.talend.designer.core.model.utils.emf.talendfile.impl.NodeTypeImpl;
import org.talend.model.emf.ModelObjectImpl;

public class TalendFileFactory {
    /**
     * Studio gets eINSTANCE from TalendFileFactoryImpl.init() and keeps every impl class public in
     * the talendfile.impl package, while this stub builds its instance directly and nests six
     * package-private impl classes below.
     */
    public static final TalendFileFactory eINSTANCE = new TalendFileFactory();

    public ColumnType createColumnType() { return new ColumnTypeImpl(); }
    public ConnectionType createConnectionType() { return new ConnectionTypeImpl(); }
    public ContextParameterType createContextParameterType() { return new ContextParameterTypeImpl(); }
    public ContextType createContextType() { return new ContextTypeImpl(); }
    public ElementParameterType createElementParameterType() { return new ElementParameterTypeImpl(); }
    public ElementValueType createElementValueType() { return new ElementValueTypeImpl(); }
    public MetadataType createMetadataType() { return new MetadataTypeImpl(); }
    public NodeType createNodeType() { return new NodeTypeImpl(); }
    public NoteType createNoteType() { return new NoteTypeImpl(); }
    public ProcessType createProcessType() { return new ProcessTypeImpl(); }
    public SubjobType createSubjobType() { return new SubjobTypeImpl(); }

    static class ConnectionTypeImpl extends ModelObjectImpl implements ConnectionType {}
    static class ContextParameterTypeImpl extends ModelObjectImpl implements ContextParameterType {}
    static class ElementParameterTypeImpl extends ModelObjectImpl implements ElementParameterType {}
    static class NoteTypeImpl extends ModelObjectImpl implements NoteType {}
    static class ProcessTypeImpl extends ModelObjectImpl implements ProcessType {}
    static class SubjobTypeImpl extends ModelObjectImpl implements SubjobType {}
}
