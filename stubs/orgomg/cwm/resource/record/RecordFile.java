// Stand-in for Talend Studio's EMF model (CWM record): the record file of a file connection.
package orgomg.cwm.resource.record;

import orgomg.cwm.objectmodel.core.Package;

public interface RecordFile extends Package {}
