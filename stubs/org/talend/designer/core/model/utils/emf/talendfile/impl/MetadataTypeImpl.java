// Stand-in for Talend Studio's EMF model: the implementation class of MetadataType.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.model.emf.ModelObjectImpl;

public class MetadataTypeImpl extends ModelObjectImpl implements MetadataType {}
