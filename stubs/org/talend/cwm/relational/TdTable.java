// Stand-in for Talend Studio's EMF model: a database table.
package org.talend.cwm.relational;

import org.talend.core.model.metadata.builder.connection.MetadataTable;

public interface TdTable extends MetadataTable {}
