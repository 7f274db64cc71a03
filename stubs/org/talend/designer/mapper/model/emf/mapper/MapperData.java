// Stand-in for Talend Studio's EMF model: the tables of a tMap component.
package org.talend.designer.mapper.model.emf.mapper;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface MapperData extends AbstractExternalData {
    @Of(InputTable.class) default EList getInputTables() { return get("inputTables"); }
    @Of(OutputTable.class) default EList getOutputTables() { return get("outputTables"); }
    @Of(VarTable.class) default EList getVarTables() { return get("varTables"); }
}
