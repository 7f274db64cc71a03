package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler of the {@code Table.Skip} Power Query function.
 */
public class Table_Skip extends PowerQueryHandlerBase{

  public Table_Skip(PowerQueryParseContext context) {
    super(context);
  }

  /**
   * Handler implementation for {@code Table.Skip}.
   * @param arguments the function arguments
   * @param namedArguments the named arguments
   * @return a list of produced MIR objects
   * @throws MIRException if a MIR Engine error occurred
   */
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom namedArguments, MIRModel model) throws MIRException {
    List<MIRObject> list = new LinkedList<>();
    ExecutionAtom table = null;
    ExecutionAtom countOrCondition = null;
    if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) {
      Pair pair = (Pair) arguments.get(0);
      table = pair.getRight();
    }
    if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) {
      Pair pair = (Pair) arguments.get(1);
      countOrCondition = pair.getRight();
    }
    
    // Unlike the other table handlers, no step is created when the table argument is missing, so
    // the returned list is then empty.
    if(table != null) {
      MIRDataSet sourceDataSet = null;
      // A data source argument is resolved to its data set; otherwise the step attached to the
      // atom is used directly.
      PowerQueryDataSource pds = MUtil.getPowerQueryDataSource(table);
      if(pds != null) {
        sourceDataSet = pds.resolveDataSet();
      }
      else {
        sourceDataSet = MUtil.getStepAttachment(table);
      }
      MIRDataSet dataSet = Util.createStepClassifier(this, stepsNamespace);
      list.add(dataSet);
      // Currently just propagating features
      if(sourceDataSet != null) {
        Util.propagateFeatures(sourceDataSet, dataSet);
      }
    }
    
    return list;
  }

}
