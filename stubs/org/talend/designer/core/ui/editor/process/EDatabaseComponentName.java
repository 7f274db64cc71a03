// Stand-in for Talend Studio's database component names: the input and output components of each
// kind of database (and of delimited files).
package org.talend.designer.core.ui.editor.process;

/**
 * Studio's enum lists more databases than these, while this stub keeps only the kinds named here,
 * each with an input and an output component.
 */
public enum EDatabaseComponentName {
    ACCESS("tAccessInput", "tAccessOutput"), DBMYSQL("tMysqlInput", "tMysqlOutput"),
    DBORACLEOCI("tOracleInput", "tOracleOutput"), DBPSQL("tPostgresqlInput", "tPostgresqlOutput"),
    FILEDELIMITED("tFileInputDelimited", "tFileOutputDelimited"), GREENPLUM("tGreenplumInput", "tGreenplumOutput"),
    IBMDB2("tDB2Input", "tDB2Output"), INFORMIX("tInformixInput", "tInformixOutput"), MSODBC("tODBCInput", "tODBCOutput"),
    MSSQLODBC("tMSSqlInput", "tMSSqlOutput"), NETEZZA("tNetezzaInput", "tNetezzaOutput"),
    SYBASEASE("tSybaseInput", "tSybaseOutput"), TERADATA("tTeradataInput", "tTeradataOutput");

    private final String inputComponentName;
    private final String outputComponentName;

    EDatabaseComponentName(String inputComponentName, String outputComponentName) {
        this.inputComponentName = inputComponentName;
        this.outputComponentName = outputComponentName;
    }

    public String getInputComponentName() { return inputComponentName; }
    public String getOutPutComponentName() { return outputComponentName; }
}
