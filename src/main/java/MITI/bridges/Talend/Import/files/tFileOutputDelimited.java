/*
 * Converts a delimited file output component into a writer transformation backed by a file
 * connection. The file connection is keyed on the property name chosen at construction. Delimiter,
 * decimal separator and escape character are copied into a delimited file descriptor, each only
 * when its enabling parameters are present.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public final class tFileOutputDelimited extends GenericFileWriter {

    /**
     * Name of the node property passed to the file connection; the default constructor uses
     * "FILENAME".
     */
    String fileProperty;
    String filePropertyExpression;

    public tFileOutputDelimited () {
        // Delegates with both property names; only fileProperty reaches getConnectionProperties.
        this("FILENAME", "FILE_NAME");
    }

    public tFileOutputDelimited (String fP) {
        fileProperty           = null;
        filePropertyExpression = "";
        fileProperty = fP;
    }

    public tFileOutputDelimited (String fP, String fPE) {
        fileProperty           = fP;
        filePropertyExpression = fPE;
    }

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter c, INodeType n) {
        return new FileConnection(c, fileProperty);
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType n) {
        MIRDelimitedFileDescriptor fd = new MIRDelimitedFileDescriptor();
        // Values are copied as stored, without the removeQuotes step used for paths in the other
        // converters.
        if (n.isParameterExists("FIELDSEPARATOR")) {
            fd.setDelimiter(n.getParameter("FIELDSEPARATOR").getValue());
        }
        // The decimal separator is taken only when ADVANCED_SEPARATOR is present and reads true;
        // otherwise the descriptor keeps its default.
        if (n.isParameterExists("ADVANCED_SEPARATOR") && n.getParameter("ADVANCED_SEPARATOR").asBool()) {
            if (n.isParameterExists("DECIMAL_SEPARATOR")) {
                fd.setDecimalSeparator(n.getParameter("DECIMAL_SEPARATOR").getValue());
            }
        }
        // Likewise, the escape character is honoured only when CSV_OPTION is enabled.
        if (n.isParameterExists("CSV_OPTION") && n.getParameter("CSV_OPTION").asBool()) {
            if (n.isParameterExists("ESCAPE_CHAR")) {
                fd.setEscapeCharacter(n.getParameter("ESCAPE_CHAR").getValue());
            }
        }
        return fd;
    }

}
