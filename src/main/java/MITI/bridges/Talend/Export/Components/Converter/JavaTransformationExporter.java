/*
 * Builds a tJavaRow node from a custom transformation. Every output data set gets metadata, and a
 * warning asks for the Java code to be checked. CODE holds the first output data set's description
 * as line comments, or a placeholder comment when there are no outputs.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;

public class JavaTransformationExporter extends AbstractComponentExporter {

	public JavaTransformationExporter() {
		super("tJavaRow");
	}

	@Override
	protected void internalConvert(MIRTransformation element) {

		MIRCustomTransformation mirCR = (MIRCustomTransformation) (Object) element;
		for (Iterator iterator = mirCR.getOutputTransformationDataSets().iterator(); iterator.hasNext();) {
			MIRTransformationDataSet e = (MIRTransformationDataSet) iterator.next();
			createMetadataFromDataSet(e);
		}

		String code = "//put java code here"; //$NON-NLS-1$
		logWarn("Please check Java code"); //$NON-NLS-1$
		if (mirCR.getOutputTransformationDataSets().size() > 0) {
			MIRTransformationDataSet masterDS = (MIRTransformationDataSet) mirCR.getOutputTransformationDataSets().first();
			code = masterDS.getDescription();
			// Each line is prefixed with //, so "a\nb" becomes "//a\n//b".
			code = "//"+code.replace("\n", "\n//");
		}
		
			nodeType.setParameter("MEMO_JAVA", "CODE", code);
	}



	
}
