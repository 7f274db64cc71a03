package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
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
 * Handler of the {@code Table.TransformColumnNames} Power Query function.
 */
public class Table_TransformColumnNames extends PowerQueryHandlerBase{

  public Table_TransformColumnNames(PowerQueryParseContext context) {
    super(context);
  }

  /**
   * Handler implementation for {@code Table.TransformColumnNames}.
   * @param arguments the function arguments
   * @param namedArguments the named arguments
   * @return a list of produced MIR objects
   * @throws MIRException if a MIR Engine error occurred
   */
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom namedArguments, MIRModel model) throws MIRException {
    List<MIRObject> list = new LinkedList<>();
    ExecutionAtom table = null;
    ExecutionAtom nameGenerator = null;
    ExecutionAtom attributes = null;
    if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) {
      Pair pair = (Pair) arguments.get(0);
      table = pair.getRight();
    }
    if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) {
      Pair pair = (Pair) arguments.get(1);
      nameGenerator = pair.getRight();
    }
    if (arguments.size() >= 3 && arguments.get(2) instanceof Pair) {
      Pair pair = (Pair) arguments.get(2);
      attributes = pair.getRight();
    }
    // The qualified name of the generator function is recorded below as the operation on every
    // column.
    String nameGenFuncName = MUtil.getQualifiedName(nameGenerator);
    // The branch for Text.Clean is empty, so every generator is treated alike.
    if (nameGenFuncName.equals("Text.Clean")) {
    }
    MIRDataSet dataSet = Util.createStepClassifier(this, stepsNamespace);
    list.add(dataSet);
    if (table != null) {
      MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      if (sourceDataSet != null) {
        // Propagate the features of the input table if possible
        Util.propagateFeatures(sourceDataSet, dataSet);
        for (MIRFeature f : dataSet.getFeatures()) {
          MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(f, true);
          featureMap.setOperation(nameGenFuncName);
        }
      }
    }

    return list;
  }

}
