/*
 * Converts a bulk-exec node into a database writer and, when no named pipe is used, into a
 * delimited-file reader that feeds that writer. createMirTransformation returns null, so all the
 * work happens in internalConvert. That method runs the wrapped writer converter first and then
 * reuses the same JobComponent for the file reader.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;
import MITI.bridges.Talend.Import.Processor.FlowProcessor.JobComponent;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.files.tFileInputDelimited;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;

public class GenericBulkExec extends AbstractComponentConverter {
    /**
     * The node parameter that holds the bulk file path. It defaults to "FILENAME" and is handed to
     * tFileInputDelimited.
     */
    String fileProperty = "FILENAME";
    GenericDatabaseWriter converter = null;

    public GenericBulkExec(GenericDatabaseWriter converter) {
        this(converter, "FILENAME");
    }

    public GenericBulkExec(GenericDatabaseWriter converter, String fileProperty) {
        this.converter = converter;
        this.fileProperty = fileProperty;
    }

    @Override
    protected MIRTransformation createMirTransformation(INodeType node) {
        // No transformation is built here, so internalConvert receives null and ignores its
        // mirTransformation argument.
        return null;
    }

    @Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType node, MIRDiModel mirDiModel) {
        boolean useNamedPipe = false;
        // When the node has no USE_NAMED_PIPE parameter, the flag stays false and the file reader
        // is always built.
        if (node.isParameterExists("USE_NAMED_PIPE")) {
            useNamedPipe = node.getParameter("USE_NAMED_PIPE").asBool();
        }

        JobComponent component = new JobComponent(node);
        // The writer is converted while the component still carries the node's own id and type.
        // The cast assumes the wrapped converter returns a MIRWriterTransformation.
        MIRWriterTransformation writer = (MIRWriterTransformation) converter.Convert(parentJobItem, component, mirDiModel, contextProcessor, getProjectStructure());
        if (!useNamedPipe) {
            // Without a named pipe the bulk data comes from a delimited file feeding the writer
            tFileInputDelimited file = new tFileInputDelimited(fileProperty);
            // The id and type are overwritten only after the writer conversion, so the reader gets
            // a distinct id; for example, node id "tBulk_1" becomes "tBulk_1_fileReader".
            component.setNativeId(node.getId() + "_fileReader");
            component.setNativeType("tFileInputDelimited");

            MIRReaderTransformation mirReaderTransformation = (MIRReaderTransformation) file.Convert(parentJobItem, component, mirDiModel, contextProcessor, getProjectStructure());
            // Maps the reader's output dataset onto the writer's input dataset and registers that
            // classifier map in the model.
            mirDiModel.addClassifierMap(TalendHelper.connectInputOutputDatasets(mirReaderTransformation.getOutputTransformationDataSet(), writer.getInputTransformationDataSet()));
        }

    }
}
