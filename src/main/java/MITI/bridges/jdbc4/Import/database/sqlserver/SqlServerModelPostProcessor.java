/*
 * Fixes up a finished SQL Server store model after the processors have built it. postProcess first
 * re-adds, under unique names, the design classes (user-defined types) whose qualified name
 * matches a table, and then copies each external table's columns onto the mirrored classes in the
 * external database's store connection. Each copy is linked back to its original column through
 * the feature map.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class SqlServerModelPostProcessor {

  /**
   * The external tables list is the one the model processors filled while creating
   * EXTERNAL_TABLE_DB classifiers, so it is empty when there were none.
   */
  public void postProcess(MIRStoreModel model, ArrayList<MIRClass> externalTablesDB) throws MIRException {

    // Fix duplicated name between classes and user defined types classes
    fixDuplicatedUDTNames(model);

    // Post-processing external tables (DB)
    postProcessExternalTablesDB(model, externalTablesDB);
  }

  /**
   * For each external table, walks the source classifiers of its classifier map, which are the
   * mirrored tables the stream helper linked, and gives each mirrored class a copy of every
   * column.
   */
  private void postProcessExternalTablesDB(MIRStoreModel model, ArrayList<MIRClass> externalTables) throws MIRException {

    BLIB.DBG_DEBUG.log("Post-processing external tables (Data source - database)");

    // Iterate through all tables
    for (MIRClass mirc : externalTables) {

      // Iterate through all source classifiers of the table's classifier map
      SortedSet<MIRClassifier> destinations = (SortedSet<MIRClassifier>) (SortedSet) MIRBridgeLib
          .getDestinationOfClassifierMap(mirc, true).getSourceClassifiers();
      // Sources that are not MIRClass get no columns.
      for (MIRClassifier destination : destinations) {
        if (! (destination instanceof MIRClass))
          continue;

        // Iterate through columns
        List<MIRFeature> columns = (List<MIRFeature>) (List) mirc.getFeatureByPosition();
        for (MIRFeature feature : columns) {
          MIRFeature externalColumn = null;
          String columnName = MIRBridgeLib.getPhysicalName(feature);

          // Working directory column
          if (externalColumn == null) {
            // The copy keeps position and type but clears the native id and takes the physical
            // name as its name.
            externalColumn = (MIRFeature) feature.clone();
            externalColumn.setNativeId("");
            externalColumn.setPosition(feature.getPosition());
            externalColumn.addType(feature.getType());
            externalColumn.setName(columnName);
            // If a column of that name already exists, the name is made unique with '_' as
            // separator.
            destination.addFeatureUniqueName(externalColumn, '_');
          }

          // Set the column mapping
          MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(feature, true), externalColumn);
        }
      }
    }
  }

  /**
   * Finds design-package classes whose "package.name" equals the "schema.name" of a class in a
   * database schema, and re-registers each one under a unique name; for example, a table
   * dbo.Address and a type dbo.Address collide.
   */
  private void fixDuplicatedUDTNames(MIRStoreModel model) {
    // Collect "schema.name" of the classes in database schemas
    Set<String> classesNames = new HashSet<String>();
    SortedSet<MIRDataPackage> dataPackages = (SortedSet<MIRDataPackage>) (SortedSet) model.getDataPackages();
    for (MIRDataPackage dataPackage : dataPackages)
      if ((Object) dataPackage instanceof MIRDatabaseSchema) {
        SortedSet<MIRNamespaceElement> nsElements = (SortedSet<MIRNamespaceElement>) (SortedSet) dataPackage.getNamespaceElements();
        for (MIRNamespaceElement nse : nsElements)
          if (nse instanceof MIRClass)
            classesNames.add(buildQualifiedName(dataPackage.getName(), nse.getName()));
      }

    // Collect the design classes whose qualified name matches one of those classes
    List<MIRClass> udtsWithSameName = new ArrayList<MIRClass>();
    SortedSet<MIRDesignPackage> designPackages = (SortedSet<MIRDesignPackage>) (SortedSet) model.getDesignPackages();
    for (MIRDesignPackage designPack : designPackages) {
      SortedSet<MIRNamespaceElement> nsElements = (SortedSet<MIRNamespaceElement>) (SortedSet) designPack.getNamespaceElements();
      for (MIRNamespaceElement nse : nsElements) {
        if (nse instanceof MIRClass) {
          // Only design classes with an exact qualified-name match are collected.
          if (classesNames.contains(buildQualifiedName(designPack.getName(), nse.getName())))
            udtsWithSameName.add((MIRClass) nse);
        }
      }
    }

    // Re-reference the UDT class
    for (MIRClass udtMirClass : udtsWithSameName) {
      // Take the first package that imports the class
      MIRPackage mirPack = (MIRPackage) udtMirClass.getImportedByPackages().first();
      // The first importing package in the sorted set is the one that gets the renamed reference.
      if (mirPack == null)
        continue;
      else {
        // Re-add the class in the "import" relation with a unique name
        mirPack.removeImportedNamespaceElement(udtMirClass);
        // Removing the class before re-adding it lets the unique-name add pick a name that does
        // not clash.
        mirPack.addImportedNamespaceElementUniqueName(udtMirClass);
      }
    }

    BLIB.DBG_DEBUG.log("Renamed " + udtsWithSameName.size() + " User Defined Types due to tables/UDT names conflicts"); //$NON-NLS-1$
  }

  private String buildQualifiedName(String name, String name2) {
    return name + "." + name2;
  }
}
