// Stand-in for Talend Studio's EMF model: the factory of the ELT map data, with its implementation
// classes.
package org.talend.designer.dbmap.model.emf.dbmap;

import org.talend.model.emf.ModelObjectImpl;

public class DbmapFactory {
    public static final DbmapFactory eINSTANCE = new DbmapFactory();

    public DBMapData createDBMapData() { return new DBMapDataImpl(); }
    public DBMapperTableEntry createDBMapperTableEntry() { return new DBMapperTableEntryImpl(); }

    static class DBMapDataImpl extends ModelObjectImpl implements DBMapData {}
    static class DBMapperTableEntryImpl extends ModelObjectImpl implements DBMapperTableEntry {}
}
