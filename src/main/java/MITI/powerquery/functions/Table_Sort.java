package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler of the {@code Table.Sort} Power Query function.
 */
public class Table_Sort extends PowerQueryHandlerBase{

  public Table_Sort(PowerQueryParseContext context) {
    super(context);
  }

  /**
   * Handler implementation for {@code Table.Sort}.
   * @param arguments the function arguments
   * @param namedArguments the named arguments
   * @return a list of produced MIR objects
   * @throws MIRException if a MIR Engine error occurred
   */
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom namedArguments, MIRModel model) throws MIRException {
    List<MIRObject> list = new LinkedList<>();
    ExecutionAtom table = null;
    ExecutionAtom sortBy = null;
    if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) {
      Pair pair = (Pair) arguments.get(0);
      table = pair.getRight();
    }
    if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) {
      Pair pair = (Pair) arguments.get(1);
      sortBy = pair.getRight();
    }

    // The step is created before the input is checked, so a missing or unresolved table still
    // yields an empty step.
    MIRDataSet dataSet = Util.createStepClassifier(this, stepsNamespace);
    list.add(dataSet);
    if (table != null) {
      MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      if (sourceDataSet != null) {
        // Propagate the feature of the input table if possible
        Util.propagateFeatures(sourceDataSet, dataSet);
      }
      if (sortBy != null && sortBy instanceof Sequence) {
        List<? extends ExecutionAtom> seqValues = ((Sequence)sortBy).getValues();
        if (seqValues != null) {
          // A flat pair such as {"Name", Order.Ascending} names a single column, taken from its
          // first element; otherwise each nested list is read as one sort column.
          if (seqValues.size() >= 2 && !(seqValues.get(0) instanceof Sequence) && !(seqValues.get(1) instanceof Sequence)) {
            processColumn(sourceDataSet, dataSet, seqValues.get(0));
          }
          else {
            for (ExecutionAtom seqValue : seqValues) {
              if (seqValue instanceof Sequence) {
                List<? extends ExecutionAtom> seqValue2 = ((Sequence)seqValue).getValues();
                // A nested list with no elements passes null and is skipped by processColumn.
                processColumn(sourceDataSet, dataSet, seqValue2.size() >= 1 ? seqValue2.get(0) : null);
              }
            }
          }
        }
      }
    }

    return list;
  }

  /**
   * Generate and connect step columns for a sorted column
   * @param sourceDataSet the input step
   * @param dataSet the output step (currently in creation)
   * @param columnAtom the name of sorted column
   */
  private void processColumn(MIRDataSet sourceDataSet, MIRDataSet dataSet, ExecutionAtom columnAtom) {
    if (columnAtom != null) {
      String columnName = columnAtom.getValue();
      if (columnName != null) {
        MIRFeature column = Util.getStepColumn(dataSet, columnName, true);
        if (sourceDataSet != null) {
          MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceDataSet, columnName, true);
          Util.connectColumns(sourceColumn, column);

          // The order of sortedby column influences every other columns, so we need a control feature link
          // from sortedby columns to all other columns
          for (MIRFeature f : dataSet.getFeatures()) {
            MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(f, true);
            MIRBridgeLib.addControlFeature(featureMap, sourceColumn);
          }
        }
      }
    }
  }

}
