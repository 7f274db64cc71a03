// Stand-in for Talend Studio's EMF model: the implementation class of NodeType.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.NodeType;
import org.talend.model.emf.ModelObjectImpl;

public class NodeTypeImpl extends ModelObjectImpl implements NodeType {}
