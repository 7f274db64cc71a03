/*
 * Builds the output step of a #table call as a new step dataset and names its columns from the
 * first argument. When that argument carries an attached class type, there is one column per
 * feature of the associated class. When it is a NUMBER literal, the columns are generated as
 * ColumnN names. A Sequence or any other column argument produces a dataset with no columns. The
 * result is always a one-element list holding the dataset.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler of the {@code #table} Power Query function.
 */
public class Table_Sharp extends PowerQueryHandlerBase{

  public Table_Sharp(PowerQueryParseContext context) {
    super(context);
  }

  /**
   * Handler implementation for {@code #table}.
   * @param arguments the function arguments
   * @param namedArguments the named arguments
   * @return a list of produced MIR objects
   * @throws MIRException if a MIR Engine error occurred
   */
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom namedArguments, MIRModel model) throws MIRException {
    List<MIRObject> list = new LinkedList<>();
    ExecutionAtom columns = null;
    ExecutionAtom rows = null;
    // Each positional argument arrives as a Pair, and only its right side holds the value; if the
    // first argument is not a Pair, columns stays null and no columns are created.
    if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) {
      Pair pair = (Pair) arguments.get(0);
      columns = pair.getRight();
    }
    if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) {
      Pair pair = (Pair) arguments.get(1);
      rows = pair.getRight();
    }
    // The dataset is created and listed before the columns are inspected, so the caller gets a
    // step even when the columns cannot be determined.
    MIRDataSet dataSet = Util.createStepClassifier(this, stepsNamespace);
    list.add(dataSet);
    
    if (columns != null && !(columns instanceof Sequence)) {
      MIRClassType classType = MUtil.getClassTypeAttachment(columns);
      if (classType != null) {
        // Walking features by position keeps the column order of the associated class in the step.
        for (MIRFeature feature : classType.getAssociatedClass().getFeatureByPosition()) {
          Util.getStepColumn(dataSet, feature.getName(), true);
        }
      }
      else if (columns.getOriginalType() != null && columns.getOriginalType().equals("NUMBER")) {
        // Worked example: a value of "3" gives Column1, Column2 and Column3. A value that
        // Integer.valueOf cannot parse, including null, leaves the count at 1, giving only
        // Column1. A value of 0 or below gives no columns.
        String xValue = columns.getValue();
        int columnCount = 1;
        try {
          columnCount = Integer.valueOf(xValue);
        }
        catch (NumberFormatException e) {
          // ignore
        }
        for (int columnIndex = 1; columnIndex <= columnCount; ++columnIndex) {
          String columnName = "Column" + columnIndex;
          Util.getStepColumn(dataSet, columnName, true);
        }
      }
    }
    return list;
  }

}
