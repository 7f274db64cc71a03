/*
 * Static utilities for the Talend import. They search a MIR object tree with an ObjectSearcher
 * visitor and collect known routine names from a project's code folder. They also link the
 * features of two classifiers by matching names through classifier and feature maps, and they
 * rewrite code text: line breaks inside string literals become placeholders and back, and
 * globalMap casts become constants.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.MIRException;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TalendHelper {

    /**
     * A failed traversal is only logged, and whatever the searcher found before the failure is
     * returned.
     */
    public static MIRObject searchMirObject( MIRObject root, short kindToSearch, int indexToFind, String nameToFind ) {
        MIRTalendImport.ObjectSearcher vis = new MIRTalendImport.ObjectSearcher ( kindToSearch, indexToFind, nameToFind );

        try {
            root.depthTraversal ( vis );
        }
        catch (MIRException mirex) {
            BLIB.DBG_DEBUG.log(mirex, mirex.getMessage ());
        }

        return vis.imvMirObject;
    }

    /**
     * Same search as searchMirObject, but returns the searcher's list of matches instead of a
     * single object.
     */
    public static ArrayList<MIRObject> searchMirObjects( MIRObject root, short kindToSearch, int indexToFind, String nameToFind ) {
        MIRTalendImport.ObjectSearcher vis = new MIRTalendImport.ObjectSearcher ( kindToSearch, indexToFind, nameToFind );

        try {
            root.depthTraversal ( vis );
        }
        catch (MIRException mirex) {
            BLIB.DBG_DEBUG.log(mirex, mirex.getMessage ());
        }

        return vis.imvMirObjects;
    }

    public static Set<String> getRoutines(File folder)
    {
        // The set is seeded with built-in routine and class names so they are always reported,
        // whatever the folder holds.
        Set<String> routines = new HashSet<String>();
        //Prepopulate Intrinsic products with routines.
        routines.add("DataOperation");
        routines.add("DataQuality");
        routines.add("DqStringHandling");
        routines.add("DQTechnical");
        routines.add("Mathematical");
        routines.add("MDM");
        routines.add("Numeric");
        routines.add("Relational");
        routines.add("SQLike");
        routines.add("StringHandling");
        routines.add("TalendDataGenerator");
        routines.add("TalendDate");
        routines.add("TalendString");
        routines.add("String");
        routines.add("Short");
        routines.add("Integer");
        routines.add("Byte");
        routines.add("globalMap");
        routines.add("UUID");
        routines.add("StringUtils");
        routines.add("System");
        routines.add("BigDecimal");

        File[] codeFolder = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && pathname.getName().contains("code");
            }
        });

        // Only the first child directory whose name contains "code" is used, and only its
        // subdirectories whose names contain "routines" are scanned.
        if (codeFolder.length > 0)
            getRoutineFiles( codeFolder[0].listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() && pathname.getName().contains("routines");
                }
            }), routines );

        return routines;
    }

    private static void getRoutineFiles(File[] paths, Set<String> routineNames)  {
        // Walks the tree recursively, looks at .properties files and skips directories whose names
        // contain ".svn".
        for (File f : paths) {
            if (!f.isDirectory() && f.getName().endsWith(".properties"))
            {
                // routine names are not read from the file, so nothing is added here
                String codeValue = "";
                    if (!codeValue.equals("")) {
                        routineNames.add(codeValue);
                    }
            }
            else if (f.isDirectory() && !f.getName().contains(".svn") && !f.getName().contains(".svnlog"))
            {
                getRoutineFiles( f.listFiles(), routineNames );
            }
        }
    }

    /**
     * Reuses the given map or creates one linking the two classifiers. Only transformation and
     * connection features of the destination are considered, and each is matched by name in the
     * source. If the destination feature already has a feature map, the source feature is added to
     * it, so a feature can collect several sources over repeated calls. Otherwise a new feature
     * map is created and registered in mirMap.
     */
    public static MIRClassifierMap connectDataset( MIRClassifier mirSourceDS, MIRClassifier mirDestinationDS, MIRClassifierMap mirMap ) {
        if (mirMap == null) {
            mirMap = new MIRClassifierMap ();

            mirMap.addSourceClassifier( mirSourceDS );
            mirMap.addDestinationClassifier( mirDestinationDS );
        }

        for (MIRFeature destFeature : mirDestinationDS.getFeatures()) {
            // only process Transformation and Connection features
            if (!(destFeature instanceof MIRTransformationDataAttribute) && !(destFeature instanceof MIRConnectionDataAttribute))
                continue;

            // check if this destination feature exists in any FeatureMap
            MIRFeatureMap mirFeatureMap = destFeature.getDestinationOfFeatureMap();

            // try to find feature with the same name in source dataset
            MIRFeature sourceFeature = mirSourceDS.getFeature( destFeature.getName() );
            if (sourceFeature != null) {

                // An existing feature map is not added to mirMap again; it is only extended with
                // the new source.
                if ( mirFeatureMap == null) {
                    // creates feature map
                    mirFeatureMap = new MIRFeatureMap();

                    mirFeatureMap.addDestinationFeature( destFeature );

                    mirMap.addFeatureMap( mirFeatureMap );
                }
                mirFeatureMap.addSourceFeature(sourceFeature);
            }
        }
        return mirMap;
    }

    /**
     * Unlike connectDataset, every destination feature is considered whatever its kind, and each
     * match always gets a new feature map. Destination features with no same-named source feature
     * are left unmapped.
     */
    public static MIRClassifierMap connectInputOutputDatasets( MIRClassifier mirSourceDS, MIRClassifier mirDestDS ) {
        MIRClassifierMap mirMap = new MIRClassifierMap ();

        // adds datasets
        mirMap.addSourceClassifier( mirSourceDS );
        mirMap.addDestinationClassifier( mirDestDS );

        // connects datasets
        for (MIRFeature mf : mirDestDS.getFeatures()) {
            MIRFeature mirFeature = mirSourceDS.getFeature( mf.getName() );
            if (mirFeature != null) {
                MIRFeatureMap mirFMap = new MIRFeatureMap();

                mirFMap.addDestinationFeature(mf);
                mirFMap.addSourceFeature(mirFeature);

                mirMap.addFeatureMap(mirFMap);
            }
        }

        return mirMap;
    }

    /**
     * Linear scan with exact, case-sensitive comparison that returns the first match, or null if
     * no feature has that name.
     */
    public static MIRFeature getFeatureByName ( String name, MIRClassifier mirds ) {
        MIRFeature mirFeature = null;

        for (MIRFeature mf : mirds.getFeatures()) {
            if (mf.getName ().equals( name ) ) {
                mirFeature = mf;
                break;
            }
        }

        return mirFeature;
    }

    public static MIRFeatureMap createFeatureMap( MIRFeature sourceFeature, MIRFeature destinationFeature ) {
        MIRFeatureMap mirMap = new MIRFeatureMap();

        mirMap.addDestinationFeature ( destinationFeature );
        mirMap.addSourceFeature ( sourceFeature );

        return mirMap;
    }

    /**
     * Builds a map with a destination only, optionally carrying an operation expression in place
     * of a source feature.
     */
    public static MIRFeatureMap createFeatureMap( MIRFeature destinationFeature, String operation ) {
        MIRFeatureMap mirMap = new MIRFeatureMap();

        mirMap.addDestinationFeature ( destinationFeature );

        if (operation != null)
            mirMap.setOperation( operation );

        return mirMap;
    }

    /**
     * Replace "\r","\n" within strings to place holder.
     */
    public static String replaceRN( String value ) {
        // An unescaped double quote toggles whether the scan is inside a literal, and only newline
        // and carriage-return characters inside literals are replaced. For example a "x\ny" b
        // becomes a "x'<#10>'y" b, while line breaks outside quotes stay. A quote is treated as
        // escaped only when the character just before it is a backslash.
        String newvalue = "";
        boolean insidestring = false;
        for (int i = 0 ; i < value.length() ; i++) {
            char c = value.charAt(i);

            // is it a quotation char?
            if (c == '"')
            {
                // is it escaped?
                if (i == 0 || value.charAt( i-1 ) != '\\')
                    insidestring = !insidestring;
            }

            if (insidestring)
            {
                if (c == '\n')
                    newvalue += "'<#10>'";
                else if (c == '\r')
                    newvalue += "'<#13>'";
                else
                    newvalue += c;
            }
            else
                newvalue += c;
        }

        return newvalue;
    }

    /**
     * Reverses replaceRN by turning the placeholders back into the newline and carriage-return
     * characters.
     */
    public static String replaceRNPlaceHolder( String value ) {
        String newvalue = "";

        return value.replace("'<#10>'", "\n" ).replace("'<#13>'", "\r" );
    }

    public static String replaceGlobalMap(String value) {
        // For example (int)globalMap.get("count") becomes 0, and the cast may contain whitespace.
        // Only keys made of word characters match.
        value = value.replaceAll("\\(\\s*(boolean|Boolean|byte|Byte|char|Character|short|Short|int|Integer|long|Long|float|Float|double|Double)\\s*\\)\\s*globalMap\\.get\\(\"(\\w+)\"\\)", "0"); // replace primitives with 0

        // For example (String) globalMap.get("name") becomes "globalMapname". Casts to other types
        // are left as they are.
        value = value.replaceAll("\\(\\s*(String)\\s*\\)\\s*globalMap\\.get\\(\"(\\w+)\"\\)", "\"globalMap$2\"");  // replaces objects with "globalMap$key"

        return value;
    }
}
