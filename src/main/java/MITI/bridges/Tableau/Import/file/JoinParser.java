package MITI.bridges.Tableau.Import.file;

import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.util.log.MIRLogger;

/**
 * Reads the condition of a join ("A"."x" = "B"."y"), whose columns are already the sources of the
 * join's feature map.
 */
class JoinParser extends MIRExpressionAnalyzer
{
    /**
     * The flags and the database type are constants, not taken from a connection.
     */
    JoinParser(MIRLogger logger)
    {
        super(logger, 16, 9);
    }
}
