/*
 * Holds process-wide runtime-lineage state and links runtime lineage logs to imported
 * transformations. initialize must run first: it creates the log reader and parses the component
 * filter option. Every other public method does nothing while that reader is null, which happens
 * when no runtime lineage folder is set. setRuntimeLineageId is applied per transformation during
 * import; it stores a "model.nativeId" key for transformations selected by the filter or a COMMENT
 * marker. updateWithLineageLog then copies the queries recorded at runtime under the same keys
 * into those transformations' classifier maps.
 */
package MITI.bridges.Talend.Import.lineagelog;

import MITI.bridges.Talend.Common.MIRTalendStatistic;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ImportOptions;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.ConnectedTransformationHelper;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRTransformation;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LineageLogHelper {

    /**
     * Created lazily by me() on first use and shared by all static methods.
     */
    private static LineageLogHelper me = null;

    private LineageLogHelper() {}

    private static LineageLogHelper me() {
        if (me == null) {
            me = new LineageLogHelper();
        }
        return me;
    }

    List<String> targetComponents = null;
    LineageLogReader lineageLog = null;

    public static void initialize(ImportOptions options) {
        me().lineageLog = LineageLogReader.create();
        if (me().lineageLog != null) {
            // The component list exists only when a reader exists. If it stays null or empty,
            // isNativeTypeMatched falls back to its default rule.
            me().components = new ArrayList<Map.Entry<String,String>>();

            // RUNTIME_LINEAGE_COMPONENTS: "job.node" or "node" entries separated by ';'
            String components = options.getRuntimeLineageComponents();
            if (components != null && !components.isEmpty()) {
                BLIB.DBG_DEBUG.log("Runtime lineage components");
                // Entries are upper-cased and split on the first dot. For example,
                // "Job1.tMap_1;tDBInput_2" yields ("JOB1","TMAP_1") and ("","TDBINPUT_2"). An
                // empty job means any job.
                for (String comp : components.split(";")) {
                    BLIB.DBG_DEBUG.log(comp);
                    String[] entry = comp.split("\\.");
                    String job = "";
                    String node = null;
                    if (entry.length == 2) {
                        job = entry[0].toUpperCase();
                        node = entry[1].toUpperCase();
                    } else if (entry.length == 1) {
                        node = entry[0].toUpperCase();
                    }

                    me().components.add(new AbstractMap.SimpleEntry<String,String>(job, node));

                }
            }
        }
    }

    /**
     * Selects the transformation when it matches the component filter or its COMMENT has the
     * $RuntimeLineage$ marker. A selected transformation gets a lineage id saved. The usage
     * statistic is counted on every call once a reader exists, whether or not the transformation
     * was selected.
     */
    public static boolean setRuntimeLineageId(INodeType node, MIRTransformation transformation, MIRDiModel diModel) {
        boolean ret = false;

        if (LineageLogHelper.me().lineageLog != null) {
            boolean hasRuntimeLineage = isNativeTypeMatched(transformation);
            // Check for runtime lineage commentary
            if (node.isParameterExists("COMMENT")) {
                String comment = node.getParameter("COMMENT").getValue();
                // The comment becomes the description whenever the parameter exists, marker or
                // not.
                transformation.setDescription(comment);
                hasRuntimeLineage = comment.contains("$RuntimeLineage$") || hasRuntimeLineage;
            }

            if (hasRuntimeLineage && MIRTalendImport._options.getRuntimeLineageFolder() != null) {
                // The saved id has the form model name + "." + native id, for example
                // "Job1.tMap_1". This matches the "job.componentId" keys built by
                // LineageLogReader.getComponentQueries, which updateWithLineageLog looks up.
                ConnectedTransformationHelper.saveRuntimeLineageId(diModel, transformation, // Runtime lineage
                        diModel.getName() + "." + transformation.getNativeId());
            }

            MIRTalendStatistic.getInstance().incCounter(diModel.getPath(false), diModel.getName(), diModel.getNativeType(),
                    diModel.getElementType(), node.getComponentName(),
                    transformation.getElementType(), node.getComponentName(),
                    "", 1);
        }

        return ret;
    }

    private List<Map.Entry<String,String>> components = null;

    /**
     * Uses the parsed filter entries in order and stops at the first entry whose job and node both
     * match.
     */
    private static boolean isNativeTypeMatched(MIRTransformation dst) {
        boolean ret = false;

        List<Map.Entry<String,String>> list = LineageLogHelper.me().components;

        if (list == null || list.size() == 0) {
            // default - just mapinputrow
            ret = dst.getNativeType().endsWith("Row") && dst.getElementType() == 238;
            return ret;
        }

        // Comparison is case-insensitive because both sides are upper-cased. The parent id drops
        // the last underscore suffix, so "TMAP_1_OUT" can match an entry "TMAP_1". A leading
        // underscore (pos 0) gives no parent.
        String jobName = dst.getDiModel().getName().toUpperCase();
        String nativeId = dst.getNativeId().toUpperCase();
        String parentNativeId = "";
        int pos = nativeId.lastIndexOf("_");
        if (pos > 0) {
            parentNativeId = nativeId.substring(0, pos);
        }

        for (Map.Entry<String,String> tmp : list) {
            ret = true; // by default ( IF NO JOB)
            String job = tmp.getKey(); // optional
            String ref = tmp.getValue(); // mandatory

            if (job != null && !job.isEmpty()) {
                ret = job.equals(jobName);
            }
            // if job match check node match
            if (ret) {
                ret = ref.equals(nativeId) || ref.equals(parentNativeId);
            }

            if (ret) {
                break;
            }
        }

        return ret;
    }

    public static void updateWithLineageLog(MIRDiModel diModel) {
        if (LineageLogHelper.me().lineageLog != null) {
            List<MIRTransformation> lineageNodes =
                    new ArrayList<MIRTransformation>(diModel.getTransformations());
            Map<String,List<String>> runtimeNodes =
                    LineageLogHelper.me().lineageLog.getComponentQueries(diModel.getName());
            
            // Only transformations whose lineage id, with surrounding quotes stripped, equals a
            // logged key get queries.
            for (MIRTransformation tr : lineageNodes) {
                String nodeId = ConnectedTransformationHelper.getRuntimeLineageId(tr);
                if (nodeId != null && nodeId.startsWith("\"") && nodeId.endsWith("\"")) {
                    nodeId = nodeId.substring(1, nodeId.length() - 1);
                }
                List<String> queries = runtimeNodes.get(nodeId);
                if (queries != null) {
                    // The first query overwrites the first classifier map that has a non-empty
                    // operation. Each further query, or every query if no such map exists, gets a
                    // new classifier map. For example, three queries give one overwrite and two
                    // new maps.
                    MIRClassifierMap classifierMap = tr.getClassifierMaps().stream().filter(c -> !c.getOperation().isEmpty()).findFirst().orElse(null);

                    for (String query : queries) {
                        if (classifierMap != null) {
                            classifierMap.setOperation(query);
                            classifierMap = null;
                        } else {
                            MIRClassifierMap newClassifierMap = new MIRClassifierMap();
                            tr.addClassifierMap(newClassifierMap);
                            newClassifierMap.setOperation(query);
                        }
                    }
                }
            }
        }

    }
}
