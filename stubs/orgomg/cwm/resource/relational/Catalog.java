// Stand-in for Talend Studio's EMF model (CWM relational): a database catalog, which owns schemas.
package orgomg.cwm.resource.relational;

import orgomg.cwm.objectmodel.core.Package;

public interface Catalog extends Package {}
