/*
 * Finds the Talend Studio version by reading the version parameter from the studio directory's
 * .eclipseproduct file, then parses it into major and minor numbers. setTalendVersion must run
 * before the static fields hold anything but their defaults. It stores the raw string in version
 * and splits it into TalendVersionMajor and TalendVersionMinor. This state is global and shared by
 * every caller.
 */
package MITI.bridges.Talend.Export.Utils;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRParameterFileLoader;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;
import MITI.util.log.MIRLogger;

import java.io.File;

public class TalendVersion {

    
    public static int TalendVersionMajor = 0;
    public static int TalendVersionMinor = 0;
    public static String version = "5"; // default version
    public static void setTalendVersion(String studioDir)throws MIRException {
        // version is overwritten even when the file is missing; it then becomes an empty string
        // and the numeric fields keep their previous values.
        version = getTalendVersion(studioDir, MIRLogger.getLogger());
        parseVersion(version);
    }

    public static  String getTalendVersion(String studioDir, MIRLogger aLoggers)throws MIRException {
        String retVal = "";
        File versionFile =  new File (studioDir, ".eclipseproduct");
        // Without the file, or without a version entry in it, the result is an empty string.
        if (versionFile.exists()){
            MIRDiModel parModel = new MIRDiModel();
            new MIRParameterFileLoader(parModel, null).loadFile(aLoggers, versionFile);
            MIRParameterDefinition paramDef = parModel.getParameterDefinition("version");
            if (paramDef != null)
                retVal = paramDef.getValue();
        }

        return retVal;
    }

    private static void parseVersion(String version){
        // For "7.3.1" the major is 7 and the minor is 3; any further parts are ignored.
        String[] parts = version.split("\\.");
        if (parts.length >= 2){
            // A non-numeric part stops parsing without error: "7.x" sets the major to 7 but leaves
            // the minor unchanged.
            try {
                TalendVersionMajor = Integer.parseInt(parts[0]);
                TalendVersionMinor = Integer.parseInt(parts[1]);
            }
            catch (NumberFormatException ex){}
            
        }
    }

}
