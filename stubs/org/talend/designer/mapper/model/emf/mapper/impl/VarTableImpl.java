// Stand-in for Talend Studio's EMF model: the implementation class of VarTable.
package org.talend.designer.mapper.model.emf.mapper.impl;

import org.talend.designer.mapper.model.emf.mapper.VarTable;
import org.talend.model.emf.ModelObjectImpl;

public class VarTableImpl extends ModelObjectImpl implements VarTable {}
