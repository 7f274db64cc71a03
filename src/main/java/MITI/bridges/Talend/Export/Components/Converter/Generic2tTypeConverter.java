/*
 * Fills a tConvertType node. The first output data set supplies the FLOW metadata. Each of its
 * features then appends a pair of MANUALTABLE entries, INPUT_COL and OUTPUT_COLUMN, both set to
 * the feature name, so each column maps to itself.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

public class Generic2tTypeConverter extends AbstractComponentExporter {

	public Generic2tTypeConverter() {
		super("tConvertType");
	}

	@Override
	protected void internalConvert(MIRTransformation element) {
	
		MIRTransformationDataSet mirOutputTDS = (MIRTransformationDataSet) element.getOutputTransformationDataSets().first();
		createMetadataFromDataSet(mirOutputTDS, "FLOW");
		// MANUALTABLE is set before its value list is fetched, and the loop appends to that list
		// in feature order. For example, a feature named id adds INPUT_COL=id, then
		// OUTPUT_COLUMN=id.
		nodeType.setParameter("TABLE", "MANUALTABLE", null);
		

		EList<ElementValueType> l = nodeType.getParameterEValues("MANUALTABLE");
		for (Iterator iterator = mirOutputTDS.getFeatures().iterator(); iterator.hasNext();) {
			MIRFeature mirF = (MIRFeature) iterator.next();
			ElementValueType i = TalendFileFactory.eINSTANCE.createElementValueType();
			i.setElementRef("INPUT_COL"); 
			i.setValue(mirF.getName());
			l.add(i);
			ElementValueType j = TalendFileFactory.eINSTANCE.createElementValueType(); 
			j.setElementRef("OUTPUT_COLUMN");
			j.setValue(mirF.getName());
			l.add(j);
		}
		
	}

}
