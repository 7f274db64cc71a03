/*
 * A processor for code items: loading does nothing, and processing only sets a fixed comment on
 * the shared directory structure.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.sdk.MIRFolder;

import java.io.File;

public class CodeProcessor extends TalendAbstractProcessor {

    @Override
    public void loadCWModel(MIRFolder parentFile, File metafile, MIRFolder folder) throws Exception {
        // Nothing to load
    }

    @Override
    public void processCWModel(ProjectStructure.ProjectItem poppedElement){
        DirectoryProcessor.getDirectoryStructure().setComment("!!!BING!!!");
    }

}
