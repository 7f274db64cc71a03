/*
 * Extends the import settings with JDBC-specific extraction SQL, a case-sensitivity mode,
 * schemaless and custom table type switches, and a data-sampling query template. The SQL setters
 * pass their text through one shared static pattern before storing it. setMiscellaneous runs the
 * parent's parsing first, then parses the same string again for its own options. A supplied
 * -dp.query-template is split by a named-group regex into column and table fragments, which are
 * then swapped for @columns and @from placeholders.
 */
package MITI.bridges.jdbc4.Import.options;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.MiscParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JdbcImportOptions extends ImportOptions {

    private static final long serialVersionUID = 4882208869920898270L;
    private static Pattern IllegalSymbolsPattern = Pattern.compile("");
    private boolean isSchemaless = false;
    private String[] customTablesTypes = null;
    private String extractSql = null;
    private String extractSynonym = null;
    private byte caseSensitiveMode = (byte) 0;
    /*
     * The template of stored procedures extraction code
     */
    private String extractProceduresSql;
    private String dpQueryTemplate;
    private String dataSamplesQueryTableTemplate;
    private String dataSamplesQueryColumnTemplate;

    public JdbcImportOptions(String conClass, String connection) {
        super(conClass, connection);
    }

    public String getExtractSql() {
        return extractSql;
    }

    /**
     * sqlCode must not be null, since a matcher is created on it. Every match of the shared
     * pattern is removed before the text is stored.
     */
    public void setExtractSql(String sqlCode) {
        String code = IllegalSymbolsPattern.matcher(sqlCode).replaceAll("");
        extractSql = code;
    }

    public String getExtractSynonym() {
        return extractSynonym;
    }

    public void setExtractSynonym(String sqlCode) {
        String code = IllegalSymbolsPattern.matcher(sqlCode).replaceAll("");
        extractSynonym = code;
    }

    public void setCaseSensitive(byte mode) {
        caseSensitiveMode = mode;
    }

    public byte getCaseSensitive() {
        return caseSensitiveMode;
    }

    public void setExtractStoredProceduresText(String sql) {
        String text = IllegalSymbolsPattern.matcher(sql).replaceAll("");
        extractProceduresSql = text;
    }

    public String getExtractStoredProceduresText() {
        return extractProceduresSql;
    }

    /**
     * If the parent throws, none of these options are updated. isSchemaless and dpQueryTemplate
     * are recomputed on every call, and dpQueryTemplate becomes null when the option is absent.
     * The custom table types and the two sample templates keep earlier values when their options
     * are absent.
     */
    @Override
    public void setMiscellaneous(String str) throws MIRException {
        super.setMiscellaneous(str);
        MiscParams params = MiscParams.parse(str);
        isSchemaless = params.contains("-schemaless");
        final String customTableType = params.getValue("");
        if (customTableType != null) {
            customTablesTypes = customTableType.split("");
            // An empty split result is stored as null, so callers get null when there are no
            // types; each remaining entry is trimmed.
            if (customTablesTypes.length == 0) {
                customTablesTypes = null;
            }
            for (int i = 0; customTablesTypes != null && i < customTablesTypes.length; i++) {
                customTablesTypes[i] = customTablesTypes[i].trim();
            }
        }

        dpQueryTemplate = params.getValue("-dp.query-template");
        if ( dpQueryTemplate != null) {
            parseRecordsLimitationMode(dpQueryTemplate);
        }

    }

    /**
     * The optional selectlimit group comes before the column group and wherelimit comes after the
     * table group. Neither SELECT nor FROM is case-sensitive. Without DOTALL, no .* can cross a
     * line break, so a match must lie within one line; MULTILINE has no effect because the pattern
     * uses no ^ or $.
     */
    private final Pattern pattern = Pattern.compile(
            "SELECT"
                    +"(?<selectlimit>.*@recordsLimit)?"
                    +"(?<column>.*.@column.*)"
                    +"FROM"
                    +"(?<table>.*@table.?)" +
                    "(?<wherelimit>.*@recordsLimit.*)?",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    private void parseRecordsLimitationMode(String queryTemplate) {
        BLIB.DBG_DEBUG.log("Parsing query template (" + queryTemplate + ")");
        Matcher m = pattern.matcher(queryTemplate);
        if (!m.find()) {
            BLIB.DBG_DEBUG.log("Not detected query template entries");
            return;
        }
        dataSamplesQueryColumnTemplate = m.group("column").trim();
        dataSamplesQueryTableTemplate = m.group("table").trim();
        String selectLimit = m.group("selectlimit");
        String fromLimit = m.group("wherelimit");
        // A template without any @recordsLimit is only logged; the column and table fragments are
        // still replaced.
        if ( selectLimit == null && fromLimit == null) {
            BLIB.DBG_DEBUG.log("Not detected records limit entries");
        }
        BLIB.DBG_DEBUG.log(String.format("Recognized column template {%s} and table template {%s} ", dataSamplesQueryColumnTemplate, dataSamplesQueryTableTemplate));
        // String.replace substitutes every literal occurrence. The table fragment is replaced in
        // the text that already has its column fragment replaced.
        dpQueryTemplate = queryTemplate.replace(dataSamplesQueryColumnTemplate,"@columns").replace(dataSamplesQueryTableTemplate,"@from");
        BLIB.DBG_DEBUG.log("Parsed query template: ["+dpQueryTemplate+"]");
    }

    public boolean isSchemaless() {
        return isSchemaless;
    }

    public void setSchemaless() {
        isSchemaless = true;
    }

    public String[] getCustomTablesTypes() {
        return customTablesTypes;
    }

    public String getDataSamplesQueryTableTemplate() {
        return dataSamplesQueryTableTemplate;
    }

    public String getDataSamplesQueryColumnTemplate() {
        return dataSamplesQueryColumnTemplate;
    }

    public String getDataSamplesQueryTemplate() {
        return dpQueryTemplate;
    }

    private boolean isCatalogEmpty;
    public void setIsCatalogEmpty() {
        isCatalogEmpty = true;
    }

    public boolean isCatalogEmpty() {
        return isCatalogEmpty;
    }
}
