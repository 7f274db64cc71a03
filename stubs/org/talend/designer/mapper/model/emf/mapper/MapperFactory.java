// Stand-in for Talend Studio's EMF model: the factory of the tMap data, with the implementation
// classes that the exporter does not name.
package org.talend.designer.mapper.model.emf.mapper;

import org.talend.designer.mapper.model.emf.mapper.impl.VarTableImpl;
import org.talend.model.emf.ModelObjectImpl;

public class MapperFactory {
    public static final MapperFactory eINSTANCE = new MapperFactory();

    public InputTable createInputTable() { return new InputTableImpl(); }
    public MapperData createMapperData() { return new MapperDataImpl(); }
    public MapperTableEntry createMapperTableEntry() { return new MapperTableEntryImpl(); }
    public OutputTable createOutputTable() { return new OutputTableImpl(); }
    public VarTable createVarTable() { return new VarTableImpl(); }

    static class InputTableImpl extends ModelObjectImpl implements InputTable {}
    static class MapperDataImpl extends ModelObjectImpl implements MapperData {}
    static class MapperTableEntryImpl extends ModelObjectImpl implements MapperTableEntry {}
    static class OutputTableImpl extends ModelObjectImpl implements OutputTable {}
}
