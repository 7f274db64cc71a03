// Stand-in for Talend Studio's EMF model (CWM relational): the factory of catalogs and schemas,
// with their implementation classes.
package orgomg.cwm.resource.relational;

import org.talend.model.emf.ModelObjectImpl;

/**
 * This is a plain class, unlike the generated EMF factory, which is an interface.
 */
public class RelationalFactory {
    public static final RelationalFactory eINSTANCE = new RelationalFactory();

    public Catalog createCatalog() { return new CatalogImpl(); }
    public Schema createSchema() { return new SchemaImpl(); }

    static class CatalogImpl extends ModelObjectImpl implements Catalog {}
    static class SchemaImpl extends ModelObjectImpl implements Schema {}
}
