// Stand-in for Talend Studio's EMF model: the line ending convention of a file connection.
package org.talend.core.model.metadata.builder.connection;

import org.talend.model.emf.ModelObject;

public enum FileFormat implements ModelObject.Literal { WINDOWS_LITERAL }
