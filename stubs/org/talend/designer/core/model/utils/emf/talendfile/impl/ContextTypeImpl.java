// Stand-in for Talend Studio's EMF model: the implementation class of ContextType.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.model.emf.ModelObjectImpl;

public class ContextTypeImpl extends ModelObjectImpl implements ContextType {}
