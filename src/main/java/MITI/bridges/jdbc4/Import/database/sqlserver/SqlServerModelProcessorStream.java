package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;

import java.util.ArrayList;

/**
 * Builds classes for tables that live in another database and links them to a mirror class under
 * that database's store connection.
 */
public class SqlServerModelProcessorStream {

  /* Creates a class for an external table in another database and links it
   * to the table created in that database's store connection */
  protected MIRClassifier createExternalTablesDB(ModelProcessor processor, MIRStoreModel model, MIRPackage mirPackage, Classifier classifier, ArrayList<MIRClass> externalTablesDB) {
    String dbName = classifier.getExternalDBName();
    // An empty external database name files the table under the "Working directory" connection.
    if (dbName.isEmpty())
      // DB name is not defined from the native code side...
      // set "Working directory" by convention
      dbName = "Working directory";

    String schemaName = classifier.getExternalOwnerName();
    String tableName = classifier.getExternalName();
    // specificator of the external DB 'ODBC/OLE/...'
    String serviceName = classifier.getExternalDatastoreName();

    MIRClassifier clazz = null;
    // if a classifier with this name already exists, keep the existing one
    MIRNamespaceElement existingElement = mirPackage.getNamespaceElement(classifier.getName());
    // Reuses an existing element of the same name only when it is a MIRClass, as the cast below requires.
    if(existingElement != null && existingElement instanceof MIRClass) {
      clazz = (MIRClassifier)existingElement;
    }

    if (clazz == null) {
      clazz = new MIRClass();
      // set standard parameter
      ((MIRClass)clazz).setCppClassType((byte) 0);
      ((MIRClass)clazz).setCppPersistent(true);
      // update/add some parameters
      processor.setClassifier(mirPackage, clazz, classifier);
    }
    // get the store connection for the given DB name
    MIRStoreConnection storeConnection = ModelProcessor.getOrCreateStoreConnection(model, dbName);
    // add specificator of the external DB 'ODBC/OLE/...'
    if(!serviceName.isEmpty())
      storeConnection.setSystemType(serviceName);
    else
      storeConnection.setSystemType("ODBC");
    // lookup for the package
    MIRDataPackage localStore = ModelProcessor.createPackage(storeConnection, schemaName);
    // get class in model for this table
    MIRClassifier clazzData = (MIRClassifier) localStore.getNamespaceElement(tableName);
    // The mirror table is created only once per schema and name, so repeated references share it.
    if (clazzData == null) {
      // create class mirrored in this DB model
      clazzData = new MIRClass();
      clazzData.setName(tableName);
      localStore.addNamespaceElement(clazzData);
    }
    // keep in the list for post-processing
    externalTablesDB.add((MIRClass) clazz);
    // map the external table as source of the class
    MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(clazz, true), clazzData);
    return clazz;
  }

}
