/*
 * Turns the text of a load script into statement objects. It cuts the script into sections at
 * ///$tab lines, strips comments and inlines $(include=...) and $(must_include=...) files. It then
 * builds the statement list in one of two ways: from a readable reload log file, where statements
 * carry source line numbers, or otherwise by substituting $(name) variables and cutting each
 * section at semicolons and control-keyword lines. processStatements routes each statement by its
 * first word into the public connect, directory, binary, store, rename and qualify results, and
 * sends LOAD and SQL text through findLoadStatements and createLoadStatementEx into qvStatements.
 * State carries from statement to statement in script order: currentLabel, currentConnect,
 * directoryStatement and the qualify lists in force when a load or SQL statement is built are
 * copied into it.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReportDataSet;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one parse call: parse appends to qvStatements, connectStatements,
 * storeStatements and tabs without clearing them first, and the results are read from the public
 * fields after it returns.
 */
public class ScriptParser {
    //list of QV statements (load, SQL, rename) collected from the script
    public List<QlikSenseStatement> qvStatements = new ArrayList<QlikSenseStatement>();
    /**
     * Every connect-type statement in script order; the one built last is also kept in
     * currentConnect.
     */
    public List<QlikSenseConnectStatement> connectStatements = new ArrayList<QlikSenseConnectStatement>();
    /**
     * Raw text of STORE statements and of //$mimb$ hint statements, each with its trailing
     * semicolon removed.
     */
    public List<String> storeStatements = new ArrayList<String>();
    /**
     * The latest connect statement; createSqlStatement attaches it to each SQL statement built
     * after it, so which connection a SQL statement gets depends on statement order.
     */
    public QlikSenseConnectStatement currentConnect;
    /**
     * The latest DIRECTORY statement, attached to load statements built after it; its path always
     * ends with a backslash.
     */
    public QlikSenseDirectoryStatement directoryStatement;
    /**
     * The last BINARY statement seen; a later one replaces an earlier one.
     */
    public QlikSenseBinaryStatement binaryStatement;
    /**
     * Field names from QUALIFY statements; createLoadStatement and createSqlStatement copy this
     * list, so each statement keeps the state in force when it was built.
     */
    public List<String> qualifyFields = new ArrayList<String> ();
    /**
     * Field names from UNQUALIFY statements; QUALIFY * empties this list and UNQUALIFY * empties
     * qualifyFields.
     */
    public List<String> unQualifyFields = new ArrayList<String> ();

    private MIRLogger      log;
    /**
     * Holds the known variables: resolveVariable looks a name up as a feature and takes the
     * operation of its destination feature map as the value.
     */
    private MIRReportDataSet  variableFields;
    /**
     * Search-to-replacement pairs applied, ignoring case, to each include path before
     * resolveInclude reads the file.
     */
    private Map<String,String> filePathMap;
    /**
     * Lines of the raw script, each ending in its newline, indexed with the 1-based line numbers
     * that log-file statements carry; text after the last newline is not a line here.
     */
    private List<String> scriptLines;
    /**
     * Script sections split at ///$tab lines; comment removal, include inlining and variable
     * substitution rewrite these strings in place.
     */
    private List<String> tabs = new ArrayList<String>();
    private Object script;
    /**
     * Table name given to the next load or SQL statement; it is derived from a statement only
     * while empty, so a name stays in force until something such as a label, a join target or
     * NOCONCATENATE changes it.
     */
    private String currentLabel = "";
    /**
     * Line lists of each include file read during parse, searched by createConnectStatement for
     * connection text and emptied by cleanup.
     */
    private List<List<String>> includeFiles = new ArrayList<List<String>>();
    
    /**
     * Line ending used when rejoining the lines of an include file.
     */
    private static final String EOL = "\r\n";
    /**
     * Marker that starts a new script section; the whole line holding it is dropped.
     */
    private static final String TAB_LABEL = "///$tab";
    private static final String END_LINE = "\n";
    private static final String SINGLE_LINE_COMMENT = "//";
    private static final String START_MULTI_LINES_COMMENT = "/*";
    private static final String END_MULTI_LINES_COMMENT = "*/";
    private static final String LOAD_KEYWORD = "load";
    private static final String SQL_KEYWORD = "sql";
    private static final String SELECT_KEYWORD = "select";
    private static final String FROM_KEYWORD = "from";
    private static final String RESIDENT_KEYWORD = "resident";
    private static final String ODBC_KEYWORD = "odbc";
    private static final String OLEDB_KEYWORD = "oledb";
    private static final String CONNECT64_KEYWORD = "connect64";
    private static final String CONNECT32_KEYWORD = "connect32";
    private static final String CONNECT_KEYWORD = "connect";
    private static final String CONNECT_LIB_KEYWORD = "lib";
    private static final String CONNECT_CUSTOM_KEYWORD = "custom";
    private static final String BINARY_KEYWORD = "binary";
    private static final String DIRECTORY_KEYWORD = "directory";
    private static final String STORE_KEYWORD = "store";
    private static final String RENAME_KEYWORD = "rename";
    private static final String QUALIFY_KEYWORD = "qualify";
    private static final String UNQUALIFY_KEYWORD = "unqualify";
    
    /**
     * Include directives are matched in lowercase because the section text is lowercased before
     * searching.
     */
    private static final String INCLUDE_KEYWORD = "$(include=";
    private static final String MUSTINCLUDE_KEYWORD = "$(must_include=";

    private static final String MIMB_COMMENT_HINT = "//$mimb$"; // MIMB comment hint to store special comments in a lineage metadata

    /**
     * First words of statements that end at their line end rather than at a semicolon in
     * splitByStatement; the hint is listed so a line starting with it as a separate word can also
     * end at its line end.
     */
    ArrayList<String> controlKeyword = new ArrayList<String>(Arrays.asList("call", "do", "exit", "loop", "for", "next", "if", "elseif", "else", "end", "sub", "endSub", "switch", "case", "default", MIMB_COMMENT_HINT));
    /**
     * Words that may precede LOAD or SELECT; findLoadStatements scans past them to reach the load
     * or SQL keyword.
     */
    ArrayList<String> loadPrefix = new ArrayList<String>(Arrays.asList("add", "buffer", "concatenate", "first", "hierarchy", "hierarchybelongsto", "bundle", "inner", "intervalmatch", "join", "keep", "left", "noconcatenate", "outer", "replace", "right", "sample", "semantic", "crosstable", "mapping"));
    /**
     * First words that open a statement in a reload log; getStartEndStatementPosition starts
     * statements at them, and processLoadStatement and processNonLoadStatement use them to find
     * statement boundaries.
     */
    ArrayList<String> qlikViewKeyword = new ArrayList<String>(Arrays.asList("declare","let", "lib", "set", "trace", "drop", "rename", "store", "sql", "select", "add", "buffer", "concatenate", "first", "hierarchy", "hierarchybelongsto", "bundle", "inner", "intervalmatch", "join", "keep", "left", "mapping", "noconcatenate", "outer", "replace", "right", "sample", "semantic", "crosstable", "call", "do", "exit", "loop", "for", "next", "if", "elseif", "else", "end", "sub", "endSub", "switch", "case", "default", LOAD_KEYWORD, ODBC_KEYWORD, OLEDB_KEYWORD, CONNECT64_KEYWORD,CONNECT32_KEYWORD,CONNECT_KEYWORD, BINARY_KEYWORD, DIRECTORY_KEYWORD, QUALIFY_KEYWORD, UNQUALIFY_KEYWORD,QUALIFY_KEYWORD+"*", UNQUALIFY_KEYWORD+"*","section"));
    /**
     * Names already reported as unknown, so each missing variable is logged once per parser.
     */
    private HashSet<String> unknownVariables = new HashSet<String>();
    private File scriptFile;
    /**
     * Named connections keyed by lowercase name; processConnection looks LIB CONNECT targets up
     * here.
     */
    private Map<String, Connection> connections = null;

    /**
     * scriptFile may be null; it is only used for its parent directory when resolving relative
     * include paths.
     */
    public ScriptParser(File scriptFile, Map<String, Connection> connections ) {
        this.scriptFile = scriptFile;
        this.connections = connections;
    }

    /**
     * Replaces every occurrence of search in text, ignoring case, treating both search and
     * replacement literally. Example: text c:\data\a.qvs, search C:\Data and replacement D:\Share
     * yield D:\Share\a.qvs. An empty text returns an empty string at once.
     */
    private static String replaceCaseIns(String text, String search, String replacement) {

        if (text.length() == 0) return "";

        // The zero-width lookahead puts a backslash before each regex metacharacter, so C:\Data
        // becomes the pattern C\:\\Data and matches literally.
        String toReplace = search.replaceAll("(?=[\\]\\[+&|!()${}^\"~*?:\\\\-])", "\\\\");
        // Doubling backslashes stops replaceAll from reading them as escapes in the replacement.
        String by = replacement.replace("\\", "\\\\");

        String replaced = text.replaceAll("(?i)" + toReplace, by);

        return replaced;
    }

    /**
     * The order of steps matters: lines are taken from the raw content before any rewriting so
     * that log line numbers index them, and sections are cleaned of comments before includes and
     * variables are expanded. progotOutput, when it is a readable file, supplies the statements;
     * otherwise they come from the script text itself.
     */
    public void parse(String content, MIRLogger log, MIRReportDataSet variableFields, File progotOutput, Map<String, String> filePathMap) {
        this.log = log;
        this.variableFields = variableFields;
        this.filePathMap = filePathMap;
        List<Statement> statements = new ArrayList<Statement>();
        String scriptStr = content;
        scriptLines = splitScriptByLines(scriptStr);
        splitByTabs(scriptStr);
        removeComments();
        // With a log file, includes are still read so includeFiles holds their lines for
        // connection lookup, but variables are left as written, since statements and their text
        // come from the log lines rather than from the sections.
        if (progotOutput != null && progotOutput.exists() && !progotOutput.isDirectory() && progotOutput.canRead()) {
            resolveIncludes(false);
            statements = splitByStatementLogFile(progotOutput);
        } else {
            // Variables go first so a variable inside an include path, as in
            // $(include=$(vDir)\a.qvs), is replaced before the path is read; resolveVariables
            // steps over the include directive itself.
            resolveVariables(false);
            resolveIncludes(false);
            statements = splitByStatement();
        }
        // After the statements are processed, the section text is joined into script and the
        // include line lists are dropped.
        processStatements(statements);
        getFullScript();
        cleanup();
    }

    /**
     * Trims each statement, strips one trailing semicolon and dispatches on its first word.
     * Connect statements become currentConnect, DIRECTORY and BINARY replace the stored ones,
     * STORE and hint text go to storeStatements, RENAME and QUALIFY/UNQUALIFY update their lists,
     * and all other statements go to findLoadStatements.
     */
    private void processStatements(List<Statement> statements){
        for (Statement statement : statements) {
            String statementString = statement.statement.trim();
            if (statementString == null || statementString.isEmpty()) {
                continue;
            }
            if (statementString.endsWith(";")) {
                statementString = statementString.substring(0, statementString.length() - 1);
            }
            if (statementString.isEmpty()) {
                continue;
            }
            // The first word may carry a label colon, as in Orders:, in which case the statement
            // reaches findLoadStatements.
            String tokenString = getFirstKeywordCandidate(statementString, 0);
            if (isConnectionStatement(tokenString)) {
                QlikSenseConnectStatement connectStatement = createConnectStatement(statement);
                connectStatements.add(connectStatement);
                currentConnect = connectStatement;
                continue;
            } else if (tokenString.toLowerCase().equals(DIRECTORY_KEYWORD)) {
                directoryStatement = createDirectoryStatement(statement);
            } else if (tokenString.toLowerCase().equals(BINARY_KEYWORD)) {
                binaryStatement = createBinaryStatement(statementString);
            } else if (tokenString.toLowerCase().equals(STORE_KEYWORD)) {
                storeStatements.add(new String(statementString));
            } else if (tokenString.toLowerCase().equals(RENAME_KEYWORD)) {
                createRenameStatement(statementString);
            } else if (tokenString.toLowerCase().equals(QUALIFY_KEYWORD) || tokenString.substring(0, tokenString.length() - 1).toLowerCase().equals(QUALIFY_KEYWORD)) { //qualify or qualify*
                // The list starts right after the letters of QUALIFY, so QUALIFY A, B adds A and
                // B, while QUALIFY * empties unQualifyFields and then adds * itself to
                // qualifyFields.
                String tmp = statementString.substring(QUALIFY_KEYWORD.length()).trim();
                if (tmp.equals("*")) {
                    unQualifyFields.clear();
                }
                for (String var : tmp.split(",")) {
                    qualifyFields.add(var.trim());
                }
            } else if (tokenString.toLowerCase().equals(UNQUALIFY_KEYWORD) || tokenString.substring(0, tokenString.length() - 1).toLowerCase().equals(UNQUALIFY_KEYWORD)) { //unqualify or unqualify*
                // UNQUALIFY * only empties qualifyFields; named fields, as in UNQUALIFY Key, are
                // added to unQualifyFields.
                String tmp = statementString.substring(UNQUALIFY_KEYWORD.length()).trim();
                if (tmp.equals("*")) {
                    qualifyFields.clear();
                    continue;
                }
                for (String var : tmp.split(",")) {
                    unQualifyFields.add(var.trim());
                }
            } else if (statementString.length() > MIMB_COMMENT_HINT.length() && statementString.toLowerCase().startsWith(MIMB_COMMENT_HINT)) { // MIMB hint comment is kept with the store statements
                storeStatements.add(new String(statementString));
            } else {
                // The first word is passed along so SEMANTIC or MAPPING at the start of the
                // statement set the matching flags.
                findLoadStatements(statementString, tokenString);
            }
        }
    }
    //check if chunk of statement is parameter of statement
    public static boolean isStatementParameter(String statement, int startPosition, int endPosition) {
        String chunk = statement.substring(startPosition, endPosition);
        if (chunk.trim().endsWith("[")) {
            return true;
        }

        if (insideBrackets(chunk, "(", ")")) {
            return true;
        }

        return false;

    }

    /**
     * Each ///$tab marker closes the current section, and scanning resumes at the newline that
     * ends the marker line, so the marker text itself is dropped. Example: a\n///$tab Main\nb
     * gives sections a\n and \nb. A marker at position 0 adds no empty section before it, and a
     * marker line with no newline ends the split.
     */
    private void splitByTabs(String content) {
        int startPosition = 0;
        while (startPosition != -1 && startPosition < content.length()) {
            int tabPosition = content.indexOf(TAB_LABEL, startPosition);
            if (tabPosition == -1) {
                String tabContent = content.substring(startPosition);
                tabs.add(tabContent);
                break;
            }
            if (tabPosition != 0) {
                String tabContent = content.substring(startPosition, tabPosition);
                tabs.add(tabContent);
            }
            startPosition = content.indexOf(END_LINE, tabPosition);
        }
    }

    /**
     * Appends each non-blank section to script in order.
     */
    private void getFullScript() {
        for (String tabContent : tabs) {
            if (tabContent != null && !tabContent.trim().isEmpty()) {
                script = script + tabContent;
            }
        }
    }

    /**
     * Blank sections are left as they are.
     */
    private void removeComments() {
        for (int i = 0; i < tabs.size(); i++) {
            String tabContent = tabs.get(i);
            if (tabContent == null || tabContent.trim().isEmpty()) {
                continue;
            }
            tabs.set(i, removeComments(tabContent));
        }
    }

    public static String removeComments(String tabContent) {
        int matchBlockComments = -1;
        int matchCommentString = -1;
        int propPosition = 0;
        String resultWithoutComments = "";
        String endComment = "";
        int endCommentLength = 0;
        int positionOfClosingComment = -1;

        while (propPosition < tabContent.length()) {

            endComment = "";
            endCommentLength = 0;

            matchBlockComments = tabContent.indexOf(START_MULTI_LINES_COMMENT, propPosition);
            matchCommentString = tabContent.indexOf(SINGLE_LINE_COMMENT, propPosition);

            // '//' inside a text constant or right after ':' is not a single line comment: skip it
            if (matchCommentString != -1 && (matchCommentString < matchBlockComments || matchBlockComments == -1)) {
                // An odd number of quotes between propPosition and the // means it sits in a
                // string literal, so the text through the next single quote is copied as is.
                if (isTextConstant(tabContent, propPosition, matchCommentString)) {
                    int textConstantClosePosition = tabContent.indexOf("'", matchCommentString);
                    if (textConstantClosePosition == -1)
                        //end of file
                        textConstantClosePosition = tabContent.length() - 1;
                    resultWithoutComments += tabContent.substring(propPosition, textConstantClosePosition + 1);
                    propPosition = textConstantClosePosition + 1;
                    continue;
                }
                if (matchCommentString > 1 && tabContent.charAt(matchCommentString - 1) == ':') {
                    resultWithoutComments += tabContent.substring(propPosition, matchCommentString + 1);
                    propPosition = matchCommentString + 1;
                    continue;
                }

                //check hint for MIMB comment statements
                if(tabContent.length() > matchCommentString + MIMB_COMMENT_HINT.length() && tabContent.substring(matchCommentString, matchCommentString + MIMB_COMMENT_HINT.length()).toLowerCase().equals(MIMB_COMMENT_HINT)) {
                    int endOfLine = tabContent.indexOf(END_LINE, matchCommentString);
                    if (endOfLine == -1)
                        endOfLine = tabContent.length();
                    resultWithoutComments += tabContent.substring(propPosition, endOfLine);
                    propPosition = endOfLine;
                    continue;
                }
            }
            if (matchBlockComments != -1 && (matchCommentString == -1 || matchCommentString > matchBlockComments)) {
                if (isTextConstant(tabContent, propPosition, matchBlockComments)) {
                    int textConstantClosePosition = tabContent.indexOf("'", matchBlockComments);
                    if (textConstantClosePosition == -1)
                        //end of file
                        textConstantClosePosition = tabContent.length() - 1;
                    resultWithoutComments += tabContent.substring(propPosition, textConstantClosePosition + 1);
                    propPosition = textConstantClosePosition + 1;
                    continue;
                }

                endComment = END_MULTI_LINES_COMMENT;

            } else if (matchCommentString != -1) {
                // A line comment is treated like a block whose end is the newline;
                // endCommentLength 1 makes propPosition land on the newline so it is kept.
                matchBlockComments = matchCommentString;
                endComment = END_LINE;
                endCommentLength = endComment.length();
            }

            // No comment remains: copy the rest and finish.
            if (matchBlockComments == -1) {
                resultWithoutComments += tabContent.substring(propPosition);
                propPosition = tabContent.length();
                continue;
            }

            // Code before the comment is always kept.
            resultWithoutComments += tabContent.substring(propPosition, matchBlockComments);

            positionOfClosingComment = tabContent.indexOf(endComment, matchBlockComments);

            if (positionOfClosingComment == 0) {
                positionOfClosingComment = tabContent.indexOf(endComment, matchBlockComments + endCommentLength);
            }

            if (positionOfClosingComment == -1) {
                break;
            }

            propPosition = positionOfClosingComment + endComment.length() - endCommentLength;

        }

        return resultWithoutComments;
    }


    /**
     * Inlines $(include=...) and then $(must_include=...) in every section. Each search starts
     * again at includeStart on the rewritten text, so a directive brought in by an included file
     * is also expanded. A file that yields no text leaves its directive in place while
     * resolveInclude drops the section's first character, which moves the directive before
     * includeStart so the search goes on past it.
     */
    private void resolveIncludes(boolean isExternal) {
        int includeStart = -1;
        for (int i = 0; i < tabs.size(); i++) {
            String tabContent = tabs.get(i);
            if (tabContent == null || tabContent.trim().isEmpty()) {
                continue;
            }

            includeStart = -1;
            while ((includeStart = tabContent.toLowerCase().indexOf(INCLUDE_KEYWORD, includeStart)) != -1) {
                tabContent = resolveInclude(tabContent, includeStart, isExternal,INCLUDE_KEYWORD.length());
                tabs.set(i, tabContent);
            }
            includeStart = -1;
            while ((includeStart = tabContent.toLowerCase().indexOf(MUSTINCLUDE_KEYWORD, includeStart)) != -1) {
                tabContent = resolveInclude(tabContent, includeStart, isExternal,MUSTINCLUDE_KEYWORD.length());
                tabs.set(i, tabContent);
            }
        }
    }

    /**
     * Reads the file as UTF-8, joins its lines with CRLF and records the line list in includeFiles
     * for later connection lookup; lines read before an I/O error are kept. A missing, unreadable
     * or directory path gives an empty string and records nothing. Failures are logged only when
     * external is false.
     */
    private String getIncludeFileContent(File includeFileObj, boolean external) {
        String content = "";

        if (includeFileObj.exists() && !includeFileObj.isDirectory() && includeFileObj.canRead()) {
            List<String> strings = new ArrayList<String>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(includeFileObj), "UTF-8"))) {

                String line;
                while ((line = r.readLine()) != null) {
                    content += line + EOL;
                    strings.add(line);
                }
            } catch (IOException ioe) {
                if (!external) {
                    MBI_QS.UNABLE_TO_OPEN_INCLUDE_FILE.log(log, includeFileObj.getPath(), "(" + ioe.getMessage() + ")" );
                }
            }
            includeFiles.add(strings);
        } else {
            if (!external) {
                MBI_QS.UNABLE_TO_OPEN_INCLUDE_FILE.log(log, includeFileObj.getPath(), ""  );
            }
        }
        return content;
    }

    /**
     * Returns the first semicolon at or after startSearchPosition that is outside string literals
     * and square brackets, counting from startSearchPosition, or -1. Example: in LOAD 'a;b' as x;
     * the first ; follows one quote and is skipped, the second follows two and is returned.
     */
    private int indexOfFirstSemicolon(String text, int startSearchPosition) {
        int foundPosition = -1;

        for (int p = startSearchPosition; p < text.length();) {
            foundPosition = text.indexOf(";", p);
            if (foundPosition == -1) {
                return -1;
            }
            if (!isTextConstant(text, startSearchPosition, foundPosition)
                    && !insideBrackets(text.substring(startSearchPosition, foundPosition), "[", "]")
            ) {
                return foundPosition;
            }
            p = foundPosition + 1;
        }

        return -1;
    }

    /**
     * Counts single and double quotes together in the text between the two positions, ignoring
     * quotes that follow an unclosed [ in the chunk; an odd count means foundPosition is inside a
     * literal. In [it's] the apostrophe comes after an unclosed [ and is not counted.
     */
    private static boolean isTextConstant(String text, int startSearchPosition, int foundPosition) {
        int count = 0;
        String chunk = text.substring(startSearchPosition, foundPosition);
        int p = -1;
        while ((p = chunk.indexOf("'", p + 1)) != -1) {
            if (!insideBrackets(chunk.substring(0, p), "[", "]")) {
                count++;
            }
        }
        p = -1;
        while ((p = chunk.indexOf("\"", p + 1)) != -1) {
            if (!insideBrackets(chunk.substring(0, p), "[", "]")) {
                count++;
            }
        }

        if (count % 2 != 0) return true;

        return false;
    }

    /**
     * Reads the log into numbered lines, finds the line range of each statement, then joins each
     * range into one Statement carrying its first and last line numbers.
     */
    private List<Statement> splitByStatementLogFile(File logFile) {

        List<Statement> new_statements = new ArrayList<Statement>();

        List<LogLine> list = new ArrayList<LogLine>();
        splitByLines(logFile, list);

        List<StatementPosition> positionList = new ArrayList<StatementPosition>();
        getStartEndStatementPosition(list, positionList);
        concatenateStatement(positionList, list, new_statements);

        list.clear();
        positionList.clear();

        return new_statements;
    }

    /**
     * Cuts each section into statements, normally at the first semicolon outside literals and
     * brackets, inclusive. A statement whose first word is a control keyword ends at its line end
     * when that comes before the semicolon; with no further semicolon the statement runs to the
     * section end. Statements get line numbers -1, so createConnectStatement skips the script-line
     * lookup for them.
     */
    private List<Statement> splitByStatement() {

        List<Statement> statements = new ArrayList<Statement>();

        for (String tabContent : tabs) {

            if (tabContent == null || tabContent.trim().isEmpty()) {
                continue;
            }

            int startSearchPosition = 0;
            do {

                int endOfStatement = -1;

                int firstSemicolon = indexOfFirstSemicolon(tabContent, startSearchPosition);

                int indexOfControlStatement = indexOfControlStatement ( tabContent, startSearchPosition);

                if (indexOfControlStatement != -1) {
                    int endOfLine  = tabContent.indexOf(END_LINE, indexOfControlStatement);

                    if (endOfLine < firstSemicolon && endOfLine != -1) {
                        // endOfLine is the newline index, so the newline is included in the
                        // statement.
                        endOfStatement = endOfLine;
                    }
                }

                if ( firstSemicolon != -1 && endOfStatement == - 1) {
                    endOfStatement = firstSemicolon;
                }

                if (endOfStatement == -1) {
                    endOfStatement = tabContent.length() - 1;
                }

                String statementText = new String(tabContent.substring(startSearchPosition, endOfStatement + 1));

                if (!statementText.trim().isEmpty()) {
                    statements.add( new Statement(-1, -1, statementText ) );
                }
                startSearchPosition = endOfStatement + 1;
            } while (startSearchPosition < tabContent.length());

        }

        return statements;
    }

    public static String getFROMSourceName(String statement, int startSearchFromPosition) {
        char charArray[] = statement.toCharArray();
        int FROMSourceNameStart = -1;
        int FROMSourceNameEnd = statement.length();

        String fromClause = statement;

        for (int i = startSearchFromPosition; i < fromClause.length(); i++) {
            char c = charArray[i];
            if ((c <= 32 && (c != '[')) && FROMSourceNameStart == -1) continue;
            if (FROMSourceNameStart == -1) {
                FROMSourceNameStart = i;
                if (c == '[') {
                    FROMSourceNameStart += 1;
                }
            } else {
                if ((c <= 32 &&
                        statement.charAt(FROMSourceNameStart - 1) != '[' &&
                        insideFilePath(statement, i)!=true
                ) || c == ']'
                        || (statement.charAt(FROMSourceNameStart - 1) != '[' && c == ')')
                        || c == ','
                        ) {
                    FROMSourceNameEnd = i;
                    break;
                }
            }
        }
        if (FROMSourceNameStart == -1) {
            FROMSourceNameStart = 0;
        }

        String fromSourceName = fromClause.substring(FROMSourceNameStart, FROMSourceNameEnd).trim();
        // A trailing ) with no ( in the name is dropped.
        if (fromSourceName.endsWith(")") && fromSourceName.lastIndexOf("(") == -1) {
            fromSourceName = fromSourceName.substring(0, fromSourceName.length() - 1);
        }
        return removeSquareBrackets(fromSourceName);

    }

    /**
     * Decides whether whitespace at position i is inside a file path by trying each dot after i
     * and measuring to the next whitespace or (. A gap of 3 or 4, a two- or three-letter
     * extension, returns true. In My Data.qvd (qvd) the dot in Data.qvd is followed by qvd and a
     * space, a gap of 4. No dot after i returns false.
     */
    private static boolean insideFilePath(String statement, int i) {
        int prev = i, j = 0;
        char charArray[];
        do {
            j = statement.indexOf(".", prev + 1);
            if (j == -1) {
                return false;
            }
            charArray = statement.toCharArray();
            for (int k = j + 1; k < statement.length(); k++) {
                char c = charArray[k];
                if (c <= 32 || c == '(') {
                    prev = k;
                    break;
                }
            }
            if (prev - j == 3||prev - j == 4) {
                return true;
            }
            prev = j;
        } while (true);
    }

    /**
     * For SQL the whole text after FROM is taken; setCurrentLabelFromSQLStatement narrows it.
     */
    private String getFROMSourceNameFromSQLStatement(String statement, int startSearchFromPosition) {
        return statement.substring(startSearchFromPosition).trim();
    }

    /**
     * Returns the first word at or after startSearchFromPosition: leading characters up to code 32
     * are skipped and the word ends at whitespace, ( or [. Other punctuation stays in the word, so
     * Orders: and qualify* come back whole. If nothing but whitespace follows, or the start is
     * past the end, the whole statement is returned, which indexOfKeyword avoids by checking the
     * index first.
     */
    public static String getFirstKeywordCandidate(String statement, int startSearchFromPosition) {

        char charArray[] = statement.toCharArray();

        int startPosition = -1;
        int endPosition = statement.length();

        for (int i = startSearchFromPosition; i < statement.length(); i++) {
            char c = charArray[i];
            if ((c <= 32 && c != ')' && c != ']') && startPosition == -1) continue;
            if (startPosition == -1) {
                startPosition = i;
            } else {

                if ((c <= 32 || c == '(' || c == '[') && startPosition != -1) {
                    endPosition = i;
                    break;
                }
            }
        }
        if (startPosition == -1) {
            startPosition = 0;
        }

        return statement.substring(startPosition, endPosition);
    }

    /**
     * Returns where the statement's first word starts when it is a control keyword, else -1.
     */
    private int indexOfControlStatement(String statement, int startFrom) {

        String keyword = getFirstKeywordCandidate ( statement, startFrom );

        if ( controlKeyword.contains ( keyword.toLowerCase () ) ) {
            return statement.indexOf ( keyword, startFrom );
        }

        return -1;
    }

    /**
     * Builds a load statement from text, recording whether it has a FROM, RESIDENT, INLINE or
     * AUTOGENERATE source outside parameters and literals. The label is derived from the text only
     * when currentLabel is empty, and the qualify lists are copied so later QUALIFY statements do
     * not change this one.
     */
    public QlikSenseLoadStatement createLoadStatement( String statement, boolean semantic, String filedsFound, boolean mapping) {
        QlikSenseLoadStatement loadStatement =  new QlikSenseLoadStatement();

        loadStatement.statement = statement;

        //check whether the statement has a from, resident, inline or autogenerate source
        chekcSourceInLOAD( loadStatement );

        if (directoryStatement != null) {
            loadStatement.directoryStatement = directoryStatement;
        }

        if (currentLabel.isEmpty ()==true) {
            setCurrentLabelFromStatement(statement);
        }

        loadStatement.datasetName = currentLabel;
        loadStatement.mapping = mapping;
        loadStatement.semantic = semantic;
        loadStatement.filedsFound = filedsFound;
        loadStatement.qualifyFields = new ArrayList<String>(qualifyFields);
        loadStatement.unQualifyFields = new ArrayList<String>(unQualifyFields);
        return loadStatement;
    }

    /**
     * Like createLoadStatement, but an empty label is taken from the SQL FROM clause and the
     * current connect statement, if any, is attached.
     */
    private QlikSenseSqlStatement createSqlStatement(String statement, boolean semantic, String filedsFound, boolean mapping) {
        QlikSenseSqlStatement sqlStatement = new QlikSenseSqlStatement();
        sqlStatement.statement = statement;

        if (currentLabel.isEmpty ()==true) {
            setCurrentLabelFromSQLStatement(statement);
        }

        sqlStatement.datasetName = currentLabel;
        sqlStatement.semantic = semantic;
        sqlStatement.mapping = mapping;
        sqlStatement.filedsFound = filedsFound;
        sqlStatement.qualifyFields = new ArrayList<String>(qualifyFields);
        sqlStatement.unQualifyFields = new ArrayList<String>(unQualifyFields);
        if (currentConnect != null) {
            sqlStatement.connect = currentConnect;
        }
        return sqlStatement;
    }

    private QlikSenseBinaryStatement createBinaryStatement(String statement) {
        QlikSenseBinaryStatement binaryStatement = new QlikSenseBinaryStatement();
        binaryStatement.statement = statement;
        binaryStatement.fileName = removeSquareBrackets(statement.substring(statement.indexOf ( BINARY_KEYWORD ) + BINARY_KEYWORD.length() + 1 ).trim());
        return binaryStatement;
    }

    /**
     * The path after the keyword loses its brackets and gets a trailing backslash: directory
     * [C:\Data] gives C:\Data\.
     */
    private QlikSenseDirectoryStatement createDirectoryStatement(Statement stmt) {
        String statement = stmt.statement.trim();
        if (statement.endsWith(";")) {
            statement = statement.substring(0, statement.length() - 1);
        }
        QlikSenseDirectoryStatement dirStatement = new QlikSenseDirectoryStatement();
        String keyword = DIRECTORY_KEYWORD;
        String path = removeSquareBrackets( statement.substring(statement.indexOf ( keyword, 0 ) + keyword.length() + 1 ).trim() );
        if (!path.endsWith("\\") ) {
            path += "\\";
        }
        dirStatement.path = path;
        return dirStatement;
    }

    /**
     * dbType starts as the first word. If the text holds CONNECT TO with a target after it,
     * processConnection parses it directly; otherwise, for log statements, the connection text is
     * recovered from the script lines and the include files at the statement's line numbers.
     */
    private QlikSenseConnectStatement createConnectStatement(Statement stmt) {
        String statement = stmt.statement.trim();
        QlikSenseConnectStatement connectStatement = new QlikSenseConnectStatement();
        String keyword = getFirstKeywordCandidate(statement, 0);
        connectStatement.dbType = keyword;
        //connection string in same line
        if (getStartConnStringPos(statement,statement.indexOf(keyword,0)+keyword.length()) != -1) {
            processConnection(statement, keyword, connectStatement);
        } else {
            //connection string in script/include file
            int startLineNumber = stmt.startLineNumber;
            int endLineNumber   = stmt.endLineNumber;

            //check is line numbers are init properly
            if (startLineNumber != -1 && endLineNumber != -1) {
                //check connection string in main script
                if (scriptLines.size() > endLineNumber - 1 && endLineNumber >= startLineNumber) {
                    processConnectionStatementFromScript(startLineNumber, endLineNumber, connectStatement, scriptLines);
                }
                //check connection string in include scripts
                for (List<String> includeScript : new ArrayList<List<String>>(includeFiles)) {
                    // Each include file is tried with the same line numbers; a one-line include
                    // file too short for them is tried with its single line.
                    if (includeScript.size() > endLineNumber && endLineNumber >= startLineNumber) {
                        processConnectionStatementFromScript(startLineNumber, endLineNumber, connectStatement, includeScript);
                    } else {
                        if (includeScript.size()==1) {
                            processConnectionStatementFromScript(1, 1, connectStatement, includeScript);
                        }
                    }
                }
            }
        }
        connectStatement.statement = stmt.statement;
        return connectStatement;
    }

    /**
     * Compares the counts of the two bracket strings without regard to order; unequal counts mean
     * a bracket is open. f(a, (b has 2 and 0 and returns true; )( has 1 and 1 and returns false.
     */
    public static boolean insideBrackets(String statement, String bracket0, String bracket1) {

        int ladjust = 0;
        int radjust = 0;
        int p = -1;
        do {
            p = statement.indexOf(bracket0, p + 1);
            if (p != -1) ladjust += 1;
            else
                break;
        } while (true);
        p = -1;
        do {
            p = statement.indexOf(bracket1, p + 1);
            if (p != -1) radjust += 1;
            else
                break;
        } while (true);

        return (ladjust != radjust);
    }

    //set label from the FROM clause of a SQL statement
    private void setCurrentLabelFromSQLStatement(String statement) {
        int match = 0;
        do {
            match = statement.toLowerCase().indexOf(FROM_KEYWORD, match);
            if (match == -1) {
                break;
            }
            //now check for context inside procedures etc
            if (!isStatementParameter(statement, 0, match) &&
                    !isTextConstant(statement, 0, match)) {
                currentLabel = getFROMSourceNameFromSQLStatement( statement, match + FROM_KEYWORD.length() );

                int lastPoint =currentLabel.lastIndexOf(".");
                if (lastPoint != -1) {
                    currentLabel = currentLabel.substring( lastPoint + 1);
                    currentLabel = removeQuotes( currentLabel );
                    currentLabel = removeSquareBrackets( currentLabel );
                }
                break;
            }
            match++;
        } while (true);
    }

    //set label from a "table is" parameter or from the FROM/RESIDENT source
    private void setCurrentLabelFromStatement(String statement) {
        int tableKwPos = statement.toLowerCase().indexOf("table");
        String nextKeyword = getFirstKeywordCandidate(statement,tableKwPos+5);
        if (nextKeyword.equals("is") && isStatementParameter(statement, 0, tableKwPos)) {
            int isKeywordPos =statement.toLowerCase().indexOf("is",tableKwPos+5);
            currentLabel = getFROMSourceName(statement, isKeywordPos + 2);
        } else {
            getLabelFromFROMStatement(statement);
        }
    }

    /**
     * Returns the index just after TO in CONNECT TO, CONNECT32 TO or CONNECT64 TO when that phrase
     * starts at start, else -1. -1 is also returned when the target is exactly ***, so callers
     * fall back to the script lines. For LIB CONNECT TO 'Sales'; searched from after LIB, the
     * result points at the space before 'Sales'.
     */
    private int getStartConnStringPos(String statement,int start){
        String firstKeyword = getFirstKeywordCandidate(statement,start);
        if (firstKeyword.toLowerCase().equals(CONNECT64_KEYWORD) ||
            firstKeyword.toLowerCase().equals(CONNECT32_KEYWORD) ||
            firstKeyword.toLowerCase().equals(CONNECT_KEYWORD)){
            start = statement.indexOf(firstKeyword,start)+firstKeyword.length();
            String secondKeyword = getFirstKeywordCandidate(statement,start);
            if (secondKeyword.toLowerCase().equals("to")) {
                start = statement.indexOf(secondKeyword,start) + secondKeyword.length ();
                String str= statement.substring(start).trim();
                if (str.equals("***")) {
                    return -1;
                }
                return start;
            }
        }
        return -1;
    }

    /**
     * Handles statements that are not connect, directory or similar commands. Log annotations are
     * removed first: a fields found block, or its localized form, is kept in filedsFound and cut
     * from the text, as is an Error: line. A label before a colon sets currentLabel. Then LOAD
     * becomes load statements, SQL or SELECT an SQL statement, and a load prefix is scanned past
     * to the LOAD or SQL it precedes.
     */
    private void findLoadStatements(String stt, String keyword){
        int labelEnd = 0;
        boolean semantic = false;
        boolean mapping = false;
        String filedsFound = "";
        int index = stt.indexOf("fields found:");
        if (index == -1) {
            index = stt.indexOf("поля найдены:");
        }
        if (index != -1) {
            // The block starts at the start of the marker's line and, when a lines fetched text or
            // its localized form follows, ends right after it.
            filedsFound = stt.substring(stt.substring ( 0, index + 1 ).lastIndexOf ( "\n" ) + 1).trim ();
            int end = filedsFound.indexOf ( "lines fetched" );
            int offset = "lines fetched".length ();
            if (end == -1) {
                end = filedsFound.indexOf ( "строки выбраны" );
                 offset = "строки выбраны".length ();
            }
            if (end != -1) {
                filedsFound = filedsFound.substring ( 0,end + offset );
            }
        }
        if (index == -1) {
            index = stt.indexOf("Error:");
        }
        if (index != -1) {
            // Only the text before the line holding the marker or Error: is kept as the statement.
            stt = stt.substring(0,stt.substring ( 0, index + 1 ).lastIndexOf ( "\n" ) + 1);
        }
        // labelEnd becomes the position after the label colon, or stays 0, so the next word is
        // read past the label.
        labelEnd = getLabelFromStatement(labelEnd, stt);
        if (keyword.toLowerCase().equals("semantic")) {
            semantic = true;
        }
        if (keyword.toLowerCase().equals("mapping")) {
            mapping = true;
        }
        String tokenString = getFirstKeywordCandidate(stt, labelEnd);
        if (tokenString.toLowerCase().equals("load")) {
            createLoadStatementEx(stt, semantic, filedsFound , mapping);
        } else if (tokenString.toLowerCase().equals(SQL_KEYWORD) ||
                tokenString.toLowerCase().equals(SELECT_KEYWORD)) {
            qvStatements.add(createSqlStatement( stt, semantic, filedsFound, mapping ) );
        }
        else if ( loadPrefix.contains( tokenString.toLowerCase() ) ) {
            String tokenStr = tokenString.toLowerCase();
            if (tokenStr.equals("noconcatenate") && labelEnd == 0) {
                //labelEnd = 0, no label + NOCONCATENATE - reset label or it will create relationship
                currentLabel = "";
            }
            if (tokenString.toLowerCase().equals("semantic")) {
                semantic = true;
            }
            if (tokenString.toLowerCase().equals("mapping")) {
                mapping = true;
            }
            boolean orphanTable = false;
            int labelStart = -1;
            int labelEnd1 = -1;
            int offset = stt.indexOf(tokenString, labelEnd) + tokenString.length();
            // Join and concatenate prefixes may name their target in parentheses, as in LEFT JOIN
            // (Orders) LOAD ...; that name becomes the label when it comes before the LOAD or SQL.
            if (tokenStr.equals("concatenate") ||
                    tokenStr.equals("left") ||
                    tokenStr.equals("join") ||
                    tokenStr.equals("right") ||
                    tokenStr.equals("inner") ||
                    tokenStr.equals("outer")
            ) {
                labelStart = stt.indexOf("(", offset);
                if (labelStart != -1) {
                    labelEnd1 = stt.indexOf(")", labelStart);
                }
            } else if (tokenStr.equals("info") ||
                    (tokenStr.equals("bundle") &&
                            getFirstKeywordCandidate(stt, offset).toLowerCase().equals("info"))
            ) {
                orphanTable = true;
            }
            int ldPos = offset;
            while (ldPos < stt.length()) {
                tokenString = getFirstKeywordCandidate(stt, ldPos);
                // ldPos moves to the end of the word just read, and the parameter and literal
                // tests look at the text up to there.
                ldPos = stt.indexOf(tokenString, ldPos) + tokenString.length();
                if (isStatementParameter(stt, 0, ldPos) || isTextConstant(stt, 0, ldPos)) {//if we in parameter {...}
                    continue;
                }
                if (tokenString.toLowerCase().equals("load")) {
                    if (orphanTable) {
                        int start = stt.indexOf(",", ldPos);
                        String table = removeSquareBrackets( stt.substring(ldPos, start).trim() );
                        currentLabel =  "$orphan_" + table;

                    } else
                    if (labelEnd1 != -1 && labelStart < ldPos) {
                        currentLabel = stt.substring(labelStart + 1, labelEnd1).trim();
                        currentLabel = removeSquareBrackets( currentLabel );
                    }
                    createLoadStatementEx(stt, semantic, filedsFound , mapping );
                    break;
                } else if (tokenString.toLowerCase().equals(SQL_KEYWORD) ||
                        tokenString.toLowerCase().equals(SELECT_KEYWORD)) {

                    if (labelEnd1 != -1 && labelStart < ldPos) {
                        currentLabel = stt.substring(labelStart + 1, labelEnd1).trim();
                        currentLabel = removeSquareBrackets( currentLabel );
                    }
                    qvStatements.add(createSqlStatement( stt, semantic, filedsFound, mapping ));
                    break;
                }
            }
        }
    }

    /**
     * Takes the text after the first double quote, drops the statement's last character, splits it
     * into key=value pairs at ; and uses the DRIVER value as dbType. Example: a stored string
     * CUSTOM CONNECT TO "Provider=P;Driver=pg" gives pg. Keys are compared in lowercase but not
     * trimmed, and pairs holding more than one = are ignored.
     */
    private void processCustomConnection(String statement, int startSearchFromPosition , QlikSenseConnectStatement connectStatement) {
        //parse key=value pairs of the quoted connection string
        int start = statement.indexOf("\"", startSearchFromPosition);
        if (start != -1) {
            String[] params = statement.substring(start + 1, statement.length() - 1).split(";");
            for (String param : params) {
                String[] kv = param.split("=");
                if (kv.length == 2) {
                    String key =kv[0];
                    String val = kv[1];
                    if (key.toLowerCase().equals("driver") ) {
                        connectStatement.dbType = val;
                    }
                }
            }
        }
    }

    /**
     * Reports the type as REST and, parsing key=value pairs the same way as
     * processCustomConnection, takes the URL value as the data source name.
     */
    private void processRestConnection(String statement, int startSearchFromPosition, QlikSenseConnectStatement connectStatement) {
        connectStatement.dbType ="REST";
        //parse key=value pairs of the quoted connection string
        int start = statement.indexOf("\"", startSearchFromPosition);
        if (start != -1) {
            String[] params = statement.substring(start + 1, statement.length() - 1).split(";");
            for (String param : params) {
                String[] kv = param.split("=");
                if (kv.length == 2) {
                    String key =kv[0];
                    String val = kv[1];
                    if (key.toLowerCase().equals("url") ) {
                        connectStatement.dataSourceName = val;
                    }
                }
            }
        }
    }

    /**
     * A connection routed here under the LIB keyword is reported with database type ODBC; other
     * keywords keep the type already set.
     */
    private void processODBCConnection(String statement, int startSearchFromPosition, QlikSenseConnectStatement connectStatement) {
        //LIB CONNECT TO 'TestDSN';
        if (connectStatement.dbType.equalsIgnoreCase ( CONNECT_LIB_KEYWORD)  ) {
            connectStatement.dbType = "ODBC";
        }
        int end = statement.indexOf("(",startSearchFromPosition);
        if (end == -1 ) {
            end = statement.length();
        }
        String dsn = statement.substring(startSearchFromPosition,end).trim();
        if ((dsn.endsWith("]") && dsn.startsWith("[")) ||
            (dsn.endsWith("'") && dsn.startsWith("'"))) { //[dsnName]
            dsn = dsn.substring(1, dsn.length()-1);
        }
        //only the part before the first ';' is taken as DSN
        int semiColon = dsn.indexOf(";");
        if ( semiColon!=-1) {
            dsn = dsn.substring(0, semiColon);
        }

        if (dsn.startsWith("[")) {
            dsn = dsn.substring(1);
        }

        if (dsn.startsWith("DSN=")) {
            dsn = dsn.substring("DSN=".length());
        }
    }

    /**
     * Sets dbType to the text between Provider= and the next semicolon, matching Provider
     * case-sensitively: ...TO [Provider=P1;Data Source=x] gives P1. Without a following = the type
     * is left as set.
     */
    private void processOLEDBConnection(String statement, int startSearchFromPosition, QlikSenseConnectStatement connectStatement) {
        //take the provider as database type
        int provider = statement.indexOf("Provider",startSearchFromPosition);
        if ( provider != -1) {
            // 8 is the length of Provider.
            provider += 8;
            String s = statement.substring(provider).trim();
            if (s.startsWith("=") ) {
                connectStatement.dbType = statement.substring(provider + 1,statement.indexOf(";",provider));
            }
        }
    }

    /**
     * Sets the label from the first FROM source outside parameters and literals; a file source is
     * reduced to its base name between the last backslash and the last dot, so FROM
     * [C:\Data\Sales.qvd] (qvd) gives Sales. Only backslashes count as separators here. If no
     * label results, the first RESIDENT source outside parameters and literals is used, so LOAD *
     * RESIDENT Temp gives Temp.
     */
    private void getLabelFromFROMStatement(String statement) {
        int match = 0;

        do {
            match = statement.toLowerCase().indexOf(FROM_KEYWORD, match);
            if (match == -1) {
                break;
            }
            //now check for context inside procedures etc
            if (!isStatementParameter(statement, 0, match) &&
                    !isTextConstant(statement, 0, match)) {
                // 4 skips the letters of from.
                String SourceName = getFROMSourceName(statement, match + 4);

                int index = SourceName.lastIndexOf(".");

                if (index != -1) {
                    int index2 = SourceName.lastIndexOf("\\") + 1;
                    if (index2 < index) {
                        SourceName  = SourceName.substring(index2, index);
                    }
                }
                currentLabel = SourceName;
                break;
            }
            match++;
        } while (true);

        if (currentLabel.isEmpty()) {

            // When no FROM was found, match is -1 here, which indexOf treats as a search from the
            // start.
            int match2 = match;
            do {
                int residentPos = statement.toLowerCase().indexOf(RESIDENT_KEYWORD, match2);
                if (residentPos == -1) {
                    break;
                }
                if (!isStatementParameter(statement, 0, residentPos) &&
                        !isTextConstant(statement, 0, residentPos)) {

                    String SourceName = getFROMSourceName(statement, residentPos + RESIDENT_KEYWORD.length());
                    currentLabel = SourceName;
                    break;
                }
                match2 = residentPos + 1;
            } while (true);


        }
    }

    /**
     * Finds a label: the first colon that is outside literals and brackets, is not followed by a
     * backslash as in C:\, and has at least two characters after it. The label is the bracketed
     * name or the last word before the colon; the result is the position just after the colon, or
     * labelEnd unchanged when there is no label. Example: [My Table]: LOAD ... gives My Table and
     * 11.
     */
    private int getLabelFromStatement(int labelEnd, String statement) {
        int startLabel = 0;
        int endlabel = 0;
        int ldPos = statement.indexOf(":");

        if (ldPos != -1 &&
                !isTextConstant(statement, 0, ldPos) &&
                !insideBrackets(statement.substring(0, ldPos), "[", "]") &&
                ((statement.length() - 1) > (ldPos + 1) && statement.charAt(ldPos + 1) != '\\')
        ) {
            labelEnd = ldPos + 1;
            String preString = statement.substring(0, ldPos).trim();
            endlabel = preString.length();

            if (preString.endsWith("]")) {
                endlabel = endlabel - 1;
                startLabel = preString.lastIndexOf("[") + 1;
            }
            if (startLabel == 0) {
                char[] preStringChar = preString.toCharArray();

                // Scanning back from the colon for whitespace finds the start of the last word;
                // with none, startLabel stays 0 and the whole prefix is used, so Orders: gives
                // Orders.
                for (int i = preString.length() - 1; i != 0; i--) {
                    char c = preStringChar[i];
                    if (c <= 32) {
                        startLabel = i;
                        break;
                    }
                }
            }
            // startLabel and endlabel are positions in preString but are applied to statement;
            // they agree because processStatements trims statements before they get here.
            currentLabel = statement.substring(startLabel, endlabel).trim();
            currentLabel = removeSquareBrackets( currentLabel );
        }

        return labelEnd;
    }

    /**
     * Strips one enclosing pair of square brackets, only when both are present: [a b] gives a b,
     * while [a stays as is.
     */
    public static String removeSquareBrackets(String statement) {
        String returnString = statement;
        if (returnString.startsWith("[") && returnString.endsWith("]")) {
            returnString = returnString.substring(1, returnString.length() - 1);
        }
        return returnString;
    }

    /**
     * Strips one enclosing pair of double quotes when both are present.
     */
    private String removeQuotes(String text) {
        String returnString = text;
        if (returnString.startsWith("\"") && returnString.endsWith("\"")) {
            returnString = returnString.substring(1, returnString.length() - 1);
        }
        return returnString;
    }

    public static String removeSingleQuotes(String text) {
        String returnString = text;
        if (returnString.startsWith("'") && returnString.endsWith("'")) {
            returnString = returnString.substring(1, returnString.length() - 1);
        }
        return returnString;
    }

    /**
     * Returns the value of a variable from variableFields with its brackets removed, or null when
     * the variable or its destination feature map is missing, in which case callers keep the
     * reference text. An unknown name is recorded and logged the first time only, and not at all
     * when external is true.
     */
    private String resolveVariable(String variableName, boolean external) {
        String realValue = null;
        MIRFeature feature = variableFields.getFeature(variableName);
        if (feature != null) {
            MIRFeatureMap destinationFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, false);
            if (destinationFeatureMap != null) {
                realValue = removeSquareBrackets(destinationFeatureMap.getOperation());
            }
        } else {
            if (!unknownVariables.contains(variableName)) {
                unknownVariables.add(variableName);
                if (!external) {
                    MBI_QS.UNABLE_TO_FIND_VARIABLE.log(log,  variableName );
                }
            }
        }

        return realValue;
    }

    /**
     * Replaces each $(name) in every section with its value. The scan resumes after the inserted
     * value, so a value is not expanded again; an unresolved reference is left and the scan
     * resumes at its closing parenthesis. Example: $(vDir)a.qvd with vDir = C:\D\ becomes
     * C:\D\a.qvd.
     */
    private void resolveVariables(boolean isExternal) {
        for (int i = 0; i < tabs.size(); i++) {
            String tabContent = tabs.get(i);
            if (tabContent == null || tabContent.trim().isEmpty()) {
                continue;
            }
            int startVarIndex = 0;
            while ((startVarIndex = tabContent.toLowerCase().indexOf("$(", startVarIndex)) != -1) {

                // An include directive is stepped over by one character only, so a variable inside
                // its path is still replaced.
                if (tabContent.toLowerCase().startsWith(INCLUDE_KEYWORD, startVarIndex)) {
                    startVarIndex++;
                    continue;
                }
                int endVarIndex = tabContent.toLowerCase().indexOf(")", startVarIndex);
                String variableName = tabContent.substring(startVarIndex + 2,endVarIndex);
                variableName = resolveVariable(variableName, isExternal);

                if (variableName != null) {
                    String temp = tabContent.substring(0, startVarIndex) + variableName;
                    tabContent = temp + tabContent.substring(endVarIndex + 1);
                    tabs.set(i, tabContent);
                    startVarIndex = temp.length();
                } else {
                    startVarIndex = endVarIndex;
                }
            }
        }
    }

    /**
     * hasSource becomes true when any of the four source keywords appears outside parameters and
     * literals; matches are substrings, found case-insensitively.
     */
    private void chekcSourceInLOAD(QlikSenseLoadStatement qlikSenseLoadStatement) {
        checkSource( qlikSenseLoadStatement, FROM_KEYWORD );
        checkSource ( qlikSenseLoadStatement,RESIDENT_KEYWORD );
        checkSource(qlikSenseLoadStatement,"inline");
        checkSource(qlikSenseLoadStatement,"autogenerate");
    }

    /**
     * Steps through each occurrence of keyword in the lowercased text and stops at the first that
     * is neither in a parameter nor in a literal.
     */
    private void checkSource(QlikSenseLoadStatement qlikSenseLoadStatement, String keyword ){
        String statement =  qlikSenseLoadStatement.statement;
        int fromPos = 0;
        do {
            fromPos = statement.toLowerCase().indexOf(keyword, fromPos);
            if (fromPos == -1) {
                break;
            }
            if (!isStatementParameter( statement, 0, fromPos)  &&
                    !isTextConstant(statement, 0, fromPos)) {
                qlikSenseLoadStatement.hasSource = true;
                break;
            }
            fromPos ++;
        } while (true);
    }

    /**
     * Reads the log into LogLine entries of a number and a text, one per physical line, including
     * entries with empty text, so list indexes follow the log. The charset comes from the first
     * two bytes and defaults to UTF-8.
     */
    private void splitByLines(File logFile, List<LogLine> lines) {
        if (logFile.exists() && !logFile.isDirectory() && logFile.canRead()) {
            MBI_QS.PROCESSING_LOG_FILE.log( log, logFile.getPath() );

            byte[] b = new byte[2];
            String cs= "UTF-8";
            try {
                InputStream in = new FileInputStream(logFile);
                int bytesRead = in.read(b);
                if(bytesRead == b.length){
                    // FF FE and FE FF are the UTF-16 byte order marks; a digit followed by a zero
                    // byte is read as little-endian UTF-16 without a mark.
                    if (b[0]==-1 && b[1]==-2 ) {
                        cs = "UTF-16LE";
                    }
                    if (b[0]==-2 && b[1]==-1 ) {
                        cs = "UTF-16BE";
                    }
                    if (b[1]==0 && b[0]>=48 && b[0]<=57 ) {
                        cs = "UTF-16LE";
                    }
                }
                in.close();
            } catch (IOException e) {
                // charset detection failed: keep UTF-8
            }
            try (BufferedReader r = new BufferedReader( new InputStreamReader( new FileInputStream ( logFile ), cs ) )) {

                String l;
                int start = 0;
                while ((l = r.readLine()) != null) {

                    l = l.trim();

                    // log line: <date> <time>: <line number> <statement>
                    start = l.toLowerCase ().indexOf("am:");
                    if ( start == -1 ) start =  l.toLowerCase ().indexOf("pm:");
                    if ( start == -1) {
                        if ( ( l.length () > (21 ) ) && ( l.charAt ( 19 ) == ' ' || l.charAt ( 19 ) == ':' ) ) {
                            start = 20;
                        }
                    } else {
                        start += 3;
                    }

                    if (start == -1) {
                        start = l.indexOf(" ");
                    }

                    if (start == -1) {
                        lines.add(new LogLine( 0, "" ));
                        continue;
                    }

                    String lineNumber = "";
                    lineNumber = l.substring(start).trim();

                    int LineNumber = 0;
                    try {
                        // The number is read from the first four characters of the field; when
                        // that fails, as with fewer than four characters or non-digits, it stays
                        // 0. Example: field 0012 LOAD a gives 12.
                        lineNumber = lineNumber.substring(0,4);
                        LineNumber = Integer.parseInt ( lineNumber );

                    } catch (Exception e) {
                        // no line number on this line
                    }

                    String statement = "";
                    // The statement text starts five characters after the field start, past the
                    // four number characters and one more.
                    if ( l.length () > ( start + 5 ) )
                        statement = l.substring(start + 5).trim();

                    int slashI = -1;

                    if (statement.length() > 0) {
                        // Text from -- onward is replaced by CRLF.
                        slashI = statement.indexOf("--");
                        if (slashI != -1) {
                            statement = statement.substring(0, slashI) + '\r' + '\n';
                        }
                        lines.add ( new LogLine ( LineNumber, statement ) );
                    } else {
                        // Lines without text are kept so blank lines can end trace and other
                        // statements.
                        LogLine logLine = new LogLine( LineNumber, "");
                        lines.add( logLine );
                        continue;
                    }
                }
            } catch(IOException ioe){
                MBI_QS.UNABLE_TO_OPEN_LOG_FILE.log( log, logFile.getPath() );
            }

        } else {
            MBI_QS.UNABLE_TO_OPEN_LOG_FILE.log( log, logFile.getPath() );
        }
    }

    /**
     * Finds the line range of a LOAD or SQL statement starting at currentLine. Looking back past
     * blank lines, a line with a colon that is not a fetch count or error line and does not start
     * with a known keyword is taken as its label and opens the range. The range ends one line
     * after the first later line holding lines fetched, its localized form or Error:, and
     * currentIndex makes the caller resume at that marker line. With no marker, the range runs to
     * the last line and scanning resumes after currentLine.
     */
    private StatementPosition processLoadStatement(int currentLine, List<LogLine> lines, List<StatementPosition> positions) {
        // LOAD
        StatementPosition position = new StatementPosition();
        position.startPosition = currentLine;
        position.currentIndex = currentLine;
        if (currentLine > 0) {
            int i = 1;
            String prevLine = lines.get(currentLine - i).lineText;
            if (prevLine.trim().isEmpty()) {
                // Stops at index 0, so the first line can still serve as a label.
                while (currentLine - i > 0 && prevLine.trim().isEmpty()) {
                    i++;
                    prevLine = lines.get(currentLine - i).lineText;
                }
            }

            String keyword = getFirstKeywordCandidate(prevLine, 0).toLowerCase();
            // non-keyword line with ':' before LOAD is a label line - include it in the statement
            if (prevLine.indexOf(":") != -1 && prevLine.toLowerCase().indexOf("lines fetched") == -1
                    && prevLine.toLowerCase().indexOf("строки выбраны:")== -1
                    && prevLine.indexOf("Error:") == -1
                    && !qlikViewKeyword.contains(keyword)) {
                position.startPosition = currentLine - i;
                if (positions.size() > 0) {
                    StatementPosition prevPos = positions.get(positions.size() - 1);
                    // If the label line was the previous statement's last line, that statement is
                    // cut back by one so the label belongs only to this one.
                    if (position.startPosition == prevPos.endPosition) {
                        prevPos.endPosition = prevPos.endPosition - 1;
                    }
                }
            }
        }

        position.endPosition = lines.size() - 1;
        for (int i = currentLine + 1; i < lines.size(); i++) {
            String line = lines.get(i).lineText;
            if (line.toLowerCase().indexOf("lines fetched") != -1
                    || line.toLowerCase().indexOf("строки выбраны") != -1
                    || line.indexOf("Error:") != -1) {
                position.endPosition = i + 1;
                position.currentIndex = i - 1;
                break;
            }
        }
        return position;
    }

    private StatementPosition processNonLoadStatement(int currentLine, List<LogLine> lines) {
        StatementPosition position = new StatementPosition();
        position.startPosition = currentLine;
        position.endPosition = lines.size() - 2;
        position.currentIndex = currentLine;
        for (int i = currentLine + 1; i < lines.size(); i++) {
            String line = lines.get(i).lineText;
            String keyword = getFirstKeywordCandidate(line, 0).toLowerCase();
            if (line.trim().isEmpty()
                    || qlikViewKeyword.contains(keyword)
                    || keyword.startsWith("oledb*")
                    || keyword.startsWith("odbc*")
                    || keyword.equals("connected.")) {
                position.endPosition = i - 1;
                if (keyword.equals("connected.")) {
                    position.currentIndex = i;
                } else {
                    position.currentIndex = i - 1;
                }
                break;
            }
        }
        return position;
    }

    /**
     * A TRACE range runs until the line before the first empty line; getStartEndStatementPosition
     * does not keep it, so trace text only moves the scan forward.
     */
    private StatementPosition processTraceStatement(int currentLine, List<LogLine> lines) {
        StatementPosition position = new StatementPosition();
        position.startPosition = currentLine;
        position.endPosition   = lines.size() - 2;
        position.currentIndex = currentLine;

        for (int i = currentLine + 1; i < lines.size(); i++) {
            String line = lines.get(i).lineText;
            if (line.isEmpty()) {
                position.endPosition = i - 1;
                position.currentIndex = i - 1;
                break;
            }
        }
        return position;
    }

    void getStartEndStatementPosition(List<LogLine> lines, List<StatementPosition> positionList ) {
        int i;
        if ( lines.size() > 0 ) {

            for ( i = 0; i < lines.size (); i++ ) {
                LogLine line = lines.get(i);

                String keyword = getFirstKeywordCandidate(line.lineText, 0).toLowerCase ();
                if ( qlikViewKeyword.contains( keyword ) || keyword.startsWith ( "oledb*" ) || keyword.startsWith ( "odbc*" ) ) {

                    StatementPosition position = null;

                    if (keyword.equals("trace")) {
                        position = processTraceStatement(i,lines);
                        i = position.currentIndex;
                    } else if (loadPrefix.contains(keyword) || keyword.equals(SELECT_KEYWORD) || keyword.equals(SQL_KEYWORD) || keyword.equals(LOAD_KEYWORD)) {
                        position = processLoadStatement(i, lines, positionList);
                        i = position.currentIndex;
                    } else {
                        position = processNonLoadStatement(i, lines);
                        i = position.currentIndex;
                    }
                    if (!keyword.equalsIgnoreCase("trace")) {
                        positionList.add(position);
                    }
                }
            }
        }
    }

    /**
     * Joins each valid range's non-blank lines with CRLF into a Statement with the log line
     * numbers of its first and last lines. A range ending before it starts or past the last line,
     * as when the fetch marker is the final line, is skipped.
     */
    void concatenateStatement(List<StatementPosition> positionList, List<LogLine> lines, List<Statement> statements ) {
        if (positionList.size() > 0) {
            for (StatementPosition sp : positionList) {
                int start = sp.startPosition;
                int end = sp.endPosition;
                if ( end < start || end >= lines.size()) {
                    continue;
                }
                String stt = "";
                for (int i = start; i <= end; i++) {
                    LogLine line = lines.get(i);
                    if (!line.lineText.trim().isEmpty()) {
                        stt += line.lineText + "\r\n";
                    }
                }
                int lineNumber1 = lines.get(start).lineNumber;
                int lineNumber2 = lines.get(end).lineNumber;
                statements.add(new Statement(lineNumber1, lineNumber2, stt));
            }
        }
    }

    /**
     * Splits text that may chain several LOAD parts and end in SQL. Text from one LOAD to the next
     * becomes a load statement; when an SQL or SELECT is reached, the text before it becomes a
     * load statement and the text from it to the end one SQL statement. Keyword positions come
     * from indexOfKeyword, which can point at the whitespace just before the keyword.
     */
    void createLoadStatementEx(String statement,  boolean semantic, String filedsFound, boolean mapping ) {
        int index1 = statement.toLowerCase().indexOf(LOAD_KEYWORD, 0);
        int prevIndex = 0;
        String statementType = "load";

        // The loop ends when index1 reaches the last character; the branch with no further keyword
        // sets it there to stop.
        while (index1 < statement.length() - 1) {
            int loadIndex = indexOfKeyword(index1 + 1, statement, LOAD_KEYWORD);
            int sqlIndex = indexOfKeyword(index1 + 1, statement, SQL_KEYWORD);

            if (sqlIndex == -1) {
                sqlIndex = indexOfKeyword(index1 + 1, statement, SELECT_KEYWORD);
            }

            // without a following LOAD the SQL split is always taken
            boolean loadFound = loadIndex != -1;

            // When both kinds follow, only the nearer one is kept.
            if (sqlIndex != -1 && loadIndex != -1) {
                if (loadIndex > sqlIndex) {
                    loadIndex = -1;
                } else {
                    sqlIndex = -1;
                }
            }
            if (sqlIndex != -1) { //SQL
                if (!loadFound || index1 != (sqlIndex - index1)) {
                    // Once an SQL part has started, any later keyword ends the loop and the rest
                    // becomes one SQL statement.
                    if (!statementType.equals("load")) {
                        String stmtStr = statement.substring(prevIndex);
                        if (stmtStr.trim().length() > 0) {
                            qvStatements.add(createSqlStatement(stmtStr, semantic, filedsFound, mapping));
                        }
                        break;
                    }
                    String stmtStr = statement.substring(prevIndex, sqlIndex);
                    if (stmtStr.trim().length() > 0) {
                        qvStatements.add(createLoadStatement(stmtStr, semantic, filedsFound, mapping));
                    }
                    statementType = SQL_KEYWORD;
                }
                index1 = sqlIndex;
                prevIndex = index1;
            } else if (loadIndex != -1) { //Load
                if (index1 != (loadIndex - index1)) {
                    if (!statementType.equals("load")) {
                        String stmtStr = statement.substring(prevIndex);
                        if (stmtStr.trim().length() > 0) {
                            qvStatements.add(createSqlStatement(stmtStr, semantic, filedsFound, mapping));
                        }
                        break;
                    }
                    String stmtStr = statement.substring(prevIndex, loadIndex);
                    if (stmtStr.trim().length() > 0) {
                        qvStatements.add(createLoadStatement(stmtStr, semantic, filedsFound, mapping));
                    }
                }
                index1 = loadIndex;
                prevIndex = index1;
            } else {
                // Neither keyword follows: the remaining text is emitted as the current kind.
                String stmtStr = statement.substring(prevIndex);
                if (statementType.equals("load")) {
                    if (stmtStr.trim().length() > 0) {
                        qvStatements.add(createLoadStatement(stmtStr, semantic, filedsFound, mapping));
                    }
                } else {
                    if (stmtStr.trim().length() > 0) {
                        qvStatements.add(createSqlStatement(stmtStr, semantic, filedsFound, mapping));
                    }
                }
                index1 = statement.length() - 1;
            }
        }
    }

    /**
     * Drops the include line lists, which are only needed while statements are processed.
     */
    void cleanup() {
        includeFiles.clear();
    }

    /**
     * Splits at each newline, keeping it on its line: a\nb gives only a\n, since text after the
     * last newline forms no line.
     */
    List<String> splitScriptByLines(String stt) {
        List<String> lines = new ArrayList<String>();

        int lineBegin = 0;

        int lineEnd = 0;

        while ( (lineEnd = stt.indexOf("\n", lineEnd )) != -1) {
            String line =  stt.substring(lineBegin, lineEnd + 1);
            lineBegin = lineEnd + 1;

            lineEnd += 1;
            lines.add(new String( line ));
        }

        return lines;

    }

    /**
     * A LIB name is looked up in lowercase in the connections map. If it is found, the stored
     * connection string replaces the statement before parsing. If it is not found, it is logged
     * and reported as ODBC, and its string is not parsed.
     */
    private void processConnection(String statement, String keyword, QlikSenseConnectStatement connectStatement) {
        // The connect phrase is looked for right after the first word, as in LIB CONNECT TO or
        // ODBC CONNECT TO.
        int startSearchFromPosition = statement.indexOf(keyword, 0) + keyword.length();
        int startConnStringPos= getStartConnStringPos(statement,startSearchFromPosition);
        Connection connection = null;

        if (keyword.toLowerCase().equals(CONNECT_LIB_KEYWORD)) { //LIB
            // The LIB name is the text after TO without a trailing semicolon, brackets, double
            // quotes or single quotes, in that order: LIB CONNECT TO 'Sales DB'; gives Sales DB,
            // looked up as sales db.
            String connectionName = statement.substring(startConnStringPos).trim();
            if (connectionName.endsWith(";")) {
                connectionName = connectionName.substring(0, connectionName.length() - 1);
            }
            connectionName = removeSingleQuotes( removeQuotes( removeSquareBrackets( connectionName ) ) );
            connectStatement.connectonName = connectionName;

            connection = connections.get(connectionName.toLowerCase());
            connectStatement.dataSourceName = connectionName;
            if (connection != null) {
                statement = connection.getqConnectionString();
                connectStatement.connectionString = statement;

                // If the stored string itself starts with a connect word, its positions are
                // recomputed on it, so a stored ODBC CONNECT TO string is parsed like one in the
                // script.
                String keyword2 = getFirstKeywordCandidate(statement, 0);
                if (isConnectionStatement(keyword2)) {
                    keyword = keyword2;
                    startSearchFromPosition = statement.indexOf(keyword, 0) + keyword.length();
                    startConnStringPos = getStartConnStringPos( statement, startSearchFromPosition );
                }
            } else {
                MBI_QS.CONNECTION_NOT_FOUND.log(log, connectionName );
                connectStatement.dbType = "ODBC";

            }
        }

        // Detailed parsing needs a target position and either a found LIB connection or an ODBC or
        // OLEDB keyword; ODBC is tested first, then CUSTOM and REST by connection type, and any
        // other case is read as OLEDB.
        if (startConnStringPos != -1 && (connection != null || keyword.toLowerCase().equals(ODBC_KEYWORD) || keyword.toLowerCase().equals(OLEDB_KEYWORD))) {
            if (( connection != null && connection.getConnectionType() == Connection.CONNECTION_TYPE.ODBC ) || keyword.toLowerCase().equals(ODBC_KEYWORD)) {
                processODBCConnection( statement, startConnStringPos, connectStatement );
            } else if (connection != null && connection.getConnectionType() == Connection.CONNECTION_TYPE.CUSTOM) {
                processCustomConnection( statement, startConnStringPos, connectStatement );
            } else if (connection != null && connection.getConnectionType() == Connection.CONNECTION_TYPE.REST) {
                processRestConnection( statement, startConnStringPos, connectStatement );
            }
            else {
                processOLEDBConnection(statement, startConnStringPos, connectStatement);
            }
        }
    }

    /**
     * Tests a first word against the connect keywords in lowercase; odbc* and oledb* are prefix
     * tests, the others exact.
     */
    private boolean isConnectionStatement(String statement) {
        return  (statement.toLowerCase()
                .equals( CONNECT_LIB_KEYWORD )
                || statement.toLowerCase().equals( ODBC_KEYWORD )
                || statement.toLowerCase().equals( OLEDB_KEYWORD )
                || statement.toLowerCase().equals( CONNECT64_KEYWORD )
                || statement.toLowerCase().equals( CONNECT32_KEYWORD )
                || statement.toLowerCase().equals( CONNECT_KEYWORD )

                || statement.toLowerCase().startsWith( OLEDB_KEYWORD+"*" )
                || statement.toLowerCase().startsWith( ODBC_KEYWORD+"*" )
                || statement.toLowerCase().equals( CONNECT_CUSTOM_KEYWORD )
        );
    }

    //extract connection string from script or include file
    void processConnectionStatementFromScript(int startLineNumber, int endLineNumber, QlikSenseConnectStatement connectStatement, List<String> scriptLines) {
        //special case when connection string store at some file
        String connStatement = null;

        // startLineNumber and endLineNumber are 1-based, so line n is at index n - 1.
        String firstLine = scriptLines.get(startLineNumber-1);
        String this_line=new String(firstLine.trim());

        // A connect line that is itself an include directive is followed into that file: its text,
        // with comments and blank lines removed, is searched again from its first line, with
        // logging off.
        if (this_line.toLowerCase().startsWith(INCLUDE_KEYWORD) || this_line.toLowerCase().startsWith(MUSTINCLUDE_KEYWORD)) {
            int pos = INCLUDE_KEYWORD.length();
            if (this_line.toLowerCase().startsWith(MUSTINCLUDE_KEYWORD)) {
                pos = MUSTINCLUDE_KEYWORD.length();
            }
            int rpos =0;
            // A path that starts with a variable, as in $(include=$(vDir)\c.txt), closes at the
            // second ) after the =; other paths close at the first.
            if (this_line.substring(pos, pos + 1).equals("$")) {
                int Kpos = this_line.indexOf(")", pos);
                rpos = this_line.indexOf(")", Kpos + 1);
            } else {
                rpos = this_line.indexOf(")", pos);
            }

            String filepath = this_line.substring(pos, rpos);
            // A relative path not starting with a variable is placed under the script's directory
            // with a backslash: c.txt next to C:\s\app.qvs becomes C:\s\c.txt. filePathMap is not
            // applied here.
            if (!new File(filepath).isAbsolute()) {
                if (!this_line.substring(pos, 1+pos).equals("$") && scriptFile != null) {
                    if (!filepath.startsWith ("\\")) {
                        filepath = "\\" + filepath;
                    }
                    filepath = scriptFile.getAbsoluteFile().getParentFile() + filepath;
                }
            }

            String inc = getIncludeFileContent(new File(filepath), true );
            inc = removeComments(inc);
            List<String> scriptLines2 = splitScriptByLines ( inc );
            List<String> scriptLines3 = new ArrayList<String> ();
            for (String l : scriptLines2) {
                if (!l.trim ().equals ( "" ) ) scriptLines3.add ( l );
            }
            if (scriptLines3.size () > 0)
                processConnectionStatementFromScript ( 1,1, connectStatement, scriptLines3 );
            return;
        } else {
            // Otherwise the lines from start to end are joined with CRLF and parsed if they open
            // with a connect word.
            for (int i = startLineNumber - 1; i <= endLineNumber - 1; i++) {
                String statement = new String();
                String line = scriptLines.get(i);
                statement += line;
                connStatement = (connStatement == null ? "" : connStatement) + statement + "\r\n";
            }
        }

        if (connStatement != null) {
            String keyword = getFirstKeywordCandidate(connStatement, 0);
            if (isConnectionStatement(keyword)) {
                processConnection( connStatement, keyword, connectStatement);
            }
        }

    }

    /**
     * Replaces the directive at includeStart, whose keyword is offset characters long, with the
     * included file's text, comments removed. The path runs from after = to the matching ); it is
     * placed under the script directory when relative and not variable-led, then mapped through
     * filePathMap. Example: $(include=conn.qvs) with the script in C:\s and the pair C:\s to D:\m
     * reads D:\m\conn.qvs. A file that gives no text leaves the directive and drops the section's
     * first character.
     */
    private String resolveInclude(String tabContent,int includeStart, boolean external,int offset) {
        int rpos =0;
        String this_line = tabContent.substring(includeStart + offset, includeStart + offset + 1);
        // A [ after = is looked past only to see whether the path starts with a variable.
        if (this_line.equals("[")) {
            this_line = tabContent.substring(includeStart + offset + 1, includeStart + offset + 2);
        }

        if (this_line.equals("$")) {
            int Kpos = tabContent.indexOf(")", includeStart + offset);
            rpos = tabContent.indexOf(")", Kpos + 1);
        } else {
            rpos = tabContent.indexOf(")", includeStart + offset);
        }

        String filePath = tabContent.substring(includeStart + offset, rpos);
        if (!new File(filePath).isAbsolute()) {
            if (!tabContent.substring(includeStart + offset, 1+includeStart + offset).equals("$") && scriptFile != null) {
                if (!filePath.startsWith("\\")) {
                    filePath = "\\" + filePath;
                }
                filePath = scriptFile.getAbsoluteFile().getParentFile() + filePath;
            }
        }
        String file = replaceFilepathes(filePathMap, filePath);
        String inc = getIncludeFileContent(new File(file), external);

        if (inc.isEmpty()) {
            if (tabContent.length() >= 1)
                tabContent = tabContent.substring(1);
            includeStart += 1;
        } else {
            inc = removeComments(inc);

            String temp = tabContent.substring(0, includeStart);
            String temp2 = tabContent.substring(rpos + 1, tabContent.length());
            tabContent = temp + inc + temp2;
        }
        return tabContent;
    }

    /**
     * Records RENAME TABLE and RENAME FIELD statements with old and new names; other forms, such
     * as RENAME FIELDS USING, are ignored. Example: rename table [Old T] to New gives Old T and
     * New.
     */
    void createRenameStatement(String statement) {
        int indexOfKeyword = statement.indexOf(RENAME_KEYWORD);
        String keyword = getFirstKeywordCandidate(statement, indexOfKeyword + RENAME_KEYWORD.length() + 1);
        QlikSenseRenameStatement renameStatement = null;
        if (keyword.equalsIgnoreCase("table")) {
            renameStatement =  new QlikSenseRenameStatement(QlikSenseStatement.STATEMENT_TYPE.RENAME_TABLE);
        } else if (keyword.equalsIgnoreCase("field")) {
            renameStatement = new QlikSenseRenameStatement(QlikSenseStatement.STATEMENT_TYPE.RENAME_FIELD);
        } else {
            return;
        }
        renameStatement.statement = statement;
        String oldName = "";
        indexOfKeyword = statement.indexOf(keyword, indexOfKeyword + RENAME_KEYWORD.length() + 1) + keyword.length() + 1;
        String stmtAfterKeyword = statement.substring(indexOfKeyword);
        if (stmtAfterKeyword.trim().startsWith("[")) {
            // A bracketed old name runs through its closing ], so it may contain spaces.
            oldName = stmtAfterKeyword.substring(0, stmtAfterKeyword.indexOf("]", 1) + 1);
        } else{
            oldName = getFirstKeywordCandidate(statement, indexOfKeyword).trim();
        }
        renameStatement.oldName = removeSquareBrackets(oldName);
        // The new name is the text after the old name and one character, with its first two
        // characters, the TO, removed.
        renameStatement.newName = removeSquareBrackets(statement.substring(statement.indexOf(oldName, indexOfKeyword) + oldName.length() + 1).trim().substring(2).trim());
        qvStatements.add(renameStatement);
    }

    /**
     * Reads words from startFrom until one equals keyword, ignoring case, with no open parameter
     * or literal before that point. The index returned is where that word's read began, which may
     * be whitespace before it; -1 when the end is reached.
     */
    int indexOfKeyword(int startFrom, String code, String keyword) {
        int index = startFrom;
        do {
            if (index >= code.length()) {
                index = -1;
                break;
            }
            String keywordCandidate = getFirstKeywordCandidate(code, index);
            if (keywordCandidate.equalsIgnoreCase(keyword)
                    &&
                    !isStatementParameter(code, 0, index) &&
                    !isTextConstant(code, 0, index)) {
                break;
            }
            index += keywordCandidate.length();
        } while (true);
        return index;
    }

    /**
     * Applies every pair in map iteration order, each a case-insensitive literal replacement, so a
     * later pair sees the result of earlier ones.
     */
    public static String replaceFilepathes(Map<String, String> filepathes, String path) {

        for (Map.Entry<String, String> entry : filepathes.entrySet()) {
            String search = entry.getKey();
            String replace = entry.getValue();
            path = replaceCaseIns(path, search, replace);
        }

        return path;
    }
}
