/*
 * Declares the one operation that turns a BW object into a MIR model under a given parent folder
 * content.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;

public interface IBWImport
{
    MIRModel importIntoMir(BWObject bwObject, MIRFolderContent parent) throws MIRException;
}
