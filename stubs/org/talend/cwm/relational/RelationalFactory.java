// Stand-in for Talend Studio's EMF model: the factory of the database tables, views and columns,
// with their implementation classes.
package org.talend.cwm.relational;

import org.talend.model.emf.ModelObjectImpl;

public class RelationalFactory {
    /**
     * A plain object here, while in EMF this factory is an interface whose instance comes from its
     * implementation.
     */
    public static final RelationalFactory eINSTANCE = new RelationalFactory();

    public TdColumn createTdColumn() { return new TdColumnImpl(); }
    public TdSqlDataType createTdSqlDataType() { return new TdSqlDataTypeImpl(); }
    public TdTable createTdTable() { return new TdTableImpl(); }
    public TdView createTdView() { return new TdViewImpl(); }

    static class TdColumnImpl extends ModelObjectImpl implements TdColumn {}
    static class TdSqlDataTypeImpl extends ModelObjectImpl implements TdSqlDataType {}
    static class TdTableImpl extends ModelObjectImpl implements TdTable {}
    static class TdViewImpl extends ModelObjectImpl implements TdView {}
}
