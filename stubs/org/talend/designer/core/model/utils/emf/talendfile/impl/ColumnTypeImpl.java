// Stand-in for Talend Studio's EMF model: the implementation class of ColumnType.
package org.talend.designer.core.model.utils.emf.talendfile.impl;

import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.model.emf.ModelObjectImpl;

public class ColumnTypeImpl extends ModelObjectImpl implements ColumnType {}
