package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.MultiModelCatalogProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRPackage;

import java.util.ArrayList;

/**
 * Multi-model version of SqlServerModelProcessor with the same external table handling.
 */
public class SqlServerMultiModelCatalogProcessor extends MultiModelCatalogProcessor {

  // list of Classes on first level that represent external tables (cross-server _ DB)
  private ArrayList<MIRClass> externalTablesDB = new ArrayList<>();

  public SqlServerMultiModelCatalogProcessor(ImportOptions options) {
    super(options);
  }

  @Override
  protected void postprocessModel() throws MIRException {

    BLIB.DBG_DEBUG.log("Resolving user defined types/tables conflicts ..."); //$NON-NLS-1$

    SqlServerModelPostProcessor modelPostProcessor = new SqlServerModelPostProcessor();
    // Runs before the base post-processing, as in the single-model processor.
    modelPostProcessor.postProcess(model, externalTablesDB);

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
