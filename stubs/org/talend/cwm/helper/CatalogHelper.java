// Stand-in for Talend Studio's CWM helpers: creates catalogs and adds schemas to them.
package org.talend.cwm.helper;

import java.util.Collection;

import orgomg.cwm.resource.relational.Catalog;
import orgomg.cwm.resource.relational.RelationalFactory;
import orgomg.cwm.resource.relational.Schema;

public class CatalogHelper {
    public static Catalog createCatalog(String name) {
        Catalog catalog = RelationalFactory.eINSTANCE.createCatalog();
        catalog.setName(name);
        return catalog;
    }

    public static boolean addSchemas(Collection<Schema> schemas, Catalog catalog) { return catalog.getOwnedElement().addAll(schemas); }
}
