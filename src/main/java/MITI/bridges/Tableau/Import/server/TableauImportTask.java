/*
 * Task that imports one workbook or data source file already downloaded from a Tableau server into
 * a store model and saves it. internalCall parses the file, patches the parsed workbook with
 * browse information, imports it, copies the content's metadata onto the model and, for workbooks,
 * adds view links, previews, tags and data connections. It then saves through the mix manager,
 * deletes the model and sets the browse object's status. Any exception is caught, marks the object
 * Corrupted and is logged, and the task still reports success to its runner.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectStatus;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauWorkbook;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.concurrent.Task;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Base64;
import MITI.util.StringUtil;

import java.io.File;
import java.util.SortedSet;

public class TableauImportTask extends Task
{
    /**
     * Either a workbook or a data source browse object; any object that is not a workbook is cast
     * to a data source.
     */
    TableauBrowseObjectBase object;
    MIRStoreContent content;

    File contentFile;

    private boolean importUnused;
    private boolean importOLAP;
    private boolean mergeDs;

    private MIRMixManager mixManager;

    private boolean importSheets;

    public TableauImportTask(MIRStoreContent content, TableauBrowseObjectBase object,
            MIRMixManager mixManager, boolean importUnused, boolean importOLAP, boolean mergeDs,
            boolean importSheets)
    {
        this.object = object;
        this.content = content;
        this.mixManager = mixManager;
        this.importUnused = importUnused;
        this.importOLAP = importOLAP;
        this.mergeDs = mergeDs;
        this.importSheets = importSheets;
    }

    @Override
    public void displayStartMessage()
    {
        MBI_TABLEAU.STS_SERVER_IMPORT_MODEL.log(content.getName());
    }

    public Boolean internalCall()
    {
        // Set only after every step has succeeded, so the finally block logs an error whenever
        // anything before it threw.
        boolean importOK = false;
        try
        {
            MIRTableauImport tableauImport = new MIRTableauImport();
            TableauWorkbook twb = tableauImport.parse(object.getFile());
            // Patching runs before importWorkbook so that merged data sources and repository
            // directories are present in the import; the returned repository URLs are kept as the
            // model's old system type.
            String rSystemType = patchWorkbook(twb);

            MIRStoreModel model = tableauImport.importWorkbook(twb, object.getName(), 
                    importUnused, importUnused, importOLAP, importSheets);
            model.setSystemTypeOld(rSystemType);
            model.setSystemType("TABLEAU");
            model.setDescription(content.getDescription());
            model.setModificationTime(content.getLastModificationTime());
            model.setAuthor(content.getAuthor());
            // The content's native id is stored as the model comment; the error messages also
            // identify the import by that id.
            model.setComment(content.getNativeId());

            if (object instanceof TableauBrowseObjectBase.TableauBrowseWorkbook)
            {
                TableauBrowseObjectBase.TableauBrowseWorkbook workbook = (TableauBrowseObjectBase.TableauBrowseWorkbook)object;
                patchWorkbookModel(model, workbook);

                // The "Tags" property is fetched or created only when the joined tag text is not
                // empty.
                String tags = StringUtil.join(workbook.getTags());
                if (!tags.isEmpty())
                {
                    MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(model, model.getElementType(), 
                            "Tags", (byte) 0, "", "", "SQL_VARCHAR", true);
                    MIRUdpLib.setPropertyValue(propertyType, tags, model);
                }
            }

            content.addModel(model);
            // With an XMI file target, the content is saved to and copied to that file, which is
            // then marked as written; otherwise the mix manager's default save is used.
            if (object.getXmiFile() != null)
            {
                File outFile = object.getXmiFile().getFile();

                mixManager.saveModel(content, outFile);
                mixManager.copyModel(content, outFile);

                object.getXmiFile().setWritten();
            }
            else
            {
                mixManager.saveModel(content);
            }

            // The model is deleted only after the save calls, so this must stay below them.
            model.delete();

            // The status reflects whether the importer recorded any warnings.
            object.setStatus(tableauImport.containsWarnings() ? TableauBrowseObjectStatus.Imported_WithWarnings
                    : TableauBrowseObjectStatus.Imported);

            importOK = true;
        }
        catch (Exception e)
        {
            // The exception is kept in the inherited field for displayErrorMessage, and any
            // failure marks the object Corrupted.
            exception = e;
            object.setStatus(TableauBrowseObjectStatus.Corrupted);
        }
        finally
        {
            if (!importOK)
            {
                displayErrorMessage();
            }
        }

        // Always true, even on failure; the outcome is carried by the object's status and the
        // logged error.
        return true;
    }

    private String patchWorkbook(TableauWorkbook twb)
    {
        // For a workbook, each parsed data source is matched by id to a browse data source,
        // unmatched ones are skipped, and each repository URL is appended with a ';', so "a" and
        // "b" give "a;b;". For a data source object, every parsed data source is written into the
        // same browse object, so the last one wins, and the returned string stays empty.
        StringBuilder repositoryUrls = new StringBuilder();
        for (TableauDataSource ds : twb.getDatasources())
        {
            if (object instanceof TableauBrowseObjectBase.TableauBrowseWorkbook)
            {
                TableauBrowseObjectBase.TableauBrowseWorkbook workbook = (TableauBrowseObjectBase.TableauBrowseWorkbook)object;

                TableauBrowseObjectBase.TableauBrowseDatasource browseDatasource = workbook.getDatasource(ds.getId());
                if (browseDatasource == null)
                {
                    continue;
                }

                if (mergeDs)
                {
                    // Merging happens only when mergeDs is set, but the repository URL is recorded
                    // either way.
                    ds.merge(browseDatasource.getIndex());
                }
                repositoryUrls.append(browseDatasource.getRepositoryUrl() + ";");
            }
            else
            {
                TableauBrowseObjectBase.TableauBrowseDatasource browseDatasource = (TableauBrowseObjectBase.TableauBrowseDatasource)object;
                browseDatasource.setIndex(ds);
                // The repository directory is taken from the browse object's project name and
                // name.
                ds.getConnection().setRepositoryDirectory(browseDatasource.getProjectName(), browseDatasource.getName());
            }
        }
        return repositoryUrls.toString();

    }

    @Override
    public void displayErrorMessage()
    {
        // Nothing is logged when no exception was recorded.
        if (exception != null)
        {
            if (object instanceof TableauBrowseObjectBase.TableauBrowseWorkbook)
            {
                MBI_TABLEAU.ERR_ERROR_IMPORTING_WORKBOOK.log(logger, exception, content.getNativeId(),
                    exception.toString());
            }
            else
            {
                MBI_TABLEAU.ERR_ERROR_IMPORTING_DATASOURCE.log(logger, exception, content.getNativeId(),
                    exception.toString());
            }
        }
    }

    private void patchWorkbookModel(MIRStoreModel model, TableauBrowseObjectBase.TableauBrowseWorkbook workbook)
    {
        model.setName(workbook.getName());

        MIRDesignPackage designPackage = model.getDesignPackage("Report");
        if (designPackage != null)
        {
            File tableauTempDirectory;
            // The preview directory is the parent of the downloaded file; when there is no file
            // path it stays null and no previews are attached.
            if (workbook.getFile() != null && !workbook.getFile().isEmpty())
            {
                tableauTempDirectory = (new File(workbook.getFile())).getParentFile();
            }
            else
            {
                tableauTempDirectory = null;
            }
            
            @SuppressWarnings("unchecked")
            SortedSet<MIRNamespaceElement> namespaceElements = designPackage.getNamespaceElements();
            for (MIRNamespaceElement element : namespaceElements)
            {
                if (element instanceof MIRReport)
                {
                    MIRReport report = (MIRReport)element;

                    @SuppressWarnings("unchecked")
                    SortedSet<MIRReportItem> reportItems = report.getReportItems();
                    for (MIRReportItem reportItem : reportItems)
                    {
                        if (reportItem instanceof MIRReportPage)
                        {
                            // Views are matched by page name, and the web id comes from the view
                            // or else from the page's current comment. For example, repository URL
                            // "Sales" and web id "Overview" give the comment
                            // "/views/Sales/Overview".
                            TableauView view = workbook.getView(reportItem.getName());
                            String webId = view != null ? view.getWebId() : null;
                            if (webId == null || webId.isEmpty())
                            {
                                webId = reportItem.getComment();
                            }
                            if (webId != null && !webId.isEmpty())
                            {
                                reportItem.setComment(
                                        "/views/" + workbook.getRepositoryUrl() + "/" + webId);
                                MIRBridgeLib.setUiId(model, reportItem, webId);
                            }
                            
                            // attach the downloaded view preview image, if any
                            if (view != null && view.getId() != null && tableauTempDirectory != null && tableauTempDirectory.exists())
                            {
                                // The preview file is named by the view id, and its Base64 text
                                // goes into a "Preview" property of SQL_BLOB type.
                                File file = new File(tableauTempDirectory, view.getId());
                                if (file.exists())
                                {
                                    MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(model, reportItem.getElementType(), 
                                            "Preview", (byte) 0, "Image", "", "SQL_BLOB", true);
                                    MIRUdpLib.setPropertyValue(propertyType, Base64.encodeFromFile(file.getAbsolutePath()), reportItem);
                                }
                            }
                        }
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        SortedSet<MIRStoreConnection> storeConnections = model.getStoreConnections();
        // Each store connection of system type "TABLEAU" is recorded on the browse workbook by
        // name and physical name.
        for (MIRStoreConnection storeConnection : storeConnections)
        {
            if (storeConnection.getSystemType().equals("TABLEAU"))
            {
                workbook.addConnection(new TableauBrowseObjectBase.TableauBrowseDataConnection(storeConnection.getName(), storeConnection.getPhysicalName()));
            }
        }
    }
}
