/*
 * Download tasks that fetch one workbook or one data source from a Tableau server into a temporary
 * directory through a shared server connection. The base class holds the target directory, the
 * connection and a fixed attempt count. Each subclass logs its own start and error messages and
 * delegates download() to the matching connection method, passing that count.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.concurrent.DownloadTask;
import MITI.messages.MIRTableau.MBI_TABLEAU;

import java.io.File;

public abstract class TableauDownloadTask extends DownloadTask
{
    final File temporaryDirectory;
    final TableauServerConnectionBase reader;
    
    /**
     * The attempt count is passed to each connection download call; any retrying is done there,
     * not in this class.
     */
    final int attempts =3;

    public TableauDownloadTask(File temporaryDirectory, TableauServerConnectionBase reader)
    {
        this.temporaryDirectory = temporaryDirectory;
        this.reader = reader;
    }
    
    static class TableauWorkbookDownloadTask extends TableauDownloadTask
    {
        private final TableauBrowseObjectBase.TableauBrowseWorkbook workbook;

        TableauWorkbookDownloadTask(File temporaryDirectory,
                TableauBrowseObjectBase.TableauBrowseWorkbook workbook, TableauServerConnectionBase reader)
        {
            super(temporaryDirectory, reader);
            this.workbook = workbook;
        }

        @Override
        public void displayStartMessage()
        {
            // The start message names the workbook and its repository URL.
            MBI_TABLEAU.STS_SERVER_DOWNLOAD_WORKBOOK.log(workbook.getName(), workbook.getRepositoryUrl());
        }
        
        public void displayErrorMessage()
        {
            // The logged text is the exception's toString, or an empty string when no exception
            // was recorded; the exception itself is also handed to the logger.
            String msg ="";
            if (exception != null)
            {
                msg = exception.toString();
            }
            MBI_TABLEAU.ERR_ERROR_DOWNLOADING_WORKBOOK.log(logger, exception, workbook.getName(),
                    msg);
        }

        @Override
        public boolean download() throws Exception
        {
            // The connection's boolean result is returned as is, and any exception propagates to
            // the DownloadTask caller.
            return this.reader.downloadWorkbook(workbook, temporaryDirectory, attempts);
        }
    }
    public static class TableauDatasourceDownloadTask extends TableauDownloadTask
    {
        private final TableauBrowseObjectBase.TableauBrowseDatasource datasource;

        /**
         * The input type is fixed at construction and forwarded unchanged to downloadDatasource.
         */
        private MIRTableauImport.TableauInputType inputType;
        
        public TableauDatasourceDownloadTask(File temporaryDirectory,
                TableauBrowseObjectBase.TableauBrowseDatasource datasource,
                TableauServerConnectionBase reader, MIRTableauImport.TableauInputType inputType)
        {
            super(temporaryDirectory, reader);
            this.datasource = datasource;
            this.inputType = inputType;
        }

        @Override
        public void displayStartMessage()
        {
            // The start message names the data source and its server id.
            MBI_TABLEAU.STS_SERVER_DOWNLOAD_DATASOURCE.log(datasource.getName(), datasource.getId());
        }
        
        public void displayErrorMessage()
        {
            String msg ="";
            if (exception != null)
            {
                msg = exception.toString();
            }
            MBI_TABLEAU.ERR_ERROR_DOWNLOADING_DATASOURCE.log(logger, exception, datasource.getName(),
                    msg);        }

        @Override
        public boolean download() throws Exception
        {
            return this.reader.downloadDatasource(datasource, temporaryDirectory, attempts, inputType);
        }
    }

}
