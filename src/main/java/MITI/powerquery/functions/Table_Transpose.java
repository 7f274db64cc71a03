/*
 * Models a transpose, whose output column names cannot be derived from the input columns. The new
 * step dataset gets a single star column, and a classifier map on it records the whole source step
 * as its source. Every column of the resolved source step is connected into that one star column.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler of the {@code Table.Transpose} Power Query function.
 */
public class Table_Transpose extends PowerQueryHandlerBase{

  public Table_Transpose(PowerQueryParseContext context) {
    super(context);
  }

  /**
   * Handler implementation for {@code Table.Transpose}.
   * @param arguments the function arguments
   * @param namedArguments the named arguments
   * @return a list of produced MIR objects
   * @throws MIRException if a MIR Engine error occurred
   */
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom namedArguments, MIRModel model) throws MIRException {
    List<MIRObject> list = new LinkedList<>();
    ExecutionAtom table = null;
    ExecutionAtom columnTransforms = null;
    if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) {
      Pair pair = (Pair) arguments.get(0);
      table = pair.getRight();
    }
    if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) {
      Pair pair = (Pair) arguments.get(1);
      columnTransforms = pair.getRight();
    }
    
    MIRDataSet dataSet = Util.createStepClassifier(this, stepsNamespace);
    list.add(dataSet);
    
    // The classifier map and the star column are created before the source is resolved, so both
    // exist even when the table argument is missing or unresolved.
    MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(dataSet, true);
    MIRFeature column = Util.getStepColumn(dataSet, "*", true);
    // Transposing turns rows into columns, so a single column marked as star stands for whatever
    // columns result.
    Util.setStar(column);
    
    if (table != null) {
      MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      if (sourceDataSet != null) {
        // The source is linked at dataset level as well as column by column below.
        MIRBridgeLib.addSourceClassifier(map, sourceDataSet);
        // Example: source columns A, B and C give three connections, all ending at the "*" column.
        for (MIRFeature sourceColumn : sourceDataSet.getFeatures()) {
          Util.connectColumns(sourceColumn, column);
        }
      }
    }

    return list;
  }

}
