// Stand-in for Talend Studio's EMF model: how a tMap table is shown.
package org.talend.designer.mapper.model.emf.mapper;

import org.talend.model.emf.ModelObject;

public enum SizeState implements ModelObject.Literal { INTERMEDIATE }
