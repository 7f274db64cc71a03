// Stand-in for Talend Studio's EMF model: a database view.
package org.talend.cwm.relational;

import org.talend.core.model.metadata.builder.connection.MetadataTable;

public interface TdView extends MetadataTable {}
