package MITI.bridges.sas.Import;

/**
 * Kinds of recorded statements, each holding the keyword text passed to it; PROC_SQL alone carries
 * two words.
 */
enum StatementTypes
{
    PROC_SQL("proc", "sql"),
    PROC_UNKNOWN("proc"),
    PROC_IMPORT("import"),
    PROC_EXPORT("export"),
    PROC_APPEND("append"),
    QUIT("quit"),
    DATA("data"),
    MACRO("macro"),
    UNKNOWN("");
    
    final String[] name;
    
    StatementTypes(String... name)
    {
        this.name = name;
    }
}
