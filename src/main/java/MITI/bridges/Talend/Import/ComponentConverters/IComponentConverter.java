package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.FlowProcessor.JobComponent;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRTransformation;

/**
 * Interface for objects which are able to convert specific
 * TalendComponent into a MIRTransformation Object
 */
public interface IComponentConverter {
    /**
     * Method used to convert a TalendComponent into an MIRTransformation
     *
     * @param item    The parent item from which the JobComponent will be imported
     * @param job     The JobComponent to convert
     * @param miRepo  Mir Repository used to create MIR Elements
     * @param context The context processor
     * @param project The project structure
     * @return MIRTransformation, maybe null, if this converter fails
     * or can't convert this component
     */
    public MIRTransformation Convert(ProjectStructure.ProjectItem item, JobComponent job, MIRDiModel miRepo, ContextProcessor context, ProjectStructure project);
}
