package MITI.bridges.Talend.Export.DataObjects;

import java.util.HashSet;
import java.util.Set;

import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;

/**
 * Holds one aggregated output element: its target name, the aggregation functions feeding it, the
 * group-by fields and the rewritten expression.
 */
public class TalendMapAggrData {

    /**
     * Describes one aggregate call: its name and marker are set at construction, and the feature,
     * inner expression and metadata column are filled in later.
     */
    public static class AggregationFunctionInfo {
        /**
         * The aggregation function name.
         */
        String funcName;

        /**
         * The aggregate function marker.
         */
        String funcMarker;

        /**
         * The expression parameter of the function.
         */
        String funcInnerExpr;

        /**
         * The tMap input feature used in the aggregate function.
         */
        String tMapFeatureName;

        /**
         * the metadata column of the aggregate function.
         */
        ColumnType tMapMetadataColumn;

        /**
         * Create an AggregateFunction object.
         * @param functionName The aggregate function name.
         * @param funcMarker The aggregate function marker.
         */
        public AggregationFunctionInfo(String functionName, String funcMarker) {
            this.funcName = functionName;
            this.funcMarker = funcMarker;
        }

        /**
         * Until this runs, the feature name and inner expression stay null.
         */
        public void initFeature(String tMapFeatureName, String functionInnerExpr) {
            this.tMapFeatureName = tMapFeatureName;
            this.funcInnerExpr = functionInnerExpr;
        }

        /**
         * Link the Aggregation function object with the right the right metadata column in the right input
         * @param tMapMetadataColumn the right metadata column
         */
        public void attachMapperMetadataColumn(ColumnType tMapMetadataColumn) {
            // Until this is called, getColumnData returns null.
            this.tMapMetadataColumn = tMapMetadataColumn;
        }

        public String getName() {
            return funcName;
        }

        public String getMarker() {
            return funcMarker;
        }

        public String getInnerExpression() {
            return funcInnerExpr;
        }

        public String getFeatureName() {
            return tMapFeatureName;
        }

        public ColumnType getColumnData() {
            return tMapMetadataColumn;
        }
    }

    /**
     * The name of the output element of the map.
     */
    String targetFeatureName;

    /**
     * The aggregation functions applied to the input fields used by the aggregate component.
     */
    HashSet<AggregationFunctionInfo> aggregateFeatures = new HashSet<>();

    /**
     * A set of string representing the group by fields.
     */
    HashSet<String> groupByFeatures = new HashSet<>();

    /**
     * Stays null until setTransformedAggrExpr is called, and getAggrExpression returns that null
     * until then.
     */
    String transformedAggrExpr;

    /**
     * Create a TalendMapAggrData object.
     * @param targetFeatureName The name of the output element of the aggregate component.
     */
    public TalendMapAggrData(String targetFeatureName) {
        this.targetFeatureName = targetFeatureName;
    }

    public String getAggrExpression() {
        return transformedAggrExpr;
    }

    /**
     * Get the name of the output element of the aggregate component.
     * @return the name of the output element of the aggregate component.
     */
    public String getTargetFeatureName() {
        return this.targetFeatureName;
    }

    /**
     * get the set of all aggregation functions used by the aggregate component.
     * @return the aggregation functions used by the aggregate component.
     */
    public HashSet<AggregationFunctionInfo> getAggrFeatures() {
        // The live set is returned, so adding to it bypasses addNewAggrArgFeature.
        return this.aggregateFeatures;
    }

    /**
     * get the group by fields of the  aggregate component.
     * @return the group by fields of the  aggregate component.
     */
    public Set<String> getGroupByFeatures() {
        return this.groupByFeatures;
    }

    /**
     * Add a new aggregated function
     * @param aggregateFunction The aggregated function. This function contains the source column and the source marketplace element.
     */
    public void addNewAggrArgFeature(AggregationFunctionInfo aggregateFunction) {
        // AggregationFunctionInfo does not override equals, so every distinct instance is kept
        // even when its name and marker match one already stored.
        this.aggregateFeatures.add(aggregateFunction);
    }

    public void setTransformedAggrExpr(String transformedAggrExpr) {
        this.transformedAggrExpr = transformedAggrExpr;
    }
}
