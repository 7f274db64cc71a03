package MITI.bridges.Talend.Export.DataObjects;

import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRClassifier;

import java.util.HashSet;
import java.util.Set;

import org.talend.designer.core.model.utils.emf.talendfile.ColumnType;
import org.talend.designer.core.model.utils.emf.talendfile.MetadataType;
import org.talend.designer.mapper.model.emf.mapper.OutputTable;

/**
 * Groups one map writer with its output table, metadata and columns; several writers can feed the
 * same output, so there is one object per writer.
 */
public class MapOutputData {

    /**
    * The Mir Writer associated to the output.
    */
    private MIRClassifier writer;

    /**
    * The OutputTable of the output.
    */
    private OutputTable outputTable;

    /**
    * the metadata of the output.
    */
    private MetadataType metadata;

    /**
    * the aggregated columns of the output.
    */
    private Set<TalendMapAggrData> aggregateColumns = new HashSet<>();

    /**
    * the non aggregated columns of the output.
    */
    private Set<ColumnType> outputColumns = new HashSet<>();

    /**
    *  The marketplace conversion toolbox
    */
    MIRDataTypeConverter typeConverter = null;


    /**
     * Constructor. One object per writer, because more than one writer of the map can be
     * transform into one output.
     * @param writer the writer
     */
    public MapOutputData(MIRClassifier writer, OutputTable outputTable, MetadataType metadata, MIRDataTypeConverter typeConverter) {
        this.writer = writer;
        this.outputTable = outputTable;
        this.metadata = metadata;
        this.typeConverter = typeConverter;
    }

    /**
     * Get writer associated to the MapOutputData.
     * @return the writer.
     */
    public MIRClassifier getWriter() {
        return writer;
    }

    /**
     * set the name of the output.
     * @param name The new name of the output.
     */
    public void setOutputName(String name) {
        // The output table and its metadata are renamed together so that both keep the same name.
        this.outputTable.setName(name);
        this.metadata.setName(name);
    }

    public String getMetadataName() {
        return this.metadata.getName();
    }

    /**
     * Get the converter associated with the MapOutputData.
     * @return the marketplace data converter
     */
    public MIRDataTypeConverter getTypeConverter() {
        return this.typeConverter;
    }

    /**
     * static function in order, given a writer, find the associated MapOutputData.
     * @param outputData the list of MapOutputData
     * @param writer the MIRClassifier writer used to find in the set an existing MapOutputData.
     * @return the MapOutputData associated to the writer (null if no MapOutputData found).
     */
    public static MapOutputData getOutput(Set<MapOutputData> outputData, MIRClassifier writer) {
        // Linear search by writer equality; with several entries for one writer, which one is
        // returned depends on the set's iteration order.
        for (MapOutputData out : outputData) {
            if (out.getWriter().equals(writer))
                return out;
        }

        return null;
    }

    /**
     * Add an aggregate column to the MapOutputData
     * @param tmAgData the aggregate column
     */
    public void addAggregationColumnData(TalendMapAggrData tmAgData) {
        // The set uses the element's equals and hashCode, so an entry equal to one already present
        // is not added twice.
        aggregateColumns.add(tmAgData);
    }

    /**
     * add a non aggregate column to the MapOutputData.
     * @param colData the non aggregate column metadata of the MapOutputData.
     */
    public void addNonAggregationColumn(ColumnType colData) {
        outputColumns.add(colData);
    }

    /**
     * get the aggregate columns of the MapOutputData
     * @return the aggregate columns of the MapOutputData
     */
    public Set<TalendMapAggrData> getAggregateColumns() {
        // The live set is returned, so callers that change it change this object.
        return aggregateColumns;
    }

    /**
     * get the non aggregate columns of the MapOutputData
     * @return the non aggregate columns of the MapOutputData
     */
    public Set<ColumnType> getNonAggregateColumns() {
        return outputColumns;
    }

}
