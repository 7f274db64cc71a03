// Stand-in for Talend Studio's EMF model: the implementation class of ElementValueType.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;
import org.talend.model.emf.ModelObjectImpl;

public class ElementValueTypeImpl extends ModelObjectImpl implements ElementValueType {}
