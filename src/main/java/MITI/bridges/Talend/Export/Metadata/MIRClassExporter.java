/*
 * Turns one classifier into a Talend table or view and hands it to a RelationalSchemaExporter. A
 * MIRClass becomes a TdTable of type "TABLE", and any other classifier becomes a TdView of type
 * "VIEW". Both take their name, label and comment from the classifier and their columns from the
 * inherited exportFeatures. Classifiers rejected by isExported produce nothing.
 */
package MITI.bridges.Talend.Export.Metadata;

import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Wrappers.CwmResourceFactoryWrapper;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRNamespace;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;

import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.properties.User;
import org.talend.cwm.helper.TableHelper;
import org.talend.cwm.helper.ViewHelper;
import org.talend.cwm.relational.RelationalFactory;
import org.talend.cwm.relational.TdColumn;
import org.talend.cwm.relational.TdTable;
import org.talend.cwm.relational.TdView;

public class MIRClassExporter extends MIRClassifierExporter {

    protected String connectionPath;
    private final String defaultSchemaName = "_NONAME_";

    public MIRClassExporter(MIRLogger log, TalendStringValidator sv, User user,
            RelationalFactory relationalFactory, CwmResourceFactoryWrapper fileFactory,
            String connectionPath, String dateFormat )
    {
        super(log, sv, user, fileFactory, relationalFactory, dateFormat);
        this.connectionPath = connectionPath;
    }

    /**
     * An unnamed schema gets "_NONAME_"; otherwise its physical name is used.
     */
    String getValidSchemaName(MIRNamespace mirSchema) {
        String validSchemaName = defaultSchemaName;
        if (!BridgeUtils.isNoNamed(mirSchema)) {
            validSchemaName = BridgeUtils.getObjectPhysicalName(mirSchema);
        }
        return validSchemaName;
    }

    public void export(TalendDatabaseTypeInfo dbInfo, MIRClassifier mirRel, MIRDataTypeConverter dateTypeConverter,
            RelationalSchemaExporter tableExporter)
    {
        // Classifiers with design level 1 are skipped without creating anything.
        if (!isExported(mirRel)) {
            return;
        }

        MetadataTable metTable = null;
        if (mirRel instanceof MIRClass) {
            metTable = this.relationalFactory.createTdTable();
        } else {
            metTable = this.relationalFactory.createTdView();
        }

        // The Talend name comes from the logical name and the label from the physical name.
        metTable.setName(mirRel.getName());
        metTable.setLabel(mirRel.getPhysicalName());
        setTalendComment(mirRel.getDescription(), mirRel.getComment(), metTable);
        Collection<TdColumn> columns = new ArrayList<TdColumn>();
        exportFeatures(mirRel, columns, dateTypeConverter);

        // For a table the columns are attached before addTable is called; for a view addView is
        // called first and the columns are attached afterwards.
        if (mirRel instanceof MIRClass) {
            metTable.setTableType("TABLE");
            TableHelper.addColumns(metTable, columns);
            tableExporter.addTable(mirRel, dbInfo, (TdTable) metTable);
        } else {
            metTable.setTableType("VIEW");
            tableExporter.addView(mirRel, dbInfo, (TdView) metTable);
            ViewHelper.addColumns((TdView) metTable, columns);
        }
    }
}
