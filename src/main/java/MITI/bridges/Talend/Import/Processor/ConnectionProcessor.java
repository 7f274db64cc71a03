/*
 * Turns a Talend project item that holds connections into store models placed under a chain of MIR
 * folders that mirrors the item's project folders. processCWModel first resolves or creates that
 * folder chain with getTargetMIRFolder and getMirFolder, then skips the item if DirectoryProcessor
 * reports the registered version as newest. Otherwise it handles each connection by type:
 * relational ones go through parseRelational, then parseCatalog or parseSchema, then parseTables
 * or parseViews, then parseMetadataColumns, while file ones build one store model with one
 * classifier. Every model object is created through DirectoryProcessor static helpers, which share
 * its directory structure.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Common.Wrappers.ConnectionWrapper;
import MITI.bridges.Talend.Common.Wrappers.MetadataColumnWrapper;
import MITI.bridges.Talend.Common.Wrappers.MetadataTableWrapper;
import MITI.bridges.Talend.Common.Wrappers.PackageWrapper;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreModel;

import java.io.File;
import java.util.List;
import java.util.Stack;

public class ConnectionProcessor extends TalendAbstractProcessor {

  /**
   * Each schema of the catalog gets its own data package; the catalog's direct tables are read
   * only when it has no schemas at all, and with neither schemas nor tables nothing is created.
   */
  private void parseCatalog(MIRStoreModel storeModel, PackageWrapper catalog) {
    List<PackageWrapper> schemas = catalog.getSchemas();
    for (PackageWrapper schema : schemas) {
      parseSchema(storeModel, schema);
    }
    // Example: a catalog with zero schemas and three tables yields one data package named after
    // the catalog, holding three classifiers.
    if (schemas.size() == 0) {
      List<MetadataTableWrapper> tables = catalog.getTables();
      if (tables.size() > 0) {
        MIRDataPackage dataPackage = DirectoryProcessor.createSchemaDataPackage(storeModel,catalog.getName());
        for (MetadataTableWrapper table : tables) {
          // Any table type other than Table, not just views, goes to parseViews.
          if (table.getType() == MetadataTableWrapper.TableType.Table) {
            parseTables(storeModel, dataPackage, table);
          } else {
            parseViews(storeModel, dataPackage, table);
          }
        }
      }
    }
  }

  private void parseSchema(MIRStoreModel storeModel, PackageWrapper schema) {
    MIRDataPackage dataPackage = DirectoryProcessor.createSchemaDataPackage(storeModel,schema.getName());
    for (MetadataTableWrapper table : schema.getTables()) {
      if (table.getType() == MetadataTableWrapper.TableType.Table) {
        parseTables(storeModel, dataPackage, table);
      } else {
        parseViews(storeModel, dataPackage, table);
      }
    }
  }

  /**
   * Tables pass true as the last createClassifier argument and views pass false; apart from that
   * flag the two methods are the same.
   */
  private void parseTables(MIRStoreModel storeModel, MIRDataPackage dataPackage, MetadataTableWrapper table) {
    MIRClassifier classifier = DirectoryProcessor.createClassifier(storeModel,dataPackage,table.getName(),
                                                                   table.getLabel(),table.getComment(),true);
    parseMetadataColumns(classifier, table.getColumns());
  }

  private void parseViews(MIRStoreModel storeModel, MIRDataPackage dataPackage, MetadataTableWrapper view) {
    MIRClassifier classifier = DirectoryProcessor.createClassifier(storeModel,dataPackage,view.getName(),
                                                                   view.getLabel(),view.getComment(),false);
    parseMetadataColumns(classifier, view.getColumns());
  }

  /**
   * Adds one feature per column to the classifier, in list order.
   */
  private void parseMetadataColumns(MIRClassifier classifier, List<MetadataColumnWrapper> columns) {
    for (MetadataColumnWrapper column : columns) {
      String descStr = "";
      // Each description element is followed by ';' and the column comment is appended last, so
      // ["a","b"] with comment "c" gives "a;b;c", and no description with comment "c" gives just
      // "c".
      for(String descElem : column.getDescription()) {
    	  descStr += descElem+";";
      }
      descStr +=column.getComment(); 
      String defaultValue = column.getInitialValue();
      // Only positive indexes are shifted up by one: 0 stays 0, 1 becomes 2 and 2 becomes 3, so no
      // feature gets index 1 from this path.
      int index = column.getColumnIndex(); if (index>0) index++;
      DirectoryProcessor.createFeature(classifier, index, column.getLabel(), column.getName(),
    		  descStr, defaultValue, column.getTalendType(),
                                       column.isNullable(),column.isKey(),
                                       column.getLength(),column.getPrecision(),
                                       0L, column.getPattern());
    }
  }

  /**
   * Empty body: a call on this processor does no work, and its connection items are imported
   * through processCWModel.
   */
  @Override
  public void loadCWModel(MIRFolder tTalendRoot, File tItemFile, MIRFolder tTalendFolder) throws Exception {
    
  }

  /**
   * Pushes the item's folder, then each ancestor whose parent is not the top folder. For top R,
   * then A, B and C, where C is the item's folder, the stack holds C, B, A, and R is left out. The
   * item's folder must have a non-null parent, since the loop condition reads its grandparent.
   */
  private MIRFolder getTargetMIRFolder(ProjectStructure.ProjectItem projectItem) {
    ProjectStructure.ProjectFolder folder = projectItem.getFolder();
    Stack<ProjectStructure.ProjectFolder> stack = new Stack<ProjectStructure.ProjectFolder>();
    stack.push(folder);
    while (folder.getParentFolder().getParentFolder() != null && (folder=folder.getParentFolder()) != null) {
      stack.push(folder);
    } 
    MIRFolder targetFolder = null;
    // Popping gives the outermost folder first, so each level is looked up or created inside the
    // one before it, and the first inside the directory structure root.
    while (stack.size()>0) {
      folder = stack.pop();
      MIRFolder tFolder = new MIRFolder();
      tFolder.setName(folder.getDisplayName());
      tFolder.setNativeType(folder.getNativeFolderName());
      targetFolder = getMirFolder(targetFolder, tFolder);
    }
    return targetFolder;
  }

  /**
   * Reuses an existing entry of the same name only when its element type is the folder type.
   * Otherwise the given new folder is added through addFolderContentUniqueName and returned, so a
   * same-named non-folder entry is never returned as the folder.
   */
  private MIRFolder getMirFolder(MIRFolder tParentFolder, MIRFolder tFolder) {
    MIRFolderContent tTargetFolder;
    if (tParentFolder == null) {
      tTargetFolder = DirectoryProcessor.getDirectoryStructure().getFolderContent(tFolder.getName());
    } else {
      tTargetFolder = tParentFolder.getFolderContent(tFolder.getName());
    }
    MIRFolder tTalendDirectory = null;
    // 157 is the element type of a folder
    if ((tTargetFolder != null) && (tTargetFolder.getElementType() == 157)) {
      tTalendDirectory = (MIRFolder) tTargetFolder;
    }
    if (tTalendDirectory == null) {
      MBI_TALEND.DBG.log("Creating folder '"+tFolder.getName()+"'");
      tTalendDirectory = tFolder;
      if (tParentFolder == null)
        DirectoryProcessor.getDirectoryStructure().addFolderContentUniqueName(tFolder);
      else
        tParentFolder.addFolderContentUniqueName(tFolder);
    }
    return tTalendDirectory;
  }

  @Override
  public void processCWModel(ProjectStructure.ProjectItem projectItem) {
    // Resolving the chain creates any missing folders before the version check, so they exist even
    // when the item is skipped.
    MIRFolder targetFolder = getTargetMIRFolder(projectItem);
    String dataStoreName = projectItem.getName();
    // The float version becomes its string form, e.g. 0.1f gives "0.1", and this string is what
    // the registered version check compares.
    String version = Float.toString(projectItem.getVersion());
    String fullPath = projectItem.getItemFilePath();
    String storeTechnology = "";
    String storeRole = "";
    String description = projectItem.getDescription();
    String itemTypeName = projectItem.getFolder().getFolderType().toString();
    final MIRDate tCreationDate = projectItem.getCreationDate();
    final MIRDate tModificationDate = projectItem.getModificationDate();
    if (dataStoreName != null && version != null) {
      // When the helper reports the registered version as newest, no connection of the item is
      // imported and only a log line is written.
      if (!DirectoryProcessor.isRegisteredVersionNewest(targetFolder, dataStoreName, version)) {
        List<ConnectionWrapper> connections = projectItem.getConnections();
        for (ConnectionWrapper connection : connections) {
          // Relational connections build their own store model in parseRelational, named after the
          // connection rather than the item, and rebuild the same folder chain there, which
          // getMirFolder then finds rather than creates.
          if (connection.getType() == ConnectionWrapper.ConnectionType.DatabaseConnection ||
              connection.getType() == ConnectionWrapper.ConnectionType.GenericSchemaConnection) {
            parseRelational(connection,projectItem);
          } else if (connection.getType() == ConnectionWrapper.ConnectionType.DelimitedFileConnection) {
            String separator = connection.getSeparator();
            // Only the first package of a file connection is read, and it must exist. A store
            // model is made only when that package holds exactly one table; otherwise this branch
            // creates nothing and logs nothing.
            PackageWrapper schema = connection.getDataPackage().get(0);
            List<MetadataTableWrapper> tables = schema.getTables();
            if (tables.size() == 1) {
              MetadataTableWrapper table = tables.iterator().next();
              MIRStoreModel storeModel = DirectoryProcessor.createStoreModel(targetFolder, dataStoreName, description, connection.getComment(), version,
                                                                             storeTechnology, tCreationDate,tModificationDate, itemTypeName, (byte) 2, storeRole);
              MIRDataPackage catalog = DirectoryProcessor.createSchemaDataPackage(storeModel,schema.getName());
              // The classifier is named after the data store item, not the table. The cast needs
              // createClassifier to have returned a MIRFlatTextFile.
              MIRClassifier classifier = DirectoryProcessor.createClassifier(storeModel,catalog,dataStoreName,connection.getLabel(),connection.getComment(),true);
              MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
              ((MIRFlatTextFile)classifier).addFlatFileDescriptor(descriptor);
              // The descriptor is attached before the delimiter is set, so it is the attached
              // object that receives the separator.
              descriptor.setDelimiter(separator);
              parseMetadataColumns(classifier, table.getColumns());
            }
          } else if (connection.getType() == ConnectionWrapper.ConnectionType.FileExcelConnection) {
            PackageWrapper schema = connection.getDataPackage().get(0);
            List<MetadataTableWrapper> tables = schema.getTables();
            if (tables.size() == 1) {
              MetadataTableWrapper table = tables.iterator().next();
              MIRStoreModel storeModel = DirectoryProcessor.createStoreModel(targetFolder, dataStoreName, description, connection.getComment(), version,
                                                                             storeTechnology, tCreationDate,tModificationDate, itemTypeName, (byte) 2, storeRole);
              MIRDataPackage catalog = DirectoryProcessor.createSchemaDataPackage(storeModel,schema.getName());
              MIRClassifier classifier = DirectoryProcessor.createClassifier(storeModel,catalog,dataStoreName,connection.getLabel(),connection.getComment(),true);
              // Excel connections reuse the delimited descriptor type, but only its thousands
              // separator is set here, not a delimiter.
              MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
              ((MIRFlatTextFile)classifier).addFlatFileDescriptor(descriptor);
              descriptor.setThousandsSeparator(connection.getThousandSeparator());
              parseMetadataColumns(classifier, table.getColumns());
            }
          } else if (connection.getType() == ConnectionWrapper.ConnectionType.PositionalFileConnection) {
            PackageWrapper schema = connection.getDataPackage().get(0);
            List<MetadataTableWrapper> tables = schema.getTables();
            if (tables.size() == 1) {
              MetadataTableWrapper table = tables.iterator().next();
              MIRStoreModel storeModel = DirectoryProcessor.createStoreModel(targetFolder, dataStoreName, description, connection.getComment(), version,
                                                                             storeTechnology, tCreationDate,tModificationDate, itemTypeName, (byte) 2, storeRole);
              MIRDataPackage catalog = DirectoryProcessor.createSchemaDataPackage(storeModel,schema.getName());
              MIRClassifier classifier = DirectoryProcessor.createClassifier(storeModel,catalog,dataStoreName,connection.getLabel(),connection.getComment(),true);
              // The fixed-width descriptor is attached with no properties set, and the column
              // widths are left to the features built from the columns.
              MIRFixedWidthFileDescriptor descriptor = new MIRFixedWidthFileDescriptor();
              ((MIRFlatTextFile)classifier).addFlatFileDescriptor(descriptor);
              parseMetadataColumns(classifier, table.getColumns());
            }
          } else if (connection.getType() == ConnectionWrapper.ConnectionType.LdifFileConnection ||
              connection.getType() == ConnectionWrapper.ConnectionType.XmlFileConnection) {
            // LDIF and XML connections get a classifier and features but no flat file descriptor.
            PackageWrapper schema = connection.getDataPackage().get(0);
            List<MetadataTableWrapper> tables = schema.getTables();
            if (tables.size() == 1) {
              MetadataTableWrapper table = tables.iterator().next();
              MIRStoreModel storeModel = DirectoryProcessor.createStoreModel(targetFolder, dataStoreName, description, connection.getComment(), version,
                                                                             storeTechnology, tCreationDate,tModificationDate, itemTypeName, (byte) 2, storeRole);
              MIRDataPackage catalog = DirectoryProcessor.createSchemaDataPackage(storeModel,schema.getName());
              MIRClassifier classifier = DirectoryProcessor.createClassifier(storeModel,catalog,dataStoreName,connection.getLabel(),connection.getComment(),true);
              parseMetadataColumns(classifier, table.getColumns());
            } else if (connection.getType() == ConnectionWrapper.ConnectionType.GenericSchemaConnection) {
              MBI_TALEND.DBG.log("loadCWModel:To many Generic Schemas for connection '"+connection+"' in '"+targetFolder+" ( "+fullPath+" )'");
            } else {
              // Reached for any table count other than one, zero included; no store model is
              // created.
              MBI_TALEND.DBG.log("loadCWModel:To many tables for connection '"+connection+"' in '"+targetFolder+" ( "+fullPath+" )'");
            }
          }
          else {
            // Any other connection type is logged and skipped, and the loop goes on to the next
            // connection.
            MBI_TALEND.DBG.log("loadCWModel:Undefined connection type '"+connection+"' in '"+targetFolder+" ( "+fullPath+" )'");
          }
        }
      } else {
        MBI_TALEND.DBG.log("Ignored older version of datastore '"+dataStoreName+"' from "+targetFolder.getName());
      }
    } else {
      // Without an item name nothing is imported, not even relational connections.
      MBI_TALEND.DBG.log("Ignored datastore from '"+fullPath+"' due to imcomplete data.");
    }
  }

  private void parseRelational(ConnectionWrapper connection, ProjectStructure.ProjectItem item) {
    // Generic schema connections keep the default technology, while database connections use their
    // DBMS id, which is passed as the final createStoreModel argument.
    String technology = "MSODBC";
    if (connection.getType() == ConnectionWrapper.ConnectionType.DatabaseConnection) {
      technology = connection.getDbmsId();
    }
    MIRFolder targetFolder = getTargetMIRFolder(item);
    String version = Float.toString(item.getVersion());
    String description = item.getDescription();
    String itemTypeName = item.getFolder().getFolderType().toString();
    final MIRDate tCreationDate = item.getCreationDate();
    final MIRDate tModificationDate = item.getModificationDate();
    MIRStoreModel storeModel = DirectoryProcessor.createStoreModel(targetFolder, connection.getName(), description, connection.getComment(),  version,
                                                                   "", tCreationDate,tModificationDate, itemTypeName, (byte) 0, technology);
    List<PackageWrapper> packages = connection.getDataPackage();
    // Each package is matched by type against Catalog, Schema and GenericPackage in turn, and one
    // of any other type is skipped.
    for (int i=0; i<packages.size(); i++) {
      PackageWrapper pack = packages.get(i);
      if (pack.getType() == PackageWrapper.PackageType.Catalog) {
        parseCatalog(storeModel, pack);
      } 
      if (pack.getType() == PackageWrapper.PackageType.Schema) {
        parseSchema(storeModel, pack);
      } 
      // All tables of a generic package go into one data package created with a null name. Each is
      // built as a table whatever its type, unlike in parseCatalog and parseSchema.
      if (pack.getType() == PackageWrapper.PackageType.GenericPackage) {
        List<MetadataTableWrapper> tables = pack.getTables();
        MIRDataPackage dataPackage = DirectoryProcessor.createSchemaDataPackage(storeModel,null);
        for (MetadataTableWrapper table : tables) {
          parseTables(storeModel, dataPackage, table);
        }
      } 
    }
  }


}
