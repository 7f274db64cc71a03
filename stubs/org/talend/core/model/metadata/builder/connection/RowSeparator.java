// Stand-in for Talend Studio's EMF model: how a file connection separates its rows.
package org.talend.core.model.metadata.builder.connection;

import org.talend.model.emf.ModelObject;

public enum RowSeparator implements ModelObject.Literal { STANDART_EOL_LITERAL }
