// Stand-in for Talend Studio's EMF model: how a file connection escapes its values.
package org.talend.core.model.metadata.builder.connection;

import org.talend.model.emf.ModelObject;

public enum Escape implements ModelObject.Literal { DELIMITED }
