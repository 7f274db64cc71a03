// Stand-in for Talend Studio's EMF model (CWM relational): a database schema, which owns tables and views.
package orgomg.cwm.resource.relational;

import orgomg.cwm.objectmodel.core.Package;

public interface Schema extends Package {}
