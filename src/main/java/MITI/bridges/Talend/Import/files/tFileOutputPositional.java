/*
 * Converts a positional (fixed-width) file output component into a writer and then assigns each
 * output column a start position from the widths in the FORMATS parameter. internalConvert lets
 * the generic writer build the connection data set first. It then rewrites the positions of that
 * data set's features in their existing order, so positions reflect the declared widths.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tFileOutputPositional extends GenericFileWriter {

    @Override
    protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel model) {
        // The superclass call must run first because it creates the connection data set read on
        // the next line.
        super.internalConvert(transformation, node, model);
        MIRConnectionDataSet tds = (MIRConnectionDataSet)(((MIRWriterTransformation)transformation).getConnectionDataSets().first());
        setFeaturePositions(tds, node);
    }

    /**
     * Positions start at 1 and advance by each column's declared width; a column missing from the
     * pattern keeps the running position but does not advance it. Example: widths a=5, b=3, c not
     * listed gives a=1, b=6, c=9, and a later column also 9.
     */
    public static void setFeaturePositions (MIRConnectionDataSet tds, INodeType node) {
        Map<String, Integer> pattern = getFieldLength(node);
        List<MIRFeature> tdsf = new ArrayList<>(tds.getFeatureByPosition());
        // Having more columns than pattern entries is only logged as a warning; positions are
        // still assigned.
        if (tdsf.size() > pattern.size()) {
            // Number of columns in input is superior to number of element in the pattern
            MBI_TALEND.WARNING_POSITIONAL_PATTERN_INVALID.log(); 
        }
        short currentPos = 1;
        for (int i=0; i<tdsf.size(); i++) {
            tdsf.get(i).setPosition(currentPos);
            if (pattern.containsKey(tdsf.get(i).getName())) {
                // Positions are shorts, so the running sum is narrowed back after each addition.
                currentPos = (short)(currentPos + pattern.get(tdsf.get(i).getName()));
            }
        }
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType n) {
        MIRFixedWidthFileDescriptor fd = new MIRFixedWidthFileDescriptor();
        // The decimal separator is set only when ADVANCED_SEPARATOR reads true, and
        // DECIMAL_SEPARATOR is then read without an existence check.
        if (n.isParameterExists("ADVANCED_SEPARATOR") && n.getParameter("ADVANCED_SEPARATOR").asBool()) {
            fd.setDecimalSeparator(n.getParameter("DECIMAL_SEPARATOR").getValue());
        }
         return fd;
    }

    /**
     * Maps column name to width from FORMATS, read in groups of five entries of which only the
     * first two (name, width) are used. An empty or non-numeric width becomes 0. A repeated name
     * keeps the last width seen. With no FORMATS parameter, the map is empty.
     */
    public static Map<String, Integer> getFieldLength (INodeType node) {
        Map<String, Integer> result = new HashMap<>();
        if (node.isParameterExists("FORMATS")) {
            List<INodeParameter> formats = node.getParameter("FORMATS").getSubElementsByTagName("elementValue");
            for (int i=0; i<formats.size(); i=i+5) {
                String fieldName = formats.get(i).getValue();
                String fieldLength = formats.get(i+1).getValue();
                Integer d = 0;
                if (!fieldLength.isEmpty()) {
                    try {
                        d = Integer.parseInt(fieldLength);
                    } catch (NumberFormatException e) {}
                }
                result.put(fieldName, d);
            }
        }
        return result;
    }

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
        return new FileConnection(converter);
    }

}
