package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRPackage;

import java.util.ArrayList;

/**
 * Single-model processor that routes external database tables to a separate builder and
 * post-processes them.
 */
public class SqlServerModelProcessor extends ModelProcessor {

  // list of Classes on first level that represent external tables (cross-server _ DB)
  private ArrayList<MIRClass> externalTablesDB = new ArrayList<>();

  public SqlServerModelProcessor(ImportOptions options) {
    super(options);
  }

  @Override
  protected void postprocessModel() throws MIRException {

    BLIB.DBG_DEBUG.log("Resolving user defined types/tables conflicts ..."); //$NON-NLS-1$

    // Runs before the base post-processing, so the base step sees the renamed UDTs and added
    // columns.
    new SqlServerModelPostProcessor().postProcess(model, externalTablesDB);

    super.postprocessModel();
  }

  @Override
  protected MIRClassifier createClassifier(MIRPackage mirPackage, Classifier classifier) {

    // Create external tables, EXTERNAL_TABLE_DB
    if (classifier.getMIRType() == Classifier.ClassifierType.EXTERNAL_TABLE_DB) {
      // Delegate creation of the external database table
      return new SqlServerModelProcessorStream().createExternalTablesDB(this, model, mirPackage, classifier, externalTablesDB);
    }
    // default behavior, to create all other classifiers
    return super.createClassifier(mirPackage, classifier);
  }

}
