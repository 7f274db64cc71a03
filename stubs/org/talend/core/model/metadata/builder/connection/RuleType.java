// Stand-in for Talend Studio's EMF model: the kind of a validation rule.
package org.talend.core.model.metadata.builder.connection;

import org.talend.model.emf.ModelObject;

public enum RuleType implements ModelObject.Literal { REFERENCE }
