// Stand-in for Talend Studio's EMF model: the tables of an ELT map component.
package org.talend.designer.dbmap.model.emf.dbmap;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.AbstractExternalData;

public interface DBMapData extends AbstractExternalData {
    @Of(InputTable.class) default EList getInputTables() { return get("inputTables"); }
    @Of(OutputTable.class) default EList getOutputTables() { return get("outputTables"); }
}
