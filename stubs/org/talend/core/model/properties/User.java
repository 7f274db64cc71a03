// Stand-in for Talend Studio's EMF model: a user of the repository, the author of items.
package org.talend.core.model.properties;

import org.talend.model.emf.ModelObject;

public interface User extends ModelObject {}
