/*
 * Builds the class path that the Informatica Developer bridges load their code from.
 * configureClassPath first appends five bridge jars found under the install directory. For one of
 * six supported Developer versions, it then hands EclipseLib a fixed list of Eclipse plugin names
 * to resolve against the Eclipse home directory, using the same ClassPath. Every lookup result is
 * folded into one flag, so a single warning is logged only after all jars have been tried, and the
 * ClassPath is returned with whatever was found. The version constants choose which of the six
 * plugin name arrays is used.
 */
package MITI.bridges.Informatica.Developer.common;

import MITI.MIRException;
import MITI.bridges.eclipselib.EclipseLib;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Arrays;

/**
 * Used to configure the ClassPath for the Informatica Developer bridges.
 *
 */
public class InformaticaDeveloperClassPath
{
    /**
     * Version codes that configureClassPath compares against; each reads as the release number
     * with its dot dropped, so 9.6 is 96 and 10.1 is 101, and a code not listed here selects no
     * plugin list.
     */
    public static final int INFADEV_90  = 90;
    public static final int INFADEV_91  = 91;
    public static final int INFADEV_95  = 95;
    public static final int INFADEV_96  = 96;
    public static final int INFADEV_100 = 100;
    public static final int INFADEV_101 = 101;

    /**
     * Plugin names for 9.0, all under the com.informatica.imf and com.informatica.tools.model
     * prefixes; like the other arrays it is read only through Arrays.asList when its version is
     * passed.
     */
    private static final String[] PLUGINS_90 = new String[] {
        "com.informatica.imf", 
        "com.informatica.tools.model.common",         
        "com.informatica.tools.model.type",
        "com.informatica.tools.model.typelibrary",
        "com.informatica.tools.model.dataobject",
        "com.informatica.tools.model.adapter",
        "com.informatica.tools.model.component",
        "com.informatica.tools.model.mapping",
        "com.informatica.tools.model.expression",
        "com.informatica.tools.model.datahandler",
        "com.informatica.tools.model.transformation",
        "com.informatica.tools.model.sourcespec",
        "com.informatica.tools.model.canonicaldataobject",
        "com.informatica.tools.model.parameter"
    };

    /**
     * The 9.0 list with org.apache.xerces appended as a fifteenth entry.
     */
    private static final String[] PLUGINS_91 = new String[] {
        "com.informatica.imf", 
        "com.informatica.tools.model.common",         
        "com.informatica.tools.model.type",
        "com.informatica.tools.model.typelibrary",
        "com.informatica.tools.model.dataobject",
        "com.informatica.tools.model.adapter",
        "com.informatica.tools.model.component",
        "com.informatica.tools.model.mapping",
        "com.informatica.tools.model.expression",
        "com.informatica.tools.model.datahandler",
        "com.informatica.tools.model.transformation",
        "com.informatica.tools.model.sourcespec",
        "com.informatica.tools.model.canonicaldataobject",
        "com.informatica.tools.model.parameter",
        "org.apache.xerces"
    };

    /**
     * From 9.5 most model plugins move from com.informatica.tools.model to com.informatica.model,
     * imf.runtime and tools.validation join, and only common, dataobject and canonicaldataobject
     * keep the tools.model prefix; the trailing comma after the last name is legal in an array
     * initializer and adds no entry.
     */
    private static final String[] PLUGINS_95 = new String[] {
        "com.informatica.imf.runtime",
        "com.informatica.imf",
        "com.informatica.model.common",
        "com.informatica.model.type",
        "com.informatica.model.typelibrary",
        "com.informatica.model.adapter",
        "com.informatica.model.component",
        "com.informatica.model.mapping",
        "com.informatica.model.expression",
        "com.informatica.model.datahandler",
        "com.informatica.model.transformation",
        "com.informatica.model.sourcespec",
        "com.informatica.model.parameter",
        "com.informatica.tools.model.common",
        "com.informatica.tools.model.dataobject",
        "com.informatica.tools.model.canonicaldataobject",
        "com.informatica.tools.validation",
    };

    /**
     * The 9.5 list plus the binding, datasource and variable model plugins, for 20 names in all.
     */
    private static final String[] PLUGINS_96 = new String[] {
        "com.informatica.imf.runtime",
        "com.informatica.imf",
        "com.informatica.model.common",
        "com.informatica.model.type",
        "com.informatica.model.typelibrary",
        "com.informatica.model.adapter",
        "com.informatica.model.component",
        "com.informatica.model.mapping",
        "com.informatica.model.expression",
        "com.informatica.model.datahandler",
        "com.informatica.model.transformation",
        "com.informatica.model.sourcespec",
        "com.informatica.model.parameter",
        "com.informatica.tools.model.common",
        "com.informatica.tools.model.dataobject",
        "com.informatica.tools.model.canonicaldataobject",
        "com.informatica.tools.validation",
        "com.informatica.model.binding",
        "com.informatica.model.datasource",
        "com.informatica.model.variable"
    };
    
    /**
     * 10.0 replaces the com.informatica.model plugins with com.infa.products basemodel,
     * exceptionframework and imf.runtime plugins, keeps com.informatica.imf, three tools.model
     * plugins and tools.validation, and adds org.apache.xerces.
     */
    private static final String[] PLUGINS_100 = new String[] {
        "com.infa.products.basemodel.core.java",
        "com.infa.products.basemodel.expression.java",
        "com.infa.products.basemodel.mapping.java",
        "com.infa.products.basemodel.validators",
        "com.infa.products.frameworks.exceptionframework",
        "com.infa.products.imf.runtime",
        "com.informatica.imf",
        "com.informatica.tools.model.canonicaldataobject",
        "com.informatica.tools.model.common",
        "com.informatica.tools.model.dataobject",
        "com.informatica.tools.validation",
        "org.apache.xerces"
    };
    
    /**
     * The 10.0 list with com.infa.products.i18n appended.
     */
    private static final String[] PLUGINS_101 = new String[] {
        "com.infa.products.basemodel.core.java",
        "com.infa.products.basemodel.expression.java",
        "com.infa.products.basemodel.mapping.java",
        "com.infa.products.basemodel.validators",
        "com.infa.products.frameworks.exceptionframework",
        "com.infa.products.imf.runtime",
        "com.informatica.imf",
        "com.informatica.tools.model.canonicaldataobject",
        "com.informatica.tools.model.common",
        "com.informatica.tools.model.dataobject",
        "com.informatica.tools.validation",
        "org.apache.xerces",
        "com.infa.products.i18n"
    };

    /** 
     * Configure the class path
     * 
     * @param installDir The directory the bridge jars are resolved against
     * @param version The version of the Informatica Developer
     */
    public static ClassPath configureClassPath(File installDir, int version, String eclipseHomeDirectory, MIRLogger logger) throws MIRException
    {
        // isEmpty is called on eclipseHomeDirectory only when version is 0, because || skips its
        // right side once the left is true, so a null home with version 0 throws
        // NullPointerException; the logger is handed to every bridge jar lookup and to the summary
        // warning.
        ClassPath result = new ClassPath();
        // Starts true and can only turn false, since every later update combines it with &.
        boolean allJarsFound = true;

        // Keeps appending jars even after one is not found
        allJarsFound = allJarsFound & result.appendRelativeFilePath(installDir, "InformaticaDesigner.jar", logger, true);
        // With &, the remaining bridge jars are still tried once one fails. A missing jar
        // therefore does not leave the later jars off the class path.
        allJarsFound = allJarsFound & result.appendRelativeFilePath(installDir, "MIREtlBridgeLib.jar", logger, true);
        allJarsFound = allJarsFound & result.appendRelativeFilePath(installDir, "MIRSummaryUtil.jar", logger, true);
        allJarsFound = allJarsFound & result.appendRelativeFilePath(installDir, "MIRStitchingUtil.jar", logger, true);
        allJarsFound = allJarsFound & result.appendRelativeFilePath(installDir, "MIRStatisticsUtil.jar", logger, true);

        // If neither the version or eclipse home are specified, we can't try
        //  to load up any Eclipse jars
        if ((version != 0) || (!eclipseHomeDirectory.isEmpty()))
        {
            // computeEclipseClasspathFromPlugins receives the same ClassPath, result, together
            // with the chosen plugin names, and its boolean is folded into the flag with &=.
            EclipseLib eclipseLib = new EclipseLib();
            
            // Matches are exact: version 0 with a non-empty Eclipse home, or a code such as 92
            // that is none of the six constants, falls through every branch, adds no plugin jars
            // and leaves allJarsFound as the bridge jars set it.
            if (version == INFADEV_101) {
                allJarsFound &= eclipseLib.computeEclipseClasspathFromPlugins(eclipseHomeDirectory, Arrays.asList(PLUGINS_101), result);
            } else if (version == INFADEV_100) {
                allJarsFound &= eclipseLib.computeEclipseClasspathFromPlugins(eclipseHomeDirectory, Arrays.asList(PLUGINS_100), result);
            } else if (version == INFADEV_96) {
                allJarsFound &= eclipseLib.computeEclipseClasspathFromPlugins(eclipseHomeDirectory, Arrays.asList(PLUGINS_96), result);
            } else if (version == INFADEV_95) {
                allJarsFound &= eclipseLib.computeEclipseClasspathFromPlugins(eclipseHomeDirectory, Arrays.asList(PLUGINS_95), result);
            } else if (version == INFADEV_91) {
                allJarsFound &= eclipseLib.computeEclipseClasspathFromPlugins(eclipseHomeDirectory, Arrays.asList(PLUGINS_91), result);
            } else if (version == INFADEV_90) {
                allJarsFound &= eclipseLib.computeEclipseClasspathFromPlugins(eclipseHomeDirectory, Arrays.asList(PLUGINS_90), result);
            }
        }
        // Logged once however many jars are missing, and the partial ClassPath is still returned
        // rather than an exception being thrown.
        if (!allJarsFound)
            BLIB.SOME_JARS_NOT_FOUND.log(logger);

        return result;
    }
}
