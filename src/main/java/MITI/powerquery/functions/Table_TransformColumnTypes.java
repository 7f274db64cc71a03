/*
 * Builds the step for a column type change as a new step dataset. All features of the resolved
 * source step are copied first. Then each {column, type} entry of the type-map list links the
 * same-named source and target columns and replaces the target column's type with one resolved by
 * qualified name in the source's root model. If the source step cannot be resolved, the returned
 * one-element list holds an empty dataset.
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
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRType;

import java.util.LinkedList;
import java.util.List;

/**
 * Handler of the {@code Table.TransformColumnTypes} Power Query function.
 */
public class Table_TransformColumnTypes extends PowerQueryHandlerBase{

  public Table_TransformColumnTypes(PowerQueryParseContext context) {
    super(context);
  }

  /**
   * Handler implementation for {@code Table.TransformColumnTypes}.
   * @param arguments the function arguments
   * @param namedArguments the named arguments
   * @return a list of produced MIR objects
   * @throws MIRException if a MIR Engine error occurred
   */
  @Override
  protected List<MIRObject> handle(List<? extends ExecutionAtom> arguments, ExecutionAtom namedArguments, MIRModel model) throws MIRException {
    List<MIRObject> list = new LinkedList<>();
    ExecutionAtom table = null;
    ExecutionAtom typeMap = null;
    ExecutionAtom options = null;
    // Positional arguments are Pairs whose right side is the value; an argument that is not a Pair
    // stays null.
    if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) {
      Pair pair = (Pair) arguments.get(0);
      table = pair.getRight();
    }
    if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) {
      Pair pair = (Pair) arguments.get(1);
      typeMap = pair.getRight();
    }
    if (arguments.size() >= 3 && arguments.get(2) instanceof Pair) {
      Pair pair = (Pair) arguments.get(2);
      options = pair.getRight();
    }
    
    // The dataset is created before the source is resolved, so a step is always returned even if
    // the table argument is missing or unresolved.
    MIRDataSet dataSet = Util.createStepClassifier(this, stepsNamespace);
    list.add(dataSet);
    if (table != null) {
      MIRDataSet sourceDataSet = MUtil.getResolvedStepAttachment(table, stepsNamespace);
      if (sourceDataSet != null) {
        // Propagate the feature of the input table if possible
        Util.propagateFeatures(sourceDataSet, dataSet);
        // instanceof is false for null, so a missing or non-list type map leaves just the
        // propagated columns.
        if (typeMap instanceof Sequence) {
          List<? extends ExecutionAtom> seqValues = ((Sequence)typeMap).getValues();
          // Each entry is expected as an inner list such as {"Amount", type number}; entries that
          // are not Sequences are skipped.
          for (ExecutionAtom mapping : seqValues) {
            if (mapping instanceof Sequence) {
              List<? extends ExecutionAtom> mappingValues = ((Sequence)mapping).getValues();
              // A null value list counts as size 0, so both atoms stay null and the empty column
              // name makes the entry skip at the isEmpty check.
              int valuesSize = mappingValues == null ? 0 : mappingValues.size();
              ExecutionAtom columnAtom = valuesSize >= 1 ? mappingValues.get(0) : null;
              ExecutionAtom typeAtom = valuesSize >= 2 ? mappingValues.get(1) : null;
              String columnName = columnAtom != null ? columnAtom.getValue() : "";
              // A missing type atom gives an empty type name rather than null.
              String typeName = typeAtom != null ? MUtil.getQualifiedName(typeAtom) : "";
              if(!columnName.isEmpty()) {
                // The same column name is looked up on both sides because a type change keeps the
                // column name.
                MIRFeature sourceColumn = Util.getPreviousStepColumn(sourceDataSet, columnName, true);
                MIRFeature targetColumn = Util.getStepColumn(dataSet, columnName, true);
                Util.connectColumns(sourceColumn, targetColumn);
                if(targetColumn != null && typeName != null) {
                  MIRType type = Util.getType(sourceDataSet.getRootModel(), "", typeName, 0, 0);
                  // The propagated type is removed before the resolved one is added, so the column
                  // ends up carrying the new type instead of the copied one.
                  targetColumn.removeType();
                  targetColumn.addType(type);
                }
              }
            }
          }
        }
      }
    }

    return list;
  }

}
